/*
 * Lets a user view and, if they own the room, edit a chat room's description, with the room id and
 * type taken from the launch intent. Room info is loaded first: its text fills the edit box, and
 * only an owner gets an enabled editor and a visible save button. Saving sends an update request
 * and closes with result code 2 on success. The back button asks whether to save when an owner has
 * changed the text, tracked by a flag that every text change sets and the load clears.
 */
package com.obbevel.mygold.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.NetworkClients;

import listener.OptionSelectListener;
import com.obbevel.mygold.utils.DialogHelper;

import retrofit2.Call;
import retrofit2.Response;

public class RoomDescActivity extends BaseActivity {
    public String roomId;
    public String roomType;
    /**
     * Starts false and turns true only when the server marks the user as owner; nothing sets it
     * back.
     */
    public boolean owner;
    public EditText descEditText;
    public TextView saveButton;
    /**
     * Set by every text change, including the programmatic setText in loadRoomInfo, which is why
     * that method clears it right after.
     */
    public boolean descChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_desc);
        roomId = getIntent().getStringExtra("id");
        roomType = getIntent().getStringExtra("type");


        descEditText = findViewById(R.id.desc);

        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                descChanged = true;
            }
        });

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the current text whether or not it changed.
                saveDesc();
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report("back", "ButtonClick", null);
                // The prompt appears only for an owner with edits; a non-owner's box is disabled,
                // so back just closes. The second option is a coloured Spanned whose text is not
                // "保存修改", so it falls to the discard branch. Choosing save does not close here:
                // the screen closes only once the update succeeds, and stays open on failure.
                if (descChanged && owner) {
                    CharSequence[] items = new CharSequence[]{"保存修改", Html.fromHtml("<font color='#ff9900'>不保存</font>")};
                    DialogHelper.showOptions(RoomDescActivity.this, items, new OptionSelectListener() {
                        @Override
                        public void onSelect(String text, int index) {
                            if ("保存修改".equals(text)) {
                                saveDesc();
                            } else {
                                finish();
                            }
                        }
                    });

                } else {
                    finish();
                }

            }
        });
        loadRoomInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen is no longer visible, using the decor view's window
        // token; HIDE_NOT_ALWAYS leaves it up if it was shown with SHOW_FORCED.
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Without room data there is nothing to edit, so any failure toasts and closes the screen.
     */
    private void loadRoomInfo() {
        NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getRoomInfo(roomType, roomId, true)
                .enqueue(new LifecycleSafeCallback<ChatsServiceBackend.GetInfoRes>(this) {
                    @Override
                    public void handleFailure(Call<ChatsServiceBackend.GetInfoRes> call, Throwable t) {
                        ToastUtils.show(RoomDescActivity.this, "网络异常,请稍后再试");
                        finish();
                    }

                    @Override
                    public void handleResponse(Call<ChatsServiceBackend.GetInfoRes> call, Response<ChatsServiceBackend.GetInfoRes> response) {
                        ChatsServiceBackend.GetInfoRes res = response.body();
                        if (!response.isSuccessful() || res == null) {
                            ToastUtils.show(RoomDescActivity.this, "网络异常,请稍后再试");
                            finish();
                        } else {
                            descEditText.setText(Strings.nullToEmpty(res.desc));
                            // Cleared after setText because that call has just fired the watcher.
                            descChanged = false;
                            // Non-owners get a read-only box and no save button, so saveDesc can
                            // only be reached through the back prompt, which needs owner.
                            if (res.owner) {
                                owner = true;
                                descEditText.setEnabled(true);
                                saveButton.setVisibility(View.VISIBLE);
                            } else {
                                descEditText.setEnabled(false);
                                saveButton.setVisibility(View.GONE);
                            }

                        }
                    }
                });
    }

    /**
     * Builds the request from the box's current text, which may be empty.
     */
    public final void saveDesc() {
        ChatsServiceBackend.UpdateRoomReq req = new ChatsServiceBackend.UpdateRoomReq();
        req.roomId = roomId;
        req.roomType = roomType;
        req.desc = descEditText.getText().toString();
        updateRoom2(req);

    }

    /**
     * Transport failure, a non-2xx status or an empty body only shows a toast and keeps the screen
     * open for another try; error 0 returns result code 2 and closes; any other error shows the
     * server's message.
     */
    public final void updateRoom2(ChatsServiceBackend.UpdateRoomReq req) {
        NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).updateRoom(req)
                .enqueue(new LifecycleSafeCallback<ChatsServiceBackend.BaseRes>(this) {
                    @Override
                    public void handleFailure(Call<ChatsServiceBackend.BaseRes> call, Throwable throwable) {
                        ToastUtils.show(RoomDescActivity.this, "网络异常,请稍后再试");
                    }

                    @Override
                    public void handleResponse(Call<ChatsServiceBackend.BaseRes> call, Response<ChatsServiceBackend.BaseRes> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            ToastUtils.show(RoomDescActivity.this, "网络异常请稍后再试");
                        } else if (response.body().error == 0) {
                            setResult(2);
                            finish();
                        } else {
                            ToastUtils.show(RoomDescActivity.this, response.body().message);
                        }
                    }
                });

    }
}
