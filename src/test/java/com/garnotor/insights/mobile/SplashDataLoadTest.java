/*
 * Runs SplashActivity's startup chain against the test backend and checks which calls it makes, in
 * order, and what it stores in preferences and the database. The activity is only built, never
 * created, so the chain runs only when runChain starts it; runChain then pumps the main looper
 * until the splash finishes and returns the intent it started. The first test edits the seed data
 * for a first run, and the second uses the default data with an onboarded user already set up.
 */
package com.garnotor.insights.mobile;

import android.content.Intent;
import android.os.Looper;

import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.model.BainIndexDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTOItem;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SplashActivity's data chain (loadAWSData) against the backend stand-in, both branches. */
@RunWith(RobolectricTestRunner.class)
public class SplashDataLoadTest {

    private BackendStandIn backend;
    private SplashActivity splash;
    private BainDbHelper db;

    @Before
    public void setUp() {
        // get() without create() leaves onCreate unrun, so nothing starts the chain here.
        splash = Robolectric.buildActivity(SplashActivity.class).get();
        db = BainApplication.get().getDatabase();
    }

    @After
    public void tearDown() {
        // backend stays null if a test fails before starting one.
        if (backend != null) backend.stop();
    }

    /** Runs the chain as loadAWSData starts it, until the splash hands over to the next screen. */
    private Intent runChain() throws InterruptedException {
        splash.new AsyncSaveShareAppInfo().execute();
        // Thirty seconds bound the wait; idle runs the main-thread steps the chain posts, and the
        // sleep gives its background work time to progress.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails both when the deadline passes and when the splash finished without starting an
        // activity.
        assertNotNull("the chain stopped before starting the next screen", next);
        return next;
    }

    private static void enable(JsonObject preferences, String list, String name) {
        // Sets enabled on every item of the named list whose name matches; when nothing matches,
        // the data is left unchanged.
        for (JsonElement item : preferences.getAsJsonArray(list)) {
            if (name.equals(item.getAsJsonObject().get("name").getAsString())) {
                item.getAsJsonObject().addProperty("enabled", true);
            }
        }
    }

    @Test
    public void firstRunRegistersSavesServerDefaultsAndLoadsEveryEnabledLanguage() throws Exception {
        backend = BackendFixture.startEdited("seed.json", seed -> {
            enable(seed.getAsJsonObject("preferences"), "languages", "German");
            enable(seed.getAsJsonObject("preferences"), "industries", "Retail");
        });

        Intent next = runChain();

        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // calls() counts a run of repeated calls once, so the paged index shows up as a single GET
        // /articleindexpaged.
        assertEquals(Arrays.asList("GET /usershareapp", "POST /registration", "GET /preferences",
                "GET /userquestions", "GET /trending", "GET /s3/data0/English.json", "GET /s3/data0/German.json",
                "GET /articleindexpaged"), BackendFixture.calls(backend));
        assertFalse(UserPreferencesUtil.getFirstTimeInApp(splash));
        assertTrue(UserPreferencesUtil.isClientRegistrationDone(splash));
        String token = UserPreferencesUtil.getPrefsToken(splash);
        // The last request is for the paged index, and it must end with the preferences token
        // saved during the chain.
        assertTrue(backend.requests().get(backend.requests().size() - 1).endsWith("language=" + token));

        // Server preferences: every name, and apart from it the enabled ones.
        assertEquals(5, UserPreferencesUtil.getAllIndustries(splash).size());
        // All five names are kept, whether enabled or not.
        assertEquals(5, UserPreferencesUtil.getAllBusinesses(splash).size());
        assertEquals(Arrays.asList("English", "German"), UserPreferencesUtil.getAllLanguages(splash));
        assertEquals(Arrays.asList("Retail"), UserPreferencesUtil.getIndustryPrefList(splash));
        // No business is enabled in the seed, and that case is stored as null, not as an empty
        // list.
        assertNull(UserPreferencesUtil.getBusinessPrefList(splash));
        // English counts as enabled without an edit, so both languages end up preferred.
        assertEquals(Arrays.asList("English", "German"), UserPreferencesUtil.getLanguagePrefList(splash));

        assertEquals("How do you know us?", db.loadUserQuestions().get(0).getQuestion());
        // Compares the stored trending items with a fresh fetch through the app's client.
        assertEquals(BainApplication.get().getClient().trendingGet().getContents(), db.loadTrendingItems());

        // Both languages' indexes are stored, the excluded item is not, and the saved topic is tagged.
        assertTrue(db.hasArticleIndex("tcm-1002"));
        assertTrue(db.hasArticleIndex("tcm-2002"));
        assertFalse(db.hasArticleIndex("tcm-1009"));
        assertTrue(db.isForYouArticle("tcm-1001"));
        assertTrue(db.isForYouArticle("tcm-2001"));
        assertFalse(db.isForYouArticle("tcm-1002"));
        try (FileReader english = new FileReader(new File(splash.getCacheDir(), "data0/English.json"))) {
            // The date token saved in preferences must come from the English index file left in
            // the cache.
            assertEquals(new Gson().fromJson(english, BainIndexDTO.class).getDateToken(),
                    UserPreferencesUtil.getDateTokenKey(splash));
        }
    }

    @Test
    public void regularLaunchRefreshesTrendingEnglishIndexAndNewArticles() throws Exception {
        backend = BackendFixture.start();
        UserPreferencesUtil.setHasSeenOnboard(splash);
        UserPreferencesUtil.setFirstTimeInApp(splash, false);
        UserPreferencesUtil.saveLanguagesPrefList(splash, new ArrayList<>(Arrays.asList("English", "German")));
        UserPreferencesUtil.saveBusinessPref(splash, "Strategy");

        Intent next = runChain();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // An onboarded, returning user skips registration, preferences and questions, and only the
        // English index is fetched even though German is preferred; new articles are fetched last.
        assertEquals(Arrays.asList("GET /usershareapp", "GET /trending", "GET /s3/data0/English.json",
                "GET /articleindexpaged", "GET /newarticles"), BackendFixture.calls(backend));
        // The share-app response supplies the store link, which must end with the app's package
        // id.
        assertTrue(UserPreferencesUtil.getPlayStore(splash).endsWith("id=com.garnotor.insights.mobile"));
        assertFalse(db.loadTrendingItems().isEmpty());
        assertTrue(db.isForYouArticle("tcm-1001"));
        assertFalse(db.isForYouArticle("tcm-1002"));

        // The new-articles list takes titles from the local store; removed items are not listed.
        List<String> listed = new ArrayList<>();
        for (BainNewArticlesResponseDTOItem item : UserPreferencesUtil.getNewArticlesDTO(splash)) {
            assertEquals(db.loadArticle(item.getTCMID()).getTitle(), item.getTitle());
            // Pairs each id with its status so that one comparison checks order, membership and
            // status.
            listed.add(item.getTCMID() + " " + item.getStatus());
        }
        assertEquals(Arrays.asList("tcm-1001 new", "tcm-1002 new", "tcm-1004 new", "tcm-1005 READ"), listed);
    }
}
