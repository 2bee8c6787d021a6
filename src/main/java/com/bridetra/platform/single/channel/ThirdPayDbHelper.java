/*
 * Creates the third-party payment support database and, when it is first created, fills it from a
 * packaged resource. onCreate builds the thirdpay_support table and then calls
 * insertDefaultValues. insertDefaultValues reads the raw resource, decrypts it, parses it as JSON
 * and writes one row for each known channel name it finds. The schema has only version 1, and
 * onUpgrade does nothing.
 */
package com.bridetra.platform.single.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridetra.platform.single.crypto.AesCipher;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceUtil;

import java.io.InputStream;

import org.json.JSONObject;

public class ThirdPayDbHelper extends SQLiteOpenHelper {

    public static final String THIRDPAY_DB_NAME = "dk_thirdpay.db";

    public static final String TABLE_NAME = "thirdpay_support";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CHANNEL_NAME = "channelname";
    public static final String COLUMN_IS_SUPPORT = "issupport";
    public static final String COLUMN_YEEPAY_LIST = "yeepaylist";
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_VERSION_CODE = "versioncode";
    public static final String COLUMN_DISCOUNT = "discount";

    public ThirdPayDbHelper(Context context) {
        super(context, THIRDPAY_DB_NAME, null, 1);
        // Kept for insertDefaultValues, which needs it to open the raw resource.
        this.context = context;
    }

    public static final String INSERT_SQL = "insert into " + TABLE_NAME + " ('versioncode','yeepaylist',"
            + "'channelname','issupport','time_stamp','discount') values (?,?,?,?,?,?);";

    private Logger log = Logger.getLogger(this.getClass().getName());

    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ('_id' INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL," + "'versioncode' TEXT  NOT NULL,"
            + "'yeepaylist' TEXT  NULL," + "'channelname' VARCHAR(15)  NULL," + "'issupport' VARCHAR(1)  NOT NULL,"
            + "'time_stamp' VARCHAR(15)  NULL," + "'discount' VARCHAR(10)  NULL" + ");";

    private Context context = null;

    @Override
    public void onCreate(SQLiteDatabase db) {

        log.debug("三方支付列表数据库创建");

        db.execSQL(CREATE_TABLE_SQL);

        // Runs inside the transaction SQLiteOpenHelper opens for onCreate, so the seeded rows
        // commit together with the table.
        insertDefaultValues(db);
    }

    // 从加密的raw资源读取默认的三方支付支持列表并写入数据库
    private void insertDefaultValues(SQLiteDatabase db) {
        // Any exception is printed and swallowed. If it arises while reading, decrypting or
        // parsing, the table stays empty while onCreate still succeeds, so seeding is not retried
        // on later opens. If it arises inside the inner transaction, that transaction ends
        // unsuccessfully, which rolls back the enclosing onCreate transaction as well.
        try {
            InputStream in = context.getResources().openRawResource(ResourceUtil.getRawId(context, "json_thirdsupport"));
            byte[] by = new byte[1024];
            int len = -1;
            StringBuffer buffer = new StringBuffer();
            while ((len = in.read(by)) > 0) {
                buffer.append(new String(by, 0, len));
            }
            in.close();

            AesCipher aes = AesCipher.getInstance();
            aes.useDefaultKey();
            String jsStr = aes.decrypt(buffer.toString());

            // Keeps only the text from the first '{' to the last '}', dropping anything before or
            // after the JSON object.
            jsStr = jsStr.substring(jsStr.indexOf("{"), jsStr.lastIndexOf("}") + 1);
            JSONObject o = new JSONObject(jsStr);
            db.beginTransaction();
            try {

            int size = 0;
            // _id counts from 1 in CHANNELS order over the names present in the JSON: if CHANNELS
            // lists a, b, c and the JSON has keys a and c, they get _id 1 and 2. Names absent from
            // the JSON get no row.
            for (String str : ThirdPayChannels.CHANNELS) {
                ContentValues values = new ContentValues();
                if (o.has(str)) {
                    size++;
                    values.put(COLUMN_ID, size);
                    values.put(COLUMN_CHANNEL_NAME, str);
                    values.put(COLUMN_IS_SUPPORT, o.getString(str));
                    // Fixed values for every seeded row; the time stamp is the insert time in
                    // milliseconds, stored as text.
                    values.put(COLUMN_VERSION_CODE, "0");
                    values.put(COLUMN_DISCOUNT, "1.00");
                    values.put(COLUMN_TIME_STAMP, System.currentTimeMillis() + "");
                    // Only the yeepay row gets the JSON "yeepaylist" value; every other row stores
                    // NULL there.
                    if ("yeepay".equals(str) && o.has("yeepaylist")) {
                        values.put(COLUMN_YEEPAY_LIST, o.getString("yeepaylist"));
                    } else {
                        values.put(COLUMN_YEEPAY_LIST, (String) null);
                    }

                    log.debug("robin,插入数据库默认值");
                    db.insert(TABLE_NAME, "", values);
                }

            }

            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The constructor always asks for version 1, and a database at version 0 goes through onCreate
     * instead, so there is no step to run here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
