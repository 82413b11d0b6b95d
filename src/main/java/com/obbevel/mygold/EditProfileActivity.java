package com.obbevel.mygold;

import android.os.Bundle;

/**
 * The profile editor that the profile pages and the "edit_profile" page message open; shows its title.
 */
public class EditProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("编辑资料", null);
    }
}
