/*
 * Moves article and preference data between the remote client, downloaded index files, the local
 * preference store and the application database. A refresh runs updateArticlesFromServer, which
 * can reset the date token and then calls getArticleIndex. That method clears stored articles,
 * merges the per-language index files and pages through the server index; afterwards the new date
 * token and the articles are saved and saved topics are tagged again. Preferences go both ways:
 * server lists are split into full lists and enabled subsets when saved, and a DTO is rebuilt from
 * the same stores with enabled flags. New-article status is fetched, unwrapped from DynamoDB typed
 * JSON when needed, kept only for articles already stored locally, and saved in the preferences.
 */
package com.garnotor.insights.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Log;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.ReaderClient;
import com.garnotor.insights.mobile.model.BainIndexDTO;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.model.BainNewArticlesRequestDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTOItem;
import com.garnotor.insights.mobile.model.BainPreferenceDTO;
import com.garnotor.insights.mobile.model.BainPreferenceDTOCapabilitiesItem;
import com.garnotor.insights.mobile.model.BainPreferenceDTOIndustriesItem;
import com.garnotor.insights.mobile.model.BainPreferenceDTOLanguagesItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * Streams the body at url into target through IOUtil.copy. Both streams are closed, also when
     * the download fails.
     */
    public static void downloadContentTo(String url, File target) throws IOException {
        // A malformed URL throws here, before the target file is created or truncated.
        URLConnection ucon = new URL(url).openConnection();
        try (FileOutputStream outstream = new FileOutputStream(target);
             InputStream instream = ucon.getInputStream()) {
            IOUtil.copy(instream, outstream);
        }
    }

    /**
     * Splits each server list into every name and the names marked enabled, then writes all six
     * stores: three full lists and three preferred subsets. For example, capabilities [A enabled,
     * B disabled] store [A, B] as all businesses and [A] as preferred businesses. All three DTO
     * lists must be non-null, because the for-each loops dereference them.
     */
    public static void savePreferencesFromNetwork(Context context,
                                                  BainPreferenceDTO bainPreferenceDTO) {


        List<BainPreferenceDTOCapabilitiesItem> businessesList = bainPreferenceDTO.getCapabilities();
        List<BainPreferenceDTOIndustriesItem> industriesList = bainPreferenceDTO.getIndustries();
        List<BainPreferenceDTOLanguagesItem> languagesList = bainPreferenceDTO.getLanguages();

        ArrayList<String> industriesText = new ArrayList<String>();
        ArrayList<String> businessesText = new ArrayList<String>();
        ArrayList<String> languagesText = new ArrayList<String>();

        ArrayList<String> justBusinessesText = new ArrayList<String>();
        ArrayList<String> justIndustriesText = new ArrayList<String>();
        ArrayList<String> justLanguagesText = new ArrayList<String>();

        for (BainPreferenceDTOCapabilitiesItem business : businessesList) {

            businessesText.add(business.getName());

            if (business.getEnabled()) {
                justBusinessesText.add(business.getName());
            }
        }

        for (BainPreferenceDTOIndustriesItem industry : industriesList) {

            industriesText.add(industry.getName());

            if (industry.getEnabled()) {
                justIndustriesText.add(industry.getName());
            }
        }

        for (BainPreferenceDTOLanguagesItem language : languagesList) {

            languagesText.add(language.getName());

            if (language.getEnabled()) {
                justLanguagesText.add(language.getName());
            }
        }

        UserPreferencesUtil.saveAllIndustryList(context, industriesText);

        UserPreferencesUtil.saveAllBusinessList(context, businessesText);

        UserPreferencesUtil.saveAllLanguages(context, languagesText);

        UserPreferencesUtil.saveIndustriesPrefList(context, justIndustriesText);

        UserPreferencesUtil.saveBusinessesPrefList(context, justBusinessesText);

        UserPreferencesUtil.saveLanguagesPrefList(context, justLanguagesText);

    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network the result is false.
     */
    public static boolean isUserConnected(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Rebuilds the preference DTO from the local stores, the reverse of
     * savePreferencesFromNetwork. Every saved name becomes an item whose enabled flag says whether
     * the name is in the preferred subset, and the stored prefs token is attached.
     */
    public static BainPreferenceDTO getPreferenceDTO(Context context) {

        BainPreferenceDTO defaultDTO = new BainPreferenceDTO();

        List<BainPreferenceDTOIndustriesItem> industries = getUserSavedIndustries(context);
        List<BainPreferenceDTOCapabilitiesItem> capabilities = getUserSavedCapabilities(context);
        List<BainPreferenceDTOLanguagesItem> languages = getUserSavedLanguages(context);

        defaultDTO.setIndustries(industries);
        defaultDTO.setCapabilities(capabilities);
        defaultDTO.setLanguages(languages);

        defaultDTO.setPrefToken(UserPreferencesUtil.getPrefsToken(context));

        return defaultDTO;
    }

    /**
     * Maps each saved industry name to an item that is enabled when the name is in the preferred
     * industries. With no saved list the result is empty, never null.
     */
    public static List<BainPreferenceDTOIndustriesItem> getUserSavedIndustries(Context context) {

        List<BainPreferenceDTOIndustriesItem> industries = new ArrayList<BainPreferenceDTOIndustriesItem>();

        ArrayList<String> list = UserPreferencesUtil.getAllIndustries(context);

        if (list != null) {

            for (String industry : list) {
                BainPreferenceDTOIndustriesItem item = new BainPreferenceDTOIndustriesItem();
                item.setName(industry);
                item.setEnabled(UserPreferencesUtil.isPreferred(context, industry, UserPreferencesUtil.ListType.INDUSTRIES));
                industries.add(item);
            }
        }

        return industries;
    }

    /**
     * Does the same mapping for capabilities, which are kept in the business stores and checked
     * against the BUSINESSES preferred list.
     */
    public static List<BainPreferenceDTOCapabilitiesItem> getUserSavedCapabilities(Context context) {

        List<BainPreferenceDTOCapabilitiesItem> capabilities = new ArrayList<BainPreferenceDTOCapabilitiesItem>();

        ArrayList<String> list = UserPreferencesUtil.getAllBusinesses(context);

        if (list != null) {
            for (String capability : list) {
                BainPreferenceDTOCapabilitiesItem item = new BainPreferenceDTOCapabilitiesItem();
                item.setName(capability);
                item.setEnabled(UserPreferencesUtil.isPreferred(context, capability, UserPreferencesUtil.ListType.BUSINESSES));
                capabilities.add(item);

            }
        }

        return capabilities;
    }

    /**
     * Does the same mapping for languages, except that the preferred check goes through
     * isPreferredLanguage instead of the list-type lookup.
     */
    public static List<BainPreferenceDTOLanguagesItem> getUserSavedLanguages(Context context) {

        List<BainPreferenceDTOLanguagesItem> languages = new ArrayList<BainPreferenceDTOLanguagesItem>();

        ArrayList<String> list = UserPreferencesUtil.getAllLanguages(context);

        if (list != null) {
            for (String language : list) {
                BainPreferenceDTOLanguagesItem item = new BainPreferenceDTOLanguagesItem();
                item.setName(language);
                item.setEnabled(UserPreferencesUtil.isPreferredLanguage(context, language));
                languages.add(item);

            }
        }

        return languages;
    }

    /**
     * Pages through the article index. Paging starts with an empty marker, each request sends the
     * marker from the previous page, and it stops when the server returns a null marker or a
     * request fails. Every request carries the saved date token and prefs token.
     */
    public static BainIndexDTO getAllArticleIndex(Context context) {

        List<BainIndexDTOArticlesItem> bigList = new ArrayList<>();
        ReaderClient client = BainApplication.get().getClient();
        // An empty marker asks for the first page. The date token is read once, but the prefs
        // token is read again for every request.
        String nextMarker = "";
        String dateToken = UserPreferencesUtil.getDateTokenKey(context);

        BainIndexDTO ret = null;

        do {
            try {
                ret = client.articleindexpagedGet(dateToken, nextMarker, UserPreferencesUtil.getPrefsToken(context));
                // A page whose article list is null makes addAll throw, and the generic catch
                // turns that into the end of paging.
                bigList.addAll(ret.getArticles());
            } catch (UndeclaredThrowableException e) {
                Log.e(TAG, "UndeclaredThrowableException :" + e.toString());
                break;
            } catch (Exception e) {
                Log.e(TAG, "Exception :" + e.toString());
                break;
            }
            // This line is reached only after a successful request, so ret is non-null here. A
            // null marker from the server ends the loop.
            nextMarker = ret.getNextMarker();

        } while (null != nextMarker);

        // A failed request ends the paging. The result is null when the first page failed.
        if (ret == null) return null;
        // The returned DTO keeps the last loaded page's other fields but holds the articles from
        // every loaded page. Those articles are also passed to the database for server-update
        // removal when there are any.
        ret.setArticles(bigList);
        if (!bigList.isEmpty())
            BainApplication.get().getDatabase().removeArticlesForServerUpdate(bigList);
        return ret;
    }

    /**
     * Treats the single string as one entry of the language list, so it names the file
     * data0/<value>.json rather than a full URL.
     */
    public static BainIndexDTO getArticleIndex(Context context, String articleIndexUrl) {
        return getArticleIndex(context, Collections.singletonList(articleIndexUrl));
    }

    /**
     * Clears every stored article first, even when the list is null and null is returned. Each
     * language's index file is downloaded and parsed. The first parsed DTO becomes the result and
     * later ones append their articles to its list, so the date token and other fields come from
     * the first file. A missing file, or an IO or JSON error, skips only that language. For
     * example, [en, de] with both files present gives en's DTO holding en's articles followed by
     * de's.
     */
    public static BainIndexDTO getArticleIndex(Context context, List<String> languagePrefList) {

        BainApplication.get().getDatabase().clearArticles();
        if (languagePrefList == null) return null;

        BainIndexDTO ret = null;
        for (String language : languagePrefList) {
            File fout = S3Utils.downloadFile(context, "data0/" + language + ".json");
            if (fout.exists()) {
                try (FileReader reader = new FileReader(fout)) {
                    BainIndexDTO dto = new Gson().fromJson(reader, BainIndexDTO.class);
                    if (null == ret) {
                        ret = dto;
                    } else {
                        ret.getArticles().addAll(dto.getArticles());
                    }
                    Log.d(TAG, "Loaded initial index " + language);
                } catch (IOException e) {
                    Log.e(TAG, "Could not load index: " + e);
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "JsonSyntaxException : " + e);
                }
            }
        }
        Log.d(TAG, "Loading paged articles");
        // Pages through the server index so that its articles reach the database removal step. The
        // method returns the merged file index, not this paged result.
        getAllArticleIndex(context);
        return ret;
    }

    /**
     * Shows an offline dialog that cannot be cancelled. The positive button opens the
     * airplane-mode settings screen, the negative button only closes the dialog, and the back key
     * does not dismiss it.
     */
    public static void createOfflineDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.no_connection_message))
                .setTitle(activity.getString(R.string.no_connection_header))
                .setCancelable(false).setPositiveButton(activity.getString(R.string.connection_settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        Intent airplaneModeSettings = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        activity.startActivity(airplaneModeSettings);
                    }
                }).setNegativeButton(activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the saved preferences through the client and stores the prefs token it returns. On any
     * failure the stack trace is printed and the old token stays.
     */
    public static void postPreferencesToAWS(final Context context) {
        try {
            UserPreferencesUtil.setPrefsToken(context, BainApplication.get().getClient().preferencesPost(UserPreferencesUtil.getPreferenceDTO(context)).getPrefToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it shows the library's
     * resolution dialog with request code 9000 when the error is user-resolvable, and it returns
     * false in both cases.
     */
    public static boolean checkForGooglePlayServices(Activity act) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(act);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(act, resultCode,
                        9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Runs an incremental refresh that keeps the saved date token.
     */
    public static void updateArticlesFromServer(Context context) {
        updateArticlesFromServer(context, false);
    }

    public static void updateArticlesFromServer(Context context, boolean forceFullDownload) {


        // Clearing the date token means the paged request inside getArticleIndex is sent with an
        // empty token.
        if (forceFullDownload) {
            UserPreferencesUtil.setDateTokenKey(context, "");
        }
        BainIndexDTO dto = NetworkUtils.getArticleIndex(context, UserPreferencesUtil.getLanguagePrefList(context));
        // Only a non-null index updates state: its date token replaces the saved one, its articles
        // are saved, and topic tagging runs when there is at least one article. A null result,
        // such as from a null language list, leaves the saved token as it was, although
        // getArticleIndex has already cleared the stored articles.
        if (null != dto) {
            UserPreferencesUtil.setDateTokenKey(context, dto.getDateToken());
            BainApplication.get().getDatabase().saveArticles(dto.getArticles());
            if (!dto.getArticles().isEmpty())
                tagUsersForYouArticles(context);
        }
    }

    /**
     * Copies the saved topic list into the database. An empty list writes nothing.
     */
    public static void tagUsersForYouArticles(Context context) {
        List<String> list = UserPreferencesUtil.getAllSavedTopics(context);
        if (!list.isEmpty()) {
            BainApplication.get().getDatabase().saveAllUserSlectedTopics(list);
        }
    }

    /**
     * Fetches new-article status and passes the client's result through Gson to get JSON text.
     * DynamoDB typed values are unwrapped when the top level is an object, and a top-level array
     * passes through unchanged. The parsed list replaces the stored new-articles DTO; any
     * exception is printed and leaves the stored DTO unchanged.
     */
    public static void getNewArticles(Context c) {
        try {
            ReaderClient client = BainApplication.get().getClient();
            Gson gson = new GsonBuilder()
                    .create();

            Object value = client.newarticlesGet();
            JSONTokener tokener = new JSONTokener(gson.toJson(value));
            Object json = tokener.nextValue();
            String jsonResponseAsString = json.toString();

            if (json instanceof JSONObject)
                jsonResponseAsString = convertAwsDynamoDbJsonToStandardJson(json.toString());

            BainNewArticlesResponseDTO dto = parseArticlesListByTCM_ID(jsonResponseAsString);
            UserPreferencesUtil.setNewArticlesDTO(c, dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the update first, then refreshes in the same way as getNewArticles. A failed post
     * skips the refresh.
     */
    public static void updateNewArticles(Context c, BainNewArticlesRequestDTO requestDTO) {
        try {
            ReaderClient client = BainApplication.get().getClient();
            client.updatenewarticlesPost(requestDTO);
            Gson gson = new GsonBuilder()
                    .create();
            Object value = client.newarticlesGet();
            JSONTokener tokener = new JSONTokener(gson.toJson(value));
            Object json = tokener.nextValue();
            String jsonResponseAsString = json.toString();

            if (json instanceof JSONObject)
                jsonResponseAsString = convertAwsDynamoDbJsonToStandardJson(json.toString());

            BainNewArticlesResponseDTO dto = parseArticlesListByTCM_ID(jsonResponseAsString);
            UserPreferencesUtil.setNewArticlesDTO(c, dto);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Unwraps DynamoDB typed values. For example {"a":{"S":"x"},"n":{"N":"3"}} becomes
     * {"a":"x","n":3.0}; N is read as a double, so whole numbers gain ".0". M and L become a
     * nested object and array. Each array element must be an object whose "M" holds the item.
     * Every object value must itself be a JSON object, or a JSONException is thrown. Types other
     * than S, N, BOOL, M and L are kept as their raw JSON text.
     */
    private static String convertAwsDynamoDbJsonToStandardJson(String jsonString) throws JSONException {
        Object json = new JSONTokener(jsonString).nextValue();
        // A top-level array is treated as a list of items, each wrapped as an object whose "M"
        // holds the item, and each element is replaced by its converted object.
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, new JSONObject(convertAwsDynamoDbJsonToStandardJson(array.getJSONObject(i).getString("M"))));
            }
            return array.toString();
        }
        JSONObject myjson = new JSONObject(jsonString);
        Iterator<String> iter = myjson.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // getString returns the value's JSON text, which is parsed again as the typed wrapper.
            // The raw text stays as the fallback value.
            String jsonVal = myjson.getString(key);

            JSONObject obj = new JSONObject(jsonVal);
            Object val = jsonVal;
            if (obj.has("S")) {
                val = obj.getString("S");
            } else if (obj.has("N")) {
                val = obj.getDouble("N");
            } else if (obj.has("BOOL")) {
                val = obj.getBoolean("BOOL");
            } else if (obj.has("M")) {
                val = new JSONObject(convertAwsDynamoDbJsonToStandardJson(obj.getString("M")));
            } else if (obj.has("L")) {
                val = new JSONArray(convertAwsDynamoDbJsonToStandardJson(obj.getString("L")));
            }

            myjson.put(key, val);
        }
        return myjson.toString();
    }

    /**
     * Expects an array of objects that have TCM_ID and status. An entry becomes an item only when
     * the article with that id is already in the local database, and the item takes its title,
     * subtitle and timestamp from that article. Any error stops parsing and returns the items
     * built so far, so input that is not an array gives an empty result. For example, ids 1 and 2
     * where only 1 is stored give one item.
     */
    private static BainNewArticlesResponseDTO parseArticlesListByTCM_ID(String jsonStr) {
        BainNewArticlesResponseDTO result = new BainNewArticlesResponseDTO();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BainNewArticlesResponseDTOItem dto = new BainNewArticlesResponseDTOItem();
                String tcm_id = jsonObject.getString("TCM_ID");
                String status = jsonObject.getString("status");
                BainIndexDTOArticlesItem articlesItem = BainApplication.get().getDatabase().loadArticle(tcm_id);
                if (null != articlesItem) {
                    dto.setTCMID(tcm_id);
                    dto.setStatus(status);
                    dto.setTitle(articlesItem.getTitle());
                    dto.setSubtitle(articlesItem.getSubHeader());
                    dto.setTimestamp(articlesItem.getArticleDate());
                    result.add(dto);
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
