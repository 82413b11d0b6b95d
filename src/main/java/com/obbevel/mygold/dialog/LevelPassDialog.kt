/*
 * Shows a full-screen result popup filled from a GetRedpacketRes, then counts down and, unless the
 * user clicks first, confirms for them. onCreate binds the response text, sends a show report,
 * wires the close and action buttons and starts the countdown. Both button handlers set the shared
 * clicked flag, and the countdown checks it when it ends, so an earlier tap stops the automatic
 * confirm. setOnClick must be called before the countdown ends or the action button is tapped,
 * because both paths invoke clickListener.
 */
package com.obbevel.mygold.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obbevel.miaokan.R
import com.obbevel.mygold.chat.service.ChatsServiceBackend
import com.obbevel.mygold.utils.Reporter
import com.obbevel.mygold.utils.TimeUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LevelPassDialog(context: Context, val res: ChatsServiceBackend.GetRedpacketRes) : BaseFullScreenPopupView(context) {
    /**
     * Lateinit: reading it before setOnClick throws UninitializedPropertyAccessException, on the
     * confirm tap and on the automatic confirm alike.
     */
    private lateinit var clickListener: View.OnClickListener
    private lateinit var actionButton: View
    private var clicked = false
    /**
     * Reset in onCreate, so every report from one showing carries the same session start time.
     */
    var pageSession:Long = TimeUtils.now()


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_level_pass
    }

    override fun onCreate() {
        super.onCreate()
        pageSession = TimeUtils.now()

        val titleTextView = findViewById<TextView>(R.id.title)
        titleTextView?.text = "${res.title}"


        val amountTextView = findViewById<TextView>(R.id.tv_amount)
        amountTextView?.text = "${res.rmb}"


        val autoWithdrawTitleTextView = findViewById<TextView>(R.id.tv_auto_withdraw_title)
        autoWithdrawTitleTextView?.text = "${res.title2}"


        val completionMessageTextView = findViewById<TextView>(R.id.tv_completion_message)
        completionMessageTextView?.text = "${res.tip1}"

        val completionMessageTextView2 = findViewById<TextView>(R.id.tv_completion_message2)
        completionMessageTextView2?.text = "${res.tip2}"

        val autoWithdrawTextView = findViewById<TextView>(R.id.tv_button_text)
        autoWithdrawTextView?.text = "${res.button}"


        val instructionTextView = findViewById<TextView>(R.id.tv_instruction)
        instructionTextView?.text = "${res.desc}"


        report("LevelPassDialog", "show wxAmount= ${res.rmb}", null)

        findViewById<ImageView>(R.id.btn_close)?.apply {
            setOnClickListener {
                onCloseClick(it)
            }
        }

        actionButton = findViewById<View>(R.id.btn_auto_payment)
        actionButton.setOnClickListener {
            onConfirmClick(it)
        }


        startCountdown()
    }

    fun startCountdown(){
        // Clamps the countdown to at least 3 seconds: a countDown of 1 gives 3 ticks, and 10 gives
        // 10.
        val coutDown = if (res.countDown<3){
            3
        }else{
            res.countDown
        }
        MainScope().launch {
            var t = coutDown
            while (t > 0) {
                // 更新显示的时间或进行其他操作
                findViewById<TextView>(R.id.badge_number).text = t.toString()
                delay(1000)
                t--

                findViewById<LinearLayout>(R.id.step2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_completion_message2).visibility = View.VISIBLE
            }
            // Set by either button handler; while it is still false, the timer confirms through
            // the same listener and then closes the dialog.
            if (!clicked){
                // 倒计时结束后的处理逻辑
                clickListener.onClick(actionButton)
                this@LevelPassDialog.dismiss()
            }

        }
    }
    fun onCloseClick(view: View) {
        report("LevelPassDialog", "onclick close", null)
        // Marks the dialog as handled so the end of the countdown does not fire the confirm
        // listener.
        clicked = true
        this@LevelPassDialog.dismiss()
    }

    fun onConfirmClick(view: View) {
        clicked = true
        clickListener.onClick(actionButton)

                report("LevelPassDialog", "onclick confirm", null)

        this@LevelPassDialog.dismiss()
    }

    fun setOnClick(click: View.OnClickListener){
        clickListener = click
    }

    fun report(event: String, action: String, context: Map<String, String> ?){
        Reporter.report(LevelPassDialog::class.java.name, LevelPassDialog::class.java.simpleName, pageSession, TimeUtils.now(), event, action, context)
    }
}
