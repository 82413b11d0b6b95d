/*
 * Shows a full-screen guide popup that plays a voice clip when it is created. When it is
 * dismissed, it posts a NextTimeEvent with the nextTime given to the constructor (15 if none is
 * given) on the default EventBus. onCreate resets pageSession, reports the open event, binds the
 * two buttons and starts playback. Each button reports its own action and then dismisses. Whatever
 * subscribes to the bus receives the value; this class never reads the showGuide flag.
 */
package com.obbevel.mygold.dialog

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import com.obbevel.miaokan.R
import com.obbevel.mygold.utils.Reporter
import com.obbevel.mygold.utils.TimeUtils
import com.obbevel.mygold.view.baseView.ShapeTextView
import com.obbevel.mygold.event.NextTimeEvent
import org.greenrobot.eventbus.EventBus

class GuideRedpacketDialog  @JvmOverloads constructor(
    context: Context, nextTime: Int =15
) : BaseFullScreenPopupView(context) {

    private lateinit var btnGoNow: ShapeTextView
    private lateinit var btnClose: ImageView
    /**
     * This is kept only so that onDismiss can send it, e.g. 15 when the constructor argument is
     * left out.
     */
    private val nextTime:Int = nextTime

    var pageSession = TimeUtils.currentTime()

    interface OnGoNowClickListener

    companion object {
        @JvmField
        var showGuide = true
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_watch_drama_redpacket
    }

    override fun onCreate() {
        super.onCreate()

        pageSession = TimeUtils.currentTime()

        // The open event is reported before the views are bound or the audio starts.
        reportEvent("GuidePage open", "guide")
        initViews()
        setupListeners()
        // 语音播报
        val mediaPlayer: MediaPlayer = MediaPlayer.create(context, R.raw.wecome_guide_tip)
        // The player is local, and the completion listener set below is what releases it after the
        // clip ends.
        mediaPlayer.start()
        // 设置音频播放完成的监听器，确保资源释放
        mediaPlayer.setOnCompletionListener { mp -> mp.release() }
    }

    private fun initViews() {
        btnGoNow = findViewById(R.id.btn_go_now)
        btnClose = findViewById(R.id.btn_close)
    }

    /**
     * Both buttons end here, as does any other dismissal, so the event is posted whichever way the
     * popup closes.
     */
    override fun onDismiss() {
        super.onDismiss()
        // 发送 nextTime 事件
        EventBus.getDefault().post(
            NextTimeEvent(nextTime)
        )
    }

    private fun setupListeners() {
        // 设置“立即前往”按钮的点击监听器
        btnGoNow.setOnClickListener { v: View? ->


            reportEvent("GuidePage", "clickGoButton")
            // Both buttons end with dismiss(). They differ only in the action id they report.
            dismiss()
        }

        // 设置关闭按钮的点击监听器
        btnClose.setOnClickListener { v: View? ->
            reportEvent("GuidePage", "clickCloseButton")

            dismiss()
        }
    }

    fun setOnGoNowClickListener(listener: OnGoNowClickListener?) {
    }

    fun reportEvent(eventId: String, actionId: String, params: Map<String, String>? = null) {
        Reporter.report(
            GuideRedpacketDialog::class.java.name,
            GuideRedpacketDialog::class.java.simpleName,
            pageSession, TimeUtils.currentTime(),
            eventId, actionId, params
        )
    }
}
