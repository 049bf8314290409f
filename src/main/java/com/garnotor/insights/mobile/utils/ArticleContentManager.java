/*
 * Keeps a per-article cache on internal storage and renders articles into a WebView. getContent
 * looks first for the article's JSON file under articles/<tcmID>. When that file is missing,
 * downloadContent fetches the article, fills an HTML template from the app assets, rewrites its
 * images to local files or a placeholder, saves the result as JSON and returns it, so a cached
 * item already carries the finished page. showArticle runs that lookup off the UI thread and loads
 * the page with the article directory as base URL. flushCache removes article directories that are
 * not saved in the database and have not been modified or read within the maximum age.
 */
package com.garnotor.insights.mobile.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.WorkerThread;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.model.BainArticlesDTO;
import com.garnotor.insights.mobile.model.BainArticlesDTOArticlesItem;
import com.garnotor.insights.mobile.model.BainArticlesDTOArticlesItemAuthorItem;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ArticleContentManager {

    private static final String TAG = ArticleContentManager.class.getSimpleName();

    private static final String NONE = "NONE";

    /**
     * Two days in milliseconds (2 × 24 × 3600 × 1000 = 172800000), the age past which flushCache
     * deletes an unsaved article directory.
     */
    private static final int DEFAULT_MAX_AGE = 172800000;

    private Context context;

    public ArticleContentManager(Context context) {
        this.context = context;
    }

    /**
     * Stays null until getArticlesCacheDir first runs, so use that method rather than this field.
     */
    private File articlesCacheDir;

    /**
     * Kept in milliseconds for comparison with System.currentTimeMillis(); setMaxAge converts from
     * seconds.
     */
    private long articleMaxAge = DEFAULT_MAX_AGE;

    /**
     * Sets how long, in seconds, an article should persist in the cache before
     * being deleted.
     * @param maxAge
     */
    public void setMaxAge(long maxAge) {
        // Converts seconds to milliseconds, e.g. 3600 becomes 3600000 (one hour).
        this.articleMaxAge = maxAge * 1000;
    }


    /**
     * Delete old articles which aren't saved
     */
    public void flushCache() {
        File articlesDir = getArticlesCacheDir();
        if(!articlesDir.exists()) {
            return;
        }

        // The shared stylesheet is removed on every flush regardless of age, so updateCSS
        // downloads a fresh copy the next time an article is loaded while online.
        File css = getCSSFile();
        if(css.exists()) {
            css.delete();
        }

        // Directory names are tcmIDs (see getBaseDirectory), so a set of saved ids lets the loop
        // match directories by name.
        Set<String> saved = new HashSet<String>();
        for(String tcmId : BainApplication.get().getDatabase().getSavedIds()) {
            saved.add(tcmId);
        }

        File[] dirs = articlesDir.listFiles();
        if(dirs == null) {
            return;
        }

        // A directory survives if its name starts with a dot, its tcmID is saved, or it was
        // modified within articleMaxAge; loadLocalArticle refreshes that time on each read. With
        // the default, an unsaved directory last touched three days ago is deleted recursively.
        for(File file : dirs) {
            if (!file.getName().startsWith(".") && !saved.contains(file.getName()) && System.currentTimeMillis() - file.lastModified() > articleMaxAge) {
                IOUtil.delete(file);
            }
        }
    }

    /**
     * Shows a single article identifier by tcmID
     * @param webView - the WebView to use for rendering
     * @param tcmID - the unique key to an article
     */
    public void showArticle(final WebView webView, final String tcmID) {
        showArticle(webView, tcmID, null);
    }


    public interface ShowCallback {
        void contentLoaded(BainArticlesDTOArticlesItem articles);
    }

    /**
     * Shows a single article identifier by tcmID
     * @param webView - the WebView to use for rendering
     * @param tcmID - the unique key to an article
     */
    public void showArticle(final WebView webView, final String tcmID, final ShowCallback callback) {
        // The lookup can hit the network and disk, so it runs in doInBackground; onPostExecute
        // runs on the UI thread, where the WebView may be touched.
        new AsyncTask<Void, Void, BainArticlesDTOArticlesItem>() {
            @Override
            protected BainArticlesDTOArticlesItem doInBackground(Void... params) {

                long start = System.currentTimeMillis();
                try {
                    // The async variant does not download body images inline; they keep the
                    // placeholder src and their original URL in the id attribute.
                    return getContentAsync(tcmID);
                } finally {
                    Log.d(TAG, "Load content completed in " + (System.currentTimeMillis() - start) + "ms");
                }
            }

            @Override
            protected void onPostExecute(BainArticlesDTOArticlesItem item) {
                super.onPostExecute(item);
                // Also called with null when the lookup failed, so the callback still fires while
                // nothing is loaded.
                showArticle(webView, item, callback);
                if(item != null) {
                    CrashUtils.sendBreadcrumbs(context, "Type: " + item.getContentType());
                }
            }
        }.execute();
    }

    /**
     * Returns the shared CSS file in the articles cache directory
     * @return
     */
    private File getCSSFile() {
        return new File(getArticlesCacheDir(), "style.css");
    }

    private void updateCSS(String tcmID) {
        try {
            File css = getCSSFile();
            // Downloaded into the shared cache directory only while no copy is there; offline with
            // no cached copy, the article directory gets no stylesheet.
            if (!css.exists() && NetworkUtils.isUserConnected(context)) {
                NetworkUtils.downloadContentTo(context.getString(R.string.article_css), css);
            }

            if (css.exists()) {
                // Copied beside the article because the page is loaded with the article directory
                // as base URL, so a relative style.css reference resolves there.
                IOUtil.copy(css, new File(getBaseDirectory(tcmID), "style.css"));
            }
        } catch (IOException ioe) {
            Log.e(TAG, "Could not download css", ioe);
        }
    }

    private void showArticle(WebView webView, BainArticlesDTOArticlesItem item, ShowCallback callback) {
        if(item != null) {
            // The file URI of the article directory is the base URL, letting relative references
            // such as style.css and hashed image names load from the cache; the text is the
            // finished page built by downloadContent.
            webView.loadDataWithBaseURL(getBaseDirectory(item.getTCMID()).toURI().toString(), item.getArticleText(), "text/html", "utf-8", null);
        }
        if(callback != null) {
            callback.contentLoaded(item);
        }
    }

    /**
     * Builds the full HTML page by filling one of three asset templates with the values in
     * contentMap via StringUtil.replace. It returns a fixed message string instead of throwing
     * when the item is null or the template can't be read.
     */
    private String compositeContent(BainArticlesDTOArticlesItem item) {
        if(item == null) {
            return "No Content";
        }

        String date = "";
        try {
            // The article date arrives as epoch milliseconds in a string; anything else leaves
            // date empty and is only logged.
            long millis = Long.parseLong(item.getArticleDate());
            date = DateFormat.getDateInstance(DateFormat.LONG).format(millis);
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "Could not parse date '" + item.getArticleDate(), nfe);
        }

        String headerImage = item.getFeaturedInsightsCarousel();
        // The literal NONE is treated like an empty value, as elsewhere in this class.
        if(NONE.equals(headerImage) || StringUtil.isEmpty(headerImage)) {
            headerImage = null;
        }

        String type = item.getPublicationName();
        if(StringUtil.isEmpty(type)) {
            type = "";
        }

        // Each Object[] goes through MapBuilder's varargs put, which requires exactly two elements
        // per pair.
        Map<String,String> contentMap = new MapBuilder<String, String>()
                .put(new Object[] {"type", type.toUpperCase()})
                .put(new Object[] {"title", item.getTitle()})
                .put(new Object[] {"headerImageUrl", headerImage})
                .put(new Object[] {"author", compositeAuthor(item.getAuthor())})
                .put(new Object[] {"date", date})
                .put(new Object[] {"body", item.getArticleText()})
                .toMap();

        String templatePage = "template/article.html";
        // The without-header page wins for content types that shouldShowHeader rejects; otherwise
        // the choice depends on whether a header image exists. For example, a VIDEO item uses
        // article_without_header.html even when it has a header image.
        if(headerImage == null) {
            templatePage = "template/article_sansheaderimage.html";
        }

        if(!shouldShowHeader(item.getContentType())) {
            templatePage = "template/article_without_header.html";
        }



        try {
            return StringUtil.replace(
                    IOUtil.readAsString(
                            context.getAssets().open(templatePage)),
                            contentMap);
        } catch (IOException ioe) {
            Log.e(TAG, "Could not load article content", ioe);
            return "Error loading content";
        }
    }

    private String compositeAuthor(List<BainArticlesDTOArticlesItemAuthorItem> authors) {
        StringBuilder authorString = new StringBuilder();
        for(int i = 0; i < authors.size(); i++) {
            BainArticlesDTOArticlesItemAuthorItem item = authors.get(i);

            String displayName = item.getAuthorName();
            String authorUrl = item.getUrl();
            if(NONE.equals(displayName)) {
                continue;
            }

            // The first author actually written gets the by prefix even if earlier entries were
            // skipped, because the check is on the builder's length, not on the index.
            if(authorString.length() == 0) {
                authorString.append(context.getString(R.string.articledetail_by));
            } else if(i < authors.size() - 1) {
                authorString.append(",");
            } else {
                authorString.append(" ").append(context.getString(R.string.articledetail_and));
            }
            if(!NONE.equals(authorUrl) && !StringUtil.isEmpty(authorUrl)) {
                authorString.append("<a href='").append("showauthor://").append(authorUrl).append("'>");
            }
            authorString.append(" ").append(displayName);
            if(!NONE.equals(authorUrl) && !StringUtil.isEmpty(authorUrl)) {
                authorString.append("</a>");
            }
        }

        return authorString.toString();
    }

    @WorkerThread
    public BainArticlesDTOArticlesItem getContent(String tcmID) {
        // Synchronous variant: body images are downloaded during the call as well.
        return getContent(tcmID, false);
    }

    @WorkerThread
    public BainArticlesDTOArticlesItem getContentAsync(String tcmID) {
        return getContent(tcmID, true);
    }

    @WorkerThread
    private BainArticlesDTOArticlesItem getContent(String tcmID, boolean performCallsAsync) {
        // The local JSON copy is used first; the network is used only when that copy is missing or
        // could not be parsed.
        BainArticlesDTOArticlesItem item = loadLocalArticle(tcmID);
        if(item == null) {
            try {
                item = downloadContent(tcmID, performCallsAsync);
            } catch (IOException ioe) {
                Log.e(TAG, "Could not download content", ioe);
                return null;
            } catch (Exception e) {
                Log.e(TAG, "Could not download content", e);
                return null;
            }
        }

        return item;
    }

    public void setSaveArticle(String tcmID, boolean isSaved) {
        BainApplication.get().getDatabase().setArticleSavedLocally(tcmID, isSaved);
    }

    public boolean isSaved(String tcmID) {
        return BainApplication.get().getDatabase().isArticleSavedLocally(tcmID);
    }

    @WorkerThread
    private BainArticlesDTOArticlesItem downloadContent(String tcmID, boolean usesAsyncCalls) throws IOException {
        // Done first so the article directory holds style.css before the page is ever loaded.
        updateCSS(tcmID);

        BainArticlesDTO articles = BainApplication.get().getClient().articlesGet(tcmID);
        if(articles == null || articles.getArticles() == null || articles.getArticles().size() == 0) {
            return null;
        }

        // Only the first article of the response is used. Root-relative links are made absolute on
        // the site and protocol-relative sources get http:, because the page is loaded from a file
        // base URL, against which such links would resolve into the local cache.
        BainArticlesDTOArticlesItem item = articles.getArticles().get(0);
        item.setArticleText(item.getArticleText().replaceAll("<a href=\"/", "<a href=\"http://www.insights.example/"));
        item.setArticleText(item.getArticleText().replace("src=\"//", "src=\"http://"));

        // The whole template page, not just the body, is parsed and rewritten, so the stored
        // article text is the finished page that showArticle loads directly.
        Document doc = Jsoup.parse(compositeContent(item));
        for(Element img : doc.getElementsByTag("img")) {
            // Images whose markup mentions click_to_enlarge are dropped.
            if(img.toString().contains("click_to_enlarge")) {
                img.remove();
                continue;
            }
            // Stays as the src if the download below throws.
            String url = "#ERR";
            try {
                String attr = img.attr("src");
                // The header image is fetched now and referenced by its hashed file name (MD5 of
                // the URL plus .img), which resolves against the article base URL.
                if("header-image".equals(img.attr("class"))) {
                    url = downloadResource(item.getTCMID(), attr, ".img").getName();
                } else {
                    // Other images keep their remote URL in the id and show the inline
                    // placeholder; in async mode nothing is downloaded here.
                    img.attr("id", attr);
                    if(!usesAsyncCalls) {
                        downloadImageResource(tcmID, attr);
                    }
                    // Placeholder image; the original source is kept in the id attribute
                    url = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAA+gAAAABCAYAAABNAIQzAAAAAXNSR0IArs4c6QAAAClJREFUSA3t0DEBAAAAwqD1T20MH4hAYcCAAQMGDBgwYMCAAQMGDNwHBg+hAAETHSixAAAAAElFTkSuQmCC";
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not download resource", e);
            }
            img.attr("src", url);
            // For gallery content types the parent element's href becomes "#" and clicks go to the
            // page's onImageClick handler.
            if(shouldUseImageGallery(item.getContentType())) {


                Element link = img.parent();
                link.attr("href", "#");
                img.attr("onclick", "onImageClick(this)");
            }
        }
        // From here on the item holds the rendered page; it is also written as content.html in the
        // article directory.
        item.setArticleText(doc.toString());
        IOUtil.write(new File(getBaseDirectory(tcmID), "content.html"), item.getArticleText());

        // Related articles and related multimedia ids are handled alike.
        List<String> linkedIds = new LinkedList<String>();
        linkedIds.addAll(item.getRelatedArticles());
        linkedIds.addAll(item.getRelatedMultimediaItems());

        // Download related images

        BainDbHelper db = BainApplication.get().getDatabase();
        for (String articleId : linkedIds) {
            // Only related items already in the local index are prefetched. They are stored
            // without the .img suffix, so getImageFiles does not list them. An image that fails
            // to download is left out and the article is still saved.
            BainIndexDTOArticlesItem article = db.loadArticle(articleId);
            if (article != null && !StringUtil.isEmpty(article.getMainImage()) && !NONE.equals(article.getMainImage())) {
                try {
                    downloadResource(item.getTCMID(), article.getMainImage());
                } catch (IOException ioe) {
                    Log.e(TAG, "Could not download related image", ioe);
                }
            }
        }

        // Written last because the JSON file is what hasArticleLocally and loadLocalArticle look
        // for. If any earlier step throws, no JSON exists and the next request downloads the
        // article again.
        saveLocalArticle(item);

        return item;
    }

    /**
     * Returns the cached file name for a URL, downloading it when absent; null or NONE gives null.
     */
    private String processArticleImage(String tcmID, String url) throws IOException {
        if(NONE.equals(url) || url == null) {
            return null;
        }
        return downloadResource(tcmID, url).getName();
    }

    public boolean hasArticleLocally(String tcmID) {
        // Checks for the article's JSON file, named by the MD5 of the tcmID inside the article's
        // own directory. getResourceFile creates that directory, so the check leaves an empty
        // directory behind for unknown ids.
        return getResourceFile(tcmID, tcmID).exists();
    }

    private BainArticlesDTOArticlesItem loadLocalArticle(String tcmID) {
        BainArticlesDTOArticlesItem item = null;
        File jsonFile = getResourceFile(tcmID, tcmID);

        if(jsonFile.exists()) {
            try {
                String articleJson = IOUtil.readAsString(jsonFile);
                // An empty file gives null and a malformed one throws; either way the article is
                // downloaded again.
                item = new Gson().fromJson(articleJson, BainArticlesDTOArticlesItem.class);
                // Touching the directory on every read resets the age that flushCache measures, so
                // articles in use are kept.
                jsonFile.getParentFile().setLastModified(System.currentTimeMillis());
                // Re-downloads the shared stylesheet if a flush removed it and copies it beside
                // the article again.
                updateCSS(tcmID);
            } catch (IOException | JsonSyntaxException ioe) {
                Log.e(TAG, "Could not load articleJson", ioe);
            }
        }

        return item;
    }

    private boolean saveLocalArticle(BainArticlesDTOArticlesItem item) {
        // Stored under the MD5 of the tcmID in the article's own directory; a write error gives
        // false instead of an exception.
        File jsonFile = getResourceFile(item.getTCMID(), item.getTCMID());

        try {
            IOUtil.write(jsonFile, new Gson().toJson(item));
            return true;
        } catch (IOException ioe) {
            Log.e(TAG, "Could not save article", ioe);
            return false;
        }

    }

    private File downloadResource(String tcmID, String url) throws IOException {
        return downloadResource(tcmID, url, "");
    }

    private File downloadImageResource(String tcmID, String url) throws IOException {
        return downloadResource(tcmID, url, ".img");
    }

    /**
     * The file name is the MD5 of the URL plus the suffix, so a given URL maps to one file per
     * article and is fetched only while that file is absent.
     */
    public File downloadResource(String tcmID, String url, String suffix) throws IOException {
        File file = getResourceFile(tcmID, url, suffix);
        downloadResourceAs(url, file);
        return file;
    }

    /**
     * Stores the download under an explicit name instead of a hashed one.
     */
    private void downloadResourceAs(String tcmID, String url, String name) throws IOException  {
        downloadResourceAs(url, new File(getBaseDirectory(tcmID), name));
    }

    private void downloadResourceAs(String url, File dest) throws IOException {
        // An existing file is not downloaded again, so a changed remote resource is picked up only
        // after the file is deleted.
        if(dest.exists()) {
            return;
        }
        NetworkUtils.downloadContentTo(url, dest);
    }

    private File getArticlesCacheDir() {
        // Created on first use and then cached, so mkdirs runs only once.
        if(articlesCacheDir == null) {
            articlesCacheDir = new File(context.getFilesDir(), "articles");
            articlesCacheDir.mkdirs();
        }
        return articlesCacheDir;
    }

    private File getBaseDirectory(String tcmID) {
        File tcmDir = new File(getArticlesCacheDir(), tcmID);
        // Runs on every lookup, so merely asking for a path creates the article directory.
        tcmDir.mkdirs();
        return tcmDir;
    }

    public File getResourceFile(String tcmID, String fileRef) {
        return getResourceFile(tcmID, fileRef, "");
    }

    public File getImageResourceFile(String tcmID, String fileRef) {
        return getResourceFile(tcmID, fileRef, ".img");
    }

    public File getResourceFile(String tcmID, String fileRef, String suffix) {
        // For example, getImageResourceFile(id, url) gives articles/<id>/<MD5 of url>.img.
        return new File(getBaseDirectory(tcmID), MD5Util.hash(fileRef) + suffix);
    }

    public File[] getImageFiles(String tcmID) {
        // The article's entry in the database index is needed to know the header image URL;
        // without it an empty array is returned.
        BainIndexDTOArticlesItem indexItem = BainApplication.get().getDatabase().loadArticle(tcmID);
        if(indexItem == null) {
            Log.w(TAG, "Could not find article index for " + tcmID);
            return new File[0];
        }

        File dir = getBaseDirectory(tcmID);
        final File headerImage = getImageResourceFile(indexItem.getTCMID(), indexItem.getFeaturedInsightsCarousel());
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Keeps the .img files except the header image, which is matched by its hashed
                // name. Related-item images have no suffix, and body images exist only after a
                // synchronous download.
                return !headerImage.getName().equals(filename) && filename.toLowerCase().endsWith(".img");
            }
        });
    }

    private boolean shouldShowHeader(String contentType) {
        // Uses contains for VIDEO and INTERACTIVE but equals for INFOGRAPHIC. For example,
        // INTERACTIVE_MAP hides the header, while shouldUseImageGallery, which needs exact
        // matches, still enables the gallery for it.
        return !contentType.equals("INFOGRAPHIC") && !contentType.contains("VIDEO") && !contentType.contains("INTERACTIVE");
    }

    private boolean shouldUseImageGallery(String contentType) {
        return  !contentType.equals("INTERACTIVE") && !contentType.equals("VIDEO");
    }

}
