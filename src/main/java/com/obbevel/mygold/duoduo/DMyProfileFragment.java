/*
 * Builds the profile header screen and wires each entry either to post a GotoPageMessage through
 * EventBus or to start an activity directly. refresh() fills the header: it runs at view creation,
 * after login, when the fragment is shown again and on resume while visible. When logged out it
 * writes guest placeholders and hides the invite entries without any request. When logged in it
 * fetches getUserInfo, and a successful response updates the text, the avatar and the withdraw
 * version and help URL that later taps read. At creation the withdraw views are hidden if the app
 * config closes withdrawal.
 */
package com.obbevel.mygold.duoduo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import org.greenrobot.eventbus.EventBus;
import com.google.common.base.Strings;
import retrofit2.Call;
import retrofit2.Response;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.kdvideo.invite.InviteActivity;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.chat.ChatDoWithdrawActivity;
import com.obbevel.mygold.chat.ChatDoWithdrawV2Activity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.ui.BaseFragment;

/**
 * Profile header screen. Most entries require a base login: when logged out, a tap posts a new
 * LoginRequiredEvent through EventBus and stops there instead of navigating.
 */
public class DMyProfileFragment extends BaseFragment implements Refreshable {
    public View rootView;
    /**
     * Overwritten by each successful user-info response; the code here does not read it.
     */
    public String abortText;
    /**
     * Defaults to 0 until a successful response supplies a version; read only by the withdrawbt
     * tap.
     */
    public int withdrawVersion = 0;
    /**
     * Starts empty and takes the response's url as-is, without a null check, on each successful
     * refresh.
     */
    public String helpUrl = "";
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view from this method;
        // refresh() later looks up every widget through this field.
        rootView = inflater.inflate(R.layout.duoduo_chat_profile_header, container, false);

        LinearLayout withdrawView = rootView.findViewById(R.id.withdrawView);
        ConstraintLayout ext = rootView.findViewById(R.id.withdraw);
        // Both withdraw views are hidden only when withdrawView exists in the layout and the
        // config's closeWithDraw is set; hiding them does not remove the click listener set below
        // on R.id.withdraw.
        if (withdrawView != null) {
            if (AppServer.getConfig(getContext()).closeWithDraw){
                withdrawView.setVisibility(View.GONE);
                ext.setVisibility(View.GONE);
            }
        }


        rootView.findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new GotoPageMessage("withdraw"));
            }
        });
        rootView.findViewById(R.id.create_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new GotoPageMessage("create_room"));
            }
        });
        // Setting is the only entry here with no login check, so guests can open it too.
        rootView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GotoPageMessage("setting"));
            }
        });

        rootView.findViewById(R.id.withdrawbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }

                Intent intent;
                // Only version 2 opens the V2 screen; for example, a response with version 1, or
                // the initial 0 before any response arrives, opens ChatDoWithdrawActivity.
                if (withdrawVersion == 2) {
                    intent = new Intent(getContext(), ChatDoWithdrawV2Activity.class);
                }else{
                    intent = new Intent(getContext(), ChatDoWithdrawActivity.class);
                }

                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }

                // helpUrl is read at tap time, so the page opened uses the latest successful
                // response's url, or the empty initial value if none has arrived yet.
                EventBus.getDefault().post(new GotoPageMessage("web", helpUrl , "用户反馈"));
            }
        });

        rootView.findViewById(R.id.my_rooms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new GotoPageMessage("my_rooms"));
            }
        });
        rootView.findViewById(R.id.hotbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                // Unlike the EventBus entries, this one and the invite entry start their
                // activities directly from the fragment's context.
                Intent intent = new Intent(getContext(), ScoreExchangeActivity.class);
                startActivity(intent);


            }
        });
        rootView.findViewById(R.id.myprofile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new GotoPageMessage("user_home"));
            }
        });
        rootView.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }

                Intent intent = new Intent(getContext(), InviteActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.invite_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }

                EventBus.getDefault().post(new GotoPageMessage("input_invite_code"));
            }
        });

        // Runs after every listener is set and after rootView is assigned, which refresh() needs
        // because it looks up views through rootView.
        refresh();
        return rootView;
    }

    /**
     * Fetches again after a login so the guest placeholders are replaced with the account's data;
     * the superclass handling runs first.
     */
    @Override
    public void onLogin(LoginEvent event) {
        super.onLogin(event);
        refresh();
    }

    @Override
    public void onParamsChanged(Object param0, Object param1, Object param2) {
        // All three parameters are ignored; a logged-out user is only prompted to log in, and
        // nothing is refreshed here.
        if (!AppServer.hasBaseLogged()){
            EventBus.getDefault().post(new LoginRequiredEvent());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when a hidden fragment is shown again, so data changed elsewhere appears
        // without recreating the view.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isHidden check keeps a hidden fragment from fetching on resume; it refreshes once it
        // is shown, through onHiddenChanged.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // The logged-out branch is fully synchronous: it resets the header to fixed guest values
        // and returns before any request is made.
        if (!AppServer.hasBaseLogged()){
            ConstraintLayout extension_invite = rootView.findViewById(R.id.invite);
            extension_invite.setVisibility(View.GONE);

            ConstraintLayout invite_code = rootView.findViewById(R.id.invite_code);
            invite_code.setVisibility(View.GONE);

            ((TextView)rootView.findViewById(R.id.nickname)).setText("游客");
            ((TextView)rootView.findViewById(R.id.userId)).setText("ID 00000000");
            ((TextView)rootView.findViewById(R.id.money)).setText("0");
            ((TextView)rootView.findViewById(R.id.hot)).setText("0");
            // The avatar is reset explicitly because an earlier logged-in refresh may have loaded
            // a remote image into it.
            ImageView avatar = rootView.findViewById(R.id.avatar);
            avatar.setImageResource(R.drawable.profile_portrait_default);
            return;
        }

        // Each call creates the service and enqueues a new request, so overlapping calls each
        // fetch; for example, onCreateView followed by onResume on a visible fragment sends two
        // requests, and each response rewrites the fields.
        NetworkClients.getInstance().create(ChatsServiceBackend.class).getUserInfo().enqueue(new LifecycleSafeCallback<ChatsServiceBackend.GetUserInfoRes>(getActivity()) {
            @Override
            public void handleFailure(Call<ChatsServiceBackend.GetUserInfoRes> call, Throwable t) {
                // On failure only a toast appears; every field and stored value keeps what it had.
                ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
            }

            @Override
            public void handleResponse(Call<ChatsServiceBackend.GetUserInfoRes> call, Response<ChatsServiceBackend.GetUserInfoRes> response) {
                // Fields change only when isSuccessful() is true and body() is non-null; otherwise
                // the earlier values stay.
                if (response.isSuccessful() && response.body() != null) {
                    ((TextView)rootView.findViewById(R.id.nickname)).setText(Strings.nullToEmpty(response.body().name));
                    ((TextView)rootView.findViewById(R.id.userId)).setText(Strings.nullToEmpty(response.body().uid));
                    ((TextView)rootView.findViewById(R.id.money)).setText(Strings.nullToEmpty(response.body().money));
                    ((TextView)rootView.findViewById(R.id.hot)).setText(Strings.nullToEmpty(response.body().score));
                    // The text fields above show null values as empty strings through nullToEmpty,
                    // while these three values are stored as received, for later taps on
                    // withdrawbt and help.
                    abortText = response.body().abortText;
                    withdrawVersion = response.body().version;
                    helpUrl = response.body().url;
                    boolean showinvite = response.body().showinvite;
                    ImageView avatar = rootView.findViewById(R.id.avatar);
                    // Only a non-empty avatar URL starts a Glide load; a null or empty one leaves
                    // the current image, such as the default drawable from an earlier guest
                    // refresh.
                    if (response.body().avatar != null && !response.body().avatar.equals("")){
                        Glide.with(avatar).load(response.body().avatar).into(avatar);
                    }

                    // showinvite controls both invite entries together: both become visible or
                    // both are removed from the layout.
                    if (showinvite){
                        ConstraintLayout extension_invite = rootView.findViewById(R.id.invite);
                        extension_invite.setVisibility(View.VISIBLE);

                        ConstraintLayout invite_code = rootView.findViewById(R.id.invite_code);
                        invite_code.setVisibility(View.VISIBLE);

                    }else{
                        ConstraintLayout extension_invite = rootView.findViewById(R.id.invite);
                        extension_invite.setVisibility(View.GONE);

                        ConstraintLayout invite_code = rootView.findViewById(R.id.invite_code);
                        invite_code.setVisibility(View.GONE);
                    }
                } else {
                    // A non-successful status or an empty body gets the same toast as a network
                    // failure, and the displayed values stay as they were.
                    ToastUtils.showToast(getActivity(), "网络异常，请稍后再试");
                }
            }
        });
    }
}
