package com.pelvenia.ball.blast.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.priletec.analytics.Analytics;
import layaair.game.browser.ExportJavaFunction;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the program: plays the host's part. It starts the SDK server stand-in on this
 * machine, runs MainActivity under Robolectric and plays the LayaAir engine (js), the game's Java
 * (sdk), the device, the server's operator and the user from a script, one command a line; it
 * prints what the program sends to JS, analytics, toasts, dialogs, vibrations, SMS (which it
 * reports sent, as the phone does), permission requests and started activities, and launches the
 * activities of this app that are started.
 * It is not a test (surefire does not pick it up by name); run it with
 * {@code mvn -q test -Dtest=Launcher -Dscript=FILE}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Each counter is how many entries of that output are already printed, so settle prints only
     * the new ones.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Activity> activities = new ArrayList<>();
    private int sent, tracked, toasts, dialogs, logged;
    /**
     * Length of the vibration seen at the last settle, or 0 when none was running.
     */
    private long vibration;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null || script.isEmpty()) {
            say("usage: mvn -q test -Dtest=Launcher -Dscript=FILE");
            return;
        }
        BufferedReader in = new BufferedReader(new FileReader(script));
        // Set before MainActivity starts, so anything that reads the device id during start finds
        // one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "865000000000001");
        if (System.getProperty("log") != null) ShadowLog.stream = System.out;
        // -Ddk.server=URL points the SDK elsewhere (e.g. at no server); else at the stand-in
        if (System.getProperty("dk.server") == null) SdkTestSupport.server();
        SdkTestSupport.connectDownloadService();
        SdkTestSupport.readableApks();
        say("start MainActivity");
        // The first activity; if its start throws, the error is printed and the script still runs.
        activities.add(Robolectric.buildActivity(MainActivity.class).setup().get());
        try {
            settle();
        } catch (Throwable e) {
            say("error: " + e);
        }
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) continue;
            say("> " + line);
            // A failing command prints its error and the script goes on with the next line.
            try {
                command(line);
                settle();
            } catch (Throwable e) {
                say("error: " + e);
            }
        }
    }

    private void command(String line) throws Exception {
        // The verb, then the rest of the line; rest is "" when there is no space.
        String[] w = line.split(" ", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "js": {
                // The class and the method are required (a missing one throws and is printed as an
                // error); the argument may contain spaces.
                String[] p = rest.split(" ", 3);
                js(p[0], p[1], p.length > 2 ? p[2] : null);
                break;
            }
            case "sdk":
                sdk(rest.split(" "));
                break;
            case "sim": {
                TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
                shadowOf(phone).setSimOperator(rest);
                // IMSI-like id is the operator followed by ten digits, e.g. "46000" gives
                // "460000123456789".
                shadowOf(phone).setSubscriberId(rest + "0123456789");
                break;
            }
            case "server": {
                String[] p = rest.split(" ", 2);
                SdkTestSupport.server().set(p[0], p[1]);
                break;
            }
            case "offline":
                // A null active network reads as offline; no command brings the network back.
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
                break;
            case "install":
                // A missing version means version 1: "com.x" becomes "com.x:1".
                SdkTestSupport.install(rest.contains(":") ? rest : rest + ":1");
                break;
            case "start":
                activities.add(Robolectric.buildActivity(MainActivity.class).setup().get());
                break;
            case "click":
                View v = find(topWindow(), rest);
                if (v == null) say("no view " + rest); else v.performClick();
                break;
            case "type": {
                String[] p = rest.split(" ", 2);
                View t = find(topWindow(), p[0]);
                if (t == null) say("no view " + p[0]); else ((TextView) t).setText(p.length > 1 ? p[1] : "");
                break;
            }
            case "back":
                back();
                break;
            case "wait":
                // Sleeps and advances the looper in 20 ms steps, so other threads move too; the
                // total rounds up to a multiple of 20 (wait 50 runs 60 ms), and 0 or less does
                // nothing.
                for (long ms = Long.parseLong(rest); ms > 0; ms -= 20) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                }
                break;
            case "screen":
                screen(topWindow(), "");
                break;
            case "shot":
                shot(rest);
                break;
            default:
                say("unknown command " + w[0]);
        }
    }

    /** What JS does: call a public static method by name, with at most one argument. */
    private void js(String className, String name, String arg) throws Exception {
        for (Method m : Class.forName(className).getMethods()) {
            // The first public static method with this name and argument count is called; among
            // overloads with the same count, which one comes first is not fixed.
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())
                    || m.getParameterCount() != (arg == null ? 0 : 1)) continue;
            Object[] args = arg == null ? new Object[0] : new Object[] {convert(m.getParameterTypes()[0], arg)};
            Object result = m.invoke(null, args);
            if (m.getReturnType() != void.class) say("returns " + result);
            return;
        }
        say("no static " + className + "." + name);
    }

    /** What the game's Java does: a call into the SDK's AppManager; the callback is printed. */
    private void sdk(String[] a) {
        AppManager sdk = AppManager.getInstance();
        IDKSDKCallBack callback = response -> say("SDK callback: " + response);
        switch (a[0]) {
            case "buy": {
                // the game's own MDO data (its channel number) or YBK mark follow the title
                DKCMMdoData mdo = a.length > 5 && a[4].equals("mdo") ? new DKCMMdoData(a[1], a[2], "", "", a[5]) : null;
                DKCMYBKData ybk = a.length > 4 && a[4].equals("ybk") ? new DKCMYBKData() : null;
                sdk.buyProps(top(), new GamePropsInfo(a[1], a[2], a.length > 3 ? a[3] : a[1], "", "0"), mdo, ybk, callback);
                break;
            }
            case "query":
                // The count must be an integer; a missing or non-numeric one throws and is
                // printed.
                sdk.queryItem(top(), a[1], Integer.parseInt(a[2]), callback);
                break;
            case "pay":
                sdk.pay(top(), callback);
                break;
            case "login":
                sdk.login(top(), callback);
                break;
            case "logout":
                sdk.logout(top(), callback);
                break;
            case "recommend":
                sdk.openRecommend(top(), callback);
                break;
            case "download":
                sdk.openDownloadCenter(top(), callback);
                break;
            case "resume":
                sdk.onResume(top());
                break;
            case "suspend":
                sdk.suspend(top());
                break;
            case "ready":
                say("isSdkReady " + sdk.isSdkReady());
                break;
            default:
                say("unknown sdk verb " + a[0]);
        }
    }

    /**
     * Only int, long, boolean and double are parsed; any other type gets the raw string. Any
     * boolean text but "true" (in any case) gives false.
     */
    private static Object convert(Class<?> type, String arg) {
        if (type == int.class) return Integer.parseInt(arg);
        if (type == long.class) return Long.parseLong(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        if (type == double.class) return Double.parseDouble(arg);
        return arg;
    }

    /**
     * The newest activity that is not finishing; if all are finishing, the first one. Never empty
     * after run has started MainActivity.
     */
    private Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) return activities.get(i);
        }
        return activities.get(0);
    }

    /** The newest window, less those of finished activities. */
    private View topWindow() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            // Windows of finishing activities are skipped; a shown dialog has its own window, so
            // it counts as the top window.
            if (activities.stream().noneMatch(a -> a.isFinishing() && a.getWindow().getDecorView() == root)) return root;
        }
        return top().getWindow().getDecorView();
    }

    /**
     * Null when the top window belongs to an activity rather than a dialog.
     */
    private Dialog dialogOf(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView() == root) return d;
        }
        return null;
    }

    private void back() {
        Dialog d = dialogOf(topWindow());
        // Back goes to the dialog on top first, as on a device.
        if (d != null) d.onBackPressed(); else top().onBackPressed();
    }

    private String idName(View v) {
        // Views without an id, or whose id has no resource name, get "".
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Depth-first; the first shown view with that id wins. A view under a hidden parent is not
     * shown, so hidden subtrees never match.
     */
    private View find(View v, String idName) {
        if (v.isShown() && idName.equals(idName(v))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void screen(View v, String indent) {
        // INVISIBLE and GONE views are left out with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = idName(v);
        say(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) screen(g.getChildAt(i), indent + "  ");
        }
    }

    private void shot(String file) throws Exception {
        View root = topWindow();
        // At least 1 x 1, since createBitmap throws on a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("shot " + file);
    }

    /** Runs what is due on the main looper, then prints what the program did. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        while (logged < logs.size()) say("game callback: " + logs.get(logged++).msg);
        List<String> js = ExportJavaFunction.sent;
        while (sent < js.size()) say("JS <- " + js.get(sent++));
        // Looks the instance up by the manifest's app id, so it is the one the program logs to.
        String appId = Analytics.instance().readValueFromManifestToString(app, "TA_APP_ID");
        List<String> log = ThinkingAnalyticsSDK.sharedInstance(app, appId, null).log;
        while (tracked < log.size()) say("analytics: " + log.get(tracked++));
        // Only the latest toast text is printed, even if several were shown since the last settle.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        while (dialogs < shown.size()) {
            Dialog d = shown.get(dialogs++);
            if (d instanceof AlertDialog) {
                ShadowAlertDialog a = shadowOf((AlertDialog) d);
                say("dialog: " + a.getTitle() + " / " + a.getMessage());
            } else {
                say("dialog: " + d.getClass().getSimpleName());
            }
        }
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        long ms = shadowOf(vibrator).isVibrating() ? shadowOf(vibrator).getMilliseconds() : 0;
        // Printed only when a running vibration changes length; the same length twice in a row
        // prints once.
        if (ms != vibration && ms > 0) say("vibrate " + ms + " ms");
        vibration = ms;
        ShadowSmsManager phone = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sms = phone.getLastSentTextMessageParams();
        if (sms != null) {
            // the phone sends the SMS and tells the app it went
            say("sms to " + sms.getDestinationAddress() + ": " + sms.getText());
            // Cleared so the same message is not reported at the next settle.
            phone.clearLastSentTextMessageParams();
            if (sms.getSentIntent() != null) {
                try {
                    sms.getSentIntent().send(app, Activity.RESULT_OK, null);
                } catch (PendingIntent.CanceledException e) {
                    say("sent result not delivered: " + e);
                }
                // The sent result may make the app do more, which this settle prints.
                settle();
            }
        }
        // Only permission requests are answered; other activities started for result are dropped
        // here.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) grant(asked);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Permission requests also turn up here; they were already answered above.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) continue;
            say("started activity: " + intent);
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // Only activities of this app are launched; others are just printed.
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                try {
                    Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                    // Built with the intent, so the new activity sees its extras.
                    activities.add(Robolectric.buildActivity(type, intent).setup().get());
                    say("launched " + type.getSimpleName());
                    settle();
                } catch (ClassNotFoundException e) {
                    say("no class " + info.activityInfo.name);
                }
            }
        }
    }

    /**
     * What the user does when asked for permissions: grants them all. The answer goes to the
     * activity and its fragments, each of which takes only its own request code.
     */
    private void grant(ShadowActivity.IntentForResult asked) {
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        say("permissions asked, granted: " + String.join(", ", names));
        shadowOf(app).grantPermissions(names);
        // All zeros, which is PERMISSION_GRANTED for every name.
        int[] results = new int[names.length];
        top().onRequestPermissionsResult(asked.requestCode, names, results);
        // Framework fragments only; each ignores codes it did not ask with.
        for (android.app.Fragment fragment : top().getFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(asked.requestCode, names, results);
        }
        settle();
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
