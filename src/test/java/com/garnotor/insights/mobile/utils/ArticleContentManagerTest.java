/*
 * Checks how the article content manager builds an article's HTML page and keeps its local files.
 * It covers which template parts appear for each content type, author links, images stored as
 * per-article files, recovery from a failed related image or a damaged stored copy, and the
 * pruning of old unsaved articles when the application starts. Each test starts its own backend,
 * some with edited JSON, and tearDown stops it; setUp takes the manager from the application
 * object. page() parses the built article text with jsoup so that checks can use CSS selectors.
 */
package com.garnotor.insights.mobile.utils;

import android.content.Context;

import com.garnotor.insights.mobile.BackendFixture;
import com.garnotor.insights.mobile.BainApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** How ArticleContentManager builds and keeps an article's page (J17, J21, J36), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticleContentManagerTest {

    private BackendStandIn backend;
    private Context context;
    /**
     * The application's own instance, so files written in one call are read back by later calls in
     * the same test.
     */
    private ArticleContentManager articles;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        articles = BainApplication.get().getArticleContentManager();
    }

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    /** The English index in the local store, as the app loads it: related articles are looked up there. */
    private void loadIndex() {
        UserPreferencesUtil.saveLanguagePref(context, "English");
        // Fetches and stores the index for the saved language, where related articles are looked
        // up.
        NetworkUtils.updateArticlesFromServer(context, true);
    }

    private Document page(String tcmId) {
        return Jsoup.parse(articles.getContent(tcmId).getArticleText());
    }

    /**
     * Appends HTML to the article_text of every article with the given id; an unknown id changes
     * nothing.
     */
    private static void appendText(JsonObject data, String tcmId, String html) {
        for (JsonElement article : data.getAsJsonArray("articles")) {
            JsonObject item = article.getAsJsonObject();
            if (item.get("TCM_ID").getAsString().equals(tcmId)) {
                item.addProperty("article_text", item.get("article_text").getAsString() + html);
            }
        }
    }

    @Test
    public void templateFollowsContentTypeAndHeaderImage() {
        backend = BackendFixture.start();
        loadIndex();

        Document withHeader = page("tcm-1001");
        // An article with a header image gets exactly one img.header-image plus its h1 title.
        assertEquals(1, withHeader.select("img.header-image").size());
        assertEquals("Pricing Through a Supply Shock", withHeader.select("h1.title").text());
        Document sansHeaderImage = page("tcm-1005");
        assertTrue(sansHeaderImage.select("img.header-image").isEmpty());
        assertEquals("Merging Two Loyalty Programs", sansHeaderImage.select("h1.title").text());
        // Infographics, videos (even with a header image) and interactives show only their body.
        for (String tcmId : new String[] {"tcm-1003", "tcm-1002", "tcm-1004"}) {
            Document bodyOnly = page(tcmId);
            // The tcmId passed as the assertion message names the article that failed.
            assertTrue(tcmId, bodyOnly.select("img.header-image, h1.title, p.author").isEmpty());
            assertEquals(tcmId, 1, bodyOnly.select("div.article-body").size());
        }
    }

    @Test
    public void authorsLinkToTheirPagesWhenTheyHaveOne() {
        backend = BackendFixture.start();

        Element authors = page("tcm-1005").selectFirst("p.author");
        // One of the three names in the line has no anchor, so only two links are expected, each
        // with a showauthor: href that wraps the person's page address.
        assertEquals("By Tobias Erne, Mara Lindqvist and Ada Brennan", authors.text());
        List<String> links = new ArrayList<>();
        for (Element link : authors.select("a")) links.add(link.text() + " " + link.attr("href"));
        assertEquals(Arrays.asList("Tobias Erne showauthor://http://www.insights.example/people/tobias-erne/",
                "Ada Brennan showauthor://http://www.insights.example/people/ada-brennan/"), links);
    }

    @Test
    public void imagesAreStoredLocallyAndOpenTheGalleryExceptInVideos() throws Exception {
        // Adds one click_to_enlarge image to the first article and one plain image to the video
        // article.
        String olive = "http://localhost:8089/images/olive.png";
        String sky = "http://localhost:8089/images/sky.png";
        backend = BackendFixture.startEdited("articles.json", data -> {
            appendText(data, "tcm-1001", "<p><img class=\"click_to_enlarge\" src=\"" + olive + "\"></p>");
            appendText(data, "tcm-1002", "<p><img src=\"" + sky + "\"></p>");
        });

        Document article = page("tcm-1001");
        String header = "http://localhost:8089/images/teal.png";
        // The header src is rewritten to the bare name of the image file stored locally for that
        // article.
        assertEquals(articles.getImageResourceFile("tcm-1001", header).getName(), article.select("img.header-image").attr("src"));
        assertTrue(articles.getImageResourceFile("tcm-1001", header).isFile());
        // A body image keeps its original URL as its element id, gets inline base64 PNG data as
        // its src, and an onclick handler inside a "#" link.
        Element chart = article.getElementById("http://localhost:8089/images/chart.png");
        assertTrue(chart.attr("src").startsWith("data:image/png;base64,"));
        assertTrue(articles.getImageResourceFile("tcm-1001", chart.id()).isFile());
        assertEquals("onImageClick(this)", chart.attr("onclick"));
        assertEquals("#", chart.parent().attr("href"));
        // The click_to_enlarge image's URL appears nowhere in the built page.
        assertFalse(article.html().contains(olive));
        assertEquals("http://www.insights.example/insights/retail/", article.select("div.article-body a").attr("href"));
        assertEquals("http://localhost:8089/images/sky.png", page("tcm-1006").select("div.article-body img").attr("id"));

        Element videoImage = page("tcm-1002").getElementById(sky);
        // Inside the video article the added image gets no onclick, so it does not open the
        // gallery.
        assertFalse(videoImage.hasAttr("onclick"));
    }

    @Test
    public void articleLoadsDespiteAFailedRelatedImageOrABrokenCopy() throws Exception {
        backend = BackendFixture.startEdited("articles.json", data -> {
            for (JsonElement article : data.getAsJsonArray("articles")) {
                if ("tcm-1005".equals(article.getAsJsonObject().get("TCM_ID").getAsString())) {
                    // Points this article's main image at a file the backend does not have.
                    article.getAsJsonObject().addProperty("mainImage", "http://localhost:8089/images/missing.png");
                }
            }
        });
        loadIndex();

        // tcm-1005 is related to tcm-1001, and its image can't be downloaded.
        assertEquals("Pricing Through a Supply Shock", articles.getContent("tcm-1001").getTitle());
        // A stored copy that an interrupted write left empty or cut short is downloaded again.
        for (String broken : new String[] {"", "{\"TCM_ID\": \"tcm-10"}) {
            // Overwrites the stored article JSON with empty or cut-off text; getContent must treat
            // it as unusable and download the article again.
            IOUtil.write(articles.getResourceFile("tcm-1001", "tcm-1001"), broken);
            assertEquals("Pricing Through a Supply Shock", articles.getContent("tcm-1001").getTitle());
        }
    }

    @Test
    public void startFlushesOldUnsavedArticlesAndKeepsSavedOnes() {
        backend = BackendFixture.start();
        loadIndex();
        File dir = new File(context.getFilesDir(), "articles");
        // Three days in milliseconds: 3 × 24 × 3,600,000 = 259,200,000.
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600_000L;
        for (String tcmId : new String[] {"tcm-1001", "tcm-1005", "tcm-1008"}) {
            articles.getContent(tcmId);
            // Two of the three article folders are backdated; tcm-1008 keeps its current time.
            if (!tcmId.equals("tcm-1008")) new File(dir, tcmId).setLastModified(threeDaysAgo);
        }
        // Marks tcm-1001 as saved, which must protect it from the prune despite its age.
        articles.setSaveArticle("tcm-1001", true);
        assertTrue(new File(dir, "style.css").isFile());

        // Running onCreate again starts the prune: the old unsaved article and the shared
        // style.css go, while the saved and the recent ones stay.
        BainApplication.get().onCreate();

        assertTrue(BainApplication.get().getArticleContentManager().hasArticleLocally("tcm-1001"));
        assertFalse(new File(dir, "tcm-1005").exists());
        assertTrue(new File(dir, "tcm-1008").isDirectory());
        assertFalse(new File(dir, "style.css").exists());
    }
}
