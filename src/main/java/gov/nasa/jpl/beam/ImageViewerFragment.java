/*
 * Rebuilds the image list from the parallel string arrays of its arguments and shows it in a
 * ViewPager through ImagePagerAdapter. It starts at "Current Index". It writes each newly selected
 * page back into the same arguments bundle, which MainActivity also keeps on its back stack.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.nasa.jpl.beam.model.ImageItem;
import gov.nasa.jpl.beam.util.ImagePagerAdapter;

/**
 * Pages through the images of an imagesToBundle bundle, starting at "Current Index".
 */
public final class ImageViewerFragment extends Fragment implements ImagePagerAdapter.PageListener {

    public static ImageViewerFragment newInstance(Bundle bundle) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_fragment, container, false);
        Bundle args = getArguments();
        // The "Image IDs" array sets the count, and every other array is read at the same index,
        // so each must be at least as long.
        String[] ids = args.getStringArray("Image IDs");
        ImageItem[] images = new ImageItem[ids.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = new ImageItem();
            images[i].id = ids[i];
            // Each field re-reads its array from the bundle on every pass of the loop.
            images[i].thumbnailUrl = args.getStringArray("Thumbnail URLs")[i];
            images[i].browseUrl = args.getStringArray("Browse Image URLs")[i];
            images[i].mediumUrl = args.getStringArray("Medium Image URLs")[i];
            images[i].fullUrl = args.getStringArray("Full Image URLs")[i];
            images[i].title = args.getStringArray("Titles")[i];
            images[i].fullCaption = args.getStringArray("Full Captions")[i];
            images[i].shortCaption = args.getStringArray("Short Captions")[i];
            images[i].spacecraft = args.getStringArray("Spacecrafts")[i];
            images[i].credit = args.getStringArray("Image Credits")[i];
            images[i].date = args.getStringArray("Dates")[i];
            images[i].link = args.getStringArray("Links")[i];
        }
        ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        // This fragment is the adapter's page listener, which is how onPageSelected is reached.
        viewPager.setAdapter(new ImagePagerAdapter(getChildFragmentManager(), images, this));
        // A missing "Current Index" reads as 0, the first image; after a return from the back
        // stack it is the page last selected.
        viewPager.setCurrentItem(args.getInt("Current Index"));
        return rootView;
    }

    /**
     * The bundle written here is the one MainActivity pushed with this screen, so the index
     * survives leaving and coming back.
     */
    @Override
    public final void onPageSelected(int position) {
        // Kept in the live arguments, so coming back reopens the same image.
        getArguments().putInt("Current Index", position);
    }
}
