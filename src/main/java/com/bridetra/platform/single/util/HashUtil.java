package com.bridetra.platform.single.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Hashed identities of this device and SIM, used as local keys and ids. Each is the lower-case
 * hex MD5 of its source, so no raw identifier is stored.
 */
public class HashUtil {

    private static String md5(String text) {
        // Default charset. The sources are ASCII hex and digits, so the bytes are the same under
        // the usual charsets.
        return Md5Util.encode(text.getBytes(), false);
    }

    /**
     * The device: the hash of its ANDROID_ID.
     */
    public static String getUdid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is hashed as "", so the result is never null, and all such devices
        // share one id.
        return md5(androidId == null ? "" : androidId);
    }

    /**
     * The SIM: the hash of its IMSI ("" when the IMSI cannot be read).
     */
    public static String getImsiHash(Context context) {
        String imsi = CarrierUtil.getImsi(context);
        // Without a readable IMSI, every SIM on the device gets the same hash, so the uid becomes
        // per device only.
        return md5(imsi == null ? "" : imsi);
    }

    /**
     * The user of this device with this SIM: the hash of the device and SIM hashes. The daily
     * channel limits are stored under it (ChannelAmountDbHelper).
     */
    public static String getUid(Context context) {
        // The two 32-character hex hashes are concatenated and hashed again.
        return md5(getUdid(context) + getImsiHash(context));
    }
}
