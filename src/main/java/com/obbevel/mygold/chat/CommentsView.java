/*
 * Builds the comments overlay. The constructor inflates the layout and attaches one message
 * adapter to its list. setup() stores the page's tags and room info, shows the note, then fetches
 * messages in the background into that same adapter. like() reads the tags that setup() stored; if
 * setup() was never called, it reports them as empty strings.
 */
package com.obbevel.mygold.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Reporter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The comments over a full-screen long video: the room's note (the host's GetInfoRes desc) and the messages of the
 * chat tab's room (getMessages with an empty type and id), listed as ChatRoomFragment lists them. Taps on the free
 * area around them go to the background listener; like() reports the like under the page's tags.
 */
public class CommentsView extends FrameLayout {
    /**
     * These are null until setup() runs; like() turns each null into an empty string.
     */
    public String sourceTag, pageId, pageTag;
    public ChatsServiceBackend.GetInfoRes infoRes;
    /**
     * Created along with the view, so the list has its adapter before any data arrives; the
     * network reply in setup() fills it later.
     */
    public ChatRoomFragment.MessageAdapter adapter = new ChatRoomFragment.MessageAdapter();

    public CommentsView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_comments, this, true);
        RecyclerView list = findViewById(R.id.comments_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    public void setup(String sourceTag, String pageId, String pageTag, ChatsServiceBackend.GetInfoRes infoRes) {
        this.sourceTag = sourceTag;
        this.pageId = pageId;
        this.pageTag = pageTag;
        this.infoRes = infoRes;
        ((TextView) findViewById(R.id.comments_desc)).setText(infoRes == null ? "" : Strings.nullToEmpty(infoRes.desc));
        // Each setup() call starts a new request and none is cancelled, so after two setup() calls
        // the reply that arrives last decides the list.
        NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getMessages("", "")
                .enqueue(new Callback<ChatsServiceBackend.GetMessagesRes>() {
                    @Override
                    public void onResponse(Call<ChatsServiceBackend.GetMessagesRes> call, Response<ChatsServiceBackend.GetMessagesRes> response) {
                        ChatsServiceBackend.GetMessagesRes res = response.body();
                        // Only an HTTP success with a body and error 0 replaces the items; any
                        // other reply, and a failure, leaves the list as it was.
                        if (response.isSuccessful() && res != null && res.error == 0) {
                            adapter.setNewData(res.items);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatsServiceBackend.GetMessagesRes> call, Throwable t) {
                    }
                });
    }

    public void setOnBackgroundClickListener(OnClickListener listener) {
        // The listener goes only on the comments_background view, and each call replaces the
        // previous one.
        findViewById(R.id.comments_background).setOnClickListener(listener);
    }

    public void like() {
        // Reports under the name CommentsView, with zero for both numeric arguments.
        Reporter.report("CommentsView", Strings.nullToEmpty(pageId), 0L, 0L, "like", Strings.nullToEmpty(pageTag),
                ImmutableMap.of("source", Strings.nullToEmpty(sourceTag)));
    }
}
