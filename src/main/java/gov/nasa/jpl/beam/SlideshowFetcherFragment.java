/*
 * Fetches one slideshow through JsonSectionLoader, then passes it to MainActivity's screen 11 as a
 * bundle of parallel string arrays. The source is either the URL at "Current Index" of the
 * collection arrays in the arguments, or a direct location together with a JSON array name.
 * onCreate starts the fetch as soon as the fragment is created, and startFetch builds and runs the
 * same request again, each storing its task in fetchTask. setRetainInstance keeps the fragment,
 * its fields and the task across activity recreation. hasResults reports whether a slideshow has
 * arrived, and a back press pops MainActivity's own stacks.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import gov.nasa.jpl.beam.model.Slide;
import gov.nasa.jpl.beam.model.Slideshow;
import gov.nasa.jpl.beam.model.Slideshow2;
import gov.nasa.jpl.beam.util.JsonSectionLoader;

public final class SlideshowFetcherFragment extends Fragment implements MainActivity.FetcherCallbacks, MainActivity.BackPressHandler, JsonSectionLoader.SlideshowListener {
    private JsonSectionLoader fetchTask;
    /**
     * Set only by onSlideshowLoaded and read by hasResults.
     */
    private boolean slideshowLoaded;
    /**
     * The collection fields are kept so onSlideshowLoaded can forward them to the next screen.
     */
    private boolean retrievingFromCollection;
    private String[] descriptions;
    private int currentIndex;
    private String[] slideshowTitles;
    private String[] slideshowIds;
    private String[] pubDates;
    private String[] urls;

    public static SlideshowFetcherFragment newInstance(Bundle bundle) {
        SlideshowFetcherFragment slideshowFetcherFragment = new SlideshowFetcherFragment();
        slideshowFetcherFragment.setArguments(bundle);
        return slideshowFetcherFragment;
    }

    /**
     * Rereads the arguments and starts a new loader. Afterwards fetchTask refers to this latest
     * task.
     */
    @Override
    public final void startFetch() {
        Bundle bundle = getArguments();

        retrievingFromCollection = bundle.getBoolean("Retreiving From Collection");

        JsonSectionLoader loader;

        if (retrievingFromCollection) {

            currentIndex = bundle.getInt("Current Index");
            slideshowIds = bundle.getStringArray("Slideshow IDs");
            slideshowTitles = bundle.getStringArray("Slideshow Titles");
            descriptions = bundle.getStringArray("Descriptions");
            pubDates = bundle.getStringArray("Pub Dates");
            urls = bundle.getStringArray("URLs");

            final Slideshow2 slideshow = new Slideshow2();

            // currentIndex must be a valid index into every collection array read above.
            slideshow.id = slideshowIds[currentIndex];
            slideshow.title = slideshowTitles[currentIndex];
            slideshow.description = descriptions[currentIndex];
            slideshow.pubDate = pubDates[currentIndex];
            slideshow.url = urls[currentIndex];

            loader = new JsonSectionLoader(slideshow.url, "", this);

        } else {

            loader = new JsonSectionLoader(bundle.getString("Direct To Location"), bundle.getString("JSON Array Name"), this);
        }

        fetchTask = loader;
        fetchTask.execute();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fetcher_fragment, container, false);
        ((LinearLayout) view.findViewById(R.id.fetcher_background)).setBackgroundColor(getResources().getColor(R.color.DarkBlue));
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slideshowLoaded = false;

        Bundle bundle = getArguments();
        // Retaining the instance keeps this object, and the task it started, alive when the
        // activity is recreated.
        setRetainInstance(true);

        Log.e("slideshowFetcher", bundle.toString());

        ((MainActivity) getActivity()).currentFragment = this;

        retrievingFromCollection = bundle.getBoolean("Retreiving From Collection");
        JsonSectionLoader loader;
        if (retrievingFromCollection) {

            currentIndex = bundle.getInt("Current Index");
            slideshowIds = bundle.getStringArray("Slideshow IDs");
            slideshowTitles = bundle.getStringArray("Slideshow Titles");
            descriptions = bundle.getStringArray("Descriptions");
            pubDates = bundle.getStringArray("Pub Dates");
            urls = bundle.getStringArray("URLs");

            final Slideshow2 slideshow = new Slideshow2();

            slideshow.id = slideshowIds[currentIndex];
            slideshow.title = slideshowTitles[currentIndex];
            slideshow.description = descriptions[currentIndex];
            slideshow.pubDate = pubDates[currentIndex];
            slideshow.url = urls[currentIndex];

            loader = new JsonSectionLoader(slideshow.url, "", this);

        } else {
            loader = new JsonSectionLoader(bundle.getString("Direct To Location"), bundle.getString("JSON Array Name"), this);
        }

        fetchTask = loader;
        fetchTask.execute();
    }

    @Override
    public final void onSlideshowLoaded(Slideshow slideshow) {
        // From here on hasResults returns true.
        slideshowLoaded = true;

        Bundle bundle = new Bundle();
        bundle.putString("Slideshow ID", slideshow.id);
        bundle.putString("Slideshow Title", slideshow.title);
        bundle.putString("Description", slideshow.description);
        bundle.putString("Pub Date", slideshow.pubDate);

        Slide[] slides;
        // slides must not be null. An empty array produces empty arrays in the bundle.
        int length = (slides = slideshow.slides).length;

        // Parallel arrays: index i of each holds one field of slide i, in the feed's order.
        String[] slideIds = new String[length];
        String[] slideTitles = new String[length];
        String[] slideDescriptions = new String[length];
        String[] imageIds = new String[length];
        String[] imageUrls = new String[length];
        String[] imageTitles = new String[length];
        String[] imageShortTeasers = new String[length];
        String[] imageFullCaptions = new String[length];
        String[] imageCredits = new String[length];

        for (int position = 0; position < slides.length; position++) {
            slideIds[position] = slides[position].id;
            slideTitles[position] = slides[position].title;
            slideDescriptions[position] = slides[position].description;
            imageIds[position] = slides[position].imageId;
            imageUrls[position] = slides[position].imageUrl;
            imageTitles[position] = slides[position].imageTitle;
            imageShortTeasers[position] = slides[position].imageShortTeaser;
            imageFullCaptions[position] = slides[position].imageFullCaption;
            imageCredits[position] = slides[position].imageCredit;
        }

        bundle.putStringArray("Slide IDs", slideIds);
        bundle.putStringArray("Slide Titles", slideTitles);
        bundle.putStringArray("Slide Descriptions", slideDescriptions);
        bundle.putStringArray("Image IDs", imageIds);
        bundle.putStringArray("Image URLs", imageUrls);
        bundle.putStringArray("Image Titles", imageTitles);
        bundle.putStringArray("Image Short Teasers", imageShortTeasers);
        bundle.putStringArray("Image Full Captions", imageFullCaptions);
        bundle.putStringArray("Image Credits", imageCredits);
        // The flag is always forwarded. The collection arrays are added only when it is true.
        bundle.putBoolean("Retreiving From Collection", retrievingFromCollection);
        if (retrievingFromCollection) {

            // The index and collection arrays are copied unchanged, so the next screen receives
            // the whole collection and its position in it.
            bundle.putInt("Current Index", currentIndex);
            bundle.putStringArray("Slideshow IDs", slideshowIds);
            bundle.putStringArray("Slideshow Titles", slideshowTitles);
            bundle.putStringArray("Descriptions", descriptions);
            bundle.putStringArray("Pub Dates", pubDates);
            bundle.putStringArray("URLs", urls);
        }

        ((MainActivity) getActivity()).navigateTo(11, bundle, true, true);
    }

    @Override
    public final void onFailure() {
        Toast.makeText(getActivity(), "Data connectivity error. Please check your data connection, then reload the page.", Toast.LENGTH_LONG).show();
    }

    @Override
    public final boolean onBackPressed() {
        final MainActivity activity = (MainActivity) getActivity();
        // Pops one entry from each stack, keeping the screen ids aligned with their bundles.
        // Returning true marks the press as handled here.
        activity.navigateTo(activity.backStackIds.pop(), activity.backStackBundles.pop(), true, false);
        return true;
    }

    @Override
    public final void onDestroy() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
            // Cleared after cancelling so the cancelled task is not kept.
            fetchTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean hasResults() {

        return slideshowLoaded;
    }
}
