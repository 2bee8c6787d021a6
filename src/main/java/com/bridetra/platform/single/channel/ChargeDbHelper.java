/*
 * Owns the dk_charge.db schema: one gamecard_list table of card id, name and price rows, each
 * tagged with a version code and insert time. It also holds the insert statement that
 * GameCardManager binds with five values in the column order listed.
 */
package com.bridetra.platform.single.channel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChargeDbHelper extends SQLiteOpenHelper {

	public static final String TABLE_GAMECARD_LIST = "gamecard_list";
	public static final String DB_NAME = "dk_charge.db";
	public static final String INSERT_GAMECARD_SQL = "insert into "+ ChargeDbHelper.TABLE_GAMECARD_LIST +" ('versioncode','id','cardname','price','time_stamp') values (?,?,?,?,?);";

	private Context context;

	public ChargeDbHelper(Context context) {
		// The schema version is fixed at 1 and onUpgrade does nothing, so column changes apply
		// only to fresh databases.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// 游戏点卡信息表
		StringBuffer createGameCard = new StringBuffer();
		createGameCard.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_GAMECARD_LIST).append(" (");
		createGameCard.append("'_id' INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,");
		createGameCard.append("'versioncode' INTEGER,");// 记录版本号
		createGameCard.append("'id' TEXT  NOT NULL,");
		createGameCard.append("'cardname' TEXT NOT NULL,");
		createGameCard.append("'price' TEXT NOT NULL,");
		createGameCard.append("'time_stamp' TEXT NOT NULL");
		createGameCard.append(");");
		db.execSQL(createGameCard.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
