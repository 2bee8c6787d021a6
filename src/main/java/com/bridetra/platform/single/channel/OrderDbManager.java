/*
 * Persists payment orders and daily payment tallies in a local SQLite database through
 * OrderDbHelper, behind one shared instance. Each public data method is synchronized on that
 * instance and calls createDbHelper to build a fresh helper. It then opens the database, does its
 * work, and closes both the database and the helper through closeDatabase, so no connection
 * survives between calls. Writes run inside a transaction that commits only when
 * setTransactionSuccessful is reached. Exceptions are printed and swallowed, so callers see a
 * default result (0, null, an empty list) or no change rather than an error.
 */
package com.bridetra.platform.single.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.single.core.PlatformManager;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.CarrierUtil;
import com.bridetra.platform.single.util.HashUtil;
import com.bridetra.platform.single.util.SqlBinder;

import java.util.ArrayList;
import java.util.Calendar;

public class OrderDbManager {
    /**
     * Static and set only by the first getInstance call; contexts passed later are ignored, and
     * both createDbHelper and updatePayMoneyBySim read this one.
     */
    private static Context context;
    /**
     * Replaced by every createDbHelper call; closeDatabase needs it non-null, so createDbHelper
     * must run before it.
     */
    OrderDbHelper dbHelper;

    /**
     * Used by the dynamically built queries; insertOrderSql spells the same table name on its own,
     * so both must change together.
     */
    private String orderTable = "order_info";

    /**
     * Seven positional placeholders; insertOrderStatement binds them by index, so the column order
     * here fixes the bind order there.
     */
    private static final String insertOrderSql = "INSERT INTO " + "order_info"
            + " ('orderid','desc','channel','itemid','price','order_time','create_time') VALUES(?,?,?,?,?,?,?)";
    private static OrderDbManager instance;

    private OrderDbManager(Context mContext) {
        context = mContext;
    }

    /**
     * Lazy singleton guarded by the class lock, so two threads racing on first use still get one
     * instance.
     */
    public static synchronized OrderDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrderDbManager(context);
        }
        return instance;
    }

    /**
     * Reads the stored total for one date, operator, udid and channel from pay_money_udid_day. The
     * bind order here is date, mnc, udid, channel, matching the placeholders in selectSql. Returns
     * 0.00 when no row matches or any step throws, including a null argument, which rawQuery
     * rejects as a bind value.
     */
    public synchronized double getPayMoney(String date, String mnc,String payChannel,String udid) {
        double payMoney = 0.00;
        SQLiteDatabase db = null;
        Cursor c = null;
        createDbHelper();
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null ) {
                String selectSql = "select pay_money from pay_money_udid_day where date = ? and operator = ? and udid = ? and channel = ?";
                c = db.rawQuery(selectSql, new String[] { date, mnc ,udid,payChannel});
                // Only the first matching row is read.
                if ( c != null && c.moveToNext()) {
                    payMoney = c.getDouble(c.getColumnIndex("pay_money"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if ( c != null ) {
                c.close();
            }
            if ( db != null ) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after db.close so the helper is released even when the query failed.
            closeDatabase();
        }
        return payMoney;
    }


    /**
     * Inserts the ContentValues produced by OrderInfo.toContentValues into order_info. Returns -1
     * when SQLite reports a failed insert. It returns 0 on success and also when an exception is
     * thrown, so 0 alone does not prove the row was written.
     */
    public synchronized int insertOrder(OrderInfo orderInfo) {
        int ret = 0;
        SQLiteDatabase db = null;
        createDbHelper();
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                long rowId = 0;
                ContentValues values = orderInfo.toContentValues();
                rowId = db.insert(orderTable, null, values);
                if (rowId == -1) {
                    ret = -1;
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the helper early on failure; the finally block closes it again.
            closeDatabase();
        } finally {
            if (db != null) {
                try {
                    // endTransaction without setTransactionSuccessful rolls back, so an exception
                    // before setTransactionSuccessful discards the insert.
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            closeDatabase();
        }
        return ret;
    }

    /**
     * Same kind of insert as insertOrder but through the compiled insertOrderSql, with the order
     * time taken at call time rather than from the OrderInfo.
     */
    public synchronized int insertOrderStatement(OrderInfo payInfo) {
        int ret = 0;
        SQLiteDatabase db = null;
        createDbHelper();
        try {
            db = dbHelper.getWritableDatabase();
            if ( db != null ) {
                db.beginTransaction();
                SQLiteStatement stmt = db.compileStatement(insertOrderSql);
                SqlBinder.bind(stmt, 1, payInfo.orderId);
                SqlBinder.bind(stmt, 2,
                        payInfo.extraInfo);
                SqlBinder.bind(stmt, 3, payInfo.payChannel);
                SqlBinder.bind(stmt, 4, payInfo.productId);
                SqlBinder.bind(stmt, 5, payInfo.price);
                // Stores the current time in java.util.Date's default text form rather than as a
                // number, so comparisons on order_time are textual.
                SqlBinder.bind(stmt, 6, Calendar.getInstance().getTime().toString());
                long lRet = stmt.executeInsert();
                if (lRet == -1) {
                    ret = -1;
                }
                // Closed before commit; if a bind or executeInsert throws, this line is skipped
                // and the transaction rolls back in finally.
                stmt.close();
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            closeDatabase();
        }
        return ret;
    }

    /**
     * Looks up the orderid of an order in the alipay channel for the given item whose status is
     * "6". Returns null when none matches or on error; without an ORDER BY, which of several
     * matches comes first is up to SQLite.
     */
    public synchronized String getAlipayOrderId(String itemId) {
        String orderId = null;
        createDbHelper();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                String sql = "select orderid from " + orderTable
                        + " where channel = ? and itemid = ? and status = ?";
                cur = db.rawQuery(sql,
                        new String[]{"alipay", itemId , "6"});
                if (cur != null && cur.moveToNext()) {
                    int index = cur.getColumnIndex("orderid");
                    orderId = cur.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            closeDatabase();
        }
        return orderId;
    }

    /**
     * Not synchronized and called at the start of each data method, so each call works on its own
     * helper instance.
     */
    public void createDbHelper() {
        dbHelper = new OrderDbHelper(context);
    }

    /**
     * Sets the status of every order_info row with the given orderid; an unknown orderid changes
     * nothing and raises no error.
     */
    public synchronized void updateOrderStatus(String orderId, String status) {
        createDbHelper();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                StringBuffer sb = new StringBuffer();
                sb.append("update ");
                sb.append(orderTable);
                sb.append(" set status = ?");
                sb.append(" where orderid = ?");
                db.execSQL(sb.toString(), new Object[]{status, orderId});
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            closeDatabase();
        }
    }

    /**
     * Upserts the per-day total for this device's udid in pay_money_udid_day: with replaceExisting
     * the stored value becomes payMoney, otherwise payMoney is added to it. The select and the
     * write share one transaction, so the read-then-write commits or rolls back as one.
     */
    public synchronized void updatePayMoneyByUdid(String date, String operator,String payChannel,
                                                  String payMoney , boolean replaceExisting) {
        createDbHelper();
        SQLiteDatabase db = null;
        Cursor c = null;
        // Computed before the try, so an exception thrown here reaches the caller instead of being
        // printed.
        String udid = HashUtil.getUdid(PlatformManager.getInstance().getAppContext());
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                String insertSql = "insert into pay_money_udid_day (date, udid, operator, channel, pay_money) values (?, ?, ?, ?, ?)";
               String  selectSql = "select * from pay_money_udid_day where date = ? and udid = ? and operator = ? and channel = ?";
                c = db.rawQuery(selectSql, new String[] { date, udid, operator ,payChannel});
                if (c != null) {
                    // Positions on the first match; only that row's pay_money is read, though the
                    // update below rewrites every row with the same key.
                    c.moveToFirst();
                    if ( c.getCount() > 0) {
                        double money = 0.00;
                        if ( replaceExisting ) {
                            money =  Double.valueOf(payMoney);
                        } else {
                            String oldMoneyStr = c.getString(c.getColumnIndex("pay_money"));
                            double addedMoney = Double.valueOf(payMoney);
                            // The old total is truncated to a whole number before adding: stored
                            // "12.5" plus "3.0" gives 12 + 3.0 = 15.0, saved as "15.0".
                            long oldMoney = Double.valueOf(oldMoneyStr).longValue();
                            money = oldMoney + addedMoney;
                        }
                        String updateSql = "update pay_money_udid_day set pay_money = ? where date = ? and operator = ? and udid = ? and channel = ?";
                        db.execSQL(updateSql, new Object[]{String.valueOf(money), date, operator, udid, payChannel});
                    }
                    else {
                        // A first payment stores the payMoney text as given; it is parsed only
                        // when a later call accumulates onto it or replaces it.
                        db.execSQL(insertSql, new Object[]{date, udid, operator, payChannel, payMoney});
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ( c != null ) {
                c.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            closeDatabase();
        }
    }

    /**
     * Same upsert as updatePayMoneyByUdid, but keyed by the SIM's phone number and the operator
     * from DKSingleSDKSettings.PHONE_MNC instead of the device udid and a caller-given operator.
     */
    public synchronized void updatePayMoneyBySim(String date, String payChannel, String payMoney ,boolean replaceExisting) {
        createDbHelper();
        SQLiteDatabase db = null;
        Cursor c = null;
        // If this returns null, rawQuery rejects the null bind value, the exception is caught and
        // nothing is written.
        String phone = CarrierUtil.getPhoneNumber(context);
        String operator = DKSingleSDKSettings.PHONE_MNC;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                String insertSql = "insert into pay_money_sim_day (date, phone, operator, pay_channel, pay_money) values (?, ?, ?, ?, ?)";
                String selectSql = "select * from pay_money_sim_day where date = ? and phone = ? and operator = ? and pay_channel = ?";
                c = db.rawQuery(selectSql, new String[]{date, phone, operator, payChannel});
                if (c != null) {
                    c.moveToFirst();
                    if (c.getCount() > 0) {
                        double newPayMoney = 0.00;
                        if ( !replaceExisting ) {
                            String oldMoneyStr = c.getString(c.getColumnIndex("pay_money"));
                            double addedMoney = Double.valueOf(payMoney);
                            // Unlike the udid table, the fraction is kept here: "12.5" plus "3.0"
                            // gives "15.5".
                            double oldMoney = Double.valueOf(oldMoneyStr);
                            newPayMoney = oldMoney + addedMoney;
                        }
                        else {
                            newPayMoney = Double.valueOf(payMoney);
                        }
                        String updateSql = "update pay_money_sim_day set pay_money = ? where date = ? and operator = ? and pay_channel = ? and phone = ?";
                        db.execSQL(updateSql, new Object[]{String.valueOf(newPayMoney), date, operator, payChannel, phone});
                    } else {
                        db.execSQL(insertSql, new Object[]{date, phone, operator, payChannel, payMoney});
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            closeDatabase();
        }
    }

    /**
     * Throws NullPointerException if called before any createDbHelper, since dbHelper starts out
     * null.
     */
    public void closeDatabase() {
        dbHelper.close();
    }

    /**
     * Same statement as updateOrderStatus, taking the orderid and status from the record.
     */
    public synchronized  void updateOrderStatusByRecord(OrderInfo orderInfo) {
        SQLiteDatabase db = null;
        createDbHelper();
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                StringBuffer sb = new StringBuffer();
                sb.append("update ");
                sb.append(orderTable);
                sb.append(" set status = ?");
                sb.append(" where orderid = ?");
                db.execSQL(sb.toString(), new Object[]{orderInfo.getStatus(), orderInfo.getOrderId()});
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            closeDatabase();
        }
    }
    /**
     * Counts payments per date, operator, channel and billing item in pay_number_day. A first
     * payment inserts a row with pay_number '1'; later ones read the stored count and write it
     * back plus one, e.g. "4" becomes "5".
     */
    public synchronized void increasePayNumber(String date,String operator,String payChannel,String billingItem) {
        createDbHelper();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                String insertSql = "insert into pay_number_day (date, operator, pay_channel, pay_number, billing_item) values (?, ?, ?, '1', ?)";
                String selectSql = "select * from pay_number_day where date = ? and operator = ? and pay_channel = ? and billing_item = ?";
                c = db.rawQuery(selectSql, new String[]{date, operator, payChannel,billingItem});
                if ( c != null ) {
                    c.moveToFirst();
                    if ( c.getCount() > 0 ) {
                        // A stored count that is not an integer string makes Long.valueOf throw;
                        // the transaction then rolls back and the count stays unchanged.
                        long oldPayNumber = Long.valueOf(c.getString(c.getColumnIndex("pay_number")));
                        long newPayNumber = oldPayNumber + 1;
                        String updateSql = "update pay_number_day set pay_number = ? where date = ? and operator = ? and pay_channel = ? and billing_item = ?";
                        db.execSQL(updateSql, new Object[]{String.valueOf(newPayNumber), date, operator, payChannel, billingItem});
                    }
                    else {
                        db.execSQL(insertSql, new Object[]{date, operator, payChannel, billingItem});
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            closeDatabase();
        }
    }

    /**
     * Returns every order_info row outside status "2" and "3", each built by OrderInfo from the
     * cursor's current row.
     */
    public synchronized ArrayList<OrderInfo> getUnfinishedOrders() {
        ArrayList<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
        SQLiteDatabase db = null;
        Cursor c = null;
        createDbHelper();
        try {
            if(dbHelper == null){
                return orderInfoList;
            }
            db = dbHelper.getReadableDatabase();
            if ( db == null ) {
                return orderInfoList;
            }
            // Orders whose status is '2' or '3' are excluded, and so are rows with a null status,
            // since a null comparison is never true.
            String sql = "select orderid, channel, price, itemid, itemname, status, desc, order_time from order_info where status not in('2','3');";

            c = db.rawQuery(sql, null);
            if ( c != null ) {
                // If building an OrderInfo throws partway, the exception is caught and the orders
                // added so far are still returned.
                while (c.moveToNext()) {
                    orderInfoList.add(new OrderInfo(c));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ( c != null ) {
                c.close();
            }
            if ( db != null) {
                db.close();
            }
            // Runs even after the early returns above, since those sit inside the try.
            closeDatabase();
        }
        return orderInfoList;
    }
}
