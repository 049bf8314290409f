/*
 * Shows one featured article's title and image using arguments packed by newInstance. Tapping
 * either view opens the article detail screen, unless the device is offline and the article is not
 * stored locally, in which case a toast is shown instead. It extends the framework
 * android.app.Fragment rather than BaseFragment.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.utils.ArticleContentManager;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.squareup.picasso.Picasso;

public class FeaturedArticleFragment extends Fragment {

    @BindView(R.id.featured_title)
    TextView articleTitle;
    @BindView(R.id.featured_image)
    ImageView articleImage;

    private static final String TCM_ID = "tcm_id";
    private static final String ARTICLE_TITLE = "article_title";
    private static final String ARTICLE_IMAGE = "article_image";

    public FeaturedArticleFragment() {
    }

    /**
     * Copies the id, title and image address into the arguments bundle so they survive the
     * fragment being recreated through the empty constructor.
     */
    public static FeaturedArticleFragment newInstance(BainIndexDTOArticlesItem article) {
        FeaturedArticleFragment fragment = new FeaturedArticleFragment();

        Bundle args = new Bundle();
        args.putString(TCM_ID, article.getTCMID());
        args.putString(ARTICLE_TITLE, article.getTitle());
        args.putString(ARTICLE_IMAGE, article.getFeaturedInsightsCarousel());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.featured_article, container, false);
        ButterKnife.bind(this, rootView);

        // Requires creation through newInstance; otherwise getArguments returns null here.
        Bundle articleInfo = getArguments();

        articleTitle.setText(articleInfo.getString(ARTICLE_TITLE));

        // The image is loaded only when the view is inflated into a container.
        if (container != null) {
            Picasso.get().load(articleInfo.getString(ARTICLE_IMAGE))
                    .into(articleImage);
        }

        return rootView;
    }

    @OnClick({R.id.featured_title, R.id.featured_image})
    public void onItemClicked(View view) {
        ArticleContentManager articleContentManager = new ArticleContentManager(view.getContext());

        // Detail opens when the device is connected, or offline when the article is held locally;
        // the toast appears only when neither is true.
        if (!NetworkUtils.isUserConnected(view.getContext()) && !articleContentManager.hasArticleLocally(getArguments().getString(TCM_ID))) {
            Toast.makeText(view.getContext(), R.string.no_connection_article_detail_toast, Toast.LENGTH_SHORT).show();
        } else {
            ((MainActivity) getActivity()).switchFragment(ArticleDetailFragment.newInstance(getArguments().getString(TCM_ID)), ArticleDetailFragment.TAG);
        }
    }
}
