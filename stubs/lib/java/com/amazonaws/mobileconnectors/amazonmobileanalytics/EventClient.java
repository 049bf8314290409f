// Stand-in for Amazon Mobile Analytics' EventClient (library not served by Maven Central): creates
// events and records them in memory, in order, where the host and tests can read them. Nothing is
// sent.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {

    private static final String TAG = "EventClient";

    private final List<AnalyticsEvent> recordedEvents = new ArrayList<>();

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        recordedEvents.add(event);
        Log.d(TAG, "recorded " + event);
    }

    public synchronized List<AnalyticsEvent> getRecordedEvents() {
        return new ArrayList<>(recordedEvents);
    }
}
