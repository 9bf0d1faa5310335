/*
 * Exposes the shared Universal Image Loader instance and a blocking bitmap fetch; the loader must
 * be initialised with a configuration first.
 */
package com.norrovex.pushups.helpers;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Class to simplify image loading
 */
public class MyImageLoader {
    public static final ImageLoader imageLoader = ImageLoader.getInstance();

    public static Bitmap loadImageSync(String imagepath) {
        return imageLoader.loadImageSync(imagepath);
    }
}
