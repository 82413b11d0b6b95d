/*
 * Shows a chat screen that is filled in as messages are added. The activity keeps one message
 * list, which it also hands to the adapter. Each send appends to that list, notifies the adapter
 * of the new last index and scrolls to it. On creation it also starts a coroutine burst that posts
 * incoming red packets one second apart. That coroutine is cancelled in onDestroy.
 */
package com.obbevel.mygold.chat

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obbevel.miaokan.R
import com.obbevel.mygold.BaseActivity
import com.obbevel.mygold.utils.ClickListenerHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WeChatChatActivity : BaseActivity() {

    lateinit var recyclerView: RecyclerView
    lateinit var editText: EditText
    lateinit var btnSend: ImageView
    lateinit var btnRedPacket: ImageView
    lateinit var tvTitle: TextView
    lateinit var adapter: ChatMessageAdapter
    /**
     * Backs the adapter, and is mutated only by appending, so each new item sits at index size -
     * 1.
     */
    val messages = mutableListOf<ChatMessageItem>()
    var sendJob: Job? = null
    /**
     * Runs on the main thread so coroutine bodies may touch views; cancelled as a whole in
     * onDestroy.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wechat_chat)
        initViews()
        setupRecyclerView()
        // Must come after setupRecyclerView, because sendRedPacket uses the lateinit adapter.
        startRedPacketBurst(4)
    }

    private fun initViews() {
        tvTitle = findViewById(R.id.tv_title)
        recyclerView = findViewById(R.id.recycler_view)
        editText = findViewById(R.id.edit_text)
        btnSend = findViewById(R.id.btn_send)
        btnRedPacket = findViewById(R.id.btn_redpacket)

        val title = intent.getStringExtra("title")
        // TextUtils.isEmpty treats both a missing extra (null) and an empty string as absent, so
        // either falls back to the default title.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
        } else {
            tvTitle.text = "微信聊天"
        }
        findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            finish()
        }
        btnSend.setOnClickListener {
            // Trimming means a whitespace-only entry is ignored and the field keeps its text.
            val msg = editText.text.toString().trim()
            if (msg.isNotEmpty()) {
                sendTextMessage(msg)
                editText.setText("")
            }
        }
        btnRedPacket.setOnClickListener {
            sendRedPacket()
        }
    }

    fun setupRecyclerView() {
        adapter = ChatMessageAdapter(messages)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    fun scrollToLatest() {
        if (messages.isNotEmpty()) {
            // Posting defers the scroll until after the insert is laid out; the index is read when
            // the runnable runs.
            recyclerView.post {
                recyclerView.smoothScrollToPosition(messages.size - 1)
            }
        }
    }

    fun sendTextMessage(content: String) {
        val msg = ChatMessageItem(
            content = content,
            isMe = true,
            timestamp = System.currentTimeMillis(),
            messageType = MessageType.TEXT
        )
        messages.add(msg)
        adapter.notifyItemInserted(messages.size - 1)
        scrollToLatest()
    }

    fun sendRedPacket() {
        // Always marked as not mine, so it maps to view type 2 and gets a click listener in
        // convert.
        val msg = ChatMessageItem(
            content = "恭喜发财，大吉大利",
            isMe = false,
            timestamp = System.currentTimeMillis(),
            messageType = MessageType.REDPACKET
        )
        messages.add(msg)
        adapter.notifyItemInserted(messages.size - 1)
        scrollToLatest()
    }

    // Posts `count` red packets, one second apart, while the activity is alive.
    fun startRedPacketBurst(count: Int) {
        // A non-positive count returns early and leaves any running burst untouched.
        if (count <= 0) return

        // Cancels a previous burst so only one sends at a time.
        cancelSendJob()

        sendJob = scope.launch {
            repeat(count) {
                // Checked on every iteration; once the activity is finishing, the remaining
                // iterations send nothing and skip the delay. With count 4, packets go out at
                // roughly 0, 1, 2 and 3 seconds, with no wait after the last.
                if (!isFinishing && !isDestroyed) {
                    sendRedPacket()
                    if (it < count - 1) {
                        delay(1000L)
                    }
                }
            }
        }
    }

    fun cancelSendJob() {
        sendJob?.cancel()
        sendJob = null
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelSendJob()
        // Cancels the scope itself, stopping any coroutine it still holds beyond sendJob.
        scope.cancel()
    }

    enum class MessageType {
        TEXT,
        REDPACKET
    }

    data class ChatMessageItem(
        val content: String,
        val isMe: Boolean,
        val timestamp: Long,
        val messageType: MessageType
    )

    /**
     * The layout id 0 is never inflated directly, because onCreateDefViewHolder picks a layout per
     * view type.
     */
    class ChatMessageAdapter(data: MutableList<ChatMessageItem>) : BaseQuickAdapter<ChatMessageItem, BaseViewHolder>(0, data) {
        override fun convert(holder: BaseViewHolder, item: ChatMessageItem) {
            when (item.messageType) {
                MessageType.TEXT -> {
                    val tv = holder.getView<TextView>(R.id.tv_content)
                    tv?.text = item.content
                }
                MessageType.REDPACKET -> {
                    if (!item.isMe) {
                        holder.getView<ImageView>(R.id.red_packet)?.setOnClickListener(ClickListenerHelper.toClickListener {
                            // adapterPosition is read when the click happens, so it reflects the
                            // item's current place and may be RecyclerView.NO_POSITION if the item
                            // is gone.
                            onItemClick(item, holder.adapterPosition)
                        })
                    }
                }
            }
        }

        fun onItemClick(msg: ChatMessageItem, pos: Int) {
        }

        override fun getDefItemViewType(position: Int): Int {
            val msg = getItem(position)
            return when {
                // Encodes sender side and type as one number, e.g. an incoming red packet gives 2
                // and an outgoing text gives 1.
                !msg.isMe && msg.messageType == MessageType.TEXT -> 0
                msg.isMe && msg.messageType == MessageType.TEXT -> 1
                !msg.isMe && msg.messageType == MessageType.REDPACKET -> 2
                msg.isMe && msg.messageType == MessageType.REDPACKET -> 3
                else -> 0
            }
        }

        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val layout = when (viewType) {
                // Type 0 and any unexpected value fall through to the incoming text layout.
                1 -> R.layout.item_chat_message_right
                2 -> R.layout.item_chat_redpacket_left
                3 -> R.layout.item_chat_redpacket_right
                else -> R.layout.item_chat_message_left
            }
            return createBaseViewHolder(parent, layout)
        }

    }
}
