// Stand-in for tjerkw's SlideExpandableListView adapter (not served by Maven Central; the app uses
// a variant with a SecondaryOptionListener). Wraps a ListAdapter: clicking a row's toggle view
// shows or hides that row's expandable view (VISIBLE/GONE), one row open at a time; clicking a
// child of the open expandable view closes it. The listener hears each opening (with the toggle
// view) and each collapse (with the toggle view and true, or with the clicked child and false).
// Rows whose expandable view is an empty ViewGroup have nothing to expand and are left alone.
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbstractSlideExpandableListAdapter implements ListAdapter {

    public interface SecondaryOptionListener {
        void opening(View itemView);

        void collapsing(View itemView, boolean isFromAdapterClick);
    }

    private final ListAdapter wrapped;
    private SecondaryOptionListener secondaryOptionListener;
    private int openPosition = -1;
    private View openToggle;
    private View openExpandable;

    protected AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * The view inside a row that opens and closes it, or null.
     */
    protected abstract View getExpandToggleButton(View row);

    /**
     * The view inside a row that is shown when the row is open, or null.
     */
    protected abstract View getExpandableView(View row);

    public void setSecondaryOptionListener(SecondaryOptionListener listener) {
        secondaryOptionListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = wrapped.getView(position, convertView, parent);
        final View expandable = getExpandableView(row);
        final View toggle = expandable == null ? null : getExpandToggleButton(row);
        if (toggle == null || (expandable instanceof ViewGroup && ((ViewGroup) expandable).getChildCount() == 0)) {
            return row;
        }

        boolean open = position == openPosition;
        expandable.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            openToggle = toggle;
            openExpandable = expandable;
        }
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasOpen = position == openPosition;
                collapseOpenRow(openToggle, true);
                if (!wasOpen) {
                    openPosition = position;
                    openToggle = toggle;
                    openExpandable = expandable;
                    expandable.setVisibility(View.VISIBLE);
                    if (secondaryOptionListener != null) {
                        secondaryOptionListener.opening(toggle);
                    }
                }
            }
        });
        if (expandable instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) expandable;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collapseOpenRow(v, false);
                    }
                });
            }
        }
        return row;
    }

    private void collapseOpenRow(View cause, boolean isFromAdapterClick) {
        if (openExpandable == null) {
            return;
        }
        openExpandable.setVisibility(View.GONE);
        openPosition = -1;
        openToggle = null;
        openExpandable = null;
        if (secondaryOptionListener != null) {
            secondaryOptionListener.collapsing(cause, isFromAdapterClick);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
