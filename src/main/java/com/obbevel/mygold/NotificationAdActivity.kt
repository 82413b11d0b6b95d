/*
 * Shows up to two full-screen splash ads in a row and then closes itself. onCreate arms the
 * timeouts and calls initSdkAndLoad, which waits for both the ad SDK and the server config,
 * through an SdkReadyWaiter callback or the sticky ConfigGotEvent. loadSplashAd then shows an ad
 * stored earlier by the companion's preloadSplashAd, or loads a new one. Once the first ad shows,
 * a second slot is loaded according to splash2LoadTime, and when the first ad closes or fails to
 * render, showSecondOrFinish shows the second ad or ends the page. Flags shared by the SDK
 * callbacks and onPause/onResume decide whether to finish now or on the next resume, and
 * finishActivity and onDestroy remove every pending handler task.
 */
package com.obbevel.mygold

import com.obbevel.mygold.event.ConfigGotEvent
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.google.common.base.Strings
import com.google.common.collect.ImmutableMap
import com.obbevel.miaokan.R
import com.obbevel.mygold.utils.AdPreloader
import com.obbevel.mygold.chat.AdEventTracker
import com.obbevel.mygold.service.AppServer
import com.obbevel.mygold.utils.ActivityUtils
import com.obbevel.mygold.utils.GuidUtils
import com.obbevel.mygold.utils.ReportUtils
import com.obbevel.mygold.utils.Reporter
import com.obbevel.mygold.utils.ScreenUtils
import ads.EcpmHolder
import gromore.GromoreUtils
import gromore.SdkReadyWaiter
import splash.SplashViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationAdActivity : BaseActivity() {

    /**
     * First ad currently placed in the container, kept so onDestroy can destroy its mediation
     * manager.
     */
    private var splashAd: CSJSplashAd? = null
    /**
     * Holder attached to the first slot under the "ref" extra, or taken from the preloaded triple;
     * reportEcpm, touch and withAd all work on it.
     */
    private var splashPriceHolder: EcpmHolder? = null
    private var secondSplashPriceHolder: EcpmHolder? = null
    /**
     * Posted in onCreate to fire after SPLASH_TIMEOUT seconds and removed by either ad's show
     * callback, so it only closes the page when no ad has shown in time.
     */
    private var timeoutTask: Runnable? = null
    /**
     * Set when the first ad closes; onResume uses it to run the second-ad step again when that
     * close happened while paused.
     */
    private var splashDismissed = false
    /**
     * When true, the next onResume finishes the page. Set when the second ad shows or is clicked,
     * or when the first ad closes while paused and no second code is configured.
     */
    private var finishOnResume = false
    /**
     * Lets loadSecondSplashAd request the second slot at most once per activity, even when both
     * the timed task and showSecondOrFinish call it.
     */
    private var secondLoading = false
    private var secondSplashAd: CSJSplashAd? = null
    /**
     * True once the second load has ended in load failure, render failure or render success;
     * together with a null secondSplashAd it means no second ad is coming.
     */
    private var secondLoadDone = false
    /**
     * Set when the first ad is gone before the second is ready; the second load's callbacks then
     * show the ad or finish, instead of only storing it.
     */
    private var waitingForSecond = false
    /**
     * Makes showSecondOrFinish act only once; later calls from onResume or a repeated close return
     * early.
     */
    private var secondShowing = false
    /**
     * Set when config was incomplete at start; onConfigGot clears it and retries loadSplashAd.
     */
    private var pendingConfig = false
    /**
     * True between onPause and onResume; the close handlers hold back finishing while it is set.
     */
    private var paused = false
    /**
     * Kept so onDestroy can unregister it and a late SDK result cannot load into a destroyed
     * activity.
     */
    private var sdkReadyCallback: ResultCallback<Boolean>? = null
    private var secondLoadTask: Runnable? = null
    /**
     * Posted one second after the first ad shows and removed when that ad closes, so it never runs
     * for a dismissed ad; closeTask2 plays the same role for the second ad.
     */
    private var showTask: Runnable? = null
    private var closeTask2: Runnable? = null
    /**
     * Show eCPM text of the first ad, written in onSplashAdShow and read by the delayed showTask.
     */
    private var showEcpmInfo: String? = null
    /**
     * Set just before the direct load; showSplash reports showTime as the current time minus the
     * start time, so here it covers load plus render.
     */
    private var loadStartTime: Long = 0
    /**
     * Main-thread scope cancelled in onDestroy, so the ten-second check never runs after
     * destruction.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    private val handler get() = mainHandler
    /**
     * Set at start only when SPLASH_PROGRESS is on, and cleared when any ad shows; the ten-second
     * coroutine finishes the page only while it is still set.
     */
    private var timeoutReached = false
    private lateinit var mSplashContainer: FrameLayout
    private lateinit var tvJump: TextView

    /**
     * A View can have only one parent and addView throws IllegalStateException otherwise, so the
     * ad view is removed from any parent it still has.
     */
    private fun detachFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Returns silently while the SDK or config is not ready, because the SDK callback or
     * onConfigGot calls it again; whichever of the two arrives last is the call that actually
     * loads.
     */
    private fun loadSplashAd() {
        if (!TTAdSdk.isSdkReady() || !AppServer.getConfig(this).configHasComplete) {
            return
        }
        val splashCode = AppServer.getConfig(this).mSplashAd
        // With no first ad code there is nothing to show, so the page closes right away instead of
        // waiting for the timeout.
        if (Strings.isNullOrEmpty(splashCode)) {
            finishActivity()
            return
        }

        // takePreloadedSplash empties the shared slots, so a preloaded ad is handed to at most one
        // activity; it is shown at once because only rendered ads are stored.
        val cachedSlot = takePreloadedSplash()
        if (cachedSlot != null) {
            splashPriceHolder = cachedSlot.second
            val cachedCode = cachedSlot.third
            val guid = GuidUtils.generateGUID()
            report("startLoadAdOne", "SplashAd", ImmutableMap.of("adCode", cachedCode))
            // Start time is taken now, so for a cached ad showTime only measures the time from
            // taking it to the show callback.
            showSplash(cachedSlot.first, cachedCode, guid, System.currentTimeMillis())
        } else {
            loadFirstSplashAd()
        }
    }

    private fun finishActivity() {
        timeoutTask?.let { handler.removeCallbacks(it) }
        secondLoadTask?.let { handler.removeCallbacks(it) }
        showTask?.let { handler.removeCallbacks(it); showTask = null }
        closeTask2?.let { handler.removeCallbacks(it); closeTask2 = null }
        if (!isDestroyed && !isFinishing) {
            finish()
        }
    }

    private fun initSdkAndLoad() {
        // The ten-second watchdog in onCreate is armed only under this constant.
        if (SplashConstants.SPLASH_PROGRESS) markTimeoutReached()

        Application.get().initSDKs()
        AppServer.initConfig()
        // If both are ready, load now; otherwise each missing dependency registers its own retry,
        // and both may be registered at once.
        if (TTAdSdk.isSdkReady() && AppServer.getConfig(this).configHasComplete) {
            loadSplashAd()
        } else {
            if (!TTAdSdk.isSdkReady()) {
                val cb = ResultCallback<Boolean> { success ->
                    if (success) {
                        // The SDK result is handed to the UI thread before loading, since loading
                        // ends in view changes.
                        runOnUiThread { loadSplashAd() }
                    } else {
                        // SDK 初始化失败，关闭页面
                        finishActivity()
                    }
                }
                sdkReadyCallback = cb
                SdkReadyWaiter.getInstance().register(cb)
            }
            if (!AppServer.getConfig(this).configHasComplete) {
                pendingConfig = true
            }
        }
    }

    /**
     * Loads the first ad directly. Load success only records the price; the ad is shown on render
     * success. Load failure closes the page, while render failure falls back to the second ad.
     */
    private fun loadFirstSplashAd() {
        val splashCode = AppServer.getConfig(this).mSplashAd
        if (Strings.isNullOrEmpty(splashCode)) {
            finishActivity()
            return
        }
        val guid = GuidUtils.generateGUID()
        report("startLoadAdOne", "SplashAd", ImmutableMap.of("adCode", splashCode))
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(this)
        // A fresh holder is attached to this slot and reused later by reportEcpm, touch and withAd
        // for the same ad.
        splashPriceHolder = EcpmHolder()
        AppServer.updateAdConfig()
        // Requested image size is the full screen width and height from ScreenUtils.
        val builder = AdSlot.Builder()
            .setCodeId(splashCode)
            .setImageAcceptedSize(ScreenUtils.screenWidth(this), ScreenUtils.screenHeight(this))
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setSplashPreLoad(true)
                    .setMuted(false)
                    .setVolume(1.0f)
                    .setBidNotify(true)
                    .setExtraObject("ref", splashPriceHolder)
                    .setSplashShakeButton(true)
                    .build()
            )

        loadStartTime = System.currentTimeMillis()
        ttAdNative.loadSplashAd(builder.build(), object : TTAdNative.CSJSplashAdListener {
            override fun onSplashLoadFail(error: CSJAdError) {
                val info = GromoreUtils.formatError(error.code.toString() + "", Strings.nullToEmpty(error.msg), "Splash", splashCode)
                report("onSplashAdLoadFail", "SplashAd", ImmutableMap.of("info", info, "session", guid))
                // A load failure ends the page without trying the second slot.
                finishActivity()
            }

            override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                val ecpm = ad.getMediationManager().bestEcpm
                GromoreUtils.reportEcpm(ecpm, 1, 1, splashPriceHolder)
                val info = GromoreUtils.formatEcpm(ecpm, "Splash", splashCode)
                report("onSplashLoadSuccess", "SplashAd", ImmutableMap.of("info", info, "session", guid))
                splashPriceHolder?.touch()
            }

            override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
                val info = GromoreUtils.formatError(error.code.toString() + "", Strings.nullToEmpty(error.msg), "Splash", splashCode)
                report("onSplashRenderFail", "SplashAd", ImmutableMap.of("info", info, "session", guid))
                // Only a render failure goes to the second-ad fallback.
                showSecondOrFinish()
            }

            override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                val ecpm = ad.getMediationManager().bestEcpm
                val info = GromoreUtils.formatEcpm(ecpm, "Splash", splashCode)
                report("onSplashRenderSuccess", "SplashAd", ImmutableMap.of("info", info, "session", guid))
                // Passes loadStartTime, so showTime includes both the load and the render.
                showSplash(ad, splashCode, guid, loadStartTime)
            }
        }, 5000)
    }

    /**
     * Asks AdPreloader to preload the preLoadAd code; it is called after the first ad shows, and
     * an empty code does nothing.
     */
    private fun preloadAd() {
        val tableCode = AppServer.getConfig(this).preLoadAd
        if (!Strings.isNullOrEmpty(tableCode)) {
            AdPreloader.preload(this, tableCode)
        }
    }

    /**
     * Requests the second ad. Render success stores it in secondSplashAd and shows it only when
     * waitingForSecond is set; any failure sets secondLoadDone and finishes only when the page is
     * already waiting.
     */
    private fun loadSecondSplashAd() {
        // Removes a pending timed load so a call from showSecondOrFinish is not followed by the
        // scheduled one.
        secondLoadTask?.let { handler.removeCallbacks(it) }
        val splashCode2 = AppServer.getConfig(this).secondSplashCode
        // Returns before secondLoading is set, so an empty code leaves the flag false.
        if (Strings.isNullOrEmpty(splashCode2)) return
        if (secondLoading) return
        secondLoading = true
        val guid = GuidUtils.generateGUID()
        // Stored in the companion's guid2 so showSecondSplash's callbacks report under the same
        // session.
        guid2 = guid
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(this)
        secondSplashPriceHolder = EcpmHolder()
        AppServer.updateAdConfig()
        val builder2 = AdSlot.Builder()
            .setCodeId(splashCode2)
            .setImageAcceptedSize(ScreenUtils.screenWidth(this), ScreenUtils.screenHeight(this))
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setSplashPreLoad(true)
                    .setMuted(false)
                    .setVolume(1.0f)
                    .setBidNotify(true)
                    .setExtraObject("ref", secondSplashPriceHolder)
                    .build()
            )
        ttAdNative.loadSplashAd(builder2.build(), object : TTAdNative.CSJSplashAdListener {
            override fun onSplashLoadFail(error: CSJAdError) {
                val info = GromoreUtils.formatError(error.code.toString() + "", Strings.nullToEmpty(error.msg), "Splash", splashCode2)
                report("onSplashAdLoadFail", "SplashAd2", ImmutableMap.of("info", info, "session", guid2))
                secondLoadDone = true
                if (waitingForSecond) {
                    finishActivity()
                }
            }

            override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                val ecpm = ad.getMediationManager().bestEcpm
                GromoreUtils.reportEcpm(ecpm, 1, 1, secondSplashPriceHolder)
                val info = GromoreUtils.formatEcpm(ecpm, "Splash", splashCode2)
                report("onSplashLoadSuccess", "SplashAd2", ImmutableMap.of("info", info, "session", guid2))
            }

            override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
                val info = GromoreUtils.formatError(error.code.toString() + "", Strings.nullToEmpty(error.msg), "Splash", splashCode2)
                report("onSplashRenderFail", "SplashAd2", ImmutableMap.of("info", info, "session", guid2))
                secondLoadDone = true
                secondSplashAd = null
                if (waitingForSecond) {
                    finishActivity()
                }
            }

            override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                val ecpm = ad.getMediationManager().bestEcpm
                val info = GromoreUtils.formatEcpm(ecpm, "Splash", splashCode2)
                report("onSplashRenderSuccess", "SplashAd2", ImmutableMap.of("info", info, "session", guid2))
                secondLoadDone = true
                secondSplashAd = ad
                if (waitingForSecond) {
                    showSecondSplash(ad, splashCode2)
                }
            }
        }, 5000)
    }

    /**
     * Decides what follows the first ad. If the second ad has rendered, it is shown; if its load
     * already ended with no ad, the page closes; if it is still loading or never started, the
     * container is cleared and the page waits while the load is started, which is a no-op when
     * already running.
     */
    private fun showSecondOrFinish() {
        secondLoadTask?.let { handler.removeCallbacks(it) }
        val splashCode2 = AppServer.getConfig(this).secondSplashCode
        if (Strings.isNullOrEmpty(splashCode2)) {
            finishActivity()
            return
        }
        // Set before any branch runs, so even the finishing branches happen only once.
        if (secondShowing) return
        secondShowing = true
        val ad = secondSplashAd
        if (ad != null) {
            showSecondSplash(ad, splashCode2)
        } else if (secondLoadDone) {
            finishActivity()
        } else {
            // 清空容器，等待第二个开屏加载完成后展示
            mSplashContainer.removeAllViews()
            waitingForSecond = true
            loadSecondSplashAd()
        }
    }

    /**
     * Binds the first ad's listener, then puts its view into the container. On show it cancels the
     * timeouts, schedules the one-second showInContainer task and the second load, and starts
     * preloading; on close it moves to the second-ad step or waits while paused.
     */
    private fun showSplash(csjSplashAd: CSJSplashAd, splashCode: String, guid: String, startTime: Long) {
        splashAd = csjSplashAd
        // Links the holder to this ad instance, whether the ad was preloaded or loaded here.
        splashPriceHolder?.withAd(csjSplashAd)

        csjSplashAd.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd) {
                // Clearing the flag stops the ten-second watchdog from closing the page.
                clearTimeoutReached()
                AdEventTracker.setCurrentAd(null)
                timeoutTask?.let { handler.removeCallbacks(it) }
                showEcpmInfo = GromoreUtils.formatEcpm(ad.getMediationManager()?.getShowEcpm(), "Splash", splashCode)
                val text = SplashViewUtils.getText(mSplashContainer)
                val logParams = ImmutableMap.of("info", Strings.nullToEmpty(showEcpmInfo), "session", guid, "text", text, "showTime", "" + (System.currentTimeMillis() - startTime))
                report("onAdShow", "ToponSplashAd", logParams)

                SplashViewUtils.setTrackInfo(logParams)
                // Runs one second after the show; the activity may have been finished by then, so
                // it checks isAlive and only reports when it is gone.
                val task = Runnable {
                    handler.removeCallbacks(showTask!!)
                    showTask = null
                    val info = showEcpmInfo
                    if (ActivityUtils.isAlive(this@NotificationAdActivity)) {
                        SplashViewUtils.showInContainer(mSplashContainer, object : ResultCallback<String> {
                            override fun onResult(image: String) {
                                val currentText = SplashViewUtils.getText(mSplashContainer)
                                report("onAdShow2", "ToponSplashAd", ImmutableMap.of("info", Strings.nullToEmpty(info), "session", guid, "text", Strings.nullToEmpty(currentText), "image", Strings.nullToEmpty(image)))
                            }
                        })
                    } else {
                        report("activityHasFinish", "ToponSplashAd", ImmutableMap.of("info", Strings.nullToEmpty(info), "session", guid, "text", text))
                    }
                }
                showTask = task
                handler.postDelayed(task, 1000)
                // splash2LoadTime decides when the second ad is fetched: 0 loads it now, a
                // positive value waits that many seconds (3 gives 3000 ms), and a negative value
                // schedules nothing, leaving the load to showSecondOrFinish.
                val time = AppServer.getConfig(this@NotificationAdActivity).splash2LoadTime
                if (time == 0) {
                    loadSecondSplashAd()
                } else if (time > 0) {
                    secondLoadTask = Runnable { loadSecondSplashAd() }
                    handler.postDelayed(secondLoadTask!!, time * 1000L)
                }
                preloadAd()
            }

            override fun onSplashAdClick(ad: CSJSplashAd) {
                val clickEcpm = ad.getMediationManager().getShowEcpm()
                GromoreUtils.reportEcpm(clickEcpm, 1, 3, splashPriceHolder)
                val ecpmInfo = GromoreUtils.formatEcpm(clickEcpm, "Splash", splashCode)
                report("onAdClick", "ToponSplashAd", ImmutableMap.of("info", ecpmInfo, "session", guid, "text", SplashViewUtils.getText(mSplashContainer)))
                SplashViewUtils.trackClick("Splash")
            }

            override fun onSplashAdClose(ad: CSJSplashAd, isFromTimeOut: Int) {
                val info = GromoreUtils.formatEcpm(ad.getMediationManager().getShowEcpm(), "Splash", splashCode)
                val logParams = ImmutableMap.of("info", info, "text", SplashViewUtils.getText(mSplashContainer), "session", guid)
                report("onAdDismiss", "ToponSplashAd", logParams)
                SplashViewUtils.setTrackInfo(null)
                splashDismissed = true
                // While paused with no second code, finishing waits for onResume; with a second
                // code the second-ad step runs now, and the later onResume call returns early
                // because secondShowing is set.
                if (paused) {
                    if (TextUtils.isEmpty(AppServer.getConfig(this@NotificationAdActivity).secondSplashCode)) {
                        finishOnResume = true
                    } else {
                        showSecondOrFinish()
                    }
                } else {
                    showSecondOrFinish()
                }
                // Cancels the one-second task when the ad closes before it has run.
                showTask?.let {
                    report("closeShow2Task", "ToponSplashAd", logParams)
                    handler.removeCallbacks(it)
                    showTask = null
                }
            }
        })

        // 把 SDK 的开屏视图放入容器
        val splashView = csjSplashAd.splashView
        // The view is detached from any old parent before the container is cleared and refilled.
        detachFromParent(splashView)
        mSplashContainer.removeAllViews()
        mSplashContainer.addView(splashView)
    }

    /**
     * Shows the second ad with the same listener shape as showSplash, but this ad ends the page:
     * its show sets finishOnResume, and its close finishes at once when the page is in the
     * foreground.
     */
    private fun showSecondSplash(csjSplashAd: CSJSplashAd, splashCode: String) {
        secondSplashPriceHolder?.withAd(csjSplashAd)

        csjSplashAd.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd) {
                clearTimeoutReached()
                AdEventTracker.setCurrentAd(null)
                timeoutTask?.let { handler.removeCallbacks(it) }
                val clickEcpm = ad.getMediationManager()?.getShowEcpm()
                GromoreUtils.reportEcpm(clickEcpm, 1, 2, secondSplashPriceHolder)
                val ecpmInfo = GromoreUtils.formatEcpm(clickEcpm, "Splash", splashCode)
                AdEventTracker.recordShowInfo(ecpmInfo)
                val text = SplashViewUtils.getText(mSplashContainer)
                val logParams = ImmutableMap.of("info", Strings.nullToEmpty(ecpmInfo), "text", text, "session", guid2)
                report("onAdShow", "SplashAd2", logParams)

                SplashViewUtils.setTrackInfo(logParams)
                // After the second ad appears, any return to the foreground ends the page.
                finishOnResume = true
                val task = Runnable {
                    handler.removeCallbacks(closeTask2!!)
                    closeTask2 = null
                    if (ActivityUtils.isAlive(this@NotificationAdActivity)) {
                        SplashViewUtils.showInContainer(mSplashContainer, object : ResultCallback<String> {
                            override fun onResult(image: String) {
                                val currentText = SplashViewUtils.getText(mSplashContainer)
                                report("onAdShow2", "SplashAd2", ImmutableMap.of("info", Strings.nullToEmpty(ecpmInfo), "text", Strings.nullToEmpty(currentText), "image", Strings.nullToEmpty(image), "session", guid2))
                            }
                        })
                    } else {
                        report("activityHasFinish", "ToponSplashAd", ImmutableMap.of("info", Strings.nullToEmpty(ecpmInfo), "session", guid2, "text", text))
                    }
                }
                closeTask2 = task
                handler.postDelayed(task, 1000)
            }

            override fun onSplashAdClick(ad: CSJSplashAd) {
                val clickEcpm = ad.getMediationManager().getShowEcpm()
                GromoreUtils.reportEcpm(clickEcpm, 1, 3, secondSplashPriceHolder)
                val ecpmInfo = GromoreUtils.formatEcpm(clickEcpm, "Splash", splashCode)
                report("onAdClick", "SplashAd2", ImmutableMap.of("info", ecpmInfo, "text", SplashViewUtils.getText(mSplashContainer), "session", guid2))
                // Marks the page to close on its next resume.
                finishOnResume = true
                SplashViewUtils.trackClick("splash")
            }

            override fun onSplashAdClose(ad: CSJSplashAd, closeType: Int) {
                val info = GromoreUtils.formatEcpm(ad.getMediationManager().getShowEcpm(), "Splash", splashCode)
                val logParams = ImmutableMap.of("info", info, "text", SplashViewUtils.getText(mSplashContainer), "session", guid2)
                report("onAdDismiss", "SplashAd2", logParams)
                SplashViewUtils.setTrackInfo(null)
                // 页面在前台时直接 finish，否则等 onResume
                if (!paused) {
                    runOnUiThread { finishActivity() }
                }
                // Cancels the one-second task if the second ad closes before it has run.
                closeTask2?.let {
                    report("closeShow2Task", "SplashAd2", logParams)
                    handler.removeCallbacks(it)
                    closeTask2 = null
                }
            }
        })

        val splashView2 = csjSplashAd.splashView
        detachFromParent(splashView2)
        mSplashContainer.removeAllViews()
        mSplashContainer.addView(splashView2)
    }

    /**
     * Read by the ten-second coroutine started in onCreate.
     */
    private fun markTimeoutReached() {
        timeoutReached = true
    }

    private fun clearTimeoutReached() {
        timeoutReached = false
    }

    /**
     * super is not called, so the back key does nothing; the page closes only through the close
     * view, the timeouts or the ad flow.
     */
    override fun onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Sticky and on the main thread: the last posted ConfigGotEvent is delivered when this
     * subscriber registers, so config finished earlier still triggers the retry.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onConfigGot(msg: ConfigGotEvent) {
        // Only acts when initSdkAndLoad recorded missing config; other deliveries are ignored.
        if (pendingConfig) {
            pendingConfig = false
            loadSplashAd()
        }
    }

    /**
     * Sets up the views, arms two timers and starts loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify)
        report("notifyAd", "onCreate", null)

        mSplashContainer = findViewById(R.id.splash_container)

        // Tapping the close view finishes at once and drops the rest of the ad flow.
        tvJump = findViewById(R.id.close)
        tvJump.setOnClickListener { finishActivity() }

        findViewById<View>(R.id.close).setOnClickListener {
            finishActivity()
        }

        // Hard timeout: closes the page after SPLASH_TIMEOUT seconds unless an ad's show callback
        // removed it first.
        timeoutTask = Runnable { finishActivity() }
        handler.postDelayed(timeoutTask!!, SplashConstants.SPLASH_TIMEOUT * 1000L)

        // 初始化 SDK 并加载广告
        initSdkAndLoad()

        // 10 秒后若仍未展示广告则关闭
        scope.launch {
            // After 10000 ms the page closes only if timeoutReached is still set, meaning
            // SPLASH_PROGRESS was on and no ad has shown yet.
            delay(10000)
            if (timeoutReached) {
                finishActivity()
            }
        }
    }

    /**
     * Removes all four handler tasks, cancels the scope, destroys both ads' mediation managers and
     * unregisters the SDK callback, so nothing runs against the destroyed page.
     */
    override fun onDestroy() {
        timeoutTask?.let { handler.removeCallbacks(it) }
        secondLoadTask?.let { handler.removeCallbacks(it) }
        showTask?.let { handler.removeCallbacks(it); showTask = null }
        closeTask2?.let { handler.removeCallbacks(it); closeTask2 = null }
        super.onDestroy()
        scope.cancel()
        splashAd?.mediationManager?.destroy()
        secondSplashAd?.mediationManager?.destroy()
        sdkReadyCallback?.let { SdkReadyWaiter.getInstance().unregister(it) }
        clearTimeoutReached()
    }

    override fun onPause() {
        super.onPause()
        // Read by both close handlers to decide whether finishing must wait for onResume.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // finishOnResume wins; otherwise a first-ad close seen while paused moves on to the
        // second-ad step now.
        if (finishOnResume) {
            finishActivity()
        } else if (splashDismissed) {
            showSecondOrFinish()
        }
    }

    /**
     * Shared by all instances; the preloaded first-ad slots are read and written under LOCK.
     */
    companion object {
        /**
         * guid2 is written by loadSecondSplashAd, guid by preloadSplashAd for its report sessions.
         */
        @Volatile private var guid2: String = ""
        @Volatile private var guid: String = ""

        /**
         * Holds at most one rendered first ad with its holder and code; filled on preload render
         * success and emptied by takePreloadedSplash.
         */
        @Volatile var preloadedSplashAd: CSJSplashAd? = null
        @Volatile var preloadedSplashPriceHolder: EcpmHolder? = null
        @Volatile var preloadedSplashCode: String? = null
        @Volatile var preloadedSecondSplashAd: CSJSplashAd? = null
        @Volatile var preloadedSecondPriceHolder: EcpmHolder? = null
        @Volatile var preloadedSecondCode: String? = null

        private val LOCK = Any()

        /**
         * Loads the first ad with the application context ahead of time and stores it only on
         * render success. Returns quietly when the SDK or config is not ready, the code is empty,
         * or an ad is already stored; failures are only reported.
         */
        @JvmStatic
        fun preloadSplashAd(context: Context) {
            val app = context.applicationContext
            Application.get().initSDKs()
            AppServer.initConfig()
            if (!TTAdSdk.isSdkReady() || !AppServer.getConfig(app).configHasComplete) {
                return
            }
            val splashCode = AppServer.getConfig(app).mSplashAd
            if (Strings.isNullOrEmpty(splashCode)) {
                return
            }
            // 已有预加载则跳过
            synchronized(LOCK) {
                if (preloadedSplashAd != null) return
            }
            guid = GuidUtils.generateGUID()
            val ttAdNative = TTAdSdk.getAdManager().createAdNative(app)
            val holder = EcpmHolder()
            AppServer.updateAdConfig()
            val builder = AdSlot.Builder()
                .setCodeId(splashCode)
                .setImageAcceptedSize(ScreenUtils.screenWidthPx(app), ScreenUtils.screenHeightPx(app))
                .setMediationAdSlot(
                    MediationAdSlot.Builder()
                        .setSplashPreLoad(true)
                        .setMuted(false)
                        .setVolume(1.0f)
                        .setBidNotify(true)
                        .setExtraObject("ref", holder)
                        .setSplashShakeButton(true)
                        .build()
                )

            ttAdNative.loadSplashAd(builder.build(), object : TTAdNative.CSJSplashAdListener {
                override fun onSplashLoadFail(error: CSJAdError) {
                    val info = GromoreUtils.formatError(error.code.toString() + "", Strings.nullToEmpty(error.msg), "Splash", splashCode)
                    report2("onSplashAdLoadFail", "SplashAd", ImmutableMap.of("info", info, "session", guid))
                }

                override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                    holder.touch()
                    val ecpm = ad.getMediationManager().getBestEcpm()
                    GromoreUtils.reportEcpm(ecpm, 1, 1, holder)
                    Log.i("gzh", "onSplashLoadSuccess 1 " + (preloadedSplashPriceHolder?.ecpmValue) + ",CSJSplashAd = $ad")
                    val info = GromoreUtils.formatEcpm(ecpm, "Splash", splashCode)
                    report2("onSplashLoadSuccess", "SplashAd", ImmutableMap.of("info", info, "session", guid))
                }

                override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
                    val info = GromoreUtils.formatError(error.code.toString() + "", Strings.nullToEmpty(error.msg), "Splash", splashCode)
                    report2("onSplashRenderFail", "SplashAd", ImmutableMap.of("info", info, "session", guid))
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                    Log.i("gzh", "onSplashRenderSuccess 1 " + (preloadedSplashPriceHolder?.ecpmValue) + ",CSJSplashAd = $ad")
                    val ecpm = ad.getMediationManager().getBestEcpm()
                    val info = GromoreUtils.formatEcpm(ecpm, "Splash", splashCode)
                    report2("onSplashRenderSuccess", "SplashAd", ImmutableMap.of("info", info, "session", guid))
                    // The first rendered ad is kept; any later one is destroyed so only one
                    // preloaded ad exists.
                    synchronized(LOCK) {
                        if (preloadedSplashAd == null) {
                            preloadedSplashAd = ad
                            preloadedSplashPriceHolder = holder
                            preloadedSplashCode = splashCode
                        } else {
                            // 并发加载只保留一个
                            ad.getMediationManager()?.destroy()
                        }
                    }
                }
            }, 5000)
        }

        /**
         * Reports under the companion's class name with the common params, for code that has no
         * activity instance.
         */
        fun report2(event: String, action: String, context: Map<String, String>?) {
            Reporter.report(NotificationAdActivity.Companion::class.java.name, "", 0L, ReportUtils.commonParams(), event, action, context)
        }

        /**
         * Reads and clears all three slots under the lock, so only one caller gets the ad. Returns
         * null when any part is missing or the code is empty; the slots are cleared even then, so
         * a partial entry is thrown away.
         */
        fun takePreloadedSplash(): Triple<CSJSplashAd, EcpmHolder, String>? = synchronized(LOCK) {
            val ad = preloadedSplashAd
            val holder = preloadedSplashPriceHolder
            val code = preloadedSplashCode
            preloadedSplashAd = null
            preloadedSplashPriceHolder = null
            preloadedSplashCode = null
            if (ad == null || holder == null || code.isNullOrEmpty()) null
            else Triple(ad, holder, code)
        }
    }
}
