package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The recommend centre: recommended games and game upgrades, whose pages a ViewStackManager
 * stacks in the activity's container.
 */
public class DKRecommendActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 8");
    }
}
