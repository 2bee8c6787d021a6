/*
 * Click handler for a history row's action button; it passes the position and record captured at
 * bind time to the adapter's listener, if one is set.
 */
package com.bridetra.platform.single.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.bridetra.platform.single.item.HistoryRecord;

class HistoryItemClickListener implements OnClickListener {
	final HistoryRecordAdapter adapter;
	final int position;
	final HistoryRecord record;

	HistoryItemClickListener(HistoryRecordAdapter adapter, int position,
			HistoryRecord record) {
		this.adapter = adapter;
		this.position = position;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItemClick(position, record);
		}
	}
}
