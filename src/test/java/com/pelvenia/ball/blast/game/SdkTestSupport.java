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

    /** The server stand-in, started once; dk.server points the SDK's hosts at it. */
    public static synchronized SdkServer server() {
        if (server == null) {
            server = SdkServer.start();
        }
        System.setProperty("dk.server", server.url());
        return server;
    }

    /** Starts MainActivity with the permissions the user grants, and waits for init's 5001. */
    public static MainActivity start() {
        server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLog.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> sdkResponses().contains("\"code\":5001"), 10000);
        return activity;
    }

    /** What the game's init callback in MainActivity has received so far. */
    public static String sdkResponses() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** Runs the main looper (clock and real time) until the condition holds or ms have passed. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        for (long spent = 0; spent < ms; spent += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
