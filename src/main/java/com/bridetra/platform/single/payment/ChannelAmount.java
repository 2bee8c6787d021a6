/*
 * Holds one carrier channel's billing configuration, built from a database cursor row or from a
 * JSON string, and parses its amounts JSON array into channelMap keyed by each entry's amount.
 * With isHttp set, only the raw amounts array is taken and the other channel fields stay null.
 * Entries without their own dest inherit the channel's headDest. A parse failure is printed and
 * keeps whatever entries were parsed before it.
 */
package com.bridetra.platform.single.payment;

import android.database.Cursor;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelAmount {
	public String operator;
	public String channel;
	public String amount;
	public String remark;
	public String isValid;
	public String validStart;
	public String validEnd;
	public String extraInfo;
	public String dayMax;
	public String headDest;
	public String discount;
	
	/**
	 * Maps each amount string to its billing point. A later entry with the same amount replaces an
	 * earlier one.
	 */
	public HashMap<String, SmsAmountsItem> channelMap = new HashMap<String, SmsAmountsItem>();

	public ChannelAmount(Cursor cursor) {
		parseCursor(cursor, false);
	}

	public ChannelAmount(Cursor cursor, boolean isHttp) {
		parseCursor(cursor, isHttp);
	}
	
	public ChannelAmount(String jsonSerializable) {
		parseJson(jsonSerializable, false);
	}
	
	public ChannelAmount(String jsonSerializable, boolean isHttp) {
		parseJson(jsonSerializable, isHttp);
	}

	/**
	 * With isHttp, the cursor's first column holds the amounts JSON; otherwise columns are read by
	 * name. The amount key is read with getString, so an entry without an amount throws and ends
	 * the loop, unlike parseJson.
	 */
	private void parseCursor(Cursor cursor, boolean isHttp) {
		if(isHttp) {
			amount = cursor.getString(0);
		} else {
			operator = cursor.getString(cursor.getColumnIndex("operator"));
			channel = cursor.getString(cursor.getColumnIndex("channel"));
			amount = cursor.getString(cursor.getColumnIndex("amount"));
			isValid = cursor.getString(cursor.getColumnIndex("isvalid"));
			validStart = cursor.getString(cursor.getColumnIndex("valid_start"));
			validEnd = cursor.getString(cursor.getColumnIndex("valid_end"));
			headDest = cursor.getString(cursor.getColumnIndex("head_dest"));
		}
		try {
			JSONArray array = new JSONArray(amount);
			for(int i=0;i<array.length();i++) {
				SmsAmountsItem item = new SmsAmountsItem();
				JSONObject ref = array.getJSONObject(i);
					
				String key = ref.getString("amount");
				item.setAmount(key);
				if(ref.has("code"))
					item.setCode(ref.getString("code"));
				// In the isHttp case headDest is never set, so an entry without dest gets null.
				if(ref.has("dest"))
					item.setDest(ref.getString("dest"));
				else
					item.setDest(headDest);
				if(ref.has("limit"))
					item.setLimits(ref.getInt("limit"));
				if(ref.has("subject"))
					item.setSubject(ref.getString("subject"));
				// The yeepay amounts name the carriers that sell the amount, e.g. "cm,ct".
				if(ref.has("channels"))
					item.setChannel(ref.getString("channels"));
					
				channelMap.put(key, item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * optString turns a missing operator, amounts, channel_name, isvalid or dest into an empty
	 * string, while absent valid dates and day_max stay null. This path does not read the channels
	 * field.
	 */
	private void parseJson(String jsonSerializable, boolean isHttp) {
		try {
			if(isHttp) {
				amount = jsonSerializable;
			} else {
				JSONObject js = new JSONObject(jsonSerializable);
				operator = js.optString("operator");
				amount = js.optString("amounts");
				channel = js.optString("channel_name");
				isValid = js.optString("isvalid");
				if(js.has("valid_start"))
					validStart = js.getString("valid_start");
				if(js.has("valid_end"))
					validEnd = js.getString("valid_end");
				if(js.has("day_max"))
					dayMax = js.getString("day_max");
				headDest = js.optString("dest");
			}
			
			// 同时把计费点也解析了吧
			JSONArray array = new JSONArray(amount);
			for(int i=0;i<array.length();i++) {
				SmsAmountsItem item = new SmsAmountsItem();
				JSONObject ref = array.getJSONObject(i);
				
				// A missing amount becomes the empty-string key, so several such entries collapse
				// into one map slot and the last one wins.
				String key = ref.optString("amount");
				item.setAmount(key);
				if(ref.has("code"))
					item.setCode(ref.getString("code"));
				if(ref.has("dest"))
					item.setDest(ref.getString("dest"));
				else
					item.setDest(headDest);
				if(ref.has("limit"))
					item.setLimits(ref.getInt("limit"));
				if(ref.has("subject"))
					item.setSubject(ref.getString("subject"));
				channelMap.put(key, item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public String getChannelName() {
		return channel;
	}

	public void setChannelName(String channelName) {
		this.channel = channelName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setValid(String valid) {
		this.isValid = valid;
	}
	
	/**
	 * True only for exactly "1"; null, "0" or any other value counts as invalid.
	 */
	public boolean isValid() {
		return "1".equals(isValid);
	}
	

	public String getValidStart() {
		return validStart;
	}

	public void setValidStart(String validStart) {
		this.validStart = validStart;
	}

	public String getValidEnd() {
		return validEnd;
	}

	public void setValidEnd(String validEnd) {
		this.validEnd = validEnd;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getDayMax() {
		return dayMax;
	}

	public void setDayMax(String dayMax) {
		this.dayMax = dayMax;
	}

}
