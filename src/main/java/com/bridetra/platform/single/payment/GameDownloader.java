/*
 * Decides how a game shown by the SDK gets downloaded, and records download statistics. A caller
 * first stores the game through setGameData or setGameDataWithFlag on the shared instance. It may
 * then run checkDownload to screen the request, and finally calls startGameDownload or
 * beginDownload. checkDownload installs an APK that is already complete and verified, restarts a
 * stored record with status 2, or returns false so the caller can start fresh; it also stores the
 * download type that reportDownload uses later. startGameDownload either hands the job straight to
 * DownloadHelper or opens DKStartDownloadActivity, while beginDownload starts the transfer itself
 * and then reports it.
 */
package com.bridetra.platform.single.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;
import com.bridetra.platform.single.gameplus.util.ApkVerifier;
import com.bridetra.platform.single.network.NetChecker;
import com.bridetra.platform.single.net.NetworkState;
import com.bridetra.platform.single.ui.DKStartDownloadActivity;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceUtil;

import java.io.File;

public class GameDownloader
{
    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static GameDownloader instance;
    private boolean isDialog;
    private com.bridetra.platform.single.item.BannerItem gameData;
    private com.bridetra.platform.single.item.AdBannerData gameInfo;
    /**
     * Static launch flag that is forwarded to the download activity; only setGameDataWithFlag
     * gives it a value other than 1.
     */
    private static int startFlag = 1;

    private Logger logger = Logger.getLogger(GameDownloader.class.getSimpleName());
    /**
     * Set only by checkDownload and holds 0 before that; reportDownload reads it, and it is
     * forwarded to the activity.
     */
    private int downloadType;
    private com.bridetra.platform.single.suspend.SuspendListener suspendListener;

    public static synchronized GameDownloader getInstance()
    {
        if (instance == null)
        {
            instance = new GameDownloader();
        }

        // This runs on every call, not only on creation, so a flag set by an earlier
        // setGameDataWithFlag is lost as soon as any caller fetches the instance again; call
        // setGameDataWithFlag after getInstance.
        startFlag = 1;

        return instance;
    }

    /**
     * Maps downloadType to a statistics event name and a report code, and sends both. For example,
     * DOWNLOAD_TYPE_ADS_ALT records "ads_download" with 2 and reports "10007", while
     * DOWNLOAD_TYPE_INNER_ADS records "inads_download" with 1 and reports "10008". A type that
     * matches none of the branches records and reports nothing.
     */
    private void reportDownload(Context context, String gameid)
    {
        logger.debug("statisticDownLoad  gameid = " + gameid + " mType = " + downloadType);

        if (downloadType == Constants.DOWNLOAD_TYPE_ADS_ALT)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("ads_download", gameid, "", 2);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "10007", gameid);
        } else if (downloadType == Constants.DOWNLOAD_TYPE_ADS)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("ads_download", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "10007", gameid);
        } else if (downloadType == Constants.DOWNLOAD_TYPE_INNER_ADS)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("inads_download", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "10008", gameid);
        } else if (downloadType == Constants.DOWNLOAD_TYPE_NOTICE)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("notice_download", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "10009", gameid);
        } else if (downloadType == Constants.DOWNLOAD_TYPE_SINGLE_GAME)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("statistics_single_game_download", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "10004", gameid);
        } else if (downloadType == Constants.DOWNLOAD_TYPE_SINGLE_GAME_ALT)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("statistics_single_game_download", gameid, "", 2);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "10004", gameid);
        } else if (downloadType == Constants.DOWNLOAD_TYPE_OTHER)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "10004", gameid);
        } else if (downloadType == Constants.DOWNLOAD_TYPE_OTHER_ALT)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "10004", gameid);
        }
    }

    /**
     * Passes the stored game, type and start flag to DKStartDownloadActivity under fixed extra
     * keys, which the activity has to read back with the same names.
     */
    private void launchDownloadActivity(Context context)
    {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity,
        // such as the application context; Android refuses to start an activity from such a
        // context without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, DKStartDownloadActivity.class);

        intent.putExtra("intent_data_dk_down_load_game_data", gameData);

        intent.putExtra("intent_data_dk_down_load_game_type", downloadType);

        intent.putExtra("intent_data_dk_down_load_game_flag", startFlag);

        context.startActivity(intent);

        // The listener is told about the start only after startActivity returns, and a null
        // listener is skipped.
        if (suspendListener != null)
            suspendListener.onStartDownload();
    }

    /**
     * Requires gameData to have been set. If DownloadHelper already tracks a task under the key
     * for this game id, nothing happens; otherwise the platform game info decides whether to
     * download directly or open the activity.
     */
    public void startGameDownload(final Context context)
    {
        if (com.bridetra.platform.single.download.DownloadHelper.checkTask(context,
                com.bridetra.platform.single.download.DownloadHelper.toKey(gameData.getGameId())))
        {
            return;
        } else
        {
            gameInfo = com.bridetra.platform.single.core.PlatformManager.getInstance().getGameInfo();

            // A direct download needs game info that is non-null with status 0, plus a network
            // that NetworkState allows; any other combination falls through to the activity.
            if (gameInfo != null && gameInfo.getStatus() == 0 && NetworkState.allowsDirectDownload(context))
            {
                String url = gameData.getUrl();

                String filename = gameData.getFileName();

                String gameid = gameData.getGameId();

                String version = gameData.getVersionName();

                String icon = gameData.getIcon();

                String gamename = gameData.getGameName();

                // Long.parseLong throws NumberFormatException when the stored size is null or not
                // a number, and this happens before any of the checks below.
                long downloadSize = Long.parseLong(gameData.getDownloadSize());

                String packageName = gameData.getPackageName();

                GPDownloadItemInput dbInfo = GamePlusManager.getInstance().findByGameId(gameid);
                if (null != dbInfo)
                {
                    dbInfo.getCurrentSize();
                }
                // A size of 0 or less, or a missing icon or name, shows a toast instead of
                // starting; for example, a size of "0" is rejected here.
                if (icon != null && gamename != null && downloadSize > 0)
                {
                    com.bridetra.platform.single.download.DownloadHelper.startDownload(context, gameData.getGameName(),
                            gameData.getVersionName(), gameData.getGameId(), gameData.getDownloadSize(),
                            gameData.getIcon(), gameData.getUrl());
                } else
                {
                    Toast.makeText(context, "下载参数不正确", Toast.LENGTH_LONG).show();
                }

            } else
            {
                launchDownloadActivity(context);
            }
        }
    }

    /**
     * Replaces the game, listener and dialog flag on the shared instance, so the last caller wins;
     * the static start flag keeps its current value.
     */
    public void setGameData(com.bridetra.platform.single.suspend.SuspendListener listener, com.bridetra.platform.single.item.BannerItem data,
                            boolean dialog)
    {
        gameData = data;
        suspendListener = listener;
        isDialog = dialog;
        logger.debug("setGameData mDLData = " + gameData + " mIsDialog = " + isDialog);
    }

    /**
     * Same as setGameData, but it also overwrites the static start flag that is sent to the
     * activity.
     */
    public void setGameDataWithFlag(com.bridetra.platform.single.suspend.SuspendListener listener,
                                    com.bridetra.platform.single.item.BannerItem data, boolean dialog, int flag)
    {
        gameData = data;
        suspendListener = listener;
        isDialog = dialog;
        startFlag = flag;
        logger.debug("setGameData mDLData = " + gameData + " mIsDialog = " + isDialog);
    }

    // 检查是否可以下载,对短代下载和列表下载
    public boolean checkDownload(Context context, String gameid, String name, String fileSize,
                                 String gamePackage, int version, int type)
    {
        // Returns true when the request was fully handled here: a bad id, an app already
        // installed, an APK installed, no network, or a stored download restarted. It returns
        // false only when the network is up and no record with status 2 exists, which tells the
        // caller to start a new download. A null or empty id fails first with a toast.
        if (gameid == null || "".equals(gameid))
        {
            Toast.makeText(context, ResourceUtil.getString(context, "dk_game_data_get_fail"),
                    Toast.LENGTH_SHORT).show();

            return true;
        }

        // CommonUtil.isInstalled with the package and version decides this; a positive answer ends
        // the check before the type is stored or any statistics are recorded.
        boolean isinstalled = com.bridetra.platform.single.util.CommonUtil
                .isInstalled(context, gamePackage, version);
        if (isinstalled)
        {
            Toast.makeText(context, ResourceUtil.getString(context, "dk_txt_game_installed"),
                    Toast.LENGTH_SHORT).show();

            return true;
        }

        // Stored before the statistics branches so that a later beginDownload reports under the
        // same type.
        downloadType = type;

        logger.debug("checkDownLoad mType = " + downloadType);

        // Records a view event for each type, with the last argument 2 for DOWNLOAD_TYPE_ADS_ALT
        // and DOWNLOAD_TYPE_SINGLE_GAME_ALT and 1 for the others; DOWNLOAD_TYPE_NOTICE and
        // DOWNLOAD_TYPE_SINGLE_GAME_ALT use the names "notice_pv" and "agame_pv".
        if (type == Constants.DOWNLOAD_TYPE_ADS_ALT)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("", gameid, "", 2);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "", gameid);

        } else if (type == Constants.DOWNLOAD_TYPE_ADS)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "", gameid);

        } else if (type == Constants.DOWNLOAD_TYPE_INNER_ADS)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "", gameid);

        } else if (type == Constants.DOWNLOAD_TYPE_NOTICE)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("notice_pv", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "", gameid);

        } else if (type == Constants.DOWNLOAD_TYPE_SINGLE_GAME)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "", gameid);

        } else if (type == Constants.DOWNLOAD_TYPE_SINGLE_GAME_ALT)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("agame_pv", gameid, "", 2);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "", gameid);

        } else if (type == Constants.DOWNLOAD_TYPE_OTHER)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "", gameid);

        } else if (type == Constants.DOWNLOAD_TYPE_OTHER_ALT)
        {
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().record("", gameid, "", 1);
            com.bridetra.platform.single.statistics.StatisticsManager.getInstance().report(context, "", gameid);

        }
        // The expected APK path is the DownloadStorage folder, then "/", then the file name that
        // DownloadUtil builds from the game id.
        String fileName = com.bridetra.platform.single.download.DownloadStorage.getInstance(GamePlusAPI.getInstance().getContextInstance())
                .getDownloadPath()
                + "/" + com.bridetra.platform.single.download.DownloadUtil.getApkFileName(gameid);

        File file_path = Environment.getExternalStorageDirectory();

        // A file counts as complete only when its byte length equals fileSize, for example a
        // 1048576-byte file with fileSize "1048576". fileSize is parsed only when the file exists,
        // and a non-numeric value then throws NumberFormatException.
        File file_apk = new File(fileName);

        logger.debug("checkDownLoad file_path = " + file_path + " file_apk = " + file_apk + "apksize = " + fileSize);

        // a complete apk that passes verification is installed directly, otherwise it is removed
        if (file_apk.exists() && file_apk.length() == Long.valueOf(fileSize).longValue())
        {

            if (ApkVerifier.verify(fileName, context))
            {
                com.bridetra.platform.single.util.CommonUtil.installApk(context, file_apk);
                return true;
            }

            file_apk.delete();
        }

        // The network test comes after the local file check, so a finished and verified APK is
        // installed even when offline.
        boolean networkAvailable = NetChecker.isNetworkAvailable();

        if (!networkAvailable)
        {
            Toast.makeText(context, ResourceUtil.getString(context, "dk_payment_error_2003"),
                    Toast.LENGTH_SHORT).show();

            return true;
        } else
        {
            GPDownloadItemInput dbInfo = GamePlusManager.getInstance().findByGameId(gameid);

            // Only a record with status 2 is restarted here, using the URL, size and metadata
            // saved in the record rather than the caller's arguments; any other record, or no
            // record, returns false.
            if (null != dbInfo && dbInfo.getStatus() == 2)
            {
                String iconUrl = dbInfo.getIconUrl();

                String gameName = dbInfo.getGameName();

                String downloadUrl = dbInfo.getDownloadUrl();

                String packageName = dbInfo.getPackageName();

                long apkSize = dbInfo.getApkSize();

                String versionName = dbInfo.getVersion();

                long current = 0;

                if (null != dbInfo)
                {
                    current = dbInfo.getCurrentSize();
                }

                com.bridetra.platform.single.download.DownloadHelper.startDownload(context, gameName, versionName, gameid,
                        apkSize + "", iconUrl, downloadUrl);

                logger.info("startDownload  dbInfo2:" + dbInfo + "\n" + "iconUrl:" + iconUrl
                        + " gameid:" + gameid + " apkname:" + name + " gamename2:" + gameName
                        + " downloadUrl2:" + downloadUrl + " packageName:" + packageName
                        + " apkSize:" + apkSize
                        + " version:" + versionName
                        + " current:" + current);

                return true;
            } else
            {
                return false;
            }
        }

    }

    /**
     * Starts a download from the stored gameData and then reports it through reportDownload, using
     * the type from the last checkDownload call. A missing file name, game id or icon returns
     * silently, but the size is parsed first, so a non-numeric size throws even in that case.
     */
    public void beginDownload(Context context)
    {
        String url = gameData.getUrl();

        String filename = gameData.getFileName();

        String gameid = gameData.getGameId();

        String version = gameData.getVersionName();

        String icon = gameData.getIcon();

        String gamename = gameData.getGameName();

        long downloadSize = Long.parseLong(gameData.getDownloadSize());

        String packageName = gameData.getPackageName();

        if (filename == null || gameid == null || icon == null)
        {
            return;
        }
        boolean networkAvailable = NetChecker.isNetworkAvailable();

        if (networkAvailable)
        {
            GPDownloadItemInput dbInfo = GamePlusManager.getInstance().findByGameId(gameid);

            // A record with status 2 shows the "running" toast and returns without starting or
            // reporting, whereas checkDownload restarts such a record.
            if (dbInfo != null && dbInfo.getStatus() == 2)
            {
                Toast.makeText(context, ResourceUtil.getString(context, "dk_txt_download_running"),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (null != dbInfo)
            {
                dbInfo.getCurrentSize();
            }

            com.bridetra.platform.single.download.DownloadHelper.startDownload(context, gamename, version, gameid,
                    downloadSize + "", icon, url);

            // 上报下载次数
            reportDownload(context, gameid);
        } else
        {
            // With no network, only a toast is shown; nothing is started or reported.
            Toast.makeText(context, ResourceUtil.getString(context, "dk_payment_error_2003"),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
