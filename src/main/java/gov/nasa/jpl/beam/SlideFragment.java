/*
 * Fills one slide layout from its arguments: the image is loaded through the shared Volley image
 * loader, and title, description, position and credit are set as text.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import gov.nasa.jpl.beam.util.VolleySingleton;

/**
 * One slide of a slideshow: its image, title, description, place ("Index/Total") and credit.
 */
public final class SlideFragment extends Fragment {

    public static SlideFragment newInstance(Bundle bundle) {
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.slide_fragment, container, false);
        // Read from the keys "Image URL", "Slide Title", "Slide Description", "Index", "Total" and
        // "Image Credit"; a missing int key reads as 0.
        Bundle args = getArguments();
        ((NetworkImageView) rootView.findViewById(R.id.slideImage)).setImageUrl(args.getString("Image URL"), VolleySingleton.getInstance().imageLoader);
        ((TextView) rootView.findViewById(R.id.slideTitle)).setText(args.getString("Slide Title"));
        ((TextView) rootView.findViewById(R.id.slideDescription)).setText(args.getString("Slide Description"));
        ((TextView) rootView.findViewById(R.id.slideIndex)).setText(args.getInt("Index") + "/" + args.getInt("Total"));
        ((TextView) rootView.findViewById(R.id.slideCredit)).setText(args.getString("Image Credit"));
        // The position text joins the two ints, so Index 3 of Total 12 shows "3/12".
        return rootView;
    }
}
