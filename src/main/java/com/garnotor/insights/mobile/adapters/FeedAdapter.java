/*
 * Supplies a RecyclerView with article rows for several feed types and decides per feed whether
 * position 0 shows a hero header or a pager of featured articles. The constructor copies the
 * incoming list. For the insights feed it moves flagged articles into dataSetFeatured; for the
 * for-you feed it takes the first article as the hero. getItemCount and getItemViewType then
 * reserve position 0 for that extra item, and bindUpArticleViewHolder shifts positions back by one
 * to index dataSet. Three inner holders handle opening, saving, sharing, removing and selecting
 * articles, using the inflater, activity, editable flag and selectedSet inherited from
 * AbstractFeedAdapter.
 */
package com.garnotor.insights.mobile.adapters;

import android.app.FragmentManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.utils.AnimUtil;
import com.garnotor.insights.mobile.utils.ContentUtil;
import com.garnotor.insights.mobile.views.ShareSheetDialog;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FeedAdapter extends AbstractFeedAdapter {

    private static final String TAG = FeedAdapter.class.getSimpleName();

    /**
     * View types returned by getItemViewType. Only position 0 can be a header or featured item;
     * all other positions are articles.
     */
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FEATURED = 2;

    /**
     * The adapter's own copy of the articles, null when the constructor got null. Featured items
     * are removed from it, and so is the hero when there is more than one article.
     */
    private List<BainIndexDTOArticlesItem> dataSet = null;
    /**
     * Featured articles for the insights pager; null for other feed types or when no list was
     * given.
     */
    private List<BainIndexDTOArticlesItem> dataSetFeatured = null;
    /**
     * Holds at most the single hero article of the for-you feed; null for other feeds or an empty
     * list.
     */
    private List<BainIndexDTOArticlesItem> dataSetHero = null;

    private FeedType feedType;

    public FeedAdapter(List<BainIndexDTOArticlesItem> dataSet, BaseActivity activity, FeedType feedType) {
        super(activity);
        if (dataSet != null) {
            this.dataSet = new ArrayList<>(dataSet);
        }
        this.feedType = feedType;

        if (feedType == FeedType.INSIGHTS && this.dataSet != null) {
            retrieveFeaturedArticles(this.dataSet);
        }
        if (feedType ==FeedType.FOR_YOU && this.dataSet != null) {
            retrieveHeroArticle(this.dataSet);
        }
    }

    /**
     * Scans articles in order and moves each one whose mobile-feature flag is set into
     * dataSetFeatured until the resource limit is reached. Removal goes through the iterator, so
     * the scan stays valid. Example: with a limit of 3 and flagged articles at indexes 1, 4, 6 and
     * 9, the first three move and the one at 9 stays in the feed.
     */
    private void retrieveFeaturedArticles(List<BainIndexDTOArticlesItem> dataSet) {
        int maxFeaturedArticles = activity.getResources().getInteger(R.integer.max_featured_articles);
        dataSetFeatured = new ArrayList<>();
        Iterator<BainIndexDTOArticlesItem> iterator = dataSet.listIterator();
        while (iterator.hasNext() && dataSetFeatured.size() < maxFeaturedArticles) {
            BainIndexDTOArticlesItem article = iterator.next();
            if (article.getMobileFeature()) {
                dataSetFeatured.add(article);
                iterator.remove();
            }
        }
    }

    /**
     * The first article becomes the hero. It is removed from dataSet only when others remain; with
     * a single article it stays, and getItemCount then counts the hero alone. On an empty list
     * dataSetHero stays null, and the item count is then 0, so the header is never bound.
     */
    private void retrieveHeroArticle(List<BainIndexDTOArticlesItem> dataSet) {
        if(dataSet.isEmpty()) {
            return;
        }
        dataSetHero = new ArrayList<>();
        dataSetHero.add(dataSet.get(0));
        if(dataSet.size()>1){
            dataSet.remove(0);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType){

            case TYPE_ARTICLE:
                View articleView = inflater.inflate(getRowLayout(), parent, false);
                return new ArticleViewHolder(articleView);

            case TYPE_HEADER:
                View heroView = inflater.inflate(R.layout.header_for_you_feed, parent, false);
                return new HeaderViewHolder(heroView);

            case TYPE_FEATURED:
                View featuredView = inflater.inflate(R.layout.viewpager_featured_articles, parent, false);
                return new FeaturedArticlesViewHolder(featuredView);

            // Any view type other than the three constants gets no holder.
            default:
                return null;
        }
    }

    /**
     * Picks the row layout from the feed type. The saved feed has its own layout, while the
     * insights, none and for-you feeds share one. A type not listed leaves 0.
     */
    @LayoutRes
    private int getRowLayout() {
        int adapterRowLayout = 0;
        switch (feedType) {
            case INSIGHTS:
            case NONE:
            case FOR_YOU:
                adapterRowLayout = R.layout.list_item_insights_feed;
                break;
            case SAVED:
                adapterRowLayout = R.layout.list_item_saved_feed;
        }
        return adapterRowLayout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder != null && holder instanceof ArticleViewHolder) {

            // Article rows are bound for the saved and insights feeds. For the for-you feed they
            // are bound only once the hero has left dataSet. The check compares references, so it
            // is false exactly when the first remaining article is the hero object itself.
            if ((this.feedType == FeedType.SAVED) ||
                    (this.feedType == FeedType.INSIGHTS) ||
                    (this.feedType == FeedType.FOR_YOU && dataSet.get(0) != dataSetHero.get(0))) {
                bindUpArticleViewHolder((ArticleViewHolder) holder, position);
            }

        } else if (holder != null && holder instanceof HeaderViewHolder) {

            bindHeaderViewHolder((HeaderViewHolder) holder, position);

        } else if (holder != null && holder instanceof FeaturedArticlesViewHolder) {

            bindFeaturedArticlesViewHolder((FeaturedArticlesViewHolder) holder);
        }
    }

    /**
     * Position 0 is the hero header on the for-you feed, or the featured pager on the insights
     * feed when at least one article was featured. Every other position is an article row.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position) && hasHeader()) {
            return TYPE_HEADER;
        } else if (isPositionHeader(position) && hasFeatured()) {
            return TYPE_FEATURED;
        }

        return TYPE_ARTICLE;
    }

    private boolean hasHeader() {
        return this.feedType == FeedType.FOR_YOU;
    }

    private boolean hasFeatured() {
        return this.feedType == FeedType.INSIGHTS &&
                this.dataSetFeatured != null &&
                !this.dataSetFeatured.isEmpty();
    }

    /**
     * Counts the articles and adds one slot at position 0 when a header or pager is shown.
     * Example: for-you with 5 articles leaves 4 in dataSet after the hero is taken, giving 4 + 1 =
     * 5 items. Insights with 10 articles, 3 of them featured, gives 7 + 1 = 8.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if(dataSet == null) {
            return size;
        }

        size = this.dataSet.size();
        if(size > 0 && (hasHeader() || hasFeatured())) {
            size +=1; // 1 for header
        }
        // A single for-you article fills the hero alone, with no row of its own.
        if (dataSetHero != null && dataSet.get(0) == dataSetHero.get(0)) {
            size -= 1;
        }

        return size;
    }

    private void bindUpArticleViewHolder(ArticleViewHolder holder, int position) {
        // Adapter positions run one ahead of dataSet indexes whenever position 0 holds the header
        // or pager; for example, position 3 reads dataSet index 2.
        if(hasHeader() || hasFeatured()) {
           position-=1;// minus one because the header holder
        }

        holder.title.setText(dataSet != null && dataSet.get(position) != null && dataSet.get(position).getTitle() != null ? dataSet.get(position).getTitle().trim() : "");
        holder.subTitle.setText(dataSet.get(position).getSubHeader());
        holder.articleTCMID = dataSet.get(position).getTCMID();

        // Indicators are reset on every bind because holders are recycled; otherwise an icon from
        // a previous article would stay visible.
        holder.infoGraphicsIndicator.setVisibility(View.GONE);
        holder.videoIndicator.setVisibility(View.GONE);
        holder.feedItemImage.setVisibility(View.VISIBLE);

        updateSaveButtonState(holder.articleTCMID, holder.saveButtonIcon, holder.saveButtonLabel);
        // Only some row layouts have a checkbox. It is shown in edit mode and checked when the
        // article's id is in selectedSet.
        if (holder.checkbox != null) {
            holder.checkbox.setVisibility(editable ? View.VISIBLE : View.GONE);
            if (editable) {
                holder.checkbox.setChecked(selectedSet != null && selectedSet.contains(holder.articleTCMID));
            }
        }

        if ("INFOGRAPHIC".equals(dataSet.get(position).getContentType())) {
            holder.infoGraphicsIndicator.setVisibility(View.VISIBLE);
        }

        if ("VIDEO".equals(dataSet.get(position).getContentType())) {
            holder.videoIndicator.setVisibility(View.VISIBLE);
        }

        // With no industries and no capabilities, the topic line is cleared rather than left
        // showing a recycled value.
        if (dataSet.get(position).getIndustries().size() + dataSet.get(position).getCapabilities().size() == 0){
            holder.topic.setText("");
        } else {
            ContentUtil.setUpTopicView(activity, holder.topic, dataSet.get(position));
        }

        // The image area is hidden first and shown only for a non-empty main image value other
        // than NONE, which Picasso then loads into the image view.
        holder.lytImageContainer.setVisibility(View.GONE);
        if (dataSet.get(position).getMainImage() != null && dataSet.get(position).getMainImage().length() > 0 && ! dataSet.get(position).getMainImage().contentEquals("NONE")) {
            Picasso.get()
                    .load(dataSet.get(position).getMainImage())
                    .into(holder.feedItemImage);
            holder.lytImageContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills the hero header from the single dataSetHero entry. position is always 0 here, since
     * only position 0 can be a header, so the indexed lookups read index 0.
     */
    private void bindHeaderViewHolder(HeaderViewHolder heroContainer, int position) {
        heroContainer.title.setText(dataSetHero.get(0).getTitle());
        heroContainer.subtitle.setText(dataSetHero.get(0).getSubHeader());
        ContentUtil.setUpTopicView(activity, heroContainer.topics, dataSetHero.get(0));

        if (dataSetHero.get(position).getMainImage() != null && dataSetHero.get(position).getMainImage().length() > 0 && ! dataSetHero.get(position).getMainImage().contentEquals("NONE")) {
            Picasso.get()
                    .load(dataSetHero.get(0).getMainImage())
                    .into(heroContainer.heroImage);
        }
        // The stored id is what the header's click, share and save handlers act on.
        heroContainer.articleTCMID = dataSetHero.get(position).getTCMID();

        // Set on every bind so a recycled header also resets the icon to hidden.
        int infographicVisibility = View.GONE;
        if("INFOGRAPHIC".equals(dataSetHero.get(0).getContentType())) {
            infographicVisibility = View.VISIBLE;
        }
        heroContainer.inforgraphicsIcon.setVisibility(infographicVisibility);
        updateSaveButtonState(heroContainer.articleTCMID, heroContainer.saveButtonIcon, heroContainer.saveButtonLabel);
    }

    private void bindFeaturedArticlesViewHolder(FeaturedArticlesViewHolder viewHolder) {
         // Builds a new pager adapter from dataSetFeatured on each bind. The indicator is then
         // attached to the pager, reset to the first page and styled with a translucent grey page
         // color, no stroke and an 11.5 radius.
         FragmentManager fragmentManager = activity.getFragmentManager();
         if(viewHolder.featuredViewPager != null) {
             FeaturedViewPagerAdapter adapter = new FeaturedViewPagerAdapter(fragmentManager, this.dataSetFeatured);
            viewHolder.featuredViewPager.setAdapter(adapter);
            viewHolder.circlePageIndicator.setViewPager(viewHolder.featuredViewPager);
            viewHolder.circlePageIndicator.setCurrentItem(0);
            viewHolder.circlePageIndicator.setPageColor(Color.argb(90, 176, 176, 176));
            viewHolder.circlePageIndicator.setStrokeWidth(0);
            viewHolder.circlePageIndicator.setRadius(11.5f);
         }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Row holder for one article. articleTCMID is set on each bind and identifies the article for
     * every click handler.
     */
    @SuppressWarnings("WeakerAccess")
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.subtitle)
        TextView subTitle;
        @BindView(R.id.topics)
        TextView topic;
        @BindView(R.id.feedImage)
        ImageView feedItemImage;
        @BindView(R.id.infographicIndicator)
        ImageView infoGraphicsIndicator;
        @BindView(R.id.feedVideoIndicator)
        ImageView videoIndicator;
        @BindView(R.id.lyt_image_content)
        View lytImageContainer;

        @Nullable
        @BindView(R.id.save_button_label)
        TextView saveButtonLabel;

        @Nullable
        @BindView(R.id.save_button_icon)
        ImageView saveButtonIcon;

        @Nullable
        @BindView(R.id.checkbox)
        CheckBox checkbox;

        String articleTCMID;

        public ArticleViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.surface_view)
        public void onItemClicked(View view){
            showArticleDetails(view.getContext(), articleTCMID);
        }

        @Optional
        @OnClick(R.id.save_button)
        public void onSaveClicked(View view) {
            handleSaveArticle(articleTCMID, saveButtonIcon, saveButtonLabel);
        }
        /**
         * Collapses the row first and marks the article as unsaved only when the animation ends,
         * so the saved state changes after the row has collapsed.
         */
        @Optional
        @OnClick(R.id.remove_button)
        public void onRemoveClicked(View view) {
            AnimUtil.collapse(itemView, new AnimUtil.AnimationListener() {
                @Override
                public void onAnimationEnd(@Nullable Animation animation) {
                    BainApplication.get().getArticleContentManager().setSaveArticle(articleTCMID, false);
                }
            });
        }
        @OnClick(R.id.share_button)
        public void onShareClicked(@NonNull View view) {
            ShareSheetDialog dialog = new ShareSheetDialog(view.getContext(), R.style.CustomAnimatedDialog);
            dialog.init(view.getContext(), articleTCMID);
            dialog.show();
        }

        /**
         * Runs after the checkbox has toggled, so isChecked gives the new state. selectedSet is
         * created on first use and then gains or loses this article's id.
         */
        @Optional
        @OnClick(R.id.checkbox)
        public void onCheckboxClicked() {
            if (selectedSet == null) {
                selectedSet = new HashSet<>();
            }
            if (checkbox.isChecked()) {
                selectedSet.add(articleTCMID);
            } else {
                selectedSet.remove(articleTCMID);
            }
        }

    }

    /**
     * Holder for the for-you hero. The image, title and subtitle all open the article, and
     * articleTCMID is set in bindHeaderViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.hero_Image)
        ImageView heroImage;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;
        @BindView(R.id.topics)
        TextView topics;
        @BindView(R.id.infographic_icon)
        ImageView inforgraphicsIcon;
        String articleTCMID;
        @Nullable
        @BindView(R.id.save_button_icon)
        ImageView saveButtonIcon;
        @Nullable
        @BindView(R.id.save_button_label)
        TextView saveButtonLabel;

        public HeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick({R.id.hero_Image, R.id.title, R.id.subtitle})
        public void onItemClicked(View view) {
            showArticleDetails(view.getContext(), articleTCMID );
        }

        @OnClick(R.id.share_button)
        public void onShareClicked(@NonNull View view) {
            ShareSheetDialog dialog = new ShareSheetDialog(view.getContext(), R.style.CustomAnimatedDialog);
            dialog.init(view.getContext(), this.articleTCMID);
            dialog.show();
        }

        @Optional
        @OnClick(R.id.save_button)
        public void onSaveClicked(View view) {
            handleSaveArticle(articleTCMID, saveButtonIcon, saveButtonLabel);
        }
    }

    /**
     * Holder for the insights featured pager; its views are configured in
     * bindFeaturedArticlesViewHolder.
     */
    public class FeaturedArticlesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.featured_article_viewpager)
        ViewPager featuredViewPager;

        @BindView(R.id.circle_indicator)
        CirclePageIndicator circlePageIndicator;

        public FeaturedArticlesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
