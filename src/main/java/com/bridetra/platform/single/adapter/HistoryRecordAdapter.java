/*
 * Binds HistoryRecord items to rows showing a title, a time label and an action button. The
 * record's status picks both the label prefix and the button's text, color and background. Each
 * bind attaches a new HistoryItemClickListener that captures the position and record and forwards
 * clicks to the listener set through setOnItemClickListener.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bridetra.platform.single.item.HistoryRecord;
import com.bridetra.platform.single.util.ResourceUtil;

import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter {
	private Context context;
	private List<HistoryRecord> records;
	private LayoutInflater inflater;
	/**
	 * Package-private so HistoryItemClickListener can read it at click time. It may be null, and
	 * then clicks are ignored.
	 */
	OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(int position, HistoryRecord record);
	}

	public HistoryRecordAdapter(Context context, List<HistoryRecord> records) {
		this.context = context;
		this.records = records;
		inflater = LayoutInflater.from(this.context);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new HistoryViewHolder();
			view = inflater.inflate(
					ResourceUtil.getLayoutId(context,
							"dk_draw_historyrecord_listitem"), null);
			holder.titleView = (TextView) view.findViewById(ResourceUtil.getId(
					context, "id_tv_title"));
			holder.validTimeView = (TextView) view
					.findViewById(ResourceUtil.getId(context,
							"id_tv_validtime"));
			holder.actionButton = (Button) view.findViewById(ResourceUtil
					.getId(context, "id_btn_exe"));
			view.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
			view = convertView;
			Log.d("adapter", "convertView id:" + convertView.hashCode());
		}
		HistoryRecord record = records.get(position);
		holder.titleView.setText(record.getTitle());

		// Every status shows the same getValidTime value, and only the prefix changes: 0 valid
		// until, 1 claim time, anything else expired.
		switch (record.getStatus()) {
			case 0 :
				holder.validTimeView.setText("有效期:" + record.getValidTime());
				break;
			case 1 :
				holder.validTimeView.setText("领奖时间:" + record.getValidTime());
				break;
			default :
				holder.validTimeView.setText("失效期:" + record.getValidTime());
				break;
		}
		// Status 0 shows claim in orange, except type 5, which shows view in blue. Status 2 clears
		// the text and shows the expired icon.
		switch (record.getStatus()) {
			case 0 :
				if (record.getType() != 5) {
					holder.actionButton.setText("领取");
					holder.actionButton.setTextColor(Color.parseColor("#f88a21"));
				} else {
					holder.actionButton.setText("查看");
					holder.actionButton.setTextColor(Color.parseColor("#448bdc"));
				}
				holder.actionButton
						.setBackgroundResource(ResourceUtil.getDrawableId(
								context, "dk_draw_historyrecord_btn_selector"));
				break;
			case 1 :
				holder.actionButton.setText("查看");
				holder.actionButton.setTextColor(Color.parseColor("#448bdc"));
				holder.actionButton
						.setBackgroundResource(ResourceUtil.getDrawableId(
								context, "dk_draw_historyrecord_btn_selector"));
				break;
			case 2 :
				holder.actionButton.setText(null);
				holder.actionButton
						.setBackgroundResource(ResourceUtil.getDrawableId(
								context, "dk_draw_icon_timepassed"));
				break;
			// For any other status, the button is not updated, so a recycled row keeps the
			// previous row's text and background.
			default :
				break;
		}

		// A fresh listener is set on each bind, so a recycled button reports the current position
		// and record.
		holder.actionButton.setOnClickListener(new HistoryItemClickListener(
				this, position, record));
		return view;
	}

	class HistoryViewHolder {
		TextView titleView;
		TextView validTimeView;
		Button actionButton;
	}
}
