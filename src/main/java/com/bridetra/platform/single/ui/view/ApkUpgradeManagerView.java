package com.bridetra.platform.single.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.download.DownloadCallback;
import com.bridetra.platform.single.download.GameDownloadManager;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.view.BaseView;

import java.util.List;

/**
 * The recommend centre's download manager: the downloads of games and upgrades (the download
 * records), newest first, each with its state; finished ones are installed from here.
 */
public class ApkUpgradeManagerView extends BaseView implements DownloadCallback {
    private static final Logger LOG = Logger.getLogger(ApkUpgradeManagerView.class.getSimpleName());
    private TextView hint;
    private LinearLayout list;

    public ApkUpgradeManagerView(Context context) {
        super(context);
    }

    @Override
    protected void setViewType() {
        mViewType = ViewType.VT_ApkUpgradeManagerView;
    }

    @Override
    protected void setListener() {
        findViewById(findResId("dk_manager_back")).setOnClickListener(this);
    }

    @Override
    public void initWithData(Object data) {
        // The layout must exist before any findViewById or setListener call, since both look
        // inside mShowView.
        mShowView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                ResourceUtil.getLayoutId(mContext, "dk_layout_apk_manager"), null);
        hint = (TextView) findViewById(findResId("dk_game_page_hint"));
        list = (LinearLayout) findViewById(findResId("dk_game_page_list"));
        setListener();
        // This view stays the main download callback until onBackwards clears it.
        GameDownloadManager.getInstance().setMainCallback(this);
        show();
    }

    private void show() {
        list.removeAllViews();
        List<GPDownloadItemInput> records = GamePlusManager.getInstance().getDownloadList(0);
        boolean empty = records == null || records.isEmpty();
        // The hint text is set on every pass but is shown only when there are no records.
        hint.setText(ResourceUtil.getString(mContext, "dk_manager_empty"));
        hint.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        for (final GPDownloadItemInput record : records) {
            // Version, two spaces, then the formatted size; without a version only the size is
            // shown.
            String detail = (record.getVersion() == null ? "" : record.getVersion() + "  ")
                    + Formatter.formatShortFileSize(mContext, record.getApkSize());
            // A finished record (status 1) whose game is installed at that version code gets a
            // disabled "installed" button.
            if (record.getStatus() == 1 && record.getPackageName() != null
                    && CommonUtil.isInstalled(mContext, record.getPackageName(), record.getVersionCode())) {
                GameRows.addRow(mContext, list, record.getIconUrl(), record.getGameName(), detail,
                        ResourceUtil.getString(mContext, "dk_download_installed"), null);
                continue;
            }
            // The record is never null here, so actionText's idle text is never used.
            GameRows.addRow(mContext, list, record.getIconUrl(), record.getGameName(), detail,
                    GameRows.actionText(mContext, record, null), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameRows.act(record);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        ((Activity) mContext).onBackPressed();
    }

    /** Leaving the manager: it no longer hears of the downloads. */
    @Override
    public boolean onBackwards() {
        // Returning false lets back continue, so the stack leaves this page.
        GameDownloadManager.getInstance().setMainCallback(null);
        return false;
    }

    @Override
    public void updateWithData(EventType eventType, Object data) {
        // Every update rebuilds the whole list from the stored records.
        show();
    }

    @Override
    public void onError(EventType eventType, int errorCode) {
        LOG.debug("download manager error " + eventType + " " + errorCode);
    }

    @Override
    public void onStart(String gameId) {
        show();
    }

    @Override
    public void onProgress(String gameId, long progress) {
        // Each progress report rebuilds every row, not only the one for gameId.
        show();
    }

    @Override
    public void onComplete(String gameId) {
        show();
    }
}
