/*
 * HTTP callback used by DownloadUtil.startDownload; it ignores progress and leaves success and
 * failure to HttpCallback's own handling.
 */
package com.bridetra.platform.single.download;

import com.bridetra.platform.single.gameplus.net.http.callback.HttpCallback;

import java.io.File;

final class FileDownloadCallback extends HttpCallback<File> {
	FileDownloadCallback() {
	}

	@Override
	public void onProgress(long total, long current) {
	}

	@Override
	public void onSuccess(File file) {
		super.onSuccess(file);
	}

	@Override
	public void onFailure(Throwable error, int errorCode, String message) {
		super.onFailure(error, errorCode, message);

	}
}
