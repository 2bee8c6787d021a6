/*
 * Runs download requests for GameDownloadManager, with a GPDownloadItemInput in each message. The
 * codes are: what 1 opens an already-downloaded app or queues a download, 3 pauses, 2 hands a
 * finished item to handleDownloadFinished. Service calls go through DownloadServiceBinder; if no
 * service is bound they only log, so the request is dropped.
 */
package com.bridetra.platform.single.download;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.bridetra.platform.single.gameplus.app.DownloadServiceBinder;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;
import com.bridetra.platform.single.gameplus.mode.AidlListener;
import com.bridetra.platform.single.gameplus.service.IDownloadInterface;

import java.util.ArrayList;
import java.util.List;

class DownloadRequestHandler extends Handler {
   final GameDownloadManager owner;
	DownloadRequestHandler(GameDownloadManager manager) {
		this.owner = manager;
	}

	/**
	 * Pauses through the bound service; a RemoteException is printed and the pause is not retried.
	 */
	private void pauseDownloadReq(GPDownloadItemInput item, AidlListener listener) {
		IDownloadInterface service = DownloadServiceBinder.getInstance().getDownloadService();
		if (service != null) {
			this.owner.log.debug("pauseDownloadReq 服务绑定成功！");

			try {
				service.pauseDownload(item, listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			this.owner.log.debug("pauseDownloadReq 服务绑定失败！");
		}

	}

	/**
	 * Wraps the single item in a list because startDownloads takes a batch.
	 */
	private void addToDownloadQueue(GPDownloadItemInput item, AidlListener listener) {
		IDownloadInterface service = DownloadServiceBinder.getInstance().getDownloadService();
		if (service != null) {
			this.owner.log.debug("addToDownloadQueue 服务绑定成功！");

			try {
				List<GPDownloadItemInput> items = new ArrayList<>();
				items.add(item);
				service.startDownloads(items, listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			this.owner.log.debug("addToDownloadQueue 服务绑定失败！");
		}

	}

	@Override
	public void handleMessage(Message msg) {
		// Cast before the switch: every message needs a GPDownloadItemInput or null in obj.
		GPDownloadItemInput downloadItem = (GPDownloadItemInput) msg.obj;
		switch(msg.what) {
			case 1: {
				// 本地已有安装包且有状态记录时直接打开，否则加入下载队列
				this.owner.log.debug("startDownload packageName = " + downloadItem.getPackageName() + " apkSize = " + downloadItem.getApkSize());
				// Needs both the file on disk and a stored record; a file without a record is
				// queued for download again.
				if(this.owner.isFileExists(downloadItem.getLocalPath()) && GamePlusManager.getInstance().findByGameId(downloadItem.getGameId()) != null) {
					GameDownloadManager.openDownloadedApp(this.owner,
							downloadItem);
				} else {
					addToDownloadQueue(downloadItem, this.owner.aidlListener);
				}
				break;
			}
			case 3: {
				this.owner.log.debug("pauseDownload gameid = " + downloadItem.getGameId());
				pauseDownloadReq(downloadItem, this.owner.aidlListener);
				break;
			}
			case 2: {
				// Messages with what 2 come from DownloadEventListener.onDownloadFinish.
				GameDownloadManager.handleDownloadFinished(this.owner, downloadItem);
				break;
			}
			default:
				break;
		}

	}
}
