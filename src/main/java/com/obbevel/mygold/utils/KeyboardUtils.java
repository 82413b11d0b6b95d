/*
 * Hides the soft keyboard using the view's window token, and returns early when the view or the
 * input method service is null.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */

public class KeyboardUtils {

    public static void hideKeyboard(View view) {
        if (view == null)
            return;
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
