/*
 * Shows a searchable list that switches between the user's friends and rooms, fetched page by page
 * from ChatsServiceBackend and drawn by the inner QuickAdapter. Tab clicks, the search button, the
 * keyboard search action, refresh() and the adapter's load-more callback all lead into loadData,
 * which replaces the list for a fresh query or appends to it for load-more. A sequence counter
 * shared by these calls lets responses from superseded queries be dropped. Row clicks and row
 * buttons open a room settings screen, post GotoPageMessage events on EventBus, or send a join
 * request that updates the row in place.
 */
package com.obbevel.mygold.chat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.utils.ToastUtils;

import com.kongzue.dialog.v3.MessageDialog;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

public class ContactsFragment extends BaseFragment implements Refreshable {

    private View rootView;

    private RecyclerView mRecyclerView;
    private QuickAdapter mAdapter;
    private EditText mSearchText;

    private TextView mFriendsTab;
    private TextView mGroupsTab;
    /**
     * Points at whichever of the two tab views is active; loadData compares it by identity with
     * mFriendsTab to choose between the friends request and the rooms request.
     */
    private TextView mCurrentTab;
    /**
     * Counter for fresh loads; each non-load-more call increments it, and callbacks ignore any
     * response whose captured value no longer matches.
     */
    private int mLoadSeq;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        mFriendsTab = rootView.findViewById(R.id.friends);
        mGroupsTab = rootView.findViewById(R.id.groups);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mFriendsTab.setOnClickListener(this::onFriendsTabClick);
        mGroupsTab.setOnClickListener(this::onGroupsTabClick);


        mAdapter = new QuickAdapter();
        // Reaching the list end makes the module call the OnLoadMoreListener registered further
        // down, which asks loadData for the next page.
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mRecyclerView.setAdapter(mAdapter);
        // With these two flags the header and footer stay visible even while the list is empty and
        // the empty view is showing.
        mAdapter.setHeaderWithEmptyEnable(true);
        mAdapter.setFooterWithEmptyEnable(true);
        rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button and the keyboard search action both start a fresh load from
                // the first page using whatever text is in the box.
                loadData(mSearchText.getText().toString(), false);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter adapter, @NonNull @NotNull View view, int position) {
                // getItemOrNull yields null for a position outside the data, which matches neither
                // instanceof check, so such a click does nothing.
                Object item = adapter.getItemOrNull(position);
                if (item instanceof ChatsServiceBackend.RoomItem) {
                    Intent intent = new Intent(getActivity(), RoomSettingActivity.class);
                    ChatsServiceBackend.RoomItem roomItem = (ChatsServiceBackend.RoomItem) item;
                    intent.putExtra("type", roomItem.roomType);
                    intent.putExtra("id", roomItem.roomId);
                    startActivity(intent);
                } else if (item instanceof ChatsServiceBackend.Friend) {
                    EventBus.getDefault().post(new GotoPageMessage("user", ((ChatsServiceBackend.Friend)item).uid, ""));
                }
            }
        });
        mSearchText = rootView.findViewById(R.id.search_text);
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true for every action, so the editor consumes them all, but only the
				// search action starts a load.
				if ( actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadData(mSearchText.getText().toString(), false);
				}
                return true;
            }
        });
        View clear = rootView.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged below, which hides this button again;
                // it does not reload the list.
                mSearchText.setText("");
            }
        });
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.GONE);
                }
            }
        });

        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(mSearchText.getText().toString(), true);
            }
        });
        // Must stay last: selectTab calls loadData, which reads mSearchText and mAdapter, and both
        // are assigned only above.
        selectTab(0);
        return rootView;
    }

    private void onFriendsTabClick(View v) {
        selectTab(0);
    }

    private void onGroupsTabClick(View v) {
        selectTab(1);
    }

    /**
     * A fresh load takes a new sequence number, while load-more reuses the current one, so any
     * fresh load invalidates a page request still in flight. For example, if load-more is pending
     * with seq 3 and the user searches, mLoadSeq becomes 4 and the late seq-3 response is
     * discarded. The second request argument is the adapter's current item count for load-more (20
     * after two full pages, say) or 0 for a fresh load; the third is always 10.
     */
    private void loadData(String key, boolean loadMore) {
        final int seq = loadMore ? mLoadSeq : ++mLoadSeq;
        if (mCurrentTab == mFriendsTab) {
            NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class)
                    .getFriends(key,
                            loadMore ? mAdapter.getData().size() : 0, 10).enqueue(new LifecycleSafeCallback<ChatsServiceBackend.GetFriendsRes>(getActivity()) {
                @Override
                public void handleFailure(Call<ChatsServiceBackend.GetFriendsRes> call, Throwable t) {
                    // Stale callbacks return before touching the adapter, so they neither fail the
                    // load-more state nor show a toast for an outdated query.
                    if (seq != mLoadSeq) {
                        return;
                    }
                    // Only load-more has a pending footer state to reset; a failed first-page load
                    // keeps the current rows and just shows the toast.
                    if (loadMore) {
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                    ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                }

                @Override
                public void handleResponse(Call<ChatsServiceBackend.GetFriendsRes> call, Response<ChatsServiceBackend.GetFriendsRes> response) {
                    if (seq != mLoadSeq) {
                        return;
                    }
                    ChatsServiceBackend.GetFriendsRes res = response.body();
                    if (response.isSuccessful() && res != null) {
                        if (loadMore) {
                            // An empty or null page during load-more ends paging, so the footer
                            // stops asking for more.
                            if (res.items == null || res.items.isEmpty()) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                                mAdapter.setEmptyView(R.layout.user_item_empty);
                                return;
                            }
                            mAdapter.addData(res.items);
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            // The items are copied into a fresh LinkedList<Object>, so friend and
                            // room objects share one adapter type, and a null items field becomes
                            // an empty list rather than an error.
                            List<Object> newData = new LinkedList<>();
                            if (res.items != null) {
                                newData.addAll(res.items);
                            }
                            mAdapter.setNewData(newData);
                            if (res.items == null || res.items.isEmpty()) {
                                mAdapter.setEmptyView(R.layout.user_item_empty);
                            }
                        }
                    } else {
                        if (loadMore) {
                            mAdapter.getLoadMoreModule().loadMoreFail();
                        }
                        ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                    }
                }
            });
        } else {
            // Same paging, sequence and error handling as the friends branch, but it requests
            // rooms, whose items render with the room layout.
            NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class)
                    .getMyRoomJbq(key,
                            loadMore ? mAdapter.getData().size() : 0, 10)
                    .enqueue(new LifecycleSafeCallback<ChatsServiceBackend.FindRoomsRes>(getActivity()) {
                @Override
                public void handleFailure(Call<ChatsServiceBackend.FindRoomsRes> call, Throwable t) {
                    if (seq != mLoadSeq) {
                        return;
                    }
                    if (loadMore) {
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                    ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                }

                @Override
                public void handleResponse(Call<ChatsServiceBackend.FindRoomsRes> call, Response<ChatsServiceBackend.FindRoomsRes> response) {
                    if (seq != mLoadSeq) {
                        return;
                    }
                    ChatsServiceBackend.FindRoomsRes res = response.body();
                    if (response.isSuccessful() && res != null) {
                        if (loadMore) {
                            if (res.items == null || res.items.isEmpty()) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                                mAdapter.setEmptyView(R.layout.user_item_empty);
                                return;
                            }
                            mAdapter.addData(res.items);
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            List<Object> newData = new LinkedList<>();
                            if (res.items != null) {
                                newData.addAll(res.items);
                            }
                            mAdapter.setNewData(newData);
                            if (res.items == null || res.items.isEmpty()) {
                                mAdapter.setEmptyView(R.layout.user_item_empty);
                            }
                        }
                    } else {
                        if (loadMore) {
                            mAdapter.getLoadMoreModule().loadMoreFail();
                        }
                        ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                    }
                }
            });
        }
    }

	/**
	 * index is the holder position captured when the row button was clicked; it is used only to
	 * redraw that row after a successful join.
	 */
	private void requestJoinRoom(int index, ChatsServiceBackend.RoomItem item) {
        ChatsServiceBackend.RequestRoomReq req = new ChatsServiceBackend.RequestRoomReq();
        req.roomId = item.roomId;
        req.roomType = item.roomType;
        NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class)
                .joinRoom(req).enqueue(new LifecycleSafeCallback<ChatsServiceBackend.JoinRoomRes>(getActivity()) {
            @Override
            public void handleFailure(Call<ChatsServiceBackend.JoinRoomRes> call, Throwable t) {
                ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
            }

            @Override
			public void handleResponse(Call<ChatsServiceBackend.JoinRoomRes> call, Response<ChatsServiceBackend.JoinRoomRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A non-zero error shows the server's message in a dialog and leaves the item
                    // unchanged.
                    if (response.body().error != 0) {
                        MessageDialog.show((AppCompatActivity) getActivity(), "提示", response.body().message, "确定");
                    } else {
                        // mark the room as applied and refresh its row
                        item.status = 2;
						mAdapter.notifyItemChanged(index);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                }
            }
        });
    }

    /**
     * pos 0 selects friends and any other value selects groups. The clicked tab gets selected
     * state and bold text, the other is reset, and clicking an already active tab still reloads.
     */
    private void selectTab(int pos) {
        TextView selectedTab;
        TextView unselectedTab;
        if (pos == 0) {
            mCurrentTab = mFriendsTab;
            unselectedTab = mGroupsTab;
        } else {
			mCurrentTab = mGroupsTab;
            unselectedTab = mFriendsTab;
        }
        selectedTab = mCurrentTab;

        selectedTab.setSelected(true);
        unselectedTab.setSelected(false);
        selectedTab.setTypeface(null, Typeface.BOLD);
        unselectedTab.setTypeface(null, Typeface.NORMAL);
        // The old rows are cleared before loading, so the other tab's items are not shown while
        // the request runs and a load-more offset cannot count them.
        mAdapter.setNewData(new LinkedList<>());
        loadData(mSearchText.getText().toString(), false);
    }

    @Override
    public void refresh() {
        loadData(mSearchText.getText().toString(), false);
    }


    /**
     * Holds friends and room items together as Object rows. Implementing LoadMoreModule with
     * addLoadMoreModule is what lets getLoadMoreModule() return the module used by the fragment.
     */
    final class QuickAdapter extends BaseQuickAdapter<Object, BaseViewHolder> implements LoadMoreModule {
        QuickAdapter() {
            // The layout id passed here is not used for rows, because view types and holders are
            // supplied by the two overrides below.
            super(0);
        }

        @Override
        public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public int getDefItemViewType(int position) {
            // Friend rows get type 1 and room rows type 2; anything else falls back to 0.
            Object item = getData().get(position);
            if (item instanceof ChatsServiceBackend.Friend) {
                return 1;
            }
            if (item instanceof ChatsServiceBackend.RoomItem) {
                return 2;
            }
            return 0;
        }

        @NonNull
        @NotNull
        @Override
        protected BaseViewHolder onCreateDefViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            // Type 1 inflates the friend layout and type 2 the room layout; any other type gets
            // layout id 0.
            return createBaseViewHolder(parent, viewType == 1? R.layout.list_item_friend
                    : viewType == 2 ? R.layout.list_item_search_room : 0 );
        }

        @Override
        protected void convert(@NonNull @NotNull BaseViewHolder holder, Object item) {
            // Each row is dispatched on the runtime class of its item, mirroring
            // getDefItemViewType; other objects are left unbound.
            if (item instanceof ChatsServiceBackend.RoomItem) {
                convertRoom(holder, (ChatsServiceBackend.RoomItem) item);
            } else if (item instanceof ChatsServiceBackend.Friend) {
                convertFriend(holder, (ChatsServiceBackend.Friend) item);
            }
        }

        protected void convertFriend(BaseViewHolder helper, ChatsServiceBackend.Friend item) {
            ImageView avatar = helper.getViewOrNull(com.obbevel.miaokan.R.id.image);
            // Holders are recycled, so for a missing avatar the pending Glide request is cleared
            // and the image removed; otherwise the previous row's picture could stay or arrive
            // late.
            if (Strings.isNullOrEmpty(item.avatar)) {
                Glide.with(getContext()).clear(avatar);
                avatar.setImageDrawable(null);
            } else {
                Glide.with(getContext())
                        .load(item.avatar).into(avatar);
            }
            // Friend names are parsed as HTML so markup in them is rendered, while room names
            // below are set as plain text; null becomes an empty string first.
            helper.setText(R.id.name, Html.fromHtml(Strings.nullToEmpty(item.name)));
            TextView btn = helper.getViewOrNull(R.id.button);
            // The row button opens a chat with this user, while a click on the row itself opens
            // the user page through the item click listener.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new GotoPageMessage("chat", "user", item.uid));
                }
            });
        }

        protected void convertRoom(BaseViewHolder helper, ChatsServiceBackend.RoomItem item) {
            ImageView avatar = helper.getViewOrNull(com.obbevel.miaokan.R.id.image);
            if (Strings.isNullOrEmpty(item.avatar)) {
                Glide.with(getContext()).clear(avatar);
                avatar.setImageDrawable(null);
            } else {
                Glide.with(getContext())
                        .load(item.avatar).into(avatar);
            }
            helper.setText(R.id.name, Strings.nullToEmpty(item.name));
            helper.setText(R.id.desc, Strings.nullToEmpty(item.desc));

            //show tags ... tag0 - tag4
            int[] tagViewIds = new int[] { R.id.tag0, R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4};
            // Shows up to five tags in order and hides the unused slots; with two tags, tag0 and
            // tag1 are visible and tag2 to tag4 are gone, and tags past the fifth are not shown.
            // Each slot is set on every bind because recycled rows may hold an earlier item's
            // tags.
            for (int i = 0; i < 5; ++i) {
                if (item.tags != null && item.tags.size() > i) {
                    helper.setVisible(tagViewIds[i], true);
                    helper.setText(tagViewIds[i], Strings.nullToEmpty(item.tags.get(i)));
                } else {
                    helper.setGone(tagViewIds[i], true);
                }

            }
            TextView btn = helper.getViewOrNull(R.id.button);
            // Status 2 gives a disabled gray button, which is the state requestJoinRoom sets after
            // a join succeeds; status 0 offers chat and any other value offers joining.
            if (item.status == 2) {
                btn.setText("已申请");
                btn.setTextColor(getResources().getColor(R.color.gray));
                btn.setEnabled(false);
            } else if (item.status == 0) {
                btn.setText("开始聊天");
                btn.setTextColor(getResources().getColor(R.color.main_color));
                btn.setEnabled(true);
            } else {
                btn.setTextColor(getResources().getColor(R.color.main_color));
                btn.setText("加入群");
                btn.setEnabled(true);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A status 0 room opens its chat directly; any other status sends a join
                    // request for this row's current position.
                    if (item.status  == 0) {
                        EventBus.getDefault().post(new GotoPageMessage("chat", item.roomType, item.roomId));
                    } else {

                        requestJoinRoom(helper.getPosition(), item);
                    }
                }
            });
        }
    }

}
