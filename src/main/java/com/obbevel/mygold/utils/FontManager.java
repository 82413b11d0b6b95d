/*
 * Lazily creates one shared instance that loads two typefaces from the same font asset, and gives
 * them out either directly or wrapped in a new FontWrapper on each call. The volatile field and
 * the second null check under the lock mean only one instance is built. The context matters only
 * on the first call, and later calls ignore it.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.obbevel.mygold.Application;

public class FontManager {
    public volatile static FontManager instance = null;

    public Typeface primaryTypeface;//主字体
    public Typeface secondaryTypeface;//副字体

    public FontManager(Context context) {
        if (context == null) {
            // A null context falls back to Application.get() for the asset manager.
            context = Application.get();
        }
        primaryTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/qtt_num_typeface.ttf");
        secondaryTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/qtt_num_typeface.ttf");
    }

    public static FontManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(context);
                }
            }
        }
        return instance;
    }

    public Typeface getSecondaryTypeface() {
        return secondaryTypeface;
    }


    public FontWrapper getSecondaryFontWrapper() {
        return new FontWrapper(secondaryTypeface);
    }


    public Typeface getPrimaryTypeface() {
        return primaryTypeface;
    }

    public FontWrapper getPrimaryFontWrapper() {
        return new FontWrapper(primaryTypeface);
    }

}
