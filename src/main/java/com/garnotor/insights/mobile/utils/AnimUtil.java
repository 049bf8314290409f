/*
 * Holds a height-collapse animation for views inside lists; collapse runs it over the platform's
 * short animation duration and, once it ends, hides the view and hands control to an optional
 * callback.
 */
package com.garnotor.insights.mobile.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View animations shared by the list adapters.
 */
public class AnimUtil {

    public interface AnimationListener {
        void onAnimationEnd(Animation animation);
    }

    /**
     * Shrinks the view's height to 0, hides it (GONE), then calls the listener.
     */
    public static void collapse(final View view, final AnimationListener listener) {
        // Read once before the animation starts; for a 200 px view the height at interpolated time
        // 0.25 is 200 - 50 = 150, and at the end it is 0.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework that each frame changes the view's layout bounds.
                return true;
            }
        };
        animation.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout height stays at 0 after this, so code that shows the view again must
                // restore it.
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
