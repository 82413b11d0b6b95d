/*
 * Shows a full-screen red-packet popup for a chat message and runs its claim flow against the
 * chats backend. handleRedpacketMessage reports the tap and calls fetchRedpacket, which fetches
 * the packet and hands the result to showRedpacket to build a RedpacketNewView. The view shows one
 * claim control chosen by the packet's style (a button, a drag target or a shake prompt), or opens
 * the packet at once, and clickOpen checks login and ad rules before openRedpacket2 sends the open
 * request. The view's opening flag is shared by clickOpen, the open callbacks and onDismiss, and
 * decides whether closing shows a dismiss ad and calls the caller's onClose.
 */
package com.obbevel.mygold.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import ads.NativeFeedAdLoader;

import com.lxj.xpopup.enums.PopupAnimation;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.XPopup;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ad.AdController;
import com.obbevel.mygold.ad.AdHelper;
import com.obbevel.mygold.ad.AdProvider;
import com.obbevel.mygold.buy.PageReporter;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.dialog.BaseFullScreenPopupView;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.ui.ShakeDetector;
import com.obbevel.mygold.utils.AdView;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.EventBusHelper;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.SafeClickListener;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.ToastUtils;

import java.util.Map;
import java.util.Random;

import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.LoginRequiredEvent;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class RedpackDialog {

    /**
     * Callback for callers of the popup. onOpenResult receives the server's state code and
     * message. clickOpen also builds its own instance to update the view before forwarding to the
     * caller.
     */
    public interface RedpacketCallback extends RedpackCloseListener {
        void onOpenResult(int code, String message);

        /**
         * Called from showRewardAd's onFailed, and forwarded unchanged by the wrapper built in
         * clickOpen.
         */
        public void onAdShow();
        public void onClose();
    }

    /** What the opened-packet dialog tells when it closes. */
    public interface RedpackCloseListener {
        void onClose();
    }

    /**
     * Sends the event to Reporter with "RedpackDialog" as the source, an empty string and two
     * zeros in the other slots.
     */
    public static void reportEvent(String action, String tag, Map<String, String> extras){
        Reporter.report("RedpackDialog", "", 0, 0, action, tag, extras);
    }

    /**
     * Passes straight through to openRedpacket2 with the same arguments.
     */
    public static void openRedpacketFromView(Activity activity, RedpacketNewView redpacketNewView, ChatsServiceBackend.GetRedpacketRes result, RedpacketCallback callback, String belongTo, NativeFeedAdLoader adSlot, int type){
        openRedpacket2(activity, redpacketNewView, result, callback, belongTo, adSlot, type);
    }

    /**
     * Passes straight through to showRedpacket.
     */
    public static void showRedpacketFromResult(Activity activity, String belongTo, ChatsServiceBackend.GetRedpacketRes result, RedpacketCallback callback, NativeFeedAdLoader adSlot){
        showRedpacket(activity, belongTo, result, callback, adSlot);
    }

    /**
     * Sends the open request for result.id and applies the reply to redpacketNewView. The Retrofit
     * callback is tied to the activity through LifecycleSafeCallback. A state-0 reply closes this
     * popup and shows the opened-packet dialog, and a state-10 reply puts the claim controls back
     * and shows a notice. Any other state hides every control and shows the server message.
     * Failures restore the controls without calling the callback.
     */
    public static void openRedpacket2(Activity activity, RedpacketNewView redpacketNewView, ChatsServiceBackend.GetRedpacketRes result, RedpacketCallback callback, String belongTo, NativeFeedAdLoader adSlot, int type){
        // Taken before the request so that the opened dialog appears no sooner than about 500 ms
        // after the tap, which keeps the coin spinner visible briefly.
        final long start = TimeUtils.now();
        NetworkClients.getApiRetrofit()
                .create(ChatsServiceBackend.class)
                .openRedpacket(result.id, belongTo, type)
                .enqueue(new LifecycleSafeCallback<ChatsServiceBackend.OpenRedpacketRes>(activity) {
                    // Undoes what the tap did before the request: it clears opening, hides the
                    // spinner, shows the second button again if button2 is set, and shows the
                    // claim control for the style. Style 1 gets the drag area, style 3 the shake
                    // view, and any other style the plain open button.
                    private void restoreClaimControls() {
                        redpacketNewView.opening = false;
                        redpacketNewView.coinRotateView.setVisibility(View.INVISIBLE);
                        if (!Strings.isNullOrEmpty(result.button2)) {
                            redpacketNewView.openRedPacket2View.setVisibility(View.VISIBLE);
                        }
                        if (result.style == 1) {
                            redpacketNewView.dragableAreaView.setVisibility(View.VISIBLE);
                        } else if (result.style == 3) {
                            redpacketNewView.shakeOpenView.setVisibility(View.VISIBLE);
                        } else {
                            redpacketNewView.openRedPacketView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Delayed form of the state-0 branch. opening is still true here, because
                    // every caller in this file sets it before the request, so onDismiss skips the
                    // dismiss ad and onClose while the opened dialog takes over.
                    private void showOpenedRedpacket(RedpacketNewView redpacketNewView, Activity activity, ChatsServiceBackend.OpenRedpacketRes res, RedpacketCallback callback, NativeFeedAdLoader adSlot) {
                        redpacketNewView.dismiss();
                        LoadingDialogs.show(activity);
                        RedPacketOpenedDialog.show(activity, res, callback, adSlot);
                    }

                    @Override
                    public void handleResponse(@NonNull Call<ChatsServiceBackend.OpenRedpacketRes> call, @NonNull Response<ChatsServiceBackend.OpenRedpacketRes> response) {
                        // On a non-2xx status or an empty body, a toast is shown and the claim
                        // controls are put back. The callback is not called.
                        if (!response.isSuccessful() || response.body() == null){
                            ToastUtils.showToast(activity, "网络异常，请稍后再试");
                            restoreClaimControls();
                            return;
                        }

                        ChatsServiceBackend.OpenRedpacketRes res = response.body();
                        // The callback runs before any UI branch. With the wrapper from clickOpen,
                        // this means the view's opening flag and redpacket.state and message are
                        // already updated when the branches below run.
                        if (callback != null) {
                            callback.onOpenResult(res.state, res.message);
                        }

                        // State 10 keeps the popup open. The spinner is hidden and the control
                        // matching res.style is shown again: 0 is the open button, 1 the drag area
                        // and 2 the shake view. No control is re-shown for styles 3 or -1.
                        if (response.body().state == 10) {
                            View openView = redpacketNewView.findViewById(R.id.open_red_packet);
                            View openView2 = redpacketNewView.findViewById(R.id.open_red_packet2);
                            View dragableAreaView = redpacketNewView.findViewById(R.id.dragable_area);
                            View shakeOpenView = redpacketNewView.findViewById(R.id.shake_open);
                            View coinRotateView = redpacketNewView.findViewById(R.id.coin_rotate);
                            coinRotateView.setVisibility(View.INVISIBLE);

                            // The second button is re-shown only when this request came from it
                            // (type 1).
                            if (type == 1) {
                                openView2.setVisibility(View.VISIBLE);
                            }

                            // 领取按钮，只保留跟style一样的那一个
                            if (res.style == 0) {
                                openView.setVisibility(View.VISIBLE);
                            } else if (res.style == 1) {
                                dragableAreaView.setVisibility(View.VISIBLE);
                            } else if (res.style == 2) {
                                shakeOpenView.setVisibility(View.VISIBLE);
                            }

                            // The confirm popup has no confirm action, so it only displays the
                            // HTML title and desc from the reply.
                            new XPopup.Builder(activity).asConfirm(Html.fromHtml(response.body().title), Html.fromHtml(response.body().desc), null).show();
                        } else if (response.body().state == 0) {
                            long end = TimeUtils.now();
                            if (end > start + 500) {
                                redpacketNewView.dismiss();
                                LoadingDialogs.show(activity);
                                RedPacketOpenedDialog.show(activity, res, callback, adSlot);
                            } else {
                                redpacketNewView.postDelayed(() -> showOpenedRedpacket(redpacketNewView, activity, res, callback, adSlot), Math.min(500, 500 - (TimeUtils.now() - start)));
                            }
                        } else {
                            TextView more = redpacketNewView.findViewById(R.id.more);
                            // The more view is made visible even when res.more is empty, in which
                            // case it keeps the text it already has.
                            more.setVisibility(View.VISIBLE);
                            if (!Strings.isNullOrEmpty(res.more)) {
                                more.setVisibility(View.VISIBLE);
                                more.setText(res.more);
                            }

                            TextView desc = redpacketNewView.findViewById(R.id.desc);
                            View openView = redpacketNewView.findViewById(R.id.open_red_packet);
                            View openView2 = redpacketNewView.findViewById(R.id.open_red_packet2);
                            View dragableAreaView = redpacketNewView.findViewById(R.id.dragable_area);
                            View shakeOpenView = redpacketNewView.findViewById(R.id.shake_open);
                            View coinRotateView = redpacketNewView.findViewById(R.id.coin_rotate);

                            openView.setVisibility(View.INVISIBLE);
                            openView2.setVisibility(View.GONE);
                            dragableAreaView.setVisibility(View.INVISIBLE);
                            shakeOpenView.setVisibility(View.INVISIBLE);
                            coinRotateView.setVisibility(View.INVISIBLE);

                            // nullToEmpty keeps setText from receiving null when the reply has no
                            // message.
                            desc.setText(Strings.nullToEmpty(response.body().message));
                        }
                    }

                    // A transport failure is handled like a bad response: a toast, then
                    // restoreClaimControls. The callback is never called, so the view's opening
                    // flag is reset only by restoreClaimControls.
                    @Override
                    public void handleFailure(@NonNull Call<ChatsServiceBackend.OpenRedpacketRes> call, @NonNull Throwable t) {
                        ToastUtils.showToast(activity, "网络异常，请稍后再试");
                        restoreClaimControls();
                    }
                });
    }

    /**
     * Shows a loading popup, resolves the reward-ad key from the app config, and requests the
     * packet for belongTo. Any usable reply is handed to showRedpacketFromResult.
     */
    public static void fetchRedpacket(Activity activity, String belongTo, RedpackDialog.RedpacketCallback callback, NativeFeedAdLoader adSlot){
        // toast.dismiss() is called on every response and failure path.
        BasePopupView toast = new XPopup.Builder(activity).asLoading().show();

        String adKey = AdHelper.resolveAdKey(AppServer.getConfig(activity).mRewardAd);

        NetworkClients.getApiRetrofit()
                .create(ChatsServiceBackend.class)
                .getRedpacket(belongTo, false, adKey, "", "")
                .enqueue(new LifecycleSafeCallback<ChatsServiceBackend.GetRedpacketRes>(activity) {
                    @Override
                    public void handleResponse(@NonNull Call<ChatsServiceBackend.GetRedpacketRes> call, @NonNull Response<ChatsServiceBackend.GetRedpacketRes> response) {
                        // The body is read before the success check. A non-2xx reply or an empty
                        // body ends with only a toast.
                        ChatsServiceBackend.GetRedpacketRes result = response.body();
                        if (!response.isSuccessful() || result == null) {
                            toast.dismiss();
                            ToastUtils.showToast(activity, "网络异常请稍后再试");
                            return;
                        }

                        // With state 0, action "vad" only closes the loading popup and shows
                        // nothing. Any other state-0 action preloads an ad, then shows the popup.
                        // Non-zero states are shown too, and the view then displays the message
                        // and reports the state from onCreate.
                        if (result.state == 0) {
                            if ("vad".equals(result.action)){
                                toast.dismiss();
                            } else {
                                toast.dismiss();
                                AdHelper.preload(activity);
                                RedpackDialog.showRedpacketFromResult(activity, belongTo, response.body(), callback, adSlot);
                            }
                        } else {
                            toast.dismiss();
                            RedpackDialog.showRedpacketFromResult(activity, belongTo, result, callback, adSlot);
                        }
                    }

                    @Override
                    public void handleFailure(@NonNull Call<ChatsServiceBackend.GetRedpacketRes> call, @NonNull Throwable t) {
                        ToastUtils.showToast(activity, "网络异常请稍后再试");
                        toast.dismiss();
                    }
                });
    }

    /**
     * Reports the tap with the message's room type, room id, offset and sender, then fetches the
     * packet named by message.param0. nullToEmpty is needed because Guava's ImmutableMap.of
     * rejects null values.
     */
    public static void handleRedpacketMessage(AppCompatActivity activity, ChatsServiceBackend.Message message, RedpackDialog.RedpacketCallback callback, NativeFeedAdLoader adSlot){
        AdEventTracker.trackRedpacketClick(ImmutableMap.of("roomType", Strings.nullToEmpty(message.roomType), "roomId", Strings.nullToEmpty(message.roomId), "msgId", message.offset + "", "msgUid", Strings.nullToEmpty(message.from)));
        fetchRedpacket(activity, message.param0, callback, adSlot);
    }

    /**
     * The popup closes on back press, keeps the status bar and appears without animation. Closing
     * it by any route runs RedpacketNewView.onDismiss.
     */
    public static void showRedpacket(Activity a, String belongTo, ChatsServiceBackend.GetRedpacketRes result, RedpackDialog.RedpacketCallback callback, NativeFeedAdLoader adSlot){
        new XPopup.Builder(a)
                .dismissOnBackPressed(true)
                .hasStatusBar(true)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(new RedpackDialog.RedpacketNewView(a, belongTo, result, callback, adSlot))
                .show();
    }

    /**
     * Full-screen popup that renders one packet and drives claiming it. onCreate wires every
     * control for the packet's state and style. clickOpen is the single entry for claiming, and
     * onDismiss decides from the opening flag whether closing shows the dismiss ad or calls the
     * caller's onClose.
     */
    public static class RedpacketNewView extends BaseFullScreenPopupView implements PageReporter {

        /**
         * The wrapper callback in clickOpen overwrites state and message on this object after each
         * open reply, and the more button passes it to the opened dialog.
         */
        public ChatsServiceBackend.GetRedpacketRes redpacket;
        public String action;
        /**
         * The caller's callback. It may be null, and every use checks it first.
         */
        public RedpacketCallback callback;

        public RedpacketNewView(@NonNull Activity a, String belongTo, ChatsServiceBackend.GetRedpacketRes result, RedpacketCallback callback, NativeFeedAdLoader adSlot) {
            super(a);
            this.action = belongTo;
            this.redpacket = result;
            this.callback = callback;
            this.adSlot = adSlot;
            // The dismiss ad is prepared under the same condition onDismiss() uses to show it.
            if (result != null && !Strings.isNullOrEmpty(result.dismissAction)) {
                AdController.prepare(a, result.dismissParam0);
            }
        }

        private static void reportEvent(String action, String tag, Map<String, String> extras) {
            RedpackDialog.reportEvent(action, tag, extras);
        }

        public boolean adLoaded = false;
        /**
         * True while an open request is in flight or after a state-0 reply. onDismiss() reads it to
         * decide whether to show the dismiss ad and call onClose.
         */
        public boolean opening = false;
        /**
         * Native feed ad source supplied by the caller. onCreate takes an ad from it or waits for
         * one to be cached, and onDismiss detaches the listener and starts loading the next ad.
         */
        public NativeFeedAdLoader adSlot;
        /**
         * Kept in a field so that the same object stays registered until onDismiss clears the
         * adSlot listener.
         */
        public NativeFeedAdLoader.LoaderListener adSlotListener;

        @Override
        public int getImplLayoutId() {
            return R.layout.redpacket_new;
        }

        /**
         * Plays a reward ad for the "chat" placement behind a loading toast. onResult only cancels
         * the toast and shows a notice, whether the ad was not ready or was not finished. onError
         * is the path that opens the packet, and onFailed cancels the toast and calls
         * callback.onAdShow.
         */
        private void showRewardAd() {
            reportEvent("showAd", "ad");
            Toast toast = AdHelper.showLoadingToast((Activity) getContext());
            AdHelper.showRewardAd((Activity) getContext(), "chat", new AdProvider.AdListener() {
                @Override
                public void onResult(boolean result) {
                    toast.cancel();
                    if (!result){
                        ToastUtils.showLongToast(RedpacketNewView.this.getContext(), "广告还没有准备好，请稍后再试");
                    } else {
                        ToastUtils.showLongToast(RedpacketNewView.this.getContext(), "广告播放完成才能获得奖励哦");
                    }
                }

                // Repeats the last steps of clickOpen: it hides every control, shows the spinner,
                // sets opening before the request, and opens with type 0. The received adId is
                // passed in the belongTo position. The caller's callback is passed directly, not
                // the wrapper from clickOpen, so redpacket.state and message are not updated by
                // the reply.
                @Override
                public void onError(String adId) {
                    shakeOpenView.setVisibility(View.INVISIBLE);
                    openRedPacketView.setVisibility(View.INVISIBLE);
                    openRedPacket2View.setVisibility(View.GONE);
                    dragableAreaView.setVisibility(View.INVISIBLE);
                    coinRotateView.setVisibility(View.VISIBLE);
                    opening = true;

                    // 点击开红包
                    RedpackDialog.openRedpacketFromView((Activity) getContext(), RedpacketNewView.this, redpacket, callback, adId, adSlot, 0);
                    LoadingDialogs.hide();
                }

                @Override
                public void onFailed() {
                    toast.cancel();
                    if (callback != null) {
                        callback.onAdShow();
                    }
                }
        });
    }

    /**
     * Builds the popup once its layout exists. It fetches the claim views, fills or sizes the ad
     * container, attaches the close and report listeners, and renders either the claimable state
     * with its style's control or the already-resolved message.
     */
    @Override
    public void onCreate() {
            super.onCreate();

            reportShow();
            openRedPacketView = findViewById(R.id.open_red_packet);
            openRedPacket2View = findViewById(R.id.open_red_packet2);
            dragableAreaView = findViewById(R.id.dragable_area);
            shakeOpenView = findViewById(R.id.shake_open);

            ViewGroup adContainer = findViewById(R.id.ad_container);

            // If no ad is ready yet, the listener added below inserts one when it is cached. It
            // returns early when isShow() is false.
            if (adContainer != null && adSlot != null) {
                // A load is requested first, then takeAd tries to get an ad at once. An ad taken
                // here fills the container's width with wrap-content height.
                adSlot.load((Activity) getContext());
                AdView adView = adSlot.takeAd();
                if (adView != null) {
                    ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    adContainer.addView(adView.view, layout);
                } else {

                    // wait for the ad to be cached, then show it if the dialog is still visible
                    adSlotListener = new NativeFeedAdLoader.LoaderListener() {
                        @Override
                        public void onAdCached(NativeFeedAdLoader adSlot) {
                            if (!isShow()) {
                                return;
                            }

                            // A late ad is added with wrap-content width, unlike the match-parent
                            // width used when the ad is available at once.
                            AdView adView = RedpacketNewView.this.adSlot.takeAd();
                            if (adView != null) {
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                adContainer.addView(adView.view, params);
                            }
                        }
                    };
                    adSlot.setListener(adSlotListener);
                }
            }
            else if (adContainer != null) {
                int height = (int) (TimeUtils.now() % 15 * 10 + 100);
                adContainer.getLayoutParams().height = DensityUtils.dp2px(getContext(), height);
                adContainer.requestLayout();
            }

            // Giving the container a click listener makes it clickable, so taps on it are only
            // reported and do nothing else.
            if (adContainer != null) {
                adContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportEvent("clickeBottomArea", "RedpackDialog", null);
                    }
                });
            }

            // Taps on the main area are only reported, as with the ad container.
            findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent("clickeMainArea", "RedpackDialog", null);
                }
            });

            findViewById(R.id.outer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // opening is cleared so that onDismiss() treats this as a plain close and runs
                    // the dismiss ad or callback.onClose.
                    opening = false;
                    dismiss();
                }
            });

            findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opening = false;
                    dismiss();
                }
            });

            // Found after the close listeners but before the state branches below, which all set
            // its visibility.
            coinRotateView = findViewById(R.id.coin_rotate);

            ImageView avatar = findViewById(R.id.avatar);

            // Glide loads the avatar only when a URL is present; otherwise the layout's default
            // image stays.
            if (!Strings.isNullOrEmpty(redpacket.avatar)){
                com.bumptech.glide.Glide.with(getContext()).load(redpacket.avatar).into(avatar);
            }

            TextView title = findViewById(R.id.title);
            title.setText(Strings.nullToEmpty(redpacket.title));


            TextView descView = findViewById(R.id.desc);
            TextView more = findViewById(R.id.more);

            // State 0 means the packet can still be claimed. Each style branch below shows its own
            // control, and style -1 opens the packet at once.
            if (redpacket.state == 0) {
                descView.setText(Strings.nullToEmpty(redpacket.desc));
                coinRotateView.setVisibility(View.INVISIBLE);

                if (!Strings.isNullOrEmpty(redpacket.more)){
                    more.setVisibility(View.VISIBLE);
                    more.setText(redpacket.more);
                }

                // Styles 2 and 3 both show the shake view and listen for a shake. Style 3 also
                // lets the shake view be tapped, in the block below.
                if (redpacket.style == 2 || redpacket.style == 3) {
                    dragableAreaView.setVisibility(View.GONE);
                    openRedPacketView.setVisibility(View.GONE);
                    openRedPacket2View.setVisibility(View.GONE);
                    shakeOpenView.setVisibility(View.VISIBLE);

                    if (Strings.isNullOrEmpty(redpacket.button2)) {
                        openRedPacket2View.setVisibility(View.GONE);
                    } else {
                        openRedPacket2View.setVisibility(View.VISIBLE);
                        openRedPacket2View.setText(redpacket.button2);
                    }

                    // ShakeDetector is driven through static calls, so it is stopped before this
                    // popup's listener is registered. It is stopped again on the first shake and
                    // in onDismiss.
                    ShakeDetector.stop();
                    ShakeDetector.register(getContext(), new ShakeDetector.ShakeListener() {
                        @Override
                        public void onShake() {
                            // Stopping on the first shake means repeated shakes trigger only one
                            // claim.
                            ShakeDetector.stop();
                            try {
                                Vibrator vibrator  = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null) {
                                    vibrator.vibrate(100);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // post queues the UI changes and the claim on this view's message
                            // queue instead of running them inside the shake callback.
                            post(()->openAfterShake());
                        }
                        // Swaps the shake prompt for the open button, then claims with type 0.
                        // clickOpen hides the button again unless the login or ad checks return
                        // first.
                        private void openAfterShake() {
                            reportEvent("OnShake", "RedpackDialog", null);
                            shakeOpenView.setVisibility(View.INVISIBLE);
                            openRedPacketView.setVisibility(View.VISIBLE);
                            if (Strings.isNullOrEmpty(redpacket.button2)) {
                                openRedPacket2View.setVisibility(View.GONE);
                            } else {
                                openRedPacket2View.setVisibility(View.VISIBLE);
                                openRedPacket2View.setText(redpacket.button2);
                            }
                            clickOpen(0);
                        }
                    });
                    ShakeDetector.start();
                }

                // Tapping stops the shake listener first, so a later shake cannot start a second
                // claim.
                if (redpacket.style == 3) {
                    shakeOpenView.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            ShakeDetector.stop();
                            clickOpen(0);
                        }
                    });
                }

                // Style 1 is claimed by dragging the button onto dragTarget. The finger hint hides
                // while dragging, and dragEnd fades in while the target is covered.
                if (redpacket.style == 1) {
                    final View dragableBtn = findViewById(R.id.dragable_btn);
                    final View dragTarget = findViewById(R.id.dragTarget);
                    final View dragEnd = findViewById(R.id.dragEnd);
                    final View finger = findViewById(R.id.finger);
                    final View rotation1 = findViewById(R.id.rotation1);
                    // nextInt(160) gives 0 to 159, so the angle is -80 to 79 degrees. The same
                    // angle is applied to both rotation1 and the finger hint.
                    float orientation = (float)(new Random().nextInt(160) - 80);
                    rotation1.setRotation(orientation);
                    finger.setRotation(orientation);

                    shakeOpenView.setVisibility(View.INVISIBLE);
                    openRedPacketView.setVisibility(View.INVISIBLE);
                    openRedPacket2View.setVisibility(View.GONE);
                    dragableAreaView.setVisibility(View.VISIBLE);

                    if (Strings.isNullOrEmpty(redpacket.button2)) {
                        openRedPacket2View.setVisibility(View.GONE);
                    } else {
                        openRedPacket2View.setVisibility(View.VISIBLE);
                        openRedPacket2View.setText(redpacket.button2);
                    }

                    dragableBtn.setOnTouchListener(new OnTouchListener() {
                        // Touch coordinates at the last down. getX and getY are relative to the
                        // view, and each move shifts the view by the delta, so the finger stays at
                        // the same offset. Down at x=40 followed by a move to x=55 gives dx=15,
                        // and the view moves 15 px right.
                        int lastX, lastY;
                        // The button's bounds at touch-down, restored on release so it snaps back
                        // to its place.
                        int left, right, top, bottom;

                        // True while dragTarget's top-left corner lies inside the dragged button.
                        // It is used to fade dragEnd only on entering or leaving, and to decide on
                        // release whether to claim.
                        boolean dragging = false;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int ea = event.getAction();
                            int left2, right2, bottom2, top2;
                            switch (ea) {
                                case MotionEvent.ACTION_DOWN:
                                    finger.setVisibility(View.INVISIBLE);
                                    lastX = (int) event.getX();
                                    lastY = (int) event.getY();
                                    left = v.getLeft();
                                    right = v.getRight();
                                    top = v.getTop();
                                    bottom = v.getBottom();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    int dx = (int) event.getX() - lastX;
                                    int dy = (int) event.getY() - lastY;
                                    left2 = v.getLeft() + dx;
                                    bottom2 = v.getBottom() + dy;
                                    right2 = v.getRight() + dx;
                                    top2 = v.getTop() + dy;
                                    v.layout(left2, top2, right2, bottom2);

                                    int[] location = new int[2];
                                    v.getLocationInWindow(location);
                                    float left3 = location[0];
                                    float top3 = location[1];
                                    dragTarget.getLocationInWindow(location);
                                    float left4 = location[0];
                                    float top4 = location[1];
                                    // Hit test in window coordinates. The target's top-left corner
                                    // must fall inside the button, with a strict left edge and
                                    // inclusive other edges. Button at (100,200) sized 80x80,
                                    // target at (150,250): 150>100, 150<=180, 250>=200 and
                                    // 250<=280, so it is inside.
                                    if (left4 > left3 && left4 <= left3 + v.getWidth() && top4 >= top3 && top4 <= top3 + v.getHeight()) {
                                        // The fade-in and the 50 ms vibration happen once per
                                        // entry, not on every move event.
                                        if (!dragging){
                                            dragging = true;
                                            dragEnd.animate().alpha(1f).setDuration(200).start();
                                            try {
                                                Vibrator vibrator  = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                                if (vibrator != null) {
                                                vibrator.vibrate(50);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } else {
                                        if (dragging) {
                                            dragging = false;
                                            dragEnd.setAlpha(1f);
                                            dragEnd.animate().alpha(0f).setDuration(200).start();
                                        }
                                    }

                                    break;
                                // Cancel is handled like release: the button returns to its saved
                                // bounds and the hint reappears. It claims only if the target was
                                // covered at that moment.
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    finger.setVisibility(View.VISIBLE);
                                    v.layout(left, top, right, bottom);

                                    if (dragging) {
                                        reportEvent("OnDragEndOk", "RedpackDialog", null);
                                        dragging = false;
                                        clickOpen(0);
                                    } else {
                                        reportEvent("OnDragEndFailed", "RedpackDialog", null);
                                    }
                                    break;
                            }
                            // Consuming every event keeps the move and up events coming to this
                            // listener.
                            return true;
                        }
                    });

                }

                if (redpacket.style == 0) {
                    shakeOpenView.setVisibility(View.GONE);
                    dragableAreaView.setVisibility(View.GONE);
                    openRedPacketView.setVisibility(View.VISIBLE);
                    if (Strings.isNullOrEmpty(redpacket.button2)) {
                        openRedPacket2View.setVisibility(View.GONE);
                    } else {
                        openRedPacket2View.setVisibility(View.VISIBLE);
                        openRedPacket2View.setText(redpacket.button2);
                    }
                }

                // Style -1 claims at once from onCreate, with type -1, which is gated for ads like
                // type 0.
                if (redpacket.style == -1) {
                    clickOpen(-1);
                }
            } else {
                more.setVisibility(View.VISIBLE);
                more.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        // opening is set before dismiss(), and onDismiss() checks it to skip the
                        // dismiss ad and callback.onClose. The opened dialog is then shown with the
                        // current redpacket.
                        opening = true;
                        dismiss();
                        RedPacketOpenedDialog.show((Activity) getContext(), redpacket, callback, adSlot);
                    }
                });

                dragableAreaView.setVisibility(View.INVISIBLE);
                shakeOpenView.setVisibility(View.INVISIBLE);
                openRedPacketView.setVisibility(View.INVISIBLE);
                openRedPacket2View.setVisibility(View.GONE);
                coinRotateView.setVisibility(View.INVISIBLE);

                descView.setText(Strings.nullToEmpty(redpacket.message));

                if (callback != null) {
                    callback.onOpenResult(redpacket.state, redpacket.message);
                }
            }

            // Attached in both branches. In the non-zero branch the buttons are hidden, so they
            // receive no taps.
            openRedPacketView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    clickOpen(0);
                }
            });

            // Type 1 is the only path that skips the ad requirement and may show the useHp confirm
            // in clickOpen.
            openRedPacket2View.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    clickOpen(1);
                }
            });

            // Registers for LoginEvent only when not logged in. onDismiss() unregisters
            // unconditionally.
            if(!AppServer.hasBaseLogged()){
                EventBusHelper.register(this);
            }

        }

        /**
         * Stops the shake listener, leaves the event bus, detaches the ad listener and starts
         * loading the next ad, then reports the dismiss fields. When opening is false and a
         * dismissAction exists, the dismiss ad is shown and onClose waits for it. Otherwise
         * onClose is called now, unless opening is true.
         */
        @Override
        public void onDismiss() {
            reportDismiss();

            ShakeDetector.stop();
            EventBusHelper.unregister(this);
            if (adSlot != null) {

                // Clearing the listener keeps a late ad from being added to the container of a
                // closed popup.
                adSlot.setListener(null);
                adSlot.load((Activity) getContext());
            }

            reportEvent("dismissAction", "RedpackDialog", ImmutableMap.of(
                    "action", Strings.nullToEmpty(redpacket != null ? redpacket.dismissAction : ""),
                    "param0", Strings.nullToEmpty(redpacket != null ? redpacket.dismissParam0 : ""),
                    "param1", Strings.nullToEmpty(redpacket != null ? redpacket.dismissParam1 : "")));

            // On this path the method returns, and onClose is called later from the ad's onClose.
            // opening is checked again there because it may have changed in the meantime.
            if (!opening && redpacket != null && !Strings.isNullOrEmpty(redpacket.dismissAction)) {
                AdController.showDismissAd((Activity) getContext(), redpacket.dismissParam1, redpacket.dismissParam0, new AdController.AdControllerCallback() {
                    @Override
                    public void onShow(String param) {
                    }

                    @Override
                    public void onClose(boolean action) {
                        if (callback != null && !opening) {
                            callback.onClose();
                        }
                    }

                    @Override
                    public void onResult(boolean ret) {
                    }
                });

                return;
            }

            if (callback != null && !opening) {
                callback.onClose();
            }
        }

        /**
         * Received only while registered, which onCreate does when the user is not logged in. A
         * successful login retries the claim as type 0.
         */
        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(LoginEvent loginEvent){
            if(loginEvent.isLoggedIn()){
                clickOpen(0);
            }
        }

        /**
         * Single entry for claiming, with type 0 for the main controls, 1 for the second button
         * and -1 for the immediate open. Checks run in this order: login, ad requirement, useHp
         * confirm, then the open request with the spinner showing.
         */
        public final void clickOpen(int type) {
            reportEventWithParams("onClickOpen", "click", ImmutableMap.of("openType", type + ""));

            // Packets flagged nologin skip the check. Otherwise the method posts
            // LoginRequiredEvent and returns, and onMessageEvent retries once a LoginEvent reports
            // login.
            if(!AppServer.hasBaseLogged() && !redpacket.nologin) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new LoginRequiredEvent(false));
                return;
            }

            // Types 0 and -1 are gated when requireAd is set. With both requireAd title and
            // message, a confirm dialog with custom or default labels leads to the reward ad.
            // Otherwise the ad plays directly. opening is not changed on this path.
            if (type == 0 || type == -1) {
                if (redpacket.requireAd) {
                    if (!Strings.isNullOrEmpty(redpacket.requireAdTitle) && !Strings.isNullOrEmpty(redpacket.requireAdMessage)) {
                        new XPopup.Builder(getContext())
                            .asConfirm(
                            Html.fromHtml(redpacket.requireAdTitle),
                            Html.fromHtml(redpacket.requireAdMessage),
                            !Strings.isNullOrEmpty(redpacket.requireAdCancel) ?  redpacket.requireAdCancel  : "放弃",
                            !Strings.isNullOrEmpty(redpacket.requireAdOk) ? redpacket.requireAdOk : "领取",
                            () -> onRequireAdOk(),
                            () -> onRequireAdCancel(),
                            false, 0).show();
                    } else {
                        showRewardAd();
                    }

                    return;
                }
            }

            // Wraps the caller's callback for the open request. State 10 clears opening and
            // returns without telling the caller. State 0 sets opening so onDismiss stays silent.
            // Every non-10 state is stored on redpacket and forwarded.
            RedpackDialog.RedpacketCallback cb = new RedpackDialog.RedpacketCallback() {
                @Override
                public void onOpenResult(int state, String message) {
                    if (state == 10) {
                        opening = false;
                        return;
                    }

                    if (state == 0) {
                        opening = true;
                    }

                    redpacket.state = state;
                    redpacket.message = message;

                    if (callback != null) {
                        callback.onOpenResult(state, message);
                    }
                }

                @Override
                public void onAdShow() {
                    if (callback != null) {
                        callback.onAdShow();
                    }
                }

                @Override
                public void onClose() {
                    if (callback != null) {
                        callback.onClose();
                    }
                }
            };

            // Set before the confirm dialog or the request, so closing the popup meanwhile skips
            // the dismiss ad and onClose. onUseHpCancel, restoreClaimControls and a state-10 reply
            // clear it again.
            opening = true;

            // 点击开红包
            if (type == 1 && !Strings.isNullOrEmpty(redpacket.useHpTitle)) {
                new XPopup.Builder(getContext())
                        .asConfirm(
                                Html.fromHtml(redpacket.useHpTitle),
                                Html.fromHtml(redpacket.useHpMessage),
                                !Strings.isNullOrEmpty(redpacket.useHpCancel) ?  redpacket.useHpCancel  : "放弃",
                                !Strings.isNullOrEmpty(redpacket.useHpOk) ? redpacket.useHpOk : "领取",
                                () -> onUseHpOk(cb, type),
                                () -> onUseHpCancel(),
                                false, 0).show();
                return;
            }

            // The controls stay hidden and the spinner shows until the reply. restoreClaimControls
            // or the reply's state branch then decide what comes back.
            shakeOpenView.setVisibility(View.INVISIBLE);
            dragableAreaView.setVisibility(View.INVISIBLE);
            openRedPacketView.setVisibility(View.INVISIBLE);
            openRedPacket2View.setVisibility(View.GONE);
            coinRotateView.setVisibility(View.VISIBLE);

            // 点击开红包
            RedpackDialog.openRedpacketFromView((Activity) getContext(), RedpacketNewView.this, redpacket, cb, "", adSlot, type);
        }

        /**
         * Same UI steps and request as the end of clickOpen, run after the useHp confirm. It
         * reports under the "requireAd" tag.
         */
        private void onUseHpOk(RedpackDialog.RedpacketCallback cb, int type) {
            reportEvent("OnOkButton", "requireAd", null);
            shakeOpenView.setVisibility(View.INVISIBLE);
            dragableAreaView.setVisibility(View.INVISIBLE);
            openRedPacketView.setVisibility(View.INVISIBLE);
            openRedPacket2View.setVisibility(View.GONE);
            coinRotateView.setVisibility(View.VISIBLE);

            RedpackDialog.openRedpacketFromView((Activity) getContext(), RedpacketNewView.this, redpacket, cb, "", adSlot, type);
        }


        /**
         * Clears opening so that closing the popup afterwards again runs the dismiss ad or
         * onClose. The controls were never hidden, so nothing else needs restoring.
         */
        private void onUseHpCancel() {
            reportEvent("OnCancelButton", "requireAd", null);
            opening = false;
        }

        /**
         * Confirming the ad notice plays the reward ad. The claim is then made from the ad
         * listener in showRewardAd.
         */
        private void onRequireAdOk() {
            reportEvent("OnOkButton", "requireAd", null);
            showRewardAd();
        }

        /**
         * Only reports the choice. The claim controls stay as they were, so the user can try
         * again.
         */
        private void onRequireAdCancel() {
            reportEvent("OnCancelButton", "requireAd", null);
        }

        /**
         * The claim views are found in onCreate. They are public because the request callback in
         * openRedpacket2 and restoreClaimControls set their visibility directly.
         */
        public View openRedPacketView;
        /**
         * Typed as TextView because its label is set from redpacket.button2.
         */
        public TextView openRedPacket2View;
        public View dragableAreaView;
        public View shakeOpenView;

        /**
         * Spinner shown while an open request is in flight and hidden by every reply or failure
         * path.
         */
        public View coinRotateView;

    }

}
