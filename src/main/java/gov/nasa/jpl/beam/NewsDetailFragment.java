/*
 * Shows a news article's image, title, date and body from the fragment arguments, and restores the
 * reading position after a pause or re-creation. The stored position is measured from the bottom
 * of the image: saving subtracts imageHeight and divides by scaleFactor in portrait, and restoring
 * reverses both steps. DetailScrollHelper reports the real image height through
 * onImageHeightMeasured, which then posts the scroll. onPause writes into the arguments bundle and
 * onSaveInstanceState writes into the saved state. onCreateView prefers the saved state when it
 * exists.
 */
package gov.nasa.jpl.beam;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import gov.nasa.jpl.beam.model.NewsItem;
import gov.nasa.jpl.beam.util.DetailScrollHelper;
import gov.nasa.jpl.beam.util.VolleySingleton;

public final class NewsDetailFragment extends android.support.v4.app.Fragment implements MainActivity.SectionDetailsCallbacks, DetailScrollHelper.Listener {
    ImageLoader imageLoader;
    private boolean saveScrollEnabled;
    private int scrollPosition;
    private int imageHeight;
    /**
     * Applied only in portrait. Example: scrollY 700 and imageHeight 400 are stored as
     * (700-400)/1.5 = 200. On restore this becomes 200*1.5 + 400 = 700.
     */
    private final double scaleFactor = 1.5;
    /**
     * Set only in onDestroy, where it stops onImageHeightMeasured from acting.
     */
    private boolean paused;

    public NewsDetailFragment() {
    }

    public static NewsDetailFragment newInstance(Bundle args) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onPause(){
        super.onPause();
        // Writes into the arguments bundle, so onCreateView can read the position back from there
        // when it gets no saved state.
        if(saveScrollEnabled) {
            Bundle bundle = getArguments();
            ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.newsDetailsPhoneScrollView);
            // The compound division converts the result back to int by truncation. For example,
            // (701-400)/1.5 = 200.67 is stored as 200.
            scrollPosition = scrollView.getScrollY() - imageHeight;
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                scrollPosition /= scaleFactor;
            }
            bundle.putInt("verticalScrollPosition", scrollPosition);
            bundle.putInt("imageHeight", imageHeight);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_details_fragment, container, false);
        imageLoader = VolleySingleton.getInstance().imageLoader;
        paused = false;

        //Set Action Bar Title
        saveScrollEnabled = true;
        getActivity().setTitle(getArguments().getString("Title"));

        ((MainActivity)getActivity()).currentFragment = this;

        Bundle bundle = getArguments();
        NewsItem newsDetailItem = new NewsItem();
        newsDetailItem.newsId = bundle.getString("News ID");
        newsDetailItem.image = bundle.getString("Image");
        newsDetailItem.thumb = bundle.getString("Thumb");
        newsDetailItem.browse = bundle.getString("Browse");
        newsDetailItem.medium = bundle.getString("Medium");
        newsDetailItem.full = bundle.getString("Full");
        newsDetailItem.title = bundle.getString("Title");
        newsDetailItem.description = bundle.getString("Description");
        newsDetailItem.link = bundle.getString("Link");
        newsDetailItem.newsText = bundle.getString("News Text");
        newsDetailItem.posted = bundle.getString("Posted");
        newsDetailItem.newsTypeId = bundle.getString("News Type ID");

        if(savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("verticalScrollPosition");
        } else {
            scrollPosition = bundle.getInt("verticalScrollPosition");
            // With no saved state, the arguments stand in as the source, so imageHeight comes from
            // what onPause stored there.
            savedInstanceState = bundle;
        }

        // A missing key yields 0, so the first opening scrolls to the top.
        imageHeight = savedInstanceState.getInt("imageHeight");

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The product is truncated to int: 200*1.5 becomes 300.
            scrollPosition *= scaleFactor;
        }
        // Uses the saved image height. A later onImageHeightMeasured updates imageHeight for the
        // next save but does not recompute this value.
        scrollPosition += imageHeight;

        NetworkImageView newsImage = (NetworkImageView) rootView.findViewById(R.id.newsImage);
        newsImage.setImageUrl(newsDetailItem.medium, imageLoader);
        // The helper reports the measured height back through onImageHeightMeasured, and the
        // restoring scroll happens there.
        new DetailScrollHelper(newsImage, this).start();


        TextView newsTitle = (TextView) rootView.findViewById(R.id.newsTitle);
        // The font is loaded from assets again on every view creation.
        Typeface typeFace= Typeface.createFromAsset(getActivity().getAssets(), "fonts/montserrat.ttf");
        newsTitle.setTypeface(typeFace);

        TextView newsDate = (TextView) rootView.findViewById(R.id.newsDate);

        TextView newsTextView = (TextView) rootView.findViewById(R.id.newsText);

        newsTitle.setText(newsDetailItem.title);
        newsDate.setText(newsDetailItem.posted);
        newsTextView.setText(newsDetailItem.newsText);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionbar_menu_news_detail_phone, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final Bundle args = getArguments();
        switch(item.getItemId()) {
            case R.id.share_button:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // String concatenation turns a missing "Link" argument into the text "null".
                share.putExtra(Intent.EXTRA_TEXT, "Check out this news article on NASA's Be a Martian app:\n\n" + args.getString("Link"));
                startActivity(Intent.createChooser(share, "Share news article to..."));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onBackPressed() {
        // Turns off saving in onPause, so leaving by back stores no position.
        saveScrollEnabled = false;
        // Returning false leaves the back press unhandled here. Only saving in onPause is switched
        // off.
        return false;
    }

    @Override
    public final void onImageHeightMeasured(int newsImageHeight) {
        // Once onDestroy has run, late image measurements are ignored and the view is not scrolled.
        if(paused) {
            return;
        }

        imageHeight = newsImageHeight;

        final ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.newsDetailsPhoneScrollView);

        // Posting runs the scroll after work already queued on the view, such as layout, so
        // scrollTo acts on laid-out content.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollPosition);
            }
        });
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // Uses the same formula as onPause, but always runs, whatever the value of
        // saveScrollEnabled.
        ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.newsDetailsPhoneScrollView);
        scrollPosition = scrollView.getScrollY() - imageHeight;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            scrollPosition /= scaleFactor;
        }
        savedInstanceState.putInt("verticalScrollPosition", scrollPosition);
        savedInstanceState.putInt("imageHeight", imageHeight);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        // From here on, late height callbacks are ignored.
        paused = true;
        super.onDestroy();
    }
}
