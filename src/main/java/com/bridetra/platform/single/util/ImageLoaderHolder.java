package com.bridetra.platform.single.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Gives the SDK's lists the universal-image-loader instance, set up on first use.
 */
public class ImageLoaderHolder {

    private static ImageLoaderHolder instance;

    private ImageLoaderHolder() {
    }

    public static synchronized ImageLoaderHolder getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHolder();
        }
        return instance;
    }

    /**
     * The loader, initialised once with the default configuration on the application context
     * the SDK was started with; null before.
     */
    public synchronized ImageLoader getImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        // Initialised only once; the loader is process-wide and shared with any other user of the
        // library.
        if (!loader.isInited()) {
            // Without a context nothing is initialised, and a later call tries again.
            if (CommonUtil.appContext() == null) {
                return null;
            }
            loader.init(ImageLoaderConfiguration.createDefault(CommonUtil.appContext()));
        }
        return loader;
    }
}
