package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Asks before a game download starts; GameDownloader starts it with the game (a BannerItem) in
 * the extra "intent_data_dk_down_load_game_data", the download type in
 * "intent_data_dk_down_load_game_type" and the start flag in "intent_data_dk_down_load_game_flag".
 */
public class DKStartDownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 8");
    }
}
