/*
 * Keeps the app's user settings in one private SharedPreferences file, using static helpers that
 * each take a Context to open that file; getUserQuestions is the exception and reads the
 * application database. String lists such as chosen industries, capabilities, languages and job
 * titles all pass through saveList and getList. Those two store a list as a string set and read it
 * back as a sorted list, or as null when the key is absent or the set is empty. Single values such
 * as store links and share texts are wrapped in one-element lists and take the same path. The add
 * and remove helpers read the current list, change it and write the whole list back, while flags,
 * tokens and Gson-serialised DTOs sit under their own keys with defaults supplied on read.
 */
package com.garnotor.insights.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTO;
import com.garnotor.insights.mobile.model.BainPreferenceDTO;
import com.garnotor.insights.mobile.model.BainPreferenceDTOCapabilitiesItem;
import com.garnotor.insights.mobile.model.BainPreferenceDTOIndustriesItem;
import com.garnotor.insights.mobile.model.BainPreferenceDTOLanguagesItem;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class to manage user-preference data using {@link SharedPreferences}
 */
public class UserPreferencesUtil {

    private static final String LOG_TAG = "UserPreferencesUtil";

    /**
     * Name of the single private preferences file that every method opens. The key strings that
     * follow are the names values are stored under in that file, so renaming one makes values
     * saved under the old name unreachable.
     */
    private static final String USER_PREFERENCES_FILE = "user_preferences_file";
    private static final String LANGUAGE_KEY = "language_key";
    private static final String INDUSTRIES_KEY = "industries_key";
    private static final String BUSINESSES_KEY = "businesses_key";
    private static final String ALL_INDUSTRIES_KEY = "all_industries_key";
    private static final String ALL_BUSINESSES_KEY = "all_businesses_key";
    private static final String ALL_LANGUAGES_KEY = "all_languages_key";
    private static final String JOB_TITLES_KEY = "job_titles_key";
    private static final String USER_JOB_TITLE_KEY = "user_job_title_key";
    private static final String RELATIONSHIP_TO_BAIN_KEY = "relationship_to_bain_key";
    private static final String APP_STORE_KEY = "app_store_key";
    private static final String PLAY_STORE_KEY = "play_store_key";
    private static final String SHARE_APP_EMAIL_SUBJECT = "share_app_email_subject";
    private static final String SHARE_APP_EMAIL_BODY = "share_app_email_body";

    private static final String WANTS_NOTIFICATIONS_KEY = "wants_notifications_key";
    private static final String FIRST_TIME_IN_APP_KEY = "first_time_in_app";
    private static final String NAVIGATE_TO_PERSONAL_FEED_KEY = "navigate_to_personal_feed";
    private static final String DATE_TOKEN_KEY = "date_token_key";
    private static final String PREF_TOKEN_KEY = "pref_token_key";
    private static final String PREFS_DTO = "prefs_dto";
    private static final String IS_LAST_DATA_UPDATE = "is_last_data_update";
    private static final String PERSONALIZE_OPTION = "personalizeOption";
    private static final String GCM_TOKEN_REGISTERED_AWS = "gcm_token_registered_aws";
    private static final String GCM_TOKEN = "gmc_token";
    private static final String NOTIFICATION_DEFAULT_INSIGHTS = "notification_default_insights";
    private static final String NOTIFICATION_MESSAGE = "notification_message";
    private static final String NOTIFICATION_ARTICLE_ID = "notification_articleid";
    private static final String APP_STORE_VERSION = "app_store_version";
    private static final String ALARM_SET_INFO = "alarm_set_info";
    private static final String PROCESS_ID = "process_id";
    private static final String INSTALLPIXELFIRED = "installPixelFired";

    private static final String NEW_ARTICLES = "new_articles";
    private static final String CLIENT_REGISTRATION_DONE = "client_registration_done";

    /**
     * Selects which of the three stored preference lists isPreferred searches.
     */
    public enum ListType {
        BUSINESSES,
        INDUSTRIES,
        LANGUAGES
    }

    private static final String ONBOARD_STATE_KEY = "onboard_state_key";

    /**
     * Replaces the whole stored industry list instead of merging with it. Because saveList writes
     * a HashSet, duplicate names collapse and insertion order is lost, and a null list clears the
     * key.
     */
    public static void saveIndustriesPrefList(Context mContext, ArrayList<String> industriesList) {
        saveList(mContext, industriesList, INDUSTRIES_KEY);
    }

    /**
     * Writes the list that getBusinessPrefList, isFollowing and getAllSavedTopics treat as
     * capabilities, and that getPreferenceDTO matches against capability items.
     */
    public static void saveBusinessesPrefList(Context mContext, ArrayList<String> businessesList) {
        saveList(mContext, businessesList, BUSINESSES_KEY);
    }

    public static void saveLanguagesPrefList(Context mContext, ArrayList<String> languagesList) {
        saveList(mContext, languagesList, LANGUAGE_KEY);
    }

    /**
     * The full catalogues are stored in the same set form as the user's picks, so getAllIndustries
     * returns them alphabetically sorted, not in the order given here.
     */
    public static void saveAllIndustryList(Context mContext, ArrayList<String> allIndustries) {
        saveList(mContext, allIndustries, ALL_INDUSTRIES_KEY);
    }

    public static void saveAllBusinessList(Context mContext, ArrayList<String> allBusinesses) {
        saveList(mContext, allBusinesses, ALL_BUSINESSES_KEY);
    }

    public static void saveAllLanguages(Context mContext, ArrayList<String> allLanguages) {
        saveList(mContext, allLanguages, ALL_LANGUAGES_KEY);
    }

    public static void saveJobTitles(Context mContext, ArrayList<String> jobTitles) {
        saveList(mContext, jobTitles, JOB_TITLES_KEY);
    }

    /**
     * Several titles may be stored, but isUserJobTitle only compares against the alphabetically
     * first one.
     */
    public static void saveUserJobTitle(Context mContext, ArrayList<String> jobTitle) {
        saveList(mContext, jobTitle, USER_JOB_TITLE_KEY);
    }

    /**
     * Wraps the single value in a one-element list so it can travel through saveList; getAppStore
     * reads it back as element 0 of the sorted list.
     */
    public static void saveAppStore(Context mContext, String appStore) {
        ArrayList<String> appStores = new ArrayList<>();
        appStores.add(appStore);
        saveList(mContext, appStores, APP_STORE_KEY);
    }

    public static void savePlayStore(Context mContext, String playStore) {
        ArrayList<String> playStores = new ArrayList<>();
        playStores.add(playStore);
        saveList(mContext, playStores, PLAY_STORE_KEY);
    }

    public static void saveShareAppEmailSubject(Context mContext, String shareAppEmailSubject) {
        ArrayList<String> shareAppEmailSubjects = new ArrayList<>();
        shareAppEmailSubjects.add(shareAppEmailSubject);
        saveList(mContext, shareAppEmailSubjects, SHARE_APP_EMAIL_SUBJECT);
    }

    public static void saveShareAppEmailBody(Context mContext, String shareAppEmailBody) {
        ArrayList<String> shareAppEmailBodies = new ArrayList<>();
        shareAppEmailBodies.add(shareAppEmailBody);
        saveList(mContext, shareAppEmailBodies, SHARE_APP_EMAIL_BODY);
    }

    /**
     * Read-modify-write of the industry list. When nothing is stored, or the stored set is empty,
     * getList returns null and a fresh list is started. Adding a name that is already present
     * leaves the stored set unchanged, because saveList turns the list into a HashSet.
     */
    public static void saveIndustryPref(Context mContext, String industry) {
        ArrayList<String> industries = getIndustryPrefList(mContext);
        if (industries == null) {
            industries = new ArrayList<>();
        }
        industries.add(industry);
        saveIndustriesPrefList(mContext, industries);
    }

    /**
     * Same read-append-write sequence as saveIndustryPref, applied to the language list.
     */
    public static void saveLanguagePref(Context mContext, String language) {
        ArrayList<String> languages = getLanguagePrefList(mContext);
        if (languages == null) {
            languages = new ArrayList<>();
        }
        languages.add(language);
        saveLanguagesPrefList(mContext, languages);
    }

    /**
     * Same read-append-write sequence as saveIndustryPref, applied to the business (capability)
     * list.
     */
    public static void saveBusinessPref(Context mContext, String business) {
        ArrayList<String> businesses = getBusinessPrefList(mContext);
        if (businesses == null) {
            businesses = new ArrayList<>();
        }
        businesses.add(business);
        saveBusinessesPrefList(mContext, businesses);
    }

    /**
     * Stores both values in one set under a single key and skips either one that is null. Because
     * the set loses order and getList sorts, getRelationshipToBain returns them alphabetically,
     * not as relationship then title. For example, "Client" and "Analyst" read back as [Analyst,
     * Client], and two equal strings are kept only once.
     */
    public static void saveRelationshipToBain(Context mContext, String relationshipToBain, String userJobTitle) {
        ArrayList<String> relationshipToBainList = new ArrayList<>();
        if (relationshipToBain != null)
            relationshipToBainList.add(relationshipToBain);
        if (userJobTitle != null)
            relationshipToBainList.add(userJobTitle);
        saveList(mContext, relationshipToBainList, RELATIONSHIP_TO_BAIN_KEY);
    }

    /**
     * Removes the first element equal to industry, writes the shortened list and stops; if nothing
     * matches, nothing is written. Stored lists come from a set, so there is at most one match.
     * Removing the last item saves an empty set, which getList then reports as null.
     */
    public static void removeIndustryPref(Context mContext, String industry) {
        ArrayList<String> industries = getIndustryPrefList(mContext);
        if (industries == null) {
            return;
        }
        for (int i = 0; i < industries.size(); i++) {
            if (industries.get(i).equals(industry)) {
                industries.remove(industries.get(i));
                saveIndustriesPrefList(mContext, industries);
                break;
            }
        }
    }

    /**
     * Same find-remove-save sequence as removeIndustryPref, on the business list; with no stored
     * list or no match, nothing is written.
     */
    public static void removeBusinessPref(Context mContext, String business) {
        ArrayList<String> businesses = getBusinessPrefList(mContext);
        if (businesses == null) {
            return;
        }
        for (int i = 0; i < businesses.size(); i++) {
            if (businesses.get(i).equals(business)) {
                businesses.remove(businesses.get(i));
                saveBusinessesPrefList(mContext, businesses);
                break;
            }
        }
    }

    /**
     * Same find-remove-save sequence as removeIndustryPref, on the language list.
     */
    public static void removeLanguagePref(Context mContext, String language) {
        ArrayList<String> languages = getLanguagePrefList(mContext);
        if (languages == null) {
            return;
        }
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).equals(language)) {
                languages.remove(languages.get(i));
                saveLanguagesPrefList(mContext, languages);
                break;
            }
        }
    }

    /**
     * Calls getList twice, so the set is read and sorted on each call. Returns null if nothing was
     * saved; otherwise it returns the first sorted element, which is the saved value for the
     * one-element list written by saveAppStore.
     */
    public static String getAppStore(Context mContext) {
        if (getList(mContext, APP_STORE_KEY) == null) {
            return null;
        }
        return getList(mContext, APP_STORE_KEY).get(0);
    }

    public static String getPlayStore(Context mContext) {
        if (getList(mContext, PLAY_STORE_KEY) == null) {
            return null;
        }
        return getList(mContext, PLAY_STORE_KEY).get(0);
    }

    /**
     * Same two-read pattern as getAppStore; null when no subject was saved.
     */
    public static String getShareAppEmailSubject(Context mContext) {
        if (getList(mContext, SHARE_APP_EMAIL_SUBJECT) == null) {
            return null;
        }
        return getList(mContext, SHARE_APP_EMAIL_SUBJECT).get(0);
    }

    public static String getShareAppEmailBody(Context mContext) {
        if (getList(mContext, SHARE_APP_EMAIL_BODY) == null) {
            return null;
        }
        return getList(mContext, SHARE_APP_EMAIL_BODY).get(0);
    }

    /**
     * Each call builds a new sorted list, or returns null when the key is missing or the stored
     * set is empty. Callers can change the returned list without affecting stored data until they
     * save it back.
     */
    public static ArrayList<String> getIndustryPrefList(Context mContext) {
        return getList(mContext, INDUSTRIES_KEY);
    }

    public static ArrayList<String> getBusinessPrefList(Context mContext) {
        return getList(mContext, BUSINESSES_KEY);
    }

    public static ArrayList<String> getLanguagePrefList(Context mContext) {
        return getList(mContext, LANGUAGE_KEY);
    }

    /**
     * Returns the stored catalogue sorted alphabetically, or null if it was never saved or was
     * saved empty.
     */
    public static ArrayList<String> getAllIndustries(Context mContext) {
        return getList(mContext, ALL_INDUSTRIES_KEY);
    }

    public static ArrayList<String> getAllBusinesses(Context mContext) {
        return getList(mContext, ALL_BUSINESSES_KEY);
    }

    public static ArrayList<String> getAllLanguages(Context mContext) {
        return getList(mContext, ALL_LANGUAGES_KEY);
    }

    public static ArrayList<String> getJobTitles(Context mContext) {
        return getList(mContext, JOB_TITLES_KEY);
    }

    public static ArrayList<String> getUserJobTitle(Context mContext) {
        return getList(mContext, USER_JOB_TITLE_KEY);
    }

    /**
     * Holds at most two entries in sorted order, as described at saveRelationshipToBain.
     */
    public static ArrayList<String> getRelationshipToBain(Context mContext) {
        return getList(mContext, RELATIONSHIP_TO_BAIN_KEY);
    }

    /**
     * Exact, case-sensitive match of listItem against the chosen stored list; a missing or empty
     * list gives false. listItem is the receiver of equals, so it must not be null.
     */
    public static boolean isPreferred(Context mContext, String listItem, ListType type) {
        ArrayList<String> list = null;

        switch (type) {
            case INDUSTRIES:
                list = getIndustryPrefList(mContext);
                break;
            case BUSINESSES:
                list = getBusinessPrefList(mContext);
                break;
            case LANGUAGES:
                list = getLanguagePrefList(mContext);
                break;
        }

        if (list != null) {
            for (String item : list) {
                if (listItem.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads and sorts the language list twice: once for the null check and once for the loop. Here
     * the stored item is the receiver of equals, so a null language simply returns false.
     */
    public static boolean isPreferredLanguage(Context mContext, String language) {
        if (getLanguagePrefList(mContext) != null) {
            for (String item : getLanguagePrefList(mContext)) {
                if (item.equals(language)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares only element 0 of the sorted stored list, so with several titles saved only the
     * alphabetically first can match. An absent list also gives false.
     */
    public static boolean isUserJobTitle(Context mContext, String jobTitle) {
        ArrayList<String> userJobTitle = getUserJobTitle(mContext);
        if (userJobTitle != null && !userJobTitle.isEmpty()) {
            return userJobTitle.get(0).equals(jobTitle);
        }
        return false;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * later read through any getter in this class sees the new value immediately.
     */
    public static void setInstallPixelFired(Context mContext, boolean state) {
        SharedPreferences sharedPrefs = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        sharedPrefs.edit().putBoolean(INSTALLPIXELFIRED, state).apply();
    }

    public static boolean isInstallPixelFired(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return prefs.getBoolean(INSTALLPIXELFIRED, false);
    }

    /**
     * One-way flag: nothing here sets it back to false, so once called, getOnboardState returns
     * true until app data is cleared.
     */
    public static void setHasSeenOnboard(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(ONBOARD_STATE_KEY, true).apply();
    }

    /**
     * Defaults to false until setHasSeenOnboard has run.
     */
    public static boolean getOnboardState(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(ONBOARD_STATE_KEY, false);
    }

    /**
     * Also one-way; isClientRegistrationDone returns false until this has run.
     */
    public static void setClientRegistrationDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(CLIENT_REGISTRATION_DONE, true).apply();
    }

    public static boolean isClientRegistrationDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return prefs.getBoolean(CLIENT_REGISTRATION_DONE, false);
    }

    /**
     * Central writer for every list value. Copying into a HashSet is what removes duplicates and
     * order; for example, [Tech, Energy, Tech] is stored as {Energy, Tech}. Passing null to
     * putStringSet removes the key, which is how a null list clears it.
     */
    private static void saveList(Context mContext, ArrayList<String> list, String LIST_KEY) {
        SharedPreferences.Editor preferenceEditor = mContext
                .getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE)
                .edit();
        if (list != null) {
            preferenceEditor.putStringSet(LIST_KEY, new HashSet<>(list));
        } else {
            preferenceEditor.putStringSet(LIST_KEY, null);
        }
        preferenceEditor.apply();
    }

    /**
     * Central reader for every list value. It copies the stored set into a new list and sorts it
     * in natural String order, so a saved [Tech, Energy] comes back as [Energy, Tech]. An absent
     * key and an empty set both yield null, which is why callers test for null rather than
     * emptiness.
     */
    private static ArrayList<String> getList(Context mContext, String LIST_KEY) {
        SharedPreferences preferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (preferences != null) {
            Set<String> valueSet = preferences.getStringSet(LIST_KEY, null);
            ArrayList<String> returnList = null;
            if (valueSet != null && !valueSet.isEmpty()) {
                returnList = new ArrayList<String>(valueSet);
                returnList.subList(1, returnList.size());
                // Sorting fixes the order, because iteration order of the stored set is not
                // defined.
                Collections.sort(returnList);
            }
            return returnList;
        }
        return null;
    }

    public static void saveWantsNotifcations(Context mContext, boolean wantsNotificationsValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(WANTS_NOTIFICATIONS_KEY, wantsNotificationsValue).apply();
    }

    /**
     * Defaults to false, so notifications count as not wanted until saveWantsNotifcations stores
     * true.
     */
    public static boolean getWantsNotifications(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(WANTS_NOTIFICATIONS_KEY, false);
    }

    /**
     * Defaults to true, so a fresh install reports first time until setFirstTimeInApp(false) is
     * stored.
     */
    public static boolean getFirstTimeInApp(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(FIRST_TIME_IN_APP_KEY, true);
    }

    public static void setFirstTimeInApp(Context mContext, boolean firstTimeInAppValue) {
        SharedPreferences preferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(FIRST_TIME_IN_APP_KEY, firstTimeInAppValue).apply();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean getNavigateToPersonalFeed(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(NAVIGATE_TO_PERSONAL_FEED_KEY, false);
    }

    public static void setNavigateToPersonalFeed(Context mContext, boolean navigateToPersonalFeedValue) {
        SharedPreferences preferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(NAVIGATE_TO_PERSONAL_FEED_KEY, navigateToPersonalFeedValue).apply();
    }

    /**
     * Unlike the rest of this class, reads from the application database through BainApplication
     * rather than from SharedPreferences, and needs no Context.
     */
    public static List<BainQuestionsDTOUserquestionsItem> getUserQuestions(){
        return BainApplication.get().getDatabase().loadUserQuestions();
    }

    /**
     * Stores the token as a raw string, overwriting the previous one; getDateTokenKey returns it
     * unchanged.
     */
    public static void setDateTokenKey(Context mContext, String dateTokenValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(DATE_TOKEN_KEY, dateTokenValue).apply();
    }

    /**
     * Reads the flag that setTimerUP writes under the same key; false until it is set.
     */
    public static boolean isTimerUp(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_LAST_DATA_UPDATE, false);
    }

    public static void setTimerUP(Context mContext, boolean isLastDataUpdate) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(IS_LAST_DATA_UPDATE, isLastDataUpdate).apply();
    }

    /**
     * Returns an empty string rather than null when no token was saved, so callers test with
     * isEmpty.
     */
    public static String getDateTokenKey(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getString(DATE_TOKEN_KEY, "");
    }

    public static void setPrefsToken(Context mContext, String prefToken) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PREF_TOKEN_KEY, prefToken).apply();
    }

    /**
     * Returns an empty string when no token was saved, matching the default of getDateTokenKey.
     */
    public static String getPrefsToken(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getString(PREF_TOKEN_KEY, "");
    }

    /**
     * Serialises the whole DTO with Gson into one JSON string under its own key, replacing any
     * earlier copy. The separate industry, capability and language lists are not touched, so
     * getPreferenceDTO combines the two sources on read.
     */
    public static void savePreferenceDTO(Context context, BainPreferenceDTO preferenceDTO) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = gson.toJson(preferenceDTO);
        preferences.edit().putString(PREFS_DTO, json).apply();
    }

    /**
     * Rebuilds the DTO from the stored JSON, then overlays the locally saved lists by setting
     * enabled to true on every item whose name exactly matches a saved name. Items are only
     * switched on, never off, so flags already true in the JSON stay true. For example, saved
     * industries [Energy] with a DTO listing Energy and Retail leave Energy enabled and Retail as
     * it was parsed.
     */
    public static BainPreferenceDTO getPreferenceDTO(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        BainPreferenceDTO preferenceDTO = null;

        Gson gson = new Gson();


        String json = preferences.getString(PREFS_DTO, "");
        preferenceDTO = gson.fromJson(json, BainPreferenceDTO.class);

        // Preset the prefs that are already stored in local as sp.
        ArrayList<String> savedIndustries = getIndustryPrefList(context);
        if (savedIndustries != null) {
            for (String saved : savedIndustries) {
                for (BainPreferenceDTOIndustriesItem item : preferenceDTO.getIndustries()) {
                    if (item.getName().contentEquals(saved)) {
                        item.setEnabled(true);
                        // Stops at the first matching item, so if a name appears twice in the DTO
                        // only its first occurrence is enabled.
                        break;
                    }
                }
            }
        }

        // Capabilities are matched against the list stored under the businesses key, the same list
        // that saveBusinessPref edits.
        ArrayList<String> savedCapabilities = getBusinessPrefList(context);
        if (savedCapabilities != null) {
            for (String saved : savedCapabilities) {
                for (BainPreferenceDTOCapabilitiesItem item : preferenceDTO.getCapabilities()) {
                    if (item.getName().contentEquals(saved)) {
                        item.setEnabled(true);
                        break;
                    }
                }
            }
        }

        ArrayList<String> savedLanguages = getLanguagePrefList(context);
        if (savedLanguages != null) {
            for (String saved : savedLanguages) {
                for (BainPreferenceDTOLanguagesItem item : preferenceDTO.getLanguages()) {
                    if (item.getName().contentEquals(saved)) {
                        item.setEnabled(true);
                        break;
                    }
                }
            }
        }

        return preferenceDTO;
    }

    /**
     * Concatenates industries then capabilities, each list sorted on its own. Languages are left
     * out, and a name saved in both lists appears twice. Returns an empty list, never null, when
     * nothing is saved.
     */
    public static List<String> getAllSavedTopics(Context context) {
        List<String> items = new ArrayList<>();
        ArrayList<String> savedIndustries = getIndustryPrefList(context);
        ArrayList<String> savedCapabilities = getBusinessPrefList(context);

        if (savedIndustries != null)
            items.addAll(savedIndustries);
        if (savedCapabilities != null) {
            items.addAll(savedCapabilities);
        }

        return items;
    }

    public static void setShowPersonalize(Context context, boolean personalizeValue) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PERSONALIZE_OPTION, personalizeValue).apply();
    }

    /**
     * Defaults to true, so the personalize option counts as shown until false is stored.
     */
    public static boolean getShowPersonalize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(PERSONALIZE_OPTION, true);
    }

    public static void setGcmTokenRegisteredWithAws(Context context, boolean tokenRegisteredWithAws) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(GCM_TOKEN_REGISTERED_AWS, tokenRegisteredWithAws).apply();
    }

    /**
     * Defaults to true when the flag was never written, so an unset state reads the same as
     * registered.
     */
    public static boolean getGcmTokenRegisteredWithAws(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(GCM_TOKEN_REGISTERED_AWS, true);
    }

    public static void setGcmToken(Context context, String gcmToken) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putString(GCM_TOKEN, gcmToken).apply();
    }

    /**
     * Returns an empty string when no token has been stored yet.
     */
    public static String getGcmToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getString(GCM_TOKEN, "");
    }

    public static void setNotificationDefaultInsights(Context context, boolean notificationDefaultInsights) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(NOTIFICATION_DEFAULT_INSIGHTS, notificationDefaultInsights).apply();
    }

    /**
     * Defaults to true until setNotificationDefaultInsights stores false.
     */
    public static boolean getNotificationDefaultInsights(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(NOTIFICATION_DEFAULT_INSIGHTS, true);
    }

    public static void setNotificationMessage(Context context, String notificationMessage) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putString(NOTIFICATION_MESSAGE, notificationMessage).apply();
    }

    /**
     * Returns an empty string when no message was stored.
     */
    public static String getNotificationMessage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getString(NOTIFICATION_MESSAGE, "");
    }

    public static void setNotificationArticleId(Context context, String articleId) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putString(NOTIFICATION_ARTICLE_ID, articleId).apply();
    }

    /**
     * Returns the stored id, or an empty string when none was saved.
     */
    public static String getNotificationArticleId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getString(NOTIFICATION_ARTICLE_ID, "");
    }

    /**
     * Following covers the capability and industry lists only; a topic saved only as a language
     * gives false. Each isPreferred call reads and sorts its list separately.
     */
    public static boolean isFollowing(Context context, String topicName) {
        boolean isBusinessPref = UserPreferencesUtil
                .isPreferred(context, topicName, ListType.BUSINESSES);
        boolean isIndustryPref = UserPreferencesUtil
                .isPreferred(context, topicName, ListType.INDUSTRIES);
        return (isBusinessPref || isIndustryPref);
    }

    /**
     * A null DTO, or one whose isEmpty reports true, removes the stored JSON instead of saving it,
     * so the key only ever holds a response that had content when it was saved.
     */
    public static void setNewArticlesDTO(Context context, BainNewArticlesResponseDTO articlesResponseDTO) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (articlesResponseDTO != null && !articlesResponseDTO.isEmpty()) {
            Gson gson = new Gson();
            String json = gson.toJson(articlesResponseDTO);
            preferences.edit().putString(NEW_ARTICLES, json).apply();
        } else {
            preferences.edit().remove(NEW_ARTICLES).apply();
        }
    }

    /**
     * Each call parses a new object from the stored JSON, so changes made to it are not kept
     * unless it is passed back to setNewArticlesDTO.
     */
    public static BainNewArticlesResponseDTO getNewArticlesDTO(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        String json = preferences.getString(NEW_ARTICLES, "");
        Gson gson = new Gson();
        return gson.fromJson(json, BainNewArticlesResponseDTO.class);
    }

    public static void setAppStoreVersion(Context context, String version) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putString(APP_STORE_VERSION, version).apply();
    }

    /**
     * Returns the stored version string as saved, or an empty string when none was stored.
     */
    public static String getAppStoreVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getString(APP_STORE_VERSION, "");
    }

    public static void setAlarmSetInfo(Context context, boolean alarmSet) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(ALARM_SET_INFO, alarmSet).apply();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean getAlarmSetInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(ALARM_SET_INFO, false);
    }

    public static void setProcessId(Context context, int processId) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        preferences.edit().putInt(PROCESS_ID, processId).apply();
    }

    /**
     * Defaults to 0 when no process id has been stored.
     */
    public static int getProcessId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getInt(PROCESS_ID, 0);
    }
}
