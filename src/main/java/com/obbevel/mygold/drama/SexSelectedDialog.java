/*
 * Shows a full-screen popup that asks the user to pick a drama gender preference from up to three
 * options, or to skip. onCreate fills the title, skip text and option buttons from SexDramaModel
 * and stores each option in a slot field. onClick maps the tapped button to its slot's value, or
 * to "jump" for skip, and submitSex sends that value once to the backend and closes the dialog.
 * binding is set in onCreate and cleared in onDismiss, so methods that touch views check it first.
 */
package com.obbevel.mygold.drama;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.buy.PageReporter;
import com.obbevel.mygold.databinding.DialogSelectSexBinding;
import com.obbevel.mygold.dialog.BaseFullScreenPopupView;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.ViewClickBinder;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.view.baseView.ShapeTextView;

import shape.ShapeView;

import span.SpanBuilder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SexSelectedDialog extends BaseFullScreenPopupView implements PageReporter, ViewClickBinder {

    public SexDramaModel sexModel;

    public DialogSelectSexBinding binding;

    public SexSelectedDialog(@NonNull Context context, SexDramaModel sexModel) {
        super(context);
        this.sexModel = sexModel;
    }

    @Override
    public void onClick(View v) {
        // After dismissal binding is null, so late clicks are ignored.
        if (binding == null) {
            return;
        }
        if (v == binding.tvJump) {
            submitSex("jump");
        } else if (v == binding.btnOption1) {
            // A slot stays null when the model had fewer options, and then its button does
            // nothing.
            if (firstOption != null) {
                submitSex(firstOption.value);
            }

        } else if (v == binding.btnOption2) {
            if (secondOption != null) {
                submitSex(secondOption.value);
            }

        } else if (v == binding.btnOption3) {
            if (thirdOption != null) {
                submitSex(thirdOption.value);
            }
        }
    }

    /**
     * Slots filled in onCreate from options 0, 1 and 2.
     */
    public SexDramaModel.Option firstOption;

    public SexDramaModel.Option secondOption;

    public SexDramaModel.Option thirdOption;

    /**
     * Used for the third option only: its button is hidden when desc is empty, otherwise it shows
     * desc as plain text without the colors applied to the first two.
     */
    private void setButton2(SexDramaModel.Option option) {
        if (binding == null) {
            return;
        }
        if (TextUtils.isEmpty(option.desc)) {
            binding.btnOption3.setVisibility(View.GONE);
        } else {
            binding.btnOption3.setVisibility(View.VISIBLE);
            binding.btnOption3.setText(option.desc);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Making the window fullscreen needs the host Activity, so the context must be one.
        StatusBarUtils.setFullscreen((Activity) getContext(), true);

        // Without options the dialog closes before binding, which leaves binding null.
        if (sexModel == null || sexModel.options == null
                || sexModel.options.size() == 0) {
            dismiss();
            return;
        }

        binding = DialogSelectSexBinding.bind(getPopupImplView());
        viewClick(binding.tvJump, binding.btnOption1, binding.btnOption2, binding.btnOption3);

        // The skip button shows only when jumpText has text.
        if (TextUtils.isEmpty(sexModel.jumpText)) {
            binding.tvJump.setVisibility(View.GONE);
        } else {
            binding.tvJump.setVisibility(View.VISIBLE);
            binding.tvJump.setText(sexModel.jumpText);
        }
        binding.tvTitle.setText(sexModel.title);

        // Only indexes 0 to 2 are used, and options past the third are ignored; two options fill
        // firstOption and secondOption and leave thirdOption null.
        for (int i = 0; i < sexModel.options.size(); i++) {
            SexDramaModel.Option option = sexModel.options.get(i);
            if (i == 0) {
                bindOptionStyle(option, i);
                firstOption = option;
            } else if(i == 1) {
                bindOptionStyle(option, i);
                secondOption = option;
            } else if (i == 2) {
                setButton2(option);
                thirdOption = option;
            }
        }

        // Consumes clicks on the dialog background
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    // Guards against submitting the choice more than once
    public boolean submitting;

    @Override
    public void onDismiss() {
        // Reports the dismissal before clearing binding.
        reportDismiss();
        binding = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        reportShow();
    }

    /**
     * A second call while a request is pending returns at once. The dialog is dismissed right
     * after enqueueing, without waiting for the reply, and the flag is cleared on either response
     * or failure.
     */
    public final void submitSex(String sex) {
        if (submitting) {
            return;
        }
        submitting = true;
        reportEvent(sex, "click");
        NetworkClients.getApiRetrofit()
                .create(ReadTimerBackend.class)
                .reportDramaSex(sex)
                .enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        submitting = false;
                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {
                        submitting = false;
                    }
                });
        dismiss();
    }

    /**
     * Index 0 styles the first button and its text views; any other index styles the second. The
     * values female and male each get their own background and text colors, and any other value
     * keeps the layout's colors with uncolored text.
     */
    public final void bindOptionStyle(SexDramaModel.Option option, int index) {
        if (option == null || binding == null) {
            return;
        }
        TextView descView ;
        TextView subDescView;
        ShapeTextView shapeTextView;
        if (index == 0) {
            shapeTextView = binding.btnOption1;
            descView = binding.tvOption1Desc;
            subDescView = binding.tvOption1SubDesc;
        } else {
            shapeTextView = binding.btnOption2;
            descView = binding.tvOption2Desc;
            subDescView = binding.tvOption2SubDesc;
        }

        ShapeView shapeView = shapeTextView.getHelper();
        SpanBuilder.Builder descBuilder = SpanBuilder.create().append(option.desc);
        SpanBuilder.Builder subDesBuilder = SpanBuilder.create().append(option.subDesc);
        String value = option.value;
        if (TextUtils.equals("female", value)) {
            shapeView.setColorResIds(R.color.color_F3E2E1).invalidateView();
            descBuilder.color(R.color.color_C35450);
            subDesBuilder.color(R.color.color_AB8887);
        } else if (TextUtils.equals("male", value)) {
            shapeView.setColorResIds(R.color.color_DAE4F1).invalidateView();
            descBuilder.color(R.color.color_314561);
            subDesBuilder.color(R.color.color_7D8A9C);
        }
        descView.setText(descBuilder.build());
        subDescView.setText(subDesBuilder.build());
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_select_sex;
    }
}
