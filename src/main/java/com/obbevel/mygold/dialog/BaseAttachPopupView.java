package com.obbevel.mygold.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;

/**
 * Base of the app's popups shown next to an anchor view: each subclass gives its layout and fills
 * it in onCreate.
 */
public class BaseAttachPopupView extends AttachPopupView {
    public BaseAttachPopupView(@NonNull Context context) {
        super(context);
    }
}
