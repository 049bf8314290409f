package com.garnotor.insights.mobile.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.R;

public class ToolbarUtil {
    /**
     * Check if the supplied activity's Toolbar is displaying
     * @param context The Activity instance
     * @return True if the Toolbar is visible, false if it's not
     */
    public static boolean isShowing(Context context) {
        // The context must be an AppCompatActivity with a support action bar set, or this throws.
        return ((AppCompatActivity) context).getSupportActionBar().isShowing();
    }

    /**
     * Display or hide the supplied activity's Toolbar
     * @param context The Activity instance
     * @param display Boolean to indicate whether the Toolbar should display
     */
    public static void displayToolbar(Context context, Boolean display) {
        // A null Boolean throws on unboxing.
        if (display) {
            ((AppCompatActivity) context).getSupportActionBar().show();
        } else {
            ((AppCompatActivity) context).getSupportActionBar().hide();
        }
    }

    public interface ToolbarActionListener {
        void onActionClick();
    }

    public static void configureBackButton(Context context, boolean showBackButton, final ToolbarActionListener listener) {
        final Toolbar toolbar = ((AppCompatActivity) context).findViewById(R.id.toolbar);

        // The back icon is shown only when a listener is supplied. Otherwise any existing icon is
        // cleared.
        if (showBackButton && listener != null) {
            // Set the back navigation button
            toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.bain_icon_arrow_back));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onActionClick();
                }
            });
        } else {
            // We can use null to clear a previously-set icon
            toolbar.setNavigationIcon(null);
        }
    }

    /*
     * Hides all TextViews in the toolbar, then shows the screen title (if given) and the secondary title view (if given)
     * @param context
     * @param screenTitleResourceId the string resource of the screen title, or 0 for none
     * @param secondaryTitleViewId the view id of the secondary title, or 0 for none
     * @param secondaryScreenTitleResourceId the string resource of the secondary title
     */
    public static void updateToolbarWithScreenTitle(Context context, int screenTitleResourceId, int secondaryTitleViewId, int secondaryScreenTitleResourceId) {
        // The context must be a BaseActivity whose layout contains R.id.toolbar.
        final Toolbar toolbar = ((BaseActivity) context).findViewById(R.id.toolbar);

        // This hides screen_title too. It is shown again only when screenTitleResourceId is
        // non-zero.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                toolbar.getChildAt(i).setVisibility(View.GONE);
            }
        }

        if (screenTitleResourceId != 0) {
            // The search layout is hidden only when a screen title replaces it.
            toolbar.findViewById(R.id.lyt_search).setVisibility(View.GONE);
            TextView headerText = toolbar.findViewById(R.id.screen_title);
            if (headerText != null) {
                headerText.setText(screenTitleResourceId);
                headerText.setVisibility(View.VISIBLE);
            }
        }

        // With 0 no secondary title is shown, and secondaryScreenTitleResourceId is ignored.
        if (secondaryTitleViewId == 0) return;

        TextView subTitle = toolbar.findViewById(secondaryTitleViewId);
        if (subTitle != null) {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(secondaryScreenTitleResourceId);
        }
    }

    public static void updateToShowOnlyNotification(Context context, Menu menu, String header, int numberOfNotifications) {
        updateWith(context, menu, header, R.id.notification_action);
        updateNotificationIcon(context, numberOfNotifications);
    }

    public static void updateToShowNotification(Context context, int numberOfNotifications) {
        updateNotificationIcon(context, numberOfNotifications);
    }

    public static void updateToShowSettingsAndNotification(Context context, Menu menu, String header, int numberOfNotifications) {
        updateWith(context, menu, header, R.id.settings_action, R.id.notification_action);
        updateNotificationIcon(context, numberOfNotifications);
    }

    public static void updateWith(Context context, Menu menu, String header, int... actionIds) {
        // Every full toolbar update first removes the back button.
        configureBackButton(context, false, null);
        hideToolbarChildrenExceptScreenTitle(context, header);
        hideActionIcons(menu, actionIds); //hide icons not in actionIds
    }

    public static void updateToScreenTitleOnly(Context context, Menu menu, String header) {
        configureBackButton(context, false, null);
        hideToolbarChildrenExceptScreenTitle(context, header);
        hideActionIcons(menu); //hide all action icons
    }


    /*
     * Hides all TextViews in the toolbar except the screen title, which is shown with the given title (or hidden if the title is null).
     * Optionally shows the view with the given id.
     * @param context
     * @param title the new title to show
     */
    private static void hideToolbarChildrenExceptScreenTitle(Context context) {
        hideToolbarChildrenExceptScreenTitle(context, null, View.NO_ID);
    }

    private static void hideToolbarChildrenExceptScreenTitle(Context context, String title) {
        hideToolbarChildrenExceptScreenTitle(context, title, View.NO_ID);
    }

    /**
     * A showID of View.NO_ID means no extra view is shown.
     */
    private static void hideToolbarChildrenExceptScreenTitle(Context context, String title, int showID) {
        final Toolbar toolbar = ((BaseActivity) context).findViewById(R.id.toolbar);

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Unlike updateToolbarWithScreenTitle, this leaves screen_title untouched here and
            // decides its visibility below.
            if (toolbar.getChildAt(i) instanceof TextView && toolbar.getChildAt(i).getId() != R.id.screen_title) {
                toolbar.getChildAt(i).setVisibility(View.GONE);
            }
        }

        // A null title hides the screen title and leaves the search layout as it was.
        if (title != null) {
            ((TextView) toolbar.findViewById(R.id.screen_title)).setText(title);
            toolbar.findViewById(R.id.screen_title).setVisibility(View.VISIBLE);
            toolbar.findViewById(R.id.lyt_search).setVisibility(View.GONE);
        } else {
            toolbar.findViewById(R.id.screen_title).setVisibility(View.GONE);
        }

        if (showID != View.NO_ID && toolbar.findViewById(showID) != null) {
            toolbar.findViewById(showID).setVisibility(View.VISIBLE);
        }

    }

    private static void hideActionIcons(Menu menu, int... ids) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            //the logic here: first hide all the icons. Then show only the ones that are in the list.
            menu.getItem(i).setVisible(false);
            // An item stays visible only if its id is listed. With no ids every item is hidden,
            // and duplicate ids change nothing.
            for (int j = 0; j < ids.length; j++) {
                if (item.getItemId() == ids[j]) {
                    menu.getItem(i).setVisible(true);
                }
            }
        }
    }

    /**
     * Hide all MenuItems not on the supplied MenuItem.
     * @param menu The current list of MenuItems
     * @param unless An optional MenuItem to show, if one is desired
     */
    private static void hideActionIcons(Menu menu, MenuItem unless) {
        // iterate over current menu items
        for (int i = 0; i < menu.size(); i++) {
            // Items are compared by reference, so only that exact MenuItem instance is kept
            // visible.
            if (unless != null && menu.getItem(i) == unless) {
                // we don't hide the MenuItem to keep
            } else {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    /**
     * Adjust the Toolbar's screen title for long labels: allow multiple lines and use a smaller font size if the label wraps
     */
    public static void adjustToolbarForLongText(Context context, final boolean isLong) {
        Toolbar toolbar = ((MainActivity) context).findViewById(R.id.toolbar);
        final TextView headerText = toolbar.findViewById(R.id.screen_title);
        if (isLong) {
            headerText.setSingleLine(false); //multiline
            headerText.post(new Runnable() {
                @Override
                public void run() {
                    // This runs after the next layout pass, when getLineCount reflects the wrapped
                    // text. Before layout the count is not yet known.
                    if (headerText.getLineCount() > 1) {
                        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.app_bar_text_reduced_text_size));
                    }
                }
            });
        } else {
            // The normal size is reset here because a reduced size set by an earlier long title
            // stays on the same TextView.
            headerText.setSingleLine(false); //multiline
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.app_bar_normal_text_size));
        }
    }

    // generate an image of number on top of a notification icon
    private static void updateNotificationIcon(Context context, int notificationCount) {
        // The context must be a MainActivity whose toolbar menu contains notification_action, or
        // the icon update fails.
        final Toolbar toolbar = ((MainActivity) context).findViewById(R.id.toolbar);
        MenuItem notificationMenuIcon = toolbar.getMenu().findItem(R.id.notification_action);

        // A count of 0 restores the plain icon. Any other value, even a negative one, is drawn as
        // a badge.
        if (notificationCount != 0) {
            int bitmapId = R.drawable.notification_copy_2, xOffset, yOffset;
            String count;
            Resources resources = context.getResources();
            yOffset = -resources.getDimensionPixelSize(R.dimen.notification_y_offset);

            // Three ranges: above 99 shows "99+" on notification_copy_5, 10 to 99 on
            // notification_copy_4, and anything below 10 on notification_copy_2. For example, 150
            // draws "99+" and 42 draws "42".
            if (notificationCount > 99) {
                bitmapId = R.drawable.notification_copy_5;
                xOffset = -resources.getDimensionPixelSize(R.dimen.notification_x_offset_hundred);
                count = "99+";
            } else if (notificationCount < 10) {
                xOffset = resources.getDimensionPixelSize(R.dimen.notification_x_offset_one);
                count = String.valueOf(notificationCount);
            } else {
                bitmapId = R.drawable.notification_copy_4;
                xOffset = -resources.getDimensionPixelSize(R.dimen.notification_x_offset_ten);
                count = String.valueOf(notificationCount);
            }
            Bitmap originalBitmap = BitmapFactory.decodeResource(resources, bitmapId);
            // decodeResource returns an immutable bitmap, and a Canvas can draw only into a
            // mutable one, so the badge is drawn on an ARGB_8888 copy.
            Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(context, R.color.bg_red));
            paint.setFakeBoldText(true);
            paint.setTextSize(resources.getDimensionPixelSize(R.dimen.notification_text_size));

            Canvas canvas = new Canvas(bitmap);
            // drawText takes the left edge of the text and its baseline, not its centre, so each
            // width class has its own x offset from the bitmap's centre. One digit uses a positive
            // shift; two digits and "99+" use negative shifts because their text is wider. The
            // negative yOffset lifts the baseline above the centre.
            canvas.drawText(count, xOffset + bitmap.getWidth() / 2, yOffset + bitmap.getHeight() / 2, paint);

            notificationMenuIcon.setIcon(new BitmapDrawable(resources, bitmap));
        } else {
            notificationMenuIcon.setIcon(R.drawable.notification);
        }
    }

}
