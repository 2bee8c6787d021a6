/*
 * Stand-in for the Aria download library's download task: only the members the SDK calls.
 */
package com.arialyy.aria.core.download;

public class DownloadTask {
    private final DownloadEntity entity;

    public DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    /** The record of what the task downloads. */
    public DownloadEntity getDownloadEntity() {
        return entity;
    }
}
