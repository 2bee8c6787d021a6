package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.single.adapter.DKInsertBannerViewPagerAdapter;
import com.bridetra.platform.single.adapter.ExitRecommendAdapter;
import com.bridetra.platform.single.adapter.ExitRecommendOldAdapter;
import com.bridetra.platform.single.adapter.HistoryRecordAdapter;
import com.bridetra.platform.single.adapter.SuspensionItemAdapter;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.core.PlatformManager;
import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.item.BannerInfo;
import com.bridetra.platform.single.item.GameInfo;
import com.bridetra.platform.single.item.HistoryRecord;
import com.bridetra.platform.single.payment.AdsManager;
import com.bridetra.platform.single.payment.BannerAdManager;
import com.bridetra.platform.single.util.AdFileLoader;
import com.bridetra.platform.single.util.ClickThrottle;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.DialogManager;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.view.BannerDialog;
import com.bridetra.platform.single.view.SuspendView;
import com.pelvenia.ball.blast.game.MainActivity;
import com.pelvenia.ball.blast.game.SdkTestSupport;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The init and pause banners, the suspension window, the insert-banner pager and dialog,
 * and the recommend, suspension and history adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Singletons outlive a test, its looper and clock do not: an earlier test's ad file
        // attempt was dropped with its looper, the attempts are counted for the process, and the
        // click throttle keeps the last tap's time while the clock starts again. Start afresh.
        AdFileLoader.getInstance().stop();
        Field count = AdsManager.class.getDeclaredField("checkCount");
        count.setAccessible(true);
        count.setInt(AdsManager.getInstance(null, null, false), 0);
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // lastClickTime is static, hence the null target. checkCount above is set on the instance
        // itself.
        last.setLong(null, 0L);
        activity = SdkTestSupport.start();
    }

    private static BannerDialog bannerDialog() {
        // Null when no dialog is current, or when the current one is not a BannerDialog.
        return DialogManager.currentDialog instanceof BannerDialog
                ? (BannerDialog) DialogManager.currentDialog : null;
    }

    private View view(View root, String id) {
        return root.findViewById(ResourceUtil.getId(activity, id));
    }

    private String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private SuspendView suspendView() {
        // The suspension window is a direct child of the content frame, so a one-level search
        // finds it.
        ViewGroup content = (FrameLayout) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SuspendView) {
                return (SuspendView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static BannerInfo banner(int type, String title, String link) {
        BannerInfo b = new BannerInfo();
        b.setType(type);
        b.setTitle(title);
        b.setLink(link);
        return b;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String nextPage() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    /** A row of the adapter as a list on screen shows it. */
    private View row(android.widget.BaseAdapter adapter, int position) {
        // Rows are inflated against a real ListView, so they get the layout params a list would
        // give them.
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        return adapter.getView(position, null, list);
    }

    // ---- jobs ----

    /** Init: the banner dialog pages the recommend reply's banners, the suspension window shows. */
    @Test
    public void initShowsBannerDialogAndSuspension() {
        // Init goes through the network and other threads, so this waits up to 5 s instead of
        // idling once.
        assertTrue(SdkTestSupport.waitFor(() -> bannerDialog() != null && bannerDialog().isShowing(), 5000));
        BannerDialog dialog = bannerDialog();
        ViewPager pager = (ViewPager) view(dialog.getWindow().getDecorView(), "dk_insert_banner_pager");
        assertTrue(pager.getAdapter() instanceof DKInsertBannerViewPagerAdapter);
        // The reply holds two init banners, and the title shown is the first page's.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Star Jump", text(dialog.getWindow().getDecorView(), "dk_insert_banner_title"));
        assertTrue(SdkTestSupport.sdkResponses().contains("Init : success!!!"));
        assertNotNull(suspendView());
        assertEquals("推荐", text(suspendView(), "dk_suspend_entry"));
    }

    /** Without game info in memory, the ad init reads the cached reply (AdFileLoader) and then shows. */
    @Test
    public void initWithoutGameInfoLoadsTheCachedReply() {
        AdBannerData reply = PlatformManager.getInstance().getGameInfo();
        assertNotNull(reply);
        // With game info cleared, gameInit can only find the reply in the cache file saved next.
        PlatformManager.getInstance().setGameInfo(null);
        CommonUtil.saveObject(CommonUtil.RECOMMEND_FILE, CommonUtil.RECOMMEND_KEY, reply);
        Object before = DialogManager.currentDialog;

        AdsManager.getInstance(activity, r -> { }, false).gameInit();
        idle(1000);
        // Showing waits on the file read, so after one second of looper time the current dialog is
        // still the earlier one.
        assertSame(before, DialogManager.currentDialog);
        assertTrue(SdkTestSupport.waitFor(() -> DialogManager.currentDialog != before, 5000));
        assertTrue(bannerDialog().isShowing());
        assertEquals("Star Jump", PlatformManager.getInstance().getGameInfo().getBannerConfig().getInitItems().get(0).getName());
    }

    /**
     * Back from a pause with show type 1, the pause banner dialog shows the pause banners (not the
     * init ones) and the game hears of it.
     */
    @Test
    public void resumeShowsPauseBanner() {
        AdBannerData data = PlatformManager.getInstance().getGameInfo();
        AdBannerData.BannerConfig config = data.getBannerConfig();
        // The init list now holds only a type-0 banner, so a "Star Jump" title can only come from
        // the pause list.
        data.setBannerConfig(new AdBannerData.BannerConfig(Arrays.asList(banner(0, "Hidden", null)), config.getPauseItems(), 1));
        try {
            // Cleared so that any dialog found afterwards was made by this resume.
            DialogManager.currentDialog = null;
            AppManager.getInstance().onResume(activity);
            idle(100);
            assertTrue(bannerDialog().isShowing());
            assertEquals("Star Jump", text(bannerDialog().getWindow().getDecorView(), "dk_insert_banner_title"));
            assertTrue(SdkTestSupport.sdkResponses().contains("Pause : success!!!"));
        } finally {
            // The game info is shared by every test, so its config is put back.
            data.setBannerConfig(config);
        }
    }

    /** Pages act by type: 2 opens its page, 3 the ad's page (type 2 ad), 4 the lottery, 1 downloads. */
    @Test
    public void pagerPagesActByType() throws Exception {
        AdBannerData data = PlatformManager.getInstance().getGameInfo();
        AdBannerData.BannerConfig config = data.getBannerConfig();
        BannerInfo lottery = banner(4, "Draw", "http://h/lottery");
        int type = data.getType();
        data.setBannerConfig(new AdBannerData.BannerConfig(Arrays.asList(lottery), null, 0));
        // Type 2 makes the type 3 banner open the data's own URL. The old type is restored in
        // finally.
        data.setType(2);
        BannerInfo download = config.getInitItems().get(0);
        PackageInfo installed = new PackageInfo();
        installed.packageName = download.getPackageName();
        installed.versionCode = download.getVersionCode();
        // Installed at the banner's own version code, so the download path reports it installed
        // and starts nothing.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        try {
            List<BannerInfo> banners = Arrays.asList(banner(2, "Page", "http://h/page"), banner(3, "Ad", null), lottery, download);
            List<ImageView> pages = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                pages.add(new ImageView(activity));
            }
            DKInsertBannerViewPagerAdapter adapter = new DKInsertBannerViewPagerAdapter(activity, pages, banners, null);
            ViewPager pager = new ViewPager(activity);
            shadowOf(activity.getApplication()).clearNextStartedActivities();
            // Only the first three pages open a page. The fourth shows a toast instead.
            String[] opened = new String[3];
            for (int i = 0; i < banners.size(); i++) {
                adapter.instantiateItem(pager, i);
                pages.get(i).performClick();
                // Moves the clock on between taps so each tap's posted work has run before the
                // next tap.
                idle(600);
                if (i < 3) {
                    opened[i] = nextPage();
                }
            }
            assertEquals(Intent.ACTION_VIEW + " http://h/page", opened[0]);
            assertEquals(Intent.ACTION_VIEW + " " + data.getUrl(), opened[1]);
            assertEquals(Intent.ACTION_VIEW + " http://h/lottery", opened[2]);
            // The download is GameDownloader's: an installed game is not fetched again.
            assertEquals(ResourceUtil.getString(activity, "dk_txt_game_installed"), ShadowToast.getTextOfLatestToast());
            assertNull(nextPage());
        } finally {
            data.setBannerConfig(config);
            data.setType(type);
        }
    }

    /** The dialog pages its banners through the pager adapter, follows the page, closes on a click. */
    @Test
    public void bannerDialogPagesAndClosesOnAction() {
        List<BannerInfo> banners = Arrays.asList(banner(2, "One", "http://h/one"), banner(2, "Two", "http://h/two"));
        BannerDialog dialog = new BannerDialog(activity, banners, false);
        idle(100);
        View root = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        ViewPager pager = (ViewPager) view(root, "dk_insert_banner_pager");
        // The indicator counts from one: page 0 of 2 reads "1/2".
        assertEquals("1/2", text(root, "dk_insert_banner_indicator"));
        pager.setCurrentItem(1);
        idle(100);
        assertEquals("Two", text(root, "dk_insert_banner_title"));
        assertEquals("2/2", text(root, "dk_insert_banner_indicator"));

        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // A click on a page both opens its link and closes the dialog.
        pager.getChildAt(1).performClick();
        idle(100);
        assertEquals(Intent.ACTION_VIEW + " http://h/two", nextPage());
        assertFalse(dialog.isShowing());
    }

    /** Exit list: title, large image and icon through the image loader, player count in 万. */
    @Test
    public void exitRecommendRowShowsGame() {
        String icon = SdkTestSupport.server().url() + "/files/starjump_icon.png";
        String image = SdkTestSupport.server().url() + "/files/starjump_banner.png";
        View row = row(new ExitRecommendAdapter(activity, Arrays.asList(new GameInfo("Star Jump", icon, image, 123456))), 0);
        assertEquals("Star Jump", text(row, "dk_recommend_game_title"));
        // 123456 counted in 万 (10,000) reads 12, with the rest dropped.
        assertEquals("12万人在玩", text(row, "dk_recommend_game_num_tv"));
        assertTrue(SdkTestSupport.waitFor(() -> ((ImageView) view(row, "dk_recommend_game_icon")).getDrawable() != null
                && ((ImageView) view(row, "gamebigimg")).getDrawable() != null, 5000));
    }

    /** Compact exit list: fixed 75 dp rows, icon through the image loader, player count in 亿. */
    @Test
    public void exitRecommendOldRowShowsGame() {
        String icon = SdkTestSupport.server().url() + "/files/brickrun_icon.png";
        View row = row(new ExitRecommendOldAdapter(activity, Arrays.asList(new GameInfo("Brick Run", icon, null, 300000000))), 0);
        assertEquals("Brick Run", text(row, "dk_recommend_game_title"));
        // 300000000 counted in 亿 (100,000,000) reads 3.
        assertEquals("3亿人在玩", text(row, "dk_recommend_game_num_tv"));
        // 75 dp converted to pixels at this density and rounded, e.g. 75 × 1.0 = 75.
        assertEquals(Math.round(75 * activity.getResources().getDisplayMetrics().density), row.getLayoutParams().height);
        assertTrue(SdkTestSupport.waitFor(() -> ((ImageView) view(row, "dk_recommend_game_icon")).getDrawable() != null, 5000));
    }

    /** Suspension list: a small count gets a kept random count; the remove button reports the row. */
    @Test
    public void suspensionRowShowsGameAndReportsRemoval() {
        GameInfo game = new GameInfo("Brick Run", SdkTestSupport.server().url() + "/files/brickrun_icon.png", null, 800);
        SuspensionItemAdapter adapter = new SuspensionItemAdapter(activity, Arrays.asList(new GameInfo("Star Jump", null, null, 2000), game));
        List<Integer> removed = new ArrayList<>();
        adapter.setOnItemRemoveListener(removed::add);
        View row = row(adapter, 1);
        int count = game.getDownloadCount();
        // 800 is small, so the row shows a random count above 1000 and below 10000, kept on the
        // GameInfo and reused.
        assertTrue(count > 1000 && count < 10000);
        assertEquals(count + "次下载", text(row, "dk_suspension_item_describe_tv"));
        assertEquals(View.GONE, view(row, "dk_suspension_num_tv").getVisibility());
        assertTrue(SdkTestSupport.waitFor(() -> ((ImageView) view(row, "dk_suspension_item_iv")).getDrawable() != null, 5000));
        view(row, "dk_suspension_item_ib").performClick();
        // The listener gets the row's position, here 1.
        assertEquals(Arrays.asList(1), removed);
    }

    /** History: each status gives its text and button; a click reports the row's record. */
    @Test
    public void historyRowsFollowStatusAndReportClicks() {
        // Status 0 gives 有效期 and a button that depends on the last value (1 gives 领取, 5 gives 查看).
        // Status 1 gives 领奖时间 and 查看. Status 2 gives 失效期, a blank button and the expired image.
        List<HistoryRecord> records = Arrays.asList(new HistoryRecord("Gift", 0, "12-31", 1),
                new HistoryRecord("Card", 0, "12-31", 5), new HistoryRecord("Coin", 1, "12-01", 1),
                new HistoryRecord("Old", 2, "11-01", 1));
        HistoryRecordAdapter adapter = new HistoryRecordAdapter(activity, records);
        List<HistoryRecord> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((position, record) -> clicked.add(record));
        String[] shown = new String[records.size()];
        for (int i = 0; i < records.size(); i++) {
            View row = row(adapter, i);
            shown[i] = text(row, "id_tv_title") + " " + text(row, "id_tv_validtime") + " " + text(row, "id_btn_exe");
        }
        assertEquals("Gift 有效期:12-31 领取", shown[0]);
        assertEquals("Card 有效期:12-31 查看", shown[1]);
        assertEquals("Coin 领奖时间:12-01 查看", shown[2]);
        assertEquals("Old 失效期:11-01 ", shown[3]);
        Button expired = (Button) view(row(adapter, 3), "id_btn_exe");
        assertEquals(ResourceUtil.getDrawableId(activity, "dk_draw_icon_timepassed"),
                shadowOf(expired.getBackground()).getCreatedFromResId());
        // Even the expired row's button reports its click.
        expired.performClick();
        assertEquals(Arrays.asList(records.get(3)), clicked);
    }

    // ---- rules the jobs rest on ----

    /**
     * The pause banner needs show type 1 and a banner to show (the list is the pause banners of a
     * type other than 0); without game data a resume shows nothing either.
     */
    @Test
    public void noPauseBannerWithoutShowTypeOneBannersOrData() {
        AdBannerData data = PlatformManager.getInstance().getGameInfo();
        AdBannerData.BannerConfig config = data.getBannerConfig();
        // The stock reply has show type 0, so a resume shows nothing but still reports Pause.
        assertEquals(0, config.getShowType());
        DialogManager.currentDialog = null;
        AppManager.getInstance().onResume(activity);
        assertNull(DialogManager.currentDialog);
        assertTrue(SdkTestSupport.sdkResponses().contains("Pause : success!!!"));

        List<BannerInfo> hidden = Arrays.asList(banner(0, "Hidden", null));
        // Show type 1 with only type-0 banners, first without any game data and then with it.
        // Neither case shows a dialog.
        data.setBannerConfig(new AdBannerData.BannerConfig(hidden, hidden, 1));
        PlatformManager.getInstance().setGameInfo(null);
        try {
            AppManager.getInstance().onResume(activity);
            assertNull(DialogManager.currentDialog);
            PlatformManager.getInstance().setGameInfo(data);
            AppManager.getInstance().onResume(activity);
            assertNull(DialogManager.currentDialog);
        } finally {
            data.setBannerConfig(config);
            PlatformManager.getInstance().setGameInfo(data);
        }
    }

    /**
     * The suspension banner names the suspension games and goes back after its time unless kept
     * alive; the suspension window's entry opens the recommend page; suspend shows it on another
     * activity.
     */
    @Test
    public void suspensionBannerAndEntry() {
        AdBannerData data = PlatformManager.getInstance().getGameInfo();
        // With the last argument false the banner hides after its time. The true call below keeps
        // it shown.
        BannerAdManager.getInstance().startBanner(activity, data, false, false);
        View banner = view(suspendView(), "dk_suspend_banner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("推荐游戏：Star Jump、Brick Run", ((TextView) banner).getText().toString());
        // While the banner shows, isView in the isShow preferences is true. Hiding it writes
        // false.
        assertTrue(activity.getSharedPreferences("isShow", 0).getBoolean("isView", false));
        // 5.1 s of looper time is past the banner's display time.
        idle(5100);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(activity.getSharedPreferences("isShow", 0).getBoolean("isView", true));

        BannerAdManager.getInstance().startBanner(activity, data, false, true);
        idle(5100);
        assertEquals(View.VISIBLE, banner.getVisibility());

        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // The entry opens the recommend URL and hides the banner.
        view(suspendView(), "dk_suspend_entry").performClick();
        assertEquals(Intent.ACTION_VIEW + " " + data.getRecommendData().getRecommendUrl(), nextPage());
        assertEquals(View.GONE, banner.getVisibility());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // suspend moves the window: a new SuspendView appears on the other activity and none is
        // left here.
        AppManager.getInstance().suspend(other);
        SuspendView moved = (SuspendView) ((ViewGroup) other.findViewById(android.R.id.content)).getChildAt(0);
        assertNotSame(suspendView(), moved);
        assertNull(suspendView());
    }
}
