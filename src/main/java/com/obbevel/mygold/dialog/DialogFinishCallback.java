package com.obbevel.mygold.dialog;

/** Called when whatever a view showed after a finished video (a dialog, or nothing) is over. */
public interface DialogFinishCallback {
    void onFinish();
}
