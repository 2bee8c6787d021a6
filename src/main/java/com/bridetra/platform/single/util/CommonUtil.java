package com.bridetra.platform.single.util;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.single.core.PlatformManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Shared helpers of the SDK: a small file cache of Serializable objects, pref keys, time
 * stamps, the device id, installed-app checks and opening web pages.
 *
 * <p>The cache keeps one HashMap of key to Serializable per file, in the app's files directory.
 * The members that take no Context use the application context the SDK was started with
 * (PlatformManager.getAppContext).
 */
public class CommonUtil {

    /** Cache file of the logo config (item.LogoConfig) read at init. */
    public static final String CACHE_PATH = "dk_cache";
    public static final String LOGO_CONFIG_KEY = "logo_config";
    /** Cache file of the day's recommend data. */
    public static final String RECOMMEND_FILE = "dk_recommend";
    public static final String RECOMMEND_KEY = "recommend_data";
    /** Cache file of the splash logo (item.LogoInfo) and its image. */
    public static final String LOGO_FILE = "dk_logo";
    public static final String LOGO_KEY = "logo_info";
    /** Cache file of the download and install counts not yet reported. */
    public static final String STAT_FILE = "dk_stat";
    public static final String STAT_KEY = "download_stat";
    /** Cache file of the games downloaded but not yet installed. */
    public static final String DOWNLOAD_FILE = "dk_downloaded";
    public static final String DOWNLOAD_KEY = "download_list";
    /** Cache file of downloaded images, keyed by their URL. */
    public static final String IMAGE_CACHE_FILE = "dk_image";
    /** Directory of the downloaded APKs, under the external storage root. */
    public static final String DOWNLOAD_DIR_NAME = "dk_download";

    private static final Logger LOG = Logger.getLogger(CommonUtil.class.getName());

    /** The application context the SDK was started with, null before. */
    static Context appContext() {
        return PlatformManager.getInstance().getAppContext();
    }

    private static File cacheFile(String name) {
        // Needs a kept context. The public members check appContext before reaching this.
        return new File(appContext().getFilesDir(), name);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> readEntries(String fileName) {
        File file = cacheFile(fileName);
        // A missing file reads as an empty map, so the first save creates it.
        if (!file.exists()) {
            return new HashMap<String, Object>();
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (HashMap<String, Object>) in.readObject();
        } catch (Exception e) {
            LOG.error("cannot read cache " + fileName + ": " + e);
            return new HashMap<String, Object>();
        } finally {
            close(in);
        }
    }

    private static void writeEntries(String fileName, HashMap<String, Object> entries) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates the file, so the whole map is written on every save.
            out = new ObjectOutputStream(new FileOutputStream(cacheFile(fileName)));
            out.writeObject(entries);
        } catch (IOException e) {
            LOG.error("cannot write cache " + fileName + ": " + e);
        } finally {
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The object stored under key in the cache file, or null when there is none (or no context
     * was kept yet).
     */
    public static synchronized Object readObject(String fileName, String key) {
        if (appContext() == null) {
            return null;
        }
        return readEntries(fileName).get(key);
    }

    /**
     * Stores the object (which must be Serializable, as must its content) under key in the cache
     * file, replacing the earlier one.
     */
    public static synchronized void saveObject(String fileName, String key, Object value) {
        if (appContext() == null) {
            LOG.warn("no context, " + key + " not cached");
            return;
        }
        // Read, modify, write: the file's other keys are kept.
        HashMap<String, Object> entries = readEntries(fileName);
        entries.put(key, value);
        writeEntries(fileName, entries);
    }

    /**
     * Removes the entry under key from the cache file.
     */
    public static synchronized void deleteEntry(String fileName, String key) {
        if (appContext() == null) {
            return;
        }
        HashMap<String, Object> entries = readEntries(fileName);
        // The file is rewritten only when the key was actually present.
        if (entries.remove(key) != null) {
            writeEntries(fileName, entries);
        }
    }

    /**
     * Downloads the image at url off the main thread and stores its bytes in the cache file,
     * under the url.
     */
    public static void cacheImage(final String fileName, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed download caches nothing; an earlier entry under this url stays.
                byte[] image = download(url);
                if (image != null) {
                    saveObject(fileName, url, image);
                }
            }
        }).start();
    }

    private static byte[] download(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any answer other than 200, including a redirect that is not followed, caches
            // nothing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LOG.warn("image " + url + " answered " + connection.getResponseCode());
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The whole image is held in memory before caching.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LOG.warn("cannot download image " + url + ": " + e);
            return null;
        } finally {
            close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The pref key of name for prefix, e.g. a discount key of a device key and a channel. */
    public static String buildKey(String prefix, String name) {
        // For example, buildKey("abc", "cm") gives "abc_cm".
        return prefix + "_" + name;
    }

    /** Today's date, yyyy-MM-dd. */
    public static String getToday() {
        return getCurrentTime("yyyy-MM-dd");
    }

    /** The current date and time, yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    /** The current time in the SimpleDateFormat pattern, e.g. "mmss" gives minutes and seconds. */
    public static String getCurrentTime(String pattern) {
        // A new format is made per call because SimpleDateFormat is not thread-safe. It uses the
        // device's default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * The device id: the hashed ANDROID_ID of HashUtil.getUdid, the id the order database
     * records payments under. null when no context was kept yet.
     */
    public static String getDeviceId() {
        if (appContext() == null) {
            return null;
        }
        return HashUtil.getUdid(appContext());
    }

    /** The label of the app the SDK runs in. */
    public static String getGameName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * true when the package is installed in this version or a newer one.
     */
    @SuppressWarnings("deprecation")
    public static boolean isInstalled(Context context, String packageName, int versionCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // An equal version counts as installed. The deprecated versionCode is why the warning
            // is suppressed.
            return info.versionCode >= versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer on the APK file.
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A player count for games whose count is too small to show: 1001 to 9999.
     */
    public static int randomCount() {
        // nextInt(8999) gives 0 to 8998, so the result runs from 1001 to 9999 inclusive.
        return 1001 + new Random().nextInt(8999);
    }

    /** Opens the web page in the browser. */
    public static void openPageWithUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start in, so startActivity needs
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reports the tag as an analytics event (MTAReportUtil), then opens the web page.
     */
    public static void openPageWithTag(String url, Context context, String tag) {
        // The event is reported before the page opens, even if opening fails.
        MTAReportUtil.getInstance(context).reportKVEvent(tag);
        openPageWithUrl(context, url);
    }
}
