/*
 * Sends job title, relationship, topic and industry selections to Firebase Analytics as custom
 * events, as the standard select-content event, or as user properties. Every call goes through the
 * application's shared analytics instance and does nothing when the application or that instance
 * is null. List overloads skip null or empty lists, upper-case each entry with the device locale,
 * then delegate to the single-value overloads. No state is kept between calls.
 */
package com.garnotor.insights.mobile.utils

import android.os.Bundle

import com.garnotor.insights.mobile.BainApplication
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale

object FirebaseAnalyticsUtil {
    //Custom Event Names
    private const val EVENT_JOB_TITLE = "Job_Title"
    private const val EVENT_RELATIONSHIP = "Relationship"
    private const val EVENT_INDUSTRY = "Industry"
    private const val EVENT_TOPIC = "Topic"

    //Event params
    private const val KEY_JOB_TYPE = "job_type"
    private const val KEY_RELATIONSHIP_TYPE = "relation_type"
    private const val KEY_INDUSTRY_NAME = "industry_name"
    private const val KEY_TOPIC_NAME = "topic_name"
    /**
     * Only job title and relationship events carry this timestamp; topic and industry events do
     * not.
     */
    private const val KEY_SELECTION_TIME = "selection_time"

    @JvmStatic
    fun eventJobTitle(jobTitle: String) {
        val params = Bundle()
        params.putString(KEY_JOB_TYPE, jobTitle)
        params.putLong(KEY_SELECTION_TIME, System.currentTimeMillis())
        // The null-checked calls drop the event without error if the application or its analytics
        // instance is null.
        BainApplication.get()?.firebaseAnalytics?.logEvent(EVENT_JOB_TITLE, params)
    }

    @JvmStatic
    fun eventRelationShip(relationShip: String) {
        val params = Bundle()
        params.putString(KEY_RELATIONSHIP_TYPE, relationShip)
        params.putLong(KEY_SELECTION_TIME, System.currentTimeMillis())
        BainApplication.get()?.firebaseAnalytics?.logEvent(EVENT_RELATIONSHIP, params)
    }

    @JvmStatic
    fun userPropJobTitle(jobTitle: String) {
        BainApplication.get()?.firebaseAnalytics?.setUserProperty(EVENT_JOB_TITLE, jobTitle)
    }

    @JvmStatic
    fun userPropRelationShip(relationShip: String) {
        BainApplication.get()?.firebaseAnalytics?.setUserProperty(EVENT_RELATIONSHIP, relationShip)
    }

    @JvmStatic
    fun eventTopic(topics: List<String>?) {
        if (!topics.isNullOrEmpty()) {
            for (topic in topics) {
                // Upper-casing follows the device locale, so "retail" becomes "RETAIL", but under
                // a Turkish locale "i" maps to dotted capital I, giving different values for the
                // same input.
                val item = topic.toUpperCase(Locale.getDefault())
                eventTopic(item)
                // Each pass overwrites the same Topic user property, so ["a", "b"] logs two events
                // but leaves the property as "B".
                userPropTopic(item)
            }
        }
    }

    @JvmStatic
    fun eventTopic(topic: String) {
        val params = Bundle()
        params.putString(KEY_TOPIC_NAME, topic)
        BainApplication.get()?.firebaseAnalytics?.logEvent(EVENT_TOPIC, params)
    }

    @JvmStatic
    fun eventSelectContentForTopic(topics: List<String>?) {
        if (!topics.isNullOrEmpty()) {
            for (topic in topics) {
                // Unlike eventTopic, this list path sets no user property.
                eventSelectContentForTopic(topic.toUpperCase(Locale.getDefault()))
            }
        }
    }

    @JvmStatic
    fun eventSelectContentForTopic(topic: String) {
        val params = Bundle()
        // Topics and industries share the select-content event and differ only in this content
        // type.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, EVENT_TOPIC)
        params.putString(FirebaseAnalytics.Param.ITEM_ID, topic)
        BainApplication.get()?.firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    @JvmStatic
    fun eventIndustry(industries: List<String>?) {
        if (!industries.isNullOrEmpty()) {
            for (industry in industries) {
                val item = industry.toUpperCase(Locale.getDefault())
                eventIndustry(item)
                // As with topics, the last industry in the list is the value left in the user
                // property.
                userPropIndustry(item)
            }
        }
    }

    @JvmStatic
    fun eventIndustry(industry: String) {
        val params = Bundle()
        params.putString(KEY_INDUSTRY_NAME, industry)
        BainApplication.get()?.firebaseAnalytics?.logEvent(EVENT_INDUSTRY, params)
    }

    @JvmStatic
    fun eventSelectContentForIndustry(industries: List<String>?) {
        if (!industries.isNullOrEmpty()) {
            for (industry in industries) {
                eventSelectContentForIndustry(industry.toUpperCase(Locale.getDefault()))
            }
        }
    }

    @JvmStatic
    fun eventSelectContentForIndustry(industry: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, EVENT_INDUSTRY)
        params.putString(FirebaseAnalytics.Param.ITEM_ID, industry)
        BainApplication.get()?.firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    @JvmStatic
    fun userPropTopic(topic: String) {
        // The value is stored as given; it is upper-cased only when the call comes through the
        // list overload.
        BainApplication.get()?.firebaseAnalytics?.setUserProperty(EVENT_TOPIC, topic)
    }

    @JvmStatic
    fun userPropIndustry(industry: String) {
        BainApplication.get()?.firebaseAnalytics?.setUserProperty(EVENT_INDUSTRY, industry)
    }
}
