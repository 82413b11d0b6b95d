/*
 * Shows an attached popup listing close options for one drama. Picking an option sends its key to
 * the backend as a comment on that drama, dismisses the popup and passes the key to
 * resultCallback. onCreate binds the layout and the inner Adapter, or dismisses at once when there
 * are no options. Show and dismiss are reported through PageReporter, and binding is cleared on
 * dismiss.
 */
package com.obbevel.mygold.drama;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.buy.PageReporter;
import com.obbevel.mygold.databinding.PopupViewLikeBinding;
import com.obbevel.mygold.dialog.BaseAttachPopupView;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.view.imageview.view.LoadImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LikePopupView extends BaseAttachPopupView implements PageReporter {
    /**
     * Rows of the popup; onOptionClick indexes this same list by the clicked position.
     */
    public List<CloseOptionModel> closeOptions;
    public DramaItem drama;
    /**
     * Receives the chosen option key after the popup is dismissed; may be null.
     */
    public ResultCallback<String> resultCallback;
    public PopupViewLikeBinding binding;
    public Adapter adapter;

    public LikePopupView(@NonNull Context context, List<CloseOptionModel> closeOptions,
                         DramaItem drama,
                         ResultCallback<String> resultCallback) {
        super(context);
        this.closeOptions = closeOptions;
        this.drama = drama;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binding = PopupViewLikeBinding.bind(getPopupImplView());
        // With no options there is nothing to pick, so the popup closes before any adapter is
        // created and adapter stays null.
        if (closeOptions == null || closeOptions.size() == 0) {
            dismiss();
            return;
        }
        adapter = new Adapter(closeOptions);
        binding.recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            onOptionClick(adapter, view, position);
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        reportDismiss();
        binding = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        reportShow();
    }

    /**
     * Does nothing without a drama; otherwise posts the opinion with the drama's id and src. Both
     * response and failure are ignored, and getContext() must be an Activity for the cast passed
     * to LifecycleSafeCallback.
     */
    public final void postComment(String opinion) {
        if (drama == null) {
            return;
        }

        ReadTimerBackend delayService = NetworkClients.getApiRetrofit().create(ReadTimerBackend.class);
        delayService.commentDrama(drama.id, drama.src, opinion)
                .enqueue(new LifecycleSafeCallback<Void>((Activity) getContext()) {
                    @Override
                    public void handleResponse(Call<Void> call, Response<Void> response) {

                    }

                    @Override
                    public void handleFailure(Call<Void> call, Throwable t) {

                    }
                });
    }

    public final void onOptionClick(BaseQuickAdapter adapter, View view, int position) {
        // Order: post the comment, dismiss, then hand the key to the callback.
        CloseOptionModel item = closeOptions.get(position);
        postComment(item.key);
        dismiss();
        if (resultCallback != null) {
            resultCallback.onResult(item.key);
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_view_like;
    }

    public class Adapter extends BaseQuickAdapter<CloseOptionModel, BaseViewHolder> {
        public Adapter(@Nullable List<CloseOptionModel> data) {
            super(R.layout.item_like, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, CloseOptionModel item) {
            baseViewHolder.setText(R.id.tv_item, item.value);
            // Keys other than viewed and unlike leave the drawable id at 0.
            int drawableId = 0;
            if (TextUtils.equals("viewed", item.key)) {
                drawableId = R.mipmap.icon_drama_viewed;
            } else if (TextUtils.equals("unlike", item.key)) {
                drawableId = R.mipmap.icon_drama_unlike;
            }

            LoadImageView img = baseViewHolder.getView(R.id.img_icon);
            img.setImage(drawableId);
        }
    }
}
