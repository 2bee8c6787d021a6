/*
 * Creates the channel_amount table when the database is first created and fills it from an
 * encrypted raw resource that lists pay channels. Per-channel daily limits and prefixes are
 * written to PrefsStore at the same time. init captures the context, preferences and uid that
 * importPayChannels relies on. The inserts run in one transaction, so any exception rolls back
 * every row, but preference writes made before the failure are not part of it.
 */
package com.bridetra.platform.single.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridetra.platform.single.crypto.AesCipher;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.HashUtil;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelAmountDbHelper extends SQLiteOpenHelper {

	public static final String TABLE_CHANNEL_AMOUNT = "channel_amount";
	public static final String DB_NAME = "dk_single_operator.db";

	/**
	 * Version 1 with an empty onUpgrade, so the schema is only ever built by onCreate.
	 */
	private static int dbVersion = 1;

	private PrefsStore prefs;
	/**
	 * Static and overwritten by every init, because importPayChannels reads it.
	 */
	private static Context appContext;
	private String uid = "";

	public ChannelAmountDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		init(context);
	}

	public ChannelAmountDbHelper(Context context) {
		super(context, DB_NAME, null, dbVersion);
		init(context);
	}

	private void init(Context context) {
		
		appContext = context;
		prefs = PrefsStore.getInstance(context);
		uid = HashUtil.getUid(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CHANNEL_AMOUNT)
				.append(" (");
		sb.append("'_id' INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sb.append("'channel' VARCHAR(10)  NOT NULL,");
		sb.append("'amount' TEXT  NOT NULL,");
		sb.append("'operator' VARCHAR(5) NOT NULL,");
		sb.append("'isvalid' VARCHAR(1)  NOT NULL,");
		sb.append("'valid_start' VARCHAR(15)  NULL,");
		sb.append("'valid_end' VARCHAR(15)  NULL,");
		sb.append("'create_time' VARCHAR(15)  NULL,");
		sb.append("'modify_time' VARCHAR(15)  NULL,");
		sb.append("'head_dest' VARCHAR(15)  NULL");
		sb.append(");");
		db.execSQL(sb.toString());
		importPayChannels(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void importPayChannels(SQLiteDatabase db) {
		try {
			InputStream inputStream = null;
			inputStream = appContext.getResources().openRawResource(ResourceUtil.getRawId(appContext, "json_paychannel"));
			byte[] buffer = new byte[1024];
			StringBuffer sb = new StringBuffer();
			int length = -1;
			while (((length = inputStream.read(buffer)) > 0)) {
				sb.append(new String(buffer, 0, length));
			}
			inputStream.close();

			AesCipher aesCipher = AesCipher.getInstance();
			aesCipher.useDefaultKey();

			String json = aesCipher.decrypt(sb.toString());
			// Keeps only the text from the first brace to the last; if either brace is missing,
			// substring throws and the catch below abandons the import.
			json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);

			JSONObject obj = new JSONObject(json);
			// The two limits are stored only when both keys are present.
			if (obj.has("cu_hj_limits") && obj.has("")) {
				int cuHjLimit = obj.getInt("cu_hj_limits");
				int ydHjLimit = obj.getInt("");
				prefs.putInt("cu_hj_limits", cuHjLimit);
				prefs.putInt("", ydHjLimit);
			}
			// A missing paychannels array throws before any row is written.
			JSONArray channels = obj.getJSONArray("paychannels");

			db.beginTransaction();
			try {

			int count = channels.length();
			for (int i = 0; i < count; i++) {
				JSONObject channel = channels.getJSONObject(i);
				ContentValues values = new ContentValues();
				String channelName = channel.getString("channel_name");
				values.put("channel", channelName);
				values.put("operator", channel.getString("operator"));
				values.put("isvalid", channel.getString("isvalid"));
				values.put("amount", channel.getString("amounts"));
				values.put("head_dest", channel.optString("dest"));

				if (channel.has("valid_start")) {
					values.put("valid_start", channel.getString("valid_start"));
				}

				if (channel.has("valid_end")) {
					values.put("valid_end", channel.getString("valid_end"));
				}
				// Stored as epoch milliseconds in a VARCHAR(15) column.
				values.put("create_time", System.currentTimeMillis());

				String todayRemainKey = CommonUtil.buildKey(uid, channelName);
				// A channel without day_max gets a daily cap of 50; a non-numeric day_max throws
				// and rolls back the whole import.
				if (channel.has("day_max")) {
					String dayMax = channel.getString("day_max");
					prefs.putValue(todayRemainKey, Integer.valueOf(dayMax));
				} else {
					prefs.putInt(todayRemainKey, 50);
				}

				// 支付通道前缀
				StringBuffer prefixKey = new StringBuffer()
						.append(uid)
						.append("_")
						.append(channelName)
						.append("_")
						.append("prefix");
				if (channel.has("prefix")) {
					String prefix = channel.getString("prefix");
					prefs.putString(prefixKey.toString(), prefix);

				} 

				// Reached only after every getString above succeeded, so a channel missing
				// channel_name, operator, isvalid or amounts aborts the transaction.
				db.insert(TABLE_CHANNEL_AMOUNT, "", values);
			}
			// Marks success only after every channel is inserted; endTransaction in finally then
			// commits, and otherwise rolls back.
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
