/*
 * Runs the VIP purchase screen. On the first resume it fetches the offer from BuyServiceBackend,
 * fills the title, subtitles and price list, and applies one selected price; that price's pay
 * methods and explain text decide which pay options and agreement controls appear. Clicks go
 * through onClick. Paying goes straight to gotoPay, or first asks for auto-renew consent when the
 * agreement checkbox is visible and unchecked. gotoPay serializes a PayModel to JSON and posts it
 * in a GotoPageMessage over EventBus. Back presses are caught while the page is shown and may open
 * a retain dialog once before the page finishes; subscriber methods react to order-state and login
 * events.
 */
package com.obbevel.mygold.buy;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.MainActivityV2;
import com.obbevel.mygold.PrivacyWebActivity;
import com.obbevel.mygold.databinding.FragmentBuyVipBinding;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.ItemDecoration.SpacesItemDecoration;
import com.obbevel.mygold.utils.DialogHelper;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.AgreementUrls;
import com.obbevel.mygold.utils.SpanTextHelper;
import com.obbevel.mygold.utils.ScreenUtils;
import com.obbevel.mygold.utils.ViewClickBinder;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.NetworkClients;

import app.hms.HuaweiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.obbevel.mygold.event.LoginEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.ThreadMode;

import pay.HuaweiPayChecker;

import retrofit2.Call;
import retrofit2.Response;

import span.SpanBuilder;

import anim.AnimUtils;

/**
 * 购买会员页
 */
public class ViPBuyFragment extends BaseFragment implements ViewClickBinder {
    /**
     * Null before onCreateView and after onDestroyView; several late callbacks check it before
     * touching views.
     */
    public FragmentBuyVipBinding binding;

    /**
     * Pay method carried in PayModel. applyVipPrice sets it from the price's pay_methodV2, and the
     * pay option clicks overwrite it with "Alipay" or "WeChat".
     */
    public String payMode = "Alipay";
    public VipPriceAdapter vipPriceAdapter;
    /**
     * Offer from loadBuyInfo; stays null until a successful, non-empty response, and gotoPay and
     * handleBackClick skip their offer-based work while it is null.
     */
    public BuyServiceBackend.Buy buy;
    /**
     * Kept so onLoginEvent can dismiss the retain dialog if it is still showing.
     */
    public BasePopupView popupView;

    /**
     * Lets loadBuyInfo run only on the first onResume; later resumes keep the loaded offer and the
     * current selection.
     */
    public boolean firstResume = true;
    /**
     * Set once the retain dialog has been shown, so the next back press finishes the page.
     */
    public boolean retainShown = false;

    /**
     * String form of the selected price id, used as a report parameter.
     */
    public String packageId;
    /**
     * Set in onViewCreated to the class's simple name; given to PayModel and compared with
     * OrderStateEvent.from to pick out this page's orders.
     */
    public String pageName;
    /**
     * Repeating animation on agreeTip; cancelled before a replacement starts, when a no-consent
     * price is applied, and in onDestroyView.
     */
    public ObjectAnimator pulseAnimator;
    /**
     * Price last applied by applyVipPrice; gotoPay reads its hw_goods fields and confirmAutoRenew
     * reads its click_desc.
     */
    public BuyServiceBackend.VipPrice selectedVipPrice;

    /**
     * OnBackPressedCallback 实例，用于控制返回键拦截
     */
    public OnBackPressedCallback backPressCallback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Created enabled, so back presses are intercepted from attach on; onHide and onShow
        // switch it off and on.
        backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AppLog.info("xxq", "ViPBuyFragment: 拿到返回键");
                handleBackClick();
            }
        };
        // 将 OnBackPressedCallback 注册到 Activity 的 OnBackPressedDispatcher
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the check, so only the very first resume fetches.
        if (firstResume) {
            loadBuyInfo();
        }
        firstResume = false;
    }

    @Override
    public void onHide() {
        super.onHide();
        // 禁用 OnBackPressedCallback，停止拦截返回键
        if (backPressCallback != null) {
            // While disabled, the dispatcher skips this callback and back presses fall through to
            // other handlers.
            backPressCallback.setEnabled(false);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Null only if onShow runs before onAttach has created the callback.
        if (backPressCallback != null) {
            backPressCallback.setEnabled(true);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentBuyVipBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ScreenUtils.setStatusBarPadding(binding.topBar);

        pageName = this.getClass().getSimpleName();
        SpacesItemDecoration vipItemDecoration = new SpacesItemDecoration(getActivity(), 0, 0, 0);
        // Spaces price items 12dp apart with a transparent divider.
        vipItemDecoration.setDividerParams(R.color.transparent, DensityUtils.dp2px(12.0f), 12.0f, 12.0f);
        vipPriceAdapter = new VipPriceAdapter();

        binding.rvPrices.setAdapter(vipPriceAdapter);
        binding.rvPrices.addItemDecoration(vipItemDecoration);

        // A tap moves the adapter's selection and applies that price to the rest of the page.
        vipPriceAdapter.setOnItemClickListener((adapter, view1, position) -> onVipPriceClick(adapter, view1, position));
        // onClick tells these views apart by comparing the clicked view with each binding field by
        // reference.
        viewClick(binding.btnPay, binding.layoutAlipay, binding.layoutWechat, binding.ivBack, binding.cbAgree, binding.layoutAgree, binding.agreeTip);
        // When the countdown ends, the whole countdown row is hidden.
        binding.countdownView.setCountdownCallback(() -> hideCountdown());
    }

    /**
     * Always reports the attempt. Only when both the offer and a selected price exist does it
     * report the price click, build the PayModel and hand it off.
     */
    private void gotoPay() {
        report("pay", "gotoPay",
                ImmutableMap.of(
                        "pay_mode", com.google.common.base.Strings.nullToEmpty(payMode),
                        "packageId", com.google.common.base.Strings.nullToEmpty(packageId)));
        if (buy != null && selectedVipPrice != null) {
            //会员点击进行上报
            String className = this.getClass().getSimpleName();
            HuaweiHelper.getInstance().reportVipClick(className, selectedVipPrice.hw_goods_id);

            // buy.default_package_id matches the selected price's id because applyVipPrice writes
            // that id into it.
            PayModel payModel = new PayModel(payMode, buy.default_package_id, pageName);
            payModel.productId = selectedVipPrice.hw_goods_id;
            payModel.priceType = selectedVipPrice.hw_goods_type;
            Gson gson = new Gson();
            // The JSON string is the whole payload for the page that handles buy.action.
            String params = gson.toJson(payModel);
            report("pay", "gotoPayPostEvent",
                    ImmutableMap.of(
                            "pay_mode", com.google.common.base.Strings.nullToEmpty(payMode),
                            "packageId", com.google.common.base.Strings.nullToEmpty(packageId)));
            // Payment goes on in whatever handles GotoPageMessage for buy.action; this fragment
            // only posts the message.
            EventBus.getDefault().post(new GotoPageMessage(buy.action, params));
        }
    }


    private void loadBuyInfo() {
        // Passes 1 to info2 when HuaweiPayChecker reports canUseHuaweiPay as true, and 0
        // otherwise.
        NetworkClients.getApiRetrofit()
                .create(BuyServiceBackend.class)
                .info2(HuaweiPayChecker.getInstance().canUseHuaweiPay.get() ? 1 : 0)
                .enqueue(new LifecycleSafeCallback<BuyServiceBackend.Buy>(getActivity()) {
                    @Override
                    public void handleFailure(Call<BuyServiceBackend.Buy> call, Throwable t) {
                        // A failure is only logged: buy stays null and the price list stays empty.
                        AppLog.info("xxq", "onSafeFailure: 错误 = " + t.toString());
                    }

                    @Override
                    public void handleResponse(Call<BuyServiceBackend.Buy> call, Response<BuyServiceBackend.Buy> response) {
                        // A non-success response or an empty body changes nothing on screen.
                        if (response.isSuccessful() && response.body() != null) {
                            buy = response.body();
                            // A countdown of 0 stops and hides the timer row; any other value
                            // shows the row and starts the timer with that value.
                            if (buy.countdown == 0) {
                                binding.countdownView.stopCountdown();
                                binding.layoutCountdown.setVisibility(View.GONE);
                            } else {
                                binding.layoutCountdown.setVisibility(View.VISIBLE);
                                binding.countdownView.startCountdown(buy.countdown);
                            }

                            SpanTextHelper.setGradientText(binding.tvTitle, buy.title, Color.parseColor("#FFF6D9"), Color.parseColor("#FFCF9E"));
                            binding.tvTitleV2.setText(buy.title_v2);
                            // With a null or empty price list, the pay options, subtitles and
                            // agreement area keep their layout defaults.
                            if (buy.VipPrices != null && buy.VipPrices.size() > 0) {
                                int SIZE = buy.VipPrices.size();
                                // Passes -2 for up to three prices and -1 for four or more, the
                                // values of LayoutParams WRAP_CONTENT and MATCH_PARENT; for
                                // example, 3 prices give -2 and 5 give -1.
                                if (SIZE <= 3) {
                                    ScreenUtils.setLayoutSize(binding.rvPrices, -2);
                                } else {
                                    ScreenUtils.setLayoutSize(binding.rvPrices, -1);
                                }

                                // applyVipPrice, called below for the selected price, sets both
                                // option visibilities again whenever that price is non-null.
                                if (buy.show_pay) {
                                    binding.layoutAlipay.setVisibility(View.VISIBLE);
                                    binding.layoutWechat.setVisibility(View.VISIBLE);
                                } else {
                                    binding.layoutAlipay.setVisibility(View.GONE);
                                    binding.layoutWechat.setVisibility(View.GONE);
                                }
                                //设置副标题，服务端未给出三条时使用默认文案
                                String subTitle0 = "免除剧集广告";
                                String subTitle1 = "更新快人一步";
                                String subTitle2 = "特权VIP短剧";
                                // Only exactly three entries replace the defaults; a list of 2 or
                                // 4 keeps all three default texts.
                                if (buy.subTitleList != null && buy.subTitleList.size() == 3) {
                                    subTitle0 = buy.subTitleList.get(0);
                                    subTitle1 = buy.subTitleList.get(1);
                                    subTitle2 = buy.subTitleList.get(2);
                                }
                                binding.tvSubtitle1.setText(subTitle0);
                                binding.tvSubtitle2.setText(subTitle1);
                                binding.tvSubtitle3.setText(subTitle2);

                                // The list must be set before selectPosition, which reads the
                                // adapter's data by index.
                                vipPriceAdapter.setList(buy.VipPrices);
                                BuyServiceBackend.VipPrice selectedSVipPrice = null;
                                // The first price flagged select wins; its index goes to the
                                // adapter and the loop stops, so any later flags are not applied
                                // here.
                                for (int i = 0; i < SIZE; i++) {
                                    BuyServiceBackend.VipPrice vipPrice = buy.VipPrices.get(i);
                                    if (vipPrice.select) {
                                        selectedSVipPrice = vipPrice;
                                        vipPriceAdapter.selectPosition(i);
                                        applyVipPrice(vipPrice);
                                        break;
                                    }
                                }
                                // With no flagged price, the first one is selected and applied.
                                if (selectedSVipPrice == null) {
                                    vipPriceAdapter.selectPosition(0);
                                    applyVipPrice(buy.VipPrices.get(0));
                                }
                            }
                        }
                    }
                });
    }

    private void startPulseAnimation() {
        // The local copy guards against binding being cleared during this call.
        FragmentBuyVipBinding localBinding = binding;
        if (localBinding == null) {
            return;
        }
        // Cancels a running animator first so that only one animates agreeTip at a time.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
        // An endlessly repeating, reversing 1500 ms animator on agreeTip, built by AnimUtils.
        pulseAnimator = AnimUtils.createTranslateAnimator(
                localBinding.agreeTip,
                ValueAnimator.REVERSE,
                ValueAnimator.INFINITE,
                1500L,
                0.0f,
                DensityUtils.dp2px(5f),
                0.0f,
                DensityUtils.dp2px(5f),
                0.0f
        );
        pulseAnimator.start();
    }

    /**
     * Shared by the back callback and the on-screen back button, so both follow the same
     * retain-dialog rule.
     */
    public final void handleBackClick() {
        report("back", "click", null);
        // The retain dialog appears only when the offer is loaded, show_dialog is true and it has
        // not been shown yet; otherwise the page finishes.
        if (buy != null && buy.show_dialog && !retainShown) {
            RetainModel retainModel = new RetainModel();
            retainModel.title = buy.dialog_title;
            retainModel.button = buy.button;
            retainModel.oldPrice = buy.dialog_price;
            retainModel.newPrice = buy.dialog_discount_price;
            retainModel.reductionPrice = buy.dialog_new_price;
            retainModel.default_package_id = buy.dialog_package_id;
            retainModel.pay_method = buy.dialog_pay_method;
            retainModel.countdown = buy.dialog_countdown;
            retainModel.dialog_cancel_text = buy.dialog_cancel_text;
            // An empty dialogAction falls back to the main buy.action.
            retainModel.action = !TextUtils.isEmpty(buy.dialogAction) ? buy.dialogAction : buy.action;
            // Hands handleOrderState and finishPage to the dialog as its two callbacks.
            popupView = DialogHelper.showRetainDialog(
                    (AppCompatActivity) getActivity(),
                    retainModel,
                    this::handleOrderState,
                    this::finishPage
            );
            retainShown = true;
        } else {
            finishPage();
        }
    }

    /**
     * Used as the confirm action of the auto-renew dialog: ticking the box first means the next
     * pay click skips the consent prompt.
     */
    public final void agreeAndPay() {
        binding.cbAgree.setChecked(true);
        gotoPay();
    }

    /**
     * The adapter selection moves even if the offer's list is shorter; the price is applied only
     * when the position exists in buy.VipPrices.
     */
    public final void onVipPriceClick(BaseQuickAdapter adapter, View view, int position) {
        vipPriceAdapter.selectPosition(position);
        if (buy.VipPrices != null && buy.VipPrices.size() > position) {
            applyVipPrice(buy.VipPrices.get(position));
        }
    }

    /**
     * Called from the countdown callback, which can fire after the view is destroyed.
     */
    public final void hideCountdown() {
        if (binding == null) {
            return;
        }
        binding.layoutCountdown.setVisibility(View.GONE);
    }

    public final void onAutoRenewChecked(CompoundButton buttonView, boolean isChecked) {
        // The "please agree" tip shows exactly while the box is unchecked.
        binding.agreeTip.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    /**
     * Finishes the host activity, except when it is MainActivityV2; there the page stays in place.
     */
    private void finishPage() {
        if (getActivity() != null && !(getActivity() instanceof MainActivityV2)) {
            getActivity().finish();
        }
    }

    public final void closeBuyPage() {
        // Posts the close event before finishing, so subscribers learn of it even when finishPage
        // leaves the activity open.
        BuyPageCloseEvent event = new BuyPageCloseEvent(true);
        EventBus.getDefault().post(event);
        finishPage();
    }

    /**
     * Makes vipPrice the current choice. It records the price, syncs packageId and
     * buy.default_package_id with its id, and picks payMode and pay-option visibility from
     * pay_methodV2. It then shows the price and builds either a plain service-agreement link
     * (empty explain) or the auto-renew consent block.
     */
    public final void applyVipPrice(BuyServiceBackend.VipPrice vipPrice) {
        if (vipPrice == null || binding == null) {
            return;
        }
        selectedVipPrice = vipPrice;
        // For example, id 12 becomes "12".
        packageId = vipPrice.id + "";
        if (buy != null) {
            buy.default_package_id = vipPrice.id;
        }

        List<String> pay_methodV2 = vipPrice.pay_methodV2;
        // A null method list is treated as the single method "Alipay".
        if (pay_methodV2 == null) {
            //默认支付宝
            pay_methodV2 = new ArrayList<>();
            pay_methodV2.add("Alipay");
        }

        // With one method, payMode takes that value. "HuaweiIAP" hides both options, "Alipay"
        // shows only that option, and any other value, such as "WeChat", shows only the other
        // option; each shown option is also marked selected.
        if (pay_methodV2.size() == 1) {
            String payModel = pay_methodV2.get(0);
            if (TextUtils.equals(payModel, "HuaweiIAP")) {
                payMode = payModel;
                //华为支付时隐藏支付宝和微信
                binding.layoutAlipay.setVisibility(View.GONE);
                binding.layoutWechat.setVisibility(View.GONE);
            } else if (TextUtils.equals(pay_methodV2.get(0), "Alipay")) {
                payMode = payModel;
                binding.ivWechatSelect.setBackgroundResource(R.mipmap.icon_pay_no_selected);
                binding.ivAlipaySelect.setBackgroundResource(R.mipmap.icon_pay_selected);
                //显示并默认选中支付宝
                binding.layoutAlipay.setVisibility(View.VISIBLE);
                binding.layoutWechat.setVisibility(View.GONE);
            } else {
                payMode = payModel;
                binding.ivAlipaySelect.setBackgroundResource(R.mipmap.icon_pay_no_selected);
                binding.ivWechatSelect.setBackgroundResource(R.mipmap.icon_pay_selected);
                //隐藏支付宝并默认选中微信
                binding.layoutAlipay.setVisibility(View.GONE);
                binding.layoutWechat.setVisibility(View.VISIBLE);
            }
        } else {
            // With several methods, payMode takes the first one listed and both options are shown.
            payMode = pay_methodV2.get(0);
            binding.ivAlipaySelect.setBackgroundResource(R.mipmap.icon_pay_no_selected);
            binding.ivWechatSelect.setBackgroundResource(R.mipmap.icon_pay_selected);
            //显示两种支付方式并默认选中微信
            binding.layoutAlipay.setVisibility(View.VISIBLE);
            binding.layoutWechat.setVisibility(View.VISIBLE);
        }

        binding.tvPrice.setText(vipPrice.price);
        // An empty explain means no auto-renew consent is needed. The checkbox is made invisible,
        // so onClick pays without the consent prompt.
        if (TextUtils.isEmpty(vipPrice.explain)) {
            binding.tvVipAgreement.setVisibility(View.VISIBLE);
            SpanBuilder text = SpanBuilder.create()
                    .appendText("《会员服务协议》")
                    .setColor(R.color.dodgerblue)
                    .setClickSpan(binding.tvVipAgreement, new ClickableSpan() {

                        @Override
                        public void onClick(@NonNull View widget) {
                            report("user_policy_btn", "showPrivacy", null);
                            Intent intent = new Intent(widget.getContext(), PrivacyWebActivity.class);
                            if (buy != null) {
                                // Without a loaded offer, the page opens with no url extra.
                                intent.putExtra("url", buy.url);
                            }
                            widget.getContext().startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    })
                    .build();
            binding.tvVipAgreement.setText(text);

            binding.tvAgreement.setVisibility(View.INVISIBLE);
            binding.tvHuaweiAgreement.setVisibility(View.GONE);
            binding.cbAgree.setVisibility(View.INVISIBLE);
            binding.agreeTip.setVisibility(View.GONE);
            binding.layoutAgree.setVisibility(View.GONE);
            // Stops the agreeTip pulse, since the tip is hidden for this kind of price.
            if (pulseAnimator != null && pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
            }
        } else {
            binding.tvAgreement.setVisibility(View.VISIBLE);
            binding.tvVipAgreement.setVisibility(View.GONE);
            // Unchecks only when the box was not already visible. Moving between two auto-renew
            // prices keeps the user's consent, while coming from a no-consent price starts
            // unchecked.
            if (binding.cbAgree.getVisibility() != View.VISIBLE) {
                binding.cbAgree.setChecked(false);
            }
            binding.cbAgree.setVisibility(View.VISIBLE);
            binding.layoutAgree.setVisibility(View.VISIBLE);
            // Set directly because the change listener may not be attached yet.
            binding.agreeTip.setVisibility(binding.cbAgree.isChecked() ? View.GONE : View.VISIBLE);

            // Tapping the click_desc text toggles the checkbox; the next two parts open the
            // auto-renew agreement and the service agreement.
            SpanBuilder text = SpanBuilder.create()
                    .appendText(vipPrice.click_desc)
                    .setClickSpan(binding.tvAgreement, new ClickableSpan() {

                        @Override
                        public void onClick(@NonNull View widget) {
                            // The span can outlive the view, and binding is null after
                            // onDestroyView.
                            if (binding == null) {
                                return;
                            }
                            binding.cbAgree.toggle();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    })
                    .appendText("「自动续费协议」")
                    .setColor(R.color.dodgerblue)
                    .setClickSpan(binding.tvAgreement, new ClickableSpan() {

                        @Override
                        public void onClick(@NonNull View widget) {
                            report("agreement_url_bt", "showPrivacy", null);
                            // Without an agreement_url, the tap is only reported.
                            if (buy != null && !TextUtils.isEmpty(buy.agreement_url)) {
                                Intent intent = new Intent(widget.getContext(), PrivacyWebActivity.class);
                                intent.putExtra("url", buy.agreement_url);
                                widget.getContext().startActivity(intent);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    })
                    .appendText("和")
                    .appendText("「会员服务协议」")
                    .setColor(R.color.dodgerblue)
                    .setClickSpan(binding.tvAgreement, new ClickableSpan() {

                        @Override
                        public void onClick(@NonNull View widget) {
                            report("user_policy_btn", "showPrivacy", null);
                            Intent intent = new Intent(widget.getContext(), PrivacyWebActivity.class);
                            // The service link here uses AgreementUrls, not buy.url as in the
                            // no-consent branch.
                            intent.putExtra("url", AgreementUrls.getVipAgreementUrl());
                            widget.getContext().startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    })
                    .build();
            binding.tvAgreement.setText(text);

            // The extra agreement line appears only when agreement_desc_huawei is non-empty, and
            // is rendered as HTML.
            if (TextUtils.isEmpty(vipPrice.agreement_desc_huawei)) {
                binding.tvHuaweiAgreement.setVisibility(View.GONE);
            } else {
                binding.tvHuaweiAgreement.setText(Html.fromHtml(vipPrice.agreement_desc_huawei));
                binding.tvHuaweiAgreement.setVisibility(View.VISIBLE);
            }

            binding.tvExplain.setText(Html.fromHtml(vipPrice.explain));
            // Restarts the pulse each time a consent price is applied, cancelling any running one.
            startPulseAnimation();
        }

        // Attached at the end of every apply. On the first apply, the setChecked call above runs
        // before any listener exists; on later applies it already fires onAutoRenewChecked.
        binding.cbAgree.setOnCheckedChangeListener(this::onAutoRenewChecked);
    }

    public final void confirmAutoRenew(Runnable action) {
        // Nothing is shown until a price and the offer are loaded.
        if (selectedVipPrice != null && buy != null) {
            // Passes the price's click_desc as the body, the offer's agreement_url, and action to
            // run on agreement.
            DialogHelper.showLoginAgainDialogCustom(getContext(),
                    "自动续费及会员服务",
                    selectedVipPrice.click_desc,
                    "同意并支付",
                    buy.agreement_url,
                    action);
        }
    }

    public final void handleOrderState(OrderStateEvent orderStateEvent) {
        // Gives closeBuyPage to the dialog as its last callback, so that path also posts
        // BuyPageCloseEvent.
        DialogHelper.showPayLookAdDialog(getContext(),
                orderStateEvent,
                null, this::closeBuyPage);
    }

    @Override
    public void onClick(View view) {
        if (binding == null) {
            return;
        }
        if (view == binding.btnPay) {
            report("pay", "click",
                    ImmutableMap.of(
                            "pay_mode", com.google.common.base.Strings.nullToEmpty(payMode),
                            "packageId", com.google.common.base.Strings.nullToEmpty(packageId)));
            // Consent is needed only when the checkbox is visible, which applyVipPrice arranges
            // for prices with a non-empty explain.
            if (binding.cbAgree.getVisibility() == View.VISIBLE && !binding.cbAgree.isChecked()) {
                confirmAutoRenew(this::agreeAndPay);
            } else {
                gotoPay();
            }
        } else if (view == binding.layoutAlipay) {
            report("Alipay", "click", null);
            // Manual option clicks override the payMode chosen by applyVipPrice.
            payMode = "Alipay";
            binding.ivWechatSelect.setBackgroundResource(R.mipmap.icon_pay_no_selected);
            binding.ivAlipaySelect.setBackgroundResource(R.mipmap.icon_pay_selected);
        } else if (view == binding.layoutWechat) {
            report("WeChat", "click", null);
            payMode = "WeChat";
            binding.ivAlipaySelect.setBackgroundResource(R.mipmap.icon_pay_no_selected);
            binding.ivWechatSelect.setBackgroundResource(R.mipmap.icon_pay_selected);
        } else if (view == binding.ivBack) {
            handleBackClick();
        } else if (view == binding.layoutAgree) {
            // Tapping the whole agreement row flips the checkbox; the listener then updates
            // agreeTip.
            binding.cbAgree.toggle();
        } else if (view == binding.agreeTip) {
            // Tapping the tip always checks the box rather than toggling it.
            binding.cbAgree.setChecked(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that late callbacks see null and return.
        binding = null;
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
    }

    /**
     * Handles only order events whose from matches pageName, the value this page puts into its
     * PayModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStateEvent(OrderStateEvent orderStateEvent) {
        if (TextUtils.equals(pageName, orderStateEvent.from)) {
            report("paySuccess", "pay", null);
            handleOrderState(orderStateEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // Needs a successful event with a non-null response; non-VIP logins are only reported.
        if (loginEvent != null && loginEvent.isSuccess()) {
            UsersServiceBackend.LoginResponse loginResponse = loginEvent.response;
            if (loginResponse != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("isVip", "" + loginResponse.isVip);
                report("pay", "loginSuccess", map);
                // A VIP login closes the retain dialog if it is showing, then finishes the page.
                if (loginResponse.isVip) {
                    if (popupView != null) {
                        if (popupView.isShow()) {
                            popupView.dismiss();
                        }
                    }
                    finishPage();
                }
            }
        }
    }
}
