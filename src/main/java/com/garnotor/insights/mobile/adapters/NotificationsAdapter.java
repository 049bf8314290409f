/*
 * Shows new-article notifications in a RecyclerView, binding each item's title, subtitle, relative
 * date, read state and save button to a row. The inherited editable flag switches rows between two
 * modes. In normal mode rows can be swiped and show a new or read bubble. In edit mode rows show
 * checkboxes. Checked article ids go into the shared selected set, and each change rebinds the
 * row. Saving goes through the base adapter's handleSaveArticle and updateSaveButtonState.
 */
package com.garnotor.insights.mobile.adapters;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTOItem;
import com.daimajia.swipe.SwipeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Notification adapter
 */
public class NotificationsAdapter extends AbstractFeedAdapter {

    private static final String TAG = "NotificationsAdapter";
    private static final String TIMESTAMP = "yyyy-MM-dd";

    /**
     * May be null, in which case getItemCount reports an empty list.
     */
    private BainNewArticlesResponseDTO newItems;
    private SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP, Locale.US);

    public NotificationsAdapter(BaseActivity activity, final BainNewArticlesResponseDTO items) {
        super(activity);
        this.newItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_new_article_feed, parent, false);
        return new NewArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BainNewArticlesResponseDTOItem model = newItems.get(position);
        if(holder == null || model == null) {
            Log.w(TAG, "View holder is null");
            return;
        }

        // Compared ignoring case, so "NEW" also counts as new. Any other status, including null,
        // is treated as read.
        boolean isNewArticle = "new".equalsIgnoreCase(model.getStatus());
        NewArticleViewHolder vh = (NewArticleViewHolder) holder;

        // Every toggled view is set in both branches because holders are recycled. Otherwise a
        // holder last bound in edit mode would keep its checkbox when reused in normal mode.
        if(editable) {
            vh.swipeLayout.setSwipeEnabled(false);

            vh.handle.setVisibility(View.GONE);

            vh.checkbox.setVisibility(View.VISIBLE);
            // Checked state comes from the selected ids, not from the recycled checkbox, so a tick
            // does not carry over to another row reusing this holder.
            vh.checkbox.setChecked(getSelectedIds().contains(model.getTCMID()));

            vh.bubble.setVisibility(View.GONE);
        } else {
            vh.swipeLayout.setSwipeEnabled(true);

            vh.handle.setVisibility(View.VISIBLE);

            vh.checkbox.setVisibility(View.GONE);

            vh.bubble.setVisibility(View.VISIBLE);
            int bubbleId = isNewArticle ? R.drawable.notification_new : R.drawable.notification_read;
            vh.bubble.setImageResource(bubbleId);
        }

        // Unread rows get the notification background and read rows white, in either mode.
        int backgroundColorId = isNewArticle ? R.color.notification_feed_bg : R.color.white;
        vh.swipeLayout.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorId));

        // Stored so the holder's click handlers know which article they act on.
        vh.articleTCMID = model.getTCMID();
        vh.title.setText(model.getTitle());
        vh.subTitle.setText(model.getSubtitle());
        vh.timestamp.setText(timeStampToString(model.getTimestamp()));

        updateSaveButtonState(model.getTCMID(), vh.saveButtonIcon, vh.saveButtonLabel);
    }

    @Override
    public int getItemCount() {
        return newItems == null ? 0 : newItems.size();
    }

    /**
     * Turns an epoch-millisecond string into a relative label by calendar day. Both times are
     * moved to midnight before subtracting, so an item from 23:00 yesterday viewed at 01:00 today
     * counts as one day. A delta of 0 gives "today" and 1 to 30 gives a day count. Up to 365 it
     * gives months as delta/30, so 45 days gives 1. Beyond that it gives years as delta/365, so
     * 400 days gives 1. A non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    private String timeStampToString(String timestamp) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.set(Calendar.HOUR_OF_DAY, 0);
        nowCal.set(Calendar.MINUTE, 0);
        nowCal.set(Calendar.SECOND, 0);
        nowCal.set(Calendar.MILLISECOND, 0);
        Calendar itemCal = Calendar.getInstance();
        itemCal.setTime(new Date(Long.parseLong(timestamp)));
        itemCal.set(Calendar.HOUR_OF_DAY, 0);
        itemCal.set(Calendar.MINUTE, 0);
        itemCal.set(Calendar.SECOND, 0);
        itemCal.set(Calendar.MILLISECOND, 0);

        Resources r = activity.getResources();

        long delta = TimeUnit.DAYS.convert(nowCal.getTimeInMillis()-itemCal.getTimeInMillis(), TimeUnit.MILLISECONDS);
        if(delta == 0) {
            return activity.getString(R.string.notifications_today);
        } else if(delta <= 30) {
            return r.getQuantityString(R.plurals.notifications_day_pl, (int) delta, delta);
        } else if (delta <= 365){
            return r.getQuantityString(R.plurals.notifications_month_pl, (int) delta/30, delta/30);
        } else {
            return r.getQuantityString(R.plurals.notifications_year_pl, (int) delta/365, delta/365);
        }
    }

    /**
     * An inner class, so its handlers reach the adapter's editable flag, selected set, items and
     * notify methods.
     */
    class NewArticleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.swipe_layout)
        SwipeLayout swipeLayout;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.subtitle)
        TextView subTitle;

        @BindView(R.id.timestamp)
        TextView timestamp;

        @BindView(R.id.handle)
        View handle;

        @BindView(R.id.save_button_label) @Nullable
        TextView saveButtonLabel;

        @BindView(R.id.save_button_icon) @Nullable
        ImageView saveButtonIcon;

        @BindView(R.id.checkbox) @Nullable
        CheckBox checkbox;

        @BindView(R.id.bubble) @Nullable
        ImageView bubble;

        /**
         * Set on every bind; the handlers read it to know the row's current article.
         */
        String articleTCMID;

        public NewArticleViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.surface_view)
        public void onItemClicked(View view) {
            // The position is read at click time because rows shift after removals.
            int position = getAdapterPosition();
            if(editable) {
                checkbox.toggle();
                markToClear(position);
            } else {
                // Requests a rebind of just this row, passing the article id as payload.
                notifyItemRangeChanged(position, 1, articleTCMID);
            }
        }

        @OnClick(R.id.save_button) @Optional
        public void onSaveClicked(View view) {
            handleSaveArticle(articleTCMID, saveButtonIcon, saveButtonLabel);
        }

        @OnClick(R.id.remove_button) @Optional
        public void onRemoveClicked(View view) {
            // The removal is reported to the adapter before the item leaves newItems, both at the
            // row's current position.
            int position = getAdapterPosition();
            notifyItemRemoved(position);
            newItems.remove(position);
        }

        @OnClick(R.id.checkbox) @Optional
        public void onCheckboxClicked() {
            markToClear(getAdapterPosition());
        }

        /**
         * Creates the shared selected set on first use. It then adds the article id when the
         * checkbox is checked and removes it when not, so the set follows the checkbox.
         * notifyItemChanged rebinds the row.
         */
        private void markToClear(int position) {
            if(selectedSet == null) {
                selectedSet = new HashSet<>();
            }

            if(checkbox.isChecked()) {
                selectedSet.add(articleTCMID);
            } else {
                selectedSet.remove(articleTCMID);
            }

            notifyItemChanged(position);
        }
    }
}
