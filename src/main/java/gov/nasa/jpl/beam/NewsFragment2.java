/*
 * Renders one page of a news article split into text columns, using the article fields, "Page
 * Number", "Text Size" and pre-split column texts from the arguments. A third column is filled
 * only in landscape. Only page 1 shows the thumbnail; tapping it opens destination 8 with a
 * one-item image bundle, and pressing it shifts its padding. Other pages hide the image.
 */
package gov.nasa.jpl.beam;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import gov.nasa.jpl.beam.model.ImageItem;
import gov.nasa.jpl.beam.model.NewsItem;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.VolleySingleton;

public final class NewsFragment2 extends android.support.v4.app.Fragment {
    ImageLoader imageLoader;
    private TextView column1;
    private TextView column2;
    /**
     * Assigned only in landscape and left null in portrait, so every use must sit behind the same
     * orientation check.
     */
    private TextView column3;

    public NewsFragment2() {
    }

    public static NewsFragment2 newInstance(Bundle args) {
        NewsFragment2 fragment = new NewsFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_fragment, container, false);
        imageLoader = VolleySingleton.getInstance().imageLoader;

        Bundle bundle = getArguments();
        // Declared final so the click listener can read the article's title, description and
        // medium URL.
        final NewsItem newsItem = new NewsItem();
        newsItem.newsId = bundle.getString("News ID");
        newsItem.image = bundle.getString("Image");
        newsItem.thumb = bundle.getString("Thumb");
        newsItem.browse = bundle.getString("Browse");
        newsItem.medium = bundle.getString("Medium");
        newsItem.full = bundle.getString("Full");
        newsItem.title = bundle.getString("Title");
        newsItem.description = bundle.getString("Description");
        newsItem.link = bundle.getString("Link");
        newsItem.newsText = bundle.getString("News Text");
        newsItem.posted = bundle.getString("Posted");
        newsItem.newsTypeId = bundle.getString("News Type ID");
        int pageNumber = bundle.getInt("Page Number");

        column1 = (TextView) rootView.findViewById(R.id.textColumn1);
        column2 = (TextView) rootView.findViewById(R.id.textColumn2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            column3 = (TextView) rootView.findViewById(R.id.textColumn3);
        }

        final NetworkImageView newsImage = (NetworkImageView) rootView.findViewById(R.id.newsImage);

        // A missing "Page Number" reads as 0, which also hides the image.
        if (pageNumber == 1) {
            newsImage.setImageUrl(newsItem.thumb, imageLoader);

            //If thumbnail clicked, open the image detail view
            newsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.title = newsItem.title;
                    imageItem.description = newsItem.description;
                    imageItem.mediumUrl = newsItem.medium;

                    // The image bundle holds one item carrying the article's title, description
                    // and medium URL, plus a flag marking where it came from.
                    Bundle bundle = BundleFactory.imagesToBundle(new ImageItem[]{imageItem});
                    bundle.putBoolean("From News Detail Fragment", true);

                    ((MainActivity)getActivity()).navigateTo(8, bundle, true, false);
                }
            });

            //check to see if touched
            newsImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN adds 5px padding as press feedback. Any other action, including
                    // a move, removes it.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        newsImage.setPadding(5,5,5,5);
                    } else {
                        newsImage.setPadding(0,0,0,0);
                    }
                    // Returning false leaves the event unconsumed, so the view still handles it
                    // and fires the click listener.
                    return false;
                }
            });

        } else {
            newsImage.setVisibility(View.GONE);
        }

        // Read with getInt, so a missing key gives size 0. The int is passed to setTextSize, which
        // takes scaled-pixel units.
        int fontSize = bundle.getInt("Text Size");
        String columnText = bundle.getString("First Column Text");
        column1.setText(columnText);
        column1.setTextSize(fontSize);
        columnText = bundle.getString("Second Column Text");
        column2.setText(columnText);
        column2.setTextSize(fontSize);
        // This must match the check that assigned column3. Otherwise column3 is null in this
        // branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnText = bundle.getString("Third Column Text");
            column3.setText(columnText);
            column3.setTextSize(fontSize);
        }

        return rootView;
    }
}
