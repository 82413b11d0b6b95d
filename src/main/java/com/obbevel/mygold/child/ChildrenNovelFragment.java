package com.obbevel.mygold.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.mygold.ui.BaseFragment;

/** The "children" tab (children's stories). Only created by MainActivityV2; shows its title. */
public class ChildrenNovelFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setText("儿童故事");
        title.setTextSize(20);
        title.setPadding(48, 120, 48, 48);
        return title;
    }
}
