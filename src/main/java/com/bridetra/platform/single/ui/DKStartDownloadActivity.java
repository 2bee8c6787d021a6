package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.item.BannerItem;
import com.bridetra.platform.single.payment.GameDownloader;
import com.bridetra.platform.single.util.ImageLoaderHolder;
import com.bridetra.platform.single.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Asks before a game download starts; GameDownloader starts it with the game (a BannerItem) in
 * the extra "intent_data_dk_down_load_game_data", the download type in
 * "intent_data_dk_down_load_game_type" and the start flag in "intent_data_dk_down_load_game_flag".
 * Yes has GameDownloader begin the download of the game it was given; either answer closes.
 */
public class DKStartDownloadActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "dk_layout_start_download"));
        // The extra must hold a BannerItem; it is used with no null check.
        BannerItem game = (BannerItem) getIntent().getSerializableExtra("intent_data_dk_down_load_game_data");
        // A missing or empty size shows "?". Otherwise the text must be a whole number of bytes,
        // which is formatted for display.
        String size = game.getDownloadSize() == null || game.getDownloadSize().isEmpty() ? "?"
                : Formatter.formatShortFileSize(this, Long.parseLong(game.getDownloadSize()));
        ((TextView) findViewById(ResourceUtil.getId(this, "dk_start_download_msg"))).setText(
                getString(ResourceUtil.getStringId(this, "dk_start_download_msg"), game.getGameName(), size));
        ImageLoader loader = ImageLoaderHolder.getInstance().getImageLoader();
        // The icon is skipped when the image loader is not set up or the game has no icon.
        if (loader != null && game.getIcon() != null) {
            loader.displayImage(game.getIcon(), (ImageView) findViewById(ResourceUtil.getId(this, "dk_start_download_icon")));
        }
        findViewById(ResourceUtil.getId(this, "dk_start_download_ok")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "dk_start_download_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "dk_start_download_ok")) {
            // GameDownloader starts the game it was given before this screen opened; nothing from
            // this activity's extras is passed on.
            GameDownloader.getInstance().beginDownload(this);
        }
        // Both buttons close the screen; only yes starts anything.
        finish();
    }
}
