/*
 * Fills a TextView with an article's capabilities and industries as one comma-separated list and
 * turns a tap on it into navigation. The touch listener maps the tap to a character offset,
 * getTopicClicked cuts the surrounding topic out of the text, and the hosting MainActivity
 * switches to a TopicFragment for it.
 */
package com.garnotor.insights.mobile.utils;

import android.content.Context;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.fragments.TopicFragment;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;

public class ContentUtil {

    private ContentUtil() {

    }

    /**
     * Does nothing for a null item or one with no topics; context must be a MainActivity, because
     * the tap handler casts it.
     */
    public static void setUpTopicView(final Context context, final TextView topicTextView, BainIndexDTOArticlesItem item) {
        if (item == null) {
            return;
        }

        String itemString = "";

        //populate the topics section
        if (item.getCapabilities().size() > 0 || item.getIndustries().size() > 0) {

            for (String capability : item.getCapabilities()) {
                itemString = itemString + capability + ", ";
            }
            for (String industry : item.getIndustries()) {
                itemString = itemString + industry + ", ";
            }

            if (itemString.length() > 0) {
                // Drops the ", " added after the last topic, e.g. "A, B, " becomes "A, B".
                itemString = itemString.substring(0, itemString.length() - 2);
            }

            topicTextView.setText(itemString);

            topicTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        TextView widget = (TextView) v;
                        Object text = widget.getText();

                        Layout layout = widget.getLayout();
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        if (layout != null) {
                            int line = layout.getLineForVertical(y);
                            int offset = layout.getOffsetForHorizontal(line, x);

                            // A tap beyond the end of the text maps to an offset equal to its
                            // length and is ignored.
                            if (offset < topicTextView.getText().length()) {
                                try {
                                    String topic = getTopicClicked(widget.getText().toString(), offset);
                                    MainActivity activity = (MainActivity) context;
                                    activity.switchFragment(TopicFragment.newInstance(topic), "topicFragment");

                                } catch (StringIndexOutOfBoundsException ex) {
                                    Toast.makeText(context, "Failed to load topic screen. Please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    // Returns true for every event, so the view consumes all touches.
                    return true;
                }
            });
        }
    }

    /**
     * Expands from the offset to the enclosing commas. In "A, Bc, D" a tap at offset 4 gives end 5
     * and start 1; the two increments skip the comma and the space, giving substring(3,5) = "Bc".
     * For the first topic start runs to -1 and the single increment gives 0. A tap on a comma
     * makes start exceed end, and the caller turns the resulting exception into a toast.
     */
    private static String getTopicClicked(String text, int offset) throws StringIndexOutOfBoundsException {
        int start = offset, end = offset;

        while (end < text.length() && (text.charAt(end) != ',')) {
            end++;
        }
        while (start >= 0 && (text.charAt(start) != ',')) {
            start--;
        }
        if (start > 0)
            start++;

        start++;

        return text.substring(start, end);
    }
}
