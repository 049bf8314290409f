/*
 * Runs the article features end to end through the screens on a first-run install. setUp launches
 * the app and skips the three onboarding screens to reach the Insights feed. Each test then taps
 * through AppDriver and checks WebView content, toasts, intents sent to other apps, database state
 * and recorded analytics events. The helpers read back what the screens produced: page parses the
 * last HTML the article WebView loaded, together with its base URL. applyImages plays the page
 * script's image requests, and pinch and scale drive and measure the zoom gesture in the image
 * gallery. tearDown closes the driver after each test.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.ViewImagesActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.AppDriver;
import host.Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article jobs (issue 8: J17-J22) through the screens, on a first-run install against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleJobsTest {

    /**
     * The body image of the sample article; the page uses this URL as the img element's id.
     */
    private static final String CHART = "http://localhost:8089/images/chart.png";

    private AppDriver app;

    @Before
    public void setUp() {
        // A first run, through onboarding without choices, to the Insights tab.
        app = new AppDriver().launch();
        for (int i = 0; i < 3; i++) app.tap("Skip");
    }

    @After
    public void tearDown() {
        app.close();
    }

    private ShadowWebView web() {
        // The WebView of whichever fragment is on screen, so the same helper serves the article,
        // author and browser screens.
        return shadowOf((WebView) app.screen().getView().findViewById(R.id.webView));
    }

    private Document page() {
        ShadowWebView.LoadDataWithBaseURL load = web().getLastLoadDataWithBaseURL();
        // Parsing with the base URL lets baseUri() give back the article's local folder.
        return Jsoup.parse(load.data, load.baseUrl);
    }

    private String text(int id) {
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }

    /**
     * A prefix match, so requests with a query string or a longer path starting the same way also
     * count.
     */
    private int calls(String call) {
        int n = 0;
        for (String request : app.backend.requests()) if (request.startsWith(call)) n++;
        return n;
    }

    private Intent lastSent() {
        return app.sentToOtherApps().get(app.sentToOtherApps().size() - 1);
    }

    /** Runs the page's script for each body image (article.js: Android.applyImage(image.id)); the file names set. */
    private List<String> applyImages() {
        List<String> names = new ArrayList<>();
        for (Element img : page().select("img[id]")) {
            // For each img with an id, the driver runs the page's applyImage call; the fragment
            // answers by evaluating a script that sets that element's src, and the regex takes the
            // element id argument and the new src from it.
            app.js("Android.applyImage " + img.id());
            Matcher set = Pattern.compile("getElementById\\((.*)\\)\\.src = \"(.*)\"").matcher(web().getLastEvaluatedJavascript());
            assertTrue(set.find());
            // The id argument is a quoted JavaScript string with each forward slash escaped as
            // "\/", so it is compared in that form.
            assertEquals("\"" + img.id().replace("/", "\\/") + "\"", set.group(1));
            names.add(set.group(2));
        }
        return names;
    }

    @Test
    public void readArticle() throws Exception {
        // Tapping a feed title opens its detail screen.
        app.tap("Pricing Through a Supply Shock");

        assertTrue(app.screen() instanceof ArticleDetailFragment);
        Document page = page();
        // The base URI is a file URI of a folder named after the article's TCM id; the header
        // image and the stylesheet are stored inside it, the stylesheet byte for byte as the
        // server data has it.
        File dir = new File(new java.net.URI(page.baseUri()));
        assertEquals("tcm-1001", dir.getName());
        assertEquals("Pricing Through a Supply Shock", page.select("h1.title").text());
        assertEquals("By Mara Lindqvist and Tobias Erne", page.select("p.author").text());
        assertTrue(new File(dir, page.select("img.header-image").attr("src")).isFile());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/article.css").toPath()),
                Files.readAllBytes(new File(dir, "style.css").toPath()));
        // The topics line joins the article's tags with a comma and a space.
        assertEquals("Strategy, Retail", text(R.id.topics));
        assertEquals("Related insights", text(R.id.relatedinsightsLabel));
        ViewGroup footer = app.activity().findViewById(R.id.footer);
        List<String> related = new ArrayList<>();
        // Each footer row is one related article, and each must show a title and an already loaded
        // image.
        for (int i = 0; i < footer.getChildCount(); i++) {
            related.add(((TextView) footer.getChildAt(i).findViewById(R.id.title)).getText().toString());
            assertNotNull(((ImageView) footer.getChildAt(i).findViewById(R.id.feedImage)).getDrawable());
        }
        assertEquals(Arrays.asList("Merging Two Loyalty Programs", "Data Rooms That Close Deals",
                "Three Minutes on Grid Storage"), related);

        // The body image shows a placeholder until the page asks for it; then the download takes its place.
        assertTrue(page.getElementById(CHART).attr("src").startsWith("data:image/png"));
        String chart = applyImages().get(0);
        assertTrue(new File(dir, chart).isFile());

        // A second opening, even offline, uses the stored copy; an article never opened can't open offline.
        app.back();
        Device.setOnline(false);
        app.tap("Pricing Through a Supply Shock");
        assertTrue(app.screen() instanceof ArticleDetailFragment);
        assertEquals(1, calls("GET /articles"));
        app.back();
        app.tap("Where Clinic Hours Go");
        assertTrue(app.screen() instanceof MainFragment);
        assertEquals("You are offline and this article has not been stored yet", ShadowToast.getTextOfLatestToast());
    }

    private int saveIcon() {
        MenuItem save = ((Toolbar) app.activity().findViewById(R.id.toolbar)).getMenu().findItem(R.id.save_action);
        // The resource the menu icon was created from tells the active save icon from the inactive
        // one.
        return shadowOf(save.getIcon()).getCreatedFromResId();
    }

    @Test
    public void saveArticle() {
        app.tap("Pricing Through a Supply Shock");
        // The save action toggles: the first press saves, the second removes, and the icon follows
        // each time.
        app.menu("save_action");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.tools_save_active, saveIcon());
        app.menu("save_action");
        assertEquals("Removed from Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.tools_save, saveIcon());
        assertTrue(BainApplication.get().getDatabase().getSavedIds().isEmpty());

        // A feed row's save button saves its article; the Saved tab lists it, and its remove button empties the tab.
        app.back();
        app.tap("save_button");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        List<String> saved = new ArrayList<>(BainApplication.get().getDatabase().getSavedIds());
        assertEquals(1, saved.size());
        // The tab at index 3 of the tab bar lists the saved articles.
        app.tap("tab_bar 3");
        assertEquals(BainApplication.get().getDatabase().loadArticle(saved.get(0)).getTitle(), text(R.id.title));
        app.tap("remove_button");
        assertTrue(BainApplication.get().getDatabase().getSavedIds().isEmpty());
        assertTrue(app.describe().contains("You have not saved any articles yet"));
    }

    @Test
    public void shareArticle() throws Exception {
        app.tap("Pricing Through a Supply Shock");
        // The article's public link, which every share text below must contain.
        String url = "http://www.insights.example/insights/pricing-through-a-supply-shock/";

        // Twitter is not installed: the user shares in the browser, through the tweet composer.
        app.menu("share_action");
        app.tap("Twitter");
        app.tap("Share in browser");
        Intent tweet = lastSent();
        // The tweet text is the title, a blank line, a space, then the link; the image goes as a
        // content URI from the app's provider, after being written into the external cache.
        assertEquals("Pricing Through a Supply Shock\n\n " + url, tweet.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garnotor.insights.mobile.provider", image.getAuthority());
        assertTrue(new File(app.activity().getExternalCacheDir(), "share_service_external_image.png").isFile());

        app.menu("share_action");
        app.tap("Facebook");
        app.tap("Share in browser");
        // Sharing to Facebook in the browser opens the library's FacebookActivity inside the app
        // rather than sending an intent; back returns to the article.
        assertEquals("com.facebook.FacebookActivity", app.activity().getClass().getName());
        app.back();

        app.menu("share_action");
        app.tap("Email");
        Intent mail = lastSent();
        // Email uses SENDTO, with the title behind a "Brief: " prefix in the subject; the body is
        // Spanned text whose links, in order, are the article link and then two store links.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Brief: Pricing Through a Supply Shock", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        List<String> links = new ArrayList<>();
        // An end index of 10_000 reaches past the end of the body, so every link span is
        // collected.
        for (URLSpan link : ((Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).getSpans(0, 10_000, URLSpan.class)) {
            links.add(link.getURL());
        }
        assertEquals(Arrays.asList(url, "http://localhost:8089/store/apps/details?id=ios.com.garnotor.insights",
                "http://localhost:8089/store/apps/details?id=com.garnotor.insights.mobile"), links);

        app.menu("share_action");
        app.tap("Copy link");
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is title, blank line, link, without the space the tweet text has.
        assertEquals("Pricing Through a Supply Shock\n\n" + url, clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());

        // A related article's image was not shown yet: a garbage collection while it loads still lets the
        // tweet composer open.
        ViewGroup footer = app.activity().findViewById(R.id.footer);
        // The second related row's share starts loading that article, whose image had not been
        // shown yet; settle lets the load begin.
        footer.getChildAt(1).findViewById(R.id.share_button).performClick();
        app.settle();
        app.tap("Twitter");
        Button inBrowser = ((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Share in browser", inBrowser.getText().toString());
        inBrowser.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Loops until a weakly held new object is cleared, which proves a garbage collection ran
        // while the related article was loading.
        for (WeakReference<Object> probe = new WeakReference<>(new Object()); probe.get() != null; ) System.gc();
        app.settle();
        // The composer still receives the related article's title, so the share survived the
        // collection.
        assertTrue(lastSent().getStringExtra(Intent.EXTRA_TEXT).startsWith("Data Rooms That Close Deals\n\n"));

        // A related article that can't load (the server is down) can't be shared.
        app.backend.stop();
        app.tap("share_button");
        app.tap("Twitter");
        assertEquals("Sorry, this article could not be shared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingSettings() {
        app.tap("Pricing Through a Supply Shock");
        WebView webView = app.activity().findViewById(R.id.webView);
        app.menu("article_settings_action");

        List<Integer> zooms = new ArrayList<>();
        // Three taps on plus, then six on minus.
        for (String button : new String[] {"text_plus", "text_plus", "text_plus", "text_minus", "text_minus",
                "text_minus", "text_minus", "text_minus", "text_minus"}) {
            app.tap(button);
            zooms.add(webView.getSettings().getTextZoom());
        }
        // Zoom moves in steps of 20 from 100 and stays between 40 and 140: 120, 140, still 140,
        // 120, 100, 80, 60, 40, still 40.
        assertEquals(Arrays.asList(120, 140, 140, 120, 100, 80, 60, 40, 40), zooms);
        List<String> recorded = new ArrayList<>();
        for (AnalyticsEvent e : BainApplication.get().getAnalyticsManager().getEventClient().getRecordedEvents()) {
            if (e.getEventType().equals("changedFontSize")) recorded.add(e.getAttribute("contextFontChange.articleFontSize"));
        }
        // Only real changes are recorded: seven events, none for the two taps that hit a limit.
        assertEquals(Arrays.asList("120", "140", "120", "100", "80", "60", "40"), recorded);

        // The slider sets the screen's brightness; leaving the article gives it back to the system.
        app.tap("brightness_seekbar");
        float brightness = app.activity().getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.4f && brightness < 0.6f);
        // Two backs close the settings and then the article; -1 is the window's "no override"
        // value, handing brightness back to the system.
        app.back();
        app.back();
        assertEquals(-1f, app.activity().getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void imageGallery() throws Exception {
        app.tap("Where Clinic Hours Go");
        List<String> names = applyImages();
        // The files stored for this article are exactly the names the page's scripts set, compared
        // as sets so order does not matter.
        File[] gallery = BainApplication.get().getArticleContentManager().getImageFiles("tcm-1003");
        List<String> files = new ArrayList<>();
        for (File f : gallery) files.add(f.getName());
        assertEquals(new HashSet<>(names), new HashSet<>(files));

        // The page's onImageClick passes the tapped image's src: the downloaded file, by its full URL.
        app.js("Android.expandImage " + gallery[0].getName());
        assertTrue(app.activity() instanceof ViewImagesActivity);
        ViewPager pager = app.activity().findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        app.tap("viewpager");
        assertEquals("1 of 2", text(R.id.image_gallery_title));

        // Zoomed (up to 4x), the image pans instead of paging; back at 1x, a swipe pages.
        ImageView image = pagerImage(pager);
        // The fitted horizontal scale, against which each zoom is measured as a ratio.
        float fitted = scale(image);
        // Each pinch spreads the fingers from 100 to 1000 px, about 10x, but the zoom is capped,
        // so two of them give a ratio of 4.
        pinch(image, 100, 1000);
        pinch(image, 100, 1000);
        assertEquals(4f, scale(image) / fitted, 0.01f);
        // While zoomed, the swipe pans the image and the pager stays on page 0.
        app.swipe("viewpager");
        assertEquals(0, pager.getCurrentItem());
        pinch(image, 1000, 100);
        pinch(image, 1000, 100);
        assertEquals(1f, scale(image) / fitted, 0.01f);
        // Back at 1x, the same swipe moves to the second page and the title follows.
        app.swipe("viewpager");
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 of 2", text(R.id.image_gallery_title));
        app.back();
        assertTrue(app.screen() instanceof ArticleDetailFragment);
    }

    /**
     * The page in view is the one whose left edge equals the pager's scroll offset.
     */
    private static ImageView pagerImage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return (ImageView) page;
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Entry 0 of the matrix is its horizontal scale.
     */
    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[0];
    }

    /** Two fingers on the view moving apart (or together) vertically, from one span to another. */
    private void pinch(View view, float from, float to) {
        // Both fingers share the view's horizontal center and sit above and below its vertical
        // center, so only the span between them changes.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        // Thirteen events: at 0 the first finger goes down, at 1 the second, 2 to 10 move, at 11
        // the second lifts and at 12 the first.
        for (int i = 0; i <= 12; i++) {
            // The progress (i - 1) / 10 is clamped to 0 through 1, so half the span goes from
            // from/2 to to/2; for 100 to 1000, i = 6 gives (100 + 900 * 0.5) / 2 = 275.
            float half = (from + (to - from) * Math.max(0, Math.min(10, i - 1)) / 10f) / 2;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = coords[1].x = x;
            coords[0].y = y - half;
            coords[1].y = y + half;
            // Pointer down and up events carry pointer index 1 in the action's index bits, so they
            // refer to the second finger.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == 11 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The first and last events have only one finger down.
            int count = i == 0 || i == 12 ? 1 : 2;
            // Events are 20 ms apart from a shared down time, with precision 1 and all other
            // fields 0.
            MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action, count, fingers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            // Sent through the root view, so the hierarchy routes them as it would a real touch.
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        app.settle();
    }

    @Test
    public void authorAndWebPages() {
        app.tap("Pricing Through a Supply Shock");

        // Tapping an author's name opens the author's page in PartnerFragment, with the article's
        // title as its header.
        app.tap("Mara Lindqvist");
        assertTrue(app.screen() instanceof PartnerFragment);
        assertEquals("http://www.insights.example/people/mara-lindqvist/", web().getLastLoadedUrl());
        assertEquals("Pricing Through a Supply Shock", text(R.id.partner_header));
        app.back();
        assertTrue(app.screen() instanceof ArticleDetailFragment);

        // Any other link opens in the in-app browser, whose back goes through its history first.
        app.tap("retail hub");
        assertTrue(app.screen() instanceof WebViewFragment);
        assertEquals("http://www.insights.example/insights/retail/", web().getLastLoadedUrl());
        WebView browser = app.screen().getView().findViewById(R.id.webView);
        String next = "http://www.insights.example/insights/retail/pricing/";
        // Follows a link as the WebView would: when the client does not take the URL over, the
        // view loads it itself and adds a history entry.
        if (!web().getWebViewClient().shouldOverrideUrlLoading(browser, next)) browser.loadUrl(next);
        app.settle();
        assertEquals(next, browser.getUrl());
        // The first back steps back in the browser's history, and only the second leaves the
        // browser.
        app.back();
        assertTrue(app.screen() instanceof WebViewFragment);
        assertEquals("http://www.insights.example/insights/retail/", browser.getUrl());
        app.back();
        assertTrue(app.screen() instanceof ArticleDetailFragment);

        // On a device without a mail app, a mailto link on the author's page leaves the page as it is.
        app.tap("Mara Lindqvist");
        // Removing the device's mail compose activity and making Robolectric check for activities
        // leaves nothing to handle mailto; the client still reports the link as handled, and the
        // author's page stays.
        shadowOf(app.activity().getPackageManager()).removeActivity(new ComponentName("device.mail", "device.mail.Compose"));
        shadowOf(app.activity().getApplication()).checkActivities(true);
        WebView author = app.screen().getView().findViewById(R.id.webView);
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(author, "mailto:mara@insights.example"));
        assertTrue(app.screen() instanceof PartnerFragment);
        app.back();

        // Offline, a link only brings up the offline dialog.
        Device.setOnline(false);
        // Tapping the other author's name offline keeps the article on screen with the offline
        // dialog over it.
        app.tap("Tobias Erne");
        assertTrue(app.screen() instanceof ArticleDetailFragment);
        assertTrue(app.describe().contains("You appear to be offline"));
    }
}
