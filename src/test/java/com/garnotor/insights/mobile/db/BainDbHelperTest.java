/*
 * Exercises BainDbHelper directly, on a new helper per test, checking the ordering, filtering and
 * replacement rules of its article index, topic selection, search, saved articles, search history,
 * trending list and user questions. The article factory builds index items with both exclude and
 * feature flags cleared. saveSample stores three items whose dates, tags and texts make each
 * expected order traceable: a2 at 300, a3 at 200, a1 at 100. ids reduces a result to its TCM ids
 * in order, so every assertion compares orders.
 */
package com.garnotor.insights.mobile.db;



import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItem;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItemAnswersItem;
import com.garnotor.insights.mobile.model.BainStringListDTO;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The local store's rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BainDbHelperTest {

    /**
     * Recreated in setUp before each test.
     */
    private BainDbHelper db;

    @Before
    public void setUp() {
        db = new BainDbHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * The date is stored as its decimal string; feature and exclude are always false here, so a
     * test needing another value changes it after building the item.
     */
    static BainIndexDTOArticlesItem article(String id, long date, String title, String subtitle, String type,
                                            boolean insight, List<String> industries, List<String> capabilities) {
        BainIndexDTOArticlesItem item = new BainIndexDTOArticlesItem();
        item.setTCMID(id);
        item.setArticleDate(String.valueOf(date));
        item.setTitle(title);
        item.setSubHeader(subtitle);
        item.setContentType(type);
        item.setMobileInsight(insight);
        item.setMobileFeature(false);
        item.setInsightAppExclude(false);
        item.setIndustries(industries);
        item.setCapabilities(capabilities);
        return item;
    }

    /**
     * a1 and a2 are insights and a3 is not; a1 carries a NONE industry next to Retail, and a2 has
     * no capabilities.
     */
    private void saveSample() {
        db.saveArticles(Arrays.asList(
                article("a1", 100, "Pricing power", "How costs move", "article", true,
                        Arrays.asList("Retail", "NONE"), Collections.singletonList("Pricing")),
                article("a2", 300, "Cost cutting", "Lean plans", "video", true,
                        Collections.singletonList("Banking"), Collections.<String>emptyList()),
                article("a3", 200, "Supply chains", "Pricing in retail", "article", false,
                        Collections.singletonList("Retail"), Collections.singletonList("Pricing"))));
    }

    private static List<String> ids(List<BainIndexDTOArticlesItem> items) {
        List<String> ids = new ArrayList<>();
        for (BainIndexDTOArticlesItem item : items) ids.add(item.getTCMID());
        return ids;
    }

    @Test
    public void savedIndexKeepsTagsAndListsInsightsNewestFirst() {
        saveSample();
        // With true, only insight items come back, newest first: a2 (300) before a1 (100), with a3
        // left out. Topic Retail gives a3 (200) before a1 (100).
        assertEquals(Arrays.asList("a2", "a1"), ids(db.loadInsightsArticles(true)));
        assertEquals(Arrays.asList("a3", "a1"), ids(db.loadArticlesByTopic("Retail")));
        // The NONE tag is not stored as a topic: nothing lists under it, and a1 loads back with
        // Retail alone.
        assertTrue(db.loadArticlesByTopic("NONE").isEmpty());
        assertEquals(Collections.singletonList("Retail"), db.loadArticle("a1").getIndustries());

        // An excluded item removes the stored article instead of being saved.
        BainIndexDTOArticlesItem excluded = article("a1", 100, "x", "y", "article", true, null, null);
        excluded.setInsightAppExclude(true);
        db.saveArticles(Collections.singletonList(excluded));
        assertNull(db.loadArticle("a1"));
        assertTrue(db.hasArticleIndex("a2"));
    }

    @Test
    public void itemWithoutExcludeFlagRollsBackTheWholeBatch() {
        BainIndexDTOArticlesItem broken = article("b2", 2, "t", "s", "article", true, null, null);
        // A null exclude flag throws while unboxing partway through the batch; b1, saved earlier
        // in the same call, must be gone too, so the batch is rolled back as a whole.
        broken.setInsightAppExclude(null);
        try {
            db.saveArticles(Arrays.asList(article("b1", 1, "t", "s", "article", true, null, null), broken));
            fail("unboxing a missing insightAppExclude throws");
        } catch (NullPointerException expected) {
        }
        assertFalse(db.hasArticleIndex("b1"));
    }

    @Test
    public void forYouFollowsSelectedTopics() {
        saveSample();
        db.saveAllUserSlectedTopics(Arrays.asList("Banking", "Pricing"));
        // With Banking and Pricing selected, false gives the For You list: items tagged with a
        // selected industry or capability, insights or not, newest first: a2 (Banking, 300), a3
        // (Pricing, 200), a1 (Pricing, 100).
        assertEquals(Arrays.asList("a2", "a3", "a1"), ids(db.loadInsightsArticles(false)));
        // Turning Pricing off leaves only a2, and saving an empty selection clears every topic, so
        // a2 no longer counts as For You.
        db.toggleTopic(false, "Pricing");
        assertEquals(Collections.singletonList("a2"), ids(db.loadInsightsArticles(false)));
        db.saveAllUserSlectedTopics(Collections.<String>emptyList());
        assertFalse(db.isForYouArticle("a2"));
    }

    @Test
    public void searchPutsTitleHitsBeforeSubtitleHitsAndFiltersByType() {
        saveSample();
        // The match ignores case, and a1's title hit ranks before a3's subtitle hit even though a3
        // is newer.
        assertEquals(Arrays.asList("a1", "a3"), ids(db.searchArticles(Collections.singletonList("pricing"),
                Collections.<String>emptyList())));
        // "cost" hits a2's title and a1's subtitle ("How costs move"); the empty term adds no
        // matches, since a3 would otherwise appear.
        assertEquals(Arrays.asList("a2", "a1"), ids(db.searchArticles(Arrays.asList("cost", ""),
                Collections.<String>emptyList())));
        // A video type filter keeps only a2 of the two cost hits.
        assertEquals(Collections.singletonList("a2"), ids(db.searchArticles(Collections.singletonList("cost"),
                Collections.singletonList("video"))));
        // With no terms, every article of the type is listed newest first; blank terms such as ""
        // and a tab behave the same as none.
        assertEquals(Arrays.asList("a3", "a1"), ids(db.searchArticles(Collections.<String>emptyList(),
                Collections.singletonList("article"))));
        assertEquals(Arrays.asList("a3", "a1"), ids(db.searchArticles(Arrays.asList("", "\t"),
                Collections.singletonList("article"))));
    }

    @Test
    public void savedArticlesNewestSavedFirstAndKeptOverRefresh() throws InterruptedException {
        saveSample();
        // The pause gives the two saves different timestamps, so newest-saved-first is a fixed
        // order: a3 then a1.
        db.setArticleSavedLocally("a1", true);
        Thread.sleep(5);
        db.setArticleSavedLocally("a3", true);
        assertEquals(Arrays.asList("a3", "a1"), ids(db.loadSavedArticles()));

        // Clearing the index empties the saved list, yet the saved mark on a1 survives; once
        // saveSample puts the articles back, a1 lists as saved again while a3 has been unsaved.
        db.clearArticles();
        assertTrue(db.loadSavedArticles().isEmpty());
        assertTrue(db.isArticleSavedLocally("a1"));
        saveSample();
        db.setArticleSavedLocally("a3", false);
        assertEquals(Collections.singletonList("a1"), ids(db.loadSavedArticles()));
    }

    @Test
    public void searchHistoryKeepsFiveTermsNewestFirstWithoutRepeats() throws InterruptedException {
        // The pauses give each term its own time; of seven terms, the five newest come back newest
        // first, so "one" and "two" are gone.
        for (String term : Arrays.asList("one", "two", "three", "four", "five", "ONE", "six")) {
            db.addSearchTerm(term);
            Thread.sleep(2);
        }
        assertEquals(Arrays.asList("six", "ONE", "five", "four", "three"), db.loadRecentSearchTerms());
    }

    @Test
    public void trendingAndUserQuestionsAreReplacedWhole() {
        Gson gson = new Gson();
        // The second save replaces the first, so "old" is no longer listed.
        db.saveTrendingItems(gson.fromJson("{\"contents\":[\"old\"]}", BainStringListDTO.class));
        db.saveTrendingItems(gson.fromJson("{\"contents\":[\"pricing\",\"retail\"]}", BainStringListDTO.class));
        assertEquals(Arrays.asList("pricing", "retail"), db.loadTrendingItems());

        BainQuestionsDTOUserquestionsItemAnswersItem answer = new BainQuestionsDTOUserquestionsItemAnswersItem();
        answer.setPrimary("Client");
        answer.setSupporting(Arrays.asList("Current", "Former"));
        BainQuestionsDTOUserquestionsItemAnswersItem plain = new BainQuestionsDTOUserquestionsItemAnswersItem();
        plain.setPrimary("Student");
        plain.setSupporting(Collections.<String>emptyList());
        BainQuestionsDTOUserquestionsItem question = new BainQuestionsDTOUserquestionsItem();
        question.setQuestion("relationship");
        question.setAnswers(Arrays.asList(answer, plain));
        db.saveUserQuestions(Collections.singletonList(question));
        // Saving the same question twice still loads one question, so the stored questions are
        // replaced, not appended; supporting answers come back in order, and an empty list comes
        // back empty.
        db.saveUserQuestions(Collections.singletonList(question));

        List<BainQuestionsDTOUserquestionsItem> loaded = db.loadUserQuestions();
        assertEquals(1, loaded.size());
        assertEquals("Client", loaded.get(0).getAnswers().get(0).getPrimary());
        assertEquals(Arrays.asList("Current", "Former"), loaded.get(0).getAnswers().get(0).getSupporting());
        assertTrue(loaded.get(0).getAnswers().get(1).getSupporting().isEmpty());
    }
}
