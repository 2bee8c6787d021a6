package com.bridetra.platform.single.item;

/**
 * A prize record in the history list.
 */
public class HistoryRecord {
    /**
     * There are no setters, so a record is fixed once built.
     */
    private String title;
    /**
     * Any value other than 0 or 1, negative ones included, counts as expired.
     */
    private int status;
    private String validTime;
    private int type;

    /**
     * @param title     the prize name
     * @param status    0 valid, 1 claimed, anything else expired
     * @param validTime the date shown beside the status
     * @param type      the prize kind; 5 can only be viewed
     */
    public HistoryRecord(String title, int status, String validTime, int type) {
        this.title = title;
        this.status = status;
        this.validTime = validTime;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getValidTime() {
        return validTime;
    }

    public int getType() {
        return type;
    }
}
