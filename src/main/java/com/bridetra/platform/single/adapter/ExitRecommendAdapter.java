/*
 * Binds a list of GameInfo to rows showing an icon, a big image, a title and a player count,
 * reusing rows through a holder stored in the view tag. Images load only when the network is
 * available and the shared image loader exists. The count is shown in 亿 or 万 units. A count of
 * 1000 or less is replaced with a random number that is written back into the GameInfo, so the
 * same row shows the same number when it is bound again.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.item.GameInfo;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.ImageLoaderHolder;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.network.NetChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExitRecommendAdapter extends BaseAdapter {
	private Context context;
	private List<GameInfo> items;
	private LayoutInflater inflater;
	private Logger logger = Logger.getLogger(
			ExitRecommendAdapter.class.getSimpleName());

	public ExitRecommendAdapter(Context context, List<GameInfo> items) {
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
		ExitRecommendViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ExitRecommendViewHolder();
			// Inflated with no parent, so the root layout parameters from the XML are not applied.
			view = inflater.inflate(
					ResourceUtil.getLayoutId(context,
							"dk_exit_recommend_game_item"),
					null);
			holder.iconView = (ImageView) view.findViewById(
					ResourceUtil.getId(context, "dk_recommend_game_icon"));
			holder.titleView = (TextView) view.findViewById(
					ResourceUtil.getId(context, "dk_recommend_game_title"));
			holder.playerCountView = (TextView) view.findViewById(
					ResourceUtil.getId(context, "dk_recommend_game_num_tv"));
			holder.bigIconView = (ImageView) view
					.findViewById(ResourceUtil.getId(context, "gamebigimg"));
			view.setTag(holder);
		} else {
			holder = (ExitRecommendViewHolder) convertView.getTag();
			view = convertView;
		}
		GameInfo info = items.get(position);
		logger.debug("------exit dialog common game info is ---"+info.toString());
		holder.titleView.setText(info.getName());
		// Offline, no image is set, so a recycled row keeps the images it showed before.
		if (NetChecker.isNetworkAvailable()) {
			ImageLoader imageloader = ImageLoaderHolder.getInstance()
					.getImageLoader();
			if (imageloader != null) {
				imageloader.displayImage(info.getIconUrl(), holder.iconView);
				imageloader.displayImage(info.getBigImageUrl(), holder.bigIconView);
			}
		}
		try {
			// Integer division picks the unit. 250,000,000 gives 2, shown as 2亿. 35,000 gives 0
			// here, then 3 for 万 below. 1500 is shown as is.
			int num = info.getDownloadCount() / 10000 / 10000;
			if (num > 0) {
				holder.playerCountView.setText(num + "亿人在玩");
			} else {
				num = info.getDownloadCount() / 10000;
				if (num > 0) {
					holder.playerCountView.setText(num + "万人在玩");
				} else {
					// The check is strictly greater, so exactly 1000 takes the random branch.
					if (info.getDownloadCount() > 1000) {
						holder.playerCountView.setText(info.getDownloadCount() + "人在玩");
					} else {
						num = CommonUtil.randomCount();
						// Storing the random value keeps the shown count stable across rebinds.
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

	class ExitRecommendViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView playerCountView;
		ImageView bigIconView;
	}
}
