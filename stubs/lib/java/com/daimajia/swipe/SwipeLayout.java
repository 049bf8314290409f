// Stand-in for daimajia's SwipeLayout (not served by Maven Central): a FrameLayout whose first
// child is the bottom view (e.g. save/remove buttons) and whose last child is the surface. While
// swiping is enabled, a horizontal swipe to the left past a threshold slides the surface aside and
// shows the bottom view; a swipe to the right hides it again.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOpen(false);
    }

    /**
     * Also closes the layout, so a rebound row never shows the previous item's bottom view.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        setOpen(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                View bottom = bottomView();
                float threshold = Math.max(touchSlop, bottom == null ? 0 : bottom.getWidth() / 3f);
                if (Math.abs(dx) > threshold && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    setOpen(dx < 0);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private View bottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private void setOpen(boolean open) {
        View bottom = bottomView();
        if (bottom == null) {
            return;
        }
        bottom.setVisibility(open ? VISIBLE : INVISIBLE);
        getChildAt(getChildCount() - 1).setTranslationX(open ? -bottom.getWidth() : 0);
    }
}
