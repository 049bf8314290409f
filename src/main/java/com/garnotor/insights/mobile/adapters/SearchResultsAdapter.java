/*
 * Shows search results in a RecyclerView as a header row, one row per article and a footer row.
 * getItemViewType maps position 0 to the header and position size plus one to the footer; every
 * other position is an article. onCreateViewHolder inflates a layout for each type, and
 * onBindViewHolder sends each holder to its bind method, which reads dataSet at position minus
 * one. Article rows open the detail screen, toggle the saved state on a background task, remove
 * the article from saved and share it. The footer opens a web search for searchTerm. The inner
 * holders read the adapter's dataSet, activity and searchTerm fields directly.
 */
package com.garnotor.insights.mobile.adapters;

import android.app.DialogFragment;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.fragments.ArticleDetailFragment;
import com.garnotor.insights.mobile.fragments.WebViewFragment;
import com.garnotor.insights.mobile.model.BainArticlesDTOArticlesItem;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.utils.AnalyticsUtil;
import com.garnotor.insights.mobile.utils.AnimUtil;
import com.garnotor.insights.mobile.utils.ArticleContentManager;
import com.garnotor.insights.mobile.utils.ContentUtil;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.views.CustomDialogProgressBar;
import com.garnotor.insights.mobile.views.ShareSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. They must
     * stay distinct from one another.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_FOOTER = 2;

    private static final String TAG = "SearchResultsAdapter";

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.searchHeader)
        TextView searchHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    public class ArticleViewHolder extends RecyclerView.ViewHolder  {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.subtitle)
        TextView subTitle;

        @BindView(R.id.feedImage)
        ImageView feedItemImage;

        @BindView(R.id.topics)
        TextView topic;

        @BindView(R.id.infographicIndicator)
        ImageView infoGraphicsIndicator;

        @BindView(R.id.feedVideoIndicator)
        ImageView videoIndicator;

        @BindView(R.id.lyt_image_content)
        View lytImageContainer;

        @BindView(R.id.save_button_label)
        @Nullable
        TextView saveButtonLabel;

        @BindView(R.id.save_button_icon)
        @Nullable
        ImageView saveButtonIcon;

        /**
         * Id of the article this row shows. bindUpArticleViewHolder sets it and every click
         * handler reads it, so a recycled row acts on the article it was last bound to.
         */
        String articleTCMID;

        public ArticleViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A toast is shown instead of the detail screen only when the user is offline and no local
         * copy exists. Online, or offline with a stored copy, it switches to
         * ArticleDetailFragment.
         */
        @OnClick(R.id.surface_view)
        public void onItemClicked()  {
            ArticleContentManager manager = new ArticleContentManager(activity);
            if (!NetworkUtils.isUserConnected(activity) && !manager.hasArticleLocally(articleTCMID)) {
                Toast.makeText(activity, R.string.no_connection_article_detail_toast, Toast.LENGTH_SHORT).show();
            } else {
                activity.switchFragment(ArticleDetailFragment.newInstance(articleTCMID));
            }
        }

        @OnClick(R.id.save_button)
        @Optional
        public void onSaveClicked(View view) {
            handleSaveArticle(articleTCMID);
        }

        /**
         * The row collapses first, and the article is marked unsaved only in the animation-end
         * callback, so the state change follows the visual removal.
         */
        @OnClick(R.id.remove_button)
        @Optional
        public void onRemoveClicked(View view) {
            AnimUtil.collapse(itemView, new AnimUtil.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    BainApplication.get().getArticleContentManager().setSaveArticle(articleTCMID, false);
                }
            });
        }

        @OnClick(R.id.share_button)
        public void onShareClicked(View view)  {
            ShareSheetDialog shareSheet = new ShareSheetDialog(view.getContext(), R.style.CustomAnimatedDialog);
            shareSheet.init(view.getContext(), articleTCMID);
            shareSheet.show();
        }

        /**
         * Reads the saved state from the application-wide manager and sets the icon and label to
         * match. Rows whose layout has no save icon are left unchanged.
         */
        public void updateSaveButtonState() {
            boolean isSaved = BainApplication.get().getArticleContentManager().isSaved(articleTCMID);
            if (saveButtonIcon != null) {
                saveButtonIcon.setImageResource(isSaved ? R.drawable.saved : R.drawable.save);
                saveButtonLabel.setText(isSaved ? R.string.action_article_saved : R.string.action_article_save);
            }
        }

        /**
         * Toggles the saved state off the UI thread while a spinner that cannot be cancelled
         * covers the screen. onPreExecute shows the spinner and onPostExecute dismisses it, both
         * on the UI thread around doInBackground.
         */
        private void handleSaveArticle(String articleTCMID) {
            new AsyncTask<Void, Void, Boolean>() {
                final DialogFragment loadingSpinner = new CustomDialogProgressBar();
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingSpinner.setCancelable(false);
                    loadingSpinner.show(activity.getFragmentManager(), "spinnerDlg");
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    ArticleContentManager manager = BainApplication.get().getArticleContentManager();
                    // Inverts the current state, so a saved article becomes unsaved and an unsaved
                    // one becomes saved. The new value is stored and then returned to
                    // onPostExecute.
                    boolean isSaved = !manager.isSaved(articleTCMID);
                    manager.setSaveArticle(articleTCMID, isSaved);
                    // Save analytics are sent only when the device is connected and only when the
                    // toggle saved the article rather than removing it.
                    if (NetworkUtils.isUserConnected(activity)) {
                        BainArticlesDTOArticlesItem articleItem = manager.getContent(articleTCMID);
                        if (isSaved) {
                            AnalyticsUtil.trackArticleSave(activity, articleItem);
                        }
                    }
                    return isSaved;
                }

                @Override
                protected void onPostExecute(Boolean saved) {
                    super.onPostExecute(saved);
                    // The result picks the toast: true shows the saved message and false shows the
                    // removed message. The button is then refreshed from the stored state.
                    loadingSpinner.dismiss();
                    Toast.makeText(saveButtonIcon.getContext(), saved ? R.string.action_article_saved : R.string.action_article_removed, Toast.LENGTH_SHORT).show();
                    updateSaveButtonState();
                }
            }.execute();
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.searchFooter)
        TextView searchFooter;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.searchFooter)
        public void onItemClicked() {
            // The search term is URL-encoded as UTF-8 so spaces and symbols survive in the query;
            // for example, "cost cutting" becomes "cost+cutting". An encoding failure is only
            // logged, and no navigation happens.
            try {
                String encodedSearchTerm = URLEncoder.encode(searchTerm, "UTF-8");
                String searchURL = "https://www.company.example/search/?searchValue=" + encodedSearchTerm;
                activity.switchFragment(WebViewFragment.newInstance(searchURL, activity.getString(R.string.search)));
                AnalyticsUtil.trackFollowLink(activity, searchURL, "search");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "exception", e);
            }
        }
    }

    /**
     * State shared with the inner holders: searchTerm builds the footer link, and activity hosts
     * fragment switches, toasts and dialogs.
     */
    private String searchTerm = "";
    private List<BainIndexDTOArticlesItem> dataSet = null;
    private BaseActivity activity;
    private LayoutInflater inflater;

    public SearchResultsAdapter(List<BainIndexDTOArticlesItem> searchResults, BaseActivity activity, String searchTerm) {
        // Copies the list, so later changes to the caller's list do not change the rows shown
        // here.
        this.dataSet = new ArrayList<>(searchResults);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.searchTerm = searchTerm;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type leaves this null. getItemViewType only yields the three codes
        // handled below.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_HEADER: {
                viewHolder = new HeaderViewHolder(inflater.inflate(R.layout.list_item_search_result_header, parent, false));
                break;
            }
            case TYPE_ARTICLE: {
                viewHolder =  new ArticleViewHolder(inflater.inflate(R.layout.list_item_insights_feed, parent, false));
                break;
            }
            case TYPE_FOOTER: {
                viewHolder =  new FooterViewHolder(inflater.inflate(R.layout.list_item_search_result_footer, parent, false));
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class. Footer binding sets nothing because the footer row shows no
        // per-result data.
        if (holder != null && holder instanceof ArticleViewHolder) {
            bindUpArticleViewHolder((ArticleViewHolder) holder, position);
        } else if (holder != null && holder instanceof HeaderViewHolder) {
            bindHeaderViewHolder((HeaderViewHolder) holder);
        } else if (holder != null && holder instanceof FooterViewHolder) {
            bindFooterViewHolder((FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with three results: position 0 is the header, positions 1 to 3 are articles and
        // position 4 is the footer.
        int type = TYPE_ARTICLE;

        if (isPositionHeader(position)) {
            type = TYPE_HEADER;
        } else if (isPositionFooter(position)) {
            type = TYPE_FOOTER;
        }
        return type;
    }

    private boolean isPositionFooter(int position) {
        // The footer sits after the header and all results, so its position equals size plus one.
        return position == dataSet.size() + 1;
    }

    @Override
    public int getItemCount() {
        // Otherwise the count adds the header and footer rows, so zero results still yields two
        // rows.
        if (dataSet == null) {
            return 0;
        }
        // Results plus one header and one footer row
        return dataSet.size() + 2;
    }

    /**
     * Positions are shifted by one because the header occupies row 0, so position 1 shows dataSet
     * element 0.
     */
    private void bindUpArticleViewHolder(ArticleViewHolder holder, int position) {

        holder.title.setText(dataSet.get(position - 1).getTitle().trim());
        holder.subTitle.setText(dataSet.get(position - 1).getSubHeader());
        // Topic text starts as the two tag counts and is replaced further down, either by an empty
        // string or by ContentUtil's formatted topics.
        holder.topic.setText(dataSet.get(position - 1).getIndustries().size()
                + " "
                + dataSet.get(position - 1).getCapabilities().size());
        holder.articleTCMID = dataSet.get(position - 1).getTCMID();
        // Both indicators are hidden and the image is shown before the content type checks, so a
        // recycled row does not keep the previous article's indicators.
        holder.infoGraphicsIndicator.setVisibility(View.GONE);
        holder.videoIndicator.setVisibility(View.GONE);
        holder.feedItemImage.setVisibility(View.VISIBLE);
        holder.updateSaveButtonState();

        if ("INFOGRAPHIC".equals(dataSet.get(position - 1).getContentType())) {
            holder.infoGraphicsIndicator.setVisibility(View.VISIBLE);
        }
        if ("VIDEO".equals(dataSet.get(position - 1).getContentType())) {
            holder.videoIndicator.setVisibility(View.VISIBLE);
        }

        // With no industries and no capabilities the topic stays empty; otherwise ContentUtil
        // fills the view from the item.
        if (dataSet.get(position - 1).getIndustries().size() 
            + dataSet.get(position - 1).getCapabilities().size() == 0) {
            holder.topic.setText("");
        } else {
            ContentUtil.setUpTopicView(activity, holder.topic, dataSet.get(position - 1));
        }
        // The container is hidden by default and shown only for a non-empty main image other than
        // "NONE", which Picasso then loads into the row.
        holder.lytImageContainer.setVisibility(View.GONE);
        if (dataSet.get(position - 1).getMainImage() != null
            && dataSet.get(position - 1).getMainImage().length() > 0
            && !dataSet.get(position - 1).getMainImage().contentEquals("NONE")) {
            Picasso.get().load(dataSet.get(position - 1).getMainImage()).into(holder.feedItemImage);
            holder.lytImageContainer.setVisibility(View.VISIBLE);
        }
    }

    private void bindHeaderViewHolder(HeaderViewHolder holder) {
        // The header is hidden when there are no results, but its text is still set. For example,
        // five results gives "5 " followed by the search results string.
        boolean bainSearchResultsExist = dataSet.size() > 0;

        holder.searchHeader.setVisibility(bainSearchResultsExist ? View.VISIBLE : View.GONE);
        holder.searchHeader.setText(dataSet.size() + " " + activity.getString(R.string.search_results));
    }

    private void bindFooterViewHolder(FooterViewHolder holder) {

    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
