package com.bridetra.platform.single.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.download.DownloadCallback;
import com.bridetra.platform.single.download.DownloadHelper;
import com.bridetra.platform.single.download.GameDownloadManager;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;
import com.bridetra.platform.single.net.response.AppListResponse.AppInfo;
import com.bridetra.platform.single.payment.UpdateManager;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * The list of installed games with an upgrade to download (the "升级" page): the update check's
 * list (UpdateManager), shown again whenever the check's state changes. An upgrade's download is
 * known by the game's package name.
 */
public class UpgradeGameView implements DownloadCallback, UpdateManager.StateListener {
    private final Activity activity;
    private View view;
    private TextView hint;
    private LinearLayout list;

    public UpgradeGameView(Activity activity) {
        this.activity = activity;
    }

    /** Builds the page's view. */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "dk_layout_game_page"), container, false);
        hint = (TextView) view.findViewById(ResourceUtil.getId(activity, "dk_game_page_hint"));
        list = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "dk_game_page_list"));
        return view;
    }

    /** Loads the games to show, and hears of the update check's changes. */
    public void loadData() {
        UpdateManager.getInstance().addStateListener(this);
        refresh();
    }

    /** Shows the games' current download states again, and hears of their changes. */
    public void refresh() {
        // Set again on every refresh, not only at load, so the download callback points at this
        // page whenever the page is shown again.
        GameDownloadManager.getInstance().setPageCallback(this);
        show();
    }

    /** Releases what the page holds. */
    public void destroy() {
        UpdateManager.getInstance().removeStateListener(this);
        list.removeAllViews();
    }

    private void show() {
        // Every row is rebuilt from scratch on each change, progress ticks included, so no row
        // keeps state between calls.
        list.removeAllViews();
        int count = UpdateManager.getInstance().getPendingCount();
        // A negative count means the update check has not finished; only the hint shows and the
        // list stays empty.
        if (count < 0) {
            hint.setText(ResourceUtil.getString(activity, "dk_upgrade_checking"));
            return;
        }
        hint.setText(activity.getString(ResourceUtil.getStringId(activity, "dk_upgrade_count"), count));
        for (final AppInfo app : UpdateManager.getInstance().installedPackages.apps) {
            // The package name serves as the download's game id; null when this game was never
            // downloaded.
            final GPDownloadItemInput record = GamePlusManager.getInstance().findByGameId(app.packageName);
            GameRows.addRow(activity, list, null, String.valueOf(app.appLabel),
                    activity.getString(ResourceUtil.getStringId(activity, "dk_upgrade_detail"), app.versionName),
                    GameRows.actionText(activity, record, ResourceUtil.getString(activity, "dk_download_upgrade")),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A record in status 5 is treated like having no record: a new
                            // download starts. Any other status is left to GameRows.act.
                            if (record != null && record.getStatus() != 5) {
                                GameRows.act(record);
                            } else {
                                DownloadHelper.startDownload(activity, String.valueOf(app.appLabel),
                                        app.versionName, app.packageName, "", null, app.downloadUrl);
                            }
                        }
                    });
        }
    }

    @Override
    public void onStateChanged() {
        show();
    }

    @Override
    public void onStart(String gameId) {
        show();
    }

    @Override
    public void onProgress(String gameId, long progress) {
        // Each progress tick rebuilds the whole list.
        show();
    }

    @Override
    public void onComplete(String gameId) {
        show();
    }
}
