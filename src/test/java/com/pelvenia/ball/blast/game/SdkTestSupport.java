package com.pelvenia.ball.blast.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.bridetra.platform.single.download.DownloadStorage;
import com.bridetra.platform.single.gameplus.app.DownloadServiceBinder;
import com.bridetra.platform.single.gameplus.service.DownloadService;
import android.os.Looper;

import com.bridetra.server.SdkServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as it starts on a device (MainActivity, which runs the SDK's init) against
 * the SDK server stand-in on this machine, and runs the looper while the SDK's requests travel.
 */
public final class SdkTestSupport {

    /**
     * One server for the whole JVM, shared by every caller.
     */
    private static SdkServer server;

    private SdkTestSupport() {
    }

    /** The server stand-in, started once; dk.server then points the SDK's hosts at it. */
    public static synchronized SdkServer server() {
        if (server == null) {
            server = SdkServer.start();
            // Set after start, since the URL is known only then.
            System.setProperty("dk.server", server.url());
        }
        return server;
    }

    /** Starts MainActivity with the permissions the user grants, and waits for init's 5001. */
    public static MainActivity start() {
        MainActivity activity = launch();
        // Waits up to 10 s; the result is not checked, so on timeout the activity is returned
        // anyway.
        waitFor(() -> sdkResponses().contains("\"code\":5001"), 10000);
        return activity;
    }

    /** Starts MainActivity with the permissions the user grants. */
    public static MainActivity launch() {
        server();
        grantPermissions();
        // Cleared so sdkResponses holds only the callbacks of this start.
        ShadowLog.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The permissions the app asks for, as the user grants them. */
    public static void grantPermissions() {
        // Only these three are granted; anything else the app asks for stays denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** What the game's init callback in MainActivity has received so far. */
    public static String sdkResponses() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /**
     * Runs the main looper until the condition holds or ms have passed, its clock keeping pace
     * with real time, so that timers and the HTTP threads move as they do on a device.
     */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long start = System.currentTimeMillis();
        long clock = start;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now - start >= ms) {
                return false;
            }
            // The looper clock moves by the real time since the last step, e.g. about 10 ms after
            // each sleep; the first step moves it 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; the loop still runs until the condition or the
                // timeout.
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    // ---- what the system does on a device and Robolectric does not ----

    /**
     * The system's part in binding the download service, which Robolectric does not create: the
     * service is made and its binder handed to the binds of GamePlus, now and later.
     */
    public static void connectDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, DownloadService.class);
        Intent intent = new Intent().setComponent(name);
        android.os.IBinder binder = Robolectric.setupService(DownloadService.class).onBind(intent);
        // For binds made later.
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        // For binds GamePlus has already made.
        DownloadServiceBinder.getInstance().onServiceConnected(name, binder);
    }

    /**
     * The package manager's reading of the APKs the stand-in serves (placeholders it cannot
     * parse): each game's APK, saved under its game id or its package name, reads as its package
     * and version.
     */
    public static void readableApks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONArray games = new JSONObject(new String(Files.readAllBytes(Paths.get(SdkServer.DATA_FILE)),
                StandardCharsets.UTF_8)).getJSONArray("games");
        String dir = DownloadStorage.getInstance(app).getDownloadPath();
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            if (game.has("apk")) {
                PackageInfo info = packageInfo(game.getString("packageName"), game.getInt("versionCode"));
                info.versionName = game.getString("versionName");
                // Registered under both file names, since the APK may be saved as either.
                for (String name : new String[] {game.getString("id"), info.packageName}) {
                    shadowOf(app.getPackageManager()).setPackageArchiveInfo(dir + "/" + name + ".apk", info);
                }
            }
        }
    }

    /** The installer installing "package:versionCode", and its broadcast. */
    public static void install(String spec) {
        Application app = RuntimeEnvironment.getApplication();
        // "com.x:3" gives package com.x, version 3; without a colon p[1] throws.
        String[] p = spec.split(":");
        shadowOf(app.getPackageManager()).installPackage(packageInfo(p[0], Integer.parseInt(p[1])));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + p[0])));
    }

    private static PackageInfo packageInfo(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // The version as text, e.g. 3 gives "3"; readableApks replaces it with the data file's
        // versionName.
        info.versionName = String.valueOf(versionCode);
        return info;
    }
}
