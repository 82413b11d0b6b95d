/*
 * Single-method callback that signals completion with no result value.
 */
package com.obbevel.mygold.drama;

public interface VoidCallback {
    void onComplete();
}
