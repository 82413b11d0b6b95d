/*
 * Forwards debug messages to Android's Log, under a fixed default tag unless the caller passes
 * one.
 */
package com.component.dly.xzzq_ywsdk

import android.util.Log

object MyLogger {

    private var TAG = "MyLogger"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun logStackTrace() {
        // A new Throwable captures the current call stack, which is logged as text.
        Log.d(TAG, Log.getStackTraceString(Throwable()))
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

}
