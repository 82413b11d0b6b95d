/*
 * Runs a two-part scratch card. `onCreate` reads the `type` and `adInfo` extras and requests a
 * card instance. When the card arrives, `showCard` fills the reward labels and lays out a six-cell
 * icon grid. Two `ScratchImageView`s report when they are scratched open. `requestLottery` fires
 * only once both are revealed and a card is loaded. It sends the card token, then `checkAdThenWin`
 * plays the card's close ad, if there is one, before the win dialog with a spinning effect, whose
 * button finishes the activity. Until both parts are revealed, back and the left bar button show
 * tutorials and an exit dialog instead of leaving. MMKV flags stop the tutorials from reappearing
 * on later launches.
 */
package com.obbevel.mygold;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import com.kongzue.dialog.v3.CustomDialog;

import com.google.common.base.Strings;
import com.obbevel.mygold.utils.StatusBarUtils;
import retrofit2.Call;
import retrofit2.Response;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ad.AdHelper;
import com.obbevel.mygold.service.GuaGuaKaServiceBackend;
import com.obbevel.mygold.ui.ScratchImageView;
import com.tencent.mmkv.MMKV;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GuaGuaKaActivity extends BaseActivity {

    public GuaGuaKaServiceBackend.CardInstance cardInstance;
    /**
     * Collects the view ids of the grid cells that were assigned the winning icon in `showCard`.
     */
    public Set<Integer> revealedCells = new HashSet<>();
    /**
     * Set once by the matching reveal callback. Together with `card2Revealed` it gates the lottery
     * request and leaving the screen.
     */
    public boolean card1Revealed = false;
    public boolean card2Revealed = false;
    public String type;
    public String adInfo;
    /**
     * Both in-flight calls are kept so `onDestroy` can cancel them.
     */
    public Call<GuaGuaKaServiceBackend.CardInstance> cardInstanceCall;
    public Call<GuaGuaKaServiceBackend.LotteryDrawRes> lotteryDrawCall;
    public ObjectAnimator rotateAnimator;
    public View effectView;


    /**
     * Once both parts are scratched the screen can close. Otherwise the exit dialog and tutorials
     * appear instead.
     */
    private void onLeftClick(View v) {

        if (card1Revealed && card2Revealed) {
            if (!isFinishing())
                finish();
            return;
        }

        showExitDialog();

    }

    private void onRightClick(View v) {
        showWelcomeDialog();
    }


    public final void loadCardInstance() {
        if (isFinishing()) return;

        // The `type` and `adInfo` extras go to the backend as read from the intent, and may be
        // null if the launcher omitted them.
        cardInstanceCall = NetworkClients.getInstance().create(GuaGuaKaServiceBackend.class).getCardInstance(type, adInfo);
        cardInstanceCall.enqueue(new LifecycleSafeCallback<GuaGuaKaServiceBackend.CardInstance>(this) {
            @Override
            public void handleFailure(Call<GuaGuaKaServiceBackend.CardInstance> call, Throwable t) {
                // Without a card the screen cannot work, so a network failure shows a toast and
                // closes the activity.
                ToastUtils.showToast(GuaGuaKaActivity.this, "网络异常，请重新打开卡片");
                finish();
            }

            @Override
            public void handleResponse(Call<GuaGuaKaServiceBackend.CardInstance> call, Response<GuaGuaKaServiceBackend.CardInstance> response) {
                GuaGuaKaServiceBackend.CardInstance cardInstance = response.body();
                // An HTTP error and an empty body are handled the same way as a transport failure.
                if (!response.isSuccessful() || cardInstance == null) {
                    ToastUtils.showToast(GuaGuaKaActivity.this, "网络异常，请重新打开卡片");
                    finish();
                    return;
                }
                showCard(cardInstance);
            }
        });
    }

    public final void hideTutorialViews() {
        findViewById(R.id.view_bg).setVisibility(View.GONE);
        findViewById(R.id.vw_scratch_game_bonus_mask).setVisibility(View.GONE);
        findViewById(R.id.vw_scratch_game_tutorial_finger).setVisibility(View.GONE);
    }

    public final void hideScratchTutorialViews() {
        findViewById(R.id.view_scratch_bg).setVisibility(View.GONE);
        findViewById(R.id.vw_scratch_bonus_tutorial_finger).setVisibility(View.GONE);
    }


    /**
     * Storing the card here is what lets `requestLottery` proceed. Until then it ignores reveals
     * because `cardInstance` is null.
     */
    public final void showCard(GuaGuaKaServiceBackend.CardInstance cardInstance) {
        this.cardInstance = cardInstance;

        if (cardInstance != null) {
           if (!Strings.isNullOrEmpty(cardInstance.closeAd)) {
               // The close ad is preloaded now so `checkAdThenWin` can show it as soon as the draw
               // result arrives.
               AdHelper.preloadAd(this, this.cardInstance.closeAd);
           }
        }

        // tvRewardAmount
        TextView tvRewardAmount = findViewById(R.id.fr_new_scratch_amount);
        tvRewardAmount.setText(cardInstance.rewardText);

        TextView vw_scratch_bonus_amount = findViewById(R.id.vw_scratch_bonus_amount);
        vw_scratch_bonus_amount.setText(cardInstance.secondRewardText);

        TextView vw_scratch_bonus_unit = findViewById(R.id.vw_scratch_bonus_unit);
        vw_scratch_bonus_unit.setText(cardInstance.secondRewardText2);

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        TextView tv_money_number = findViewById(R.id.tv_money_number);
        // `rmb` is in hundredths. For example, 1234 becomes 12.34 and 1250 becomes 12.5, because
        // `DecimalFormat` drops trailing zeros. The default pattern also groups thousands, so
        // 123456 becomes 1,234.56.
        double amount = cardInstance.rmb / 100.0;
        tv_money_number.setText((df.format(amount)) + "元");

        TextView tv_coin_number = findViewById(R.id.tv_coin_number);
        tv_coin_number.setText(Integer.toString(cardInstance.gold));

        // A pool of twelve entries, each of six icons twice. After shuffling, the first picks may
        // repeat an icon, but never more than twice.
        ArrayList<Integer> list = new ArrayList<>();
        Collections.addAll(list, R.mipmap.gua1,
                R.mipmap.gua2,
                R.mipmap.gua3,
                R.mipmap.gua4,
                R.mipmap.gua5,
                R.mipmap.gua6,
                R.mipmap.gua1,
                R.mipmap.gua2,
                R.mipmap.gua3,
                R.mipmap.gua4,
                R.mipmap.gua5,
                R.mipmap.gua6);
        Collections.shuffle(list);

        ArrayList<Integer> array = new ArrayList<>();

        // add count winning icon
        for (int i = 0; i < cardInstance.iconCount; i++) {
            array.add(R.drawable.wincoins);
        }

        for (int i = 0; i < 6 - cardInstance.iconCount; i++) {
            array.add(list.get(i));
        }

        // A second shuffle scatters the winning icons across random cells.
        Collections.shuffle(array);

        // Cells are listed row by row, 2 rows by 3 columns, matching the order of `array`.
        int ids[] = new int[]{
                R.id.vw_scratch_game_cells_1_1,
                R.id.vw_scratch_game_cells_1_2,
                R.id.vw_scratch_game_cells_1_3,
                R.id.vw_scratch_game_cells_2_1,
                R.id.vw_scratch_game_cells_2_2,
                R.id.vw_scratch_game_cells_2_3
        };


        ColorMatrix saturationMatrix = new ColorMatrix();
        // Zero saturation renders the non-winning icons in grayscale, so only the winning icons
        // keep their color.
        saturationMatrix.setSaturation(0f);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(saturationMatrix);

        for (int i = 0; i < 6; i++) {
            ImageView imageView = findViewById(ids[i]);
            int res = array.get(i);
            imageView.setImageResource(res);

            if (res == R.drawable.wincoins) {
                revealedCells.add(ids[i]);
            } else {
                imageView.setColorFilter(colorMatrixColorFilter);
            }
        }

        // Covers the case where both parts were scratched before the card finished loading.
        requestLottery();
    }

    public final boolean onTouchHideFinger(View v, MotionEvent event) {

        hideTutorialViews();
        hideScratchTutorialViews();
        v.setVisibility(View.GONE);
        // Returning false means the listener does not consume the event. The overlay is already
        // hidden, so following touches reach the scratch views beneath.
        return false;
    }

    public final void onCard1Revealed(ScratchImageView scratchImageView) {
        // The guard makes the callback act once even if the view reports the reveal again.
        if (!card1Revealed) {
            card1Revealed = true;

            if (!card2Revealed) {
                // The second tutorial appears one second after the first part opens, and only if
                // that part is still covered.
                getWindow().getDecorView().postDelayed(() -> {
                    showCard2Guide();
                }, 1000);
                // Records that the first tutorial was completed, so `showCard1Tutorial(false)`
                // skips it on later launches.
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("showCard1Guide", 1).commit();
            }

            requestLottery();
        }
    }

    public final void onCard2Revealed(ScratchImageView scratchImageView) {
        if (!card2Revealed) {
            card2Revealed = true;
            // Marks the second tutorial done so it does not appear again on later launches.
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("showCard2Guide", 1).commit();
            requestLottery();
        }
    }

    public final void requestLottery() {
        // Called from `showCard` and both reveal callbacks, so whichever of the three conditions
        // is met last triggers the draw.
        if (card1Revealed && card2Revealed && cardInstance != null) {
            GuaGuaKaServiceBackend.LotteryDrawReq req = new GuaGuaKaServiceBackend.LotteryDrawReq();
            // The draw is identified only by the token returned with the card instance.
            req.token = cardInstance.token;
            lotteryDrawCall = NetworkClients.getInstance().create(GuaGuaKaServiceBackend.class).lotteryDraw(req);
            lotteryDrawCall.enqueue(new LifecycleSafeCallback<GuaGuaKaServiceBackend.LotteryDrawRes>(this) {
                @Override
                public void handleFailure(Call<GuaGuaKaServiceBackend.LotteryDrawRes> call, Throwable t) {
                    ToastUtils.showToast(GuaGuaKaActivity.this, "网络异常，请重新打开卡片");
                    finish();
                }

                @Override
                public void handleResponse(Call<GuaGuaKaServiceBackend.LotteryDrawRes> call, Response<GuaGuaKaServiceBackend.LotteryDrawRes> response) {
                    GuaGuaKaServiceBackend.LotteryDrawRes lotteryDrawRes = response.body();
                    if (!response.isSuccessful() || lotteryDrawRes == null) {
                        ToastUtils.showToast(GuaGuaKaActivity.this, "网络异常，请重新打开卡片");
                        finish();
                        return;
                    }

                    // 在 UI 线程上显示弹窗
                    getWindow().getDecorView().post(() -> {
                        checkAdThenWin(lotteryDrawRes);
                    });
                }
            });
        }
    }

    public final void showCard1Guide() {
        showCard1Tutorial(false);
    }

    /**
     * With `ignoreShow` false, the tutorial is skipped if part one is already scratched or the
     * stored flag is set. The exit dialog passes true to force it.
     */
    public final void showCard1Tutorial(boolean ignoreShow) {
        if (!ignoreShow) {
            if (card1Revealed) return;

            int showed = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("showCard1Guide", 0);
            if (showed != 0) return;
        }

        findViewById(R.id.fl_top_view).setVisibility(View.VISIBLE);
        findViewById(R.id.view_bg).setVisibility(View.VISIBLE);
        findViewById(R.id.vw_scratch_game_bonus_mask).setVisibility(View.VISIBLE);
        findViewById(R.id.vw_scratch_game_tutorial).setVisibility(View.VISIBLE);
        View vw_scratch_game_tutorial_finger = findViewById(R.id.vw_scratch_game_tutorial_finger);
        vw_scratch_game_tutorial_finger.setVisibility(View.VISIBLE);

        // The finger slides from its current offset to 300 px. Ten repeats means 11 passes of the
        // 2000 ms set on the `AnimatorSet` below, about 22 s in total.
        ValueAnimator fingerAnimator = ObjectAnimator.ofFloat(vw_scratch_game_tutorial_finger, "translationX", vw_scratch_game_tutorial_finger.getTranslationX(), 300);
        fingerAnimator.setRepeatCount(10);
        AnimatorSet animatorSet = new AnimatorSet();    //组合动画
        animatorSet.playTogether(fingerAnimator); //设置动画
        animatorSet.setDuration(2000);   //设置动画时间
        animatorSet.start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before `super.onCreate` so the value is already in place when the base class's
        // `onCreate` runs.
        defaultStatusBar = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guaguaka);

        type = getIntent().getStringExtra("type");
        adInfo = getIntent().getStringExtra("adInfo");

        // The card load is asynchronous, while the first tutorial is shown immediately, before any
        // card data arrives.
        loadCardInstance();
        showCard1Guide();

        View fl_top_view = findViewById(R.id.fl_top_view);
        fl_top_view.setOnTouchListener((View v, MotionEvent event) -> {
            return onTouchHideFinger(v, event);
        });

        findViewById(R.id.action_bar_left_image_view).setOnClickListener(this::onLeftClick);
        findViewById(R.id.action_bar_right_image_view).setOnClickListener(this::onRightClick);

        ScratchImageView scratchView1 = findViewById(R.id.vw_scratch_game_tutorial);
        ScratchImageView scratchView2 = findViewById(R.id.vw_scratch_bonus);
        // Each scratch view reports its own reveal, and the two callbacks share the lottery gate.
        scratchView1.setRevealListener(this::onCard1Revealed);
        scratchView2.setRevealListener(this::onCard2Revealed);

        effectView = findViewById(R.id.effect);
        // Prepared here but started only by `showWinDialog`, and stopped by the win dialog's
        // button or by `onDestroy`.
        rotateAnimator = ObjectAnimator.ofFloat(effectView, "rotation", 0f, 360f);
        rotateAnimator.setDuration(3000);
        // The rotation stops when it is cancelled in the win dialog or on destroy.
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // 设置匀速转动
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }


    @Override
    public void onDestroy() {
        // Cancelling the pending calls keeps their callbacks from acting on a destroyed activity.
        if (cardInstanceCall != null) {
            cardInstanceCall.cancel();
        }

        if (lotteryDrawCall != null) {
            lotteryDrawCall.cancel();
        }

        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }

        ScratchImageView scratchView1 = findViewById(R.id.vw_scratch_game_tutorial);
        ScratchImageView scratchView2 = findViewById(R.id.vw_scratch_bonus);
        // Both scratch views are released before super so they let go of their resources while the
        // views still exist.
        scratchView1.release();
        scratchView2.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back is intercepted until both parts are revealed. Returning true consumes the key,
            // so the activity stays open while the exit dialog shows.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (card1Revealed && card2Revealed) {
                    return super.onKeyDown(keyCode, event);
                }

                showExitDialog();
                return true;
            }

            return super.onKeyDown(keyCode, event);
        } catch (Exception exception) {
            exception.printStackTrace();
            return true;
        }
    }


    public final void showCard2Guide() {
        showCard2Tutorial(false);
    }


    /**
     * Same gating as `showCard1Tutorial`, for the second scratch area and its own stored flag.
     */
    public final void showCard2Tutorial(boolean ignoreShow) {
        if (!ignoreShow) {
            if (card2Revealed) return;

            int showed = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("showCard2Guide", 0);
            if (showed != 0) return;
        }

        findViewById(R.id.fl_top_view).setVisibility(View.VISIBLE);
        findViewById(R.id.view_scratch_bg).setVisibility(View.VISIBLE);
        View vw_scratch_bonus_tutorial_finger = findViewById(R.id.vw_scratch_bonus_tutorial_finger);
        vw_scratch_bonus_tutorial_finger.setVisibility(View.VISIBLE);

        ValueAnimator fingerAnimator = ObjectAnimator.ofFloat(vw_scratch_bonus_tutorial_finger, "translationX", vw_scratch_bonus_tutorial_finger.getTranslationX(), 300);
        fingerAnimator.setRepeatCount(10);
        AnimatorSet animatorSet = new AnimatorSet();    //组合动画
        animatorSet.playTogether(fingerAnimator); //设置动画
        animatorSet.setDuration(2000);   //设置动画时间
        animatorSet.start();
    }

    // 弹出欢迎开始刮奖弹窗
    public final void showWelcomeDialog() {
        // The welcome dialog's only button dismisses it.
        CustomDialog.show(this, R.layout.dialog_welcome_scratcher_flow, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View view) {
                view.findViewById(R.id.dlg_welcome_scratcher_flow_play_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });
            }
        });
    }

    public final void showWinDialog(GuaGuaKaServiceBackend.LotteryDrawRes lotteryDrawRes) {
        // Needed because this can run later from the ad close callback, after the activity started
        // finishing.
        if (isFinishing()) return;

        StatusBarUtils.setStatusBarDark(this, true);

        // Sizes the effect square, using its current height as the side. For example, a 400 px
        // tall view becomes 400 by 400 px.
        ViewGroup.LayoutParams params = effectView.getLayoutParams();
        params.width = effectView.getHeight();
        params.height = effectView.getHeight();
        effectView.setLayoutParams(params);

        effectView.setVisibility(View.VISIBLE);
        rotateAnimator.start();

        CustomDialog.show(this, R.layout.dialog_scratcher_win, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View view) {
                ((TextView) view.findViewById(R.id.dlg_welcome_scratcher_flow_title)).setText(lotteryDrawRes.title);
                ((TextView) view.findViewById(R.id.dlg_welcome_scratcher_flow_steps)).setText(lotteryDrawRes.message);

                view.findViewById(R.id.dlg_welcome_scratcher_flow_play_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the win dialog stops the effect and ends the card screen.
                        effectView.setVisibility(View.INVISIBLE);
                        rotateAnimator.cancel();
                        dialog.doDismiss();
                        finish();
                    }
                });
            }
        });
    }


    public Animation shakeAnimation(int counts){
        //传入摇摆次数
        TranslateAnimation translateAnimation =new TranslateAnimation(0,10,0,10);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(2000);
        return translateAnimation;
    }


    public final void checkAdThenWin(GuaGuaKaServiceBackend.LotteryDrawRes lotteryDrawRes) {
        // The card is checked again because the close ad and the dialog both depend on the card's
        // fields.
        if (isFinishing()) return;
        if (cardInstance == null) return;

        if (!Strings.isNullOrEmpty(cardInstance.closeAd)) {
            // The win dialog follows the ad's close, whether or not the ad was clicked or
            // rewarded. Without a close ad it appears at once.
            AdHelper.showAd(this, "ggk", cardInstance.closeAd, new AdHelper.AdListener() {
                @Override
                public void onShow(String ad) {

                }

                @Override
                public void onReward(boolean verify) {


                }

                @Override
                public void onClose(boolean click) {
                    showWinDialog(lotteryDrawRes);
                }


            });
        } else {
            showWinDialog(lotteryDrawRes);
        }
    }


    /**
     * 显示退出提示弹窗
     */
    public final void showExitDialog() {
        // 显示退出引导
        if (!card1Revealed) {
            // Passing true shows the tutorial even if its stored flag says it was already seen.
            showCard1Tutorial(true);
        }

        if (!card2Revealed) {
            showCard2Tutorial(true);
        }

        // 显示退出弹窗
        CustomDialog.show(this, R.layout.dialog_scratcher_stop_exit, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View view) {
                view.findViewById(R.id.dlg_welcome_scratcher_flow_play_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog only dismisses, which returns the player to the unfinished
                        // card.
                        dialog.doDismiss();//重复刮
                    }
                });
            }
        });
    }
}
