/*
 * Shows one chat room's message list, loaded from ChatsServiceBackend.getMessages. The list is
 * reloaded after a login, after a sign-in and when a red packet's dialog closes. onCreateView
 * reads the room type and id, creates the feed ad loader and wires the clicks. loadMessages then
 * fills info, the title, the note box and the adapter, and takes roomType and roomId from the
 * server's reply. Message clicks send red packets to RedpackDialog and sign-ins to
 * SignInResultCallback, while static helpers let other classes read the fragment's fields and
 * toggle its loading popup and ad mask.
 */
package com.obbevel.mygold.chat;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.ToastUtils;

import java.util.Map;

import ads.NativeFeedAdLoader;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One chat room (the "roomTab"/"vipRoom" tab, or ChatRoomActivity with the extras "type" and "id"): its messages,
 * where a red packet opens through RedpackDialog and the daily sign-in through SignInResultCallback, and a note box
 * whose button asks for the permission the room needs (RequirePermissionClickListener). The packets' dialogs show
 * feed ads from the room's loader, whose code is the config's redpacketFeedAdCode.
 */
public class ChatRoomFragment extends BaseFragment {
    /**
     * Set in onCreateView; the static view helpers and loadMessages need it, so they must run
     * after that.
     */
    public View rootView;
    /**
     * Empty until set from the arguments or the tag, then replaced by the server's value after
     * each successful load.
     */
    public String roomType = "";
    public String roomId = "";
    public ChatsServiceBackend.RoomInfo info;
    public MessageAdapter adapter;
    public LoadingPopupView loading;
    /**
     * Created with each view and handed to every red packet dialog opened from this room.
     */
    public NativeFeedAdLoader adLoader;

    /**
     * Puts the type and id in the arguments, which onCreateView reads back; fragment arguments
     * survive recreation.
     */
    public static ChatRoomFragment newInstance(String roomType, String roomId) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle args = new Bundle();
        args.putString("type", roomType);
        args.putString("id", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static accessors that give other classes the fragment's fields.
     */
    public static View getRootView(ChatRoomFragment fragment) {
        return fragment.rootView;
    }

    public static ChatsServiceBackend.RoomInfo getInfo(ChatRoomFragment fragment) {
        return fragment.info;
    }

    public static String getRoomType(ChatRoomFragment fragment) {
        return fragment.roomType;
    }

    public static String getRoomId(ChatRoomFragment fragment) {
        return fragment.roomId;
    }

    public static MessageAdapter getAdapter(ChatRoomFragment fragment) {
        return fragment.adapter;
    }

    /**
     * The adapter shows a state marker for any nonzero error, which appears on the next rebind.
     */
    public static void setMessageError(ChatsServiceBackend.Message message, int error) {
        message.error = error;
    }

    public static void showLoading(ChatRoomFragment fragment) {
        setLoading(fragment, true);
    }

    /**
     * Any earlier popup is dismissed first, so at most one is held, and setLoading(false) only
     * hides it. When the fragment has no activity, no new popup is made.
     */
    public static void setLoading(ChatRoomFragment fragment, boolean show) {
        if (fragment.loading != null) {
            fragment.loading.dismiss();
            fragment.loading = null;
        }
        if (show && fragment.getActivity() != null) {
            fragment.loading = (LoadingPopupView) new XPopup.Builder(fragment.getActivity()).asLoading().show();
        }
    }

    /** The mask over the room while a reward ad is on its way. */
    public static void setAdMaskVisible(ChatRoomFragment fragment, boolean visible) {
        fragment.rootView.findViewById(R.id.ad_mask).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Signs in for the day the sign-in message stands for; the room's messages then show the new state. */
    public static void performSignIn(ChatRoomFragment fragment, ChatsServiceBackend.Message message, ChatsServiceBackend.GetSignInInfoRes res) {
        // Signs in with the message's offset. On success the server's error code is copied onto
        // the message, its text is toasted, and the room reloads to show the new state. A failed
        // call or an empty body only toasts and leaves the message as it was.
        NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).signIn(fragment.roomType, fragment.roomId, message.offset)
                .enqueue(new LifecycleSafeCallback<ChatsServiceBackend.SignInRes>(fragment.getActivity()) {
                    @Override
                    public void handleResponse(Call<ChatsServiceBackend.SignInRes> call, Response<ChatsServiceBackend.SignInRes> response) {
                        ChatsServiceBackend.SignInRes body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            ToastUtils.showToast(fragment.getActivity(), "网络异常，请稍后再试");
                            return;
                        }
                        message.error = body.error;
                        ToastUtils.showToast(fragment.getActivity(), Strings.nullToEmpty(body.message));
                        fragment.loadMessages();
                    }

                    @Override
                    public void handleFailure(Call<ChatsServiceBackend.SignInRes> call, Throwable t) {
                        ToastUtils.showToast(fragment.getActivity(), "网络异常，请稍后再试");
                    }
                });
    }

    public void trackEvent(String event, String page, Map<String, String> extra) {
        reportEvent(event, page, extra);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_room, container, false);
        if (getArguments() != null) {
            roomType = Strings.nullToEmpty(getArguments().getString("type"));
            roomId = Strings.nullToEmpty(getArguments().getString("id"));
        } else {
            // a tab of MainActivityV2, which adds it under its tab type
            roomType = Strings.nullToEmpty(getTag());
        }
        // the packet's dialog takes the cached ad, and the opened dialog after it the same one again
        adLoader = new NativeFeedAdLoader(getContext(), null, AppServer.getConfig(getContext()).redpacketFeedAdCode, R.layout.native_feed_ad);
        adLoader.setKeepLastAd(true);
        // Loading starts with the view, before any packet is tapped.
        adLoader.load(getActivity());
        RecyclerView list = rootView.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter();
        // The clicked row's message goes to onMessageClick, where types other than redpacket and
        // signin do nothing.
        adapter.setOnItemClickListener((a, view, position) -> onMessageClick(adapter.getItem(position)));
        list.setAdapter(adapter);
        rootView.findViewById(R.id.note_button).setOnClickListener(new RequirePermissionClickListener(this));
        // The first load, which also fills the title and the note box.
        loadMessages();
        return rootView;
    }

    @Override
    public void onLogin(com.obbevel.mygold.event.LoginEvent event) {
        loadMessages();
    }

    public void onMessageClick(ChatsServiceBackend.Message message) {
        if ("redpacket".equals(message.type)) {
            // The host activity must be an AppCompatActivity, since it is cast here.
            RedpackDialog.handleRedpacketMessage((androidx.appcompat.app.AppCompatActivity) getActivity(), message, new RedpackDialog.RedpacketCallback() {
                @Override
                public void onOpenResult(int code, String text) {
                    // a packet the server refuses (already opened, gone) is marked on its message
                    message.error = code;
                    // Rebinds every row so the new error shows at once.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onClose() {
                    // Closing the packet's dialog reloads the room from the server.
                    loadMessages();
                }
            }, adLoader);
        } else if ("signin".equals(message.type)) {
            // The loading popup is shown before the info request and is handed to
            // SignInResultCallback together with the message.
            LoadingPopupView loading = (LoadingPopupView) new XPopup.Builder(getActivity()).asLoading().show();
            NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getSignInInfo(roomType, roomId, message.offset)
                    .enqueue(new SignInResultCallback(this, getActivity(), loading, message));
        }
    }

    public void loadMessages() {
        NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getMessages(roomType, roomId)
                .enqueue(new LifecycleSafeCallback<ChatsServiceBackend.GetMessagesRes>(getActivity()) {
                    @Override
                    public void handleResponse(Call<ChatsServiceBackend.GetMessagesRes> call, Response<ChatsServiceBackend.GetMessagesRes> response) {
                        ChatsServiceBackend.GetMessagesRes res = response.body();
                        // A non-2xx reply, an empty body or a nonzero error keeps the list already
                        // shown. It toasts the server's message, or a network text when there is
                        // none.
                        if (!response.isSuccessful() || res == null || res.error != 0) {
                            ToastUtils.showToast(getActivity(), res == null || Strings.isNullOrEmpty(res.message) ? "网络异常，请稍后再试" : res.message);
                            return;
                        }
                        info = res.info;
                        // The server's room type and id replace the local ones, so later sign-in
                        // calls use them.
                        roomType = res.roomType;
                        roomId = res.roomId;
                        ((TextView) rootView.findViewById(R.id.title)).setText(info == null ? "" : Strings.nullToEmpty(info.title));
                        // the note box asks for a permission only when the room needs one
                        rootView.findViewById(R.id.note_box).setVisibility(info != null && info.reqPms != 0 ? View.VISIBLE : View.GONE);
                        // With no info the note text keeps its old content, but its box has just
                        // been hidden.
                        if (info != null) {
                            ((TextView) rootView.findViewById(R.id.note_text)).setText(Html.fromHtml(Strings.nullToEmpty(info.pmsTitle)));
                        }
                        // Replaces the whole list rather than appending to it.
                        adapter.setNewData(res.items);
                    }

                    @Override
                    public void handleFailure(Call<ChatsServiceBackend.GetMessagesRes> call, Throwable t) {
                        ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                    }
                });
    }

    /** One row per message: who sent it and its text; a message the server refused shows so. */
    public static final class MessageAdapter extends BaseQuickAdapter<ChatsServiceBackend.Message, BaseViewHolder> {
        public MessageAdapter() {
            super(R.layout.list_item_chat_message);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, ChatsServiceBackend.Message item) {
            holder.setText(R.id.name, Strings.nullToEmpty(item.name));
            holder.setText(R.id.text, Strings.nullToEmpty(item.text));
            // Error 0 hides the state view; any other code, such as one set by a refused packet,
            // shows it.
            holder.setGone(R.id.state, item.error == 0);
        }
    }
}
