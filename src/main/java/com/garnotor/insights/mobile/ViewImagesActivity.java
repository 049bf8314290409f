/*
 * Shows an article's locally stored images in a non-swipeable pager and keeps a "current of total"
 * counter in the toolbar title. onCreate binds the views, sets up the toolbar and loads the image
 * files for the article id passed in the intent. It then hands those files to the pager adapter
 * and listens for page changes to refresh the counter. Last, it opens the page whose file path
 * matches the image the user tapped.
 */
package com.garnotor.insights.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.adapters.ViewImagesPagerAdapter;
import com.garnotor.insights.mobile.utils.ArticleContentManager;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.views.NonSwipeableViewPager;

import java.io.File;

public class ViewImagesActivity extends BaseActivity implements ToolbarUtil.ToolbarActionListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.viewpager)
    NonSwipeableViewPager viewPager;

    @BindView(R.id.image_gallery_title)
    TextView imageGalleryTitle;

    /**
     * Image files for the article; their array order fixes each page's index in the pager.
     */
    File[] localImageFiles;

    private static final String ARTICLE_TCM_ID = "article_tcm_ID";
    private static final String IMAGE_SRC_CLICKED = "image_src_clicked";
    private int numImages;


    /**
     * Builds the launch intent. imageSrc must not be null, because updateCurrentItem calls isEmpty
     * on it; an empty string opens the first image.
     */
    public static Intent newIntent(Context packageContext, String articleTCMId, String imageSrc) {
        Intent i = new Intent(packageContext, ViewImagesActivity.class);
        i.putExtra(ARTICLE_TCM_ID, articleTCMId);
        i.putExtra(IMAGE_SRC_CLICKED, imageSrc);
        return i;
    }

    /**
     * Zero means updateToolbar hides the counter until the image files have been counted.
     */
    public ViewImagesActivity() {
        numImages = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_images);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The built-in title is hidden because the custom imageGalleryTitle view shows the counter
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setShowHideAnimationEnabled(true);
        ToolbarUtil.displayToolbar(this, false);

        ArticleContentManager articleContentManager = new ArticleContentManager(this);
        localImageFiles = articleContentManager.getImageFiles(getIntent().getStringExtra(ARTICLE_TCM_ID));

        ViewImagesPagerAdapter pagerAdapter = new ViewImagesPagerAdapter(getFragmentManager(), viewPager, localImageFiles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // update toolbar with proper data.
                updateToolbar(pos + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must be set before updateCurrentItem, which calls updateToolbar; with numImages still 0
        // the counter would stay hidden.
        numImages = localImageFiles.length;
        updateCurrentItem(viewPager);
    }

    /**
     * Picks the starting page. With an empty source it shows page 0. Otherwise each file whose
     * absolute path occurs in the clicked source selects its page, so if several match, the last
     * one wins. If none matches, the pager keeps its default page.
     */
    private void updateCurrentItem(ViewPager viewPager) {
        String clickedImageSrc = getIntent().getStringExtra(IMAGE_SRC_CLICKED);
        if(clickedImageSrc.isEmpty()) {
            // Show the first image by default
            viewPager.setCurrentItem(0);
            updateToolbar(1);
        }

        for(int i = 0; i < localImageFiles.length; i++) {
            // Uses a substring match, so a clicked source with text before or after the file path,
            // such as a scheme prefix, still matches that file.
            if (clickedImageSrc.contains(localImageFiles[i].getAbsoluteFile().toString())) {
                viewPager.setCurrentItem(i);
                updateToolbar(i+1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the toolbar display again after a rotation or other configuration change.
        ToolbarUtil.displayToolbar(this, false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Passes this activity as the listener, so tapping the toolbar back button calls
        // onActionClick.
        ToolbarUtil.configureBackButton(this, true, this);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onActionClick() {
        // The toolbar back action behaves the same as the system back button.
        onBackPressed();
    }

    /**
     * pos is one-based. With 3 images and pos 2 the title reads "2 of 3". With one image or none,
     * the title is hidden.
     */
    private void updateToolbar(int pos) {
        // Set the title accordingly
        if(numImages > 1) {
            imageGalleryTitle.setVisibility(View.VISIBLE);
            String headerText = (pos) + " of " + numImages;
            imageGalleryTitle.setText(headerText);
        } else {
            imageGalleryTitle.setVisibility(View.GONE);
        }
    }
}
