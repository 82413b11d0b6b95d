/*
 * An episode picker that is filled by setData before it is shown and that saves its title, current
 * episode and episode list in the instance state. It shows the episodes in a five-column grid,
 * with the current one in red. The listener is not saved, so a picker restored without a new
 * listener closes itself in onStart. A click closes the picker first and then hands the chosen
 * episode number to the listener.
 */
package com.obbevel.mygold.drama;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The episode picker of a drama: its title line and the episodes 1..total, the current one marked; a pick is handed to
 * the listener and closes the picker.
 */
public class DramaListDialog extends DialogFragment {
    public interface OnItemSelectListener {
        void onSelect(int pos);
    }

    /**
     * Not part of the saved state, so it is lost when the dialog is recreated.
     */
    private OnItemSelectListener listener;
    private String title;
    private int current;
    /**
     * Holds episodes 1..total. The adapter is given this very list, so it must be filled before
     * onCreateView.
     */
    private final List<Integer> episodes = new ArrayList<>();
    /**
     * Set only when the state came from a saved Bundle, which means the dialog was recreated.
     */
    private boolean restored;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restored = true;
            title = savedInstanceState.getString("title");
            current = savedInstanceState.getInt("current");
            // Null when the key is missing, which leaves the list empty.
            ArrayList<Integer> saved = savedInstanceState.getIntegerArrayList("episodes");
            episodes.clear();
            if (saved != null) {
                episodes.addAll(saved);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putInt("current", current);
        outState.putIntegerArrayList("episodes", new ArrayList<>(episodes));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A restored picker with no listener could not act on a pick, so it closes instead.
        if (restored && listener == null) {
            dismiss();
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the view is created, because title and current are only read in
     * onCreateView. A total of 3 gives [1, 2, 3], and a total of 0 or less gives an empty grid.
     */
    public void setData(String title, int current, DramaLoader.DramaItem item) {
        this.title = title;
        this.current = current;
        episodes.clear();
        for (int i = 1; i <= item.total; i++) {
            episodes.add(i);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_drama_list, container, false);
        ((TextView) root.findViewById(R.id.drama_list_title)).setText(title);
        RecyclerView list = root.findViewById(R.id.episodes);
        // Five per row: 12 episodes make rows of 5, 5 and 2.
        list.setLayoutManager(new GridLayoutManager(getContext(), 5));
        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.item_drama_episode, episodes) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Integer pos) {
                holder.setText(R.id.episode, "" + pos);
                // pos is unboxed for the comparison, so the episode equal to current is drawn red
                // and all others dark.
                holder.setTextColor(R.id.episode, pos == current ? Color.parseColor("#E53935") : Color.parseColor("#222222"));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // Closes before calling the listener; the listener gets the episode number, not the
            // index: position 0 gives episode 1.
            dismiss();
            if (listener != null) {
                listener.onSelect(episodes.get(position));
            }
        });
        list.setAdapter(adapter);
        return root;
    }
}
