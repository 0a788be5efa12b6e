/*
 * Runs one background JSON load for one listener and delivers typed results on the main thread.
 * Each constructor stores the URL, the key of the array to read and the listener, and sets the
 * flag for that listener's kind. doInBackground then calls loadData, which gets the text from the
 * network, from SharedPreferences or from a cached string, cleans it with ResponseUtil and parses
 * it. onPostExecute uses the flags to map the JSON into Section, ImageItem, SolDate, Project,
 * Slideshow, Video or NewsItem objects, or keeps the raw text, and calls the matching listener
 * method. A null result, an empty string result or a JSONException goes to onFailure instead.
 */
package gov.nasa.jpl.beam.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import gov.nasa.jpl.beam.HostFragment;
import gov.nasa.jpl.beam.MainActivity;
import gov.nasa.jpl.beam.model.Category;
import gov.nasa.jpl.beam.model.ImageItem;
import gov.nasa.jpl.beam.model.NewsItem;
import gov.nasa.jpl.beam.model.Project;
import gov.nasa.jpl.beam.model.Section;
import gov.nasa.jpl.beam.model.Slide;
import gov.nasa.jpl.beam.model.Slideshow;
import gov.nasa.jpl.beam.model.Slideshow2;
import gov.nasa.jpl.beam.model.SolDate;
import gov.nasa.jpl.beam.model.Video;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves exactly one request. The result fields are filled in onPostExecute and
 * handed straight to the listener, so an instance is used once and then dropped.
 */
@SuppressLint("DefaultLocale")
public final class JsonSectionLoader extends AsyncTask<Void, Void, Object> {
    /**
     * Stays null when the URL string given to a constructor is malformed, because that exception
     * is only logged.
     */
    private URL url;
    /**
     * Set only by the constructor that takes a cache string, and only when that string parses.
     * When it is non-null, loadData does no network or preference lookup.
     */
    private JSONObject cachedJson;
    /**
     * When true, loadData sleeps one second on the worker thread before it reads any data.
     */
    private boolean useDelay = false;
    /**
     * Each constructor sets exactly one of the flags from here to stringCallback (the
     * SectionListener constructor sets modeDirect or modeOther). In onPostExecute the flag picks
     * both the parsing branch and the listener method.
     */
    private boolean sectionsCallback = false;
    /**
     * Set for a SectionListener when the activity's currentMode is 3 or 4. The sections then go to
     * onSectionsUpdated instead of onSectionsLoaded.
     */
    private boolean modeDirect = false;
    /**
     * Set for a SectionListener in every other mode. The sections then go to onSectionsLoaded.
     */
    private boolean modeOther = false;
    private boolean categoryCallback = false;
    private boolean thumbnailCallback = false;
    private boolean dateListCallback = false;
    private boolean imageListCallback = false;
    private boolean imageArrayCallback = false;
    private boolean projectCallback = false;
    private boolean slideshowCallback = false;
    /**
     * Set by the VideoDataListener constructor and dispatched to onVideoDataLoaded.
     */
    private boolean videoDataCallback = false;
    /**
     * Set by the VideoListener constructor, so it leads to onVideosLoaded and not to
     * VideoListListener.
     */
    private boolean videoListCallback = false;
    /**
     * Set by the VideoListListener constructor, so it leads to onVideoListLoaded.
     */
    private boolean videoCallback = false;
    private boolean newsCallback = false;
    private boolean newsDetailCallback = false;
    /**
     * Also forces the one-second delay. In this mode loadData returns the cleaned text unparsed.
     */
    private boolean stringCallback = false;
    /**
     * Stored as the shared base type. At dispatch it is cast back to the concrete interface that
     * matches the set flag.
     */
    private FailureListener callback;
    /**
     * Name of the array read from the parsed root object. For a SectionsListener, the exact value
     * "SECTIONS" also makes the topLevel argument true.
     */
    private String jsonKey = "";
    /**
     * Result holders stay null unless their branch in onPostExecute runs, and only the holder for
     * the active mode is passed on.
     */
    private Section[] sections = null;
    private Category[] categories = null;
    private ImageItem[] images = null;
    private SolDate[] dates = null;
    private Project project = null;
    private Slideshow slideshow = null;
    private Video videos[] = null;
    private NewsItem newsItems[] = null;
    /**
     * Holds the cleaned response text for StringResultListener. It is copied from the loadData
     * result only after that result is found non-empty.
     */
    private String rawString = "";

    /**
     * Sections mode: the array under jsonKey becomes Section objects with their categories,
     * delivered through onSectionsLoaded along with the topLevel flag.
     */
    public JsonSectionLoader(String url, String jsonKey, SectionsListener callback) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;
        sectionsCallback = true;

        this.callback = callback;
        // The explicit false keeps this mode from waiting before it loads.
        useDelay = false;
    }

    /**
     * The array under jsonKey is parsed into ImageItem objects and delivered through
     * ImageArrayListener.onImagesLoaded.
     */
    public JsonSectionLoader(String url, String jsonKey, ImageArrayListener callback) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;
        imageArrayCallback = true;
        this.callback = callback;
    }

    /**
     * Uses the same ImageItem parsing as the other image modes, but results go to
     * onThumbnailsLoaded.
     */
    public JsonSectionLoader(String url, String jsonKey, ThumbnailListener callback) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;
        thumbnailCallback = true;
        this.callback = callback;
    }

    /**
     * For News List
     */
    public JsonSectionLoader(String url, String jsonKey, NewsListener callback, boolean delay) {
        // News list mode: the delay argument alone decides whether loadData waits one second.
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;

        newsCallback = true;
        this.callback = callback;
        useDelay = delay;
    }

    /**
     * News detail mode shares the news parsing, including the fallback to the "newsitems" array,
     * and dispatches to onNewsDetailLoaded.
     */
    public JsonSectionLoader(String url, String jsonKey, NewsDetailListener callback) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;

        newsDetailCallback = true;
        this.callback = callback;
    }

    /**
     * For Image List and Date List
     */
    public JsonSectionLoader(String url, String jsonKey, MediaListener callback, boolean isDateList) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;

        // The flag decides which of the two MediaListener methods is called. For example, true
        // parses SOL and DATE entries into SolDate objects for onDatesLoaded, and false parses
        // image entries for onImagesLoaded.
        if (isDateList) {
            dateListCallback = true;
        } else {
            imageListCallback = true;
        }
        this.callback = callback;
    }

    /**
     * Category mode parses the same section and category structure as the section modes but
     * reports through onCategoriesLoaded.
     */
    public JsonSectionLoader(String url, String jsonKey, SectionCategoryListener callback) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;
        categoryCallback = true;
        this.callback = callback;
        // Category loads always wait one second, whatever the caller wants.
        useDelay = true;
    }

    /**
     * Project mode reads the root object's PROJECT, SUBPROJECT and SLIDESHOWS values and ignores
     * jsonKey while parsing.
     */
    public JsonSectionLoader(String url, String jsonKey, ProjectListener callback, boolean delay) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;

        projectCallback = true;
        this.callback = callback;
        useDelay = delay;
    }

    /**
     * Slideshow mode reads its fields from the root object itself and does not use jsonKey.
     */
    public JsonSectionLoader(String url, String jsonKey, SlideshowListener callback) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;

        slideshowCallback = true;
        this.callback = callback;
    }

    /**
     * Sets videoListCallback, so the videos reach VideoListener.onVideosLoaded.
     */
    public JsonSectionLoader(String url, String jsonKey, VideoListener callback, boolean delay) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;

        this.videoListCallback = true;
        this.callback = callback;
        this.useDelay = delay;
    }

    /**
     * Sets videoCallback, so the videos reach VideoListListener.onVideoListLoaded.
     */
    public JsonSectionLoader(String url, String jsonKey, VideoListListener callback) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;

        this.videoCallback = true;
        this.callback = callback;
    }

    /**
     * Video data mode parses the same video array as the other two video modes and differs only in
     * which callback it calls.
     */
    public JsonSectionLoader(String url, String jsonKey, VideoDataListener callback) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;

        this.videoDataCallback = true;
        this.callback = callback;
    }

    /**
     * Uses the given cached JSON string instead of downloading when it can be parsed.
     */
    public JsonSectionLoader(String url, String jsonKey, SectionListener callback, boolean delay, String apiCacheJsonObjectString) {
        // The cache string is parsed only after the URL parses. If either step fails, cachedJson
        // keeps its default null and loadData falls back to the preference cache or a download.
        try {
            this.url = new URL(url);
            try {
                cachedJson = new JSONObject(apiCacheJsonObjectString);
            } catch (JSONException e) {
                // A cache string that cannot be parsed is not a failure here. The data is simply
                // fetched as if no cache had been given.
                Log.e("JSONSection", "mApiCacheJsonObject Error=" + e.getMessage());
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;
        this.callback = callback;
        // Precondition: the listener must be a HostFragment whose activity is a MainActivity, or
        // these casts throw during construction.
        HostFragment hostFragment = (HostFragment) callback;
        // Modes 3 and 4 ignore the delay argument and report through onSectionsUpdated. Any other
        // mode applies the delay argument and reports through onSectionsLoaded.
        if (((MainActivity) hostFragment.getActivity()).currentMode == 3 || ((MainActivity) hostFragment.getActivity()).currentMode == 4) {
            this.modeDirect = true;
        } else {
            this.modeOther = true;
            this.useDelay = delay;
        }
    }

    /**
     * String mode: the cleaned response text is delivered as-is, and an empty text counts as a
     * failure.
     */
    public JsonSectionLoader(String url, String jsonKey, StringResultListener callback) {
        cachedJson = null;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("JSONSection", e.getMessage());
        }

        this.jsonKey = jsonKey;

        stringCallback = true;

        this.callback = callback;
    }

    /**
     * Has an empty body; calling it has no effect.
     */
    public static void noOp() {
    }

    //*************************************************
    //Load Data
    //*************************************************

    @SuppressLint("DefaultLocale")
    private Object loadData() {
        // Runs on the AsyncTask worker thread, so the one-second sleep never blocks the UI. String
        // mode always waits, and the other modes wait only when useDelay is set.
        if (useDelay || stringCallback) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A cancel during the wait stops the load before any I/O. AsyncTask then skips
        // onPostExecute for a cancelled task.
        if (isCancelled()) {
            return null;
        }
        //get Json from servers
        String jsonResult = "";

        // Source order: the cached JSON given to the constructor first, then the preference cache
        // when ResponseUtil allows it, and otherwise a fresh download.
        if (cachedJson == null) {
            if (ResponseUtil.shouldUseCache(url)) {
                //use the cached response stored in shared preferences
                //the key is the url with all special characters removed
                String key = url.toString().replaceAll("[^A-Za-z0-9]", "");
                Context context = AppController.getInstance().getApplicationContext();
                SharedPreferences prefs = context.getSharedPreferences("BeamPrefs", Context.MODE_PRIVATE);
                // A missing key yields the empty string. In string mode that becomes onFailure,
                // and the other modes depend on what parseJson returns for empty input.
                jsonResult = prefs.getString(key, "");
            } else {
                jsonResult = ResponseUtil.download(url);
            }
        } else {
            // The cached object is turned back into text so it goes through the same cleanup chain
            // as downloaded data.
            jsonResult = cachedJson.toString();
        }
        // The cleanup steps run in this fixed order, and each one takes the previous step's
        // output. Moving a step changes what the later steps see.
        String jsonResult2 = ResponseUtil.normalizeJson(jsonResult);
        String jsonResult3 = ResponseUtil.stripControlCharacters(jsonResult2);
        String jsonResult4 = ResponseUtil.decodeEntities(jsonResult3);
        String jsonResult5 = ResponseUtil.fixEscapes(jsonResult4);
        String jsonResult6 = ResponseUtil.stripPadding(jsonResult5);
        String jsonResult7 = ResponseUtil.trimJson(jsonResult6);

        // String mode returns here, so its text is never parsed and JSON errors cannot occur for
        // it.
        if (stringCallback) {
            return jsonResult7;
        }

        if (cachedJson == null) {
            // A null result from parseJson reaches onPostExecute, and every parsing branch there
            // turns it into onFailure.
            return ResponseUtil.parseJson(jsonResult7);
        }

        // With a cache, the parsed cache object is returned as given, and the cleaned text above
        // is not used for it.
        return cachedJson;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected final Object doInBackground(Void... params) {
        // All blocking work happens here, on the worker thread; the parsing into models and the
        // callbacks happen later in onPostExecute on the main thread.
        return loadData();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // A cancelled task returns with no callback at all, not even onFailure.
        if (isCancelled()) {
            return;
        }
        // Starts as an empty object so that string mode never leaves result null. In the other
        // modes the cast below replaces it, and it may then be null.
        JSONObject result = new JSONObject();
        String resultString = "";
        if (stringCallback) {
            resultString = (String) obj;
            // An empty cleaned text, for example from a missing preference entry, is reported as a
            // failure.
            if (resultString.equals("")) {
                callback.onFailure();
                return;
            }
        } else {
            result = (JSONObject) obj;
        }
        // This is a case-sensitive match: "SECTIONS" gives true, while "sections" or any other key
        // gives false.
        boolean topLevel = jsonKey.equals("SECTIONS");

        try {
            // Four modes share this section parser and differ only at dispatch.
            if (sectionsCallback || modeDirect || modeOther || categoryCallback) {
                if (result == null) {
                    callback.onFailure();
                    return;
                }

                // Each section object is read twice: first with mixed-case names ("SectionName",
                // "Categories"), then with upper-case names ("SECTIONNAME", "CATEGORIES"). When
                // both spellings exist, the upper-case value is read later and wins. For example,
                // {"SectionName":"A","SECTIONNAME":"B"} gives the title "B".
                if (result.has(jsonKey)) {
                    JSONArray categoryArray = result.getJSONArray(jsonKey);
                    sections = new Section[categoryArray.length()];

                    // Checking for cancellation inside the loops stops a long parse early and
                    // delivers nothing.
                    for (int k = 0; k < categoryArray.length(); k++) {
                        if (isCancelled()) {
                            return;
                        }
                        JSONObject mainObject = categoryArray.getJSONObject(k);
                        sections[k] = new Section();
                        if (mainObject.has("SectionName"))
                            sections[k].title = mainObject.getString("SectionName");
                        if (mainObject.has("SectionDescription"))
                            sections[k].description = mainObject.getString("SectionDescription");
                        if (mainObject.has("SectionType"))
                            sections[k].type = mainObject.getString("SectionType");
                        if (mainObject.has("SectionImage"))
                            sections[k].imageUrl = mainObject.getString("SectionImage");
                        if (mainObject.has("IconImage"))
                            sections[k].iconImageUrl = mainObject.getString("IconImage");
                        if (mainObject.has("IconImageRetina"))
                            sections[k].iconImageRetinaUrl = mainObject.getString("IconImageRetina");

                        // The categories field is given a new array for each section, so every
                        // section keeps its own array even though the field is reused.
                        if (mainObject.has("Categories")) {
                            JSONArray imgArray = mainObject.getJSONArray("Categories");
                            categories = new Category[imgArray.length()];

                            for (int i = 0; i < imgArray.length(); i++) {
                                if (isCancelled()) {
                                    return;
                                }
                                JSONObject imgObject = imgArray.getJSONObject(i);
                                categories[i] = new Category();
                                if (imgObject.has("TITLE"))
                                    categories[i].title = imgObject.getString("TITLE");
                                if (imgObject.has("DESCRIPTION"))
                                    categories[i].description = imgObject.getString("DESCRIPTION");
                                if (imgObject.has("IMAGETABLET"))
                                    categories[i].imageTabletUrl = imgObject.getString("IMAGETABLET");
                                if (imgObject.has("IMAGEPHONE"))
                                    categories[i].imagePhoneUrl = imgObject.getString("IMAGEPHONE");
                                if (imgObject.has("SIZE"))
                                    categories[i].imageSize = imgObject.getString("SIZE");
                                if (imgObject.has("OVERLAY"))
                                    categories[i].overlay = imgObject.getString("OVERLAY");
                                if (imgObject.has("TYPE"))
                                    categories[i].type = imgObject.getString("TYPE");
                                if (imgObject.has("DIRECTTOLOCATION"))
                                    categories[i].directToLocation = imgObject.getString("DIRECTTOLOCATION");
                                if (imgObject.has("JSONARRAYNAME"))
                                    categories[i].jsonArrayName = imgObject.getString("JSONARRAYNAME");
                                if (imgObject.has("DATERELEASED"))
                                    categories[i].date = imgObject.getString("DATERELEASED");
                                if (imgObject.has("IconImage"))
                                    categories[i].iconImageUrl = imgObject.getString("IconImage");
                                if (imgObject.has("IconImageRetina"))
                                    categories[i].iconImageRetinaUrl = imgObject.getString("IconImageRetina");
                            }

                            // If the same object also has "CATEGORIES", that later block replaces
                            // these categories.
                            sections[k].setCategories(categories);
                        }

                        if (mainObject.has("SECTIONNAME"))
                            sections[k].title = mainObject.getString("SECTIONNAME");

                        if (mainObject.has("REQUEST")) {
                        }
                        if (mainObject.has("RESULTS")) {
                        }
                        if (mainObject.has("SECTIONDESCRIPTION"))
                            sections[k].description = mainObject.getString("SECTIONDESCRIPTION");
                        if (mainObject.has("SECTIONIMAGE"))
                            sections[k].imageUrl = mainObject.getString("SECTIONIMAGE");
                        if (mainObject.has("ICONIMAGERETINA"))
                            sections[k].iconImageRetinaUrl = mainObject.getString("ICONIMAGERETINA");
                        if (mainObject.has("ICONIMAGE"))
                            sections[k].iconImageUrl = mainObject.getString("ICONIMAGE");

                        // The array under "CATEGORIES" overrides any categories set from the
                        // mixed-case "Categories" key above.
                        if (mainObject.has("CATEGORIES")) {
                            JSONArray imgArray;
                            try {
                                imgArray = mainObject.getJSONArray("CATEGORIES");
                            } catch (Exception e) {
                                // Worked case: "CATEGORIES": "" is not an array, so getJSONArray
                                // throws. The section gets zero categories instead of failing the
                                // whole load. continue is safe here because this block is the last
                                // step for the section.
                                sections[k].setCategories(new Category[0]);
                                continue;
                            }
                            categories = new Category[imgArray.length()];

                            for (int i = 0; i < imgArray.length(); i++) {
                                if (isCancelled()) {
                                    return;
                                }
                                JSONObject imgObject = imgArray.getJSONObject(i);
                                categories[i] = new Category();
                                if (imgObject.has("TITLE"))
                                    categories[i].title = imgObject.getString("TITLE");
                                if (imgObject.has("DESCRIPTION"))
                                    categories[i].description = imgObject.getString("DESCRIPTION");
                                if (imgObject.has("IMAGETABLET"))
                                    categories[i].imageTabletUrl = imgObject.getString("IMAGETABLET");
                                if (imgObject.has("IMAGEPHONE"))
                                    categories[i].imagePhoneUrl = imgObject.getString("IMAGEPHONE");
                                if (imgObject.has("SIZE"))
                                    categories[i].imageSize = imgObject.getString("SIZE");
                                if (imgObject.has("OVERLAY"))
                                    categories[i].overlay = imgObject.getString("OVERLAY");
                                if (imgObject.has("TYPE"))
                                    categories[i].type = imgObject.getString("TYPE");
                                if (imgObject.has("DIRECTTOLOCATION"))
                                    categories[i].directToLocation = imgObject.getString("DIRECTTOLOCATION");
                                if (imgObject.has("JSONARRAYNAME"))
                                    categories[i].jsonArrayName = imgObject.getString("JSONARRAYNAME");
                                if (imgObject.has("DATERELEASED"))
                                    categories[i].date = imgObject.getString("DATERELEASED");
                                // The icon keys here are upper case, unlike the mixed-case
                                // "IconImage" keys in the first category loop.
                                if (imgObject.has("ICONIMAGE"))
                                    categories[i].iconImageUrl = imgObject.getString("ICONIMAGE");
                                if (imgObject.has("ICONIMAGERETINA"))
                                    categories[i].iconImageRetinaUrl = imgObject.getString("ICONIMAGERETINA");
                            }

                            sections[k].setCategories(categories);
                        }
                    }
                } else {
                    // Without jsonKey, the response is treated as one section named by its
                    // "results" string, with no categories. If "results" is also missing,
                    // getString throws and the listener gets onFailure.
                    sections = new Section[1];

                    sections[0] = new Section();
                    sections[0].title = result.getString("results");

                    categories = new Category[0];
                    sections[0].setCategories(categories);
                }
            } else if (thumbnailCallback || imageArrayCallback || imageListCallback) {
                if (result == null) {
                    callback.onFailure();
                    return;
                }
                JSONArray array = result.getJSONArray(jsonKey);
                images = new ImageItem[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rootObject = array.getJSONObject(i);
                    images[i] = new ImageItem();
                    if (rootObject.has("IMAGEID"))
                        images[i].id = rootObject.getString("IMAGEID");
                    if (rootObject.has("THUMBNAIL"))
                        images[i].thumbnailUrl = rootObject.getString("THUMBNAIL");
                    if (rootObject.has("BROWSE"))
                        images[i].browseUrl = rootObject.getString("BROWSE");
                    if (rootObject.has("MEDIUM"))
                        images[i].mediumUrl = rootObject.getString("MEDIUM");
                    if (rootObject.has("FULL"))
                        images[i].fullUrl = rootObject.getString("FULL");
                    if (rootObject.has("TITLE"))
                        images[i].title = rootObject.getString("TITLE");
                    if (rootObject.has("FULLCAPTION"))
                        images[i].fullCaption = rootObject.getString("FULLCAPTION");
                    if (rootObject.has("SHORTCAPTION"))
                        images[i].shortCaption = rootObject.getString("SHORTCAPTION");
                    if (rootObject.has("SPACECRAFT"))
                        images[i].spacecraft = rootObject.getString("SPACECRAFT");
                    if (rootObject.has("IMAGECREDIT"))
                        images[i].credit = rootObject.getString("IMAGECREDIT");
                    if (rootObject.has("DATE"))
                        images[i].date = rootObject.getString("DATE");
                    if (rootObject.has("LINK"))
                        images[i].link = rootObject.getString("LINK");
                }
            } else if (dateListCallback) {//get sol dates
                if (result == null) {
                    callback.onFailure();
                    return;
                }
                // Every date field, including IMAGECOUNT, is kept as a string, and entries keep
                // their order from the array.
                JSONArray array = result.getJSONArray(jsonKey);
                dates = new SolDate[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rootObject = array.getJSONObject(i);
                    dates[i] = new SolDate();
                    if (rootObject.has("SOL"))
                        dates[i].sol = rootObject.getString("SOL");
                    if (rootObject.has("DATE"))
                        dates[i].date = rootObject.getString("DATE");
                    if (rootObject.has("IMAGECOUNT"))
                        dates[i].imageCount = rootObject.getString("IMAGECOUNT");
                    if (rootObject.has("DIRECTTOLOCATION"))
                        dates[i].directToLocation = rootObject.getString("DIRECTTOLOCATION");
                }
            } else if (projectCallback) {
                if (result == null) {
                    callback.onFailure();
                    return;
                }
                project = new Project();
                // PROJECT, SUBPROJECT and SLIDESHOWS are required. A missing one throws, and the
                // listener then gets onFailure.
                project.name = result.getString("PROJECT");
                project.subproject = result.getString("SUBPROJECT");
                // Each slideshow's URL is this base plus its own URL value. For example, PROJECT
                // "p", SUBPROJECT "s" and URL "x.json" end in "p/s/x.json".
                String slideUrl = "https://mars.jpl.nasa.gov/slideshows.json/" + project.name + "/" + project.subproject + "/";
                JSONArray array = result.getJSONArray("SLIDESHOWS");
                Slideshow2[] slideshows = new Slideshow2[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    if (isCancelled()) {
                        return;
                    }
                    JSONObject rootObject = array.getJSONObject(i);
                    slideshows[i] = new Slideshow2();
                    if (rootObject.has("SLIDESHOWID"))
                        slideshows[i].id = rootObject.getString("SLIDESHOWID");
                    if (rootObject.has("SLIDESHOWTITLE"))
                        slideshows[i].title = rootObject.getString("SLIDESHOWTITLE");
                    if (rootObject.has("MAINIMAGEURL"))
                        slideshows[i].mainImageUrl = rootObject.getString("MAINIMAGEURL");
                    if (rootObject.has("DESCRIPTION"))
                        slideshows[i].description = rootObject.getString("DESCRIPTION");
                    if (rootObject.has("PUBDATE"))
                        slideshows[i].pubDate = rootObject.getString("PUBDATE");
                    if (rootObject.has("URL"))
                        slideshows[i].url = slideUrl + rootObject.getString("URL");
                    if (rootObject.has("SOL"))
                        slideshows[i].sol = rootObject.getString("SOL");
                    if (rootObject.has("SOLEND"))
                        slideshows[i].solEnd = rootObject.getString("SOLEND");
                }
                // Slideshows are attached only after the loop finishes, so a cancelled parse never
                // delivers a partial project.
                project.setSlideshows(slideshows);
            } else if (slideshowCallback) {
                if (result == null) {
                    callback.onFailure();
                    return;
                }
                // The ID, title, description, publication date and SLIDES array are required here.
                // If any is missing, getString or getJSONArray throws and the listener gets
                // onFailure. The fields of each slide are optional.
                slideshow = new Slideshow();
                slideshow.id = result.getString("SLIDESHOWID");
                slideshow.title = result.getString("SLIDESHOWTITLE");
                slideshow.description = result.getString("DESCRIPTION");
                slideshow.pubDate = result.getString("PUBDATE");
                JSONArray array = result.getJSONArray("SLIDES");
                Slide[] slides = new Slide[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    if (isCancelled()) {
                        return;
                    }
                    JSONObject rootObject = array.getJSONObject(i);
                    slides[i] = new Slide();
                    if (rootObject.has("SLIDEID"))
                        slides[i].id = rootObject.getString("SLIDEID");
                    if (rootObject.has("SLIDETITLE"))
                        slides[i].title = rootObject.getString("SLIDETITLE");
                    if (rootObject.has("SLIDEDESC"))
                        slides[i].description = rootObject.getString("SLIDEDESC");
                    if (rootObject.has("IMAGEID"))
                        slides[i].imageId = rootObject.getString("IMAGEID");
                    if (rootObject.has("IMAGEURL"))
                        slides[i].imageUrl = rootObject.getString("IMAGEURL");
                    if (rootObject.has("IMAGETITLE"))
                        slides[i].imageTitle = rootObject.getString("IMAGETITLE");
                    if (rootObject.has("IMAGESHORTTEASER"))
                        slides[i].imageShortTeaser = rootObject.getString("IMAGESHORTTEASER");
                    if (rootObject.has("IMAGEFULLCAPTION"))
                        slides[i].imageFullCaption = rootObject.getString("IMAGEFULLCAPTION");
                    if (rootObject.has("IMAGECREDIT"))
                        slides[i].imageCredit = rootObject.getString("IMAGECREDIT");
                    if (rootObject.has("LINK"))
                        slides[i].link = rootObject.getString("LINK");
                }
                // The slides are attached once the loop ends; a cancel inside the loop returns
                // before this point.
                slideshow.setSlides(slides);
            } else if (videoDataCallback || videoListCallback || videoCallback) {
                if (result == null) {
                    callback.onFailure();
                    return;
                }
                // The array under jsonKey is required, and its absence becomes onFailure. Each
                // video takes whichever of the optional format URLs (per resolution and container)
                // are present and leaves the rest unset.
                JSONArray array = result.getJSONArray(jsonKey);
                videos = new Video[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    if (isCancelled()) {
                        return;
                    }
                    JSONObject rootObject = array.getJSONObject(i);
                    videos[i] = new Video();
                    if (rootObject.has("ID"))
                        videos[i].id = rootObject.getString("ID");
                    if (rootObject.has("SORTORDER"))
                        videos[i].sortOrder = rootObject.getString("SORTORDER");
                    if (rootObject.has("PUBDATE"))
                        videos[i].pubDate = rootObject.getString("PUBDATE");
                    if (rootObject.has("COLLECTION"))
                        videos[i].collection = rootObject.getString("COLLECTION");
                    if (rootObject.has("CODENAME"))
                        videos[i].codeName = rootObject.getString("CODENAME");
                    if (rootObject.has("TITLE"))
                        videos[i].title = rootObject.getString("TITLE");
                    if (rootObject.has("CAPTION"))
                        videos[i].caption = rootObject.getString("CAPTION");
                    if (rootObject.has("PLACEHOLDERIMAGE"))
                        videos[i].placeHolderImage = rootObject.getString("PLACEHOLDERIMAGE");
                    if (rootObject.has("VIDEOFILE320MOV"))
                        videos[i].videoFile320Mov = rootObject.getString("VIDEOFILE320MOV");
                    if (rootObject.has("VIDEOFILE320MP4"))
                        videos[i].videoFile320Mp4 = rootObject.getString("VIDEOFILE320MP4");
                    if (rootObject.has("VIDEOFILE320M4V"))
                        videos[i].videoFile320M4v = rootObject.getString("VIDEOFILE320M4V");
                    if (rootObject.has("VIDEOFILE480MOV"))
                        videos[i].videoFile480Mov = rootObject.getString("VIDEOFILE480MOV");
                    if (rootObject.has("VIDEOFILE480MP4"))
                        videos[i].videoFile480Mp4 = rootObject.getString("VIDEOFILE480MP4");
                    if (rootObject.has("VIDEOFILE480M4V"))
                        videos[i].videoFile480M4v = rootObject.getString("VIDEOFILE480M4V");
                    if (rootObject.has("VIDEOFILE640MOV"))
                        videos[i].videoFile640Mov = rootObject.getString("VIDEOFILE640MOV");
                    if (rootObject.has("VIDEOFILE640MP4"))
                        videos[i].videoFile640Mp4 = rootObject.getString("VIDEOFILE640MP4");
                    if (rootObject.has("VIDEOFILE640M4V"))
                        videos[i].videoFile640M4v = rootObject.getString("VIDEOFILE640M4V");
                    if (rootObject.has("VIDEOFILE720MOV"))
                        videos[i].videoFile720Mov = rootObject.getString("VIDEOFILE720MOV");
                    if (rootObject.has("VIDEOFILE720MP4"))
                        videos[i].videoFile720Mp4 = rootObject.getString("VIDEOFILE720MP4");
                    if (rootObject.has("VIDEOFILE720M4V"))
                        videos[i].videoFile720M4v = rootObject.getString("VIDEOFILE720M4V");
                    if (rootObject.has("VIDEOFILE1280MOV"))
                        videos[i].videoFile1280Mov = rootObject.getString("VIDEOFILE1280MOV");
                    if (rootObject.has("VIDEOFILE1280MP4"))
                        videos[i].videoFile1280Mp4 = rootObject.getString("VIDEOFILE1280MP4");
                    if (rootObject.has("VIDEOFILE1280M4V"))
                        videos[i].videoFile1280M4v = rootObject.getString("VIDEOFILE1280M4V");
                    if (rootObject.has("VIDEOFILE1920MOV"))
                        videos[i].videoFile1920Mov = rootObject.getString("VIDEOFILE1920MOV");
                    if (rootObject.has("VIDEOFILE1920MP4"))
                        videos[i].videoFile1920Mp4 = rootObject.getString("VIDEOFILE1920MP4");
                    if (rootObject.has("VIDEOFILE1920M4V"))
                        videos[i].videoFile1920M4v = rootObject.getString("VIDEOFILE1920M4V");
                    if (rootObject.has("TRANSCRIPT"))
                        videos[i].transcript = rootObject.getString("TRANSCRIPT");
                    if (rootObject.has("LINK"))
                        videos[i].link = rootObject.getString("LINK");
                }
            } else if (newsCallback || newsDetailCallback) {
                if (result == null) {
                    callback.onFailure();
                    return;
                }
                // The empty default means that a missing jsonKey array normally gives zero news
                // items, not a failure.
                JSONArray array = new JSONArray();
                try {
                    array = result.getJSONArray(jsonKey);
                } catch (JSONException jsonException) {
                    // org.json reports a missing key as "No value for <key>", so this fallback
                    // fires only when jsonKey is "newsdetail" in any case. The array is then read
                    // from "newsitems". If that is missing too, the exception goes to the outer
                    // catch and becomes onFailure.
                    if (jsonException.getMessage().equalsIgnoreCase("No value for newsdetail"))
                        array = result.getJSONArray("newsitems");
                }
                newsItems = new NewsItem[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    if (isCancelled()) {
                        return;
                    }
                    JSONObject rootObject = array.getJSONObject(i);
                    newsItems[i] = new NewsItem();
                    if (rootObject.has("NEWSID"))
                        newsItems[i].newsId = rootObject.getString("NEWSID");
                    if (rootObject.has("IMAGE"))
                        newsItems[i].image = rootObject.getString("IMAGE");
                    if (rootObject.has("THUMB"))
                        newsItems[i].thumb = rootObject.getString("THUMB");
                    if (rootObject.has("BROWSE"))
                        newsItems[i].browse = rootObject.getString("BROWSE");
                    if (rootObject.has("MEDIUM"))
                        newsItems[i].medium = rootObject.getString("MEDIUM");
                    if (rootObject.has("FULL"))
                        newsItems[i].full = rootObject.getString("FULL");
                    if (rootObject.has("TITLE"))
                        newsItems[i].title = rootObject.getString("TITLE");
                    if (rootObject.has("DESCRIPTION"))
                        newsItems[i].description = rootObject.getString("DESCRIPTION");
                    if (rootObject.has("LINK"))
                        newsItems[i].link = rootObject.getString("LINK");
                    if (rootObject.has("NEWSTEXT"))
                        newsItems[i].newsText = rootObject.getString("NEWSTEXT");
                    if (rootObject.has("POSTED"))
                        newsItems[i].posted = rootObject.getString("POSTED");
                    if (rootObject.has("NEWSTYPEID"))
                        newsItems[i].newsTypeId = rootObject.getString("NEWSTYPEID");
                }
            } else if (stringCallback) {
                // The text was already checked for being non-empty before parsing began.
                rawString = resultString;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure();
            return;
        }
        // A last cancellation check, so that a cancel during parsing never reaches a listener.
        if (isCancelled()) {
            return;
        }

        // Exactly one flag is set, so exactly one branch runs. The cast always matches the
        // interface given to the constructor that set that flag. For example, a VideoListListener
        // sets videoCallback and receives onVideoListLoaded.
        if (sectionsCallback) {
            ((SectionsListener) callback).onSectionsLoaded(sections, topLevel);
        } else if (modeOther) {
            ((SectionListener) callback).onSectionsLoaded(sections);
        } else if (modeDirect) {
            ((SectionListener) callback).onSectionsUpdated(sections);
        } else if (categoryCallback) {
            ((SectionCategoryListener) callback).onCategoriesLoaded(sections);
        } else if (thumbnailCallback) {
            ((ThumbnailListener) callback).onThumbnailsLoaded(images);
        } else if (dateListCallback) {
            ((MediaListener) callback).onDatesLoaded(dates);
        } else if (imageListCallback) {
            ((MediaListener) callback).onImagesLoaded(images);
        } else if (imageArrayCallback) {
            ((ImageArrayListener) callback).onImagesLoaded(images);
        } else if (projectCallback) {
            ((ProjectListener) callback).onProjectLoaded(project);
        } else if (slideshowCallback) {
            ((SlideshowListener) callback).onSlideshowLoaded(slideshow);
        } else if (videoDataCallback) {
            ((VideoDataListener) callback).onVideoDataLoaded(videos);
        } else if (videoListCallback) {
            ((VideoListener) callback).onVideosLoaded(videos);
        } else if (videoCallback) {
            ((VideoListListener) callback).onVideoListLoaded(videos);
        } else if (newsCallback) {
            ((NewsListener) callback).onNewsLoaded(newsItems);
        } else if (newsDetailCallback) {
            ((NewsDetailListener) callback).onNewsDetailLoaded(newsItems);
        } else if (stringCallback) {
            ((StringResultListener) callback).onStringLoaded(rawString);
        }
    }

    /**
     * onFailure is called for a null parsed object, an empty string result or a JSONException.
     */
    interface FailureListener {
        void onFailure();
    }

    public interface SectionsListener extends FailureListener {
        /**
         * indexSections receives true only when the loader was built with jsonKey "SECTIONS".
         */
        void onSectionsLoaded(Section[] sections, boolean indexSections);
    }

    public interface ThumbnailListener extends FailureListener {
        void onThumbnailsLoaded(ImageItem[] items);
    }

    public interface MediaListener extends FailureListener {
        /**
         * A given loader calls only one of these two methods, chosen by the isDateList constructor
         * argument.
         */
        void onDatesLoaded(SolDate[] dates);

        void onImagesLoaded(ImageItem[] items);
    }

    public interface SectionListener extends FailureListener {
        /**
         * The activity's currentMode when the loader is built decides which of these two is
         * called: onSectionsUpdated in modes 3 and 4, and onSectionsLoaded otherwise.
         */
        void onSectionsLoaded(Section[] sections);

        void onSectionsUpdated(Section[] sections);
    }

    public interface SectionCategoryListener extends FailureListener {
        /**
         * Receives sections that carry their categories, parsed by the same code as the section
         * modes.
         */
        void onCategoriesLoaded(Section[] sections);
    }

    public interface ImageArrayListener extends FailureListener {
        void onImagesLoaded(ImageItem[] items);
    }

    public interface ProjectListener extends FailureListener {
        /**
         * The project arrives with its name, subproject and slideshows set, and every slideshow
         * URL already has its prefix.
         */
        void onProjectLoaded(Project project);
    }

    public interface SlideshowListener extends FailureListener {
        void onSlideshowLoaded(Slideshow slideshow);
    }

    public interface VideoDataListener extends FailureListener {
        /**
         * This interface, VideoListener and VideoListListener receive arrays parsed in the same
         * way.
         */
        void onVideoDataLoaded(Video videos[]);
    }

    public interface VideoListener extends FailureListener {
        void onVideosLoaded(Video videos[]);
    }

    public interface VideoListListener extends FailureListener {
        void onVideoListLoaded(Video videos[]);
    }

    public interface NewsListener extends FailureListener {
        /**
         * The array may be empty when the response lacks the jsonKey array, since that case is not
         * reported as a failure.
         */
        void onNewsLoaded(NewsItem[] newsItems);
    }

    public interface NewsDetailListener extends FailureListener {
        void onNewsDetailLoaded(NewsItem[] newsItems);
    }

    public interface StringResultListener extends FailureListener {
        /**
         * Receives the cleaned text, which is never empty, because empty text goes to onFailure
         * instead.
         */
        void onStringLoaded(String result);
    }
}
