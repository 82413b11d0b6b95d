/*
 * Shows a full-screen popup with the cover of one drama picked at random. On creation it sends one
 * request for up to pageSize dramas and passes a non-empty result through the DramaListLoader,
 * whose callback supplies the list the cover is drawn from. A failed request, an unsuccessful or
 * empty response, an empty loaded list or a blank cover URL each dismiss the dialog instead of
 * showing an empty card. The close and play buttons each report an event, dismiss the dialog and
 * record a click. onShow and onDismiss report visibility, and onDismiss clears the binding, which
 * the click handler and the response handler check before using it.
 */
package com.obbevel.mygold.drama.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ClickTracker;
import com.obbevel.mygold.buy.PageReporter;
import com.obbevel.mygold.databinding.DialogDramaLikeBinding;
import com.obbevel.mygold.dialog.BaseFullScreenPopupView;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.drama.DramaListLoader;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.ViewClickBinder;

import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

public class DramaLikeDialog extends BaseFullScreenPopupView implements ViewClickBinder, PageReporter {
    /**
     * Created in onCreate just before the request is sent, so it is never null when the response
     * arrives.
     */
    public DramaListLoader recommender;
    /**
     * Count sent with the single request made by fetchDramas.
     */
    public int pageSize = 20;
    /**
     * Non-null only between onCreate and onDismiss; code that runs later must check it.
     */
    public DialogDramaLikeBinding binding;

    public DramaLikeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_drama_like;
    }


    @Override
    public void onClick(View v) {
        // Clicks that arrive after onDismiss has cleared the binding are ignored.
        if (null == binding) {
            return;
        }
        if (v == binding.close) {
            reportEvent("close", "click");
            dismiss();
            // The context is cast to Activity, so this dialog must be built with an Activity
            // context or the click fails with a ClassCastException.
            ClickTracker.track((Activity) getContext(), "DramaLikeDialog", "close");
        } else if (v == binding.play) {
            reportEvent("play", "click");
            dismiss();
            ClickTracker.track((Activity) getContext(), "DramaLikeDialog", "play");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding comes first because viewClick and the response handler both read it.
        binding = DialogDramaLikeBinding.bind(getPopupImplView());
        viewClick(binding.play, binding.close);
        recommender = new DramaListLoader();

        // The request starts at creation, so its reply can arrive before or after the dialog is
        // shown.
        fetchDramas();
    }

    private void fetchDramas() {
        NetworkClients.getApiRetrofit().create(ReadTimerBackend.class)
                .getDramasV4("", 0, pageSize, "").enqueue(new LifecycleSafeCallback<ReadTimerBackend.GetDramasResV4>((Activity) getContext()) {
                    @Override
                    public void handleFailure(Call<ReadTimerBackend.GetDramasResV4> call, Throwable throwable) {
                        dismiss();
                    }

                    @Override
                    public void handleResponse(Call<ReadTimerBackend.GetDramasResV4> call, Response<ReadTimerBackend.GetDramasResV4> response) {
                        // A null binding here means the dialog was already dismissed before the
                        // reply came back.
                        if (!response.isSuccessful() || null == response.body() || null == binding) {
                            dismiss();
                            return;
                        }
                        List<DramaItem> dramas = response.body().all;
                        if (null == dramas || dramas.isEmpty()) {
                            dismiss();
                            return;
                        }
                        // The cover is chosen from the list the loader hands back, not from the
                        // raw response, and that list may itself be empty.
                        recommender.loadDramas(dramas, list -> showRandomCover(list));
                    }

                    // Example: with 20 items nextInt(20) gives 0 to 19; a null or empty list sets
                    // index 0 and takes the dismiss branch.
                    private void showRandomCover(List<DramaItem> dramas) {
                        // The index range comes from the returned count, so every draw picks an
                        // existing item.
                        int showIndex = (null == dramas || dramas.isEmpty()) ? 0 : new Random().nextInt(dramas.size());
                        if (null == dramas || dramas.isEmpty() || showIndex >= dramas.size()) {
                            dismiss();
                        } else {
                            loadCoverImage(dramas.get(showIndex).coverImgUrl);
                        }
                    }
                });
    }

    /**
     * A null or empty URL dismisses the dialog; otherwise the cover view gets an 8dp corner
     * radius, converted to pixels for the screen density, before the image loads.
     */
    public final void loadCoverImage(String url) {
        if (TextUtils.isEmpty(url)) {
            dismiss();
        } else {
            binding.cover.setCornerRadius(DensityUtils.dpToPx(8.0F)).setImage(url);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        reportShow();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        reportDismiss();
        // Cleared after reporting so late clicks and late network replies see the dialog as gone.
        binding = null;
    }
}
