/*
 * Shows the app's popups, mostly through the XPopup builder, and records which tracked popups are
 * currently open for each activity class. Most show methods build a custom popup view, turn off
 * dismissal by outside touch and back press, and set isDestroyOnDismiss so the view is released
 * once it closes. Tracked popups call markShown from onShow and unmarkShown from onDismiss, so
 * hasShown reports whether any of them is on screen for that activity class. Both confirm-style
 * dialogs report their show event through Reporter, and showConfirmDialog also reports confirm and
 * cancel.
 */
package com.obbevel.mygold.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.buy.BuyDiscountDialog;
import com.obbevel.mygold.buy.DiscountDialogModel;
import com.obbevel.mygold.buy.DiscountLookAdDialog;
import com.obbevel.mygold.buy.DramaTabBuyInfoModel;
import com.obbevel.mygold.buy.HomeLimitedBuyDialog;
import com.obbevel.mygold.buy.HomeLimitedBuyDialog2;
import com.obbevel.mygold.buy.OrderStateEvent;
import com.obbevel.mygold.buy.RetainDialog;
import com.obbevel.mygold.buy.RetainModel;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.dialog.BaseFullScreenPopupView;
import com.obbevel.mygold.dialog.ExitAppDialog;
import com.obbevel.mygold.dialog.ExitLoadingDialog;
import com.obbevel.mygold.dialog.QuickWithdrawSuccessDialog;
import com.obbevel.mygold.dialog.WithdrawPacketDialog;
import com.obbevel.mygold.dialog.WithdrawProgressDialog;
import com.obbevel.mygold.drama.CloseOptionModel;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.drama.LikePopupView;
import com.obbevel.mygold.drama.SexDramaModel;
import com.obbevel.mygold.drama.SexSelectedDialog;
import com.obbevel.mygold.drama.dialog.DramaLikeDialog;
import com.obbevel.mygold.login.LoginAgainDialog;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.withdraw.WithdrawNoLoginDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogHelper {

    /**
     * Maps an activity's simple class name to the names of its tracked popups that are now open,
     * and is created on the first markShown. Because it is keyed by class name, two instances of
     * one activity class share an entry.
     */
    public static HashMap<String, List<String>> shownDialogs;
    /**
     * Appends the dialog name to the list for the activity class, creating the map and the list
     * when needed; the list keeps duplicates, so a popup marked twice needs two unmarks.
     */
    public static void markShown(Activity activity, String dialogName) {
        String activityName = activity.getClass().getSimpleName();
        if (shownDialogs == null) {
            shownDialogs = new HashMap<>();
        }
        List<String> dialogList = null;
        if (shownDialogs.containsKey(activityName)) {
            dialogList = shownDialogs.get(activityName);
        }
        if (dialogList == null) {
            dialogList = new ArrayList<>();
        }
        dialogList.add(dialogName);
        shownDialogs.put(activityName, dialogList);
    }

    /**
     * True only if the activity class still has at least one name marked; false before any popup
     * has been tracked.
     */
    public static boolean hasShown(Activity activity) {
        if (shownDialogs == null) {
            return false;
        }
        String activityName = activity.getClass().getSimpleName();
        if (!shownDialogs.containsKey(activityName)) {
            return false;
        }
        List<String> dialogList = shownDialogs.get(activityName);
        return !(dialogList == null || dialogList.size() <= 0);
    }

    /**
     * showLoading is unboxed, so a null value throws instead of being read as false.
     */
    public static void showExitLoadingIf(Context context, Boolean showLoading) {
        if (showLoading) {
            DialogHelper.showExitLoading(context);
        }
    }

    /**
     * Removes one occurrence of the name and drops the activity's key once its list is empty, so
     * hasShown returns false again. Example: after marking RetainDialog and LikePopupView,
     * unmarking RetainDialog leaves [LikePopupView] and hasShown stays true.
     */
    public static void unmarkShown(Activity activity, String dialogName) {
        String activityName = activity.getClass().getSimpleName();
        if (shownDialogs == null) {
            return;
        }
        if (!shownDialogs.containsKey(activityName)) {
            return;
        }
        List<String> dialogList = shownDialogs.get(activityName);
        if (dialogList != null) {
            dialogList.remove(dialogName);
        }
        if (dialogList == null || dialogList.size() == 0) {
            shownDialogs.remove(activityName);
        }
    }

    /**
     * Returns the shown popup so the caller can dismiss it. Because outside touch and back press
     * cannot close it, only the dialog's own controls or code holding the returned view can close
     * it.
     */
    public static BasePopupView showBuyDiscountDialog(final Activity activity, final DiscountDialogModel model) {
        BuyDiscountDialog dialog = new BuyDiscountDialog(activity, model);
        return new XPopup.Builder(activity)
                .shadowBgColor(ContextCompat.getColor(activity, R.color.black_89))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        unmarkShown(activity, "buyDiscountDialog");
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        markShown(activity, "buyDiscountDialog");
                    }
                })
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show();
    }

    public static void showDramaLikeDialog(final Context context) {
        DramaLikeDialog dialog = new DramaLikeDialog(context);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show();
    }

    public static void showExitAppDialog(final Context context) {
        // The exit dialog passes its Boolean result here; true opens the exit loading popup and
        // false does nothing.
        ResultCallback<Boolean> resultCallback = value -> DialogHelper.showExitLoadingIf(context, value);
        ExitAppDialog dialog = new ExitAppDialog(context, resultCallback);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        // Reports a back-press event, then hands over to the default handling.
                        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0, "onBackPressed", "click", null);
                        return super.onBackPressed(popupView);
                    }
                })
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show();
    }



    public static void showExitLoading(final Context context) {
        ExitLoadingDialog dialog = new ExitLoadingDialog(context);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show();
    }

    /**
     * Same tracking and non-dismissable setup as showHomeLimitedBuyDialog, but under its own
     * tracking name, so the two variants are recorded separately.
     */
    public static BasePopupView showHomeLimitedBuyDialog2(final Activity activity, DramaTabBuyInfoModel buyInfoModel, ResultCallback<DramaTabBuyInfoModel> callback) {
        HomeLimitedBuyDialog2 dialog = new HomeLimitedBuyDialog2(activity, buyInfoModel, callback);
        return new XPopup.Builder(activity)
                .shadowBgColor(ContextCompat.getColor(activity, R.color.black_89))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        unmarkShown(activity, "HomeLimitedBuyDialog2");
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        markShown(activity, "HomeLimitedBuyDialog2");
                    }
                })
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show();

    }

    public static BasePopupView showHomeLimitedBuyDialog(final Activity activity, DramaTabBuyInfoModel buyInfoModel, ResultCallback<DramaTabBuyInfoModel> callback) {
        HomeLimitedBuyDialog dialog = new HomeLimitedBuyDialog(activity, buyInfoModel, callback);
        return new XPopup.Builder(activity)
                .shadowBgColor(ContextCompat.getColor(activity, R.color.black_89))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        unmarkShown(activity, "HomeLimitedBuyDialog");
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        markShown(activity, "HomeLimitedBuyDialog");
                    }
                })
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show();

    }

    public static void showLoginAgainDialog(Context context, Runnable loginAgainAction) {
        // loginAgainAction is passed into the dialog, which decides when to run it; back press and
        // outside touch cannot close it.
        LoginAgainDialog dialog = new LoginAgainDialog(context, loginAgainAction);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show();
    }

    public static void showLoginAgainDialogCustom(Context context, String title, String content, String cancelText, String confirmText, Runnable loginAgainAction) {
        // Same as showLoginAgainDialog, but with a title, content and button labels supplied by
        // the caller.
        LoginAgainDialog dialog = new LoginAgainDialog(context, title, content, cancelText, confirmText, loginAgainAction);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show();
    }

    /** A list of options; the chosen one is handed to the listener with its index. */
    public static void showOptions(Activity activity, CharSequence[] items, listener.OptionSelectListener listener) {
        // which is the index of the tapped row, so the label passed on is items[which] as a
        // String.
        new android.app.AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> listener.onSelect(items[which].toString(), which))
                .show();
    }

    public static void showOnlyConfirmDialog(Context context, CharSequence title, CharSequence content, CharSequence confirmText) {
        // The event name is the title, or the content when the title is empty, and title must be
        // non-null for length(). Example: title "" and content "Saved" reports "Saved".
        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0, title.length() == 0 ? "" + content : "" + title, "dialogOnShow", com.google.common.collect.ImmutableMap.of("title", "" + title, "content", "" + content));
        // context must be an Activity because the tracking callbacks cast it; the empty cancel
        // label together with the final true argument shows only the confirm button.
        new XPopup.Builder(context)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        unmarkShown((Activity)context, "showOnlyConfirmDialog");
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        markShown((Activity)context, "showOnlyConfirmDialog");
                    }
                })
                .isDestroyOnDismiss(true)
                .asConfirm(title, content, "", confirmText, null, null, true)
                .show();
    }

    public static void showConfirmDialog(Context context,
                                         CharSequence title,
                                         CharSequence content,
                                         OnConfirmListener confirmCallback,
                                         OnCancelListener cancelCallback
    ) {
        // Reports the show event before the popup opens, using the same title-or-content event
        // name as showOnlyConfirmDialog.
        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0, title.length() == 0 ? "" + content : "" + title, "dialogOnShow", com.google.common.collect.ImmutableMap.of("title", "" + title, "content", "" + content));
        // The button labels are fixed here whatever the caller passes, and the view is inflated
        // from R.layout.dialog_pay_bind instead of XPopup's default confirm layout.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(true)
                .asConfirm(title, content, "暂不绑定", "去绑定", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm is reported before the caller's listener runs, while cancel
                        // below is reported after it; either listener may be null.
                        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0, title.length() == 0 ? "" + content : "" + title, "dialogOnConfirm", com.google.common.collect.ImmutableMap.of("title", "" + title, "content", "" + content));

                        if (confirmCallback != null) {
                            confirmCallback.onConfirm();
                        }
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (cancelCallback != null) {
                            cancelCallback.onCancel();
                        }
                        Reporter.report(context.getClass().getSimpleName(), "", 0L, 0, title.length() == 0 ? "" + content : "" + title, "dialogOnCancel", com.google.common.collect.ImmutableMap.of("title", "" + title, "content", "" + content));
                    }
                }, false, R.layout.dialog_pay_bind)
                .show();
    }
    /**
     * Opens the look-ad dialog in "ad" mode. It shares the tracking name DiscountLookAdDialog with
     * showPayLookAdDialog, so either one counts as shown; context must be an Activity.
     */
    public static void showDiscountLookAdDialog(Context context, DiscountDialogModel discountDialogModel, List<String> dramaIdList) {
        final DiscountLookAdDialog dialog = new DiscountLookAdDialog(context, "ad", discountDialogModel, dramaIdList);
        new XPopup.Builder(context)
                .shadowBgColor(ContextCompat.getColor(context, R.color.black_50))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        unmarkShown((Activity)context, "DiscountLookAdDialog");
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        markShown((Activity)context, "DiscountLookAdDialog");
                    }
                })
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog)
                .show();
    }

    /**
     * Same dialog in "pay" mode, built from an order state with successCallback passed to the
     * dialog; the returned view lets the caller dismiss it.
     */
    public static BasePopupView showPayLookAdDialog(Context context, OrderStateEvent orderStateEvent, List<String> dramaIdList, Runnable successCallback) {
        final DiscountLookAdDialog dialog = new DiscountLookAdDialog(context, "pay", orderStateEvent, dramaIdList, successCallback);
        return new XPopup.Builder(context)
                .shadowBgColor(ContextCompat.getColor(context, R.color.black_50))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        unmarkShown((Activity)context, "DiscountLookAdDialog");
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        markShown((Activity)context, "DiscountLookAdDialog");
                    }
                })
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog)
                .show();
    }

    /**
     * Transparent status bar and no animation; dismissal stays at XPopup's defaults and the popup
     * is not tracked by markShown.
     */
    public static void showQuickWithdrawSuccess(Context context, ChatsServiceBackend.GetRewardRes res) {
        QuickWithdrawSuccessDialog dialog = new QuickWithdrawSuccessDialog(context, res);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .statusBarBgColor(ContextCompat.getColor(context, R.color.trans))
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(dialog)
                .show();
    }

    /**
     * Unlike the other buy popups, this one leaves outside-touch and back-press dismissal at
     * XPopup's defaults; the tracking name is still removed on any dismiss.
     */
    public static BasePopupView showRetainDialog(AppCompatActivity activity, RetainModel retainModel, ResultCallback<OrderStateEvent> callback, Runnable successCallback) {
        RetainDialog dialog = new RetainDialog(activity, retainModel, callback, successCallback);
        return new XPopup.Builder(activity)
                .shadowBgColor(ContextCompat.getColor(activity, R.color.black_89))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        unmarkShown(activity, "RetainDialog");
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        markShown(activity, "RetainDialog");
                    }
                })
                .isDestroyOnDismiss(true)
                .asCustom(dialog)
                .show();
    }

    public static void showSexSelectedDialog(Context context, SexDramaModel sexDramaModel, Runnable onDismiss) {
        SexSelectedDialog dialog = new SexSelectedDialog(context, sexDramaModel);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .statusBarBgColor(ContextCompat.getColor(context, com.obbevel.miaokan.R.color.white))
                .setPopupCallback(new SimpleCallback(){
                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);
                        markShown((Activity) context, "SexSelectedDialog");
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        // The caller's onDismiss runs before the tracking name is removed, so
                        // while it runs hasShown still sees SexSelectedDialog as open.
                        if (onDismiss != null)
                            onDismiss.run();
                        unmarkShown((Activity) context, "SexSelectedDialog");
                    }
                })
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog)
                .show()
        ;
    }

    /**
     * Anchored to anchorView and tracked under LikePopupView, so context must be an Activity.
     */
    public static void showLikePopup(Context context, View anchorView, List<CloseOptionModel> data, DramaItem item, ResultCallback<String> callback) {
        LikePopupView likePopupView = new LikePopupView(context, data, item, callback);
        new XPopup.Builder(context)
                .atView(anchorView)
                .shadowBgColor(ContextCompat.getColor(context, R.color.black_25))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        unmarkShown((Activity)context, "LikePopupView");
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        markShown((Activity)context, "LikePopupView");
                    }
                })
                .asCustom(likePopupView)
                .show();
    }

    /**
     * destroyCallback runs each time the popup is dismissed; this popup is not tracked in
     * shownDialogs.
     */
    public static void showWithdrawPacketDialog(Context context, ChatsServiceBackend.ReportRewardRes res, Runnable destroyCallback) {
        WithdrawPacketDialog dialog = new WithdrawPacketDialog(context, res);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        if (destroyCallback != null)
                            destroyCallback.run();
                    }
                })
                .asCustom(dialog)
                .show();
    }

    public static void showWithdrawProgressDialog(Context context, ChatsServiceBackend.ReportRewardRes reportRewardRes) {
        // Chooses the logged-in progress dialog or the no-login variant from
        // AppServer.hasBaseLogged(); both are full-screen popups built from the same reward
        // result.
        BaseFullScreenPopupView progressDialog = AppServer.hasBaseLogged() ? new WithdrawProgressDialog(context, reportRewardRes)
                :new WithdrawNoLoginDialog(context, reportRewardRes);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asCustom(progressDialog)
                .show();
    }
}
