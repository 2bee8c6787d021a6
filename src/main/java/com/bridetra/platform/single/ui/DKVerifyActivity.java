package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The real-name verification screen, started on its own (NEW_TASK) when the server asks for
 * real-name checking.
 */
public class DKVerifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 5");
    }
}
