/*
 * Binder stub that receives download service events and keeps GamePlusManager's records in step.
 * Start adds a record. Progress stores a status and sends what 0 to the UI handler. Finish stores
 * an md5 and sends what 2 to the request handler. Error stores status 4 and calls
 * handleDownloadPaused.
 */
package com.bridetra.platform.single.download;

import android.os.Message;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;
import com.bridetra.platform.single.gameplus.service.IDownloadListener;
import com.bridetra.platform.single.util.Md5Util;

class DownloadEventListener extends IDownloadListener.Stub {
	final GameDownloadManager owner;
	DownloadEventListener(GameDownloadManager manager) {
		this.owner = manager;
	}

	@Override
	public void onDownloadStart(GPDownloadItemInput downloadMessageItem) {
		GamePlusManager.getInstance().addItem(downloadMessageItem);
	}


	@Override
	public void onDownloadProgress(GPDownloadItemInput downloadMessageItem) {
//		下载进度
		long current = downloadMessageItem.getCurrentSize();
		long total = downloadMessageItem.getApkSize();
		// Integer percentage; for example, 512 of 2048 bytes gives 25. An unknown total gives 0.
		int progress = total > 0 ? (int) (current*100/total) : 0;
		this.owner.log.debug(downloadMessageItem.getGameName()+"-->downloadProgress-->" + progress+"%-->current:"+current+"-->total:"+total);
		// Reads the record that onDownloadStart added for this game id.
		int status = GamePlusManager.getInstance().findByGameId(downloadMessageItem.getGameId()).getStatus();
		// Status 4, the value onDownloadError writes, is kept; any other stored status becomes 2.
		if (status != 4) {
			status = 2;
		}

		// Stores the current byte count as the size with no md5; the status kept or set above goes
		// with it.
		GamePlusManager.getInstance().updateStatus(downloadMessageItem.getGameId(), null,
				status, current);
			// Matches DownloadMessageHandler case 0: the game id in obj and the percentage in
			// arg1.
			Message message = new Message();
			message.what = 0;
			message.obj = downloadMessageItem.getGameId();
			message.arg1 = progress;
			this.owner.uiHandler.sendMessage(message);

	}

	@Override
	public void onDownloadFinish(GPDownloadItemInput downloadMessageItem) {
		// The md5 is computed from the file at the local path before the record is updated with
		// it.
		String md5 = Md5Util.getFileMd5(downloadMessageItem.getLocalPath());
		this.owner.log
				.debug(downloadMessageItem.getGameName() + "--下载成功！ md5 = " + md5);
		GamePlusManager.getInstance().updateStatus(downloadMessageItem.getGameId(), md5,
				downloadMessageItem.getStatus(), Long.MIN_VALUE);
		// Case 2 of DownloadRequestHandler passes this item to
		// GameDownloadManager.handleDownloadFinished.
		Message message = this.owner.requestHandler.obtainMessage();
		message.obj = downloadMessageItem;
		message.what = 2;
		this.owner.requestHandler.sendMessage(message);

	}

	@Override
	public void onDownloadError(GPDownloadItemInput downloadMessageItem) {
		this.owner.log.debug(downloadMessageItem.getGameName() + "--下载暂停！");
		// Status 4 written here is the value that later progress callbacks preserve.
		GamePlusManager.getInstance().updateStatus(downloadMessageItem.getGameId(), null,
				4, Long.MIN_VALUE);

	GameDownloadManager.handleDownloadPaused(this.owner, downloadMessageItem);
	}
}
