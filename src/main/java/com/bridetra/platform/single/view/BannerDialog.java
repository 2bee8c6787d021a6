package com.bridetra.platform.single.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.adapter.DKInsertBannerViewPagerAdapter;
import com.bridetra.platform.single.item.BannerInfo;
import com.bridetra.platform.single.util.ImageLoaderHolder;
import com.bridetra.platform.single.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner ad dialog: pages through the banners (downloaded games first, then the recommended
 * ones) and is told by the banner pager once a banner was clicked. It shows itself when built
 * with banners, as the ad manager only keeps it (DialogManager.currentDialog).
 */
public class BannerDialog extends Dialog {
    private final List<BannerInfo> banners;
    private final boolean fullScreen;
    private final TextView titleView;
    private final TextView indicatorView;

    /**
     * @param fullScreen the game's full-screen flag (AppManager's fullScreen, which the ad
     *                   manager is handed as its debug flag); the dialog then hides the status
     *                   bar as the game does
     */
    public BannerDialog(Activity activity, List<BannerInfo> banners, boolean fullScreen) {
        super(activity);
        this.banners = banners;
        this.fullScreen = fullScreen;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(activity, "dk_insert_banner_dialog"));
        if (this.fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        titleView = (TextView) findViewById(ResourceUtil.getId(activity, "dk_insert_banner_title"));
        indicatorView = (TextView) findViewById(ResourceUtil.getId(activity, "dk_insert_banner_indicator"));
        findViewById(ResourceUtil.getId(activity, "dk_insert_banner_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // One page per banner, its picture loaded by the image loader.
        ImageLoader loader = ImageLoaderHolder.getInstance().getImageLoader();
        List<ImageView> pages = new ArrayList<ImageView>();
        for (BannerInfo banner : banners) {
            ImageView page = new ImageView(activity);
            page.setId(ResourceUtil.getId(activity, "dk_insert_banner_image"));
            if (loader != null) {
                loader.displayImage(banner.getImageUrl(), page);
            }
            pages.add(page);
        }
        ViewPager pager = (ViewPager) findViewById(ResourceUtil.getId(activity, "dk_insert_banner_pager"));
        pager.setAdapter(new DKInsertBannerViewPagerAdapter(activity, pages, banners, this));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The pause list may hold no banner to show (AdsManager.onPause does not check it).
        if (!banners.isEmpty()) {
            showPage(0);
            show();
        }
    }

    /** Names the banner on screen and where it stands among the banners ("1/3"). */
    private void showPage(int position) {
        BannerInfo banner = banners.get(position);
        titleView.setText(banner.getTitle() != null ? banner.getTitle() : banner.getName());
        indicatorView.setText((position + 1) + "/" + banners.size());
    }

    /** A banner was clicked and its action run: the dialog has done its part and closes. */
    public void onAction() {
        dismiss();
    }
}
