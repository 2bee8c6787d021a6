package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.download.DownloadCallback;
import com.bridetra.platform.single.download.DownloadHelper;
import com.bridetra.platform.single.download.DownloadStorage;
import com.bridetra.platform.single.download.GameDownloadManager;
import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.GPDownloadedAppInfo;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;
import com.bridetra.platform.single.payment.AdsManager;
import com.bridetra.platform.single.payment.UpdateManager;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.ui.DKStartDownloadActivity;
import com.pelvenia.ball.blast.game.MainActivity;
import com.pelvenia.ball.blast.game.SdkTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recommend centre, game downloads through the download service, the download
 * manager and the update check, against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendDownloadTest {

    /**
     * The Robolectric application: the started-activity queue it shadows is the one every helper
     * here reads and drains.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- helpers ----

    /** Starts the game (init against the stand-in) with the download service and GamePlus up. */
    private MainActivity start() {
        // Connected before the game starts so that init finds the download service already bound.
        SdkTestSupport.connectDownloadService();
        MainActivity activity = SdkTestSupport.start();
        // GamePlus is set up only when it is not already running on this application, so an
        // instance an earlier step made is kept.
        if (GamePlusAPI.getInstance().getContextInstance() != app) {
            AdsManager.getInstance(null, null, false).initGamePlus(app);
        }
        // The condition is never true, so this is a plain 100 ms pause that lets background work
        // queued by init run before the test goes on.
        SdkTestSupport.waitFor(() -> false, 100);
        return activity;
    }

    /** The next started activity with the action (null: of the type), passing over the others. */
    private Intent started(String action, Class<?> type) {
        // Each intent looked at is taken off the queue, matched or not. A later call never sees an
        // intent passed over here, and null means the queue ran dry.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // With no action, only intents naming a component of that class match. Implicit
            // intents are skipped.
            if (action != null ? action.equals(i.getAction())
                    : i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Launches the activity of the type the app started. */
    private <T extends Activity> T launched(Class<T> type) {
        Intent intent = started(null, type);
        assertNotNull(type.getSimpleName() + " not started", intent);
        // setup() takes the activity through create, start and resume, so its views are attached
        // and isShown() can be true for them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> texts(View v, List<String> into) {
        // Only shown views count, so after a tab click the list holds the visible page, not the
        // hidden ones. Texts come depth-first in view order.
        if (v.isShown() && v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    private static String screen(Activity a) {
        // The "|" joins let tests check neighbouring texts; "下载管理|Star Jump|1.2" holds only if
        // those views are adjacent in traversal order.
        return String.join("|", texts(a.getWindow().getDecorView(), new ArrayList<>()));
    }

    /** Clicks the shown view whose text is text. */
    private static void click(View v, String text) {
        View found = find(v, text);
        assertNotNull("no " + text, found);
        found.performClick();
    }

    private static View find(View v, String text) {
        // The text must match exactly and the first match depth-first wins. "升级" does not match
        // the tab labelled "升级 ●".
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static GPDownloadItemInput record(String gameId) {
        return GamePlusManager.getInstance().findByGameId(gameId);
    }

    private static GPDownloadItemInput record(String gameId, String pkg, int state) {
        // Every row is the same except for game id, package and state; state goes in the same slot
        // the version-1 test fills with 2.
        return new GPDownloadItemInput("", gameId, pkg, "Game " + gameId, gameId + ".apk", "/x/" + gameId + ".apk",
                3, "1.2", "http://h/files/" + pkg + ".apk", 0, state, 10, 10, "", "", 1, 0, 0, "", "", 0, "");
    }

    private DKRecommendActivity openRecommend(Activity from) {
        AppManager.getInstance().openRecommend(from, r -> { });
        return launched(DKRecommendActivity.class);
    }

    /** From the recommend centre: Star Jump's download, asked and confirmed. */
    private void downloadStarJump(DKRecommendActivity centre) {
        // This clicks the first shown "下载", so Star Jump's row has to come before any other
        // download button on the hot page.
        click(centre.getWindow().getDecorView(), "下载");
        DKStartDownloadActivity ask = launched(DKStartDownloadActivity.class);
        assertTrue(screen(ask).contains("下载《Star Jump》"));
        click(ask.getWindow().getDecorView(), "下载");
    }

    // ---- jobs ----

    /** Message 100's work: the download list reports each finished download once, nothing else. */
    @Test
    public void downloadListReportsFinishedDownloads() {
        DownloadStorage.getInstance(app).init();
        AdsManager.getInstance(null, null, false).initGamePlus(app);
        // The completed list must start empty, or a leftover entry could be reported along with
        // the new one.
        assertEquals(0, AdsManager.completedList.size());
        GamePlusManager.getInstance().addItem(record("g1", "com.a", 1));
        GamePlusManager.getInstance().addItem(record("g2", "com.b", 4));
        List<GPDownloadedAppInfo> got = new ArrayList<>();
        // Called once per reported item: the state-1 row is listed and the state-4 row is not.
        GamePlusAPI.getInstance().IGetDownloadList(got::add);
        assertEquals(1, got.size());
        assertEquals("com.a", got.get(0).getPackageName());
    }

    /** Records open from a version-1 database (no table yet), and keep a game's sizes over 2 GB. */
    @Test
    public void recordsOpenFromVersion1AndKeepSizesOver2Gb() {
        // A database at version 1 with no tables, under the name GamePlus opens, forces the
        // upgrade path to create the table.
        SQLiteDatabase v1 = app.openOrCreateDatabase("gp_app.db", 0, null);
        v1.setVersion(1);
        v1.close();
        AdsManager.getInstance(null, null, false).initGamePlus(app);
        // 3 << 30 = 3,221,225,472, above Integer.MAX_VALUE (2,147,483,647), so an int column or
        // field would lose these sizes.
        long big = 3L << 30;
        GamePlusManager.getInstance().addItem(new GPDownloadItemInput("", "g3", "com.c", "Game g3", "g3.apk", "/x/g3.apk",
                3, "1.2", "http://h/files/com.c.apk", big, 2, big - 1, big, "", "", 1, 0, 0, "", "", 0, ""));
        assertEquals(big - 1, record("g3").getCurrentSize());
        assertEquals(big, GamePlusManager.getInstance().getDownloadList(0).get(0).getApkSize());
    }

    /** openRecommend shows the games of request 45 on the hot page, and the upgrade page. */
    @Test
    public void recommendCentreShowsRecommendedGamesAndUpgrades() {
        DKRecommendActivity centre = openRecommend(start());
        String hot = screen(centre);
        assertTrue(hot, hot.contains("Star Jump") && hot.contains("Brick Run") && hot.contains("查看"));
        click(centre.getWindow().getDecorView(), "升级");
        String upgrade = screen(centre);
        assertTrue(upgrade, upgrade.contains("0 个游戏可升级") && !upgrade.contains("Star Jump"));
    }

    /**
     * A recommended game's download: the APK comes from the stand-in, the record follows it to
     * state 1, the verified APK goes to the installer, and the download manager lists it.
     */
    @Test
    public void downloadedGameIsRecordedInstalledAndListed() throws Exception {
        DKRecommendActivity centre = openRecommend(start());
        // Without this the downloaded file does not parse as a package; the unreadable-APK test
        // relies on leaving it out.
        SdkTestSupport.readableApks();
        downloadStarJump(centre);
        // The package name is read from the finished APK, so waiting on it covers download,
        // verification and the record update.
        assertTrue(SdkTestSupport.waitFor(() -> record("101") != null && record("101").getPackageName() != null, 5000));
        assertEquals(1, record("101").getStatus());
        File apk = new File(record("101").getLocalPath());
        assertEquals(apk.length(), record("101").getCurrentSize());
        assertEquals("com.example.starjump", record("101").getPackageName());
        // The install request is ACTION_VIEW on a file URI of the downloaded APK.
        Intent install = started(Intent.ACTION_VIEW, null);
        assertEquals(Uri.fromFile(apk), install.getData());
        click(centre.getWindow().getDecorView(), "下载管理");
        String manager = screen(centre);
        // The manager row ends with the install button, so "安装" is the last shown text on the
        // screen.
        assertTrue(manager, manager.contains("下载管理|Star Jump|1.2") && manager.endsWith("|安装"));
    }

    /** A paused download keeps its record in state 4; resumed, it finishes. */
    @Test
    public void pausedDownloadResumes() throws Exception {
        start();
        SdkTestSupport.readableApks();
        GameDownloadManager manager = GameDownloadManager.getInstance();
        DownloadHelper.startDownload(app, "Star Jump", "1.2", "101", "", null,
                SdkTestSupport.server().url() + "/files/starjump.apk");
        // Pausing needs only the game id; this bare item has nothing else set.
        GPDownloadItemInput game = new GPDownloadItemInput();
        game.setGameId("101");
        // The pause comes right after the start, before the transfer can finish, so the record
        // should settle in state 4.
        manager.pauseDownload(game);
        assertTrue(SdkTestSupport.waitFor(() -> record("101") != null && record("101").getStatus() == 4, 5000));
        // Resuming uses the stored record, which holds the url and local path the bare item lacks.
        manager.startDownload(record("101"));
        assertTrue(SdkTestSupport.waitFor(() -> record("101").getPackageName() != null, 5000));
        assertEquals(1, record("101").getStatus());
        assertEquals(new File(record("101").getLocalPath()).length(), record("101").getCurrentSize());
    }

    /** openDownloadCenter opens the centre on the download manager (201). */
    @Test
    public void downloadCenterOpensOnTheDownloadManager() {
        MainActivity game = start();
        AppManager.getInstance().openDownloadCenter(game, r -> { });
        DKRecommendActivity centre = launched(DKRecommendActivity.class);
        // viewId reads as 0 when the extra is missing, so 201 proves the download-manager page was
        // asked for.
        assertEquals(201, centre.getIntent().getIntExtra("viewId", 0));
        assertTrue(screen(centre), screen(centre).contains("下载管理|暂无下载"));
    }

    /**
     * The update check: an old Star Jump on the device is in the 299 whitelist, 300 offers 1.2,
     * the upgrade page shows the count and its download's size; installing the new version
     * drops it off.
     */
    @Test
    public void updateCheckListsUpgradeUntilInstalled() {
        // Installs a package as "name:versionCode"; version code 1 is old enough to be offered the
        // upgrade.
        SdkTestSupport.install("com.example.starjump:1");
        DKRecommendActivity centre = openRecommend(start());
        assertTrue(SdkTestSupport.waitFor(() -> UpdateManager.getInstance().getPendingCount() == 1, 5000));
        // another app installed updates the list's state; Star Jump still has its upgrade
        SdkTestSupport.install("com.example.other:1");
        // Gives the package-added handling time to run before the list is checked again.
        SdkTestSupport.waitFor(() -> false, 100);
        assertTrue(UpdateManager.getInstance().isPackagePending("com.example.starjump"));
        click(centre.getWindow().getDecorView(), "升级 ●");
        assertTrue(screen(centre), screen(centre).contains("1 个游戏可升级|Star Jump|新版本 1.2|升级"));
        // while its download runs, its record (which its row reads) has the size the server gave
        List<Long> sizes = new ArrayList<>();
        // The main callback is shared by the singleton manager; it is cleared below so later tests
        // get no stray callbacks.
        GameDownloadManager.getInstance().setMainCallback(new DownloadCallback() {
            public void onStart(String id) { }
            public void onProgress(String id, long progress) {
                sizes.add(record(id).getApkSize());
            }
            public void onComplete(String id) { }
        });
        click(centre.getWindow().getDecorView(), "升级");
        assertTrue(SdkTestSupport.waitFor(() -> !sizes.isEmpty(), 5000));
        GameDownloadManager.getInstance().setMainCallback(null);
        // The size must already be known at the first progress report, not just once the download
        // is done.
        assertTrue(sizes.get(0) > 0);
        // Version code 12 counts as installed, so the pending list drops Star Jump.
        SdkTestSupport.install("com.example.starjump:12");
        SdkTestSupport.waitFor(() -> false, 100);
        assertEquals(0, UpdateManager.getInstance().getPendingCount());
        assertFalse(screen(centre), screen(centre).contains("Star Jump"));
    }

    // ---- rules and error paths the jobs rest on ----

    /** A finished file the package manager cannot read is deleted, marked failed (5), not installed. */
    @Test
    public void unreadableApkIsDroppedNotInstalled() {
        DKRecommendActivity centre = openRecommend(start());
        downloadStarJump(centre);
        // readableApks() is not called here, so the finished file fails to parse.
        assertTrue(SdkTestSupport.waitFor(() -> record("101") != null && record("101").getStatus() == 5, 5000));
        assertFalse(new File(record("101").getLocalPath()).exists());
        // Drains the queue; no ACTION_VIEW among the started intents means no install was asked
        // for.
        assertNull(started(Intent.ACTION_VIEW, null));
        assertTrue(screen(centre), screen(centre).contains("重新下载"));
    }

    /** A download the server refuses (404) stops as a pause (4), to be started again. */
    @Test
    public void refusedDownloadIsPaused() {
        start();
        DownloadHelper.startDownload(app, "Lost", "1.0", "lost", "", null,
                SdkTestSupport.server().url() + "/files/lost.apk");
        assertTrue(SdkTestSupport.waitFor(() -> record("lost") != null && record("lost").getStatus() == 4, 5000));
        // A refused request writes nothing, so the recorded size stays 0.
        assertEquals(0, record("lost").getCurrentSize());
    }

    /** A part file is written anew when the server sends the whole APK instead of the rest (200). */
    @Test
    public void partFileIsRewrittenWhenServerSendsWholeApk() throws Exception {
        start();
        SdkTestSupport.readableApks();
        // A 5-byte part file already sits at the path this game's download writes to.
        File part = new File(DownloadStorage.getInstance(app).getDownloadPath(), "101.apk");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), new byte[] {1, 2, 3, 4, 5});
        DownloadHelper.startDownload(app, "Star Jump", "1.2", "101", "", null,
                SdkTestSupport.server().url() + "/files/starjump.apk");
        assertTrue(SdkTestSupport.waitFor(() -> record("101") != null && record("101").getPackageName() != null, 5000));
        byte[] apk = Files.readAllBytes(part.toPath());
        // APKs are zip files, so a rewritten file starts with "PK". If the 5 stale bytes were kept
        // and the reply appended, it would start with 1, 2.
        assertEquals("PK", new String(apk, 0, 2, StandardCharsets.US_ASCII));
        // The size matches the new file alone, not 5 plus its length.
        assertEquals(apk.length, record("101").getCurrentSize());
    }
}
