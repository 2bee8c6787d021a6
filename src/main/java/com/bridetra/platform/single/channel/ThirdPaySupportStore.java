/*
 * Persists per-channel payment support in the local SQLite table thirdpay_support, through a
 * singleton that callers get from getInstance. Every public database method opens a fresh
 * ThirdPayDbHelper, works on one database handle, and closes both in finally, so openHelper must
 * run before closeHelper. saveChannels replaces all rows with one row per map entry.
 * getSupportedChannels and loadYeepayInfo read those rows back, and as side effects fill the
 * discount fields and the static yeepayVersion. Exceptions are printed and swallowed, so a failed
 * read returns whatever was gathered before the failure.
 */
package com.bridetra.platform.single.channel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.single.payment.ChannelAmount;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.SqlBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提供支付渠道支持的存储和读取操作
 */
public class ThirdPaySupportStore {
    private static ThirdPaySupportStore instance = null;
    ThirdPayDbHelper dbHelper = null;
    private Context context = null;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Static, so it is shared by every caller; loadYeepayInfo sets it, saveChannels increments it,
     * and it stays null until a yeepay row is read.
     */
    public static String yeepayVersion = null; // 保存易宝渠道的版本号
    /**
     * Both discounts are filled only by getSupportedChannels, so they stay null until it has run
     * and found a supported alipay or tencentmm row.
     */
    private String alipayDiscount = null; // 支付宝渠道的优惠
    private String tencentDiscount = null; // tencentmm渠道的优惠
    private ThirdPaySupportStore(Context context) {
        this.context = context;
    }

    /**
     * The Context passed on the first call is kept and reused for every later helper.
     */
    public static synchronized ThirdPaySupportStore getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdPaySupportStore(context);
        }
        return instance;
    }

    public String getAlipayDiscount()
    {
        return alipayDiscount;
    }
    
    public String getTencentDiscount()
    {
        return tencentDiscount;
    }
    
	public void openHelper() {
        // A new helper is created on each call; calling closeHelper before any openHelper throws
        // NullPointerException.
        dbHelper = new ThirdPayDbHelper(context);
    }

    public void closeHelper() {
        dbHelper.close();
    }

    /**
     * 获取本地保存的易宝版本号
     */
    public String getYeepayVersion() {
        // Reads the database first so the static field reflects the stored row; with no yeepay row
        // stored the result is "0".
        loadYeepayInfo();
        return yeepayVersion == null ? "0" : yeepayVersion;
    }
    
    /**
     * 删除支付渠道数据, inside the caller's transaction
     */
    private void clearTable(SQLiteDatabase db)
    {
        // An empty where clause deletes every row in the table.
        db.delete("thirdpay_support", "", null);
    }

    /**
     * 获取支付渠道的列表
     */
    public synchronized List<String> getSupportedChannels() {
        SQLiteDatabase db = null;
        Cursor c = null;
        // Starts from all five known channels and removes only names stored with issupport '0', so
        // a channel absent from the table counts as supported.
        List<String> channels = new ArrayList<String>();
        for (String s : ThirdPayChannels.CHANNELS) {
            channels.add(s);
        }

        openHelper();
        try {
            db = dbHelper.getReadableDatabase();
            if (db != null) {
                String selection = "issupport='0'";
                c = db.query("thirdpay_support",
                        new String[]{ "channelname"	},
                        selection,
                        null,
                        "", "" ,"");				
                if(c!=null){
        			 // On an empty cursor, moveToFirst leaves it after the last row, so the loop
        			 // body is skipped.
        			 c.moveToFirst();
			         while(!c.isAfterLast()){
			     		String channelName = c.getString(0);
			     		// 不支持的情况下，将channel从渠道列表中去掉
			            if (channels.contains(channelName)) {
			                channels.remove(channelName);
			            }
			           c.moveToNext();
			       }
			         // Closed here because c is reassigned below; finally only closes the second
			         // cursor.
			         c.close();
        		}
                
                // This second pass reads discounts from supported rows; if one channel has several
                // rows, the last row read wins.
                c = db.query("thirdpay_support",
                        new String[]{ "channelname", "discount"	},
                        "issupport='1'",
                        null,
                        "", "" ,"");
	        	if(c!=null){
	        		c.moveToFirst();
	       	     	while(!c.isAfterLast()){
	       	     		String channelName = c.getString(0);
						// 获取渠道折扣信息
			     		if ("alipay".equals(channelName)) {
			     			alipayDiscount = c.getString(1);
			     			logger.log("mira,从数据库获取alipay_discount："+alipayDiscount);
			     		}
			     		if ("tencentmm".equals(channelName)) {
			     			tencentDiscount = c.getString(1);
			     			logger.log("mira, 从数据库获取tencentmm_discount"+tencentDiscount);
			     		}
			         
			     		c.moveToNext();
	       	     	}
	        	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            closeHelper();
        }
        // Returned even after an exception, holding whatever removals happened before it.
        return channels;
    }
    
    /**
     * 加载易宝渠道的信息和版本号
     */
    public synchronized ChannelAmount loadYeepayInfo() {
        SQLiteDatabase db = null;
        Cursor c = null;
        ChannelAmount amounts = null;
        openHelper();
        try {
            db = dbHelper.getReadableDatabase();
            if (db != null) {
            	c = db.query("thirdpay_support",
                        new String[]{	"yeepaylist", "versioncode"	},
                        "channelname='yeepay'",
                        null,
                        "", "" ,"");
            	if(c!=null){
            		c.moveToFirst();
            	     // If several yeepay rows exist, the version and amounts come from the last
            	     // one; with none, the method returns null and yeepayVersion keeps its
            	     // previous value.
            	     while(!c.isAfterLast()){
        		         	yeepayVersion = c.getString(1);
        	                amounts = new ChannelAmount(c, true);
                           c.moveToNext();
        	       	}
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            closeHelper();
        }
        return amounts;
    }

    /**
     * 插入一条支付渠道记录
     */
    private synchronized long insertChannel(SQLiteDatabase db, String versioncode, String amounts, String channelName,  String issupport, String alipayDiscount, String tencentDiscount) {
        // A return of 0 means nothing was inserted; otherwise executeInsert gives the new row id,
        // or -1 on failure.
        if (db == null) {
            return 0;
        }
        String psql = "insert into thirdpay_support ('versioncode','yeepaylist','channelname','issupport','time_stamp','discount') values (?,?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(psql);
        SqlBinder.bind(statement, 1, versioncode);
        SqlBinder.bind(statement, 2, amounts);
        SqlBinder.bind(statement, 3, channelName);
        SqlBinder.bind(statement, 4, issupport);
        SqlBinder.bind(statement, 5, String.valueOf(System.currentTimeMillis()));
        // 添加优惠标识
        if ("alipay".equals(channelName)) {
        	SqlBinder.bind(statement, 6, alipayDiscount);
        }
        if ("tencentmm".equals(channelName)) {
        	SqlBinder.bind(statement, 6, tencentDiscount);
        }
        try {
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }
    
    /**
     * 保存渠道选择 
     */
    public synchronized void saveChannels(Map<String, Boolean> results, String yeepayAmountStr, String versionCode, 
    		String alipayDiscount, String tencentDiscount) {
    	// Clearing runs in the transaction with the inserts, so a failure below leaves the old
    	// rows in place.
        SQLiteDatabase db = null;
        openHelper();
        try {
            db = dbHelper.getWritableDatabase();
            // A null or empty map skips the transaction and only clears the table, so saving
            // nothing removes every stored channel.
            if (results != null && !results.isEmpty() && db != null) {
            	db.beginTransaction();
            	clearTable(db);
            	
            	// A missing version code is derived from the cached yeepayVersion: for example, a
            	// cached "3" becomes "4", is written back to the static field, and is used for
            	// every row. A non-numeric cached value throws; the catch swallows it and the
            	// transaction rolls back. If nothing is cached, the rows keep the null or empty
            	// code.
            	if (versionCode == null || versionCode.equals("")) {
            		if (yeepayVersion != null)
            		{
            			yeepayVersion = String.valueOf(Integer.parseInt(yeepayVersion) + 1);
	                   versionCode = yeepayVersion;
            		}
                }
            	
                for (String key : results.keySet()) {
                    if ("yeepay".equals(key)) {
                    	// Only the yeepay row carries the amount list; issupport is stored as "1"
                    	// for true and "0" for false.
                    	insertChannel(db, versionCode, yeepayAmountStr, key, results.get(key) ? "1" : "0", alipayDiscount, tencentDiscount);
                    }
                    else
                    	insertChannel(db, versionCode, null,  key, results.get(key) ? "1" : "0", alipayDiscount, tencentDiscount);
                }
                // Without this mark, endTransaction rolls back the clear and all inserts.
                db.setTransactionSuccessful();
            } else if (db != null) {
            	clearTable(db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if(db!=null){
        		// endTransaction runs only under the same non-empty condition that began the
        		// transaction.
        		if(results!=null && !results.isEmpty())
        			db.endTransaction();
        		db.close();
        	}
            closeHelper();
        }
    }

}
