/*
 * Pages a list of prebuilt banner image views in a ViewPager and pairs each view with the
 * BannerInfo at the same index. When a page is instantiated, its view is tagged with a BannerItem
 * built from that info and gets this adapter as its click listener. A click is throttled and then
 * routed by item type to a game download, a web page, the platform's ad data or the lottery, and
 * then the BannerDialog is notified. bannerInfos must be index-aligned with bannerViews and at
 * least as long.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bridetra.platform.single.core.PlatformManager;
import com.bridetra.platform.single.item.BannerInfo;
import com.bridetra.platform.single.item.BannerItem;
import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.payment.GameDownloader;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.ClickThrottle;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.view.BannerDialog;

import java.util.List;

public class DKInsertBannerViewPagerAdapter extends PagerAdapter
		implements
			OnClickListener {
	private Context context;
	private List<ImageView> bannerViews;
	private BannerDialog actionListener;
	private List<BannerInfo> bannerInfos;

	public DKInsertBannerViewPagerAdapter(Context context,
			List<ImageView> bannerViews, List<BannerInfo> bannerInfos,
			BannerDialog actionListener) {
		super();
		this.context = context;
		this.bannerViews = bannerViews;
		this.bannerInfos = bannerInfos;
		this.actionListener = actionListener;
	}

	/**
	 * Copies the info at index tag field by field into a new BannerItem. The link falls back to
	 * the url when the link is null. An index past the end of bannerInfos throws.
	 */
	private BannerItem toBannerItem(List<BannerInfo> bannerInfos, int tag) {
		BannerItem item = new BannerItem();
		item.setId(bannerInfos.get(tag).getId());
		item.setName(bannerInfos.get(tag).getName());
		item.setImageUrl(bannerInfos.get(tag).getImageUrl());
		item.setType(bannerInfos.get(tag).getType());
		item.setIcon(bannerInfos.get(tag).getIcon());
		item.setLink(bannerInfos.get(tag).getLink() != null
				? bannerInfos.get(tag).getLink()
				: bannerInfos.get(tag).getUrl());
		item.setDescription(bannerInfos.get(tag).getDescription());
		item.setTitle(bannerInfos.get(tag).getTitle());
		item.setPackageName(bannerInfos.get(tag).getPackageName());
		item.setVersionName(bannerInfos.get(tag).getVersionName());
		item.setVersionCode(bannerInfos.get(tag).getVersionCode());
		item.setFileSize(bannerInfos.get(tag).getFileSize());
		item.setExtra(bannerInfos.get(tag).getExtra());
		return item;
	}

	/**
	 * Starts a download only when checkDownload reports this game is not already downloading. The
	 * item is handed to the downloader through setGameData before startGameDownload is called.
	 */
	private void handleBannerItem(BannerItem tag) {
		GameDownloader downloader = GameDownloader.getInstance();
		boolean isDownloading = downloader.checkDownload(context,
				tag.getGameId(), tag.getFileName(), tag.getDownloadSize(),
				tag.getPackageName(), tag.getVersionCode(),
				Constants.DOWNLOAD_TYPE_INNER_ADS);
		if (!isDownloading) {
			downloader.setGameData(null, tag, false);
			downloader.startGameDownload(context);
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		// The count comes from the view list, so every view index must also be valid in
		// bannerInfos.
		return bannerViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = bannerViews.get(position);
		imageView.setScaleType(ScaleType.FIT_XY);
		((ViewPager) container).addView(imageView);
		// The tag is rebuilt from bannerInfos each time the page is created, so it reflects the
		// list as it is now.
		imageView.setTag(toBannerItem(bannerInfos, position));
		imageView.setOnClickListener(this);
		// Returns the view itself, which the identity check in isViewFromObject relies on.
		return bannerViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof BannerItem) {
			// A click within 500 ms of the previous one returns here, so the dialog is not
			// notified either.
			if (ClickThrottle.isFastClick(500L)) {
				return;
			}
			BannerItem tag = (BannerItem) v.getTag();
			// 1 downloads; 2 opens getUrl (not the link chosen in toBannerItem); 3 depends on the
			// platform's ad data; 4 starts the lottery; any other value downloads.
			switch (tag.getType()) {
				case 1 :
					handleBannerItem(tag);
					break;
				case 2 :
					CommonUtil.openPageWithUrl(context, tag.getUrl());
					break;
				case 3 :
					// With no ad data, type 3 does nothing, but the dialog is still notified
					// below.
					if (PlatformManager.getInstance().getGameInfo() != null) {
						AdBannerData adModel = PlatformManager.getInstance()
								.getGameInfo();
						// ad type 2 is opened as a web page
						if (adModel.getType() == 2) {
							CommonUtil.openPageWithTag(adModel.getUrl(), context,
									"su_three_pageurl");
						} else {
							handleBannerItem(tag);
						}
					}
					break;
				case 4 :
					PlatformManager.getInstance()
							.startLottery(new DKInsertBannerCallback(this));
					break;
				default :
					handleBannerItem(tag);
					break;
			}
			// Runs for every click that gets past the throttle, whichever branch ran.
			if (actionListener != null) {
				actionListener.onAction();
			}
		}
	}

}
