/*
 * Loads a font from the app's assets and writes it by reflection over the named static field of
 * Typeface, so later uses of that default font get the asset font.
 */
package com.pririvio.app;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts with a font from the assets.
 */
public final class fontsOverides {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // The target is null because the field is static; any failure, such as an unknown
            // field name or a missing asset, is only printed.
            staticField.set(null, regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
