package com.norrovex.pushups.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a
 * font from the assets. A missing asset or field is logged and leaves the default as it was.
 */
public class FontsOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e(Constants.TAG, "Could not set font " + fontAssetName + " as " + staticTypefaceFieldName, e);
        }
    }
}
