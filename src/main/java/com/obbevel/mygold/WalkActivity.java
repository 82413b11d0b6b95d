/*
 * Shows the user's daily step count and gold-coin rewards, keeping the screen in sync with a bound
 * step-counting service and a backend reached through Retrofit. Each step reported by BindService
 * goes through uiHandler, which stores the count in lastSyncedSteps and calls postdata. The first
 * call, and any call with showloading set, fetches a Walk from the backend and redraws every
 * reward view from it; later calls only advance local counters. Pressing the claim button plays a
 * reward ad, then claimReward posts the claim to one of two endpoints chosen by rewardV2, and
 * postdata refreshes the screen. The shared walk field holds the last Walk received and is null
 * until the first successful fetch.
 */
package com.obbevel.mygold;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import format.StepFormatter;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ad.AdProvider;
import com.obbevel.mygold.service.WalkServiceBackend;
import com.obbevel.mygold.ui.BreatheTextView;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.walk.BindService;

import stepcount.StepListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The service binding is made in onCreate and released in onDestroy only when bindService reported
 * success.
 */
public class WalkActivity extends BaseActivity {

    /**
     * Result of bindService. onDestroy unbinds only when it is true, because unbinding a
     * connection that was never registered throws IllegalArgumentException.
     */
    public boolean bound = false;
    public BindService bindService;
    /**
     * Last Walk returned by the begin call. It stays null until the first successful fetch, which
     * is why the local step path in postdata checks it before use.
     */
    public WalkServiceBackend.Walk walk;
    public ServiceConnection serviceConnection = null;
    public TextView stepCountView;
    public TextView amountView;
    public TextView numberView;
    public ProgressBar progressBar;
    public BreatheTextView doneButton;
    public TextView showButton;
    public SwipeRefreshLayout swipeLayout;
    public LinearLayout goldConfigLayout;
    public LinearLayout stepConfigLayout;


    /**
     * Forces the first postdata call to go to the backend even when showloading is false, so the
     * first step event loads the screen's data. postdata clears it immediately.
     */
    public boolean firstLoad = true;
    /**
     * Set when the fetched Walk has a positive walkdaysamount, and selects the rewardv2 endpoint
     * in claimReward. It is cleared after a successful v2 claim, or by a fetch whose
     * walkdaysamount is not positive.
     */
    public boolean rewardV2=false;
    /**
     * Counted down by one on each local step update and clamped at zero; reset from walk.needstep
     * on every fetch.
     */
    public int remainingSteps = 0;//剩余步数
    /**
     * Latest step count delivered by the service. Reloads and claims send this value, so before
     * any step event they send 0.
     */
    public int lastSyncedSteps = 0;
    /**
     * Overwritten by walk.todaystep on each fetch and incremented by one on each local step update
     * in between.
     */
    public int todaySteps = 0;//今天步数
    /**
     * Created in onCreate. Posting step messages through it moves the work of postdata onto the
     * thread that created it, which owns the views.
     */
    public Handler uiHandler = null;

    /**
     * Pull-to-refresh entry point. It does nothing when the activity is finishing or destroyed;
     * otherwise it forces a backend fetch with the last synced count.
     */
    private void reloadData() {
        if (isFinishing() || isDestroyed()) {
        } else {
            postdata(lastSyncedSteps, true);
        }
    }

    /**
     * Warns that coins are granted after the ad, then loads the ad through AdHelper. A watched ad
     * leads to claimReward, while a skipped ad shows a toast and re-enables the claim button.
     * onFailed does nothing, so the button disabled by the click handler stays disabled until a
     * later fetch shows it again.
     */
    public final void showRewardAd() {
        ToastUtils.showToastWithDuration(WalkActivity.this, "广告播完后发放金币", Toast.LENGTH_SHORT);
        com.obbevel.mygold.ad.AdHelper.loadAd(WalkActivity.this, "", new AdProvider.AdListener() {
            @Override
            public void onResult(boolean skipped) {
                if (!skipped) {
                    claimReward();
                } else {
                    ToastUtils.showToast(WalkActivity.this, "跳过广告无法获得奖励");
                    doneButton.setEnabled(true);
                }
            }

            // An ad error is treated like a watched ad, so the claim is still sent.
            @Override
            public void onError(String message) {

                claimReward();
            }
            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Sends lastSyncedSteps to rewardv2 when rewardV2 is set, otherwise to reward; both calls
     * return a Walk and share one callback. A network failure or a non-2xx response re-enables the
     * claim button so the user can retry. Any successful response ends in
     * postdata(lastSyncedSteps, true), whose fetch redraws the button state.
     */
    public final void claimReward() {
        (rewardV2 ? NetworkClients.getApiRetrofit().create(WalkServiceBackend.class).rewardv2(lastSyncedSteps)
                : NetworkClients.getApiRetrofit().create(WalkServiceBackend.class).reward(lastSyncedSteps))
                .enqueue(new Callback<WalkServiceBackend.Walk>() {
            @Override
            public void onFailure(Call<WalkServiceBackend.Walk> call, Throwable t) {
                ToastUtils.showToast(WalkActivity.this, "网络异常，请稍候再试");
                doneButton.setEnabled(true);
            }

            @Override
            public void onResponse(Call<WalkServiceBackend.Walk> call, Response<WalkServiceBackend.Walk> response) {
                if (!response.isSuccessful()) {
                    ToastUtils.showToast(WalkActivity.this, "网络异常，请稍候再试");
                    doneButton.setEnabled(true);
                } else {
                    // The v2 reply body is not read; the flag is cleared before the refresh, so a
                    // refresh that fails leaves rewardV2 false.
                    if (rewardV2) {
                        rewardV2=false;
                        ToastUtils.showToast(WalkActivity.this, "金币已到帐");
                        postdata(lastSyncedSteps, true);
                    }else{
                        WalkServiceBackend.Walk p = response.body();
                        // Code 0 marks an accepted claim. Any other code is shown as already
                        // claimed and also triggers a refresh.
                        if (p.code == 0) {
                            // Taken from the cached walk, not from the reply p. Copying p.amount
                            // into walk.amount matters for the local step path, which only updates
                            // the button while walk.amount is 0.
                            remainingSteps = walk.needstep;
                            walk.amount = p.amount;
                            // The arrival toast is shown only when the reply also reports a
                            // further tier, meaning needstep and nextamount are both positive.
                            if (p.needstep > 0 && p.nextamount > 0) {
                                ToastUtils.showToast(WalkActivity.this, "金币已到帐");
                            }
                            postdata(lastSyncedSteps, true);
                        } else {
                            ToastUtils.showToast(WalkActivity.this, "奖励已领取");
                            postdata(lastSyncedSteps, true);
                        }
                    }
                }
            }
        });
    }
    /**
     * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before the
     * int cast. With density 2.75, 15dp gives 41.25 + 0.5 = 41.75, which truncates to 41.
     */
    public static int dip2px(Context context, float dpValue){
        float scale=context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }
    /**
     * Takes one of two paths: a backend fetch that rebuilds the whole screen, or a cheap local
     * update used for each step event after the first. In the local path the todaystep argument is
     * not read; the count grows by exactly one per call.
     */
    public void postdata(int todaystep, boolean showloading) {

        // firstLoad makes the first call fetch regardless of showloading. Step events pass false;
        // reloads and claims pass true.
        if (firstLoad || showloading) {
            firstLoad = false;
            NetworkClients.getApiRetrofit().create(WalkServiceBackend.class).begin(todaystep).enqueue(new Callback<WalkServiceBackend.Walk>() {
                @Override
                public void onFailure(Call<WalkServiceBackend.Walk> call, Throwable t) {
                    // Stops the pull-to-refresh spinner on both outcomes, since the same request
                    // also serves reloads.
                    swipeLayout.setRefreshing(false);
                    ToastUtils.showToast(WalkActivity.this, "网络异常，请稍候再试");
                }

                @Override
                public void onResponse(Call<WalkServiceBackend.Walk> call, Response<WalkServiceBackend.Walk> response) {
                    swipeLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        ToastUtils.showToast(WalkActivity.this, "网络异常，请稍候再试");
                    } else {
                        // Replaces the cached Walk. todaySteps and remainingSteps are reset from
                        // it, discarding any local counting since the last fetch.
                        walk = response.body();


                        todaySteps = walk.todaystep;
                        remainingSteps = walk.needstep;

                        stepCountView.setText("" + todaySteps);
                        amountView.setText("+" + walk.showamount);
                        numberView.setText("第" + walk.numbers + "名");

                        // Button state comes from four cases checked in order. A positive
                        // walkdaysamount gives a v2 claim button; otherwise a positive amount
                        // gives a normal claim button. Otherwise, nextamount and needstep both
                        // zero show the all-claimed text, and anything else shows a hint with the
                        // steps still needed and the next reward. Example: amount 0, needstep
                        // 1200, nextamount 30 shows 还差1200步领取30金币. Only the first case sets
                        // imgglod8 to full opacity; the others set it to 0.5.
                        if (walk.walkdaysamount > 0) {
                            rewardV2=true;
                            doneButton.setTextSize(16);
                            doneButton.setText("领取" + walk.walkdaysamount + "金币");
                            doneButton.setEnabled(true);
                            ((ImageView) findViewById(R.id.imgglod8)).setAlpha(1.0f);
                            doneButton.setVisibility(View.VISIBLE);
                            showButton.setVisibility(View.GONE);
                        } else {
                            rewardV2=false;
                            if (walk.amount > 0) {
                                doneButton.setTextSize(16);
                                doneButton.setText("领取" + walk.amount + "金币");
                                doneButton.setEnabled(true);
                                doneButton.setVisibility(View.VISIBLE);
                                showButton.setVisibility(View.GONE);
                            } else {
                                if (walk.nextamount == 0 && walk.needstep == 0) {
                                    showButton.setTextSize(14);
                                    showButton.setText("今日奖励已领取");
                                    doneButton.setVisibility(View.GONE);
                                    showButton.setVisibility(View.VISIBLE);

                                } else {
                                    showButton.setTextSize(12);
                                    showButton.setText("还差" + walk.needstep + "步领取" + walk.nextamount + "金币");
                                    doneButton.setVisibility(View.GONE);
                                    showButton.setVisibility(View.VISIBLE);
                                }
                            }

                            ((ImageView) findViewById(R.id.imgglod8)).setAlpha(0.5f);
                        }


                        // Maps up to seven steplist entries onto the fixed day1 to day7 views by
                        // index; entries past index 6 are ignored. Each entry with positive gold
                        // hides its plain day label and shows its gold and step texts with a
                        // full-opacity icon. Entries with zero gold leave their views as they
                        // were, so a repeated fetch does not undo what an earlier one showed.
                        int len = walk.steplist.size();
                        for (int i = 0; i < len; i++) {
                            WalkServiceBackend.WalkList item = walk.steplist.get(i);
                            if (i == 0) {
                                // True only for the last entry. For example, with five entries
                                // only index 4 sets imgday5 to 今.
                                if (i == len - 1) {
                                    ((TextView) findViewById(R.id.imgday1)).setText("今");
                                }

                                if (item.gold > 0) {
                                    ((TextView) findViewById(R.id.tvday1)).setVisibility(View.GONE);
                                    TextView tmp = (TextView) findViewById(R.id.tvday1gold);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText("+" + item.gold);
                                    tmp = (TextView) findViewById(R.id.tvday1step);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText(item.step + "步");

                                    ((ImageView) findViewById(R.id.imgglod1)).setAlpha(1.0f);
                                }
                            } else if (i == 1) {
                                if (i == len - 1) {
                                    ((TextView) findViewById(R.id.imgday2)).setText("今");
                                }
                                if (item.gold > 0) {
                                    ((TextView) findViewById(R.id.tvday2)).setVisibility(View.GONE);
                                    TextView tmp = (TextView) findViewById(R.id.tvday2gold);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText("+" + item.gold);
                                    tmp = (TextView) findViewById(R.id.tvday2step);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText(item.step + "步");

                                    ((ImageView) findViewById(R.id.imgglod2)).setAlpha(1.0f);
                                }
                            } else if (i == 2) {
                                if (i == len - 1) {
                                    ((TextView) findViewById(R.id.imgday3)).setText("今");
                                }
                                if (item.gold > 0) {
                                    ((TextView) findViewById(R.id.tvday3)).setVisibility(View.GONE);
                                    TextView tmp = (TextView) findViewById(R.id.tvday3gold);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText("+" + item.gold);
                                    tmp = (TextView) findViewById(R.id.tvday3step);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText(item.step + "步");

                                    ((ImageView) findViewById(R.id.imgglod3)).setAlpha(1.0f);
                                }
                            } else if (i == 3) {
                                if (i == len - 1) {
                                    ((TextView) findViewById(R.id.imgday4)).setText("今");
                                }
                                if (item.gold > 0) {
                                    ((TextView) findViewById(R.id.tvday4)).setVisibility(View.GONE);
                                    TextView tmp = (TextView) findViewById(R.id.tvday4gold);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText("+" + item.gold);
                                    tmp = (TextView) findViewById(R.id.tvday4step);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText(item.step + "步");

                                    ((ImageView) findViewById(R.id.imgglod4)).setAlpha(1.0f);
                                }
                            } else if (i == 4) {
                                if (i == len - 1) {
                                    ((TextView) findViewById(R.id.imgday5)).setText("今");
                                }
                                if (item.gold > 0) {
                                    ((TextView) findViewById(R.id.tvday5)).setVisibility(View.GONE);
                                    TextView tmp = (TextView) findViewById(R.id.tvday5gold);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText("+" + item.gold);
                                    tmp = (TextView) findViewById(R.id.tvday5step);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText(item.step + "步");

                                    ((ImageView) findViewById(R.id.imgglod5)).setAlpha(1.0f);
                                }
                            } else if (i == 5) {
                                if (i == len - 1) {
                                    ((TextView) findViewById(R.id.imgday6)).setText("今");
                                }
                                if (item.gold > 0) {
                                    ((TextView) findViewById(R.id.tvday6)).setVisibility(View.GONE);
                                    TextView tmp = (TextView) findViewById(R.id.tvday6gold);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText("+" + item.gold);
                                    tmp = (TextView) findViewById(R.id.tvday6step);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText(item.step + "步");

                                    ((ImageView) findViewById(R.id.imgglod6)).setAlpha(1.0f);
                                }
                            } else if (i == 6) {
                                if (i == len - 1) {
                                    ((TextView) findViewById(R.id.imgday7)).setText("今");
                                }
                                if (item.gold > 0) {
                                    ((TextView) findViewById(R.id.tvday7)).setVisibility(View.GONE);
                                    TextView tmp = (TextView) findViewById(R.id.tvday7gold);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText("+" + item.gold);
                                    tmp = (TextView) findViewById(R.id.tvday7step);
                                    tmp.setVisibility(View.VISIBLE);
                                    tmp.setText(item.step + "步");

                                    ((ImageView) findViewById(R.id.imgglod7)).setAlpha(1.0f);
                                }
                            }
                        }

                        // Tier views are rebuilt from scratch on each fetch; clearing both rows
                        // first keeps repeated refreshes from appending duplicates.
                        goldConfigLayout.removeAllViews();
                        stepConfigLayout.removeAllViews();

                        // Each config tier adds a 15dp icon and its gold amount to
                        // goldConfigLayout, and its formatted step threshold to stepConfigLayout.
                        // Both rows therefore hold one entry per tier in the same order.
                        final int size=walk.config.size();
                        for (int i = 0; i < size; i++) {
                            WalkServiceBackend.WalkGold item=walk.config.get(i);

                            ImageView iv=new ImageView(WalkActivity.this);
                            iv.setLayoutParams(new LinearLayout.LayoutParams(dip2px(WalkActivity.this,15), dip2px(WalkActivity.this,15)));
                            iv.setImageResource(R.drawable.untitled);

                            goldConfigLayout.addView(iv);


                            TextView tv=new TextView(WalkActivity.this);
                            // Every text view except the last gets weight 1, so the tiers spread
                            // across the row and the last one sits at its content width at the
                            // end.
                            if (i== size-1){
                                tv.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            }else{
                                tv.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
                            }
                            ((LinearLayout.LayoutParams)tv.getLayoutParams()).setMarginStart(dip2px(WalkActivity.this,3));

                            tv.setTextColor(Color.WHITE);
                            tv.setTextSize(10);
                            tv.setText(""+item.gold);
                            goldConfigLayout.addView(tv);

                            tv=new TextView(WalkActivity.this);
                            if (i== size-1){
                                tv.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            }else{
                                tv.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
                            }


                            tv.setTextColor(Color.WHITE);
                            tv.setTextSize(10);

                            tv.setText(StepFormatter.format(item.step));
                            // Reached tiers turn red and move the progress bar. Because i rises,
                            // the final progress comes from the last reached tier in list order,
                            // using integer division. With four tiers and todaySteps past the
                            // first two, progress ends at 100*2/4 = 50; with three tiers and one
                            // reached, it is 100/3 = 33.
                            if (todaySteps>=item.step){
                                progressBar.setProgress(100*(i+1)/size);
                                tv.setTextColor(Color.RED);
                            }

                            stepConfigLayout.addView(tv);
                        }
                    }
                }
            });
        } else {
            // Local step path: counts one step without contacting the backend.
            todaySteps += 1;
            // Clamped at zero so steps past the goal keep it at 0, which the check below uses to
            // show the claim button.
            if (--remainingSteps < 0) {
                remainingSteps = 0;
            }
            stepCountView.setText("" + todaySteps);

            // Nothing more is updated before the first fetch, or while a nonzero amount is cached,
            // since a fetch with a positive amount has already shown the claim button.
            if (walk==null ||walk.amount!=0){
                return;
            }

            // Only a pending tier with a positive reward is tracked. Once remainingSteps reaches 0
            // the claim button replaces the hint; otherwise the hint is rewritten with the new
            // count. For example, needstep 3 reads 还差2步 after one step.
            if (walk.needstep > 0 && walk.nextamount > 0) {
                if (remainingSteps == 0) {
                    doneButton.setTextSize(16);
                    doneButton.setText("领取" + walk.nextamount + "金币");
                    doneButton.setEnabled(true);
                    doneButton.setVisibility(View.VISIBLE);
                    showButton.setVisibility(View.GONE);
                } else {
                    showButton.setTextSize(12);
                    showButton.setText("还差" + remainingSteps + "步领取" + walk.nextamount + "金币");
                    doneButton.setVisibility(View.GONE);
                    showButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk);


        stepCountView = (TextView) findViewById(R.id.stepcount);
        numberView = (TextView) findViewById(R.id.tvNumber);
        doneButton = (BreatheTextView) findViewById(R.id.done);
        showButton = (TextView) findViewById(R.id.showbt);
        amountView = (TextView) findViewById(R.id.tvShowAmount);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        goldConfigLayout = (LinearLayout) findViewById(R.id.goldconfig);
        stepConfigLayout= (LinearLayout) findViewById(R.id.stepconfig);
        progressBar= (ProgressBar) findViewById(R.id.progressBar);

        // The claim button starts hidden and disabled until a fetch decides its state.
        doneButton.setEnabled(false);
        doneButton.setVisibility(View.GONE);
        showButton.setVisibility(View.VISIBLE);

        // Handler() with no Looper argument attaches to the looper of the thread running onCreate,
        // so handleMessage, and with it postdata, runs on that thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int code = msg.what;

                // Only what == 1 is handled. Because firstLoad starts true, the first such message
                // fetches from the backend with this step count; later ones take the local path.
                if (code == 1) {
                    lastSyncedSteps = msg.arg1;
                    postdata(msg.arg1, false);
                }
            }
        };

        // On connection the binder is cast to BindService.LocalBinder, which holds only when the
        // service runs in this process. A StepListener is then installed that wraps each reported
        // count in a what = 1 message. onServiceDisconnected does nothing, so bindService keeps
        // its last reference.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                BindService.LocalBinder binder = (BindService.LocalBinder) iBinder;
                bindService = binder.getService();

                bindService.setStepListener(new StepListener() {
                    @Override
                    public void onStep(final int step) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = step;
                        uiHandler.sendMessage(msg);
                        Log.i("MainActivity—updateUi", "当前步数" + step);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

        // BIND_AUTO_CREATE starts the service if needed; the returned flag decides whether
        // onDestroy unbinds.
        bound = bindService(new Intent(this, BindService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        StatusBarUtils.setStatusBarDark(this,false);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // onCreate itself sends no request; data arrives either from this pull-to-refresh or from
        // the first step event.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the ad starts so repeated taps cannot start a second ad or
                // claim. The ad and claim callbacks re-enable it on skip or failure.
                doneButton.setEnabled(false);
                showRewardAd();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bound) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Only calls through to the superclass; no work is tied to the screen becoming visible.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

}
