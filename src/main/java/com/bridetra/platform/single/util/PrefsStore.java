package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value settings, kept in one SharedPreferences file of the app.
 */
public class PrefsStore {

    private static final String PREFS_NAME = "dk_single_sdk";
    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store of the context's application.
     */
    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context.getApplicationContext());
    }

    /**
     * 0 when the key is absent. Throws ClassCastException when the value is not an int.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * false when the key is absent.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Stores the value with the put matching its type: Integer, Long, Float, Boolean, or its
     * text for anything else.
     */
    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    /**
     * Records the last payment result handed to the game: its order id, pay channel and whether
     * the game was told of a success.
     */
    public void saveOrderResult(String orderId, String payChannel, boolean notified) {
        prefs.edit()
                .putString("last_order_id", orderId)
                .putString("last_order_channel", payChannel)
                .putBoolean("last_order_notified", notified)
                .commit();
    }
}
