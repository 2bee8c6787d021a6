/*
 * Keeps the SQLite schema of the order database: the order table, the daily online-time table,
 * three daily payment tables and the user table. A fresh install runs onCreate, which builds every
 * table at the version 5 layout, so no upgrade step runs. An existing database goes through
 * onUpgrade, which walks the version numbers one at a time and passes each to upgradeVersion.
 * upgradeVersion calls the single private step for that number. Each step opens its own nested
 * transaction and rethrows SQL errors, so a failing step aborts the whole upgrade and the stored
 * version stays at the old number.
 */
package com.bridetra.platform.single.channel;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 记录订单信息、游戏在线时长、每日支付统计及用户信息
 */
public class OrderDbHelper extends SQLiteOpenHelper {

    public final static String DATABASE_NAME = "dk_order.db";
    private final static int VERSION_1 = 1;
    private final static int VERSION_2 = 2;
    private final static int VERSION_3 = 3;
    private final static int VERSION_4 = 4;
    /**
     * The current schema version; the short constructor asks for it, and the tables built by
     * onCreate already match it.
     */
    private final static int VERSION_5 = 5;

    private final String ORDER_TABLE = "order_info";
    private final String GAME_ONLINE_TABLE = "game_online_info";
    private final String PAY_NUMBER_DAY_TABLE = "pay_number_day";
    private final String PAY_MONEY_SIM_DAY_TABLE = "pay_money_sim_day";
    private final String PAY_MONEY_UDID_DAY_TABLE = "pay_money_udid_day";
    // 创建order_info表
    // _id 主键自动增长整型
    // orderid 订单id
    // channel 渠道
    // price 金额
    // itemid 道具id
    // itemname 道具名称
    // status 订单状态
    // desc 描述，扩展字段
    // order_time 下单时间
    // create_time 创建时间
    // modify_time 最后一次修改时间
    private String CREATE_ORDER_SQL = "CREATE TABLE IF NOT EXISTS " + ORDER_TABLE
            + " ('_id' INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," + "'orderid' VARCHAR(30)  UNIQUE NOT NULL,"
            + "'channel' VARCHAR(10)  ," + "'price' VARCHAR(10)  ,"
            + "'itemid' VARCHAR(50)  NULL,"
            + "'itemname' VARCHAR(255) NULL,"
            + "'status' VARCHAR(20) NOT NULL,"
            + "'desc' TEXT NULL,"
            + "'order_time' VARCHAR(20)  ,"
            + "'create_time' VARCHAR(20)  NULL,"
            + "'modify_time' VARCHAR(20)  NULL"
            + ")";

    // game_online_info 表用来存储游戏在线信息
    // _id 主键自动增长整型
    // date 日期
    // duration 在线时长
    // version 游戏版本
    // upload_status 上传状态
    private String CREATE_GAME_ONLINE_SQL = "CREATE TABLE IF NOT EXISTS "
            + GAME_ONLINE_TABLE
            + " ('_id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + "'date' TEXT NOT NULL, "
            + "'duration' TEXT, "
            + "'version' TEXT,"
            + "'upload_status' TEXT"
            + ")";

    // pay_number_day 表记录每日支付次数
    // _id
    // date
    // operator
    // pay_channel
    // pay_number
    // billing_item
    private String CREATE_PAY_NUMBER_SQL = "CREATE TABLE IF NOT EXISTS "
            + PAY_NUMBER_DAY_TABLE
            + " ('_id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "'date' TEXT NOT NULL,"
            + "'operator' TEXT NOT NULL,"
            + "'pay_channel' TEXT NOT NULL,"
            + "'pay_number' TEXT NOT NULL,"
            + "'billing_item' TEXT NULL"
            + ")";

    /**
     * Run only when the existing pay_number_day table lacks the column; SQLite rejects adding a
     * column that is already there, which is why the caller checks first.
     */
    private String ADD_BILLING_ITEM_SQL = "ALTER TABLE pay_number_day ADD COLUMN billing_item TEXT NULL";

    // pay_money_sim_day 表按手机号记录每日支付金额
    // _id
    // date
    // phone
    // operator
    // pay_channel
    // pay_money
    private String CREATE_PAY_MONEY_SIM_SQL = "CREATE TABLE IF NOT EXISTS "
            + PAY_MONEY_SIM_DAY_TABLE
            + " ('_id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "'date' TEXT NOT NULL,"
            + "'phone' TEXT NOT NULL," + "'operator' TEXT NOT NULL,"
            + "'pay_channel' TEXT NOT NULL," + "'pay_money' TEXT NOT NULL"
            + ")";

    // pay_money_udid_day 表按设备记录每日支付金额
    // _id
    // date
    // udid
    // operator
    // channel
    // pay_money
    private String CREATE_PAY_MONEY_UDID_SQL = "CREATE TABLE IF NOT EXISTS "
            + PAY_MONEY_UDID_DAY_TABLE
            + " ('_id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "'date' TEXT NOT NULL,"
            + "'udid' TEXT NOT NULL,"
            + "'operator' TEXT NOT NULL,"
            + "'channel' TEXT NULL,"
            + "'pay_money' TEXT NOT NULL"
            + ")";

    /**
     * Run only when pay_money_udid_day lacks the channel column, for the same reason as the
     * billing_item ALTER.
     */
    private String ADD_CHANNEL_SQL = "ALTER TABLE pay_money_udid_day ADD COLUMN channel TEXT NULL";

    public final static String USER_TABLE = "dk_user";
    /**
     * Unlike the other tables, _id here is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite
     * may reuse the id of the highest deleted row.
     */
    private final static String CREATE_USER_TABLE_SQL = "create table if not exists " + USER_TABLE + " ("
            + "_id INTEGER PRIMARY KEY," + "userid TEXT," + "username TEXT," + "sessionid TEXT," + "phonenumber TEXT,"
            + "kubi TEXT," + "registtype INTEGER," + "logouttime DOUBLE," + "userstate INTEGER," + "logintype INTEGER,"
            + "d1 TEXT," + "d2 TEXT," + "d3 TEXT," + "loginmarktime DOUBLE," + "nickname TEXT,accounttype INTEGER"
            + ")";

    public OrderDbHelper(Context context) {
        // Opening through this constructor a database stored at a lower version triggers onUpgrade
        // from that version up to 5.
        super(context, DATABASE_NAME, null, VERSION_5);
    }

    public OrderDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Here the caller picks the file and version; steps exist only for versions 1 to 5, so any
        // higher target runs nothing for the extra numbers.
        super(context, name, factory, version);
    }

    /**
     * A failure here is logged and swallowed; the failed inner transaction rolls back the open's
     * own transaction too, so version 5 is not recorded and the next open creates the tables again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(CREATE_ORDER_SQL);
            db.execSQL(CREATE_GAME_ONLINE_SQL);
            db.execSQL(CREATE_PAY_NUMBER_SQL);
            db.execSQL(CREATE_PAY_MONEY_SIM_SQL);
            db.execSQL(CREATE_PAY_MONEY_UDID_SQL);
            // The user table is also created in addBillingItemColumn, whose CREATE IF NOT EXISTS
            // adds it to databases that lack it.
            db.execSQL(CREATE_USER_TABLE_SQL);
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("Error creating tables", ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    private void createTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {

            // The version 1 step rebuilds order_info and game_online_info at the current layout,
            // discarding any rows they held.
            db.execSQL("DROP TABLE IF EXISTS " + GAME_ONLINE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + ORDER_TABLE);
            db.execSQL(CREATE_ORDER_SQL);
            db.execSQL(CREATE_GAME_ONLINE_SQL);

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("Error creating tables", ex.getMessage());
            // Rethrown, unlike in onCreate, so the failure reaches onUpgrade and the open fails
            // instead of recording the new version.
            throw ex;
        } finally {
            db.endTransaction();
        }
    }

    private void recreatePayNumberTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {

            // The version 2 step: rows in pay_number_day are discarded, not migrated.
            db.execSQL("DROP TABLE IF EXISTS " + PAY_NUMBER_DAY_TABLE);
            db.execSQL(CREATE_PAY_NUMBER_SQL);

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("Error upgrade tables", ex.getMessage());
            throw ex;
        } finally {
            db.endTransaction();
        }
    }

    private void recreatePayMoneyTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {

            // The version 3 step rebuilds both the per-phone and the per-device money tables,
            // losing their rows.
            db.execSQL("DROP TABLE IF EXISTS " + PAY_MONEY_SIM_DAY_TABLE);
            db.execSQL(CREATE_PAY_MONEY_SIM_SQL);
            db.execSQL("DROP TABLE IF EXISTS " + PAY_MONEY_UDID_DAY_TABLE);
            db.execSQL(CREATE_PAY_MONEY_UDID_SQL);

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("Error upgrade tables", ex.getMessage());
            throw ex;
        } finally {
            db.endTransaction();
        }
    }

    private void addBillingItemColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // IF NOT EXISTS makes these no-ops where the tables exist, and creates them at the
            // full current layout where they are missing.
            db.execSQL(CREATE_PAY_NUMBER_SQL);
            db.execSQL(CREATE_USER_TABLE_SQL);

            // LIMIT 0 returns no rows but still carries the column names, so getColumnIndex shows
            // whether billing_item exists; -1 means absent. A table just created by the statement
            // above already has it and skips the ALTER.
            Cursor cursor = db.rawQuery("SELECT * FROM pay_number_day LIMIT 0", null);
            if (null != cursor && cursor.getColumnIndex("billing_item") == -1) {
                db.execSQL(ADD_BILLING_ITEM_SQL);
            }
            cursor.close();

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("Error upgrade tables", ex.getMessage());
            throw ex;
        } finally {
            db.endTransaction();
        }
    }

    private void addChannelColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Same zero-row probe: channel is added only when getColumnIndex returns -1.
            Cursor cursor = db.rawQuery("SELECT * FROM pay_money_udid_day LIMIT 0", null);
            if (null != cursor && cursor.getColumnIndex("channel") == -1) {
                db.execSQL(ADD_CHANNEL_SQL);
            }
            cursor.close();

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("Error upgrade tables", ex.getMessage());
            throw ex;
        } finally {
            db.endTransaction();
        }
    }

    private void upgradeVersion(SQLiteDatabase db, int version) {
        // Each case handles exactly one version and there is no fall-through, so onUpgrade must
        // call this once per version in ascending order; numbers with no case do nothing.
        switch (version) {
        case VERSION_1:
            createTables(db);
            break;

        case VERSION_2:
            recreatePayNumberTable(db);
            break;
        case VERSION_3:
            recreatePayMoneyTables(db);
            break;
        case VERSION_4:
            addBillingItemColumn(db);
            break;
        case VERSION_5:
            addChannelColumn(db);
            break;
        }
    }

    /**
     * The loop tests version before incrementing it, so the body sees oldVersion+1 through
     * newVersion. From 2 to 5 it runs steps 3, 4 and 5; from 5 to 3 it starts at 0 and runs steps
     * 1, 2 and 3.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // a downgrade replays every step from version 1
        for (int version = (oldVersion > newVersion) ? 0 : oldVersion; version++ < newVersion;)
            upgradeVersion(db, version);

    }
}
