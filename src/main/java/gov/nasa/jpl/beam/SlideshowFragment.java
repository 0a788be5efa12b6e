/*
 * Shows one slideshow in a ViewPager and offers a button that moves to the next slideshow of a
 * collection. onCreateView rebuilds the Slideshow and its slides from parallel string arrays in
 * the arguments, reopens the page that onPause saved in those same arguments, and registers with
 * the activity. The pager's page changes reach onPageSelected, which shows the next button only on
 * the last slide when a later slideshow exists; choosing it navigates on with the collection
 * arrays and the index plus one. The active flag, cleared by onBackPressed, decides whether
 * onPause saves the page.
 */
package gov.nasa.jpl.beam;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import gov.nasa.jpl.beam.model.Slide;
import gov.nasa.jpl.beam.model.Slideshow;
import gov.nasa.jpl.beam.util.SlidePagerAdapter;

public final class SlideshowFragment extends android.support.v4.app.Fragment implements MainActivity.SectionDetailsCallbacks, SlidePagerAdapter.SlideListener {
    /**
     * True from onCreateView until onBackPressed; onPause saves the page only while it is set.
     */
    private boolean active;
    private int pageNumber;
    
    private SlidePagerAdapter adapter;
    private ViewPager viewPager;
    private MenuItem nextButton;
    
    /**
     * The collection arrays are handed unchanged to the next slideshow; only currentIndex changes
     * between them.
     */
    private String[] slideshowIds;
    private String[] slideshowTitles;
    private String[] descriptions;
    private String[] pubDates;
    private String[] urls;
    private boolean fromCollection;
    private int currentIndex;

    public SlideshowFragment() {}

    public static SlideshowFragment newInstance(Bundle args){
        SlideshowFragment sf = new SlideshowFragment();
        sf.setArguments(args);
        return sf;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (active) {
            Bundle bundle = this.getArguments();
            pageNumber = adapter.currentPosition;
            // The arguments bundle stays with the fragment, so the next onCreateView reads this
            // value back and reopens the same slide.
            bundle.putInt("displayPageNumber", pageNumber);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.slideshow_fragment, container, false);

        Bundle arguments = this.getArguments();
        getActivity().setTitle(arguments.getString("Slideshow Title"));
        MainActivity activ = (MainActivity)this.getActivity();
        // Registers as the activity's current fragment, so the back button reaches onBackPressed on
        // this fragment.
        activ.currentFragment = this;
        active = true;
        
        //Get all of the information neccesary to navigate between slideshows
        fromCollection = arguments.getBoolean("Retreiving From Collection");
        currentIndex = arguments.getInt("Current Index");
        slideshowIds = arguments.getStringArray("Slideshow IDs");
        slideshowTitles = arguments.getStringArray("Slideshow Titles");
        descriptions = arguments.getStringArray("Descriptions");
        pubDates = arguments.getStringArray("Pub Dates");
        urls = arguments.getStringArray("URLs");

        // Reads the page saved by onPause. It is 0 when nothing was saved, so a first
        // visit opens on the first slide.
        pageNumber = getArguments().getInt("displayPageNumber");

        // Only index 0 of this one-element array is ever used.
        Slideshow[] slideshows = new Slideshow[1];
        slideshows[0] = new Slideshow();
        slideshows[0].id = arguments.getString("Slideshow ID");
        slideshows[0].title = arguments.getString("Slideshow Title");
        slideshows[0].description = arguments.getString("Description");
        slideshows[0].pubDate = arguments.getString("Pub Date");
        String[] slideIds = arguments.getStringArray("Slide IDs");
        String[] slideTitles = arguments.getStringArray("Slide Titles");
        String[] slideDescriptions = arguments.getStringArray("Slide Descriptions");
        String[] imageIds = arguments.getStringArray("Image IDs");
        String[] imageUrls = arguments.getStringArray("Image URLs");
        String[] imageTitles = arguments.getStringArray("Image Titles");
        String[] imageShortTeasers = arguments.getStringArray("Image Short Teasers");
        String[] imageFullCaptions = arguments.getStringArray("Image Full Captions");
        String[] imageCredits = arguments.getStringArray("Image Credits");

        // All nine slide arrays are read by the same index, so each needs at least as many entries
        // as Slide IDs; a shorter or absent array throws here.
        Slide[] slides = new Slide[slideIds.length];
        for (int k = 0; k < slides.length; k++) {
            slides[k] = new Slide();
            slides[k].id = slideIds[k];
            slides[k].title = slideTitles[k];
            slides[k].description = slideDescriptions[k];
            slides[k].imageId = imageIds[k];
            slides[k].imageUrl = imageUrls[k];
            slides[k].imageTitle = imageTitles[k];
            slides[k].imageShortTeaser = imageShortTeasers[k];
            slides[k].imageFullCaption = imageFullCaptions[k];
            slides[k].imageCredit = imageCredits[k];
        }

        slideshows[0].setSlides(slides);
        
        // Retaining the instance keeps fields such as adapter and currentIndex when the activity
        // is recreated.
        setRetainInstance(true);

        // Passes this fragment as the SlideListener whose onPageSelected drives the next button.
        adapter = new SlidePagerAdapter(getActivity().getSupportFragmentManager(), slideshows[0].slides, this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // Opens on the saved page, for example 2 if the user left on the third slide.
        viewPager.setCurrentItem(pageNumber);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu runs and sets nextButton, which onPageSelected uses.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionbar_menu_slideshow, menu);
        nextButton = menu.findItem(R.id.next_slideshow_button);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case R.id.next_slideshow_button:
            Bundle bundle = new Bundle();
            bundle.putBoolean("Retreiving From Collection", fromCollection);
            // The next slideshow is known only by its position: from currentIndex 2 the new bundle
            // carries 3, along with the same id, title, description, date and URL arrays.
            bundle.putInt("Current Index", currentIndex + 1);
            bundle.putStringArray("Slideshow IDs", slideshowIds);
            bundle.putStringArray("Slideshow Titles", slideshowTitles);
            bundle.putStringArray("Descriptions", descriptions);
            bundle.putStringArray("Pub Dates", pubDates);
            bundle.putStringArray("URLs", urls);
            MainActivity act = (MainActivity)getActivity();
            act.navigateTo(10, bundle, false, false);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Clearing active keeps onPause from overwriting the stored page during the back
        // navigation. Returning false means this fragment does not consume the press.
        active = false;
        return false;
    }

    @Override
    public final void onPageSelected(int position) {
        // Example: with 5 slides, 4 slideshow ids and currentIndex 1, page 4 shows the button; on
        // pages 0 to 3, at currentIndex 3 (the last slideshow), or when not opened from a
        // collection, it stays hidden.
        if (position == adapter.slides.length - 1 && fromCollection && currentIndex != slideshowIds.length - 1) {
            nextButton.setVisible(true);
            nextButton.setEnabled(true);
        }
        else {
            nextButton.setVisible(false);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public final void onDestroy() {
        // The pager's adapter is cleared later, on the UI thread in onPostExecute, after this
        // onDestroy has returned.
        new AdapterLoadTask().execute();
        super.onDestroy();
    }

    // Sets the pager's adapter to this task's (null) adapter once run
    final class AdapterLoadTask extends AsyncTask {
        SlidePagerAdapter adapter;

        public AdapterLoadTask(){
            adapter = null;
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            // No background work is done; the task only defers the adapter reset to onPostExecute.
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            viewPager.setAdapter(adapter);
        }
    }
}
