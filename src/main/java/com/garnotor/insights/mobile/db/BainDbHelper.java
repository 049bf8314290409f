/*
 * Keeps a local SQLite cache of app data: articles with their industry and capability tags, ids of
 * articles the user saved, user questions with answers and supporting answers, trending strings,
 * and a short search history. Article lists enter through saveArticles, which inserts each
 * non-excluded item with its tag rows and deletes excluded ones. Readers such as
 * loadInsightsArticles, loadSavedArticles and searchArticles rebuild DTOs through toArticlesItem,
 * which runs two more queries per row to reattach tags. The for_you flag is shared state:
 * saveArticles writes it as 0, the topic methods set it, and loadInsightsArticles(false) and
 * isForYouArticle read it. Most read methods catch exceptions, print them and return empty, false
 * or null.
 */
package com.garnotor.insights.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.garnotor.insights.mobile.event.SavedArticlesChangedEvent;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItem;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItemAnswersItem;
import com.garnotor.insights.mobile.model.BainStringListDTO;
import com.garnotor.insights.mobile.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * SQLiteOpenHelper calls onCreate when the database file is first created and onUpgrade when the
 * stored version is lower than DATABASE_VERSION. Both run inside the helper's own open
 * transaction.
 */
public class BainDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Bain.db";
    /**
     * Raising this number makes existing installs run onUpgrade, while onCreate runs only for
     * fresh files, so a schema change has to appear in both places to reach every device.
     */
    public static final int DATABASE_VERSION = 4;

    private Context context;

    public BainDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // _id is a rowid alias, and tcm_id has no uniqueness constraint, so two inserts with the
        // same id give two rows. Flag columns such as insight and for_you are declared TEXT, so a
        // boolean or 0 written through ContentValues is stored as text '1' or '0' under TEXT
        // affinity. That is why readers compare with '1' and read the flags with getInt.
        sqLiteDatabase.execSQL(
                "CREATE TABLE article (" +
                "_id INTEGER PRIMARY KEY," +
                "tcm_id TEXT," +
                "article_date  INTEGER," +
                "title TEXT," +
                "sub_title TEXT," +
                "featured_insights_carousel TEXT," +
                "featured_home_image TEXT," +
                "main_image TEXT," +
                "content_type TEXT," +
                "article_type TEXT," +
                "insights_app_exclude TEXT," +
                "feature TEXT," +
                "for_you TEXT," +
                "insight TEXT" +
                " )");
        sqLiteDatabase.execSQL("CREATE INDEX idx_title ON article (title)");
        // Serves every lookup by id: loadArticle, hasArticleIndex, isForYouArticle, the deletes in
        // saveArticles and removeArticlesForServerUpdate, and the saved_articles join.
        sqLiteDatabase.execSQL("CREATE INDEX idx_article_tcm_id ON article (tcm_id)");

        // Saved ids live apart from article, so clearArticles leaves them in place. A saved id
        // with no matching article row is kept but drops out of loadSavedArticles, which joins the
        // two tables.
        sqLiteDatabase.execSQL(
                "CREATE TABLE saved_articles (" +
                    "tcm_id TEXT PRIMARY KEY," +
                    "last_update INTEGER" +  // millis
                " )");

        // Tag rows point to their article by its text tcm_id, not by article._id, so they outlive
        // the deletion and reinsertion of an article row with the same id.
        sqLiteDatabase.execSQL("CREATE TABLE article_industries (" +
                "_id INTEGER PRIMARY KEY," +
                "article_tcmId TEXT," +
                "name TEXT" +
                " )");
        sqLiteDatabase.execSQL("CREATE INDEX idx_industry_tcm_id ON article_industries (article_tcmId)");

        sqLiteDatabase.execSQL("CREATE TABLE article_capabilities (" +
                "_id INTEGER PRIMARY KEY," +
                "article_tcmId TEXT," +
                "name TEXT" +
                " )");
        sqLiteDatabase.execSQL("CREATE INDEX idx_capability_tcm_id ON article_capabilities (article_tcmId)");

        // questions, question_answers and question_answers_supporting form a chain: answers point
        // to a question's generated _id through questionId, and supporting rows point to an
        // answer's _id through answerId.
        sqLiteDatabase.execSQL("CREATE TABLE questions (" +
                "_id INTEGER PRIMARY KEY," +
                "name TEXT" +
                " )");

        sqLiteDatabase.execSQL("CREATE TABLE question_answers (" +
                "_id INTEGER PRIMARY KEY," +
                "questionId  INTEGER," +
                "answer TEXT" +
                " )");

        sqLiteDatabase.execSQL("CREATE TABLE question_answers_supporting (" +
                "_id INTEGER PRIMARY KEY," +
                "answerId  INTEGER," +
                "support TEXT" +
                " )");

        // Has no key. saveTrendingItems replaces its contents as a whole.
        sqLiteDatabase.execSQL("CREATE TABLE trending (" +
                "content TEXT" +
                " )");

        // addSearchTerm keeps this table to at most five rows, and date_searched orders them.
        sqLiteDatabase.execSQL("CREATE TABLE search_history (" +
                "_id INTEGER PRIMARY KEY," +
                "term TEXT," +
                "date_searched INTEGER" +
                " )");
    }

    /**
     * Ignores oldVersion and newVersion and checks each change before making it. The same body
     * therefore brings any older file up to date and changes nothing when run again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (!isTableExists(db, "saved_articles")) {
            db.execSQL(
                    "CREATE TABLE saved_articles (" +
                        "tcm_id TEXT PRIMARY KEY," +
                        "last_update INTEGER" +
                    " )");
        }
        // Adds the column to a saved_articles table that was created before the column existed. A
        // new table already has it, and the check skips it.
        addIntegerColumnIfNotExists(db, "saved_articles", "last_update");
        addIntegerColumnIfNotExists(db, "article", "article_date");
    }

    /**
     * Matches on tbl_name, which index rows in sqlite_master share with their table, so DISTINCT
     * folds them together and any row at all means the table exists. The name is bound as an
     * argument, not spliced into the SQL.
     */
    public boolean isTableExists(SQLiteDatabase database, String tableName) {
        boolean result = false;
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                result = true;
            }
            cursor.close();
        }

        return result;
    }

    public static void addStringColumnIfNotExists(SQLiteDatabase database, String tableName, String columnName) {
        addColumnIfNotExists(database, tableName, columnName, " TEXT");
    }

    public static void addIntegerColumnIfNotExists(SQLiteDatabase database, String tableName, String columnName) {
        addColumnIfNotExists(database, tableName, columnName, " INTEGER");
    }

    /**
     * Checking first makes this idempotent, since ALTER TABLE ADD COLUMN on an existing column
     * would throw.
     */
    public static void addColumnIfNotExists(SQLiteDatabase database, String tableName, String columnName, String type) {
        if (!columnExists(database, tableName, columnName)) {
            addColumn(database, tableName, columnName, type);
        }
    }

    /**
     * ALTER TABLE ADD COLUMN appends the column and gives existing rows NULL in it. The helpers
     * pass type with a leading space, and SQLite ignores the extra whitespace.
     */
    public static void addColumn(SQLiteDatabase database, String tableName, String columnName, String type) {
        String sqlExpression = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + type;
        database.execSQL(sqlExpression);
    }

    public static boolean columnExists(SQLiteDatabase database, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("PRAGMA table_info("+tableName+")", new String[]{});
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (name != null && name.equals(columnName)) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * On an error the ids collected before the failure are returned, so the set may be partial or
     * empty and is never null.
     */
    public Set<String> getSavedIds() {
        Set<String> result = new HashSet<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select tcm_id from saved_articles", null);
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Saving inserts or refreshes the row, and unsaving deletes it. Listeners are told about the
     * change through the default EventBus only when the write did not throw.
     */
    public void setArticleSavedLocally(String articleId, boolean saved) {
        try {
            if (saved) {
                // No column list is given, so the two values fill tcm_id and last_update in table
                // order. Because tcm_id is the primary key, "insert or replace" on an id that is
                // already saved replaces its timestamp and moves it to the top of
                // loadSavedArticles.
                getWritableDatabase().execSQL("insert or replace into saved_articles values (?, ?)", new String[]{articleId, String.valueOf(System.currentTimeMillis())});
            } else {
                getWritableDatabase().execSQL("delete from saved_articles where tcm_id = ?", new String[]{articleId});
            }

            EventBus.getDefault().post(new SavedArticlesChangedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty where clause makes SQLiteDatabase.delete remove every row, so all three tables are
     * emptied. saved_articles is left alone, so saved ids survive a full refresh.
     */
    public void clearArticles() {
        try {
            getWritableDatabase().delete("article", "", new String[]{});
            getWritableDatabase().delete("article_capabilities", "", new String[]{});
            getWritableDatabase().delete("article_industries", "", new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cursor.moveToNext() is true only when the single "select 1" row exists, so the result is
     * false for unknown ids and on any error.
     */
    public boolean isArticleSavedLocally(String articleId) {
        boolean result = false;
        try {
            Cursor cursor = getReadableDatabase().rawQuery("select 1 from saved_articles where tcm_id = ?", new String[]{articleId});
            if (cursor != null && cursor.getCount() > 0) {
                result = cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs as one transaction: items marked excluded are removed by tcm_id, and every other item
     * is inserted with its industries and capabilities. An insert never replaces, so an id that is
     * already present gains a second row. removeArticlesForServerUpdate or clearArticles are the
     * shown ways to drop old rows first.
     */
    public void saveArticles(List<BainIndexDTOArticlesItem> articles) {
        SQLiteDatabase db = getWritableDatabase();
        if (articles.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        try {
            db.beginTransaction();
            for (BainIndexDTOArticlesItem dtoItem : articles) {
                if (dtoItem.getInsightAppExclude()){
                    // The id is quoted through sqlEscapeString, so a quote inside it cannot end
                    // the literal. Only the article table is touched here.
                    db.delete("article","tcm_id = "+ DatabaseUtils.sqlEscapeString(dtoItem.getTCMID()),new String[]{});
                } else{
                    // The same ContentValues is reused for every item, so clearing it keeps keys
                    // from one article out of the next.
                    values.clear();
                    values.put("tcm_id", dtoItem.getTCMID());
                    values.put("article_date", dtoItem.getArticleDate());
                    values.put("title", dtoItem.getTitle());
                    values.put("sub_title", dtoItem.getSubHeader());
                    values.put("featured_insights_carousel", dtoItem.getFeaturedInsightsCarousel());
                    values.put("featured_home_image", dtoItem.getFeaturedHomeImage());
                    values.put("main_image", dtoItem.getMainImage());
                    values.put("content_type", dtoItem.getContentType());
                    values.put("article_type", dtoItem.getArticleType());
                    values.put("insights_app_exclude", dtoItem.getInsightAppExclude());
                    values.put("feature", dtoItem.getMobileFeature());
                    // Each inserted article starts outside "for you". saveAllUserSlectedTopics or
                    // toggleTopic have to run again for it to be marked.
                    values.put("for_you", 0);
                    values.put("insight", dtoItem.getMobileInsight());
                    db.insert("article", null, values);
                    // The helpers get the same db and open nested transactions. In Android these
                    // join the outer one, so tags are committed or rolled back together with the
                    // articles.
                    saveArticleIndustries(db, dtoItem);
                    saveArticleCapabilities(db, dtoItem);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Ending in finally means an exception thrown before setTransactionSuccessful rolls
            // back every insert and delete in this batch.
            db.endTransaction();
        }
    }

    /**
     * Writes one row per industry name, skipping the placeholder "NONE". A null or empty list
     * writes nothing. For ["Tech","NONE","Retail"] two rows are written, both carrying the
     * article's tcm_id.
     */
    public void saveArticleIndustries(SQLiteDatabase db, BainIndexDTOArticlesItem dtoItem) {
        if (dtoItem.getIndustries()!=null&&dtoItem.getIndustries().size() > 0) {
            ContentValues values = new ContentValues();
            db.beginTransaction();
            for (int i = 0; i < dtoItem.getIndustries().size(); i++) {
                if ("NONE".equals(dtoItem.getIndustries().get(i))) {
                    continue;
                }
                values.clear();
                values.put("article_tcmId", dtoItem.getTCMID());
                values.put("name", dtoItem.getIndustries().get(i));
                db.insert("article_industries", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Same as saveArticleIndustries, but for capabilities: "NONE" entries are skipped and each
     * other name becomes a row tied to the article's tcm_id.
     */
    public void saveArticleCapabilities(SQLiteDatabase db, BainIndexDTOArticlesItem dtoItem) {
        if (dtoItem.getCapabilities()!=null&&dtoItem.getCapabilities().size() > 0) {
            ContentValues values = new ContentValues();
            db.beginTransaction();
            for (int i = 0; i < dtoItem.getCapabilities().size(); i++) {
                if ("NONE".equals(dtoItem.getCapabilities().get(i))) {
                    continue;
                }
                values.clear();
                values.put("article_tcmId", dtoItem.getTCMID());
                values.put("name", dtoItem.getCapabilities().get(i));
                db.insert("article_capabilities", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    // true loads insight articles; false loads up to 100 "for you" articles
    public List<BainIndexDTOArticlesItem> loadInsightsArticles(boolean insights) {
        // Newest articles come first through "article_date desc". On an error the rows read so far
        // are returned.
        List<BainIndexDTOArticlesItem> articleList = new ArrayList<>();

        try {
            // The flags are stored as text, so they are compared with the literal '1'.
            String where = insights ? "insight='1'" : "for_you='1'"  ;
            String limit = insights ?  null : "100";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("article", null, where, null, null, null, "article_date desc", limit);

            while (cursor.moveToNext()) {
                articleList.add(toArticlesItem(db, cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return articleList;
    }

    /**
     * Ordering by _id desc picks the most recently inserted row when one id has several. The
     * return inside the inner try still closes the cursor in finally. Returns null when no row
     * matches or a query fails.
     */
    public BainIndexDTOArticlesItem loadArticle(String tcm_id) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("article", null, "tcm_id = " + DatabaseUtils.sqlEscapeString(tcm_id), null, null, null, "_id desc");

            try {
                if (cursor.moveToNext()) {
                    return toArticlesItem(db, cursor);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The inner join keeps only saved ids that still have an article row, and an id with two
     * article rows appears twice. Ordering by last_update desc lists the most recently saved
     * first.
     */
    public List<BainIndexDTOArticlesItem> loadSavedArticles() {
        List<BainIndexDTOArticlesItem> result = new ArrayList<>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select article.* from saved_articles saved " +
                    "join article article on saved.tcm_id = article.tcm_id " +
                    "order by saved.last_update desc", null);
            while (cursor.moveToNext()) {
                result.add(toArticlesItem(db, cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The cursor must sit on a row that has every article column by name, because getColumnIndex
     * is used for each field. for_you is not copied onto the DTO.
     */
    private BainIndexDTOArticlesItem toArticlesItem(SQLiteDatabase db, Cursor cursor) {
        BainIndexDTOArticlesItem item = new BainIndexDTOArticlesItem();

        item.setTCMID(cursor.getString(cursor.getColumnIndex("tcm_id")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setArticleDate(cursor.getString(cursor.getColumnIndex("article_date")));
        item.setSubHeader(cursor.getString(cursor.getColumnIndex("sub_title")));
        item.setFeaturedInsightsCarousel(cursor.getString(cursor.getColumnIndex("featured_insights_carousel")));
        item.setFeaturedHomeImage(cursor.getString(cursor.getColumnIndex("featured_home_image")));
        item.setMainImage(cursor.getString(cursor.getColumnIndex("main_image")));
        item.setContentType(cursor.getString(cursor.getColumnIndex("content_type")));
        item.setArticleType(cursor.getString(cursor.getColumnIndex("article_type")));
        // getInt turns the stored text '1' into 1, and a NULL into 0, so a missing flag reads as
        // false.
        item.setInsightAppExclude(cursor.getInt(cursor.getColumnIndex("insights_app_exclude")) == 1);
        item.setMobileFeature(cursor.getInt(cursor.getColumnIndex("feature")) == 1);
        item.setMobileInsight(cursor.getInt(cursor.getColumnIndex("insight")) == 1);
        // Each built item costs two more queries on the same db, one per tag table.
        item.setIndustries(loadArticleIndustries(db, item.getTCMID()));
        item.setCapabilities(loadArticleCapabilities(db, item.getTCMID()));

        return item;
    }


    /**
     * Returns articles that carry the topic as a capability or an industry, newest first. The
     * UNION removes repeated (tcm_id, name) pairs, so an article tagged "Tech" both ways appears
     * once. The topic is quoted with sqlEscapeString.
     */
    public List<BainIndexDTOArticlesItem> loadArticlesByTopic(String topic) {
        List<BainIndexDTOArticlesItem> topicArticles = new ArrayList<>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from article  " +
                    "Inner join (select article_capabilities.article_tcmId, article_capabilities.name from article_capabilities "
                    + "union Select article_industries.article_tcmId,article_industries.name from article_industries) "
                    + "cap_indust on article.tcm_id = cap_indust.article_tcmid " +
                    "and name not null " +
                    "and name = " + DatabaseUtils.sqlEscapeString(topic)
                    + " order by article.article_date desc", null);

            // Builds each item from the joined row the same way toArticlesItem does. The extra
            // article_tcmId and name columns from the join are not read.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    BainIndexDTOArticlesItem item = new BainIndexDTOArticlesItem();

                    item.setTCMID(cursor.getString(cursor.getColumnIndex("tcm_id")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    item.setArticleDate(cursor.getString(cursor.getColumnIndex("article_date")));
                    item.setSubHeader(cursor.getString(cursor.getColumnIndex("sub_title")));
                    item.setFeaturedInsightsCarousel(cursor.getString(cursor.getColumnIndex("featured_insights_carousel")));
                    item.setFeaturedHomeImage(cursor.getString(cursor.getColumnIndex("featured_home_image")));
                    item.setMainImage(cursor.getString(cursor.getColumnIndex("main_image")));
                    item.setContentType(cursor.getString(cursor.getColumnIndex("content_type")));
                    item.setArticleType(cursor.getString(cursor.getColumnIndex("article_type")));
                    item.setInsightAppExclude(cursor.getInt(cursor.getColumnIndex("insights_app_exclude")) == 1);
                    item.setMobileFeature(cursor.getInt(cursor.getColumnIndex("feature")) == 1);
                    item.setMobileInsight(cursor.getInt(cursor.getColumnIndex("insight")) == 1);
                    item.setIndustries(loadArticleIndustries(db, item.getTCMID()));
                    item.setCapabilities(loadArticleCapabilities(db, item.getTCMID()));
                    topicArticles.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return topicArticles;
    }

    /**
     * The id is bound as an argument. An article with no rows, or a failed query, gives an empty
     * list, never null.
     */
    public List<String> loadArticleIndustries(SQLiteDatabase db, String articleId) {
        List<String> result = new ArrayList<>();

        try {
            Cursor cursor = db.query(
                    "article_industries",
                    null,
                    "article_tcmId = ?",
                    new String[]{articleId}, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(cursor.getString(cursor.getColumnIndex("name")));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Works like loadArticleIndustries, but reads article_capabilities.
     */
    public List<String> loadArticleCapabilities(SQLiteDatabase db, String articleId) {
        List<String> result = new ArrayList<>();

        try {
            Cursor cursor = db.query(
                    "article_capabilities",
                    null,
                    "article_tcmId = ?",
                    new String[]{articleId}, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(cursor.getString(cursor.getColumnIndex("name")));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * The three deletes run before the transaction and outside it, so an empty list leaves every
     * question table empty. Afterwards each question, its answers and their supporting lines are
     * written in nested transactions that commit together.
     */
    public void saveUserQuestions(List<BainQuestionsDTOUserquestionsItem> questions) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("questions", null, null);
        db.delete("question_answers", null, null);
        db.delete("question_answers_supporting", null, null);

        if (questions.isEmpty()) {
            return;
        }

        ContentValues values = new ContentValues();
        db.beginTransaction();
        for (BainQuestionsDTOUserquestionsItem question : questions) {
            values.clear();
            values.put("name", question.getQuestion());
            // insert returns the new row's _id, which becomes questionId on this question's
            // answers.
            long questionId = db.insert("questions", null, values);
            saveAnswer(db, questionId, question);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * getAnswers() must return a list, because isEmpty is called on it directly. Each answer's new
     * _id links its supporting rows.
     */
    private void saveAnswer(SQLiteDatabase db, long questionId, BainQuestionsDTOUserquestionsItem question) {
        List<BainQuestionsDTOUserquestionsItemAnswersItem> answers = question.getAnswers();
        if (answers.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        db.beginTransaction();
        for (BainQuestionsDTOUserquestionsItemAnswersItem answer : answers) {
            values.clear();
            values.put("questionId", questionId);
            values.put("answer", answer.getPrimary());
            long answerId = db.insert("question_answers", null, values);
            // Supporting rows are written only when the list is non-empty, so an answer with none
            // leaves no rows in question_answers_supporting.
            if (answer.getSupporting().size() > 0) {
                saveSupportingAnswers(db, answerId, answer.getSupporting());
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void saveSupportingAnswers(SQLiteDatabase db, long answerId, List<String> supportingAnswers) {
        ContentValues values = new ContentValues();
        db.beginTransaction();
        for (String supporting : supportingAnswers) {
            values.clear();
            values.put("answerId", answerId);
            values.put("support", supporting);
            db.insert("question_answers_supporting", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Rebuilds questions in the order the query returns them. The _id is read as a string and
     * passed on so each question's answers can be looked up. A question is added before its
     * answers are set, which works because the list holds the same object.
     */
    public List<BainQuestionsDTOUserquestionsItem> loadUserQuestions() {
        List<BainQuestionsDTOUserquestionsItem> allQuestions = new ArrayList<>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("questions", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    BainQuestionsDTOUserquestionsItem question = new BainQuestionsDTOUserquestionsItem();

                    String questionId = cursor.getString(cursor.getColumnIndex("_id"));
                    question.setQuestion(cursor.getString(cursor.getColumnIndex("name")));
                    allQuestions.add(question);
                    question.setAnswers(loadQuestionAnswers(db, questionId));

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allQuestions;
    }

    /**
     * questionId comes from the integer _id column, so it is placed unquoted into the where clause
     * as a number.
     */
    private List<BainQuestionsDTOUserquestionsItemAnswersItem> loadQuestionAnswers(SQLiteDatabase db, String questionId) {
        List<BainQuestionsDTOUserquestionsItemAnswersItem> allAnswers = new ArrayList<>();
        try {
            Cursor cursor = db.query(
                    "question_answers",
                    null,
                    "questionId = " + questionId,
                    null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    BainQuestionsDTOUserquestionsItemAnswersItem answer = new BainQuestionsDTOUserquestionsItemAnswersItem();
                    answer.setPrimary(cursor.getString(cursor.getColumnIndex("answer")));
                    allAnswers.add(answer);
                    answer.setSupporting(loadAnswersSupporting(db, cursor.getString(cursor.getColumnIndex("_id"))));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return allAnswers;
    }

    /**
     * answerId is quoted as text. Compared against the INTEGER column answerId, SQLite applies
     * integer affinity to the literal, so '7' matches 7.
     */
    private List<String> loadAnswersSupporting(SQLiteDatabase db, String answerId) {
        List<String> sublist = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("question_answers_supporting", null, "answerId = '" + answerId + "'", null, null, null, null);
            if ((cursor != null) && (!cursor.isClosed()) && cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    sublist.add(cursor.getString(cursor.getColumnIndex("support")));
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing in finally also covers the case where building the list throws after the
            // query succeeded.
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return sublist;
    }

    /**
     * Always deletes the old rows first, then inserts each string inside one transaction.
     * getContents() must not be null.
     */
    public void saveTrendingItems(BainStringListDTO values) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("trending", null, null);
        if (values.getContents().size() > 0) {
            ContentValues contentValues = new ContentValues();
            db.beginTransaction();

            for (String s : values.getContents()) {
                contentValues.clear();
                contentValues.put("content", s);
                db.insert("trending", null, contentValues);

            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public List<String> loadTrendingItems() {
        List<String> trendingItems = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("trending", null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    trendingItems.add(cursor.getString(cursor.getColumnIndex("content")));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return trendingItems;
    }

    /**
     * Clears for_you on every article, then sets it on any article with a selected topic as a
     * capability or an industry. For ["A","B"], topicList is ('A','B').
     */
    public void saveAllUserSlectedTopics(List<String> selectedTopics) {
        // Every article's for_you is reset to '0' before the new set is marked, so earlier choices
        // do not carry over.
        SQLiteDatabase db = this.getReadableDatabase();
        String query1 = "update article  set for_you = '0' ";
        String query2 = "update article  set for_you = '1' where article.tcm_id in (select article_tcmid from article_capabilities where name in ";
        db.execSQL(query1);
        // With no topics selected nothing is marked, and "in ()" is not valid SQL
        if (selectedTopics.isEmpty()) {
            return;
        }
        String topicList = "(";
        for (String s : selectedTopics) {
            topicList += DatabaseUtils.sqlEscapeString(s) + ",";
        }
        // Drops the trailing comma and closes the list: "('A','B'," becomes "('A','B')".
        topicList = topicList.substring(0, topicList.length() - 1) + ")";
        db.execSQL(query2 + topicList + " union select article_tcmid from article_industries where name in " + topicList + " group by article_tcmid)");
    }

    /**
     * Sets for_you to '1' or '0' on each article tagged with this one topic, as a capability or as
     * an industry. It acts only on that topic, so clearing it also clears an article that is
     * tagged with another selected topic. saveAllUserSlectedTopics rebuilds the flag from the full
     * list.
     */
    public void toggleTopic(Boolean isSelected, String topic) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query1 = "update article set for_you = ";
        String query2 = " where article.tcm_id in (select article_tcmid from article_capabilities where name in (";
        int flag;
        if (isSelected)
            flag = 1;
        else
            flag = 0;


        // For (true, "Tech") this builds "update article set for_you = '1' where article.tcm_id in
        // (select article_tcmid from article_capabilities where name in ('Tech') union select
        // article_tcmid from article_industries where name in ('Tech') group by article_tcmid)".
        // SQLite identifiers ignore case, so article_tcmid matches the column article_tcmId.
        String execQuery = query1 + "'" + flag + "'" + query2 + DatabaseUtils.sqlEscapeString(topic) + ")" +
                " union select article_tcmid from article_industries where name in (" + DatabaseUtils.sqlEscapeString(topic) + ") group by article_tcmid)";
        db.execSQL(execQuery);
    }

    /**
     * Moves a term to the newest slot and keeps at most five. It first deletes any earlier copy,
     * ignoring case, then counts, drops the oldest row if five remain, and inserts. With five
     * stored and "cost" already present as "Cost", the delete leaves four, nothing more is
     * dropped, and "cost" is inserted as newest.
     */
    public void addSearchTerm(String term) {
        SQLiteDatabase db = this.getReadableDatabase();
        // COLLATE NOCASE makes the match ignore ASCII case, so "Cost" and "cost" count as the same
        // term.
        db.execSQL("delete from  search_history where search_history.term = " + DatabaseUtils.sqlEscapeString(term) + " COLLATE NOCASE");
        SQLiteStatement stmt = db.compileStatement("select count(*) from search_history");
        long count = stmt.simpleQueryForLong();
        stmt.close();

        // keep the history short by dropping the oldest entry
        if (count >= 5) {
            // The subquery picks the row with the smallest date_searched, which is the oldest
            // search, and deletes only that one.
            String secondQuery = "Delete from search_history where search_history._id = " +
                    "(Select search_history._id from search_history order by Search_history.date_searched asc limit 1) ";
            db.execSQL(secondQuery);
        }

        ContentValues values = new ContentValues();

        db.beginTransaction();

        values.put("term", term);
        values.put("date_searched", System.currentTimeMillis());
        db.insert("search_history", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Newest first, because of "date_searched desc". addSearchTerm, the only shown writer, keeps
     * this at five entries or fewer.
     */
    public List<String> loadRecentSearchTerms() {
        List<String> recentSearchTerms = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.query("search_history", null, null, null, null, null, "date_searched desc");

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    recentSearchTerms.add(cursor.getString(cursor.getColumnIndex("term")));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return recentSearchTerms;
    }

    /**
     * Two passes, title hits first. The second pass finds articles whose sub_title matches a term
     * their title lacks, and whose title matches no term, so no article is listed twice. For
     * ["cost"], the clauses are (title LIKE '%cost%') and (sub_title LIKE '%cost%' AND title NOT
     * LIKE '%cost%') AND NOT (title LIKE '%cost%'). AND binds tighter than OR, so each term's pair
     * stays grouped.
     */
    public List<BainIndexDTOArticlesItem> searchArticles(List<String> terms, List<String> contentTypes) {
        // LIKE in SQLite ignores case for ASCII letters, so "Cost" also matches "cost".
        List<BainIndexDTOArticlesItem> results = new ArrayList<>();
        StringBuilder titleClauses = new StringBuilder();
        StringBuilder subTitleClauses = new StringBuilder();

        // Terms that are all empty or blank search as no terms do.
        if (!StringUtil.isEmpty(StringUtil.join(terms, ""))) {
            titleClauses.append("(");
            subTitleClauses.append("(");

            for (String term : terms) {

                if (StringUtil.isEmpty(term)) continue;

                // Each term is wrapped as %term% before escaping, so it matches anywhere in the
                // title.
                titleClauses.append("title LIKE " + DatabaseUtils.sqlEscapeString('%' + term + '%') + " OR ");

                subTitleClauses.append("sub_title LIKE " + DatabaseUtils.sqlEscapeString('%' + term + '%') + " AND ");
                subTitleClauses.append("title NOT LIKE " + DatabaseUtils.sqlEscapeString('%' + term + '%') + " OR ");

            }

            // Removes the final " OR " (four characters) and closes the group: "(title LIKE '%a%'
            // OR title LIKE '%b%' OR " becomes "(title LIKE '%a%' OR title LIKE '%b%')".
            String titleWhere = titleClauses.substring(0, titleClauses.length() - 4) + ")";
            // Adding NOT titleWhere keeps any article already found by the first pass out of the
            // second.
            String subTitleWhere = subTitleClauses.substring(0, subTitleClauses.length() - 4) + ") AND NOT " + titleWhere;

            List<BainIndexDTOArticlesItem> searchResults = searchForContent(contentTypes, titleWhere);
            List<BainIndexDTOArticlesItem> secondSearchResults = searchForContent(contentTypes, subTitleWhere);
            // Each list is already sorted by article_date desc, so the result is newest-first
            // within title hits, then newest-first within subtitle-only hits.
            results.addAll(searchResults);
            results.addAll(secondSearchResults);
        } else {
            // Without usable terms the where is empty, so only the content type filter, if any,
            // limits the results.
            results.addAll(searchForContent(contentTypes, ""));
        }
        return results;
    }

    /**
     * Combines an optional where with an OR of content types, then runs one query sorted newest
     * first. With no types and an empty where, db.query gets an empty selection and returns every
     * article.
     */
    private List<BainIndexDTOArticlesItem> searchForContent(List<String> contentTypes, String where) {
        List<BainIndexDTOArticlesItem> results = new ArrayList<>();
        try {

            if (!contentTypes.isEmpty()) {
                String query = "";
                for (String type : contentTypes) {
                    if (StringUtil.isEmpty(type)) continue;

                    query += "content_type = " + DatabaseUtils.sqlEscapeString(type) + " OR ";
                }
                // Removes the trailing " OR ". For ["Article","Video"] the result is "content_type
                // = 'Article' OR content_type = 'Video'".
                String typeWhere = query.substring(0, query.length() - 4);
                // The type group is wrapped in parentheses so its ORs cannot escape the AND. For
                // example, "(title LIKE '%x%') AND (content_type = 'Article' OR content_type =
                // 'Video')".
                if (!where.isEmpty()) {
                    where = where + " AND (" + typeWhere + ")";
                } else {
                    where = "(" + typeWhere + ")";
                }
            }
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("article", null, where, null, null, null, "article_date desc");
            while (cursor.moveToNext()) {
                results.add(toArticlesItem(db, cursor));
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return results;
    }

    /**
     * A count query always returns exactly one row, so moveToFirst always lands on the count. The
     * result is true when at least one article row has this id.
     */
    public boolean hasArticleIndex(String id) {
        boolean result = false;
        try {
            Cursor cursor = getReadableDatabase().rawQuery("select count(tcm_id) from article where tcm_id = ?", new String[]{id});

            cursor.moveToFirst();

            int count = cursor.getInt(0);

            if (count > 0) {
                result = true;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }



    /**
     * The flag is bound as the string "1", which matches the text '1' that the topic methods
     * store.
     */
    public boolean isForYouArticle(String id) {
        boolean result = false;
        try {
            Cursor cursor = getReadableDatabase().rawQuery("select count(tcm_id) from article where tcm_id = ? and for_you = ?", new String[]{id, "1"});

            cursor.moveToFirst();

            int count = cursor.getInt(0);

            if (count > 0) {
                result = true;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Removes each incoming id's article row and both kinds of tag rows. Running this before
     * saveArticles on the same list means the reinsert leaves neither a second row nor repeated
     * tags. Each delete runs on its own, outside any transaction.
     */
    public void removeArticlesForServerUpdate(List<BainIndexDTOArticlesItem> articles) {
        SQLiteDatabase db = getWritableDatabase();
        for (BainIndexDTOArticlesItem article : articles) {
            db.delete("article", "tcm_id = " + DatabaseUtils.sqlEscapeString(article.getTCMID()), new String[]{});
            db.delete("article_capabilities", "article_tcmId = " + DatabaseUtils.sqlEscapeString(article.getTCMID()), new String[]{});
            db.delete("article_industries", "article_tcmId = " + DatabaseUtils.sqlEscapeString(article.getTCMID()), new String[]{});
        }
    }
}
