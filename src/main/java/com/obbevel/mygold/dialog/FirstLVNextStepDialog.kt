/*
 * Shows a full-screen popup with the title and description passed to the constructor, then closes
 * it about two seconds after it appears. onCreate copies both strings into their text views.
 * onShow calls handleAutoDestroy, which starts a coroutine on the main dispatcher that waits
 * countdownMillis and then dismisses the popup if it is still shown. onDismiss cancels that job
 * and then the whole scope, so a countdown started later on the same instance never reaches
 * dismiss().
 */
package com.obbevel.mygold.dialog

import android.content.Context
import android.widget.TextView
import com.obbevel.miaokan.R
import com.obbevel.mygold.utils.Reporter
import com.obbevel.mygold.utils.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FirstLVNextStepDialog @JvmOverloads constructor(
    context: Context,
    private val title: String,
    private val des: String
) : BaseFullScreenPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.frist_lv_next_step

    override fun onCreate() {
        super.onCreate()

        // The local variable shadows the constructor property, so the passed text must be read as
        // this.title; the same holds for des below.
        var title = findViewById<TextView>(com.obbevel.miaokan.R.id.title)
        title.text = this.title

        var des = findViewById<TextView>(R.id.des)
        des.text = this.des
    }

    // ============================
    //  自动销毁逻辑（协程版）
    // ============================
    private fun handleAutoDestroy() {
        startCountdown()
        // The show event is reported from onShow() when the countdown starts, not from onCreate.
        reportEvent("FirstLVNextStepDialog open", "show")
    }

    /**
     * Nothing in this class reassigns this after construction, so every report from one instance
     * carries the same session value.
     */
    var pageSession= TimeUtils.currentTime()

    /**
     * The scope has its own Job, so cancelling it in onDismiss stops only this dialog's
     * coroutines.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    private var countdownJob: Job? = null

    /**
     * 启动（或重启）倒计时
     */
    private fun startCountdown() {
        countdownMillis.let { t ->
            if (t > 0) {
                // 若已有计时，先取消旧的
                cancelCountdown()
                countdownJob = scope.launch {
                    delay(countdownMillis)

                    // The state may change during the wait, so dismiss() is only called if isShow()
                    // still holds afterwards.
                    if (isShow()) {
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * 取消倒计时
     */
    private fun cancelCountdown() {
        countdownJob?.cancel()
        countdownJob = null
    }


    /**
     * Nothing here changes this value, so each onShow() schedules dismiss() 2000 ms later.
     */
    private var countdownMillis: Long = 2000

    /**
     * The job is cancelled before the scope, so a pending 2000 ms wait ends without calling
     * dismiss() again.
     */
    override fun onDismiss() {
        super.onDismiss()
        // 取消倒计时与协程
        cancelCountdown()
        scope.cancel()
    }

    override fun onShow() {
        super.onShow()
        // 弹窗显示后再计时
        handleAutoDestroy()
    }

    fun reportEvent(eventId: String, actionId: String, params: Map<String, String>? = null) {
        Reporter.report(
            FirstLVNextStepDialog::class.java.name,
            FirstLVNextStepDialog::class.java.simpleName,
            pageSession, TimeUtils.currentTime(),
            eventId, actionId, params
        )
    }

}
