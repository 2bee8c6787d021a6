/*
 * Keeps a local table of game cards and the prices each supports, rebuilt from a server card list
 * and queried by price. importCardList wipes the table and inserts one row per card for each price
 * in its price group. queryGameCards returns rows matching a given price or the value all. Each
 * operation builds a fresh ChargeDbHelper through openDatabase and closes it afterwards.
 */
package com.bridetra.platform.single.channel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.single.net.response.CardPayResult;
import com.bridetra.platform.single.util.SqlBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCardManager {
	/**
	 * Replaced by each openDatabase call and null until the first, so closeDatabase must not run
	 * before openDatabase.
	 */
	ChargeDbHelper dbHelper;
	private Context context = null;
	private static GameCardManager instance = null;
	public static final String COLUMN_VERSION_CODE = "versioncode";
	public static final String COLUMN_CARD_NAME = "cardname";
	public static final String BLANK = "";
	/**
	 * Set as a side effect of queryGameCards to the last matching row's version code; 0 means none
	 * has been read yet.
	 */
	public int versionCode = 0;

	private GameCardManager(Context context) {
		this.context = context;
	}

	/**
	 * The context from the first call is kept for the singleton's lifetime; later contexts are
	 * ignored.
	 */
	public static synchronized GameCardManager getInstance(Context context) {
		if (instance == null)
			instance = new GameCardManager(context);

		return instance;
	}

	private void clearGameCards() {
		openDatabase();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(ChargeDbHelper.TABLE_GAMECARD_LIST, "", null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			closeDatabase();
		}
	}

	public synchronized long insertGameCard(SQLiteDatabase db,
			final int versionCode, final String sdkCardId,
			final String sdkCardName, final String sdkPrice) {
		long result = 0;

		// A null db gives 0 without inserting; otherwise the result is the new row id from
		// executeInsert.
		if (db == null) {
			return result;
		}

		SQLiteStatement insertStatement = db
				.compileStatement(ChargeDbHelper.INSERT_GAMECARD_SQL);
		SqlBinder.bindInt(insertStatement, 1, versionCode);
		SqlBinder.bind(insertStatement, 2, sdkCardId);
		SqlBinder.bind(insertStatement, 3, sdkCardName);
		SqlBinder.bind(insertStatement, 4, sdkPrice);
		SqlBinder.bind(insertStatement, 5, String.valueOf(System.currentTimeMillis()));
		result = insertStatement.executeInsert();
		insertStatement.close();

		return result;
	}

	public List<Map<String, String>> queryGameCards(final String sdkPrice) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Map<String, String>> listCards = new ArrayList<Map<String, String>>();
		openDatabase();
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null) {
				StringBuilder conditionBuilder = new StringBuilder();
				// Matches rows priced all or at the given price; for example, a price of 10
				// returns rows priced 10 plus every all row.
				conditionBuilder.append("price").append(" =").append("'all'")
						.append(" or ").append("price").append(" =?");

				cursor = db.query(ChargeDbHelper.TABLE_GAMECARD_LIST,
						new String[] { COLUMN_VERSION_CODE, "", COLUMN_CARD_NAME },
						conditionBuilder.toString(), new String[] { String.valueOf(sdkPrice) }, null, null, null);
				if (cursor != null) {
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
							.moveToNext()) {
						Map<String, String> map = new HashMap<String, String>();
						versionCode = cursor.getInt(cursor
								.getColumnIndex(COLUMN_VERSION_CODE));
						map.put("", cursor.getString(cursor
								.getColumnIndex("")));
						map.put(COLUMN_CARD_NAME, cursor.getString(cursor
								.getColumnIndex(COLUMN_CARD_NAME)));
						listCards.add(map);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}

			closeDatabase();
		}

		return listCards;
	}

	public void openDatabase() {

		// Builds a new helper each time; the database file is created by the first
		// getWritableDatabase or getReadableDatabase call.
		dbHelper = new ChargeDbHelper(context);

	}

	public void importCardList(CardPayResult payment) {
		// clearGameCards opens and closes its own helper, so the import starts from an empty
		// table.
		clearGameCards();
		openDatabase();
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			JSONArray arry = new JSONArray(payment.getCardListJson());
			for (int i = 0; i < arry.length(); i++) {
				JSONObject obj = arry.getJSONObject(i);
				int cardId = obj.getInt(CardPayResult.KEY_CARD_ID);
				String cardName = obj
						.getString(CardPayResult.KEY_CARD_NAME);
				JSONArray supportArry = obj
						.getJSONArray(CardPayResult.KEY_SUPPORT_LIST);
				String precision = supportArry.getJSONObject(0).getString(
						CardPayResult.KEY_PRECISION);

				String priceGroup = supportArry.getJSONObject(0).getString(
						CardPayResult.KEY_PRICE_GROUP);
				// A group such as 10,30,50 yields three rows with the same card id and name, one
				// per price; a group without a comma becomes one row.
				if (priceGroup.contains(",")) {
					String[] prices = priceGroup.split(",");
					for (int j = 0; j < prices.length; j++) {
						insertGameCard(db, payment.getVersionCode(),
								String.valueOf(cardId), cardName, prices[j]);
					}
				} else {
					insertGameCard(db, payment.getVersionCode(), String.valueOf(cardId),
							cardName, priceGroup);
				}
			}
		} catch (JSONException e) {

			// A JSON error stops the loop, but rows already inserted for earlier cards stay,
			// because there is no transaction.
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

	}

	public void closeDatabase() {
		dbHelper.close();
	}

	public int getVersionCode() {
		if (versionCode == 0) {
			// Queries with BLANK as the price, which still matches rows priced all; if no row
			// matches, versionCode stays 0 and the next call queries again.
			queryGameCards(BLANK);
		}
		return versionCode;

	}

}
