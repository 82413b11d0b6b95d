/*
 * A RecyclerView adapter over a list it shares with DramaDetailVideoMainView. It reads the view's
 * currentIndex and recyclerView when binding and releases the view's currentItemView on destroy.
 * Each page receives its episode and the login flag on bind, and stops its timer when recycled.
 */
package com.obbevel.mygold.drama.rongliang;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.mygold.drama.DramaItem;

import java.util.Collection;
import java.util.List;

/**
 * The episode pages of DramaDetailVideoMainView, one full-screen DramaVideoItemView each, over the
 * view's own list. The page bound at the view's current index is handed to the view to play once
 * it is laid out.
 */
public class DramaVideoAdapter extends RecyclerView.Adapter<DramaVideoAdapter.Holder> {
    public final Context context;
    public final DramaDetailVideoMainView mainView;
    public final List<DramaItem> data;
    /**
     * Passed to every page on bind, so a guest's unlock tap asks for a login instead of unlocking.
     */
    public boolean needLogin;

    public DramaVideoAdapter(Context context, DramaDetailVideoMainView mainView, List<DramaItem> data, boolean needLogin) {
        this.context = context;
        this.mainView = mainView;
        this.data = data;
        this.needLogin = needLogin;
    }

    public List<DramaItem> getData() {
        return data;
    }

    /**
     * Inserts into the shared list and notifies only that range, so later positions shift by
     * items.size(); for example, inserting 5 items at 0 moves the episode at 3 to 8.
     */
    public void addData(int position, Collection<? extends DramaItem> items) {
        data.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    /**
     * Each page keeps its own copy of the flag, so every bound page is rebound to pick up the new
     * value.
     */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
        notifyDataSetChanged();
    }

    /**
     * Only the page the view holds as current is released here; other pages are released as they
     * are recycled.
     */
    public void destroy() {
        if (mainView.currentItemView != null) {
            mainView.currentItemView.release();
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DramaVideoItemView view = new DramaVideoItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final DramaItem item = data.get(position);
        holder.view.setVideoInfo(item, needLogin);
        // Only the page at currentIndex starts playing. Posting defers playItem until after this
        // bind pass.
        if (position == mainView.currentIndex) {
            mainView.recyclerView.post(() -> mainView.playItem(item));
        }
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        // Stops the recycled page's timer and resets it, so a later bind to another episode starts
        // from zero.
        holder.view.release();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final DramaVideoItemView view;

        public Holder(@NonNull DramaVideoItemView view) {
            super(view);
            this.view = view;
        }
    }
}
