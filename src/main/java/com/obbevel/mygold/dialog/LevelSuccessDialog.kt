/*
 * Shows a full-screen level success popup with a title, a message and two yuan amounts from a
 * GetRedpacketRes, plus a single claim button. Tapping claim reports the click, runs the optional
 * callback and closes the dialog.
 */
package com.obbevel.mygold.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obbevel.miaokan.R
import com.obbevel.mygold.chat.service.ChatsServiceBackend
import com.obbevel.mygold.utils.Reporter
import com.obbevel.mygold.utils.TimeUtils

class LevelSuccessDialog(context: Context, val redpackRes: ChatsServiceBackend.GetRedpacketRes) : BaseFullScreenPopupView(context) {

    /**
     * Read only when claim is tapped, so it may be set after the dialog is shown.
     */
    private var buttonClickListener: ButtonClickListener? = null
    /**
     * Assigned only at construction and not reassigned in onCreate, so the session value is the
     * time the dialog object was built.
     */
    var pageSession:Long = TimeUtils.now()
    interface ButtonClickListener {
        fun onClick()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_level_success
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title)?.apply {
            text = redpackRes.title
        }

        findViewById<TextView>(R.id.tv_message)?.apply {
            text = redpackRes.message
        }

        findViewById<TextView>(R.id.tv_wechat_amount)?.apply {
            text = "${redpackRes.wxAmount}元"
        }

        findViewById<TextView>(R.id.tv_redpacket_amount)?.apply {
            text = "${redpackRes.redAmount}元"
        }
        TimeUtils.now()
        report("LevelSuccessDialog", "show ,wxAmount = ${redpackRes.wxAmount}, redAmount =${redpackRes.redAmount}", null)
        // Only a claim button is wired, so claim is the only path in this class that calls
        // dismiss().
        findViewById<View>(R.id.btn_claim)?.apply {
            setOnClickListener {
                onClaimClick(it)
            }
        }
    }

    /**
     * The report is sent before the listener runs, so it is logged even if the listener throws. A
     * null listener leaves only the report and dismiss().
     */
    fun onClaimClick(view: View) {
        report("LevelSuccessDialog", "onclick confirm", null)
        buttonClickListener?.onClick()
        this@LevelSuccessDialog.dismiss()
    }

    /**
     * Passing null removes the listener; claim then only reports and calls dismiss().
     */
    fun setOnButtonClickListener(listener: ButtonClickListener?) {
        buttonClickListener = listener
    }
    /**
     * Reports under this class's full and simple names, with the session start and the current
     * time.
     */
    fun report(event: String, action: String, context: Map<String, String> ?){
        Reporter.report(LevelSuccessDialog::class.java.name, LevelSuccessDialog::class.java.simpleName, pageSession, TimeUtils.now(), event, action, context)
    }
}
