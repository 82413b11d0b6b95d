/*
 * Shows a full-screen reward box with two yuan amounts and two button labels from a
 * GetRedpacketRes. The confirm area and the tv_dismiss text each call an optional callback and
 * then report the click. Closing the dialog is left to whoever handles the callback. A show report
 * is sent from onCreate.
 */
package com.obbevel.mygold.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obbevel.miaokan.R
import com.obbevel.mygold.chat.service.ChatsServiceBackend
import com.obbevel.mygold.utils.Reporter
import com.obbevel.mygold.utils.TimeUtils

class RewardGiftDialog(context: Context, val res: ChatsServiceBackend.GetRedpacketRes) : BaseFullScreenPopupView(context) {

    private var buttonClickListener: ButtonClickListener? = null
    /**
     * Never reassigned after construction, so every report uses the time the dialog was created.
     */
    var pageSession:Long = TimeUtils.now()
    private var dismissClickListener:DismissClickListener? = null
    interface ButtonClickListener {
        fun onClick()
    }
    interface DismissClickListener {
        fun onClick()
    }
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_reward_gift_box
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_wechat_amount)?.apply {
            text = "${res.wxAmount}元"
        }

        findViewById<TextView>(R.id.tv_amount)?.apply {
            text = "${res.redAmount}元"
        }

        findViewById<TextView>(R.id.tv_button_text)?.apply {
            text = res.button
        }

        // The same tv_dismiss view gets the button2 label here and the close handler below.
        findViewById<TextView>(R.id.tv_dismiss)?.apply {
            text = res.button2
        }


        report("RewardGiftDialog", "show ,wxAmount = ${res.wxAmount}, redAmount =${res.redAmount}", null)
        findViewById<View>(R.id.btn_auto_payment)?.apply {
            setOnClickListener {
                onConfirmClick(it)
            }
        }

        findViewById<TextView>(R.id.tv_dismiss)?.apply {
            setOnClickListener {
                onCloseClick(it)
            }
        }
    }


    /**
     * Neither handler calls dismiss(), so the dialog stays on screen after a click unless the
     * listener itself closes it.
     */
    fun onConfirmClick(view: View) {
        buttonClickListener?.onClick()
        report("RewardGiftDialog", "click confirm", null)

    }

    /**
     * The callback runs first and the report second; if the callback throws, the close click is
     * not reported.
     */
    fun onCloseClick(view: View) {
        dismissClickListener?.onClick()
        report("RewardGiftDialog", "click close", null)
    }

    fun setOnButtonClickListener(listener: ButtonClickListener?) {
        buttonClickListener = listener
    }

    /**
     * Accepts null to clear the callback, after which close only reports.
     */
    fun setOnDismissClickListener(listener: DismissClickListener?) {
        dismissClickListener = listener
    }
    /**
     * Reports under this class's full and simple names, with the fixed session time and the
     * current time.
     */
    fun report(event: String, action: String, context: Map<String, String> ?){
        Reporter.report(RewardGiftDialog::class.java.name, RewardGiftDialog::class.java.simpleName, pageSession, TimeUtils.now(), event, action, context)
    }

}
