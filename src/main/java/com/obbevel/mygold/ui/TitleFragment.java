package com.obbevel.mygold.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.mygold.utils.DensityUtils;

/**
 * A tab page that has only its title here: the pages MainActivityV2 creates that have no code of
 * their own in this project.
 */
public class TitleFragment extends BaseFragment {
    public final String title;

    public TitleFragment(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        int padding = DensityUtils.dp2px(16);
        view.setPadding(padding, padding * 3, padding, padding);
        view.setTextSize(20);
        view.setText(title);
        return view;
    }
}
