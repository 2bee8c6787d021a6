/*
 * Supplies list rows for a JSON array of banks, one row per element, each with the bank name and a
 * tick or untick icon for its credit and debit flags. getView inflates rows on demand and keeps
 * them in views for the adapter's life, so a position always gets the same View and convertView is
 * not used. getItem returns the JSONObject at a position, or null when it cannot be read. Every
 * item id is 0.
 */
package com.bridetra.platform.single.quickpay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class BankListAdapter extends BaseAdapter {
    final QuickpayView owner;
    final JSONArray banks;
    List<View> views = new ArrayList<View>();

    BankListAdapter(QuickpayView owner, JSONArray banks) {
        super();
        this.owner = owner;
        this.banks = banks;
    }

    @Override
    public int getCount() {
        // The row count follows the array length, so every element gets a row.
        return banks.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return banks.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item views are built once and cached by position
        while (position >= views.size()) {
            // Views are only added to the end of the cache, so the rows before a later position
            // are built first.
            View v = LayoutInflater.from(owner.activity).inflate(ResourceUtil.getLayoutId(owner.activity,
                    "dk_payment_item_banklist"), null, false);
            TextView titleText = (TextView) v.findViewById(ResourceUtil.getId(owner.activity, "item_banklist_tv_bankname"));
            ImageView creditBox = (ImageView) v.findViewById(ResourceUtil.getId(owner.activity, "item_banklist_iv_credit"));
            ImageView debitBox = (ImageView) v.findViewById(ResourceUtil.getId(owner.activity, "item_banklist_iv_debit"));
            try {
                // views.size() is the position of the row being built. With two cached rows and
                // position 3 requested, the loop builds rows 2 and 3 in turn, reading elements 2
                // and 3.
                titleText.setText(banks.getJSONObject(views.size()).getString("name"));
                creditBox.setImageResource(banks.getJSONObject(views.size()).getBoolean("credit") ? ResourceUtil.getDrawableId(owner.activity,
                        "new_icon_tick") : ResourceUtil.getDrawableId(owner.activity, "new_icon_untick"));
                debitBox.setImageResource(banks.getJSONObject(views.size()).getBoolean("debit") ? ResourceUtil.getDrawableId(owner.activity,
                        "new_icon_tick") : ResourceUtil.getDrawableId(owner.activity, "new_icon_untick"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The row is cached even when reading its JSON failed, so cache index and array
            // position stay equal.
            views.add(v);
        }
        return views.get(position);
    }
}
