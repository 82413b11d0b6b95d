/*
 * Fills a full-screen popup with the fields of a GetRedpacketRes: the title, the rmb amount with a
 * 元 suffix, the button text and two tips. onCreate resets pageSession, logs the values, reports
 * the shown amount and binds the close button and the payment button. Both buttons only dismiss
 * the popup.
 */
package com.obbevel.mygold.dialog

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obbevel.miaokan.R
import com.obbevel.mygold.chat.service.ChatsServiceBackend
import com.obbevel.mygold.utils.Reporter
import com.obbevel.mygold.utils.TimeUtils

class LevelPass2Dialog @JvmOverloads constructor(
    context: Context, private var redpacketRes : ChatsServiceBackend.GetRedpacketRes
) : BaseFullScreenPopupView(context) {

    var pageSession = TimeUtils.currentTime()

    override fun getImplLayoutId(): Int = R.layout.dialog_level_pass2

    override fun onCreate() {
        super.onCreate()

        pageSession = TimeUtils.currentTime()
        // The log line lists wxAmount, but the screen shows rmb.
        Log.i("okhttp", "LevelPass2Dialog =${redpacketRes.title},${redpacketRes.wxAmount},${redpacketRes.button},${redpacketRes.tip1},${redpacketRes.tip2}")

        // String templates turn a null field into the text "null", e.g. a null rmb shows as
        // "null元". The ?. calls skip any view that is not in the layout.
        findViewById<TextView>(com.obbevel.miaokan.R.id.title)?.text = "${redpacketRes?.title}"
        findViewById<TextView>(R.id.tv_amount)?.text = "${redpacketRes?.rmb}元"
        findViewById<TextView>(R.id.tv_button_text)?.text =
            "${redpacketRes?.button}"
        findViewById<TextView>(R.id.tip1)?.text = "${redpacketRes.tip1}"
        findViewById<TextView>(R.id.tip2)?.text = "${redpacketRes.tip2}"
        reportEvent("LevelPass2Dialog","show rmb= ${redpacketRes.rmb}")
        // 设置关闭按钮
        findViewById<ImageView>(R.id.btn_close)?.setOnClickListener {
            dismiss()
        }

        // In this code the payment button only closes the popup, exactly like the close button.
        findViewById<View>(R.id.btn_auto_payment)?.setOnClickListener {
            // 关闭弹窗
            dismiss()
        }
    }

    /**
     * Each report carries the class name, the session time set in onCreate and the current time.
     */
    fun reportEvent(eventId: String, actionId: String, params: Map<String, String>? = null) {
        Reporter.report(
            LevelPass2Dialog::class.java.name,
            LevelPass2Dialog::class.java.simpleName,
            pageSession, TimeUtils.currentTime(),
            eventId, actionId, params
        )
    }
}
