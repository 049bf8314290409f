/*
 * Shows search strings as a list with one text row per item, inflating a new list_item_search row
 * on each call.
 */
package com.garnotor.insights.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnotor.insights.mobile.R;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<String> {

    private List<String> objects;

    public SearchAdapter(final Context context, final int resource, final List<String> objects) {
        super(context, resource, objects);
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        String item = objects.get(position);
        View itemView = inflater.inflate(R.layout.list_item_search, null);

        // The row layout must contain a TextView with id searchItem, or setText fails on a null
        // view.
        TextView search = itemView.findViewById(R.id.searchItem);
        search.setText(item);

        return itemView;
    }

}
