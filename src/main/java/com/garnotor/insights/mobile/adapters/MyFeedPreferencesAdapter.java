/*
 * Shows each preference string as a row with its title and a follow toggle button. Each button is
 * initialised with the item, the containing fragment and the industry flag, so following is
 * handled inside FollowToggleButton.
 */
package com.garnotor.insights.mobile.adapters;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.views.FollowToggleButton;

import java.util.List;

public class MyFeedPreferencesAdapter extends ArrayAdapter<String> {

    /* Class data */
    private List<String> objects;
    /**
     * Set once at construction and passed unchanged to every row's FollowToggleButton.init.
     */
    private boolean isIndustry;

    private Fragment containingFragment;

    /**
     * Constructor for the adapter
     * @param context
     * @param resource
     * @param objects
     */
    public MyFeedPreferencesAdapter(final Context context, final int resource, final List<String> objects, final Fragment containingFragment, final boolean isIndustry) {
        super(context, resource, objects);
        // The same list is given to the superclass, so getCount and getView read the list
        // ArrayAdapter also holds.
        this.objects = objects;
        this.containingFragment = containingFragment;
        this.isIndustry = isIndustry;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // initialize view from xml view
        String item = objects.get(position);
        // Inflated without a parent and without reusing convertView, so each call builds a new
        // row.
        View itemView = inflater.inflate(R.layout.list_item_my_feed_preferences, null);

        // The layout must contain preference_title and follow_button, as a TextView and a
        // FollowToggleButton.
        TextView title = itemView.findViewById(R.id.preference_title);
        title.setText(item);

        // initialize follow button
        FollowToggleButton button = itemView.findViewById(R.id.follow_button);

        button.init(item, containingFragment, this.isIndustry);

        return itemView;
    }

}
