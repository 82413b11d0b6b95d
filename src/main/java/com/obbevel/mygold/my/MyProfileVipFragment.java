/*
 * Shows the profile page: a VIP header filled from one server call and a list of menu rows that
 * open screens or dialogs. refresh() fetches the user info, fills the shared faqs list, labels
 * each row by its position in its group, and updates the header. onViewCreated builds the adapter
 * over faqs and sends row taps through an action switch. Actions it does not handle locally are
 * posted on EventBus as GotoPageMessage. The VIP button click is posted the same way. The binding
 * is set in onCreateView and nulled in onDestroyView, so code that runs later checks it first.
 */
package com.obbevel.mygold.my;

import com.obbevel.mygold.utils.AppLog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.EditProfileActivity;
import com.obbevel.mygold.HelpActivity;
import com.obbevel.mygold.PrivacyWebActivity;
import com.obbevel.mygold.WebviewActivityPlus;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.databinding.ItemVipProfileHeaderBinding;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.DialogHelper;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.DisplayUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.ScreenUtils;
import com.obbevel.mygold.utils.ViewClickBinder;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.LoginRequiredEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import span.SpanBuilder;
import span.TextStyle;

public class MyProfileVipFragment extends BaseFragment implements Refreshable, ViewClickBinder {

    /**
     * Valid only between onCreateView and onDestroyView; it is null outside that span.
     */
    public ItemVipProfileHeaderBinding binding;
    public MyAdapter adapter;
    /**
     * The same list object is handed to MyAdapter in onViewCreated. refresh changes it in place,
     * then notifies the adapter.
     */
    public List<UsersServiceBackend.Faq> faqs = new ArrayList<UsersServiceBackend.Faq>();
    /**
     * Last successful response body. It stays null until the first refresh succeeds, so onClick
     * and updateVipViews guard against null.
     */
    public UsersServiceBackend.LoginResponse lr;

    /**
     * Called when the account row is tapped without a base login. Any listener on the default
     * EventBus that handles LoginRequiredEvent reacts to it.
     */
    public final void postLoginEvent() {
        LoginRequiredEvent event = new LoginRequiredEvent(false, "1");
        EventBus.getDefault().post(event);
    }

    /**
     * Gives each row a shape by comparing its groupNum with its neighbours. 0 means alone in its
     * group, 1 the first row, 2 a middle row and 3 the last row. For example, groups [5,5,5,7]
     * give types 1,2,3,0.
     */
    public final void computeItemViewTypes() {
        // A null or empty list has nothing to label.
        if (faqs == null || faqs.size() == 0) {
            return;
        }
        int listSize = faqs.size();
        // A lone row has no neighbours, so it is always type 0.
        if (listSize == 1) {
            faqs.get(0).itemViewType = 0;
        } else {
            for (int i = 0; i < listSize; i++) {
                UsersServiceBackend.Faq faq = faqs.get(i);
                // -1 marks a missing neighbour, at the start or the end of the list.
                int preGroupId = -1;
                int nextGroupId = -1;
                if (i - 1 >= 0) {
                    preGroupId = faqs.get(i - 1).groupNum;
                }
                if (i + 1 < listSize) {
                    nextGroupId = faqs.get(i + 1).groupNum;
                }
                // First row: it opens a group only if the next row shares its groupNum.
                if (preGroupId == -1) {
                    if (faq.groupNum != nextGroupId) {
                        faq.itemViewType = 0;
                    } else {
                        faq.itemViewType = 1;
                    }
                } else if (nextGroupId == -1) {
                    if (faq.groupNum != preGroupId) {
                        faq.itemViewType = 0;
                    } else {
                        faq.itemViewType = 3;
                    }
                } else if (faq.groupNum == preGroupId && faq.groupNum == nextGroupId) {
                    faq.itemViewType = 2;
                } else if (faq.groupNum == preGroupId || faq.groupNum == nextGroupId) {
                    if (faq.groupNum == preGroupId && faq.groupNum != nextGroupId) {
                        faq.itemViewType = 3;
                    } else if (faq.groupNum != preGroupId && faq.groupNum == nextGroupId) {
                        faq.itemViewType = 1;
                    }
                } else {
                    faq.itemViewType = 0;
                }
            }
        }
    }

    /**
     * Pull-to-refresh simply reloads everything from the server.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Only the VIP button is handled here. It is the view passed to viewClick in
        // onViewCreated.
        if (v == binding.buttonBackground) {
            report("btBuy", "click", null);
            // Falls back to "select" with null params when no response has arrived yet or the
            // action is empty.
            String action = "select";
            if (lr != null && !TextUtils.isEmpty(lr.action)) {
                action = lr.action;
            }
            EventBus.getDefault().post(new GotoPageMessage(action, lr != null ? lr.param0 : null, lr != null ? lr.param1 : null));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ItemVipProfileHeaderBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment holds no views after they are destroyed. Later callbacks see
        // null and skip their view updates.
        binding = null;
    }

    @Override
    public void onLogin(LoginEvent event) {
        super.onLogin(event);
        // The VIP state and menu depend on the logged-in user, so they are fetched again after
        // login.
        refresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adjusts the status-bar placeholder view in the header through ScreenUtils.
        ScreenUtils.adjustStatusBarView(binding.statusBarView);

        // The adapter is built over faqs before any data arrives. The first refresh below fills
        // it.
        adapter = new MyAdapter(faqs);
        FrameLayout footerView = new FrameLayout(getContext());
        // A full-width white spacer 30dp tall below the last row.
        footerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getContext(), 30.0f)));
        footerView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        adapter.addFooterView(footerView);
        binding.recyclerMy.setAdapter(adapter);

        // Only the VIP button is passed to viewClick. onClick checks the clicked view against this
        // same button.
        this.viewClick(binding.buttonBackground);
        // Only taps on the cl_content child of each row reach the listener below.
        adapter.addChildClickViewIds(com.obbevel.miaokan.R.id.cl_content);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The row's action chooses what happens. Anything not matched here falls through
                // to a GotoPageMessage carrying param0 and param1.
                UsersServiceBackend.Faq part = (UsersServiceBackend.Faq) adapter.getItem(position);
                if (part.action.equals("account")) {
                    // Editing the profile needs a base login. Without one, a login request event
                    // is posted instead.
                    if (AppServer.hasBaseLogged()) {
                        Intent intent = new Intent(getContext(), EditProfileActivity.class);
                        startActivity(intent);
                    } else {
                        postLoginEvent();
                    }
                } else if (part.action.equals("webx5")) {
                    Intent intent = new Intent(getContext(), WebviewActivityPlus.class);
                    intent.putExtra("title", part.question);
                    intent.putExtra("url", part.param0);
                    startActivity(intent);
                } else if (part.action.equals("web")) {
                    Intent intent = new Intent(getContext(), PrivacyWebActivity.class);
                    intent.putExtra("title", part.question);
                    intent.putExtra("url", part.param0);
                    startActivity(intent);
                } else if (part.action.equals("contact")) {
                    SpanBuilder title = SpanBuilder.create()
                            .text("提示")
                            .style(TextStyle.BOLD)
                            .build();
                    SpanBuilder confirmText = SpanBuilder.create()
                            .text("确定")
                            .color(com.obbevel.miaokan.R.color.color_0848F0)
                            .build();
                    DialogHelper.showOnlyConfirmDialog(getContext(), title, part.answer, confirmText);
                } else if (part.action.equals("setting")) {
                    Intent intent = new Intent(getContext(), HelpActivity.class);
                    startActivity(intent);
                } else if (part.action.equals("message")) {
                    Intent intent = new Intent(getContext(), MessageActivity.class);
                    startActivity(intent);
                } else if (part.action.equals("online")) {
                    // Opens a WeChat customer-service chat. param1 is the corp id and param0 the
                    // chat url.
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
                    // customer service chat needs a recent enough WeChat version
                    if (api.getWXAppSupportAPI() >= 671090490) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = part.param1;
                        req.url = part.param0;
                        api.sendReq(req);
                    } else {
                        ToastUtils.show(getContext(), "请更新微信版本");
                    }
                } else {
                    EventBus.getDefault().post(new GotoPageMessage(part.action, part.param0, part.param1));
                }
            }
        });

        // The first load happens once the adapter and the click handling are in place.
        refresh();
    }

    /**
     * The early return covers two cases: no response yet, or a response that lands after the view
     * was destroyed.
     */
    private void updateVipViews() {
        if (lr == null || binding == null) {
            return;
        }

        binding.title.setText(lr.title);
        // A VIP user sees no purchase group. A non-VIP user sees it, labelled with the server
        // button text.
        if (lr.isVip) {
            binding.groupBt.setVisibility(View.GONE);
        } else {
            binding.groupBt.setVisibility(View.VISIBLE);
            binding.selectedPrice.setText(lr.button);
        }

        // This runs after the isVip branch, so showVip false hides the whole VIP header, including
        // a purchase group just made visible.
        if (!lr.showVip) {
            binding.groupBt.setVisibility(View.GONE);
            binding.buttonBackground.setVisibility(View.GONE);
            binding.title.setVisibility(View.GONE);
            binding.subtitle1.setVisibility(View.GONE);
            binding.subtitle2.setVisibility(View.GONE);
            binding.subtitle3.setVisibility(View.GONE);
            binding.imgNoAd.setVisibility(View.GONE);
            binding.imgVipFast.setVisibility(View.GONE);
            binding.imgVipLook.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // The request goes through LifecycleSafeCallback built from getActivity(). A failed HTTP
        // status and a transport failure are both only logged, and the page keeps its previous
        // contents.
        NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getUserInfoVip().enqueue(new LifecycleSafeCallback<UsersServiceBackend.LoginResponse>(getActivity()) {

            @Override
            public void handleResponse(Call<UsersServiceBackend.LoginResponse> call, Response<UsersServiceBackend.LoginResponse> response) {
                if (response.isSuccessful()) {
                    lr = response.body();
                    if (lr != null) {
                        updateVipViews();
                        // The old rows are cleared before the new list is added, so each refresh
                        // replaces the menu rather than appending to it.
                        faqs.clear();
                        // map icon keys to local drawables
                        for (UsersServiceBackend.Faq part : lr.list) {
                            // Each row starts with the about icon. Unknown keys and "policy" keep
                            // it, while the named keys pick their own drawable.
                            int icon = com.obbevel.miaokan.R.mipmap.icon_about;
                            switch (part.icon) {
                                case "help":
                                    icon = com.obbevel.miaokan.R.mipmap.icon_help_2;
                                    break;
                                case "share":
                                    icon = com.obbevel.miaokan.R.mipmap.icon_share;
                                    break;
                                case "setting":
                                    icon = com.obbevel.miaokan.R.mipmap.icon_setting;
                                    break;
                                case "policy":
                                    break;
                                case "account":
                                    icon = com.obbevel.miaokan.R.mipmap.icon_my_head;
                                    break;
                                case "message":
                                    icon = com.obbevel.miaokan.R.mipmap.icon_message;
                                    break;
                            }
                            part.iconId = icon;
                        }

                        faqs.addAll(lr.list);
                        // Must run after addAll, because types depend on neighbours in the final
                        // list. It must also run before the notify, so rows bind with the right
                        // shape.
                        computeItemViewTypes();
                        adapter.notifyDataSetChanged();

                        String tip1 = "免除剧集广告";
                        String tip2 = "更新快人一步";
                        String tip3 = "特权VIP短剧";
                        // The server subtitles are used only when exactly three arrive. Any other
                        // count keeps all three defaults.
                        if (lr.subTitleList != null && lr.subTitleList.size() == 3) {
                            tip1 = lr.subTitleList.get(0);
                            tip2 = lr.subTitleList.get(1);
                            tip3 = lr.subTitleList.get(2);
                        }

                        // The subtitles are written to the binding, so a view destroyed during the
                        // request is skipped here.
                        if (binding == null) {
                            return;
                        }
                        binding.subtitle1.setText(tip1);
                        binding.subtitle2.setText(tip2);
                        binding.subtitle3.setText(tip3);
                    }
                } else {
                    AppLog.e("UsersServiceBackend getData failed1,%s", response.errorBody());
                }
            }

            @Override
            public void handleFailure(Call<UsersServiceBackend.LoginResponse> call, Throwable t) {
                AppLog.e("UsersServiceBackend getData failed2,%s", t.getMessage());
            }
        });
    }
}
