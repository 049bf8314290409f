/*
 * Shows one image file full screen in a zoomable view loaded by Picasso. It reports through
 * OnZoomListener whether swiping should be allowed, based on the current zoom: swiping stays on
 * only near the unzoomed scale, and is re-enabled whenever a configuration change resets the zoom.
 * Taps that reach updateToolbar toggle the toolbar. init must be called to receive swipe updates.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.views.TouchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class FullsizeImageFragment extends Fragment implements TouchImageView.OnMotionListener {

    private static final String IMAGE_FILE = "image_file";
    /**
     * Together with MAX_SCALE_FOR_SWIPE, this bounds the zoom range, inclusive at both ends, in
     * which swiping stays allowed.
     */
    private static final float MIN_SCALE_FOR_SWIPE = 1.0f;
    private static final float MAX_SCALE_FOR_SWIPE = 1.1f;

    private OnZoomListener zoomListener;
    private TouchImageView touchImageView;

    public interface OnZoomListener {
        void enableSwiping(boolean enableSwiping);
    }

    public FullsizeImageFragment() {
        // Empty public constructor
    }

    public static FullsizeImageFragment newInstance(File imageFile) {
        FullsizeImageFragment fragment = new FullsizeImageFragment();
        // Store the image file in a Bundle, which is tied to the Fragment
        Bundle arguments = new Bundle();
        // A File is Serializable, so it can travel in the arguments bundle and be read back in
        // onCreateView.
        arguments.putSerializable(IMAGE_FILE, imageFile);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Until this is called, scale changes are handled but nobody is told about them.
     */
    public void init(OnZoomListener listener) {
        zoomListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        touchImageView = (TouchImageView) inflater.inflate(R.layout.fragment_fullsize_image, container, false);
        File imageFile = (File) getArguments().getSerializable(IMAGE_FILE);
        Picasso.get()
                .load(imageFile)
                .into(touchImageView);
        // Limits zoom to four times the image's base scale.
        touchImageView.setMaxZoom(4f);
        return touchImageView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root is the TouchImageView itself, so the fragment listens to its scale
        // changes.
        if (getView() != null && getView() instanceof TouchImageView) {
            ((TouchImageView) getView()).setOnScaleListener(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation the zoom goes back to its base scale, which lies inside the swipe
        // range, so swiping is switched back on.
        touchImageView.resetScale();
        if (zoomListener != null) {
            zoomListener.enableSwiping(true);
        }
    }

    @Override
    public void handleScale(float scale) {
        // Example: scale 1.05 enables swiping, 1.5 disables it, and 0.9 disables it as well, since
        // it is below the lower bound.
        boolean swipingEnabled = MIN_SCALE_FOR_SWIPE <= scale && scale <= MAX_SCALE_FOR_SWIPE;
        if (zoomListener != null) {
            zoomListener.enableSwiping(swipingEnabled);
        }
    }

    @Override
    public void updateToolbar() {
        // Toggles the toolbar: hides it when showing and shows it when hidden.
        boolean shown = ToolbarUtil.isShowing(getActivity());
        ToolbarUtil.displayToolbar(getActivity(), !shown);
    }

}
