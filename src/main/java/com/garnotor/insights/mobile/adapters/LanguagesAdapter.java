package com.garnotor.insights.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.views.LanguageItemView;

import java.util.List;

/**
 * This adapter will provide a view for the languages in the "Languages"
 * Activity page
 */
public class LanguagesAdapter extends ArrayAdapter<String> {

    /**
     * An inflater from this adapter's own context.
     */
    private LayoutInflater inflater = null;

    /**
     * Constructor for the adapter
     * @param context
     * @param resource
     * @param objects
     */
    public LanguagesAdapter(final Context context, final int resource, final List<String> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row. The layout's root must be a
        // LanguageItemView.
        final View itemView = inflater.inflate(R.layout.list_item_language_custom_wrapper, null);

        final String item = getItem(position);

        ((LanguageItemView)itemView).init(item);

        return itemView;
    }

}
