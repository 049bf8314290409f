/*
 * Holds the table and column names of the app's local SQLite database, together with the CREATE
 * TABLE and CREATE INDEX statements built from them. Each nested class names one table and
 * inherits _ID from BaseColumns. The statement strings concatenate those names with the type
 * fragments defined at the top, so renaming a column constant changes the schema text as well.
 * Articles are tied to saved entries, industries and capabilities by their text article id.
 * Answers and supporting texts refer to their parent rows through integer id columns.
 */
package com.garnotor.insights.mobile.db;

import android.provider.BaseColumns;

public class BainContract {

    private BainContract() {
    }

    // Table field data types
    public static final String COMMA_SEP = ",";
    /**
     * Each type fragment begins with whitespace so it can be appended directly after a column
     * name.
     */
    public static final String TEXT_TYPE = " TEXT";
    public static final String INTEGER_TYPE = "  INTEGER";
    public static final String REAL_TYPE = " REAL";
    public static final String FOREIGN_KEY = " FOREIGN KEY";

    /**
     * Article rows get an integer _ID key, while tcm_id is plain text with no uniqueness
     * constraint, so one article id can appear in several rows. The date is stored as an integer
     * and every other column as text.
     */
    public static final String SQL_CREATE_ARTICLE_ENTRIES = "CREATE TABLE " + Article.TABLE_NAME + " (" +
            Article._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
            Article.COLUMN_ARTICLE_TCM_ID + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_DATE + INTEGER_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_TITLE + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_SUB_TITLE + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_FEATURED_INSIGHTS_CAROUSEL + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_FEATURED_HOME_IMAGE + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_MAIN_IMAGE + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_CONTENT_TYPE + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_ARTICLE_TYPE + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_INSIGHTS_APP_EXCLUDE + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_MOBILE_FEATURE + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_MOBILE_FOR_YOU + TEXT_TYPE + COMMA_SEP +
            Article.COLUMN_ARTICLE_MOBILE_INSIGHT + TEXT_TYPE +
            " )";

    /**
     * Saved articles are keyed by tcm_id itself, allowing at most one row per article id.
     * last_update is an integer.
     */
    public static final String SQL_CREATE_SAVEDARTICLES = "CREATE TABLE " + SavedArticle.TABLE_NAME + " (" +
            SavedArticle.COLUMN_SAVEDARTICLE_TCM_ID + TEXT_TYPE + " PRIMARY KEY" + COMMA_SEP +
            SavedArticle.COLUMN_LASTUPDATE + " INTEGER" +
            " )";

    /**
     * Each row pairs an article's id with one industry name, so an article with three industries
     * has three rows.
     */
    public static final String SQL_CREATE_ARTICLE_INDUSTRIES_ENTRIES =
            "CREATE TABLE " + BainContract.ArticleIndustries.TABLE_NAME + " (" +
                    BainContract.ArticleIndustries._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +

                    BainContract.ArticleIndustries.COLUMN_ARTICLE_INDUSTRIES_ARTICLE_TCM_ID + TEXT_TYPE + COMMA_SEP +
                    BainContract.ArticleIndustries.COLUMN_ARTICLE_INDUSTRIES_INDUSTRY_NAME + TEXT_TYPE +
                    " )";

    /**
     * Indexes the article id column so one article's industries can be found without scanning the
     * table.
     */
    public static final String SQL_ARTICLE_INDUSTRIES_INDEX_TCM_ID =
            "CREATE INDEX idx_industry_tcm_id ON " + ArticleIndustries.TABLE_NAME + " (" + ArticleIndustries.COLUMN_ARTICLE_INDUSTRIES_ARTICLE_TCM_ID + ")";

    /**
     * Same shape as the industries table: one row per article and capability name.
     */
    public static final String SQL_CREATE_ARTICLE_CAPABILTIES_ENTRIES =
            "CREATE TABLE " + BainContract.ArticleCapabilities.TABLE_NAME + " (" +
                    BainContract.ArticleCapabilities._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +

                    BainContract.ArticleCapabilities.COLUMN_ARTICLE_CAPABILITIES_ARTICLE_TCM_ID + TEXT_TYPE + COMMA_SEP +
                    BainContract.ArticleCapabilities.COLUMN_ARTICLE_CAPABILITIES_NAME + TEXT_TYPE +
                    " )";

    public static final String SQL_ARTICLE_CAPABILITIES_INDEX_TCM_ID =
            "CREATE INDEX idx_capability_tcm_id ON " + ArticleCapabilities.TABLE_NAME + " (" + ArticleCapabilities.COLUMN_ARTICLE_CAPABILITIES_ARTICLE_TCM_ID + ")";

    /**
     * Indexes the article table for lookups by article id and by title.
     */
    public static final String SQL_ARTICLE_INDEX_TCM_ID = "CREATE INDEX idx_article_tcm_id ON " + Article.TABLE_NAME + " (" + Article.COLUMN_ARTICLE_TCM_ID + ")";
    public static final String SQL_ARTICLE_INDEX_TITLE = "CREATE INDEX idx_title ON " + Article.TABLE_NAME + " (" + Article.COLUMN_ARTICLE_TITLE + ")";

    /* Inner classes for the Search History */

    public static final String SQL_CREATE_SEARCH_HISTORY = "CREATE TABLE " + SearchHistory.TABLE_NAME + " (" +
            SearchHistory._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
            SearchHistory.COLUMN_SEARCH_HISTORY_TERM + TEXT_TYPE + COMMA_SEP +
            SearchHistory.COLUMN_SEARCH_HISTORY_DATE_SEARCHED + " INTEGER" +
            " )";

    /**
     * Being abstract with a private constructor, each of these name holders cannot be
     * instantiated.
     */
    public static abstract class SearchHistory implements BaseColumns {
        public static final String TABLE_NAME = "search_history";
        /**
         * A search term row records the time it was searched in an integer column.
         */
        public static final String COLUMN_SEARCH_HISTORY_TERM = "term";
        public static final String COLUMN_SEARCH_HISTORY_DATE_SEARCHED = "date_searched";

        private SearchHistory() {
        }
    }

    /**
     * The trending table has a single text column and no _ID column, even though Trending inherits
     * _ID.
     */
    public static final String SQL_CREATE_TRENDING_ENTRIES = "CREATE TABLE " + BainContract.Trending.TABLE_NAME + " (" +
            BainContract.Trending.COLUMN_TRENDING_CONTENT + TEXT_TYPE +
            " )";

    public static abstract class Trending implements BaseColumns {
        public static final String TABLE_NAME = "trending";
        public static final String COLUMN_TRENDING_CONTENT = "content";

        private Trending() {
        }
    }


    /* Inner classes for the Article */
    public static abstract class Article implements BaseColumns {
        public static final String TABLE_NAME = "article";
        public static final String COLUMN_ARTICLE_TCM_ID = "tcm_id";
        public static final String COLUMN_ARTICLE_DATE = "article_date";
        public static final String COLUMN_ARTICLE_TITLE = "title";
        public static final String COLUMN_ARTICLE_SUB_TITLE = "sub_title";
        public static final String COLUMN_ARTICLE_FEATURED_INSIGHTS_CAROUSEL = "featured_insights_carousel";
        public static final String COLUMN_ARTICLE_FEATURED_HOME_IMAGE = "featured_home_image";
        public static final String COLUMN_ARTICLE_MAIN_IMAGE = "main_image";
        public static final String COLUMN_ARTICLE_CONTENT_TYPE = "content_type";
        public static final String COLUMN_ARTICLE_ARTICLE_TYPE = "article_type";
        public static final String COLUMN_ARTICLE_INSIGHTS_APP_EXCLUDE = "insights_app_exclude";
        public static final String COLUMN_ARTICLE_MOBILE_FEATURE = "feature";
        public static final String COLUMN_ARTICLE_MOBILE_FOR_YOU = "for_you";
        public static final String COLUMN_ARTICLE_MOBILE_INSIGHT = "insight";

        private Article() {
        }
    }

    public static abstract class SavedArticle implements BaseColumns {
        public static final String TABLE_NAME = "saved_articles";
        public static final String COLUMN_SAVEDARTICLE_TCM_ID = "tcm_id";
        public static final String COLUMN_LASTUPDATE = "last_update";

        private SavedArticle() {
        }
    }

    public static abstract class ArticleIndustries implements BaseColumns {

        public static final String TABLE_NAME = "article_industries";

        /**
         * The link column is named article_tcmId here and in ArticleCapabilities, unlike tcm_id in
         * the article table. A join therefore matches article.tcm_id against article_tcmId.
         */
        public static final String COLUMN_ARTICLE_INDUSTRIES_ARTICLE_TCM_ID = "article_tcmId";
        public static final String COLUMN_ARTICLE_INDUSTRIES_INDUSTRY_NAME = "name";

        private ArticleIndustries() {
        }
    }

    public static abstract class ArticleCapabilities implements BaseColumns {

        public static final String TABLE_NAME = "article_capabilities";

        public static final String COLUMN_ARTICLE_CAPABILITIES_ARTICLE_TCM_ID = "article_tcmId";
        public static final String COLUMN_ARTICLE_CAPABILITIES_NAME = "name";

        private ArticleCapabilities() {
        }
    }

    /* Inner classes for the questions and their answers */

    public static final String SQL_CREATE_QUESTION_ENTRIES = "CREATE TABLE " + BainContract.Questions.TABLE_NAME + " (" +
            BainContract.Questions._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
            BainContract.Questions.COLUMN_QUESTION_QUESTION + TEXT_TYPE +
            " )";

    /**
     * Question text is stored in a column called name.
     */
    public static abstract class Questions implements BaseColumns {
        public static final String TABLE_NAME = "questions";
        public static final String COLUMN_QUESTION_QUESTION = "name";

        private Questions() {
        }
    }

    /**
     * Answers refer to a question through the integer questionId column, and the table declares no
     * constraint on it.
     */
    public static final String SQL_CREATE_QUESTION_ANSWER_ENTRIES = "CREATE TABLE " + BainContract.QuestionAnswers.TABLE_NAME + " (" +
            BainContract.QuestionAnswers._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
            BainContract.QuestionAnswers.COLUMN_QUESTION_ID + INTEGER_TYPE + COMMA_SEP +
            BainContract.QuestionAnswers.COLUMN_QUESTION_ANSWER + TEXT_TYPE +
            " )";

    public static abstract class QuestionAnswers implements BaseColumns {
        public static final String TABLE_NAME = "question_answers";
        public static final String COLUMN_QUESTION_ID = "questionId";
        public static final String COLUMN_QUESTION_ANSWER = "answer";

        private QuestionAnswers() {
        }
    }

    /**
     * Supporting texts refer to an answer through the integer answerId column, the same way
     * answers refer to questions.
     */
    public static final String SQL_CREATE_QUESTION_ANSWER_SUPPORT_ENTRIES = "CREATE TABLE " + BainContract.QuestionAnswersSupporting.TABLE_NAME + " (" +
            BainContract.QuestionAnswersSupporting._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
            BainContract.QuestionAnswersSupporting.COLUMN_QUESTION_ANSWER_ID + INTEGER_TYPE + COMMA_SEP +

            BainContract.QuestionAnswersSupporting.COLUMN_QUESTION_ANSWER_SUPPORT + TEXT_TYPE +
            " )";

    public static abstract class QuestionAnswersSupporting implements BaseColumns {
        public static final String TABLE_NAME = "question_answers_supporting";
        public static final String COLUMN_QUESTION_ANSWER_ID = "answerId";
        public static final String COLUMN_QUESTION_ANSWER_SUPPORT = "support";

        private QuestionAnswersSupporting() {
        }
    }
}
