/*
 * Click handler for a row's remove button; it passes the position captured at bind time to the
 * adapter's remove listener, if one is set.
 */
package com.bridetra.platform.single.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class SuspensionRemoveClickListener implements OnClickListener {
	final SuspensionItemAdapter adapter;
	final int position;

	SuspensionRemoveClickListener(SuspensionItemAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {
		if (adapter.listener != null) {
			adapter.listener.onItemRemove(position);
		}

	}
}
