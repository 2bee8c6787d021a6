package com.bridetra.platform.single.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.core.PlatformManager;
import com.bridetra.platform.single.download.DownloadCallback;
import com.bridetra.platform.single.download.GameDownloadManager;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;
import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.item.BannerInfo;
import com.bridetra.platform.single.item.BannerItem;
import com.bridetra.platform.single.payment.GameDownloader;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of popular games to download (the "热门" page): the games of the recommend reply
 * (request 45), each with its download state.
 */
public class HotGameView implements DownloadCallback {
    private final Activity activity;
    private View view;
    private TextView hint;
    private LinearLayout list;
    /**
     * Rebuilt from the recommend reply on every loadData.
     */
    private final List<BannerInfo> games = new ArrayList<BannerInfo>();

    public HotGameView(Activity activity) {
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

    /** Loads the games to show. */
    public void loadData() {
        games.clear();
        AdBannerData data = PlatformManager.getInstance().getGameInfo();
        // A missing reply, config or item list leaves the page empty, and the hint is shown.
        if (data != null && data.getBannerConfig() != null && data.getBannerConfig().getInitItems() != null) {
            games.addAll(data.getBannerConfig().getInitItems());
        }
        refresh();
    }

    /** Shows the games' current download states again, and hears of their changes. */
    public void refresh() {
        // Registered on every refresh, and loadData also passes through here.
        GameDownloadManager.getInstance().setPageCallback(this);
        show();
    }

    /** Releases what the page holds. */
    public void destroy() {
        games.clear();
        list.removeAllViews();
    }

    private void show() {
        list.removeAllViews();
        hint.setText(ResourceUtil.getString(activity, "dk_recommend_empty"));
        hint.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
        for (final BannerInfo game : games) {
            String detail = game.getDescription();
            // Only type 1 is a download. Any other type opens its link, falling back to its url.
            if (game.getType() != 1) {
                GameRows.addRow(activity, list, game.getIcon(), game.getName(), detail,
                        ResourceUtil.getString(activity, "dk_download_open"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.openPageWithUrl(activity, game.getLink() != null ? game.getLink() : game.getUrl());
                            }
                        });
                continue;
            }
            if (game.getFileSize() != null && !game.getFileSize().isEmpty()) {
                // The size must be a whole number of bytes; it is placed before the description
                // with two spaces.
                detail = Formatter.formatShortFileSize(activity, Long.parseLong(game.getFileSize())) + "  " + detail;
            }
            // Installed at this version code means a disabled "installed" button.
            if (CommonUtil.isInstalled(activity, game.getPackageName(), game.getVersionCode())) {
                GameRows.addRow(activity, list, game.getIcon(), game.getName(), detail,
                        ResourceUtil.getString(activity, "dk_download_installed"), null);
                continue;
            }
            // No record means the button shows the start text.
            final GPDownloadItemInput record = GamePlusManager.getInstance().findByGameId(game.getId());
            GameRows.addRow(activity, list, game.getIcon(), game.getName(), detail,
                    GameRows.actionText(activity, record, ResourceUtil.getString(activity, "dk_download_start")),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no record, or a record in status 5, the game is fetched anew
                            // through GameDownloader. Other records are paused or resumed by act.
                            if (record != null && record.getStatus() != 5) {
                                GameRows.act(record);
                            } else {
                                download(game);
                            }
                        }
                    });
        }
    }

    /** Starts the game's download through GameDownloader, which may ask first. */
    private void download(BannerInfo game) {
        BannerItem item = new BannerItem();
        item.setId(game.getId());
        item.setName(game.getName());
        item.setImageUrl(game.getImageUrl());
        item.setType(game.getType());
        item.setIcon(game.getIcon());
        // The item's link is the game's url, not its link.
        item.setLink(game.getUrl());
        item.setDescription(game.getDescription());
        item.setTitle(game.getTitle());
        item.setPackageName(game.getPackageName());
        item.setVersionName(game.getVersionName());
        item.setVersionCode(game.getVersionCode());
        item.setFileSize(game.getFileSize());
        item.setExtra(game.getExtra());
        GameDownloader downloader = GameDownloader.getInstance();
        // The game is handed to GameDownloader and started only when checkDownload returns false.
        if (!downloader.checkDownload(activity, item.getGameId(), item.getFileName(), item.getDownloadSize(),
                item.getPackageName(), item.getVersionCode(), Constants.DOWNLOAD_TYPE_SINGLE_GAME)) {
            downloader.setGameData(null, item, false);
            downloader.startGameDownload(activity);
        }
    }

    @Override
    public void onStart(String gameId) {
        show();
    }

    @Override
    public void onProgress(String gameId, long progress) {
        show();
    }

    @Override
    public void onComplete(String gameId) {
        show();
    }
}
