/*
 * Pages through news items, making each page's fragment from BundleFactory.newsToBundle.
 * setPrimaryItem only records the shown page in the public currentPage field. The stored listener
 * is never called by this adapter.
 */
package gov.nasa.jpl.beam.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import gov.nasa.jpl.beam.NewsFragment;
import gov.nasa.jpl.beam.model.NewsItem;

public final class NewsPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    public interface NewsListener {

    }
    
    private NewsItem[] newsItems;
    
    private NewsListener listener;
    
    public int currentPage;
    
    public NewsPagerAdapter(FragmentManager fm, NewsItem[] newsItems,
            NewsListener listener) {
        super(fm);
        this.listener = listener;
        this.newsItems = newsItems;
    }
    
    @Override
    public Fragment getItem(int i) {
        // Every fragment gets the bundle defaults from newsToBundle: unmeasured flags and limits
        // of -1.
        NewsItem news = this.newsItems[i];
        Bundle args = BundleFactory.newsToBundle(news);
        return NewsFragment.newInstance(args);
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentPage = position;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return newsItems.length;
    }

}
