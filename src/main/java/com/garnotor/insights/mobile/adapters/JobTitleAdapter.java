/*
 * Shows job title strings as toggle buttons. A click asks the containing fragment to unselect
 * items, then marks the clicked button selected.
 */
package com.garnotor.insights.mobile.adapters;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.infterfaces.SelectingItemsAdapterListener;
import com.garnotor.insights.mobile.views.JobTitleToggleButton;

import java.util.List;

public class JobTitleAdapter extends ArrayAdapter<String> {

    private List<String> titles;

    /**
     * Must implement SelectingItemsAdapterListener. The cast happens only on a click, so a
     * fragment without it fails with a ClassCastException then, not at construction.
     */
    private Fragment containingFragment;

    public JobTitleAdapter(final Context context, final int resource, final List<String> objects, final Fragment containingFragment) {
        super(context, resource, objects);
        this.titles = objects;
        this.containingFragment = containingFragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be a JobTitleToggleButton because it is cast to one below. A new
        // view is inflated on each call.
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_bain_info_custom_wrapper, null);

        final String item = getItem(position);
        ((JobTitleToggleButton) itemView).init(item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectingItemsAdapterListener) containingFragment).unselectItems(false);
                ((JobTitleToggleButton) itemView).setIsSelectedState(true);
            }
        });

        return itemView;
    }
}
