/*
 * One news item split into text columns. After layout it measures the pager once per orientation
 * and stores the column character budgets in its own arguments under orientation-suffixed keys. It
 * then builds a TextPagerAdapter from those arguments. The same bundle lives on, so the measures
 * are reused on later visits and rotations.
 */
package gov.nasa.jpl.beam;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.nasa.jpl.beam.util.TextPagerAdapter;

/**
 * One news item laid out in text columns, two a page in portrait and three in landscape. The page
 * is measured once per orientation, and the measures are kept in the arguments for
 * TextPagerAdapter.
 */
public final class NewsFragment extends Fragment implements TextPagerAdapter.TextListener {

    public static NewsFragment newInstance(Bundle bundle) {
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager layout is shared with the other paging screens.
        View rootView = inflater.inflate(R.layout.pager_fragment, container, false);
        // As a page of the news collection, the collection keeps its own title.
        if (getParentFragment() == null) {
            getActivity().setTitle(getArguments().getString("Title"));
        }
        final ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        // Posted, so the page has its laid-out size when it is measured.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Left before it ran: the screen is gone, and there is nothing to measure.
                if (!isAdded()) {
                    return;
                }
                measure(viewPager);
                // The adapter is built only after measure, so the limits for the current
                // orientation are already in the arguments.
                viewPager.setAdapter(new TextPagerAdapter(getChildFragmentManager(), getArguments(), NewsFragment.this));
            }
        });
        return rootView;
    }

    /**
     * The limits are budgets in character cells, lines times characters per line, as
     * TextPagerAdapter's fitText counts them. The first column of the first page loses the lines
     * its thumbnail takes.
     */
    private void measure(View page) {
        // Changes go into the live arguments bundle, not a copy, so they persist with the screen.
        Bundle args = getArguments();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String orientation = landscape ? "Landscape" : "Portrait";
        // Written on every call, even when measuring is skipped, so the adapter reads the keys for
        // the current orientation.
        args.putString("Orientation", orientation);
        // The 16 sp default applies only when no size was set before, so an existing size is kept.
        if (!args.containsKey("Text Size")) {
            args.putInt("Text Size", 16);
        }
        // Once this flag is set, later calls keep the stored measures for that orientation.
        if (args.getBoolean("Has " + orientation + " Been Measured")) {
            return;
        }
        Paint paint = new Paint();
        // The text size is converted from sp to pixels so it matches the pixel sizes of the view.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, args.getInt("Text Size"), getResources().getDisplayMetrics()));
        // The average width of the 26 lowercase letters is used as one character cell.
        float characterWidth = paint.measureText("abcdefghijklmnopqrstuvwxyz") / 26;
        float lineHeight = paint.getFontSpacing();
        // Example: a 1080 px wide pager in portrait gives 540 px a column; at 9 px a character
        // that is 60 characters per line.
        int charactersPerLine = (int) (page.getWidth() / (landscape ? 3 : 2) / characterWidth);
        // Example: 1600 px high at 40 px a line gives 40 lines, so the full limit is 40 × 60 =
        // 2400.
        int lines = (int) (page.getHeight() / lineHeight);
        // Rounded up so a partly covered line counts as taken: a 200 px thumbnail at 40 px lines
        // takes 5, leaving (40 − 5) × 60 = 2100 for the first column.
        int thumbnailLines = (int) Math.ceil(getResources().getDimension(R.dimen.news_thumbnail_height) / lineHeight);
        args.putInt("Characters Per Line - " + orientation, charactersPerLine);
        args.putInt("Full Column Text Limit - " + orientation, lines * charactersPerLine);
        args.putInt("First Column Text Limit - " + orientation, (lines - thumbnailLines) * charactersPerLine);
        args.putBoolean("Has " + orientation + " Been Measured", true);
    }

    @Override
    public final void onPageSelected(int position) {
        // Every page is built from the same arguments, so nothing changes with the page.
    }
}
