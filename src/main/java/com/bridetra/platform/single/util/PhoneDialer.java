package com.bridetra.platform.single.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the phone's dialer.
 */
public class PhoneDialer {

    /** Opens the dialer with the number filled in; the user places the call. */
    public static void dial(Activity activity, String phoneNumber) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }
}
