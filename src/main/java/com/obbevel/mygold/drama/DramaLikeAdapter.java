/*
 * Binds a RecyclerView list of DramaItem rows in five layouts: a single-column list, a two-column
 * grid, a plain card, and two autoplaying video cards. One video card is driven by the DJX SDK
 * drama card widget and the other by a NativeCardVideoView. The constructor's page type and each
 * item's isCard and src fields pick the layout, and convert dispatches to the matching bind
 * method. Every bind loads a cover through loadCover, and both video cards share one mute
 * preference stored in MMKV under "home_drama_card_voice". Playback, clicks and image failures go
 * to Reporter through reportEvent. Type 41 players are released on detach and reloaded on
 * reattach, while type 40 cards keep their loaded element in the card's tag until the holder is
 * rebound.
 */
package com.obbevel.mygold.drama;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXElement;
import com.bytedance.sdk.djx.IDJXWidgetFactory;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaCardListener;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.params.DJXWidgetDramaCardParams;
import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.drama.rongliang.NativeCardVideoView;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.ViewUtils;
import com.obbevel.mygold.view.baseView.ShapeConstraintLayout;
import com.tencent.mmkv.MMKV;

import player.DramaVideoListener;

import shape.ShapeView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are public and set by the constructor or the fluent setters. rewardRate and closeOptions
 * are read only during binding, so changing them affects a row only when it is next bound.
 */
public class DramaLikeAdapter extends BaseDelegateMultiAdapter<DramaItem, BaseViewHolder> implements LoadMoreModule {
    public DramaListLoader host;
    /**
     * These are the wide and narrow horizontal insets for grid cells, 13dp and 4dp. bindTwoItem
     * swaps them between even and odd columns, while cardInsetMid (7dp) is the same for both
     * columns.
     */
    public int cardInsetWide;
    public int cardInsetNarrow;
    public int cardInsetMid;
    public int headerInset;
    public String pageTag;
    /**
     * This is the per-episode amount used to estimate a reward when an item brings none, and the
     * product is shown divided by 10000. A value of zero or less turns the estimate off.
     */
    public int rewardRate;
    /**
     * This raw value of 8 is passed straight to ShapeView.setCornerRadii and is not converted from
     * dp like the insets are.
     */
    public int cornerRadius;
    /**
     * A non-empty list turns on the close views on list and grid rows. Only its size is checked in
     * this class.
     */
    public List<CloseOptionModel> closeOptions;
    public ItemClickListener clickListener;

    public DramaLikeAdapter(DramaListLoader host, int pageType) {
        super();
        setMultiTypeDelegate(new BaseMultiTypeDelegate<DramaItem>() {
            // Page type 1 or 2 forces every row into that layout, even card items. Otherwise a
            // card item with src "tt" gets 40 and one with "api" gets 41. Anything else falls back
            // to 3, including cards with another src.
            @Override
            public int getItemType(@NonNull List<? extends DramaItem> t, int position) {
                DramaItem item = t.get(position);
                if (pageType == 1) {
                    return 1;
                }
                if (pageType == 2) {
                    return 2;
                }
                if(item.isCard){
                    if(TextUtils.equals(item.src, "tt")){
                        return 40;
                    }
                    if(TextUtils.equals(item.src, "api")){
                        return 41;
                    }
                }
                return 3;
            }
        });
        // Each view type the delegate can return must be registered here with its layout, or the
        // adapter cannot inflate that row.
        getMultiTypeDelegate()
                .addItemType(1, R.layout.item_drama_like_one)
                .addItemType(2, R.layout.item_drama_like_two)
                .addItemType(3, R.layout.item_drama_like_3)
                .addItemType(40, R.layout.item_drama_video_card_tt)
                .addItemType(41, R.layout.item_drama_video_card_api);
        this.host = host;
        this.cornerRadius = 8;
        this.cardInsetWide = DensityUtils.dp2px(13.0F);//宽
        this.cardInsetNarrow = DensityUtils.dp2px(4.0F);//窄
        this.cardInsetMid = DensityUtils.dp2px(7.0F);//中间距离间距
        this.headerInset = DensityUtils.dp2px(12.0F);
        // Clicks on these child views go to the adapter's child click listener set by the owner,
        // not to ItemClickListener.
        this.addChildClickViewIds(R.id.tv_item_close_2,R.id.tv_collect);

    }
    /**
     * This method is static so the anonymous listeners and lambdas in this class share one
     * reporting entry point. It simply delegates to sendReport.
     */
    public static void reportEvent(DramaLikeAdapter adapter, String eventType, String category, Map data) {
        adapter.sendReport(eventType, category, data);
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    private void sendReport(String eventType, String category, Map<String, String> data) {
        // Each report carries this class's name as the source, an empty second field and 0 as the
        // third, followed by the current time and the caller's event type, category and data.
        Reporter.report(this.getClass().getName(), "", 0L, TimeUtils.now(), eventType, category, data);
    }
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, DramaItem item) {
        // This position includes header rows, so the bind methods subtract getHeaderLayoutCount
        // wherever they need a data index.
        int position = baseViewHolder.getBindingAdapterPosition();
        int type = baseViewHolder.getItemViewType();
        // Only layouts below 40 have close views. Type 3 always hides them, and types 1 and 2 show
        // them exactly when closeOptions has entries. bindTwoItem may change this again for filler
        // items.
        if(type<40){
            if (closeOptions == null || closeOptions.size() == 0 || type==3) {
                baseViewHolder.setVisible(R.id.tv_item_close, false);
                baseViewHolder.setVisible(R.id.tv_item_close_2, false);
                baseViewHolder.setVisible(R.id.img_close, false);
            } else {
                baseViewHolder.setVisible(R.id.tv_item_close, true);
                baseViewHolder.setVisible(R.id.tv_item_close_2, true);
                baseViewHolder.setVisible(R.id.img_close, true);
            }
        }

        if (type == 1) {
            bindOneItem(baseViewHolder, item, position);
        } else if (type == 2) {
            bindTwoItem(baseViewHolder, item, position);
        } else if (type == 3) {
            bindThreeItem(baseViewHolder, item, position);
        } else if (type == 40) {
            bindCardVideo(baseViewHolder, item, position);
        } else if (type == 41) {
            bindVideoCard(baseViewHolder, item, position);
        }
    }

    /**
     * Binds a type 41 row: it sizes the card and player, wires the replay and voice controls and
     * the player callbacks, then starts playback muted or unmuted according to the stored
     * preference.
     */
    public final void bindVideoCard(BaseViewHolder baseViewHolder,DramaItem item, int position) {
        CardView card = (CardView) baseViewHolder.getView(R.id.card);
        NativeCardVideoView video = baseViewHolder.getView(R.id.video_view);
        {
            // Example: a 1080px wide screen at density 3 gives w = 1080 - 90 = 990 and h =
            // 990*16/9 = 1760 by integer division. The card and cover are then a square 990 by
            // 990, while the video view is 990 by 1760.
            int w = DensityUtils.getScreenWidth(Application.get()) - DensityUtils.dp2px(30.0F);
            int h = w * 16 / 9;
            ViewUtils.setSize(card, w, w);
            ViewUtils.setSize(video, w, h);
            ImageView btnReplay = baseViewHolder.getView(R.id.img_replay);//重播图标
            // The replay button is hidden on every bind so a recycled row does not show the button
            // left over from a finished video. onComplete shows it again.
            btnReplay.setVisibility(View.GONE);
            // Replaying hides the button itself and reports a replay click for this item.
            btnReplay.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                if (video != null) {
                    video.replay();
                }
                if(item != null){
                    reportEvent(DramaLikeAdapter.this, "replay", "click", item.toMap());
                }
            });
            ViewGroup videoInfoGroup = (ViewGroup) baseViewHolder.getView(R.id.cl_video_info); //集数和声音图标
            videoInfoGroup.setOnClickListener(v -> onCoverClick(v));
            TextView tvNumber = (TextView) baseViewHolder.getView(R.id.tv_num); //集数
            tvNumber.setVisibility(View.VISIBLE);
            // This layout always labels the card as episode 1.
            tvNumber.setText(String.format("第%d集", 1));
            ImageView ivVoice = (ImageView)  baseViewHolder.getView(R.id.img_voiced); //声音图标
            // The default of true means sound stays on until the user mutes once. The same key
            // drives type 40 cards, so muting one card type also mutes the other on its next bind.
            boolean isVoiced = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("home_drama_card_voice", true);
            Drawable drawable = ContextCompat.getDrawable(this.getContext(), isVoiced ? R.mipmap.icon_voiced_on_light : R.mipmap.icon_voiced_off_light);
            ivVoice.setImageDrawable(drawable);
            ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preference is read again at click time instead of reusing isVoiced,
                    // because another row may have flipped it since this row was bound.
                    boolean wasVoiced = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("home_drama_card_voice", true);
                    if (wasVoiced) {
                        Drawable drawable = ContextCompat.getDrawable(DramaLikeAdapter.this.getContext(), R.mipmap.icon_voiced_off_light);
                        ivVoice.setImageDrawable(drawable);
                        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("home_drama_card_voice", false);
                        video.setDeviceMuted(true);
                    } else {
                        Drawable drawable = ContextCompat.getDrawable(DramaLikeAdapter.this.getContext(), R.mipmap.icon_voiced_on_light);
                        ivVoice.setImageDrawable(drawable);
                        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("home_drama_card_voice", true);
                        video.setDeviceMuted(false);
                    }
                    if(item != null){
                        Map<String, String> info = item.toMap();
                        // The reported value is the new state, which is the inverse of what was
                        // stored before the click.
                        info.put("voiced", "" + !wasVoiced);
                        reportEvent(DramaLikeAdapter.this, "voiced", "click", info);
                    }
                }
            });

            baseViewHolder.setText(com.obbevel.miaokan.R.id.title, item.title);
            baseViewHolder.setText(R.id.desc, item.col3Desc);
            ImageView cover = (ImageView) baseViewHolder.getView(R.id.cover);
            // The cover is made visible on every bind because onPlay hides it. Without this, a
            // recycled row would start with no cover while the new video loads.
            cover.setVisibility(View.VISIBLE);
            ViewUtils.setSize(cover, w, w);
            loadCover(cover, w, w, item.coverImgUrl, item);//加载封面图

            video.setVideoListener(new DramaVideoListener() {
                @Override
                public void onPlay(DramaItem ditem) {
                    cover.setVisibility(View.GONE);//隐藏封面图
                    btnReplay.setVisibility(View.GONE);
                    if(ditem ==null){
                        return;
                    }
                    DramaLikeAdapter.reportEvent(DramaLikeAdapter.this, "view", "CardDrama", ditem.toMap());
                }

                @Override
                public void onPause(DramaItem ditem) {
                    if(ditem ==null){
                        return;
                    }
                    DramaLikeAdapter.reportEvent(DramaLikeAdapter.this, "pause", "CardDrama", ditem.toMap());
                }

                @Override
                public void onStop(DramaItem item) {

                }

                @Override
                public void onComplete(DramaItem item) {
                    btnReplay.setVisibility(View.VISIBLE);
                    if(item ==null){
                        return;
                    }
                    DramaLikeAdapter.reportEvent(DramaLikeAdapter.this, "complete", "CardDrama", item.toMap());
                }

                @Override
                public void onResume(DramaItem item) {
                    if(item == null){
                        return;
                    }
                    DramaLikeAdapter.reportEvent(DramaLikeAdapter.this, "resume", "CardDrama", item.toMap());
                }
            });
            // Clearing the keyed tag marks this view as freshly loaded, so onViewAttachedToWindow
            // does not load it a second time. onViewDetachedFromWindow sets the tag again after it
            // releases the player.
            video.setTag(R.id.video_view, null);
            // The second argument is the mute flag, so a stored voice-on preference plays with
            // sound.
            video.loadAndPlay(item, !isVoiced);//加载视频&播放视频

        }
    }


    public static void onCoverClick(View it) {

    }


    /**
     * Binds a single-column list row: it adjusts the corner rounding of the content box, then sets
     * the title and intro text, the cover and the reward badge.
     */
    public final void bindOneItem(BaseViewHolder baseViewHolder,DramaItem item, int position) {
        ShapeConstraintLayout contentView = (ShapeConstraintLayout) baseViewHolder.getView(R.id.cl_content);
        ShapeView shapeView = contentView.getHelper();
        // count is the data size without headers, while position includes them. The second branch
        // fires when position equals the data size, which with exactly one header is the last data
        // row.
        int count = getData().size();
        int headerCount = getHeaderLayoutCount();
        int index = position - headerCount;
        if (index == 0) {
        } else if (position == count) {
            shapeView.setCornerRadii(0, 0, cornerRadius, cornerRadius);
        } else {
            shapeView.setCornerRadii(0, 0, 0, 0);
        }
        shapeView.invalidateView();
        String title = item.title;
        TextView tvTitle = baseViewHolder.getView(R.id.tv_item_title);
        TextView tvDesc = baseViewHolder.getView(R.id.tv_item_desc);
        tvTitle.setText(title);
        // The line count is known only after layout, so the check is posted. A title that wraps to
        // two or more lines limits the intro to one line, and a one-line title allows two.
        tvTitle.post(() -> clampDescLines(tvTitle, tvDesc));
        tvDesc.setText(item.introduce);

        baseViewHolder.setText(R.id.tv_item_title, title);
        baseViewHolder.setText(R.id.tv_item_status, item.statusDesc);
        ImageView image = baseViewHolder.getView(R.id.img_item_cover);
        loadCover(image, 0, 0, item.coverImgUrl, item);

        // When the item brings no reward text, one is estimated from episodes times rewardRate and
        // written back into the item. Later binds reuse it, so a later change of rewardRate does
        // not alter it.
        if (TextUtils.isEmpty(item.reward)) {
            if (rewardRate > 0) {
                DecimalFormat decimalFormat = new DecimalFormat();
                // num is shown in units of 10000. Above 100000 it is truncated to a whole number:
                // 80 episodes at rate 2000 give 160000, shown as 16. Above 10000 one decimal is
                // kept: 30 at 500 give 15000, shown as 1.5. Otherwise up to two decimals are kept:
                // 12 at 550 give 6600, shown as 0.66.
                int num = item.totalOfEpisodes * rewardRate;
                String result;
                if (num > 100000) {
                    int value = (int) (num / 10000d);
                    result = value + "";
                } else if (num > 10000) {
                    decimalFormat.setMaximumFractionDigits(1);
                    result = decimalFormat.format(num / 10000d);
                } else {
                    decimalFormat.setMaximumFractionDigits(2);
                    result = decimalFormat.format(num / 10000d);
                }
                item.reward = result;
                item.rewardDesc = "最多";
            }
        }

        // Without a given or estimated reward the badge is hidden. Otherwise the amount is shown
        // in bold, followed by 元 and the reward description.
        if (TextUtils.isEmpty(item.reward)) {
            baseViewHolder.setVisible(R.id.ll_count_box, false);
        } else {
            baseViewHolder.setText(R.id.count, Html.fromHtml("<strong>" + item.reward + "</strong>元"));
            baseViewHolder.setText(R.id.count_desc, item.rewardDesc);
            baseViewHolder.setVisible(R.id.ll_count_box, true);
        }
    }

    /**
     * Binds a type 40 row by asking the DJX SDK factory for a drama card widget and inserting its
     * view into the card when the load succeeds. Until then the row shows only the cover, title
     * and description.
     */
    public final void bindCardVideo(BaseViewHolder baseViewHolder, DramaItem item, int position) {
        CardView card = (CardView) baseViewHolder.getView(R.id.card);
        int w = DensityUtils.getScreenWidth(Application.get()) - DensityUtils.dp2px(30.0F);
        int h = w * 16 / 9;
        // The overlay is hidden on every bind and shown only by the play callback, so a recycled
        // row never shows the previous card's episode number.
        ViewGroup videoInfoGroup = (ViewGroup) baseViewHolder.getView(R.id.cl_video_info); //集数和声音图标
        videoInfoGroup.setVisibility(View.GONE);
        videoInfoGroup.setOnClickListener(v -> onInfoClick(v));
        TextView tvNumber = (TextView) baseViewHolder.getView(R.id.tv_num); //集数
        tvNumber.setText("");
        ImageView ivVoice = (ImageView) baseViewHolder.getView(R.id.img_voiced); //声音图标
        // The sound preference is read once here for the initial icon and for muteDefault.
        // toggleVoice reads it again at click time.
        boolean isVoiced = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("home_drama_card_voice", true);
        Drawable drawable = ContextCompat.getDrawable(this.getContext(), isVoiced ? R.mipmap.icon_voiced_on_light : R.mipmap.icon_voiced_off_light);
        ivVoice.setImageDrawable(drawable);
        ivVoice.setOnClickListener(v -> toggleVoice(item, card, ivVoice, v));
        baseViewHolder.setText(com.obbevel.miaokan.R.id.title, item.title);
        baseViewHolder.setText(R.id.desc, item.col3Desc);
        ImageView cover = (ImageView) baseViewHolder.getView(R.id.cover);
        ViewUtils.setSize(cover, w, w);
        loadCover(cover, w, w, item.coverImgUrl, item);//加载封面图
        ViewUtils.setSize(card, w, w);
        // 复用时先移除并销毁上一次加载的短剧卡片
        if (card.getTag() != null && card.getTag() instanceof IDJXElement) {
            // The widget view is detached from its parent before being destroyed, so the card is
            // empty before a new element is added. The plain tag holds only a successfully loaded
            // element, separate from the keyed load token.
            IDJXElement oldElement = (IDJXElement) card.getTag();
            ViewGroup parent = (ViewGroup) oldElement.getView().getParent();
            if (parent != null) {
                parent.removeView(oldElement.getView());
            }
            oldElement.destroy();
            card.setTag(null);
        }
        // The width is passed in dp, converted back from the pixel width w. Autoplay is off and
        // the SDK's own sound button is hidden because this row supplies its own voice icon, and
        // the initial mute follows the stored preference.
        DJXWidgetDramaCardParams params = DJXWidgetDramaCardParams.obtain()
                .width((int) DensityUtils.px2dp(w))
                .autoPlay(false)
                .hideReplayButton(false)
                .hideSoundButton(true)
                .muteDefault(!isVoiced)
                .listener(new IDJXDramaCardListener() {
                    @Override
                    public void onDJXVideoPlay(Map<String, Object> map) {
                        super.onDJXVideoPlay(map);
                        AppLog.info("xxq", "onDPVideoPlay: 卡片播放监听");
                        videoInfoGroup.setVisibility(View.VISIBLE);
                        // The callback map may carry the playing episode under "index". Without it
                        // the episode label is hidden, so no stale number is shown.
                        if (map.containsKey("index")) {
                            tvNumber.setVisibility(View.VISIBLE);
                            // The value is formatted with %d, so it has to be an integer type.
                            tvNumber.setText(String.format("第%d集", map.get("index")));
                        } else {
                            tvNumber.setVisibility(View.GONE);
                        }
                        if (item != null) {
                            reportEvent(DramaLikeAdapter.this, "view", "CardDrama", item.toMap());
                        }
                    }

                    @Override
                    public void onDJXVideoCompletion(Map<String, Object> map) {
                        if (item != null) {
                            reportEvent(DramaLikeAdapter.this, "completed", "CardDrama", item.toMap());
                        }
                    }

                    @Override
                    public void onDJXVideoContinue(Map<String, Object> map) {
                        if (item != null) {
                            reportEvent(DramaLikeAdapter.this, "resume", "CardDrama", item.toMap());
                        }
                    }

                    @Override
                    public void onDJXVideoPause(Map<String, Object> map) {
                        if (item != null) {
                            reportEvent(DramaLikeAdapter.this, "pause", "CardDrama", item.toMap());
                        }
                    }
                })
                .clickListener(() -> notifyItemClick(item, position));
        // A fresh token is stored under the R.id.card key on each bind. If the holder is rebound
        // before this load finishes, the token no longer matches and the late element is destroyed
        // instead of being added on top of the newer card.
        Object loadToken = new Object();
        card.setTag(R.id.card, loadToken);
        // item.id must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. On error the failure is only logged and nothing is
        // added to the card.
        DJXSdk.factory().loadDramaCard(params, Integer.parseInt(item.id), new IDJXWidgetFactory.Callback() {
            @Override
            public void onError(@NonNull DJXError error) {
                AppLog.info("xxq", "loadDramaCard onError: " + error);
            }

            @Override
            public void onSuccess(IDJXElement element) {
                if (card.getTag(R.id.card) != loadToken) {
                    if (element != null) {
                        element.destroy();
                    }
                    return;
                }
                if (element != null && element.getView() != null) {
                    // The widget view is w wide and h = w*16/9 tall, and it is centred inside the
                    // square w by w card.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                    layoutParams.gravity = Gravity.CENTER;
                    card.addView(element.getView(), layoutParams);
                    // Keeping the element in the card's plain tag lets the next bind destroy it
                    // and lets toggleVoice mute it.
                    card.setTag(element);
                }
            }
        });
    }

    /**
     * Binds a plain card row (type 3) with its title, col3Desc text and cover, then shows either
     * the play count, the reward line or neither.
     */
    public final void bindThreeItem(BaseViewHolder baseViewHolder, DramaItem item, int position) {
        baseViewHolder.setVisible(R.id.card, true);
        baseViewHolder.setVisible(com.obbevel.miaokan.R.id.title, true);
        baseViewHolder.setVisible(R.id.desc, true);

        baseViewHolder.setText(com.obbevel.miaokan.R.id.title, item.title);
        baseViewHolder.setText(R.id.desc, item.col3Desc);
        ImageView image = baseViewHolder.getView(R.id.cover);
        loadCover(image, 0, 0, item.coverImgUrl, item);
        // The play count wins over reward2 when both are present. Each branch sets both boxes
        // because a recycled holder may carry the opposite state.
        if (!TextUtils.isEmpty(item.lookNum)) {
            baseViewHolder.setVisible(R.id.ll_play_num, true);
            baseViewHolder.setVisible(R.id.count_box, false);
            baseViewHolder.setText(R.id.tv_play_num, Html.fromHtml(item.lookNum));

        } else if (!TextUtils.isEmpty(item.reward2)) {
            baseViewHolder.setText(R.id.count, "可领" + Html.fromHtml(item.reward2));
            baseViewHolder.setText(R.id.count_desc, "最多");
            baseViewHolder.setVisible(R.id.ll_play_num, false);
            baseViewHolder.setVisible(R.id.count_box, true);
        } else {
            baseViewHolder.setVisible(R.id.ll_play_num, false);
            baseViewHolder.setVisible(R.id.count_box, false);
        }
    }

    /**
     * Binds a cell of the two-column grid: it rounds the corners on the outer edge of the grid and
     * sets mirrored margins by column. It then either blanks a filler cell or fills in the title,
     * status, cover and reward.
     */
    public final void bindTwoItem(BaseViewHolder baseViewHolder, DramaItem item, int position) {
        int headerCount = getHeaderLayoutCount();
        int index = position - headerCount;
        ShapeConstraintLayout contentView = (ShapeConstraintLayout) baseViewHolder.getView(R.id.cl_content);
        ShapeView shapeView = contentView.getHelper();
        int count = getData().size();
        // index counts data items only. With 6 items, indexes 0 and 1 stay square because count is
        // over 2; index 5 sets the third radius, index 4 the fourth, and 2 and 3 none. With 2 or
        // fewer items the first row is also the last, so index 0 gets a second-to-last item's
        // radius and index 1 a last item's.
        if (index == 0) {
            shapeView.setCornerRadii(0, 0, 0, count <= 2 ? cornerRadius : 0);
        } else if (index == 1) {
            shapeView.setCornerRadii(0, 0, count <= 2 ? cornerRadius : 0, 0);
        } else if (index == count - 1) {
            shapeView.setCornerRadii(0, 0, cornerRadius, 0);
        } else if (index == count - 2) {
            shapeView.setCornerRadii(0, 0, 0, cornerRadius);
        } else {
            shapeView.setCornerRadii(0, 0, 0, 0);
        }

        shapeView.invalidateView();

        CardView cardView = baseViewHolder.getView(R.id.card);
        // Even data indexes get the wide inset first and the narrow one third, and odd indexes get
        // the reverse, so the two columns mirror each other.
        if (index % 2 == 0) {
            ViewUtils.setMargins(cardView, cardInsetWide, cardInsetMid, cardInsetNarrow, 0);
        } else {
            ViewUtils.setMargins(cardView, cardInsetNarrow, cardInsetMid, cardInsetWide, 0);
        }

        // A filler item only keeps the grid aligned. Its card, text and close views are hidden and
        // the rest of the binding is skipped, so no cover is loaded for it.
        if (item.itemFilling) {
            baseViewHolder.setVisible(R.id.card, false);
            baseViewHolder.setVisible(com.obbevel.miaokan.R.id.title, false);
            baseViewHolder.setVisible(R.id.desc, false);
            baseViewHolder.setGone(R.id.tv_item_close, true);
            baseViewHolder.setGone(R.id.img_close, true);
            baseViewHolder.setGone(R.id.tv_item_close_2, true);
            return;
        }

        if (closeOptions != null && closeOptions.size() > 0) {
            baseViewHolder.setVisible(R.id.tv_item_close, true);
            baseViewHolder.setVisible(R.id.img_close, true);
            baseViewHolder.setVisible(R.id.tv_item_close_2, true);
        }

        // The card and text are made visible again in case this holder last showed a filler cell.
        baseViewHolder.setVisible(R.id.card, true);
        baseViewHolder.setVisible(com.obbevel.miaokan.R.id.title, true);
        baseViewHolder.setVisible(R.id.desc, true);

        baseViewHolder.setText(com.obbevel.miaokan.R.id.title, item.title);
        // The grid shows statusDesc under the title, where the plain card shows col3Desc.
        baseViewHolder.setText(R.id.desc, item.statusDesc);
        ImageView image = baseViewHolder.getView(R.id.cover);
        loadCover(image, 0, 0, item.coverImgUrl, item);

        // This is the same reward estimate as in bindOneItem, with the result cached in the item;
        // the worked numbers are given there.
        if (TextUtils.isEmpty(item.reward)) {
            if (rewardRate > 0) {
                DecimalFormat decimalFormat = new DecimalFormat();
                int num = item.totalOfEpisodes * rewardRate;
                String result;
                if (num > 100000) {
                    int value = (int) (num / 10000d);
                    result = value + "";
                } else if (num > 10000) {
                    decimalFormat.setMaximumFractionDigits(1);
                    result = decimalFormat.format(num / 10000d);
                } else {
                    decimalFormat.setMaximumFractionDigits(2);
                    result = decimalFormat.format(num / 10000d);
                }
                item.reward = result;
                item.rewardDesc = "最多";
            }
        }

        if (TextUtils.isEmpty(item.reward)) {
            baseViewHolder.setVisible(R.id.count_box, false);
        } else {
            baseViewHolder.setText(R.id.count, Html.fromHtml("<strong>" + item.reward + "</strong>元"));
            baseViewHolder.setText(R.id.count_desc, item.rewardDesc);
            baseViewHolder.setVisible(R.id.count_box, true);
        }
    }

    /**
     * Handles the voice icon of a type 40 row. The click is first reported with the inverted
     * state, even when no widget has loaded yet. Only when the card holds a loaded element are the
     * icon, the stored preference and the element's mute flipped.
     */
    public final void toggleVoice(DramaItem item,CardView card,ImageView ivVoice,View v){
        //声音图标的点击处理
        boolean isVoiced = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("home_drama_card_voice", true);
        if(item!=null){
            Map<String,String> map = item.toMap();
            map.put("voiced", "" + !isVoiced);
            sendReport("voiced","click",map);
        }

        // A null tag means the SDK card has not loaded yet or was just destroyed on rebind, so the
        // icon and the preference stay as they are.
        Object tag = card.getTag();
        if(tag == null){
            return;
        }

        if (isVoiced) {
            Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.mipmap.icon_voiced_off_light);
            ivVoice.setImageDrawable(drawable);
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("home_drama_card_voice", false);
            if(tag instanceof IDJXElement){
                IDJXElement element = (IDJXElement) tag;
                element.setMute(true);
            }
        } else {
            Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.mipmap.icon_voiced_on_light);
            ivVoice.setImageDrawable(drawable);
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("home_drama_card_voice", true);
            if(tag instanceof IDJXElement) {
                IDJXElement element = (IDJXElement) tag;
                element.setMute(false);
            }
        }
    }
    /**
     * This must run after the title has been laid out, because before layout getLineCount returns
     * 0 and the description would get two lines.
     */
    public static void clampDescLines(TextView tvTitle, TextView tvDesc) {
        int lines = tvTitle.getLineCount();
        if (lines > 1) {
            tvDesc.setMaxLines(1);
        } else {
            tvDesc.setMaxLines(2);
        }
    }

    /**
     * This is called only from the drama card widget's click callback in bindCardVideo. Without a
     * listener the tap is ignored.
     */
    public final void notifyItemClick(DramaItem item, int position) {
        if (clickListener != null) {
            clickListener.onItemClick(item, position);
        }
    }

    /**
     * The error request loads the same url again, which gives one retry after a failure. A failure
     * of the first request is reported as imageLoadFailed with the Glide message and type "2".
     * Returning false lets Glide go on to the error request. Width and height become an override
     * size only when both are positive, so passing 0, 0 lets Glide size from the view.
     */
    public final void loadCover(ImageView imageView, int width, int height, String url, DramaItem item) {
        RequestBuilder<Drawable> request = Glide.with(this.getContext())
                .load(url)
                .error(Glide.with(this.getContext()).load(url))
                .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                HashMap data = (HashMap) item.toMap();
                if (data != null) {
                    if (e != null) data.put("error", e.getMessage());
                    data.put("type", "2");
                    reportEvent(DramaLikeAdapter.this, "imageLoadFailed", "DramaFragmentV4", data);
                }
                return false;//是否拦截此次请求
            }

            // 加载成功回调
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        if (width > 0 && height > 0) {
            request = request.apply(RequestOptions.overrideOf(width, height));
        }
        request.into(imageView);
    }

    /**
     * 设置关闭选项
     *
     * @param closeOptions 关闭选项
     * @return 对象实例
     */
    public DramaLikeAdapter setCloseOptions(int rewardRate, List<CloseOptionModel> closeOptions) {
        // Rows already on screen keep their close views and reward text until they are rebound,
        // since nothing here notifies the adapter. Rewards already cached in items are not
        // recomputed.
        this.rewardRate = rewardRate;
        this.closeOptions = closeOptions;
        return this;
    }

    /**
     * This is a fluent setter, and the listener receives taps on type 40 drama cards only.
     */
    public DramaLikeAdapter setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public static void onInfoClick(View view){

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        int type = holder.getItemViewType();
        // Only type 41 rows own a NativeCardVideoView. Its player is released when the row leaves
        // the window. The next bind, or a reattach without rebinding, calls loadAndPlay again.
        if(type==41){
            AppLog.info("xxq", "onViewDetachedFromWindow: ");
            NativeCardVideoView videoView = holder.getView(R.id.video_view);
            videoView.release();
            videoView.setTag(R.id.video_view, Boolean.TRUE);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder.getItemViewType()==41){
            NativeCardVideoView videoView = holder.getView(R.id.video_view);
            // The marker is set only by onViewDetachedFromWindow after it releases the player, so
            // a row that is bound and attached for the first time skips this reload.
            if (videoView.getTag(R.id.video_view) != null) {
                videoView.setTag(R.id.video_view, null);
                // The adapter position includes headers. A holder without a position gives -1,
                // fails the range check and loads nothing.
                int index = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
                if (index >= 0 && index < getData().size()) {
                    // The mute state is read fresh so that a toggle made while this row was off
                    // screen is honoured.
                    boolean isVoiced = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("home_drama_card_voice", true);
                    videoView.loadAndPlay(getData().get(index), !isVoiced);
                }
            }
        }
    }

    /**
     * The page owner implements this to handle taps on drama cards.
     */
    public interface ItemClickListener {
        void onItemClick(DramaItem item, int position);
    }
}
