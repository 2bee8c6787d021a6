package com.bridetra.platform.single.statistics;

import android.content.Context;

/**
 * Records the SDK's usage events (pages shown, pay methods chosen, downloads, installs ...) and
 * reports them to the statistics server. The callers name the one event call record, recordEvent,
 * report, trackEvent and logEvent.
 */
public class StatisticsManager {
    private static StatisticsManager instance;

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /** Records the event once, without details. */
    public void record(String event) {
        throw new UnsupportedOperationException("issue 9");
    }

    /** Records the event with its two details, count times (the count is e.g. a page number). */
    public void record(String event, String detail1, String detail2, int count) {
        throw new UnsupportedOperationException("issue 9");
    }

    public void recordEvent(String event, String detail1, String detail2, int count) {
        record(event, detail1, detail2, count);
    }

    public void report(String event, String detail1, String detail2, int count) {
        record(event, detail1, detail2, count);
    }

    public void trackEvent(String event, String detail1, String detail2, int count) {
        record(event, detail1, detail2, count);
    }

    public void logEvent(String event, String detail1, String detail2, int count) {
        record(event, detail1, detail2, count);
    }

    /** Reports the event with its id (e.g. "10007") for the game at once. */
    public void report(Context context, String eventId, String gameId) {
        throw new UnsupportedOperationException("issue 9");
    }
}
