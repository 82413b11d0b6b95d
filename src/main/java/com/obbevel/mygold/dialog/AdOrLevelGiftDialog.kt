package com.obbevel.mygold.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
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

/**
 * A non-null amount passed here is shown with 元 appended in onCreate, e.g. "5" shows as "5元".
 */
class AdOrLevelGiftDialog @JvmOverloads constructor(
    context: Context,

    // 支持动态更新显示文案
    wechatAmount: String? = "0",
    redpacketAmount: String? = "0"
) : BaseFullScreenPopupView(context) {

    interface OnDismissListener {
        fun onDismiss()
    }

    companion object

    var onDismissListener: OnDismissListener? = null

    private var wechatAmountView: TextView? = null
    private var redpacketAmountView: TextView? = null

    var wechatAmount: String? = wechatAmount
        set(value) {
            field = value
            wechatAmountView?.text = value?.let { "${it}元" }
        }

    var redpacketAmount: String? = redpacketAmount
        set(value) {
            field = value
            redpacketAmountView?.text = value?.let { "${it}元" }
        }

    // --- 自动关闭控制（毫秒）---
    private var dismissTime: Long = 0
    var pageSession = TimeUtils.currentTime()
    // 使用协程实现延时
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    private var countdownJob: Job? = null

    /**
     * Zero or negative is stored as 0, which makes startCountdown do nothing. Calling this while
     * isShow() holds restarts the full time, e.g. 3000 ms from now, not the remainder.
     */
    fun setDismissTime(dismissTime: Long) {
        this.dismissTime = if (dismissTime <= 0) 0 else dismissTime
        // 已显示时按新的时长重新计时
        if (isShow()) {
            cancelCountdown()
            startCountdown()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.ad_or_level_gift

    override fun onCreate() {
        super.onCreate()
        // The session start is reset when the view is created, so every later report from this
        // instance carries this value.
        pageSession = TimeUtils.currentTime()
        val wechatIcon = findViewById<ImageView>(R.id.wechat_icon)
        (wechatIcon?.parent as? ViewGroup)?.findAmountTextView(R.id.wechat_icon)?.let {
            wechatAmountView = it
            it.text = wechatAmount?.let { a -> "${a}元" }
        }
        val redIcon = findViewById<ImageView>(R.id.red_icon)
        (redIcon?.parent as? ViewGroup)?.findAmountTextView(R.id.red_icon)?.let {
            redpacketAmountView = it
            it.text = redpacketAmount?.let { a -> "${a}元" }
        }

        reportEvent("AdOrLevelGiftDialog", "show ,wxAmount = ${wechatAmount}, redAmount ="+redpacketAmount)
    }

    override fun onShow() {
        super.onShow()
        // 弹窗显示后再计时
        startCountdown()
    }

    override fun onDismiss() {
        super.onDismiss()
        // 取消倒计时与协程
        cancelCountdown()
        // Once the scope is cancelled, a later startCountdown on this instance never reaches
        // dismiss().
        scope.cancel()
        onDismissListener?.onDismiss()
    }

    /**
     * 启动（或重启）倒计时
     */
    fun startCountdown() {
        dismissTime.let { t ->
            if (t > 0) {
                // 若已有计时，先取消旧的
                cancelCountdown()
                // The job runs on the main dispatcher and is kept so that a restart or onDismiss()
                // can cancel it.
                countdownJob = scope.launch {
                    delay(dismissTime)

                    // The state may change during the delay, so dismiss() is only called if
                    // isShow() still holds afterwards.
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
    fun cancelCountdown() {
        countdownJob?.cancel()
        countdownJob = null
    }

    /**
     * 在给定容器中，查找 layout_below = 指定id 的 TextView
     */
    fun ViewGroup.findAmountTextView(targetId: Int): TextView? {
        // Only direct children are checked and the first match wins. A TextView without a BELOW
        // rule never matches a real id. With no match, the amount setters only update the stored
        // value.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView) {
                val lp = child.layoutParams
                if (lp is RelativeLayout.LayoutParams && lp.rules[RelativeLayout.BELOW] == targetId) {
                    return child
                }
            }
        }
        return null
    }

    fun reportEvent(eventId: String, actionId: String, params: Map<String, String>? = null) {
        Reporter.report(
            AdOrLevelGiftDialog::class.java.name,
            AdOrLevelGiftDialog::class.java.simpleName,
            pageSession, TimeUtils.currentTime(),
            eventId, actionId, params
        )
    }
}
