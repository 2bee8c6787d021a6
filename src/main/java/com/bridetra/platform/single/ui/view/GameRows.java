package com.bridetra.platform.single.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.download.GameDownloadManager;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.util.ImageLoaderHolder;
import com.bridetra.platform.single.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The game rows of the recommend centre's lists (layout dk_layout_game_row) and what their
 * button says and does for a game's download record.
 */
final class GameRows {

    private GameRows() {
    }

    /** Adds a row for the game to the list; a null click leaves the button disabled. */
    static void addRow(Context context, ViewGroup list, String iconUrl, String name,
            String detail, String action, View.OnClickListener click) {
        View row = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "dk_layout_game_row"), list, false);
        ImageLoader loader = ImageLoaderHolder.getInstance().getImageLoader();
        if (loader != null && iconUrl != null) {
            loader.displayImage(iconUrl, (ImageView) row.findViewById(ResourceUtil.getId(context, "dk_game_row_icon")));
        }
        ((TextView) row.findViewById(ResourceUtil.getId(context, "dk_game_row_name"))).setText(name);
        ((TextView) row.findViewById(ResourceUtil.getId(context, "dk_game_row_detail"))).setText(detail);
        Button button = (Button) row.findViewById(ResourceUtil.getId(context, "dk_game_row_btn"));
        button.setText(action);
        // The enabled state and the listener both follow click, so a row added with null cannot be
        // pressed.
        button.setEnabled(click != null);
        button.setOnClickListener(click);
        list.addView(row);
    }

    /**
     * The button's word for the game's record: idle without one (or after a failure), else
     * pause with the progress while running, continue while paused, install when finished.
     */
    static String actionText(Context context, GPDownloadItemInput record, String idle) {
        if (record == null) {
            return idle;
        }
        // Percent done, e.g. 512 of 2048 gives 25. A size of 0 or less gives 0 and avoids dividing
        // by zero.
        int progress = record.getApkSize() > 0
                ? (int) (record.getCurrentSize() * 100 / record.getApkSize()) : 0;
        // A record in any status not listed, such as 5, gets the retry text, not idle.
        switch (record.getStatus()) {
            case 1:
                return ResourceUtil.getString(context, "dk_download_install");
            case 2:
                return context.getString(ResourceUtil.getStringId(context, "dk_download_pause"), progress);
            case 4:
                return context.getString(ResourceUtil.getStringId(context, "dk_download_resume"), progress);
            default:
                return ResourceUtil.getString(context, "dk_download_retry");
        }
    }

    /**
     * A click on a game with a record: a running download pauses; otherwise the download starts
     * again, which continues a paused one, installs a finished one and fetches a failed one anew.
     */
    static void act(GPDownloadItemInput record) {
        // Only status 2 pauses; every other status goes through startDownload.
        if (record.getStatus() == 2) {
            GameDownloadManager.getInstance().pauseDownload(record);
        } else {
            GameDownloadManager.getInstance().startDownload(record);
        }
    }
}
