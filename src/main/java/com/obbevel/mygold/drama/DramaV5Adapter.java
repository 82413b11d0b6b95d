/*
 * Builds a multi-type drama feed list in which each DramaItem is shown as a section title, a
 * nested list of dramas, or a single drama card, and convert binds the matching layout.
 * Nested-list rows ask the DramaListLoader given to the constructor for their items and fill an
 * inner DramaSingeTypeAdapter. They then pick a background cover, which loads at once or, if the
 * image has no size yet, through a LayoutChangeListener after layout. Image loads go through Glide
 * at fixed override sizes, and each failed load is reported with the item's id, title and cover
 * URL. Taps on inner items go to the listener set through setListener.
 */
package com.obbevel.mygold.drama;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.utils.ItemDecoration.SpacesItemDecoration;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.ViewUtils;
import com.obbevel.mygold.view.imageview.view.LoadImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import span.SpanBuilder;

import transform.CornerTransform;

public class DramaV5Adapter extends BaseDelegateMultiAdapter<DramaItem, BaseViewHolder> implements LoadMoreModule {
    public String tag;

    /**
     * Supplies the items for nested-list rows; convert calls it on each bind of such a row and
     * continues in its callback.
     */
    public DramaListLoader taskRunner;

    public DramaV5Adapter(DramaListLoader taskRunner) {
        this.taskRunner = taskRunner;
        // The delegate picks the view type per position, with the checks run in order, so a
        // non-empty itemType wins even when the item also carries a list: itemType "Hot" plus
        // three children gives type 0.
        setMultiTypeDelegate(new BaseMultiTypeDelegate<DramaItem>() {
            @Override
            public int getItemType(@NonNull List<? extends DramaItem> data, int i) {
                // 0: section title, 1: nested drama list, 2: single drama
                DramaItem dramaItem = data.get(i);
                if (!TextUtils.isEmpty(dramaItem.itemType)) {
                    return 0;
                }

                // An item with neither title text nor children falls through to the single-drama
                // type 2.
                if (dramaItem.list != null && dramaItem.list.size() > 0) {
                    return 1;
                }

                return 2;
            }
        });

        // Maps the three type ids returned by getItemType to their layouts; the ids here must
        // match those returned above.
        getMultiTypeDelegate()
                .addItemType(0, R.layout.item_drama_title_v5)
                .addItemType(1, R.layout.item_drama_list)
                .addItemType(2, R.layout.item_drama_v5);

        // Diff-based list updates compare items through DramaDiffCallback.
        setDiffCallback(new DramaDiffCallback());

        // Registers ll_more so taps on it reach the adapter's child-click listener.
        addChildClickViewIds(R.id.ll_more);
    }

    /**
     * Receives the item and its position inside the nested list when an inner item is tapped; when
     * null, such taps do nothing.
     */
    public DramaItemCallback listener;

    public DramaV5Adapter setListener(DramaItemCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Factory required by LoadMoreModule; gives this adapter a standard load-more module.
     */
    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }


    /**
     * Loads a cover with rounded corners at the given pixel size. If the URL fails, the bundled
     * bg_vip_buy image with the same corners is shown instead and the failure is reported; item
     * must be non-null because its fields are read then.
     */
    public final void loadCoverImage(final ImageView imageView, String coverImgUrl, int width, int height, DramaItem item) {
        Glide.with(getContext())
                .load(coverImgUrl)
                .override(width, height)
                .apply(RequestOptions.bitmapTransform(new CornerTransform(25, 30)))
                .error(Glide.with(getContext())
                        .load(R.mipmap.bg_vip_buy)
                        .apply(RequestOptions.bitmapTransform(new CornerTransform(25, 30))))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the drawable into the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("id", item.id);
                        hashMap.put("title", item.title);
                        hashMap.put("image", item.coverImgUrl);
                        report("imageLoadFailed", "DramaFragmentV5", hashMap);
                        return false;
                    }
                })
                .into(imageView);

    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, DramaItem dramaItem) {
        // The holder's view type was set by getItemType, so it decides which views exist in the
        // inflated layout.
        final int type = baseViewHolder.getItemViewType();

        if (type == 0) {
            baseViewHolder.setText(R.id.tv_title, dramaItem.itemType);
        } else if (type == 2) {

            // Single drama: the foreground cover is loaded at 160x218 dp with no result callback,
            // and the same URL is loaded again as the wider rounded background.
            ImageView imgView = baseViewHolder.getView(R.id.img_cover);
            ImageView imgView_zh = baseViewHolder.getView(R.id.img_bg);
            loadImageWithCallback(imgView, dramaItem.coverImgUrl,
                    DensityUtils.dpToPx(160.0f), DensityUtils.dpToPx(218.0f),
                    dramaItem,
                    null);

            // Background width is the screen width less 24 dp, so a 360 dp wide screen gives 336
            // dp. It is applied only while the view still has width 0, so a holder that has
            // already been laid out keeps its measured width.
            int screenWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(24.0f);
            if (imgView_zh.getWidth() == 0) {
                ViewUtils.setWidth(imgView_zh, screenWidth
                );
            }
            loadCoverImage(imgView_zh, dramaItem.coverImgUrl,
                    screenWidth, DensityUtils.dpToPx(218.0f), dramaItem);


            LoadImageView loadImageView = baseViewHolder.getView(R.id.img_like);
            // history true shows the liked icon, false the unliked one.
            loadImageView.setImage(dramaItem.history ?
                    R.mipmap.icon_like : R.mipmap.icon_unlike);

            baseViewHolder.setText(R.id.tv_title, dramaItem.title);

            // Status text is two lines: statusDesc, then classifyId.
            SpanBuilder spanBuilder = SpanBuilder.create()
                    .append(dramaItem.statusDesc).append("\n").append(dramaItem.classifyId);

            TextView textView = baseViewHolder.getView(R.id.tv_status);
            textView.setText(spanBuilder.build());

            LinearLayout hotLayout = baseViewHolder.getView(R.id.ll_hot);
            // The hot-count row shows only when lookNum has text and is set GONE otherwise, so a
            // recycled holder does not keep an old count.
            if (!TextUtils.isEmpty(dramaItem.lookNum)) {
                hotLayout.setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.tv_hot_num, dramaItem.lookNum);
            } else {
                hotLayout.setVisibility(View.GONE);
            }
            baseViewHolder.setText(R.id.tv_desc_1, dramaItem.introduce);

        } else if (type == 1) {
            baseViewHolder.setText(R.id.tv_title, dramaItem.title);
            ImageView imgView_bg = baseViewHolder.getView(R.id.img_bg);
            RecyclerView recyclerView = baseViewHolder.getView(R.id.rv_drama_list);
            CardView cardView = baseViewHolder.getView(R.id.cd_item_content);
            // The loader gets the item's child list and hands back the list to show; a null or
            // empty result hides the whole card.
            taskRunner.loadDramas(dramaItem.list, (list) -> {
                if (list == null || list.size() == 0) {
                    cardView.setVisibility(View.GONE);
                    return;
                }
                cardView.setVisibility(View.VISIBLE);
                // The inner adapter, its 8 dp spacing decoration and its click forwarding are
                // created only when the RecyclerView has no DramaSingeTypeAdapter yet, so
                // rebinding a recycled holder reuses them instead of adding another decoration
                // each time.
                if (recyclerView.getAdapter() == null || !(recyclerView.getAdapter() instanceof DramaSingeTypeAdapter)) {

                    DramaSingeTypeAdapter dramaSingeTypeAdapter
                            = new DramaSingeTypeAdapter(getContext());
                    recyclerView.setAdapter(dramaSingeTypeAdapter);
                    SpacesItemDecoration decoration = new SpacesItemDecoration(getContext(), 0, 0, 0);
                    decoration.setSpacing(R.color.trans, DensityUtils.dpToPx(8.0f), 0.0f, 0.0f);
                    recyclerView.addItemDecoration(decoration);
                    dramaSingeTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
                        if (this.listener != null) {
                            this.listener.onItemSelected(
                                    (DramaItem) adapter.getItem(position),
                                    position
                            );
                        }
                    });
                }

                DramaSingeTypeAdapter dramaSingeTypeAdapter = (DramaSingeTypeAdapter) recyclerView.getAdapter();
                dramaSingeTypeAdapter.setList(list);
                // Scrolling back to the start stops a reused inner list from keeping the previous
                // row's scroll offset.
                recyclerView.scrollToPosition(0);
                // The background uses the second item when there are at least two and the only
                // item otherwise; three items give list.get(1).
                DramaItem bgItem = list.size() > 1 ? list.get(1) : list.get(0);
                String coverUrl = bgItem.coverImgUrl;

                // A zero width or height means the image has not been laid out yet. The load then
                // waits for the inner list's next layout, where LayoutChangeListener sizes it from
                // the card.
                if (imgView_bg.getHeight() == 0 || imgView_bg.getWidth() == 0) {

                    recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(this,
                            cardView, imgView_bg, coverUrl, bgItem));
                } else {
                    int height = imgView_bg.getHeight();
                    int width = imgView_bg.getWidth();
                    AppLog.info("xxq", "已经有宽高了: width = " + width + " height = " + height);
                    loadCoverImage(imgView_bg, coverUrl, width, height, bgItem);
                }
            });

        }
    }


    /**
     * Sends an event to Reporter tagged with this class name and the current time.
     */
    private void report(String event, String referer, Map<String, String> extraData) {
        Reporter.report(this.getClass().getName(), "", 0L, TimeUtils.getCurrentTime(), event, referer, extraData);
    }

    /**
     * Loads an unrounded cover at the given size and passes true to the optional resultCallback on
     * success or false on failure. On failure the error request loads the same URL again, and the
     * failure is reported as in loadCoverImage.
     */
    public final void loadImageWithCallback(ImageView imageView, String imgUrl, int width, int height, DramaItem item, ResultCallback<Boolean> resultCallback) {
        Glide.with(getContext())
                .load(imgUrl)
                .override(width, height)
                .error(Glide.with(getContext())
                        .load(imgUrl)

                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resultCallback != null) {
                            resultCallback.onResult(true);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("id", item.id);
                        hashMap.put("title", item.title);
                        hashMap.put("image", item.coverImgUrl);
                        report("imageLoadFailed", "DramaFragmentV5", hashMap);
                        if (resultCallback != null) {
                            resultCallback.onResult(false);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }
}
