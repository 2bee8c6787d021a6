package com.bridetra.platform.single.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.core.PlatformManager;
import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.item.GameInfo;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * The suspension window's view (the floating entry to the recommended games); the ad manager has
 * a field of this type but does not use it yet. The entry opens the recommend page, the lottery
 * entry (shown while the lottery is on) starts the lottery, and the banner beside them names the
 * suspension text (ad type 2) or the suspension list's games.
 */
public class SuspendView extends LinearLayout implements View.OnClickListener {
    private final TextView entryView;
    private final TextView lotteryView;
    private final TextView bannerView;
    private AdBannerData data;

    public SuspendView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dk_suspend_view"), this, true);
        entryView = (TextView) findViewById(ResourceUtil.getId(context, "dk_suspend_entry"));
        lotteryView = (TextView) findViewById(ResourceUtil.getId(context, "dk_suspend_lottery"));
        bannerView = (TextView) findViewById(ResourceUtil.getId(context, "dk_suspend_banner"));
        entryView.setOnClickListener(this);
        lotteryView.setOnClickListener(this);
        bannerView.setOnClickListener(this);
    }

    /** Shows the window for this recommend data. */
    public void bind(AdBannerData data) {
        this.data = data;
        lotteryView.setVisibility(PlatformManager.getInstance().isLotteryActive() ? VISIBLE : GONE);
    }

    public void showBanner() {
        if (data.getAdType() == 2 && data.getSuspendText() != null && !data.getSuspendText().equals("")) {
            bannerView.setText(data.getSuspendText());
        } else {
            StringBuilder names = new StringBuilder();
            for (int i = 0; data.getSuspensionList() != null && i < data.getSuspensionList().size(); i++) {
                GameInfo game = data.getSuspensionList().get(i);
                names.append(i == 0 ? "" : "、").append(game.getName());
            }
            bannerView.setText(ResourceUtil.getString(getContext(), "dk_suspend_banner_games") + names);
        }
        bannerView.setVisibility(VISIBLE);
    }

    public void hideBanner() {
        bannerView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        hideBanner();
        if (v == lotteryView) {
            PlatformManager.getInstance().startLottery(null);
        } else if (data.getRecommendData() != null) {
            CommonUtil.openPageWithUrl(getContext(), data.getRecommendData().getRecommendUrl());
        }
    }
}
