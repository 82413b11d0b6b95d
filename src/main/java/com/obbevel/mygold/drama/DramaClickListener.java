/*
 * Handles view clicks with an empty onClick, so a click does nothing.
 */
package com.obbevel.mygold.drama;

import android.view.View;

public class DramaClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {

    }


}
