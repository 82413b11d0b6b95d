/*
 * Shows a full-screen progress popup that steps a horizontal bar up over delayTime milliseconds
 * and then closes itself. onCreate finds the bar, reports the show and starts a main-thread job.
 * Detaching from the window cancels that job, so no step or dismiss runs afterwards.
 */
package com.obbevel.mygold.dialog

import android.content.Context
import com.obbevel.miaokan.R
import com.obbevel.mygold.utils.Reporter
import com.obbevel.mygold.utils.TimeUtils
import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SendingWithdrawDialog @JvmOverloads constructor(context: Context, private val delayTime: Long = 0) :
    BaseFullScreenPopupView(context) {

    private var progressBar: ZzHorizontalProgressBar? = null
    private var progressJob: Job? = null
    val progress : Int = 0
    var pageSession:Long = TimeUtils.now()

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_sending_withdraw
    }

    override fun onCreate() {
        super.onCreate()
        pageSession = TimeUtils.now()
        progressBar = findViewById(R.id.pb)
        report("SendingWithdrawDialog", "show", null)
        startProgressAnimation()
    }

    fun setProgress(progress:Int) {
        progressBar?.progress = progress
    }


    fun startProgressAnimation() {
        // Uses integer division: a delayTime of 2000 gives 100 ms per step and about 2 s in all,
        // while the default 0 gives no wait, so the dialog closes almost at once.
        val duration = delayTime/20 // 每一步的间隔：总时长分成20步

        progressJob = MainScope().launch {
            // Progress tops out at 95; it never sets 100 before dismiss() is called.
            for (i in 0 until 100 step 5){
                setProgress(i)
                delay(duration) // 动画间隔时间
            }
            this@SendingWithdrawDialog.dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the loop so setProgress and dismiss are not called once the view is gone.
        progressJob?.cancel()
        progressJob = null
    }
    fun report(event: String, action: String, context: Map<String, String> ?){
        Reporter.report(SendingWithdrawDialog::class.java.name, SendingWithdrawDialog::class.java.simpleName, pageSession, TimeUtils.now(), event, action, context)
    }
}
