/*
 * Delivers download events on the handler's looper; obj is a game id. The codes are: what 0 is
 * progress (arg1 is a percentage), 1 is start, 2 is complete. With dispatchByStatus set, these go
 * to dispatchStatus with status 2, 1 or 4. Otherwise they go to whichever of mainCallback and
 * pageCallback are non-null.
 */
package com.bridetra.platform.single.download;

import android.os.Handler;
import android.os.Message;

class DownloadMessageHandler extends Handler {
   final GameDownloadManager owner;
	DownloadMessageHandler(GameDownloadManager manager) {
		this.owner = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		// Cast before the switch, so every message sent here needs a String or null in obj.
		String gameId = (String) msg.obj;
		switch (msg.what) {
		// 进度更新消息
		case 0:
			int progress = msg.arg1;
			if (this.owner.dispatchByStatus) {
				this.owner.dispatchStatus(gameId, 2, progress);
			} else {
				if (this.owner.mainCallback != null) {
					this.owner.mainCallback.onProgress(gameId, progress);
				}

				if (this.owner.pageCallback != null) {
					this.owner.pageCallback.onProgress(gameId, progress);
				}
			}
			break;
		case 1:
			if (this.owner.dispatchByStatus) {
				this.owner
						.dispatchStatus(gameId, 1, 100.0F);
			} else {
				if (this.owner.mainCallback != null) {
					this.owner.mainCallback.onStart(gameId);
				}

				if (this.owner.pageCallback != null) {
					this.owner.pageCallback.onStart(gameId);
				}
			}
			break;
		case 2:

			if (this.owner.dispatchByStatus) {
				// A completion is reported as status 4 with progress 0.0F.
				this.owner.dispatchStatus(gameId, 4, 0.0F);
			} else {
				if (this.owner.mainCallback != null) {
					this.owner.mainCallback.onComplete(gameId);
				}

				if (this.owner.pageCallback != null) {
					this.owner.pageCallback.onComplete(gameId);
				}
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
