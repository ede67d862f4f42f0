package com.dev.flashnotification.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (SERIF, MONOSPACE, SANS_SERIF) with a font from
 * the assets, so that views which ask for that family get the app's font.
 */
public class FontLoader {

    public static void register(Context context, String staticTypefaceFieldName, String assetPath) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            // The platform's default face stays in place.
            Log.e("FontLoader", "Cannot register " + assetPath + " as " + staticTypefaceFieldName, e);
        }
    }
}
