/*
 * Builds a screen for one section from category data stored as parallel string arrays in the
 * fragment's arguments. In modes other than 3 and 4, the categories are wrapped in a one-element
 * Section array and passed to onCategoriesLoaded, which binds a SectionAdapter list.
 * Pull-to-refresh reloads every section through JsonSectionLoader, which calls back into
 * onCategoriesLoaded or onFailure. In modes 3 and 4 the same categories become clickable image
 * tiles, stacked in columns inside a RelativeLayout. In both modes a click passes a bundle from
 * BundleFactory to MainActivity.navigateTo, with a screen number chosen by the category's type
 * string.
 */
package gov.nasa.jpl.beam;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import gov.nasa.jpl.beam.model.Category;
import gov.nasa.jpl.beam.model.Section;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.JsonSectionLoader;
import gov.nasa.jpl.beam.util.SectionAdapter;
import gov.nasa.jpl.beam.util.VolleySingleton;

import java.util.ArrayList;

public final class SectionDetailsFragment extends Fragment implements MainActivity.SectionDetailsCallbacks, JsonSectionLoader.SectionCategoryListener {
    private ListView listView;
    private SectionAdapter adapter;
    private JsonSectionLoader fetchTask;
    ImageLoader imageLoader;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set true each time the view is built and false by onBackPressed. While it is true, onPause
     * copies the list position into the arguments.
     */
    private boolean viewActive;
    /**
     * Reset to false on every view build and set true when a refresh starts. onCategoriesLoaded
     * applies scrollPosition only while it is false, so a refreshed list is not moved back to the
     * stored row.
     */
    private boolean scrollRestored;
    /**
     * Index of the first visible list row. It is read from the saved state or the arguments and
     * updated from listView on save and pause.
     */
    private int scrollPosition;

    /**
     * The bundle must carry "Section Name" and the "Category ..." arrays read in onCreateView. It
     * stays attached as the arguments, which onPause later writes into.
     */
    public static SectionDetailsFragment newInstance(Bundle bundle) {
        SectionDetailsFragment sectionDetailsFragment = new SectionDetailsFragment();
        sectionDetailsFragment.setArguments(bundle);
        return sectionDetailsFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.section_details_fragment, container, false);

        ((MainActivity) getActivity()).currentFragment = this;
        viewActive = true;

        // Shared Volley loader, used only by the tile images.
        imageLoader = VolleySingleton.getInstance().imageLoader;
        scrollRestored = false;

        Bundle bundle = getArguments();
        final MainActivity activity = (MainActivity) getActivity();
        // The arrays are parallel: index i of each describes category i. Their count comes from
        // the titles array, so every other array must be at least that long, or the copy loop
        // below throws.
        String[] categoryTitle = bundle.getStringArray("Category Titles");
        String[] categoryDescription = bundle.getStringArray("Category Descriptions");
        String[] categoryImageTablet = bundle.getStringArray("Category ImageTabletURLs");
        String[] categoryImagePhone = bundle.getStringArray("Category ImagePhoneURLs");
        String[] categoryImageSize = bundle.getStringArray("Category ImageSizes");
        String[] categoryOverlay = bundle.getStringArray("Category Overlays");
        String[] categoryType = bundle.getStringArray("Category Types");
        String[] categoryDirect = bundle.getStringArray("Category DirectToLocations");
        String[] categoryJSON = bundle.getStringArray("Category JSONArrayNames");
        String[] categoryDate = bundle.getStringArray("Category Dates");
        bundle.getStringArray("Category Statuses");
        final Category[] categories = new Category[categoryTitle.length];
        for (int index = 0; index < categories.length; index++) {
            categories[index] = new Category();
            categories[index].title = categoryTitle[index];
            categories[index].description = categoryDescription[index];
            categories[index].imageTabletUrl = categoryImageTablet[index];
            categories[index].imagePhoneUrl = categoryImagePhone[index];
            categories[index].imageSize = categoryImageSize[index];
            categories[index].overlay = categoryOverlay[index];
            categories[index].type = categoryType[index];
            categories[index].directToLocation = categoryDirect[index];
            categories[index].jsonArrayName = categoryJSON[index];
            categories[index].date = categoryDate[index];
        }

        // Modes 3 and 4 build tiles. Any other mode builds the list, and only that branch assigns
        // swipeRefresh and listView, which stay null in tile mode.
        if (activity.currentMode != 3 && activity.currentMode != 4) {
            getActivity().setTitle(bundle.getString("Section Name"));
            swipeRefresh = view.findViewById(R.id.swipe_container);
            listView = view.findViewById(R.id.ptr_list);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    scrollRestored = true;
                    // A refresh fetches the "Sections" array for every section. onCategoriesLoaded
                    // then keeps only the one whose title matches this fragment's "Section Name".
                    fetchTask = new JsonSectionLoader("https://mars.nasa.gov/rss/api/?feed=mobileapp&category=home&feedtype=json&ver=3.2", "Sections", SectionDetailsFragment.this);
                    fetchTask.execute();
                }
            });

            // Colours the refresh spinner cycles through.
            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            // A saved state takes precedence over the value onPause wrote into args. A missing key
            // reads as 0, the first row.
            scrollPosition = (savedInstanceState == null ? getArguments() : savedInstanceState).getInt("verticalScrollPosition");

            // Rebuilds the section from the arguments so the first display takes the same path as
            // a refresh result. That path needs listView and swipeRefresh, which are assigned
            // above.
            Section section = new Section();
            section.title = bundle.getString("Section Name");
            section.imageUrl = bundle.getString("Section Image");
            section.description = bundle.getString("Section Description");
            section.setCategories(categories);

            Section[] sections = new Section[1];
            sections[0] = section;

            onCategoriesLoaded(sections);
        } else {

            view.findViewById(R.id.sectionScrollView);
            TextView textView = view.findViewById(R.id.sectionName);

            // The font is created from assets each time this branch builds the view.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/montserrat.ttf");

            textView.setTypeface(typeface);
            textView.setText(bundle.getString("Section Name"));

            TextView textView2 = view.findViewById(R.id.sectionDescription);
            textView2.setText(bundle.getString("Section Description"));

            RelativeLayout relativeLayout = view.findViewById(R.id.sectionCategories);

            // Both start as plain views and are replaced by the first tile at position 0 before
            // any layout rule reads their ids.
            View previousTile = new View(activity);

            View columnTop = new View(activity);

            // Parsed as width = 2 (first character) and height = 2 (third character), in tile
            // units.
            String layout = "2x2";
            int width = Integer.parseInt(layout.substring(0, 1)), height = Integer.parseInt(layout.substring(2, 3));
            int position = 0;
            int rowPosition = 0, maxWidth;
            Configuration conf = getResources().getConfiguration();
            // maxWidth is how many height units one column holds. Each tile uses 2, so portrait
            // (8) stacks 4 tiles per column and landscape (4) stacks 2.
            if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //portrait
                maxWidth = 4 * 2;
            } else {
                //landscape
                maxWidth = 4;
            }
            int cWidth;
            int cHeight;
            // scale applied to the 120px tile unit
            final double multiplier = 0.5;
            while (position < categories.length) {

                NetworkImageView networkImageView = new NetworkImageView(activity);

                // With multiplier 0.5 and width and height 2, each gives 0.5 * 2 * 120 = 120
                // pixels for the image.
                cWidth = (int) (multiplier * width * 120);
                cHeight = (int) (multiplier * height * 120);

                networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // A generated id is needed because the title and description views are placed with
                // RIGHT_OF and ALIGN_BOTTOM rules against this image.
                int networkImageId = View.generateViewId();
                networkImageView.setId(networkImageId);

                String urlString;
                // Only the tablet image URL is used. A null or empty URL leaves the image view
                // without an image.
                if (!TextUtils.isEmpty(urlString = categories[position].imageTabletUrl)) {
                    networkImageView.setImageUrl(urlString, imageLoader);
                }

                final RelativeLayout relativeLayout2 = new RelativeLayout(activity);

                final View tile = relativeLayout2;
                relativeLayout2.setBackgroundColor(getResources().getColor(R.color.OverlayBackground));
                relativeLayout2.setPadding(10, 10, 10, 10);
                relativeLayout2.addView(networkImageView, new LinearLayout.LayoutParams(cWidth, cHeight));

                // Captured per iteration, so each tile's listener opens its own category.
                final Category curr = categories[position];
                relativeLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {

                        // The checks are independent, ignore case and do not use else. The names
                        // differ, so at most one branch runs. A type matching none of them makes
                        // the click do nothing.
                        String type = curr.type;

                        if (type.equalsIgnoreCase("ImageCollection")) {
                            Bundle bundle = BundleFactory.articleToBundle(curr);
                            activity.navigateTo(5, bundle, true, false);
                        }
                        if (type.equalsIgnoreCase("ImageDetail")) {

                            Bundle bundle = BundleFactory.articleToBundle(curr);

                            activity.navigateTo(7, bundle, false, false);
                        }

                        if (type.equalsIgnoreCase("VideoCollection")) {
                            Bundle bundle = BundleFactory.articleToBundle(curr);
                            activity.navigateTo(12, bundle, true, false);
                        }
                        if (type.equalsIgnoreCase("VideoDetail")) {
                            Bundle bundle = BundleFactory.articleToBundle(curr);
                            activity.navigateTo(12, bundle, true, false);
                        }
                        if (type.equalsIgnoreCase("NewsCollection")) {

                            Bundle bundle = BundleFactory.articleToBundle(curr);

                            activity.navigateTo(18, bundle, true, false);
                        }
                        if (type.equalsIgnoreCase("NewsDetail")) {
                            Bundle bundle = BundleFactory.articleToBundle(curr);
                            activity.navigateTo(20, bundle, false, false);
                        }

                        // "newsitems" opens the same screen, with the same bundle builder, as
                        // "NewsDetail".
                        if (type.equalsIgnoreCase("newsitems")) {
                            Bundle bundle = BundleFactory.articleToBundle(curr);
                            activity.navigateTo(20, bundle, false, false);
                        }

                        if (type.equalsIgnoreCase("SlideshowCollection")) {
                            Bundle bundle = BundleFactory.articleToBundle(curr);
                            activity.navigateTo(9, bundle, true, false);
                        }
                        // From here on the bundle comes from collectionBundle rather than
                        // articleToBundle.
                        if (type.equalsIgnoreCase("SlideshowDetail")) {

                            Bundle bundle = BundleFactory.collectionBundle(curr);
                            Log.e("SectionDetails", bundle.toString());
                            activity.navigateTo(10, bundle, false, false);
                        }
                        if (type.equalsIgnoreCase("DrC")) {

                            Bundle bundle = BundleFactory.collectionBundle(curr);

                            activity.navigateTo(2, bundle, true, false);
                        }
                        if (type.equalsIgnoreCase("OpenURL")) {

                            Bundle bundle = BundleFactory.collectionBundle(curr);
                            activity.navigateTo(3, bundle, true, false);
                        }
                        if (type.equalsIgnoreCase("About")) {

                            Bundle bundle = BundleFactory.collectionBundle(curr);
                            activity.navigateTo(23, bundle, true, false);
                        }
                    }
                });

                // The title is pinned to the tile's top, to the right of the image, with a 10 px
                // left margin.
                TextView category = new TextView(activity);
                category.setText(categories[position].title);
                category.setTextColor(Color.WHITE);
                category.setTextSize(23);
                int categoryId = View.generateViewId();
                category.setId(categoryId);
                RelativeLayout.LayoutParams paramsForCategory = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsForCategory.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsForCategory.addRule(RelativeLayout.RIGHT_OF, networkImageId);
                paramsForCategory.setMargins(10, 0, 0, 0);
                relativeLayout2.addView(category, paramsForCategory);

                // description must not be null. An empty description adds no view, which leaves
                // only the title beside the image.
                if (!categories[position].description.equals("")) {
                    TextView tileDescription = new TextView(activity);
                    tileDescription.setText(categories[position].description);
                    tileDescription.setTextColor(Color.WHITE);
                    int descriptionId = View.generateViewId();
                    tileDescription.setId(descriptionId);
                    RelativeLayout.LayoutParams paramsForDescription = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The description lines up with the image's bottom edge, opposite the title at
                    // the top.
                    paramsForDescription.addRule(RelativeLayout.ALIGN_BOTTOM, networkImageId);
                    paramsForDescription.addRule(RelativeLayout.RIGHT_OF, networkImageId);
                    paramsForDescription.setMargins(10, 0, 0, 0);
                    relativeLayout2.addView(tileDescription, paramsForDescription);
                }

                // Returns false so the click listener above still fires. ACTION_DOWN sets padding
                // to 5. Every other action, including ACTION_MOVE, puts back the initial 10.
                relativeLayout2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View v, MotionEvent ev) {
                        final int action = ev.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            tile.setPadding(5, 5, 5, 5);
                        } else {
                            tile.setPadding(10, 10, 10, 10);
                        }
                        return false;
                    }
                });
                // The number of column units this tile uses, the same 2 as height.
                int heightStatic = Integer.parseInt(layout.substring(2, 3));
                // The tile is four image widths wide: 4 * 120 = 480 pixels. Its height wraps its
                // content.
                RelativeLayout.LayoutParams paramsForTile = new RelativeLayout.LayoutParams(cWidth * 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The right and bottom margins leave 10 px gaps between columns and between
                // stacked tiles.
                paramsForTile.setMargins(0, 0, 10, 10);
                // unique id that later tiles are positioned against
                relativeLayout2.setId(position + 3);
                // The first tile sits at the container's origin and opens the first column. While
                // the column has room, a tile goes below previousTile. Otherwise it
                // opens a new column to the right of, and top-aligned with, the first tile of the
                // previous column (columnTop).
                if (position == 0) {
                    relativeLayout.addView(relativeLayout2, paramsForTile);
                    columnTop = relativeLayout2;
                } else if (rowPosition + heightStatic <= maxWidth) {
                    paramsForTile.addRule(RelativeLayout.BELOW, previousTile.getId());
                    paramsForTile.addRule(RelativeLayout.ALIGN_LEFT, previousTile.getId());
                    relativeLayout.addView(relativeLayout2, paramsForTile);
                } else {
                    // Reset before the increment below, so the new column starts with this tile's
                    // 2 units.
                    rowPosition = 0;
                    paramsForTile.addRule(RelativeLayout.RIGHT_OF, columnTop.getId());
                    paramsForTile.addRule(RelativeLayout.ALIGN_TOP, columnTop.getId());
                    relativeLayout.addView(relativeLayout2, paramsForTile);
                    columnTop = relativeLayout2;
                }
                // Running count of units used in the current column.
                rowPosition += heightStatic;
                previousTile = relativeLayout2;
                position += 1;
            }
        }
        return view;
    }

    /**
     * Runs for the first display and after each successful refresh. It needs list mode, because it
     * uses listView without a null check.
     */
    @Override

    public final void onCategoriesLoaded(Section[] sections) {

        String sectionName = getArguments().getString("Section Name");

        Section result = new Section();

        // The loop does not stop at a match, so when titles repeat the last matching section is
        // used.
        for (int index = 0; index < sections.length; index++) {
            if (sectionName.equals(sections[index].title)) {
                result = sections[index];
            }
        }

        ArrayList<Category> dataset = new ArrayList<>(0);
        Category[] resultCategories;
        resultCategories = result.categories;
        for (int position = 0; position < resultCategories.length; position++) {
            dataset.add(resultCategories[position]);
        }

        // A new adapter on every call replaces the list's contents instead of merging with them.
        adapter = new SectionAdapter(getActivity(), dataset);

        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public final void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {

                // The row's item is the Category that the adapter was built from.
                Category curr = (Category) listView.getItemAtPosition(position);
                MainActivity activity = (MainActivity) getActivity();
                String type = curr.type;
                // Matching here is exact and case-sensitive, and the chain is else-if. "RawImages"
                // is handled only in the list, and an unmatched type does nothing.
                if (type.equals("ImageCollection")) {

                    Bundle bundle = BundleFactory.articleToBundle(curr);
                    activity.navigateTo(5, bundle, true, false);
                } else if (type.equals("ImageDetail")) {

                    Bundle bundle = BundleFactory.articleToBundle(curr);
                    activity.navigateTo(7, bundle, false, false);
                } else if (type.equals("RawImages")) {

                    Bundle bundle = BundleFactory.articleToBundle(curr);
                    activity.navigateTo(6, bundle, true, false);
                } else if (type.equals("VideoCollection")) {

                    Bundle bundle = BundleFactory.articleToBundle(curr);
                    activity.navigateTo(13, bundle, true, false);
                } else if (type.equals("VideoDetail")) {

                    Bundle bundle = BundleFactory.articleToBundle(curr);
                    activity.navigateTo(14, bundle, false, false);
                } else if (type.equals("NewsCollection")) {

                    Bundle bundle = BundleFactory.articleToBundle(curr);
                    activity.navigateTo(18, bundle, true, false);
                } else if (type.equals("NewsDetail")) {

                    Bundle bundle = BundleFactory.articleToBundle(curr);
                    activity.navigateTo(20, bundle, false, false);
                } else if (type.equals("SlideshowCollection")) {

                    Bundle bundle = BundleFactory.articleToBundle(curr);
                    activity.navigateTo(9, bundle, true, false);
                } else if (type.equals("SlideshowDetail")) {

                    Bundle bundle = BundleFactory.collectionBundle(curr);
                    Log.e("SectionDetails", bundle.toString());

                    activity.navigateTo(10, bundle, false, false);
                } else if (type.equals("DrC")) {

                    Bundle bundle = BundleFactory.collectionBundle(curr);

                    activity.navigateTo(2, bundle, true, false);
                } else if (type.equals("OpenURL")) {

                    Bundle bundle = BundleFactory.collectionBundle(curr);

                    activity.navigateTo(3, bundle, true, false);
                } else if (type.equals("About")) {

                    Bundle bundle = BundleFactory.collectionBundle(curr);

                    activity.navigateTo(23, bundle, true, false);
                }
            }
        });

        // Taken on the first display. After a refresh the flag is true, so the user's current row
        // is kept.
        if (!scrollRestored) {
            listView.setSelection(scrollPosition);
            scrollRestored = false;
        }

        try {
            // Stops the spinner whether this follows the first display or a refresh.
            swipeRefresh.setRefreshing(false);
        } catch (IllegalStateException exc) {
            Log.e("COMPLETE", "LOST VIEW ILLEGAL STATE");
        }
    }

    /**
     * The NullPointerException branch covers tile mode, where swipeRefresh was never assigned.
     */
    @Override
    public final void onFailure() {
        Toast.makeText(getActivity(), "Data connectivity error. Please check your data connection, then reload the page.", Toast.LENGTH_LONG).show();
        try {
            swipeRefresh.setRefreshing(false);
        } catch (IllegalStateException exc) {
            Log.e("COMPLETE", "LOST VIEW ILLEGAL STATE");
        } catch (NullPointerException e) {
            Log.e("SectionDetailsFragment", "Caught null pointer exception! PTRView is null!");
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Once this is false, onPause stops saving the scroll position into the arguments.
        viewActive = false;
        // Returns false and does no navigation itself.
        return false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The first visible row is saved under the key read back when the view is built. Tablets
        // show tiles, with no list.
        if (listView != null)
            scrollPosition = listView.getFirstVisiblePosition();
        // In tile mode this re-saves the value read when the view was built.
        outState.putInt("verticalScrollPosition", scrollPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Writing into args lets the next view built from them restore this position even without a
        // saved state.
        if (viewActive && listView != null) {
            // The arguments bundle is changed in place, so the new row survives in the same object
            // newInstance received.
            Bundle curr = getArguments();
            scrollPosition = listView.getFirstVisiblePosition();
            curr.putInt("verticalScrollPosition", scrollPosition);
        }
    }

    @Override
    public final void onDestroy() {
        // A reload still running when the section is left would reach a screen with no activity.
        if (fetchTask != null) {
            // fetchTask is assigned only by a refresh, so it is null if the user never pulled to
            // refresh.
            fetchTask.cancel(true);
        }
        super.onDestroy();
    }
}
