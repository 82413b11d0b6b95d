/*
 * Single-method callback that receives a float progress value.
 */
package com.obbevel.mygold.drama;

public interface ProgressCallback {
    void onProgress(float progress);
}
