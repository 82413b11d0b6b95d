package com.obbevel.mygold.ui;

import android.view.KeyEvent;

/**
 * A page that handles keys itself (a web page going back through its history) before the host does.
 */
public interface PageTitleHost {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
