package com.bridetra.platform.single.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridetra.platform.single.item.LogoInfo;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * The logo shown while the SDK starts: the splash logo cached from the last 301 reply, with the
 * skip layout (logo_layout) and the loading text (logo_loading) that AppManager drives.
 */
public class DKLogoView extends RelativeLayout {

    public DKLogoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dk_layout_logo"), this, true);
        LogoInfo info = (LogoInfo) CommonUtil.readObject(CommonUtil.LOGO_FILE, CommonUtil.LOGO_KEY);
        byte[] image = info == null ? null : (byte[]) CommonUtil.readObject(CommonUtil.LOGO_FILE, info.getImageUrl());
        if (image != null) {
            ImageView logo = (ImageView) findViewById(ResourceUtil.getId(context, "logo_image"));
            logo.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    }
}
