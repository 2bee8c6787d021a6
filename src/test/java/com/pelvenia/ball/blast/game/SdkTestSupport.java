package com.pelvenia.ball.blast.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.bridetra.server.SdkServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as it starts on a device (MainActivity, which runs the SDK's init) against
 * the SDK server stand-in on this machine, and runs the looper while the SDK's requests travel.
 */
public final class SdkTestSupport {

    private static SdkServer server;

    private SdkTestSupport() {
    }

    /** The server stand-in, started once; dk.server then points the SDK's hosts at it. */
    public static synchronized SdkServer server() {
        if (server == null) {
            server = SdkServer.start();
            System.setProperty("dk.server", server.url());
        }
        return server;
    }

    /** Starts MainActivity with the permissions the user grants, and waits for init's 5001. */
    public static MainActivity start() {
        MainActivity activity = launch();
        waitFor(() -> sdkResponses().contains("\"code\":5001"), 10000);
        return activity;
    }

    /** Starts MainActivity with the permissions the user grants. */
    public static MainActivity launch() {
        server();
        grantPermissions();
        ShadowLog.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The permissions the app asks for, as the user grants them. */
    public static void grantPermissions() {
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }
}
