/*
 * A centered horizontal row that accepts topic buttons only while they fit the screen width less a
 * fixed margin. init records the screen width and must run first. addTopic measures the row and
 * the new button, then either appends the button with its margins or refuses it and leaves the row
 * unchanged.
 */
package com.garnotor.insights.mobile.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class HorizontalTopicsRow extends LinearLayout{

    private static final int MARGIN_BETWEEN_PREFS = 26;
    private static final int SCREEN_WIDTH_MARGIN = 115;
    private int screenWidth = -1;
    private View parent;

    public HorizontalTopicsRow(Context context) {
        super(context);
    }

    public HorizontalTopicsRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalTopicsRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(View parent) {
        this.parent = parent;
        setGravity(Gravity.CENTER);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Width in pixels from the default display. Until init runs it stays -1, so addTopic
        // rejects every topic.
        screenWidth = size.x;

    }

    public boolean addTopic(String topic) {
        View topicView = buildTopicView(topic);
        // Both are measured unconstrained so their widths reflect content. With a 1080 pixel
        // screen the limit is 965, so a 700 wide row takes a 250 wide topic but not a 300 wide
        // one.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        topicView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int totalWidth = getMeasuredWidth() + topicView.getMeasuredWidth();
        if (totalWidth <= screenWidth - SCREEN_WIDTH_MARGIN) {
            addView(topicView);
            setChildMargin(topicView);
            return true;
        }
        return false;
    }

    private View buildTopicView(String topic) {
        PreferenceToggleButton button = new PreferenceToggleButton(getContext());
        button.init(topic, parent);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceToggleButton button = (PreferenceToggleButton) v;
                // Each click toggles the button that was tapped.
                button.prefToggle();
            }
        });
        return button;
    }

    private void setChildMargin(View topicView) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The first topic in the row gets no left margin; later ones are spaced 26 pixels apart,
        // with 13 above and below.
        int margin = getChildCount() == 1 ? 0 : MARGIN_BETWEEN_PREFS;
        params.setMargins(margin,13,0,13);
        topicView.setLayoutParams(params);
    }

}
