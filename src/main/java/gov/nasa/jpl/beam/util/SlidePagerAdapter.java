/*
 * Pages through an array of slides and gives each page a fragment built from one slide. The
 * fragment also receives its one-based position and the slide total. setPrimaryItem tells the
 * listener and then records the shown position in the public currentPosition field.
 */
package gov.nasa.jpl.beam.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import gov.nasa.jpl.beam.SlideFragment;
import gov.nasa.jpl.beam.model.Slide;

public final class SlidePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    public interface SlideListener {
        public void onPageSelected(int position);
    }
    
    public Slide[] slides;
    private SlideListener listener;
    public int currentPosition;
    
    public SlidePagerAdapter(FragmentManager fm, Slide[] slides,
            SlideListener listener) {
        super(fm);
        this.slides = slides;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int i) {
        Slide slide = slides[i];
        int total = slides.length;
        Bundle b = new Bundle();
        
        // Index is one-based while i is zero-based: for five slides, the first page gets Index 1
        // and Total 5.
        b.putInt("Index", i + 1);
        b.putInt("Total", total);
        b.putString("Slide ID", slide.id);
        b.putString("Slide Title", slide.title);
        b.putString("Slide Description", slide.description);
        b.putString("Image ID", slide.imageId);
        b.putString("Image URL", slide.imageUrl);
        b.putString("Image Title", slide.imageTitle);
        b.putString("Image Short Teaser", slide.imageShortTeaser);
        b.putString("Image Full Caption", slide.imageFullCaption);
        b.putString("Image Credit", slide.imageCredit);
        b.putString("Link", slide.link);
        
        return SlideFragment.newInstance(b);
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The listener is called before currentPosition changes, so inside onPageSelected that
        // field still holds the previous position.
        listener.onPageSelected(position);
        currentPosition = position;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return slides.length;
    }

}
