/*
 * Binds each Category to a list_row view for list screens. Each row shows the title, the
 * description and the phone image, loaded through the shared VolleySingleton loader.
 */
package gov.nasa.jpl.beam.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import gov.nasa.jpl.beam.R;
import gov.nasa.jpl.beam.model.Category;

import java.util.ArrayList;

/**
 * One list row per category: its phone image, title and description.
 */
public final class SectionAdapter extends ArrayAdapter<Category> {

    public SectionAdapter(Context context, ArrayList<Category> categories) {
        // rowTitle is named as the text view ArrayAdapter fills, so super.getView can create or
        // reuse the row. getView then overwrites that text with the title.
        super(context, R.layout.list_row, R.id.rowTitle, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        Category category = getItem(position);
        ((TextView) row.findViewById(R.id.rowTitle)).setText(category.title);
        ((TextView) row.findViewById(R.id.rowDescription)).setText(category.description);
        ((NetworkImageView) row.findViewById(R.id.rowImage)).setImageUrl(category.imagePhoneUrl, VolleySingleton.getInstance().imageLoader);
        return row;
    }
}
