package com.obbevel.mygold.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.FullScreenPopupView;

/**
 * Base of the app's full-screen popups: each subclass gives its layout and fills it in onCreate.
 */
public class BaseFullScreenPopupView extends FullScreenPopupView {
    public BaseFullScreenPopupView(@NonNull Context context) {
        super(context);
    }
}
