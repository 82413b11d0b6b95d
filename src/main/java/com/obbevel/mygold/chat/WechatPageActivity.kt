/*
 * Shows the WeChat withdrawal screen: it loads the balance, rule text, progress and a grid of
 * amounts from ChatsServiceBackend, lets the user pick a usable amount, and submits the
 * withdrawal. Control runs onCreate → loadWithdrawInfo fills moneyInfoRes and the AmountAdapter;
 * an item tap sets selectedAmount and the adapter's highlight; tapping tvNextLevelInfo goes
 * startWithdraw → requestSecuritySession → submitWithdraw. moneyInfoRes and selectedAmount are the
 * shared state: the click handler reads canWithDraw and btn2 from moneyInfoRes, and every list
 * reload resets selectedAmount to 0, so a new pick is needed before each submit. A successful
 * submit calls loadWithdrawInfo again, which refreshes the screen and clears the pick.
 */
package com.obbevel.mygold.chat

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.common.base.Strings
import com.google.common.collect.ImmutableMap
import com.kongzue.dialog.util.BaseDialog
import com.obbevel.miaokan.R
import com.obbevel.mygold.Application
import com.obbevel.mygold.BaseActivity
import com.obbevel.mygold.chat.service.ChatsServiceBackend
import com.obbevel.mygold.utils.ClickListenerHelper
import com.obbevel.mygold.utils.LifecycleSafeCallback
import com.obbevel.mygold.utils.NetworkClients
import com.obbevel.mygold.utils.SafeClickListener
import com.obbevel.mygold.utils.ToastUtils
import com.obbevel.mygold.utils.ViewUtils
import com.obbevel.mygold.view.baseView.ShapeTextView
import concurrent.MainThreadHandler
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.util.TextInfo
import net.security.device.api.SecurityDevice
import net.security.device.api.SecuritySession
import retrofit2.Call
import retrofit2.Response

open class WechatPageActivity : BaseActivity() {

    // UI Components
    private lateinit var btnBack: ImageView
    private lateinit var ivTitle: ImageView
    private lateinit var tvBalanceAmount: TextView
    private lateinit var btnWithdrawRecord: ShapeTextView
    private lateinit var tvAutoWithdrawRule1: TextView
    private lateinit var tvWithdrawPlaceholder: TextView
    private lateinit var tvWithdrawPlaceholderHint: TextView
    private lateinit var btnAutoWithdraw: ShapeTextView
    private lateinit var tvWarning: ShapeTextView
    private lateinit var recyclerAmounts: RecyclerView
    private lateinit var tvProgressRule: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvProgressText: ShapeTextView
    private lateinit var tvNextLevelInfo: ShapeTextView

    // Data
    private var moneyInfoRes: ChatsServiceBackend.GetMoneyInfoRes? = null
    /**
     * Money value of the picked amount; 0 means nothing is picked, and startWithdraw refuses any
     * value <= 0.
     */
    private var selectedAmount = 0
    private var selectedPosition = -1

    // Adapter
    private lateinit var amountAdapter: AmountAdapter

    /**
     * initViews must run before bindListeners because the listeners use the lateinit views.
     * loadWithdrawInfo runs last so the adapter already exists when the response fills it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        immersiveStatusBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wechat_page_act)
        ViewUtils.adjustHeader(findViewById(R.id.header))

        initViews()
        bindListeners()
        loadWithdrawInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Per-instance flag, so initAliDevice runs on the first onResume of each activity instance
     * only, while report runs on every resume.
     */
    var needInitAliDevice = true
    override fun onResume() {
        super.onResume()
        report("WechatPageActivity", "onResume", null)
        if (needInitAliDevice) {
            // 阿里初始化一次
            Application.get().initAliDevice()
            needInitAliDevice = false
        }
    }

    private fun initViews() {
        btnBack = findViewById(R.id.btn_back)
        ivTitle = findViewById(R.id.tv_title)
        tvBalanceAmount = findViewById(R.id.tv_balance_amount)
        btnWithdrawRecord = findViewById(R.id.btn_withdraw_record)
        tvAutoWithdrawRule1 = findViewById(R.id.tv_auto_withdraw_rule_1)
        tvWithdrawPlaceholder = findViewById(R.id.tv_withdraw_placeholder)
        tvWithdrawPlaceholderHint= findViewById(R.id.tv_withdraw_placeholder_hint)
        btnAutoWithdraw = findViewById(R.id.btn_auto_withdraw)
        tvWarning = findViewById(R.id.tv_warning)
        recyclerAmounts = findViewById(R.id.recycler_amounts)
        tvProgressRule = findViewById(R.id.tv_progress_rule)
        progressBar = findViewById(R.id.progress_bar)
        tvProgressText = findViewById(R.id.tv_progress_text)
        tvNextLevelInfo = findViewById(R.id.tv_next_level_info)
        // 设置RecyclerView
        val layoutManager = GridLayoutManager(this, 3)
        // Three amount buttons per row.
        recyclerAmounts.layoutManager = layoutManager

        amountAdapter = AmountAdapter()
        recyclerAmounts.adapter = amountAdapter

        // Taps reach the adapter's item listener rather than the button itself, because convert
        // makes every btn_amount non-clickable.
        amountAdapter.setOnItemClickListener { adapter, view, position ->
            onAmountItemClick(adapter, view, position)
        }
    }

    /**
     * Second guard for usable == 0: the disabled look set in convert does not stop row taps, so
     * the check here is what keeps an unusable amount from being picked. A usable item with money
     * 20 sets selectedAmount to 20 and moves the highlight to its position.
     */
    private fun onAmountItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val item = amountAdapter.getItem(position) ?: return
        if (item.usable == 0) return // 不可用的金额不能选择
        
        selectedPosition = position
        selectedAmount = item.money
        // 通知适配器更新选中状态
        amountAdapter.setSelectedPosition(position)
    }


    /**
     * Fetches the withdrawal info and renders it. Callbacks arrive through LifecycleSafeCallback
     * bound to this activity. It is called once from onCreate and again after every withdraw
     * response that has a body.
     */
    private fun loadWithdrawInfo() {
        val apiService = NetworkClients.getApiRetrofit().create(ChatsServiceBackend::class.java)
        apiService.geWithdrawInfoV4("").enqueue(object : LifecycleSafeCallback<ChatsServiceBackend.GetMoneyInfoRes>(this@WechatPageActivity) {
            override  fun handleResponse(call: Call<ChatsServiceBackend.GetMoneyInfoRes>, response: Response<ChatsServiceBackend.GetMoneyInfoRes>) {
                if (response.isSuccessful() && response.body() != null) {
                    // The balance and the note only replace the layout text when the server sends
                    // a non-empty value, while btn1 and btn2 below are assigned as they come.
                    moneyInfoRes = response.body()!!

                    // 更新UI
                    moneyInfoRes?.wxBalance?.takeIf { !Strings.isNullOrEmpty(it) }?.let { value ->
                        tvBalanceAmount.text = value
                    }
                    moneyInfoRes?.note?.takeIf { !Strings.isNullOrEmpty(it) }?.let { value ->
                        tvAutoWithdrawRule1.text = value
                    }

                    btnAutoWithdraw.text = moneyInfoRes?.btn1
                    tvNextLevelInfo.text = moneyInfoRes?.btn2
                    // Max is set before progress because ProgressBar clamps progress to the
                    // current max. Setting progress 150 while the old max was 100 would store 100.
                    moneyInfoRes?.progMax?.let { progressBar.max = it }
                    moneyInfoRes?.progCur?.let { progressBar.progress = it }
                    // With progCur 30 and progMax 100 this shows "30/100". The denominator is read
                    // back from progressBar.max, so it is the old max when progMax is absent.
                    tvProgressText.text = (moneyInfoRes?.progCur).toString() + "/" + progressBar.max.toString()

                    // Replacing the list also clears selectedAmount and the adapter's selected
                    // index, so after a reload nothing is highlighted or sent until the user
                    // picks an amount again.
                    moneyInfoRes?.moneyInfo?.let { amounts ->
                        selectedAmount = 0
                        selectedPosition = -1
                        amountAdapter.setSelectedPosition(-1)
                        amountAdapter.setNewInstance(amounts.toMutableList())
                    }

                } else {
                    // Reached on an HTTP error or an empty body. moneyInfoRes and the list keep
                    // their previous values.
                    ToastUtils.showToast(this@WechatPageActivity, "网络异常，请稍后再试1")
                }
            }
            override  fun handleFailure(call: Call<ChatsServiceBackend.GetMoneyInfoRes>, t: Throwable) {
                ToastUtils.showToast(this@WechatPageActivity, "网络异常，请稍后再试2")
            }
        })
    }

    private fun bindListeners() {
        btnBack.setOnClickListener { view -> onBackClick(view) }
        btnWithdrawRecord.setOnClickListener { view -> onWithdrawRecordClick(view) }

        // The withdraw action hangs on tvNextLevelInfo, the view that shows btn2.
        tvNextLevelInfo.setOnClickListener(ClickListenerHelper.wrap(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                report("WechatPageActivity", "onclick amount =$selectedAmount", null)
                // A null moneyInfoRes (before the first load) or a false or null canWithDraw takes
                // the else branch, which shows the server's btn2 text instead of withdrawing.
                if (moneyInfoRes?.canWithDraw == true) {
                    startWithdraw(selectedAmount)
                } else {
                    ToastUtils.showFloatingToast(this@WechatPageActivity, "${moneyInfoRes?.btn2}")
                }
            }
        }))
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun onWithdrawRecordClick(view: View) {
        val intent = Intent(this@WechatPageActivity, GoldLogNewActivity::class.java)
        startActivity(intent)
    }

    /**
     * Rejects the unpicked state: after any reload selectedAmount is 0, so this toast appears
     * until the user taps an amount again. A positive amount is handed on through
     * MainThreadHandler to get a security session before the request is sent.
     */
    fun startWithdraw(amount: Int) {
        if (amount <= 0) {
            ToastUtils.showFloatingToast(this@WechatPageActivity, "请选择要提现的金额")
            return
        }
        // 进行安全检查
        MainThreadHandler.getInstance().execute { requestSecuritySession(amount) }
    }

    /**
     * Any session code other than 10000 still submits the withdrawal, with an empty token, right
     * here on the calling thread. On the success path the submit goes through runOnUiThread and is
     * skipped entirely if the activity is destroyed or finishing.
     */
    private fun requestSecuritySession(amount: Int) {
        val session = SecurityDevice.getInstance().getSession()
        if (10000 != session.code) {
            report("getSessionFailed", "SecurityDevice",  ImmutableMap.of("code", session.code.toString()))
            submitWithdraw(amount, "")
        } else {
            report("getSessionOk", "SecurityDevice", ImmutableMap.of("session", Strings.nullToEmpty(session.session)))
            if (!isDestroyed && !isFinishing) {
                runOnUiThread { onSecuritySessionReady(amount, session) }
            }

        }
    }

    /**
     * Passes the session string as the aliToken argument of submitWithdraw.
     */
    private fun onSecuritySessionReady(amount: Int, session: SecuritySession) {
        val sessionId: String = session.session
        submitWithdraw(amount, sessionId)
    }


    /**
     * Sends channel "wx", the amount and the token. Any response with a body first triggers
     * loadWithdrawInfo, whatever its code, so the balance, the list and the cleared selection
     * refresh on both success and server-side refusal.
     */
    fun submitWithdraw(amount: Int, aliToken: String) {
        val apiService = NetworkClients.getApiRetrofit().create(
            ChatsServiceBackend::class.java
        )
        apiService.withdrawRMB("wx", amount, aliToken)
            .enqueue(object : LifecycleSafeCallback<ChatsServiceBackend.WithdrawRMBRes?>(this@WechatPageActivity) {
                override  fun handleResponse(
                    call: Call<ChatsServiceBackend.WithdrawRMBRes?>, response: Response<ChatsServiceBackend.WithdrawRMBRes?>) {
                    if (response.body() != null && response.isSuccessful()) {
                        loadWithdrawInfo()
                        val data = response.body()!!
                        // Code 0 shows a success dialog with the server message. Any other code
                        // shows data.msg as a floating toast.
                        if (data.code == 0) {
                            report( "WechatPageActivity", "payRMB success =$selectedAmount", null)
                            MessageDialog.show(
                                this@WechatPageActivity,
                                "提现成功",
                                data.msg,
                                "知道了"
                            )
                                .setOnOkButtonClickListener { dialog, v ->
                                    onDialogButtonClick(
                                        dialog,
                                        v
                                    )
                                }
                                .setButtonTextInfo(
                                    TextInfo()
                                        .setBold(false)
                                        .setGravity(Gravity.CENTER)
                                        .setFontColor(resources.getColor(R.color.main_color))
                                )
                        } else {
                            ToastUtils.showFloatingToast(this@WechatPageActivity, data.msg)
                        }
                    } else {
                        ToastUtils.showToast(this@WechatPageActivity, "网络异常，请稍后再试3")
                    }
                }

                private fun onDialogButtonClick(dialog: BaseDialog, v: View): Boolean {
                    return false
                }

                override fun handleFailure(
                    call: Call<ChatsServiceBackend.WithdrawRMBRes?>,
                    t: Throwable
                ) {
                    ToastUtils.showToast(this@WechatPageActivity, "网络异常，请稍后再试4")
                }
            })
    }


    // 金额适配器
    inner class AmountAdapter :
        BaseQuickAdapter<ChatsServiceBackend.MoneyInfo, BaseViewHolder>(R.layout.item_withdraw_amount) {

        /**
         * Separate from the activity's selectedPosition. This copy is the one convert compares
         * against, so it alone decides which row is highlighted.
         */
        private var selectedPosition = -1

        /**
         * Styles one amount cell from usable, onceTip and the selected index. Both branches set
         * every property they touch, because recycled holders keep whatever the previous item left
         * on the view.
         */
        override  fun convert(holder: BaseViewHolder, item: ChatsServiceBackend.MoneyInfo) {
            val btnAmount = holder.getView<ShapeTextView>(R.id.btn_amount)
            val tvLimitOnce = holder.getView<TextView>(R.id.tv_limit_once)

            btnAmount.text = item.money.toString() + "元"
            // 显示一次限制标识
            tvLimitOnce.visibility = if (item.onceTip) View.VISIBLE else View.GONE

            // 设置不可用状态
            if (item.usable == 0) {
                btnAmount.helper.setBackgroundColorNormal(-0x262627)
                btnAmount.helper
                    .setBorderColorNormal(-0x262627)
                    .setBorderWidthNormal(2f)
                    .update()
                btnAmount.setTextColor(Color.parseColor("#FF808080"))
                // Clickable and focusable are false in both branches, so the button never consumes
                // the touch and the row's item click listener receives it.
                btnAmount.isClickable = false
                btnAmount.isFocusable = false
                btnAmount.isEnabled = false
            } else {
                btnAmount.setTextColor(Color.parseColor("#FFE65100"))
                btnAmount.helper.setBackgroundColorNormalRes(com.obbevel.miaokan.R.color.white)
                btnAmount.isClickable = false
                btnAmount.isFocusable = false
                btnAmount.isEnabled = true
                // 设置点击状态
                if (holder.bindingAdapterPosition == selectedPosition) {
                    // 选中状态 - 绿色边框
                    btnAmount.helper
                        .setBorderColorNormal(-11751600)
                        .setBorderWidthNormal(5f)
                        .update()
                } else {
                    // Unselected usable cell: thinner 2f border, versus 5f for the selected one.
                    btnAmount.helper
                        .setBorderColorNormal(-5317)
                        .setBorderWidthNormal(2f)
                        .update()
                }
            }
        }

        /**
         * Rebinds only the two affected rows. Going from 2 to 4 calls notifyItemChanged(2) and
         * notifyItemChanged(4). Passing -1 only rebinds the old row, which clears the highlight,
         * and an old value of -1 is skipped.
         */
        fun setSelectedPosition(position: Int) {
            val oldPosition = selectedPosition
            selectedPosition = position
            if (oldPosition >= 0) {
                notifyItemChanged(oldPosition)
            }
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition)
            }
        }
    }
}
