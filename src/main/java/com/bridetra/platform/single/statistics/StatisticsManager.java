package com.bridetra.platform.single.statistics;

import android.content.Context;

import com.bridetra.platform.single.util.Logger;

/**
 * Records the SDK's usage events (pages shown, pay methods chosen, downloads, installs ...).
 *
 * <p>No statistics service is within the SDK's reach, so, as with MTAReportUtil, an event is only
 * written to the log.
 */
public class StatisticsManager {
    private static StatisticsManager instance;
    private final Logger logger = Logger.getLogger(StatisticsManager.class.getName());

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /** Records the event once, without details. */
    public void record(String event) {
        // Uses empty details and a count of 1, so the log line ends in "[, ] x1".
        record(event, "", "", 1);
    }

    /** Records the event with its two details, count times (the count is e.g. a page number). */
    public void record(String event, String detail1, String detail2, int count) {
        // count is only written into the log. The event is not logged count times.
        logger.info("stat " + event + " [" + detail1 + ", " + detail2 + "] x" + count);
    }

    /** Reports the event with its id (e.g. "10007") for the game at once. */
    public void report(Context context, String eventId, String gameId) {
        // context must not be null, and only its package name is used.
        logger.info("stat " + eventId + " for game " + gameId + " in " + context.getPackageName());
    }
}
