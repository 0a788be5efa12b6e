/*
 * Pages through an array of images, giving each page a fragment built from that image's fields
 * under singular keys. When the pager settles on a page, setPrimaryItem tells the listener,
 * records the image and its index in public fields, and sets the activity title. The container's
 * context must be a MainActivity, or the cast throws.
 */
package gov.nasa.jpl.beam.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import gov.nasa.jpl.beam.ImageFragment;
import gov.nasa.jpl.beam.MainActivity;
import gov.nasa.jpl.beam.model.ImageItem;

public final class ImagePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    public interface PageListener {
       
        /**
         * Used when a page is changed.
         */
        public void onPageSelected(int position);
        
    }
    
    private ImageItem[] images;
    
    private PageListener listener;

    public ImageItem currentImage = null;
    public int currentIndex;
    
    public ImagePagerAdapter(FragmentManager fm, ImageItem[] images,
            PageListener listener) {
        super(fm);
        this.images = images;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int i) {
        // Page i maps directly to images[i]. Fragments are made on demand, so a page whose
        // fragment was dropped is rebuilt from the same image.
        ImageItem image = images[i];
        Bundle args = new Bundle();
        
        args.putString("Image ID", image.id);
        args.putString("Thumbnail URL", image.thumbnailUrl);
        args.putString("Browse Image URL", image.browseUrl);
        args.putString("Medium Image URL", image.mediumUrl);
        args.putString("Full Image URL", image.fullUrl);
        args.putString("Title", image.title);
        args.putString("Full Caption", image.fullCaption);
        args.putString("Short Caption", image.shortCaption);
        args.putString("Spacecraft", image.spacecraft);
        args.putString("Image Credit", image.credit);
        args.putString("Date", image.date);
        args.putString("Link", image.link);
        
        return ImageFragment.newInstance(args);
    }
    
    /*
     * Notifies the listener, remembers the image at the given position and
     * shows its title.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The listener runs before currentImage and currentIndex change, so reading those fields
        // inside onPageSelected yields the previous page. The pager may call this again for the
        // same position, and the listener fires each time.
        listener.onPageSelected(position);
        currentImage = images[position];
        currentIndex = position;
        ((MainActivity) container.getContext()).setTitle(currentImage.title);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return images.length;
    }
}
