/*
 * Shows a full-screen level success popup that binds the titles, the message and two yuan amounts
 * from a GetRedpacketRes, and offers a claim button and a dismiss text. onCreate resets the
 * session time before sending the show report, so the later click reports share it. Each button
 * runs its optional callback, reports the click and closes the dialog. The callbacks come through
 * the two setters and are read only at click time.
 */
package com.obbevel.mygold.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obbevel.miaokan.R
import com.obbevel.mygold.chat.service.ChatsServiceBackend
import com.obbevel.mygold.utils.Reporter
import com.obbevel.mygold.utils.TimeUtils

class LevelSuccessADDialog(context: Context, val redpackRes: ChatsServiceBackend.GetRedpacketRes) : BaseFullScreenPopupView(context) {

    /**
     * Read at click time, so a listener set after the dialog is shown still takes effect.
     */
    private var onButtonClickListener: ButtonClickListener? = null
    private var dismissButtonClickListener: DismissClickListener? = null
    var pageSession:Long = TimeUtils.now()

    interface ButtonClickListener {
        fun onClick()
    }
    interface DismissClickListener {
        fun onClick()
    }
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_level_success_2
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

        // tv_dismiss is both labelled from button2 here and used as the dismiss control below.
        findViewById<TextView>(R.id.tv_dismiss)?.apply {
            text = redpackRes.button2
        }
        // Taken just before the show report, so that report and both click reports share this
        // session value.
        pageSession = TimeUtils.now()
        report("LevelSuccessADDialog", "show wxAmount= ${redpackRes.wxAmount},redAmount =${redpackRes.redAmount} ", null)

        findViewById<View>(R.id.btn_claim)?.apply {
            setOnClickListener {
                onClaimClick(it)
            }
        }

        findViewById<View>(R.id.tv_dismiss)?.apply {
            setOnClickListener {
                onDismissClick(it)
            }
        }
    }

    /**
     * The claim listener runs before the report; dismiss below reports first. Either listener may
     * be null, and then only the report and dismiss() happen.
     */
    fun onClaimClick(view: View) {
        onButtonClickListener?.onClick()
        report("LevelSuccessADDialog", "onclick confirm", null)
        this@LevelSuccessADDialog.dismiss()
    }

    fun onDismissClick(view: View)  {
        report("LevelSuccessADDialog", "onclick close", null)
        dismissButtonClickListener?.onClick()
        this@LevelSuccessADDialog.dismiss()
    }

    fun setOnButtonClickListener(listener: ButtonClickListener?) {
        onButtonClickListener = listener
    }

    /**
     * Unlike the claim setter, this one takes a non-null listener, so it cannot be used to clear
     * the callback.
     */
    fun setDismissButtonClickListener(listener: DismissClickListener) {
        dismissButtonClickListener = listener
    }

    fun report(event: String, action: String, context: Map<String, String> ?){
        Reporter.report(LevelSuccessADDialog::class.java.name, LevelSuccessADDialog::class.java.simpleName, pageSession, TimeUtils.now(), event, action, context)
    }
}
