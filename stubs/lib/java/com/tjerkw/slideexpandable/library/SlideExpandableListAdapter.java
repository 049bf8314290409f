// Stand-in for tjerkw's SlideExpandableListAdapter (not served by Maven Central): finds a row's
// toggle and expandable views by id. The toggle is looked up outside the expandable view, whose
// children may reuse the toggle's id.
package com.tjerkw.slideexpandable.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

    private final int toggleButtonId;
    private final int expandableViewId;

    public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
        super(wrapped);
        this.toggleButtonId = toggleButtonId;
        this.expandableViewId = expandableViewId;
    }

    @Override
    protected View getExpandToggleButton(View row) {
        return findOutside(row, toggleButtonId, getExpandableView(row));
    }

    @Override
    protected View getExpandableView(View row) {
        return row.findViewById(expandableViewId);
    }

    private static View findOutside(View view, int id, View skipped) {
        if (view == skipped) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findOutside(group.getChildAt(i), id, skipped);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
