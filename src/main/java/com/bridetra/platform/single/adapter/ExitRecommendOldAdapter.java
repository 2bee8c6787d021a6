/*
 * Binds a list of GameInfo to fixed-height rows showing an icon, a title and a player count,
 * reusing rows through a holder kept in the view tag. The icon loads only when the network is
 * available and the shared image loader exists. The player count is shown in 亿 or 万 units. A count
 * of 1000 or less is replaced with a random number that is stored back in the GameInfo. The logger
 * uses ExitRecommendAdapter's name, so its log lines share that tag.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.item.GameInfo;
import com.bridetra.platform.single.util.CarrierUtil;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.ImageLoaderHolder;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.network.NetChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExitRecommendOldAdapter extends BaseAdapter {
	private Context context;
	private List<GameInfo> items;
	private LayoutInflater inflater;
	private Logger logger = Logger
			.getLogger(ExitRecommendAdapter.class.getSimpleName());

	public ExitRecommendOldAdapter(Context context, List<GameInfo> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExitRecommendOldViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ExitRecommendOldViewHolder();
			// Passing the parent with attachToRoot false gives the row LayoutParams, so
			// getLayoutParams below is not null. Without a parent it would be null.
			view = inflater.inflate(ResourceUtil.getLayoutId(context,
					"dk_exit_recommend_game_item_old"), parent, false);

			LayoutParams pm = view.getLayoutParams();
			pm.width = LayoutParams.MATCH_PARENT;
			// The height is 75 dp converted to pixels for the screen density. The width fills the
			// list.
			pm.height = CarrierUtil.dpToPx(context, 75.0F);
			view.setLayoutParams(pm);

			holder.iconView = (ImageView) view.findViewById(ResourceUtil.getId(
					context, "dk_recommend_game_icon"));
			holder.titleView = (TextView) view.findViewById(ResourceUtil.getId(
					context, "dk_recommend_game_title"));
			holder.playerCountView = (TextView) view
					.findViewById(ResourceUtil.getId(context,
							"dk_recommend_game_num_tv"));
			view.setTag(holder);
		} else {
			holder = (ExitRecommendOldViewHolder) convertView.getTag();
			view = convertView;
		}
		GameInfo info = items.get(position);
		logger.debug("------exit dialog common game info is ---"
				+ info.toString());
		holder.titleView.setText(info.getName());
		// Offline, no icon is set, so a recycled row keeps its previous icon.
		if (NetChecker.isNetworkAvailable()) {
			ImageLoader imageloader = ImageLoaderHolder.getInstance()
					.getImageLoader();
			if (imageloader != null) {
				imageloader.displayImage(info.getIconUrl(), holder.iconView);
			}
		}
		try {
			// For example, 120,000 gives 0 here and then 12 below, shown as 12万人在玩. 999 takes the
			// random branch.
			int num = info.getDownloadCount() / 10000 / 10000;
			if (num > 0) {
				holder.playerCountView.setText(num + "亿人在玩");
			} else {
				num = info.getDownloadCount() / 10000;
				if (num > 0) {
					holder.playerCountView.setText(num + "万人在玩");
				} else {
					if (info.getDownloadCount() > 1000) {
						// The check is strictly greater, so a count of exactly 1000 is replaced
						// with a random one.
						holder.playerCountView.setText(info.getDownloadCount() + "人在玩");
					} else {
						num = CommonUtil.randomCount();
						// Written back so later binds of the same item show the same number.
						info.setDownloadCount(num);
						holder.playerCountView.setText(num + "人在玩");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	class ExitRecommendOldViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView playerCountView;
	}
}
