/*
 * Tracks which whitelisted packages have updates, in two server rounds chained through
 * onNetResponse. startUpdateCheck clears both lists and sends the installed-app array as request
 * 299. The whitelist reply fills pendingPackages with each entry's download MD5, and if any exist,
 * sendVersionUpdate posts them as request 300. The reply to 300 becomes installedPackages, the
 * list read by isPackagePending and getPendingCount. Install events from DownloadInstallListener
 * and addNewlyInstalledPackage edit these lists afterwards. Every setState call posts a
 * StateNotifier to the main thread, and some states also fire the single UpdateListener.
 */
package com.bridetra.platform.single.payment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.platform.single.core.PlatformManager;
import com.bridetra.platform.single.download.DownloadManager;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.AppListResponse;
import com.bridetra.platform.single.net.response.AppListResponse.AppInfo;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager implements HttpCallback, PaymentStarter {

    public static final int STATE_IDLE = -1;
    public static final int STATE_REQUESTING_WHITELIST = 0;
    public static final int STATE_WHITELIST_RECEIVED = 1;
    public static final int STATE_SENDING_VERSIONS = 2;// 白名单请求失败
    public static final int STATE_VERSIONS_RECEIVED = 3;// 正在提交版本信息
    public static final int STATE_COMPLETED = 4;// 成功
    public static final int STATE_FAILED = 5;
    public static final int STATE_UPDATED = 6;// 安装包列表有更新

    /**
     * Starts at STATE_IDLE; within this class only setState assigns it.
     */
    public static int currentState = STATE_IDLE;
    /**
     * The installed-app array sent by the last startUpdateCheck, or an empty array when
     * PlatformManager has none.
     */
    public JSONArray whiteList;

    private static UpdateManager instance;
    Context context = null;
    private Logger logger = Logger.getLogger(UpdateManager.class
            .getSimpleName());
    // 本地白名单游戏列表，用于提交版本检查
    public AppListResponse pendingPackages = new AppListResponse();
    // 服务器返回的可更新游戏列表
    public AppListResponse installedPackages = new AppListResponse();

    private UpdateListener listener = null;
    /**
     * An ArrayList, so the same listener can be added twice and is then notified twice;
     * StateNotifier reads it on the main thread.
     */
    List<StateListener> stateListeners = new ArrayList();

    private UpdateManager() {
        // Registers one DownloadInstallListener per instance, so install events reach
        // removePackage from the start.
        registerDownloadListener();
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    // 发送安装包版本给服务器
    private void sendVersionUpdate(HttpCallback callback) {
        // This state is entered before the request is built; the reply to 300 later moves it to
        // STATE_COMPLETED or STATE_FAILED.
        setState(STATE_VERSIONS_RECEIVED);
        JSONArray jsonArray = new JSONArray();
        try {
            for (AppInfo appInfo : pendingPackages.apps) {
                JSONObject jsonPackage = new JSONObject();
                jsonPackage.put("pkgname", appInfo.packageName);
                jsonPackage.put("version", appInfo.version);
                jsonPackage.put("versionint", appInfo.versionCode);
                // A null apkMd5 leaves this key out, since org.json's put removes the mapping for
                // a null value.
                jsonPackage.put("apkMd5", appInfo.apkMd5);
                jsonArray.put(jsonPackage);
            }
        } catch (Exception e) {
            setState(STATE_FAILED);
            e.printStackTrace();
        }
        String requestJson = JsonBuilder.getInstance().buildVersionUpdateRequest(jsonArray);
        // Request id 300 routes the reply to the 300 cases of onNetResponse and onNetResponseErr
        // when this class is the callback.
        HttpClient2.getInstance().request("https://api.example/standalone/gameVersionUpdate",
                300, requestJson, callback);
    }

    // 发送安装包白名单请求
    private void requestWhiteList(JSONArray installedInfo, HttpCallback callback) {
        setState(STATE_REQUESTING_WHITELIST);
        String requestJson = JsonBuilder.getInstance().buildWhiteListRequest(installedInfo);
        // Request id 299 routes the reply to the whitelist branches of the two response methods.
        HttpClient2.getInstance().request("https://api.example/standalone/gameWhiteList",
                299, requestJson, callback);
    }

    private void registerDownloadListener() {
        DownloadInstallListener listener = new DownloadInstallListener(this);
        DownloadManager.addSchedulerListener(listener);
    }

    /**
     * 按请求编号重新发起请求
     */
    public void dispatchRequest(int requestId) {
        switch (requestId) {
            case 299:
                // Retrying 299 clears only pendingPackages, so installedPackages keeps the last
                // server list while the whitelist is fetched again. Retrying 300 resends the
                // current pending list unchanged.
                pendingPackages.apps.clear();
                requestWhiteList(PlatformManager.getInstance().installedApps == null ? new JSONArray() : PlatformManager.getInstance().installedApps,
                        this);
                break;
            case 300:
                sendVersionUpdate(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetResponseErr(int requestId, int statusCode, int code,
                               String msg) {
        int desState = STATE_IDLE;
        // Only ids 299 and 300 change state; other ids return without calling setState, so no
        // listener is notified.
        switch (requestId) {
            case 299:
                // A failed whitelist request ends in STATE_SENDING_VERSIONS, which setState treats
                // as a finishing state for the UpdateListener.
                desState = STATE_SENDING_VERSIONS;
                break;
            case 300:
                desState = STATE_FAILED;
                break;
            default:
                return;
        }
        setState(desState);

    }

    @Override
    public void onNetResponse(int requestId, BaseResponse response, int delay) {
        int desState = STATE_IDLE;

        switch (requestId) {
            case 299:
                AppListResponse whiteList = (AppListResponse) response;
                // 错误处理
                if (whiteList == null) {
                    desState = STATE_SENDING_VERSIONS;
                    break;
                }
                try {
                    // Whitelist entries are appended to pendingPackages, which startUpdateCheck and
                    // dispatchRequest clear first; otherwise repeated responses would add duplicates.
                    for (int i = 0; i < whiteList.apps.size(); i++) {
                        AppInfo info = whiteList.apps.get(i);
                        // The MD5 comes from a local download record for the entry's URL; entries
                        // never downloaded send no MD5.
                        DownloadEntity downloadRecord = DownloadManager.getDownloadEntity(info.downloadUrl);
                        if (downloadRecord != null) {
                            info.apkMd5 = downloadRecord.getMd5();
                        } else {
                            info.apkMd5 = null;
                        }
                        pendingPackages.apps.add(info);
                    }
                    if (pendingPackages.apps.size() > 0) {
                        logger.debug("tag 299 send to 300");
                        // Returns without setState, so the state stays at STATE_VERSIONS_RECEIVED
                        // until the 300 reply. For example, a whitelist of three apps sends all
                        // three, while an empty whitelist finishes as STATE_COMPLETED.
                        sendVersionUpdate(this);
                        return;
                    } else {
                        desState = STATE_COMPLETED;
                    }
                }catch (Exception e){
                    desState = STATE_SENDING_VERSIONS;
                    e.printStackTrace();
                }
                break;
            case 300:
                AppListResponse versionUpdate = (AppListResponse) response;
                // 错误处理
                if (versionUpdate == null) {
                    desState = STATE_FAILED;
                    break;
                }
                try {
                    // The server list replaces installedPackages outright rather than merging into
                    // it.
                    installedPackages = versionUpdate;
                    for (int i = installedPackages.apps.size() - 1; i >= 0; i--) {
                        AppInfo appInfo = installedPackages.apps.get(i);
                        Bundle bundle = new Bundle();
                        // Only download tasks are touched here: a task whose bundle state is 5 is
                        // removed from DownloadManager, but its AppInfo stays in
                        // installedPackages.
                        boolean result = DownloadManager.getDownloadState("", appInfo.downloadUrl, bundle);
                        if (result) {
                            int state = bundle.getInt("state");
                            // 下载失败的任务
                            if (state == 5) {
                                DownloadManager.removeTask(appInfo.downloadUrl);
                            }
                        }
                    }
                    desState = STATE_COMPLETED;
                } catch (Exception e) {
                    e.printStackTrace();
                    desState = STATE_FAILED;
                }
                break;
            default:
                return;
        }
        setState(desState);

    }

    @Override
    public void onDownloadProgress(long total, long progress, int id) {
    }

    /**
     * 记录新安装的应用
     *
     * @param context
     */
    public void addNewlyInstalledPackage(Context context, String packageName) {
        logger.debug("addNewlyInstalledPackage:" + packageName);
        // Any failure below, such as PackageManager not knowing the package, lands in the catch
        // and leaves both lists and the state unchanged.
        AppInfo appInfo = new AppListResponse().new AppInfo();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            appInfo.packageName = packageName;
            appInfo.appLabel = pm.getApplicationLabel(pm.getApplicationInfo(
                    appInfo.packageName, 0));
            appInfo.versionName = info.versionName;
            // Stored as the string form of the int versionCode, e.g. 12 becomes "12".
            appInfo.versionCode = String.valueOf(info.versionCode);
            appInfo.updateDesc = null;
            // 安装登记时，游戏下载管理里找不到，传空
            GPDownloadItemInput giPushInput = GamePlusManager.getInstance().getItem(appInfo.packageName);
            if (giPushInput != null) {
                appInfo.apkMd5 = giPushInput.getMd5();
            } else {
                appInfo.apkMd5 = null;
            }

            // 从可更新列表除去
            for (AppInfo info1 : installedPackages.apps) {
                if (packageName.equals(info1.packageName)) {
                    installedPackages.apps.remove(info1);
                    // The break ends the for-each right after removing, which avoids a
                    // ConcurrentModificationException; only the first match is removed.
                    break;
                }
            }
            // 新增或覆盖应用,加入待更新列表
            for (AppInfo info1 : pendingPackages.apps) {
                if (packageName.equals(info1.packageName)) {
                    pendingPackages.apps.remove(info1);
                    // 覆盖安装，只更新安装包信息
                    pendingPackages.apps.add(appInfo);
                    // Returning straight after the remove and add also keeps the iterator from
                    // running on the changed list. A reinstall replaces the entry without calling
                    // setState.
                    return;
                }
            }
            // 新增应用
            pendingPackages.apps.add(appInfo);
            // Only a package not already pending reaches here and raises STATE_UPDATED.
            setState(STATE_UPDATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCallbackError(CallbackError result, int taskId) {

    }

    public interface UpdateListener {
        public void onUpdateFinished();
    }

    /**
     * Only one UpdateListener is kept; a new call replaces the old one, and clearListener sets it
     * to null.
     */
    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 游戏更新状态变更通知接口
     *
     */
    public interface StateListener {
        public void onStateChanged();

    }

    public void addStateListener(StateListener listener) {
        this.stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        this.stateListeners.remove(listener);
    }

    /**
     * 查询该应用是否需要更新
     *
     * @param packageName
     * @return
     */
    public boolean isPackagePending(String packageName) {
        // Only a finished check, or its list updated since, gives a reliable update list; in any
        // other state this reports false.
        if (currentState == STATE_COMPLETED || currentState == STATE_UPDATED) {
            // A linear scan by package name over the server's update list.
            for (AppInfo info : installedPackages.apps) {
                if (packageName.equals(info.packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 从文件夹中查询该下载的下载状态
     *
     * @param packageName
     * @param bundle
     * @return
     */
    public boolean queryDownloadState(String DOWNLOAD_DIR, String packageName,
                                      Bundle bundle) {
        String sdPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String apkName = packageName + ".apk";
        File file = new File(sdPath + File.separator + DOWNLOAD_DIR);
        if (file.isDirectory()) {
            // The file is looked for as packageName plus ".apk" directly under DOWNLOAD_DIR on
            // external storage. Without a GamePlusManager record nothing is written to the bundle
            // and false is returned.
            String path = file.getAbsolutePath() + File.separator + apkName;
            File f = new File(path);
            if (f.isFile()) {
                GPDownloadItemInput record = GamePlusManager.getInstance().getItem(packageName);
                if (record != null) {
                    // Percent is the file length against the recorded size, e.g. 50 of 200 bytes
                    // gives 25. A full file reports state 1; otherwise the record's own status is
                    // used.
                    int percent = (int) (f.length() * 100 / record.getApkSize());
                    int downloadState = record.getStatus();
                    bundle.putInt("state", percent == 100 ? 1 : downloadState);
                    bundle.putInt("percent", percent);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 仅在成功或安装包列表有更新两种状态下有效
     *
     * @return
     */
    public int getPendingCount() {
        // -1 means no check has finished; 0 means a check finished with no updates.
        if (currentState == STATE_COMPLETED || currentState == STATE_UPDATED) {
            return installedPackages.apps.size();
        } else {
            return -1;
        }

    }

    public void setState(int desState) {
        logger.debug("setState state = " + desState + " mState = " + currentState);
        // With a listener set, STATE_UPDATED only fires onUpdateFinished and leaves currentState
        // as it is. With no listener it falls through and becomes the current state.
        if (desState == STATE_UPDATED && listener != null) {

            listener.onUpdateFinished();
        } else {
            // Other states notify the listener only on an actual change into STATE_FAILED,
            // STATE_COMPLETED or STATE_SENDING_VERSIONS; repeating the current state stays silent.
            if (desState != currentState) {
                currentState = desState;

                if (listener != null
                        && (currentState == STATE_FAILED
                        || currentState == STATE_COMPLETED || currentState == STATE_SENDING_VERSIONS)) {
                    listener.onUpdateFinished();
                }
            }

        }

        // Posted on every call, changed or not, so StateListeners run on the main thread even when
        // setState is called from a network callback.
        new Handler(Looper.getMainLooper()).post(new StateNotifier(this));
    }

    @Override
    public void start(Context context) {
    }

    public void startUpdateCheck(Context context) {
        // The stored context is the one ScannedApkFilter hands to ApkVerifier.
        this.context = context;
        pendingPackages.apps.clear();
        installedPackages.apps.clear();
        whiteList = PlatformManager.getInstance().installedApps == null ?  new JSONArray() : PlatformManager.getInstance().installedApps;
        getInstance().requestWhiteList(whiteList, this);
    }

    /*
     * 从内存中删除
     */
    public void removePackage(String packageName) {
        if (!installedPackages.apps.isEmpty()) {
            // Only the first match in installedPackages is removed, scanning from the end.
            // pendingPackages loses every match, and its backward index keeps removals from
            // skipping entries.
            for (int i = installedPackages.apps.size() - 1; i >= 0; i--) {
                AppInfo info = installedPackages.apps.get(i);
                if (packageName.equals(info.packageName)) {
                    installedPackages.apps.remove(info);
                    break;
                }
            }
        }

        if (!pendingPackages.apps.isEmpty()) {
            for (int i = pendingPackages.apps.size() - 1; i >= 0; i--) {
                if (packageName.equals(pendingPackages.apps.get(i).packageName)) {
                    pendingPackages.apps.remove(i);
                }
            }
        }

        // STATE_UPDATED is set even when the package was in neither list.
        setState(STATE_UPDATED);
    }

    public void clearListener() {
        listener = null;
    }

    public List scanDownloadedApks() {
        final String DOWNLOAD_DIR = CommonUtil.DOWNLOAD_DIR_NAME;
        String sdPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File file = new File(sdPath + File.separator + DOWNLOAD_DIR);
        List<String> filesList = new ArrayList<String>();
        final ArrayList apkList = new ArrayList();
        apkList.clear();

        if (file.isDirectory()) {
            // The filter's return values are not kept. The list is filled inside
            // ScannedApkFilter.accept with GamePlusManager records, not files, and stays empty
            // when the folder does not exist.
            file.listFiles(new ScannedApkFilter(this, file, apkList));
        }
        return apkList;
    }

}
