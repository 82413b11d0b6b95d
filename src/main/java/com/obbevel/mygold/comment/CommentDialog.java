package com.obbevel.mygold.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obbevel.mygold.service.CommentItem;
import com.obbevel.mygold.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one video (targetId, the video's key, and targetParam, its rid), opened by the "message" page
 * message; the host clears comments when another video's dialog opens. Shows its title.
 */
public class CommentDialog extends DialogFragment {
    public String targetId;
    public String targetParam;
    public List<CommentItem> comments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView title = new TextView(getContext());
        int padding = DensityUtils.dp2px(16);
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(18);
        title.setText("评论");
        return title;
    }
}
