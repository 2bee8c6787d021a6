package com.bridetra.platform.single.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * A toast that can carry its own view and is cancelled after the given time. Android still ends
 * any toast after its long duration (about 3.5 s), so longer times are cut to that.
 */
public class CustomToast {
    private Toast toast;
    private int duration;

    /**
     * Makes the toast with text; setView replaces the text view with the caller's view.
     */
    public void setup(Context context, String text, int duration) {
        this.toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        this.duration = duration;
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public void show() {
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
