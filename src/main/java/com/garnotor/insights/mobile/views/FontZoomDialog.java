/*
 * A bottom-anchored dialog with minus and plus buttons that step a WebView's text zoom, and a seek
 * bar that passes a brightness value to a caller-supplied BrightnessListener. init must run once
 * after construction: it sets the layout, binds the views, reads the WebView's current zoom and
 * wires the seek bar. The click handlers then change the zoom and report each change to analytics,
 * and updateButtonUI greys out a button once its limit is reached.
 */
package com.garnotor.insights.mobile.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.AnalyticsUtil;

public class FontZoomDialog extends Dialog{

    /**
     * Zoom values are percentages, as WebSettings text zoom uses them; each press moves by 20
     * within 40 to 140.
     */
    private static final int CHANGE_FONT_ZOOM_AMOUNT = 20;
    private static final int MIN_FONT_ZOOM = 40;
    private static final int MAX_FONT_ZOOM = 140;

    @BindView(R.id.text_minus)
    ImageView textMinus;
    @BindView(R.id.text_plus)
    ImageView textPlus;
    @BindView(R.id.brightness_seekbar)
    SeekBar seekBar;

    private int currentFontZoom = 100;
    private WebView webView;
    /**
     * Kept separately from Dialog's own context because updateButtonUI and the analytics calls
     * read this field, which is null until init sets it.
     */
    private Context context = null;


    public FontZoomDialog(@NonNull Context context) {
        super(context);
    }

    public FontZoomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FontZoomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void init(Context context, WebView webView, BrightnessListener brightnessListener) {
        this.context = context;
        this.webView = webView;
        setContentView(R.layout.dialog_font_zoom);
        // Must follow setContentView, since the binding searches the window's decor view for the
        // button and seek bar ids.
        ButterKnife.bind(this);
        currentFontZoom = webView.getSettings().getTextZoom();
        updateButtonUI();

        seekBar.setMax(100);
        // Brightness from 0 to 1 maps to progress 0 to 100, truncated: 0.555 gives 55. The
        // progress is set before the listener is attached, so this initial value does not call
        // updateBrightness.
        seekBar.setProgress((int) (brightnessListener.getBrightness() * 100));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Converts back to the 0 to 1 range; for example, progress 40 gives 0.4f.
                brightnessListener.updateBrightness(context, (float)i / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //force dialog to the bottom of the screen
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @OnClick(R.id.text_minus)
    void onDecreseFontSize(){
        // The bound is checked before stepping, so from the default 100 the presses go 80, 60, 40,
        // and the next press changes nothing.
        if (currentFontZoom > MIN_FONT_ZOOM){
            currentFontZoom -= CHANGE_FONT_ZOOM_AMOUNT;
            webView.getSettings().setTextZoom(currentFontZoom);
            AnalyticsUtil.trackFontSizeChanges(context, currentFontZoom);
        }

        updateButtonUI();
    }

    @OnClick(R.id.text_plus)
    void onIncreaseFontSize(){
        if (currentFontZoom < MAX_FONT_ZOOM){
            currentFontZoom += CHANGE_FONT_ZOOM_AMOUNT;
            webView.getSettings().setTextZoom(currentFontZoom);
            AnalyticsUtil.trackFontSizeChanges(context, currentFontZoom);
        }

        updateButtonUI();
    }

    /**
     * Resets both icons to red, then greys whichever side sits at or past its limit.
     */
    private void updateButtonUI(){
        textMinus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minus_red));
        textPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.plus_red));

        if (currentFontZoom <= MIN_FONT_ZOOM){
            textMinus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minus_grey));
        }

        if (currentFontZoom >= MAX_FONT_ZOOM){
            textPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.plus_grey));
        }
    }



    public interface BrightnessListener{
        void updateBrightness(Context context, float brightness);
        float getBrightness();
    }

}
