/*
 * Shows one article, identified by the id given to newInstance, inside a JavaScript-enabled
 * WebView, and builds a footer of related items once the page has finished loading. onCreateView
 * sets up the WebView clients, registers for EventBus and connectivity broadcasts, and asks the
 * article content manager to render the article. The content manager's callback stores the article
 * and its index entry, and updateUI reads that article, so it relies on that callback having run.
 * onPageFinished then sets pageFinished and calls updateUI, which queues delayed tasks that reveal
 * the footer and restore the saved scroll position. Page scripts call back through the "Android"
 * interface to open or download images, and download events patch image sources in the page.
 * Full-screen video, an orientation listener and a window brightness override share the
 * videoFullscreen, brightness and useDefaultBrightness state across the lifecycle callbacks.
 */
package com.garnotor.insights.mobile.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.ViewImagesActivity;
import com.garnotor.insights.mobile.adapters.AbstractFeedAdapter;
import com.garnotor.insights.mobile.adapters.FeedAdapter;
import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.infterfaces.WebAppInterface;
import com.garnotor.insights.mobile.model.BainArticlesDTOArticlesItem;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.service.ResourceDownloadService;
import com.garnotor.insights.mobile.utils.AnalyticsUtil;
import com.garnotor.insights.mobile.utils.ArticleContentManager;
import com.garnotor.insights.mobile.utils.ContentUtil;
import com.garnotor.insights.mobile.utils.IOUtil;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.views.FontZoomDialog;
import com.garnotor.insights.mobile.views.ShareSheetDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment implements ToolbarUtil.ToolbarActionListener, WebAppInterface, FontZoomDialog.BrightnessListener {
	public static final String TAG = ArticleDetailFragment.class.getSimpleName();
	/**
	 * Argument key under which newInstance stores the article id that getArticleId reads back.
	 */
	private static final String KEY_ARTICLE_TCMID = "id";
	/**
	 * Brightness used until the dialog reports a value through updateBrightness; screenBrightness
	 * runs from 0 to 1, so this is 28 percent.
	 */
	private static final float DEFAULT_BRIGHTNESS = 0.28f;
	private static final String PROTOCOL_SHOWAUTHOR = "showauthor://";
	private Context context;
	/**
	 * Set by onPageFinished and cleared in onDestroyView; updateUI does nothing while it is false.
	 */
	private boolean pageFinished;
	/**
	 * Filled by the content manager callback; updateUI, showAuthor, applyImage and the save action
	 * dereference it, so they assume the article has loaded.
	 */
	BainArticlesDTOArticlesItem article;
	/**
	 * Database index entry for the loaded article, used to fill the topics text.
	 */
	BainIndexDTOArticlesItem articleIndex;

	@BindView(R.id.progressBar)
	View progressBar;
	@BindView(R.id.webView)
	WebView webView;
	@BindView(R.id.footer)
	ViewGroup footerContainer;
	@BindView(R.id.scrollview)
	ScrollView scrollView;
	@BindView(R.id.relatedinsights)
	View relatedInsightsView;
	@BindView(R.id.topics)
	TextView topicsText;
	@BindView(R.id.relatedinsightsLabel)
	TextView relatedInsightsLabel;
	@BindView(R.id.fullscreen)
	ViewGroup fullscreenPanel;

	/**
	 * Root of the inflated layout; it is null before onCreateView and after onDestroyView, and
	 * updateUI checks this to skip work on a torn-down view.
	 */
	@Nullable
	private View contentPanel;
	/**
	 * Scroll offset saved in onPause and reapplied by postWebViewUpdate, so returning to the
	 * article keeps the reading position.
	 */
	private int scrollYPosition = 0;
	private OrientationEventListener orientationListener;
	/**
	 * Callback handed over by the WebView when a video goes full screen; it is non-null only while
	 * the video sits in fullscreenPanel, and hideVideoFullscreen uses that to ignore repeat calls.
	 */
	private WebChromeClient.CustomViewCallback webviewCallback;
	/**
	 * Gates sensor-driven rotation, and makes the back button leave full screen instead of the
	 * page.
	 */
	private boolean videoFullscreen;
	private boolean orientationListenerPrimed;
	private WebChromeClient webChromeClient;
	/**
	 * Becomes false once the user picks a brightness; onResume then reapplies that value instead
	 * of the system default.
	 */
	private boolean useDefaultBrightness = true;
	private float brightness = DEFAULT_BRIGHTNESS;
	/**
	 * Created in onCreate, so it posts to the main thread's looper; events arriving on other
	 * threads use it to reach the WebView.
	 */
	private Handler handler;

	public static ArticleDetailFragment newInstance(String articleId) {
		ArticleDetailFragment f = new ArticleDetailFragment();
		Bundle args = new Bundle();
		args.putString(KEY_ARTICLE_TCMID, articleId);
		f.setArguments(args);
		return f;
	}

	/**
	 * Callers must create the fragment through newInstance; without arguments, getArguments()
	 * returns null here.
	 */
	private String getArticleId() {
		return getArguments().getString(KEY_ARTICLE_TCMID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		handler = new Handler();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Paired with the unregister in onDestroyView, so the @Subscribe handlers fire only while
		// the view exists.
		EventBus.getDefault().register(this);
		this.context = getActivity();
		// Inflated without a parent and returned as this fragment's view; ButterKnife then fills
		// the @BindView fields from it.
		contentPanel = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_articledetail, null);

		ButterKnife.bind(this, contentPanel);
		// Paired with unregisterReceiver in onDestroyView.
		getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);

		// Routes the WebView's full-screen video requests into fullscreenPanel and back.
		webChromeClient = new WebChromeClient() {

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				showVideoFullscreen(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideVideoFullscreen();
			}
		};
		webView.setWebChromeClient(this.webChromeClient);
		webView.setWebViewClient(new WebViewClient() {
			// Request-based overload for newer platform levels; the String overload below carries
			// the same logic for older ones.
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				if (!NetworkUtils.isUserConnected(getActivity())) {
					NetworkUtils.createOfflineDialog(getActivity());
					return true;
				} else if (url.startsWith(PROTOCOL_SHOWAUTHOR)) {
					showAuthor(url.substring(PROTOCOL_SHOWAUTHOR.length()));
					return true;
				}
				switchFragment(WebViewFragment.newInstance(url, ""));
				return true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!NetworkUtils.isUserConnected(getActivity())) {
					NetworkUtils.createOfflineDialog(getActivity());
					return true;
				} else if (url.startsWith(PROTOCOL_SHOWAUTHOR)) {
					showAuthor(url.substring(PROTOCOL_SHOWAUTHOR.length()));
					return true;
				}
				switchFragment(WebViewFragment.newInstance(url, ""));
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown again on each page start, because updateUI hides it a second after loading
				// finishes.
				if (!progressBar.isShown()) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Must be set before updateUI, which returns early while it is false.
				pageFinished = true;
				updateUI();
				try {
					// Injects the bundled js/article.js after each load; if the asset cannot be
					// read, the error is only printed and the page runs without the script.
					webView.evaluateJavascript(IOUtil.readAsString(context.getAssets().open("js/article.js")), null);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// The footer and related section stay hidden until postWebViewUpdate finds related rows to
		// show.
		footerContainer.setVisibility(View.GONE);
		relatedInsightsView.setVisibility(View.GONE);
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36");
		// Exposes expandImage and applyImage to page scripts under the name Android; only methods
		// marked @JavascriptInterface are reachable from the page.
		webView.addJavascriptInterface(this, "Android");
		showArticleDetail();
		// Created once the view exists; onResume enables it and onPause disables it.
		orientationListener = new OrientationListener();
		return contentPanel;
	}

	/**
	 * Shows the spinner, then lets the content manager load the article into the WebView. For a
	 * non-null article, the callback stores it, looks up its index entry by getTCMID() and tracks
	 * the followed link; the article view is tracked in every case.
	 */
	public void showArticleDetail() {
		if(!progressBar.isShown()) {
			progressBar.setVisibility(View.VISIBLE);
		}
		BainApplication.get().getArticleContentManager().showArticle(webView, getArticleId(), new ArticleContentManager.ShowCallback() {
			@Override
			public void contentLoaded(BainArticlesDTOArticlesItem article) {
				if (article != null) {
					ArticleDetailFragment.this.article = article;
					ArticleDetailFragment.this.articleIndex =  BainApplication.get().getDatabase().loadArticle(article.getTCMID());
					AnalyticsUtil.trackFollowLink(context, article.getUrl(), "article");
				}
				AnalyticsUtil.trackArticleView(context, article);
			}
		});
	}

	/**
	 * Keeps the callback so that hideVideoFullscreen can release the video, and raises the panel
	 * above the article; the toolbar is hidden only if an activity is still attached.
	 */
	private void showVideoFullscreen(View video, WebChromeClient.CustomViewCallback callback) {
		this.webviewCallback = callback;
		fullscreenPanel.addView(video);
		fullscreenPanel.setVisibility(View.VISIBLE);
		fullscreenPanel.bringToFront();
		videoFullscreen = true;
		MainActivity activity = (MainActivity) getActivity();
		if (activity == null) {
			return;
		}
		activity.setToolbarVisible(false);
	}

	/**
	 * Returns at once when no video is full screen, so calls from both onHideCustomView and the
	 * back button are harmless. Otherwise the panel is emptied and hidden, onCustomViewHidden
	 * hands the video back to the WebView, and the callback is cleared; the activity then returns
	 * to portrait with the toolbar shown.
	 */
	private void hideVideoFullscreen() {
		if (webviewCallback == null) {
			return;
		}
		fullscreenPanel.removeAllViews();
		fullscreenPanel.setVisibility(View.GONE);
		webviewCallback.onCustomViewHidden();
		webviewCallback = null;
		videoFullscreen = false;
		MainActivity activity = (MainActivity) getActivity();
		if (activity == null) {
			return;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity.setToolbarVisible(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// canDetectOrientation is false when the device lacks a suitable sensor; the listener then
		// stays off and rotation follows only the requested orientation.
		if (orientationListener != null && orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
		Activity activity = getActivity();
		if (activity != null) {
			// While the fragment is visible, the screen may rotate as the user's settings allow;
			// onPause locks portrait again.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		}
		// Restores the brightness chosen in the dialog, or the system default when none was
		// chosen.
		if (useDefaultBrightness) {
			updateBrightnessInternal(getActivity(), WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
		} else {
			updateBrightness(getActivity(), brightness);
		}
		try {
			// Invoked through reflection, so any exception is caught and logged rather than
			// thrown; WebView.onResume resumes what onPause suspended, such as playback.
			Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
		} catch (Exception e) {
			Log.e(TAG, "Error on webkit resume", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (orientationListener != null && orientationListener.canDetectOrientation()) {
			orientationListener.disable();
		}
		Activity activity = getActivity();
		if (activity != null) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The override is always dropped on pause so other screens get system brightness, while
		// the chosen value stays in the brightness field for onResume.
		updateBrightnessInternal(getActivity(), WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
		try {
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
		} catch (Exception e) {
			Log.e(TAG, "Could not stop player", e);
		}
		// Saved here and restored by postWebViewUpdate after the next page load.
		scrollYPosition = scrollView.getScrollY();
	}

	/**
	 * Requires a connection and an attached MainActivity; the article title is passed on together
	 * with the author id.
	 */
	private void showAuthor(String authorId) {
		if (!NetworkUtils.isUserConnected(getActivity())) {
			Toast.makeText(getActivity(), R.string.standard_internet_connectivity_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		((MainActivity) getActivity()).switchFragment(PartnerFragment.newInstance(authorId, article.getTitle()));
	}

	/**
	 * Rebuilds the footer of related items each time a page finishes loading. Related article ids
	 * and multimedia ids are merged and looked up in the database, and ids with no entry are
	 * logged and skipped.
	 */
	private void updateUI() {
		footerContainer.removeAllViews();
		if (context == null || contentPanel == null || !pageFinished) {
			return;
		}

		List<String> allRelatedIds = new ArrayList<>();
		allRelatedIds.addAll(article.getRelatedArticles());
		allRelatedIds.addAll(article.getRelatedMultimediaItems());
		BainDbHelper database = BainApplication.get().getDatabase();
		List<BainIndexDTOArticlesItem> relatedArticles = new ArrayList<>();
		for (String relatedId : allRelatedIds) {
			BainIndexDTOArticlesItem item = database.loadArticle(relatedId);
			if (item == null) {
				Log.w(TAG, "Could not find related article: " + relatedId);
				continue;
			}
			item.setMainImage("file://" + BainApplication.get().getArticleContentManager().getResourceFile(article.getTCMID(), item.getMainImage()).getPath());
			item.setMobileFeature(false);
			relatedArticles.add(item);
		}

		// FeedAdapter is driven by hand: each position gets a fresh view holder, is bound, and its
		// item view is added straight to the footer.
		if (isAdded()) {
			FeedAdapter adapter = new FeedAdapter(relatedArticles, (BaseActivity) getActivity(), AbstractFeedAdapter.FeedType.INSIGHTS);
			for (int i = 0; i < relatedArticles.size(); i++) {
				FeedAdapter.ArticleViewHolder holder = (FeedAdapter.ArticleViewHolder) adapter.onCreateViewHolder(null, 0);
				adapter.onBindViewHolder(holder, i);
				footerContainer.addView(holder.itemView);
			}
		}
		// While the footer is not yet visible, each load schedules the reveal; once it has been
		// shown, later loads only refill it.
		if (footerContainer.getVisibility() != View.VISIBLE) {
			postWebViewUpdate();
		}
		// Hides the spinner a second after loading, and only if the fragment is still attached.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}, 1000);
	}

	/**
	 * Staggered delays: at 1000 ms the topics view is filled and, if related rows exist, the
	 * related section fades in. At 1100 ms, 100 ms after the footer step, the saved scroll offset
	 * is applied and the scroll view is shown.
	 */
	private void postWebViewUpdate() {
		// Wait to give time webview to update
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ContentUtil.setUpTopicView(context, topicsText, articleIndex);

				if (footerContainer.getChildCount() > 0) {
					relatedInsightsView.setVisibility(View.VISIBLE);
					relatedInsightsLabel.setText(getRelatedLabel());
					footerContainer.setVisibility(View.VISIBLE);
					footerContainer.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
				}
			}
		}, 1000);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.setScrollY(scrollYPosition);
				scrollView.setVisibility(View.VISIBLE);
			}
		}, 1100);
	}

	/**
	 * Infographics get the "inspired" label and every other content type gets "related"; once
	 * detached an empty string is returned, since getString needs an attached fragment.
	 */
	private String getRelatedLabel() {
		boolean isInfographic = "INFOGRAPHIC".equals(article.getContentType());
		return isAdded() ? getString(isInfographic ? R.string.articledetail_inspired : R.string.articledetail_related) : "";
	}

	@Override
	public void onActionClick() {
		// The toolbar back arrow behaves like the system back button.
		getActivity().onBackPressed();
	}

	/**
	 * Called from page script on a WebView thread, not the main thread; opens the image viewer for
	 * this article at the tapped image.
	 */
	@Override
	@JavascriptInterface
	public void expandImage(String imageUrl) {
		context.startActivity(ViewImagesActivity.newIntent(context, getArticleId(), imageUrl));
		orientationListenerPrimed = false;
	}

	/**
	 * Called from page script; starts a download of the image into the file the content manager
	 * assigns for this article. The completion event later swaps the page image to that file.
	 */
	@Override
	@JavascriptInterface
	public void applyImage(String imageUrl) {
		ArticleContentManager articleContentManager = BainApplication.get().getArticleContentManager();
		ResourceDownloadService.download(context, imageUrl, articleContentManager.getImageResourceFile(article.getTCMID(), imageUrl));
	}

	/**
	 * Brightness dialog callback: stores the value for onResume and turns off default-brightness
	 * mode.
	 */
	@Override
	public void updateBrightness(Context context, float brightness) {
		// used for brightness setting in dialog
		this.brightness = brightness;
		updateBrightnessInternal(context, brightness);
		useDefaultBrightness = false;
	}

	@Override
	public float getBrightness() {
		return this.brightness;
	}

	/**
	 * Writes the window's screenBrightness; BRIGHTNESS_OVERRIDE_NONE, a negative value, hands
	 * control back to the system. The context must be an Activity, or the cast throws.
	 */
	private void updateBrightnessInternal(Context context, float brightness) {
		// this is for overriding brightness behavior when changing
		// brightness in Article Detail Fragment pages
		Activity activity = (Activity) context;
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.screenBrightness = brightness;
		activity.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Acts only while a video is full screen. Angles within 10 degrees of 0, 90, 180 and 270 pick
	 * portrait, reverse landscape, reverse portrait and landscape; for example, 275 gives
	 * landscape. Angles in the gaps, such as 45, change nothing, and ORIENTATION_UNKNOWN (-1)
	 * passes the below-10 test and selects portrait.
	 */
	private class OrientationListener extends OrientationEventListener {

		OrientationListener() {
			super(context, SensorManager.SENSOR_DELAY_NORMAL);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (videoFullscreen) {
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				if (orientation >= 260 && orientation <= 280) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				if (orientation >= 80 && orientation <= 100) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				if (orientation > 350 || orientation < 10) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				if (orientation >= 170 && orientation <= 190) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
			}
		}
	}

	/**
	 * VIDEO and INTERACTIVE content types return false, all others true; a null content type
	 * throws.
	 */
	private boolean isImageGalleryAllowed() {
		String contentType = article.getContentType();
		if (contentType.equals("VIDEO") || contentType.equals("INTERACTIVE")) {
			return false;
		}
		return true;
	}

	/**
	 * Clears contentPanel and pageFinished so that late callbacks such as updateUI return early,
	 * and undoes the registrations made in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentPanel = null;
		pageFinished = false;
		getActivity().unregisterReceiver(connectivityReceiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Hides the global settings item and shows save, share and article settings, with this
	 * fragment handling the back arrow.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem settings = menu.findItem(R.id.settings_action);
		settings.setVisible(false);
		ToolbarUtil.updateWith(getActivity(), menu, "", R.id.save_action, R.id.share_action, R.id.article_settings_action);
		ToolbarUtil.configureBackButton(getActivity(), true, this);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The save icon reflects the stored saved state; handleSaveAction invalidates the menu, so
	 * this runs again after each toggle.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem save = menu.findItem(R.id.save_action);
		final ArticleContentManager articleContentManager = BainApplication.get().getArticleContentManager();
		boolean isSaved = articleContentManager.isSaved(getArticleId());
		save.setIcon(isSaved ? R.drawable.tools_save_active : R.drawable.tools_save);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.article_settings_action:
				handleArticleSettingsAction();
				return true;
			case R.id.share_action:
				handleShareAction();
				return true;
			case R.id.save_action:
				handleSaveAction();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The dialog receives the WebView, plus this fragment as its brightness listener.
	 */
	private void handleArticleSettingsAction() {

		final FontZoomDialog fontZoomDialog = new FontZoomDialog(context, R.style.CustomAnimatedDialog);
		fontZoomDialog.init(context, webView, this);
		fontZoomDialog.show();
	}

	private void handleShareAction() {
		final ShareSheetDialog shareSheetDialog = new ShareSheetDialog(context, R.style.CustomAnimatedDialog);
		shareSheetDialog.init(context, getArticleId());
		shareSheetDialog.show();
	}

	/**
	 * Flips the saved flag; for example, an unsaved article becomes saved and shows the "saved"
	 * toast. Only saving is tracked in analytics.
	 */
	private void handleSaveAction() {
		final ArticleContentManager articleContentManager = BainApplication.get().getArticleContentManager();
		boolean isSaved = articleContentManager.isSaved(getArticleId());
		articleContentManager.setSaveArticle(getArticleId(), !isSaved);

		int toastResId = !isSaved ? R.string.action_article_saved : R.string.action_article_removed;
		Toast.makeText(getActivity(), toastResId, Toast.LENGTH_SHORT).show();
		getActivity().invalidateOptionsMenu();

		if (!isSaved) {
			AnalyticsUtil.trackArticleSave(context, article);
		}
	}

	/**
	 * EventBus delivers on the posting thread by default, so the script runs through handler on
	 * the main thread. The element whose id equals the downloaded URL gets the file name as its
	 * src; for a.jpg saved as b.jpg it runs document.getElementById("a.jpg").src = "b.jpg".
	 */
	@Subscribe
	public void onDownloadComplete(final ResourceDownloadService.DownloadCompletedEvent e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// values are quoted as JS string literals so they cannot break out of the script
				webView.evaluateJavascript(
						"document.getElementById(" + JSONObject.quote(e.url) + ").src = " + JSONObject.quote(e.destination.getName()), null);
			}
		});
	}

	@Subscribe
	public void onDownloadFailed(ResourceDownloadService.DownloadFailedEvent e) {
	}

	/**
	 * While a video is full screen, back leaves full screen and reports the press as handled;
	 * otherwise it returns false so normal back handling proceeds.
	 */
	@Override
	protected boolean handleBackButton() {
		if (videoFullscreen) {
			hideVideoFullscreen();
			return true;
		}
		return false;
	}

}
