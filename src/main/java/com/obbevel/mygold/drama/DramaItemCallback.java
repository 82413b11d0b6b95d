/*
 * Callback that receives a selected drama item and an int position.
 */
package com.obbevel.mygold.drama;

public interface DramaItemCallback {
    void onItemSelected(DramaItem item, int pos);
}
