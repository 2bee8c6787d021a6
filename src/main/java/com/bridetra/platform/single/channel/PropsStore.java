/*
 * Reads and writes the billing points stored in the props database through a process-wide
 * singleton. Each public call builds a fresh PropsDbHelper, opens the database, and closes both
 * the database and the helper in its finally block, so no connection outlives a call. Both calls
 * are synchronized on the one instance, so a query never overlaps a save. saveProps replaces the
 * whole table, and queryProps looks up one row by props id, price and operator.
 */
package com.bridetra.platform.single.channel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.single.item.BillingPoint;
import com.bridetra.platform.single.util.SqlBinder;

import java.util.List;

public class PropsStore {

    /**
     * Created on the first getInstance call; the context given then is the one used by every later
     * call, whatever context they pass.
     */
    private static PropsStore instance;
    private Context context = null;
    /**
     * Replaced by createHelper at the start of each public call; close() acts on whichever helper
     * was made last.
     */
    private PropsDbHelper dbHelper;
    
    private String TABLE_NAME = "game_props";
    
    private final static String INSERT_PROPS_SQL = "insert into game_props "
            + "('propsid','price','operator','channel','code', 'dest') values (?, ?, ?, ?, ?, ?);";
    
    private PropsStore (Context context) {
        this.context = context;
    }
    
    public synchronized static PropsStore getInstance(Context context) {
        if(null == instance) {
            instance = new PropsStore(context);
        }
        return instance;
    }
    
    /**
     * Returns the first matching row as a BillingPoint, or null when nothing matches or any
     * exception occurs. Props id, price and operator are copied from the arguments; only channel,
     * code and dest are read from the row.
     */
    public synchronized BillingPoint queryProps(String propsId, String price, String operator) {

        createHelper();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        BillingPoint props = null;
        try {
            db = dbHelper.getReadableDatabase();
            if(null != db) {
                cursor = db.rawQuery("select propsid, price, channel, code, dest from game_props where propsid = ? and price = ? and operator = ?",
                        new String[] { propsId, price, operator });
                if(null != cursor) {
                    while(cursor.moveToNext()) {
                        
                        props = new BillingPoint();

                        props.setPropsId(propsId);
                        props.setPrice(price);
                        props.setOperator(operator);
                        props.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
                        props.setCode(cursor.getString(cursor.getColumnIndex("code")));
                        props.setDest(cursor.getString(cursor.getColumnIndex("dest")));
                        
                        // Stops after the first row, so any further matching rows are ignored.
                        break;
                    }
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
            if(null != db) {
                db.close();
            }
            this.close();
        }

        return props;
    }

    public void createHelper() {
        dbHelper = new PropsDbHelper(context);

    }

    /**
     * Deletes every row and inserts the given list in one transaction; if any insert throws, the
     * transaction ends without success and the previous rows stay. A null list changes nothing.
     */
    public synchronized void saveProps(List<BillingPoint> props) {

        createHelper();

        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            
            if(null != props && null != db) {

                db.beginTransaction();
                
                // An empty where clause makes delete remove all rows.
                db.delete(TABLE_NAME, "", null);
                
                for(BillingPoint point : props) {
                    insertProps(db, point);
                }
                
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != db) {
                // endTransaction must pair with beginTransaction, which runs only when props is
                // non-null.
                if(null != props) {
                    db.endTransaction();
                }
            
                db.close();
            }
            
            this.close();
        }
    }
    
  
    /**
     * Compiles the insert for each row and binds the six values in the column order of
     * INSERT_PROPS_SQL; returns the new row id, or 0 when db is null.
     */
    private synchronized long insertProps(SQLiteDatabase db, BillingPoint props) {
        
        long id = 0;
        
        if(null != db) {
            SQLiteStatement statement = db.compileStatement(INSERT_PROPS_SQL);
            SqlBinder.bind(statement, 1, props.getPropsId());
            SqlBinder.bind(statement, 2, props.getPrice());
            SqlBinder.bind(statement, 3, props.getOperator());
            SqlBinder.bind(statement, 4, props.getChannel());
            SqlBinder.bind(statement, 5, props.getCode());
            SqlBinder.bind(statement, 6, props.getDest());
       
            id = statement.executeInsert();
            statement.close();
        }
        
        return id;
    }
    
    public void close() {
        dbHelper.close();
    }
}
