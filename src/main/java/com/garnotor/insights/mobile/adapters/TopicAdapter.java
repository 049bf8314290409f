/*
 * Shows a topic's article list in a RecyclerView, with a follow-button header row at adapter
 * position 0 and one article row per list entry after it. getItemViewType picks the row type and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder either fills an article row
 * from the list at position minus one or passes the topic and listener to the header holder.
 * Tapping an article's title or image opens its detail fragment through the activity held in a
 * static field. animateFollowButton refreshes the header by rebinding row 0.
 */
package com.garnotor.insights.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.fragments.ArticleDetailFragment;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.utils.ArticleContentManager;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BainIndexDTOArticlesItem> dataSet;
    /**
     * Static so that the static holders and showArticleDetails can reach it; each new adapter
     * replaces the value for every instance.
     */
    private static BaseActivity activity;
    FollowButtonListener followButtonListener;
    String topic;


    private static final int  TYPE_FOLLOW_BUTTON = 1;
    private static final int  TYPE_TOPIC = 2;

    public TopicAdapter(List<BainIndexDTOArticlesItem> myDataSet, BaseActivity activity, FollowButtonListener followButtonListener, String topic) {
        dataSet = myDataSet;
        TopicAdapter.activity = activity;
        this.followButtonListener = followButtonListener;
        this.topic = topic;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        if (viewType == TYPE_TOPIC) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_topic, parent, false);
            return new TopicViewHolder(v);
        }else if(viewType == TYPE_FOLLOW_BUTTON){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_topic_header, parent, false);
            return new FollowButtonViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {

        if (genericHolder instanceof TopicViewHolder) {

            // minus 1 from the position as the header button row takes index 0
            position = position -1;
            TopicViewHolder holder = (TopicViewHolder) genericHolder;
            holder.articleTCMID = dataSet.get(position).getTCMID();
            setArticleIndicators(position, holder);
            formatHeaderAndSubHeaderText(position, holder);

            // An image loads only when the featured home image is non-null, non-empty and not the
            // literal "NONE"; otherwise the container is hidden. Visibility is set in both
            // branches because recycled holders may still show a previous article's image.
            if ((dataSet.get(position).getFeaturedHomeImage() != null) && (dataSet.get(position).getFeaturedHomeImage().length() > 0) && !dataSet.get(position).getFeaturedHomeImage().contentEquals("NONE")) {
                Picasso.get().load(dataSet.get(position).getFeaturedHomeImage()).into(holder.feedItemImage);
                holder.lytImageContainer.setVisibility(View.VISIBLE);
            } else {
                holder.lytImageContainer.setVisibility(View.GONE);
            }

        }else if(genericHolder instanceof FollowButtonViewHolder) {
            FollowButtonViewHolder holder = (FollowButtonViewHolder) genericHolder;
            holder.init(topic, followButtonListener);
        }
    }

    /**
     * A content type of "VIDEO" shows only the video badge and "INFOGRAPHIC" shows only the
     * infographic badge. Any other value, or null, hides both. Both badges are set on every bind
     * because recycled holders keep their old visibility.
     */
    private void setArticleIndicators(int position, TopicViewHolder holder) {

        if ("VIDEO".equals(dataSet.get(position).getContentType())) {
            holder.videoIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.videoIndicator.setVisibility(View.GONE);
        }

        if ("INFOGRAPHIC".equals(dataSet.get(position).getContentType())) {
            holder.infoGraphicsIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.infoGraphicsIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * The list item's title and sub-header must be non-null, since both are trimmed before
     * display.
     */
    private void formatHeaderAndSubHeaderText(int position, TopicViewHolder holder) {
        TextView titleView = holder.title;
        TextView subtitleView = holder.subTitle;
        titleView.setMaxLines(3);
        subtitleView.setMaxLines(2);
        titleView.setText(dataSet.get(position).getTitle().trim());
        subtitleView.setText(dataSet.get(position).getSubHeader().trim());
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 articles, getItemCount is 4. Position 0 maps to the header type, and positions 1
        // to 3 map to articles at list indices 0 to 2.
        if(isPositionHeader (position))
            return TYPE_FOLLOW_BUTTON;
        else
            return TYPE_TOPIC;
    }

    @Override
    public int getItemCount() {
        // Adding one for Topic Header Row
        return dataSet.size() +1;
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class TopicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title) public TextView title;
        @BindView(R.id.subtitle) TextView subTitle;
        @BindView(R.id.feedImage) ImageView feedItemImage;
        @BindView(R.id.infographicIndicator) ImageView infoGraphicsIndicator;
        @BindView(R.id.feedVideoIndicator) ImageView videoIndicator;
        @BindView(R.id.lyt_image_content) View lytImageContainer;

        /**
         * Set on each bind, so a click opens the article this recycled holder currently shows
         * rather than the one it was created for.
         */
        String articleTCMID;

        public TopicViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ButterKnife.bind(this, itemLayoutView);
        }

        @Optional
        @OnClick({R.id.title,R.id.lyt_image_content})
        public void onItemClicked(final View view) {
            showArticleDetails(view.getContext(), articleTCMID);
        }
    }

    /**
     * Opens the detail fragment when the device is connected or the article is stored locally.
     * Only when both checks fail does it show a short toast instead.
     */
    private static void showArticleDetails(Context context, String articleId) {
        ArticleContentManager articleContentManager = new ArticleContentManager (context);

        // without a connection only articles stored locally can be opened
        if (!NetworkUtils.isUserConnected (context)  && !articleContentManager.hasArticleLocally (articleId)) {
            Toast.makeText(context, R.string.no_connection_article_detail_toast, Toast.LENGTH_SHORT).show();
        } else {
            activity.switchFragment(ArticleDetailFragment.newInstance(articleId), ArticleDetailFragment.TAG);
        }
    }

    public static class FollowButtonViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.follow_button) Button followButton;
        public FollowButtonViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        String topic;
        FollowButtonListener listener;
        /**
         * Once set, init no longer hides the button on later binds, although the listener's init
         * still runs each time.
         */
        boolean initialized = false;

        /**
         * Called on every header bind. It hides the button the first time the topic is found to be
         * followed, then lets the listener configure the button.
         */
        public void init(String topic, FollowButtonListener listener) {
            this.topic = topic;
            this.listener = listener;
            if(UserPreferencesUtil.isFollowing(activity, topic) && !initialized){
                followButton.setVisibility(View.GONE);
                initialized = true;
            }
            listener.init(followButton);
        }

        /**
         * The button becomes invisible rather than gone, so the header keeps its height while the
         * listener handles the tap. A null listener only skips the callback.
         */
        @OnClick(R.id.follow_button)
        void onClick() {
            followButton.setVisibility(View.INVISIBLE);
            if(listener != null)
                listener.followButtonClick();
        }
    }

    public interface FollowButtonListener{
        void followButtonClick();
        void init(Button followButton);
    }

    /**
     * Rebinding position 0 reruns onBindViewHolder for the header, which calls init on the holder
     * and the listener again.
     */
    public void animateFollowButton(){
        notifyItemChanged(0);
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }
}
