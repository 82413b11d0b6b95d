package com.obbevel.mygold.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Base of the app's centred popups: each subclass gives its layout and fills it in onCreate.
 */
public class BaseCenterPopupView extends CenterPopupView {
    public BaseCenterPopupView(@NonNull Context context) {
        super(context);
    }
}
