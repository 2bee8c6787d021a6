/*
 * Keeps the schema of the props database, a single game_props table of billing point rows.
 * onCreate builds the table at the version 2 layout. onUpgrade steps through the version numbers
 * and calls upgradeVersion for each, in the same way as the order database helper. The version 1
 * step rebuilds the table empty, and the version 2 step adds the channel and operator columns
 * where they are missing.
 */
package com.bridetra.platform.single.channel;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PropsDbHelper extends SQLiteOpenHelper {

    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;
    private static final String PROPS_TABLE = "game_props";
    private static final String DATABASE_NAME = "dk_props.db";

    private String CREATE_PROPS_SQL = "CREATE TABLE IF NOT EXISTS " + PROPS_TABLE
            + " ('_id' INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL," + "'propsid' TEXT  NOT NULL,"
            + "'price' TEXT NOT NULL," + "'operator' TEXT NOT NULL,"// 运营商
            + "'channel' TEXT NOT NULL," + "'code' TEXT NOT NULL," + "'dest' TEXT NOT NULL"
            + ");";

    /**
     * Existing rows take the DEFAULT value for the new column; unlike in the create statement, the
     * added column allows NULL.
     */
    private String ADD_CHANNEL_SQL = "ALTER TABLE " + PROPS_TABLE + " ADD COLUMN channel TEXT DEFAULT 'mdo_cp'";

    private String ADD_OPERATOR_SQL = "ALTER TABLE " + PROPS_TABLE + " ADD COLUMN operator TEXT DEFAULT 'cm'";

    public PropsDbHelper(Context context) {
        // Version 2 is the current schema; a database at version 1 runs only addMissingColumns.
        super(context, DATABASE_NAME, null, VERSION_2);
    }

    public PropsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(CREATE_PROPS_SQL);
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("Error creating tables", ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    private void addMissingColumns(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Both checks read the column list of this one zero-row cursor, which reflects the
            // table before either ALTER, so each column is added at most once.
            Cursor cursor = db.rawQuery("SELECT * FROM " + PROPS_TABLE + " LIMIT 0", null);
            if (null != cursor) {
                if (cursor.getColumnIndex("channel") == -1) {
                    db.execSQL(ADD_CHANNEL_SQL);
                }
                if (cursor.getColumnIndex("operator") == -1) {
                    db.execSQL(ADD_OPERATOR_SQL);
                }
            }
            cursor.close();

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("Error upgrade tables", ex.getMessage());
            // Rethrown so the upgrade aborts and version 2 is not recorded.
            throw ex;
        } finally {
            db.endTransaction();
        }

    }

    private void createTables(SQLiteDatabase db) {
        db.beginTransaction();

        try {
            // The version 1 step drops the table with its rows before recreating it.
            db.execSQL("DROP TABLE IF EXISTS " + PROPS_TABLE);
            db.execSQL(CREATE_PROPS_SQL);

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("Error creating tables", ex.getMessage());
            throw ex;
        } finally {
            db.endTransaction();
        }
    }

    private void upgradeVersion(SQLiteDatabase db, int version) {
        switch (version) {
        case VERSION_1:
            createTables(db);
            break;
        case VERSION_2:
            addMissingColumns(db);
            break;
        }
    }

    /**
     * From 1 to 2 this runs step 2 only; from a higher stored version down to 2 it starts at 0 and
     * runs steps 1 and 2, which empties the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // a downgrade replays every step from version 1
        for (int version = (oldVersion > newVersion) ? 0 : oldVersion; version++ < newVersion;)
            upgradeVersion(db, version);
    }
}
