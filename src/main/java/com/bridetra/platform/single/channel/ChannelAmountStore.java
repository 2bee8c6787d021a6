/*
 * Keeps charging-channel rows for each phone operator in a local SQLite table, and stores
 * per-channel discounts in preferences. Each data method calls initHelper for a fresh helper,
 * opens a database, and closes it before returning, with the synchronized methods of the one
 * shared instance running one at a time. The save methods delete the old rows and insert the new
 * batch inside one transaction. The lookups filter rows by validity, operator, channel, or a fee
 * code found in each row's channelMap. Most methods print and swallow errors, so callers get an
 * empty list or null instead of an exception.
 */
package com.bridetra.platform.single.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.bridetra.platform.single.payment.ChannelAmount;
import com.bridetra.platform.single.payment.SmsAmountsItem;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.HashUtil;
import com.bridetra.platform.single.util.SqlBinder;

import java.util.ArrayList;
import java.util.List;

public class ChannelAmountStore {
	/**
	 * Replaced on every initHelper call, so closeDb closes only the helper made by the latest
	 * call.
	 */
	ChannelAmountDbHelper dbHelper;
	private Context context = null;
	/**
	 * The column order here must match the bind indexes 1 to 8 used in insertRow.
	 */
	private static final String insertSql = "insert into channel_amount ('channel','amount','operator','isvalid','valid_start','valid_end','create_time','head_dest') values (?,?,?,?,?,?,?,?);";

	private Logger logger = Logger.getLogger(ChannelAmountStore.class.getName());

	private String tableName = "channel_amount";

	/**
	 * Created by the first getInstance call and then reused, so the Context passed on that first
	 * call serves every later database and preference access.
	 */
	private static ChannelAmountStore instance;

	private ChannelAmountStore(Context ctx) {
		context = ctx;
	}

	public synchronized static ChannelAmountStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new ChannelAmountStore(ctx);
		}
		return instance;
	}

	/**
	 * Runs inside the caller's transaction, so the rows come back if the save rolls back.
	 */
	private void deleteByOperator(SQLiteDatabase db) {
		if (db != null) {
			// Only the three operator codes get a targeted delete; any other PHONE_MNC value,
			// including null, takes the else branch.
			if("cm".equals(DKSingleSDKSettings.PHONE_MNC)||"cu".equals(DKSingleSDKSettings.PHONE_MNC)||"ct".equals(DKSingleSDKSettings.PHONE_MNC)){
				db.delete(tableName, "operator=?",new String[]{DKSingleSDKSettings.PHONE_MNC});
				// Rows tagged "cmt" are removed together with the current operator's rows.
				db.delete(tableName, "operator=?",new String[]{"cmt"});
			}else{
				// An empty where clause deletes every row in the table.
				db.delete(tableName, "",null);
			}
		}
	}

	/**
	 * A failing insert is caught before setTransactionSuccessful, so endTransaction rolls it back;
	 * the row id from insertRow is not passed on, and 0 is returned on every path.
	 */
	public synchronized int insertAmount(ChannelAmount ca) {
		initHelper();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null) {
				db.beginTransaction();
				this.insertRow(db, ca);
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				if (db.isOpen()) {
					db.close();
				}
			}
			closeDb();
		}
		return 0;
	}

	/**
	 * Throws whatever executeInsert throws, so a caller holding a transaction can roll it back.
	 */
	public synchronized long insertRow(SQLiteDatabase db, ChannelAmount amount) {
		long ret = 0;
		if (db != null) {
			SQLiteStatement statement = db.compileStatement(insertSql);
			SqlBinder.bind(statement, 1, amount.channel);
			SqlBinder.bind(statement, 2, amount.amount);
			SqlBinder.bind(statement, 3, amount.operator);
			SqlBinder.bind(statement, 4, amount.isValid);
			SqlBinder.bind(statement, 5, amount.validStart);
			SqlBinder.bind(statement, 6, amount.validEnd);
			// create_time is set from the clock at insert time, as decimal milliseconds in text.
			SqlBinder.bind(statement, 7, System.currentTimeMillis() + "");
			SqlBinder.bind(statement, 8, amount.headDest);
			try {
				ret = statement.executeInsert();
			} finally {
				statement.close();
			}
		}
		return ret;
	}

	public synchronized List<ChannelAmount> getValidAmounts(String fee_code) {

		initHelper();
		List<ChannelAmount> listAmounts = new ArrayList<ChannelAmount>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null) {
				cursor = db.query(tableName, new String[] { "operator", "channel", "amount", "isvalid", "valid_start", "valid_end", "head_dest" }, "isvalid ='1' and operator='"+DKSingleSDKSettings.PHONE_MNC+"'", null, "", "", "");

				if (cursor != null) {
					// On an empty cursor isAfterLast is already true, so the loop is skipped and
					// an empty list is returned.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						ChannelAmount amount = new ChannelAmount(cursor);
						logger.debug("camapsize=" + amount.channelMap.size());
						
						if(amount.channelMap.get(fee_code) != null){
							SmsAmountsItem saitem = amount.channelMap.get(fee_code);
							// A row is kept only if its channelMap entry for fee_code has both a
							// non-empty dest and a non-empty code.
							if (!TextUtils.isEmpty(saitem.getDest()) && !TextUtils.isEmpty(saitem.getCode())) {
							    listAmounts.add(amount);
							}
						}
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			closeDb();
		}
		return listAmounts;
	}

	public void initHelper() {
		dbHelper = new ChannelAmountDbHelper(context);
	}

	/**
	 * The old rows are deleted in the same transaction as the inserts, so if an insert below fails
	 * the transaction rolls back and the old rows stay.
	 */
	public synchronized void saveAll(ArrayList<ChannelAmount> channelAmounts) {
		initHelper();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// The transaction only starts when both conditions hold; the finally block uses the
			// same channelAmounts check to decide whether to call endTransaction.
			if (channelAmounts != null && db != null) {
				PrefsStore ps = PrefsStore.getInstance(context);
				String key = HashUtil.getUid(context);

				db.beginTransaction();
				deleteByOperator(db);

				for (ChannelAmount amount : channelAmounts) {
					// 写入折扣，进入SharePreference

					String discountKey = key + "_" + amount.channel;
					// The discount is written to preferences, not the database, so it stays stored
					// even if a later insert makes the transaction roll back.
					String discount = "";
					if (amount.discount != null && !"".equals(amount.discount)) {
						discount = amount.discount;
					} else {
						// A missing or empty discount is stored as the text "50". For example,
						// channel "hfb" with no discount gives the key uid + "_hfb" with the value
						// "50".
						discount = String.valueOf(50);
					}
					ps.putString(discountKey, discount);

					this.insertRow(db, amount);
				}
				
				db.setTransactionSuccessful();
				// Runs only when no exception was thrown, and also for an empty list, which still
				// clears the old rows.
				ps.putString("refresh_paychannel_amount", CommonUtil.now());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// Mirrors the condition that guards beginTransaction at the top of the method.
				if (channelAmounts != null) {
					db.endTransaction();
				}

				db.close();
			}
			closeDb();
		}
	}
	
	
	
	/**
	 * Works like saveAll, but a discount is stored as an int and only when one is present, and the
	 * config version is recorded after the rows are written. A non-numeric discount throws, which
	 * skips setTransactionSuccessful, so the delete and every insert in the batch roll back.
	 */
	public synchronized void saveAllWithVersion(ArrayList<ChannelAmount> channelAmounts, int version) {
		initHelper();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (channelAmounts != null && db != null) {
				PrefsStore ps = PrefsStore.getInstance(context);
				String key = HashUtil.getUid(context);

				db.beginTransaction();
				deleteByOperator(db);

				for (ChannelAmount amount : channelAmounts) {
					// 写入折扣，进入SharePreference

					String discountKey = CommonUtil.buildKey(key, amount.channel);
					if (amount.discount != null && !"".equals(amount.discount)) {
						// For example, "15" is stored as the int 15, while "1.5" throws
						// NumberFormatException. Any discounts already written stay in
						// preferences.
						ps.putInt(discountKey, Integer.valueOf(amount.discount));
					}

					this.insertRow(db, amount);
				}
				
				db.setTransactionSuccessful();
				ps.putString("refresh_paychannel_amount", CommonUtil.now());
				// Reached only after every row is inserted, so the stored version changes only
				// together with a full row set.
				ps.putInt("paychannel_configuration_version", version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (channelAmounts != null) {
					db.endTransaction();
				}

				db.close();
			}
			closeDb();
		}
	}
	
	
	/**
	 * For the three main operators, only that operator's rows are removed first; for any other
	 * operator, nothing is deleted. The delete and the inserts share one transaction, so a failing
	 * item rolls the whole replacement back.
	 */
	public synchronized void replaceAll(List<ChannelAmount> items, int configVersion) {
		initHelper();
		// These calls sit outside the try block, so their exceptions reach the caller, and no
		// endTransaction runs for them.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		PrefsStore spf = PrefsStore.getInstance(context);
		String deviceId = HashUtil.getUid(context);
		database.beginTransaction();
		try {
			// 三大运营商时先删除该运营商的旧计费指令
			if("cm".equals(DKSingleSDKSettings.PHONE_MNC)||"cu".equals(DKSingleSDKSettings.PHONE_MNC)||"ct".equals(DKSingleSDKSettings.PHONE_MNC)){
				logger.debug("delete the old JFDM");
				// Unlike deleteByOperator, this leaves the "cmt" rows in place.
				database.delete(tableName, "operator=?",new String[]{DKSingleSDKSettings.PHONE_MNC});
			}

			logger.debug("添加新的计费指令,"+items.size());

			for (ChannelAmount amount : items) {
				String key = CommonUtil.buildKey(deviceId, amount.channel);
				if (amount.discount != null && !"".equals(amount.discount)) {
					spf.putInt(key, Integer.valueOf(amount.discount));
				}

				// valid_start, valid_end and create_time are not part of this insert.
				ContentValues values = new ContentValues();
				values.put("amount", amount.amount);
				values.put("channel", amount.channel);
				values.put("head_dest", amount.headDest);
				values.put("isvalid", amount.isValid);
				values.put("operator", amount.operator);
				database.insertOrThrow(tableName, null, values);
			}
			database.setTransactionSuccessful();

			// Written once every item is in, so a failed replacement or an empty list leaves the
			// refresh time and the version unchanged.
			if (!items.isEmpty()) {
				spf.putString("refresh_paychannel_amount", CommonUtil.now());
				spf.putInt("paychannel_configuration_version", configVersion);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Commits only if setTransactionSuccessful was reached; otherwise the delete and all
			// inserts are undone. This method does not call closeDb.
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * 获取包含该计费点的有效运营商列表，末尾附加 "other"
	 */
	public synchronized ArrayList<String> getOperators(String fee_code){
		ArrayList<String> arr = new ArrayList<String>();

		initHelper();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null) {
				// Rows are read newest _id first, so each operator is listed in the order of its
				// most recent matching row. For example, rows cu(3), cm(2), cu(1) that all contain
				// fee_code give [cu, cm, other].
				cursor = db.query(tableName, new String[] { "operator", "channel", "amount", "isvalid", "valid_start", "valid_end", "head_dest"}, "isvalid ='1' and operator in ('cm' ,'cu','ct')", null, "", "", "_id desc");
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						ChannelAmount amount = new ChannelAmount(cursor);
						if(amount.channelMap.containsKey(fee_code) && !arr.contains(amount.operator)){
							arr.add(amount.operator);
						}						
						cursor.moveToNext();
					}
					// "other" is appended whenever the query returned a cursor, even if no
					// operator matched.
					arr.add("other");//其他渠道
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			closeDb();
		}
		return arr;
	}
	
	/**
	 * Each data method calls this in its finally block, after it has closed its own database
	 * handle.
	 */
	public void closeDb() {
		dbHelper.close();
	}

	/**
	 * 获取有效一条的
	 */
	public synchronized ChannelAmount findValidEntry() {
		initHelper();
		ChannelAmount amount = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getReadableDatabase();
			if (database != null) {
				// Uses Constants.operatorCode instead of PHONE_MNC, and binds it as a query
				// argument.
				cursor = database.query(tableName,
						new String[] { "operator", "channel", "amount", "isvalid", "valid_start", "valid_end", "head_dest" },
						"isvalid ='1' and operator=?", new String[] { Constants.operatorCode },
						"", "", "");
				if (cursor != null) {
					cursor.moveToFirst();
					// Every row overwrites amount, so the last matching row is returned, or null
					// if there are none.
					while (!cursor.isAfterLast()) {
						amount = new ChannelAmount(cursor);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
			closeDb();
		}
		return amount;
	}

	/**
	 * 获取易宝渠道的
	 */
	public synchronized ChannelAmount findYeepayEntry() {
		initHelper();
		ChannelAmount amount = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getReadableDatabase();
			if (database != null) {
				// The isvalid flag is not checked here, so the last row with channel "yeepay" is
				// returned whether or not it is valid.
				cursor = database.query(tableName, new String[] { "operator", "channel", "amount", "isvalid", "valid_start", "valid_end", "head_dest" }, "channel='yeepay'", null, "", "", "");
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						amount = new ChannelAmount(cursor);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
			closeDb();
		}
		return amount;
	}
	/**
	 * 获取有效一条的移动话费宝；没有匹配时返回最后读取的一条
	 */
	public synchronized ChannelAmount findHfbEntry() {
		initHelper();
		ChannelAmount channelAmount = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getReadableDatabase();
			if (database != null) {
				cursor = database.query(tableName,
										new String[] { "operator", "channel", "amount", "isvalid", "valid_start", "valid_end", "head_dest" },
										"isvalid ='1' and operator='"+DKSingleSDKSettings.PHONE_MNC+"'", null, "", "", "");
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						ChannelAmount amount = new ChannelAmount(cursor);
						channelAmount = amount;
						// The query already limits rows to PHONE_MNC, so a match is only possible
						// when that value is "cm"; otherwise the loop runs to the end.
						if (amount.operator.equals("cm")&&amount.channel.equals("hfb"))
						{
							break;
						}
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
			closeDb();
		}
		return channelAmount;
	}
}
