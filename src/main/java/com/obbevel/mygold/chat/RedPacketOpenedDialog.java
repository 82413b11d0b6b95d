/*
 * Shows a full-screen popup for a red packet that has been opened, first filling the header from
 * the response the caller passes in and then asking the server again by the same id and
 * overwriting the views with the fresh answer, including the list of claim records. A native ad
 * taken from the given loader goes into the ad container when both exist. The popup closes by the
 * close button, back press, either action button or a failed reload. onDismiss forwards to the
 * close listener when one was given. The action buttons and list rows post GotoPageMessage events
 * on the default EventBus.
 */
package com.obbevel.mygold.chat;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.dialog.BaseFullScreenPopupView;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.SafeClickListener;

import org.greenrobot.eventbus.EventBus;

import ads.NativeFeedAdLoader;

import retrofit2.Call;
import retrofit2.Response;

public class RedPacketOpenedDialog extends BaseFullScreenPopupView {

    public RecyclerView recyclerView;
    public QuickAdapter adapter;
    public NativeFeedAdLoader adManager;
    /**
     * Data handed in by the caller; onCreate reads it without a null check, and its id is what
     * loadRedPacket asks for again.
     */
    public ChatsServiceBackend.GetRedpacketRes redpacketRes;
    public ImageView avatarView;
    public TextView titleView;
    public TextView descView;
    public TextView rewardView;
    public TextView unitView;
    public TextView balanceView;
    public RedpackDialog.RedpackCloseListener closeListener;


    /**
     * Entry point: builds an XPopup with no animation that a back press dismisses and that keeps
     * the status bar, then shows this dialog at once.
     */
    public static void show(Activity activity, ChatsServiceBackend.GetRedpacketRes redpacketRes,
                            RedpackDialog.RedpackCloseListener closeListener, NativeFeedAdLoader adManager) {
        XPopup.Builder builder = new XPopup.Builder(activity).popupAnimation(PopupAnimation.NoAnimation);
        builder.dismissOnBackPressed(true).hasStatusBar(true).asCustom(new RedPacketOpenedDialog(activity, redpacketRes, closeListener, adManager)).show();
    }

    public RedPacketOpenedDialog(@NonNull Activity context, ChatsServiceBackend.GetRedpacketRes redpacketRes,
                          RedpackDialog.RedpackCloseListener closeListener, NativeFeedAdLoader adManager) {
        super(context);
        this.redpacketRes = redpacketRes;
        this.closeListener = closeListener;
        this.adManager = adManager;
    }

    /**
     * Runs the close listener on dismiss whatever caused it, whether the close button, an action
     * button, back press or a failed reload.
     */
    @Override
    public void onDismiss() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.redpacket_res;
    }

    @Override
    public void onCreate() {


        // The layout may lack the ad container, and takeAd may return null, so the container can
        // stay empty; an ad view fills the width and wraps its height.
        ViewGroup nativeContainer = (ViewGroup) findViewById(R.id.ad_container);
        if (nativeContainer != null && adManager != null) {
            com.obbevel.mygold.utils.AdView adView = adManager.takeAd();
            if (adView != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                nativeContainer.addView(adView.view, params);
            }
        }

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new QuickAdapter();
        findViewById(R.id.outer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swallow clicks on the outer area
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        avatarView = findViewById(R.id.avatar);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        rewardView = findViewById(R.id.reward);
        unitView = findViewById(R.id.unit);
        balanceView = findViewById(R.id.balance);

        // The clicked position maps to the adapter's record, and its uid opens that user's page
        // through a "user" GotoPageMessage.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ChatsServiceBackend.RedPacketRecode redPacketRecode = (ChatsServiceBackend.RedPacketRecode) adapter.getItem(position);
                EventBus.getDefault().post(new GotoPageMessage("user", redPacketRecode.uid));
            }
        });


        // The first fill uses the caller's data so the popup is not blank while the reload runs;
        // null strings show as empty text, and a missing avatar leaves the layout's own image.
        if (!Strings.isNullOrEmpty(redpacketRes.avatar)) {
            Glide.with(getContext()).load(redpacketRes.avatar).into(avatarView);
        }
        titleView.setText(Strings.nullToEmpty(redpacketRes.title));
        descView.setText(Strings.nullToEmpty(redpacketRes.desc));
        rewardView.setText(Strings.nullToEmpty(redpacketRes.reward));
        unitView.setText(Strings.nullToEmpty(redpacketRes.unit));
        balanceView.setText(Strings.nullToEmpty(redpacketRes.balance));
        // A non-empty resBt1 hides the close button and shows the withdraw area and bt1; after
        // that the popup closes only by back press or an action button. bt1 gets a click handler
        // only when resBt1Act is also set, so a label with no action does nothing on tap.
        if (!Strings.isNullOrEmpty(redpacketRes.resBt1)) {
            findViewById(R.id.close).setVisibility(View.GONE);
            findViewById(R.id.withdraw).setVisibility(View.VISIBLE);
            findViewById(R.id.bt1).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.bt1text)).setText(redpacketRes.resBt1);
            if (!Strings.isNullOrEmpty(redpacketRes.resBt1Act)) {
                findViewById(R.id.bt1).setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        // The page message is posted before dismiss(), the same order the close
                        // button ends in.
                        EventBus.getDefault().post(new GotoPageMessage(redpacketRes.resBt1Act, redpacketRes.resBt1P0, redpacketRes.resBt1P1));
                        dismiss();
                    }
                });
            }
        }

        // Same rule as bt1, and both buttons show when both labels are set; resBt2Flag, when
        // present, adds a badge text next to bt2.
        if (!Strings.isNullOrEmpty(redpacketRes.resBt2)) {
            findViewById(R.id.close).setVisibility(View.GONE);
            findViewById(R.id.withdraw).setVisibility(View.VISIBLE);
            findViewById(R.id.bt2).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.bt2text)).setText(redpacketRes.resBt2);
            if (!Strings.isNullOrEmpty(redpacketRes.resBt2Flag)) {
                TextView textView = findViewById(R.id.bt2flag);
                textView.setVisibility(View.VISIBLE);
                textView.setText(redpacketRes.resBt2Flag);
            }
            if (!Strings.isNullOrEmpty(redpacketRes.resBt2Act)) {
                findViewById(R.id.bt2).setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        EventBus.getDefault().post(new GotoPageMessage(redpacketRes.resBt2Act, redpacketRes.resBt2P0, redpacketRes.resBt2P1));
                        dismiss();
                    }
                });
            }
        }


        // Runs last because its callbacks write into the views and adapter bound above.
        loadRedPacket();

    }

    private void loadRedPacket() {
        // The popup was built from an Activity in show, so the context is cast back to give the
        // callback its lifecycle owner and the toast its context.
        final Activity self = (Activity) getContext();
        if (self == null) {
            return;
        }
        // Reloads the packet by id; the true flag and three empty strings are passed as they
        // stand.
        NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getRedpacket(redpacketRes.id, true, "", "", "")
                .enqueue(new LifecycleSafeCallback<ChatsServiceBackend.GetRedpacketRes>(self) {
                    @Override
                    public void handleFailure(Call<ChatsServiceBackend.GetRedpacketRes> call, Throwable t) {
                        // the loading popup RedpackDialog put up for this answer goes with it
                        LoadingDialogs.hide();
                        // Any failure, whether a transport error, a non-2xx status or an empty
                        // body, ends in dismiss(), like the close button.
                        ToastUtils.show(self, "网络异常,请稍后再试");
                        dismiss();
                    }

                    @Override
                    public void handleResponse(Call<ChatsServiceBackend.GetRedpacketRes> call, Response<ChatsServiceBackend.GetRedpacketRes> response) {
                        // Hidden first so it goes away on both the failed and the successful
                        // branch.
                        LoadingDialogs.hide();
                        ChatsServiceBackend.GetRedpacketRes res = response.body();
                        // A non-2xx status or an empty body is treated like a transport error:
                        // toast, then dismiss.
                        if (!response.isSuccessful() || res == null) {
                            ToastUtils.show(self, "网络异常,请稍后再试");
                            dismiss();
                        } else {
                            if (!Strings.isNullOrEmpty(res.avatar)) {
                                Glide.with(getContext()).load(res.avatar).into(avatarView);
                            }
                            descView.setText(Strings.nullToEmpty(res.desc));
                            // state 1 shows the reward box with the fresh reward and unit; state 2
                            // replaces the desc just set with res.message and hides the box; for
                            // any other state the box keeps its layout visibility and reward and
                            // unit keep the caller's values. For example, state 2 with desc "a"
                            // and message "b" ends showing "b".
                            if (res.state == 1) {
                                findViewById(R.id.reward_box).setVisibility(View.VISIBLE);
                                rewardView.setText(Strings.nullToEmpty(res.reward));
                                unitView.setText(Strings.nullToEmpty(res.unit));
                            } else if (res.state == 2) {
                                descView.setText(Strings.nullToEmpty(res.message));
                                findViewById(R.id.reward_box).setVisibility(View.GONE);
                            }
                            titleView.setText(Strings.nullToEmpty(res.title));
                            balanceView.setText(Strings.nullToEmpty(res.balance));

                            // Replaces the whole list with the server's records rather than
                            // appending.
                            adapter.setNewData(res.recodes);
                        }
                    }
                });
    }


    /**
     * One row per claim record: avatar, name, time and amount.
     */
    public static final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.RedPacketRecode, BaseViewHolder> {
        public QuickAdapter() {
            super(R.layout.list_item_redpacket_recode);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, ChatsServiceBackend.RedPacketRecode item) {
            // getViewOrNull lets the row layout omit the avatar without a crash.
            ImageView avatarView = (ImageView) holder.getViewOrNull(R.id.avatar);
            if (avatarView != null) {
                // Rows are recycled, so any pending load is cleared and the image emptied first;
                // without this a row whose record has no avatar would show the previous record's
                // picture, or a late load could land on the wrong row.
                Glide.with(avatarView).clear(avatarView);
                avatarView.setImageDrawable(null);
                if (!Strings.isNullOrEmpty(item.avatar)) {
                    Glide.with(avatarView).load(item.avatar).into(avatarView);
                }
            }
            holder.setText(R.id.name, item.name);
            holder.setText(R.id.time, item.time);
            holder.setText(R.id.amount, item.reward);
        }
    }
}
