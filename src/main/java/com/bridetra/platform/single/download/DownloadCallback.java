/*
 * Listener for download start, progress and completion, keyed by a string.
 */
package com.bridetra.platform.single.download;

public interface DownloadCallback {
		public void onStart(String packageName);
		public void onProgress(String packageName, long progress);
		public void onComplete(String packageName);
	}
