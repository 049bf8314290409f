/*
 * Exercises NetworkUtils' server jobs against a local test backend that setUp starts fresh and
 * tearDown stops. It covers posting preferences and keeping the returned token, marking new
 * articles READ or REMOVE, reloading the article index for every enabled language, and skipping
 * index pages or language files that fail to load or parse. setUp also takes the application's
 * client and database, so tests can read back what the server holds and what was stored. Helpers
 * replay the steps of app screens in the same order, so each test checks what those screens leave
 * behind. Some tests stop the backend or restart it with edited JSON to force failures.
 */
package com.garnotor.insights.mobile.utils;

import android.content.Context;

import com.garnotor.insights.mobile.BackendFixture;
import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.ReaderClient;
import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.fragments.WhatIsNewFragment;
import com.garnotor.insights.mobile.model.BainIndexDTO;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.model.BainNewArticlesRequestDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesRequestDTOItem;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTOItem;
import com.garnotor.insights.mobile.model.BainPreferenceDTO;
import com.garnotor.insights.mobile.model.BainPreferenceDTOIndustriesItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** NetworkUtils' jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    /**
     * Replaced when a test restarts the backend, and set to null after a deliberate stop so
     * tearDown does not stop it twice.
     */
    private BackendStandIn backend;
    private Context context;
    private ReaderClient client;
    private BainDbHelper db;

    @Before
    public void setUp() {
        backend = BackendFixture.start();
        context = RuntimeEnvironment.getApplication();
        client = BainApplication.get().getClient();
        db = BainApplication.get().getDatabase();
    }

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    /** What SplashActivity.saveDefaultServerPrefs stores for a registered device. */
    private void saveServerPreferences() {
        // Fetches the server's preferences, then stores the object, its token and the local
        // preferences built from it, in that order.
        BainPreferenceDTO preferences = client.preferencesGet();
        UserPreferencesUtil.savePreferenceDTO(context, preferences);
        UserPreferencesUtil.setPrefsToken(context, preferences.getPrefToken());
        NetworkUtils.savePreferencesFromNetwork(context, preferences);
    }

    private static List<String> ids(BainIndexDTO index) {
        List<String> ids = new ArrayList<>();
        for (BainIndexDTOArticlesItem item : index.getArticles()) ids.add(item.getTCMID());
        return ids;
    }

    @Test
    public void postingPreferencesStoresTheReturnedToken() {
        saveServerPreferences();
        String before = UserPreferencesUtil.getPrefsToken(context);
        // Enables one industry locally; the post below sends it to the server.
        UserPreferencesUtil.saveIndustryPref(context, "Retail");

        NetworkUtils.postPreferencesToAWS(context);

        String after = UserPreferencesUtil.getPrefsToken(context);
        // A successful post replaces the token, and the server then holds the same token with only
        // Retail enabled.
        assertNotEquals(before, after);
        BainPreferenceDTO onServer = client.preferencesGet();
        assertEquals(after, onServer.getPrefToken());
        List<String> enabled = new ArrayList<>();
        for (BainPreferenceDTOIndustriesItem item : onServer.getIndustries()) {
            if (item.getEnabled()) enabled.add(item.getName());
        }
        assertEquals(Collections.singletonList("Retail"), enabled);

        // A failed post keeps the token.
        backend.stop();
        // Null so tearDown skips stopping a backend already stopped.
        backend = null;
        UserPreferencesUtil.saveIndustryPref(context, "Energy");
        // With no backend the post fails without throwing, and the stored token keeps its value.
        NetworkUtils.postPreferencesToAWS(context);
        assertEquals(after, UserPreferencesUtil.getPrefsToken(context));
    }

    @Test
    public void markingNewArticlesReadAndRemoveChangesTheNextList() {
        UserPreferencesUtil.saveLanguagePref(context, "English");
        // Loads the English index, then stores the new-articles list that the checks below read.
        NetworkUtils.updateArticlesFromServer(context, true);
        NetworkUtils.getNewArticles(context);

        // What's New and the first-run step send READ for every "new" item.
        NetworkUtils.updateNewArticles(context, WhatIsNewFragment.getNewArticleList(context));
        // All four stored items are now READ, so none is left as unread.
        assertEquals(Arrays.asList("tcm-1001 READ", "tcm-1002 READ", "tcm-1004 READ", "tcm-1005 READ"), storedNewArticles());
        assertTrue(WhatIsNewFragment.getNewArticleList(context).isEmpty());

        // A REMOVE for one item drops it from the stored list; the rest keep their READ status and
        // order.
        BainNewArticlesRequestDTOItem remove = new BainNewArticlesRequestDTOItem();
        remove.setTCMID("tcm-1002");
        remove.setStatus("REMOVE");
        BainNewArticlesRequestDTO request = new BainNewArticlesRequestDTO();
        request.add(remove);
        NetworkUtils.updateNewArticles(context, request);
        assertEquals(Arrays.asList("tcm-1001 READ", "tcm-1004 READ", "tcm-1005 READ"), storedNewArticles());
    }

    private List<String> storedNewArticles() {
        List<String> items = new ArrayList<>();
        for (BainNewArticlesResponseDTOItem item : UserPreferencesUtil.getNewArticlesDTO(context)) {
            // One "id status" string per stored item, in stored order.
            items.add(item.getTCMID() + " " + item.getStatus());
        }
        return items;
    }

    /** LanguagePreferencesFragment.updateLanguagesOnAws's background steps, in its order. */
    private void reloadForLanguages() {
        NetworkUtils.postPreferencesToAWS(context);
        // Empties the stored date token before the fetch, then stores the token returned with the
        // new index.
        UserPreferencesUtil.setDateTokenKey(context, "");
        BainIndexDTO index = NetworkUtils.getArticleIndex(context, UserPreferencesUtil.getLanguagePrefList(context));
        UserPreferencesUtil.setDateTokenKey(context, index.getDateToken());
        // Saves the index to the database before tagging the For You articles, which are picked
        // from it.
        db.saveArticles(index.getArticles());
        NetworkUtils.tagUsersForYouArticles(context);
    }

    @Test
    public void languageChangeReloadsTheIndexForEveryEnabledLanguage() {
        saveServerPreferences();
        UserPreferencesUtil.saveBusinessPref(context, "Digital");
        NetworkUtils.updateArticlesFromServer(context, true);
        // The German article is not indexed while only English is enabled.
        assertFalse(db.hasArticleIndex("tcm-2003"));

        // LanguageItemView.toggle saves the language, then the fragment reloads.
        UserPreferencesUtil.saveLanguagePref(context, "German");
        reloadForLanguages();
        assertTrue(db.hasArticleIndex("tcm-1001"));
        // After German is added, its article is indexed and tagged For You, and the German index
        // file was requested.
        assertTrue(db.isForYouArticle("tcm-2003"));
        assertTrue(backend.requests().contains("GET /s3/data0/German.json"));

        UserPreferencesUtil.removeLanguagePref(context, "German");
        // Removing German and reloading drops its article while the English ones stay.
        reloadForLanguages();
        assertTrue(db.hasArticleIndex("tcm-1001"));
        assertFalse(db.hasArticleIndex("tcm-2003"));
    }

    @Test
    public void languageIndexTheServerDoesNotHaveIsSkipped() {
        // English plus French, for which the backend has no usable index.
        UserPreferencesUtil.saveLanguagesPrefList(context, new ArrayList<>(Arrays.asList("English", "French")));

        NetworkUtils.updateArticlesFromServer(context, true);

        // The French file is requested but skipped: English still loads, a date token is stored
        // and a direct French fetch returns null.
        assertTrue(backend.requests().contains("GET /s3/data0/French.json"));
        assertTrue(db.hasArticleIndex("tcm-1001"));
        assertNotEquals("", UserPreferencesUtil.getDateTokenKey(context));
        assertNull(NetworkUtils.getArticleIndex(context, "French"));
    }

    @Test
    public void indexPagingStopsAtAFailedRequest() throws Exception {
        backend.stop();
        // With no backend the paged fetch returns null.
        assertNull(NetworkUtils.getAllArticleIndex(context));

        // tcm-1005 opens the second page; its title is an object, so that page does not parse.
        backend = BackendFixture.startEdited("articles.json", data -> {
            for (JsonElement article : data.getAsJsonArray("articles")) {
                if ("tcm-1005".equals(article.getAsJsonObject().get("TCM_ID").getAsString())) {
                    article.getAsJsonObject().add("title", new JsonObject());
                }
            }
        });
        BainIndexDTO[] index = new BainIndexDTO[1];
        // Runs on a daemon thread joined for at most 20,000 ms, so a paging loop that never ends
        // fails the test instead of hanging it; the one-slot array carries the result out of the
        // lambda.
        Thread paging = new Thread(() -> index[0] = NetworkUtils.getAllArticleIndex(context));
        paging.setDaemon(true);
        paging.start();
        paging.join(20_000);
        // Only the first page's four ids remain, since paging stops at the second page that fails
        // to parse.
        assertEquals(Arrays.asList("tcm-1001", "tcm-1002", "tcm-1003", "tcm-1004"), ids(index[0]));
    }

    @Test
    public void malformedLanguageIndexIsSkipped() throws Exception {
        backend.stop();
        // One German article's title is an object, so data0/German.json does not parse as an index.
        backend = BackendFixture.startEdited("articles.json", data -> {
            for (JsonElement article : data.getAsJsonArray("articles")) {
                if ("tcm-2001".equals(article.getAsJsonObject().get("TCM_ID").getAsString())) {
                    article.getAsJsonObject().add("title", new JsonObject());
                }
            }
        });
        // A registered token limits the paged index to the server's enabled language (English).
        UserPreferencesUtil.setPrefsToken(context, client.registrationPost().getPrefToken());

        // Asks for both languages' indexes at once.
        List<String> ids = ids(NetworkUtils.getArticleIndex(context, Arrays.asList("English", "German")));

        // The German file is requested but does not parse, so its articles are missing while the
        // English ones remain.
        assertTrue(backend.requests().contains("GET /s3/data0/German.json"));
        assertTrue(ids.contains("tcm-1001"));
        assertFalse(ids.contains("tcm-2002"));
    }
}
