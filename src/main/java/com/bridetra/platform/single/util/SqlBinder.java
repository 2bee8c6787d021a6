package com.bridetra.platform.single.util;

import android.database.sqlite.SQLiteStatement;

/**
 * Binds values to the parameters of a compiled SQL statement; a null value is bound as NULL.
 */
public class SqlBinder {

    public static void bind(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public static void bindInt(SQLiteStatement statement, int index, int value) {
        statement.bindLong(index, value);
    }
}
