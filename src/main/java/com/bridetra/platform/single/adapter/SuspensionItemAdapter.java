/*
 * Binds a list of GameInfo to rows showing an icon, a title, a download count and a remove button,
 * with the count badge hidden. A null list is replaced by an empty one, so getCount always has a
 * list. A remove button click passes the row position to the OnItemRemoveListener. The adapter
 * never removes the item itself; changing the list and refreshing are left to the listener. The
 * download count uses 亿 or 万 units, and a count of 1000 or less is replaced with a random value
 * that is stored back in the GameInfo.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.item.GameInfo;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.ImageLoaderHolder;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.network.NetChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SuspensionItemAdapter extends BaseAdapter {
	private Context context;
	private List<GameInfo> items;
	private LayoutInflater inflater;
	/**
	 * Package-private so SuspensionRemoveClickListener can read it at click time. It may be null,
	 * and then clicks are ignored.
	 */
	OnItemRemoveListener listener;
	private Logger logger = Logger.getLogger(
			SuspensionItemAdapter.class.getSimpleName());

	public interface OnItemRemoveListener {
		void onItemRemove(int position);
	}

	public SuspensionItemAdapter(Context context, List<GameInfo> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		setItems(items);
	}

	/**
	 * Returns the adapter's own list, so changes to it affect the rows after the next refresh.
	 */
	public List<GameInfo> getItems() {
		return items;
	}

	public void setOnItemRemoveListener(OnItemRemoveListener listener) {
		this.listener = listener;
	}

	/**
	 * Does not call notifyDataSetChanged, so after replacing the list the caller must refresh the
	 * view.
	 */
	public void setItems(List<GameInfo> items) {
		this.items = items == null ? new ArrayList<GameInfo>() : items;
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
		SuspensionViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new SuspensionViewHolder();
			view = inflater.inflate(
					ResourceUtil.getLayoutId(context, "dk_suspension_item"),
					null);
			// The badge is hidden only when a row is first inflated, and recycled rows keep that
			// state.
			view.findViewById(ResourceUtil.getId(context, "dk_suspension_num_tv"))
					.setVisibility(View.GONE);
			holder.iconView = (ImageView) view
					.findViewById(ResourceUtil.getId(context, "dk_suspension_item_iv"));
			holder.titleView = (TextView) view
					.findViewById(ResourceUtil.getId(context, "dk_suspension_item_tv"));
			holder.descriptionView = (TextView) view.findViewById(
					ResourceUtil.getId(context, "dk_suspension_item_describe_tv"));
			holder.removeButton = (ImageButton) view.findViewById(
					ResourceUtil.getId(context, "dk_suspension_item_ib"));
			view.setTag(holder);
		} else {
			holder = (SuspensionViewHolder) convertView.getTag();
			view = convertView;
		}
		GameInfo info = items.get(position);
		logger.debug("------exit dialog common game info is ---"+info.toString());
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
			// For example, 12,000 gives 0 here and then 1 below, shown as 1万次下载. 1001 is shown as
			// is.
			int num = info.getDownloadCount() / 10000 / 10000;
			if (num > 0) {
				holder.descriptionView.setText(num + "亿次下载");
			} else {
				num = info.getDownloadCount() / 10000;
				if (num > 0) {
					holder.descriptionView.setText(num + "万次下载");
				} else {
					if (info.getDownloadCount() > 1000) {
						holder.descriptionView
								.setText(info.getDownloadCount() + "次下载");
					} else {
						num = CommonUtil.randomCount();
						// Written back so the random count stays the same on later binds.
						info.setDownloadCount(num);
						holder.descriptionView.setText(num + "次下载");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new listener on each bind keeps the captured position matching the row's current item.
		holder.removeButton.setOnClickListener(new SuspensionRemoveClickListener(this,
				position));
		return view;
	}

	class SuspensionViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView descriptionView;
		ImageButton removeButton;
	}

}
