/*
 * Fetches a list of goods from the server and shows each one as a text row in a scrolling list.
 * The host passes lifecycle calls in. onStart fetches only when nothing is shown and nothing is
 * pending. refresh replaces any pending request, and onDestroy cancels it.
 */
package com.obbevel.mygold;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.duoduo.DUserInfoServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The goods feed that BuyFragment hosts and passes its lifecycle to: the goods the server lists
 * (DUserInfoServiceBackend.getGoods), loaded when first started and again on refresh.
 */
public class GoodFeedMainView extends FrameLayout {
    private final ArrayAdapter<String> goods;
    /**
     * The one request in flight, or null when there is none. Callbacks check against it so that a
     * request replaced by refresh cannot change the list.
     */
    private Call<List<ChatsServiceBackend.Good>> call;

    public GoodFeedMainView(Context context) {
        this(context, null);
    }

    public GoodFeedMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        goods = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setAdapter(goods);
        addView(list);
    }

    public void onStart() {
        if (goods.isEmpty() && call == null) {
            refresh();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        removeAllViews();
    }

    public void refresh() {
        // Cancelling first keeps at most one request pending.
        if (call != null) {
            call.cancel();
        }
        call = NetworkClients.getApiRetrofit().create(DUserInfoServiceBackend.class).getGoods("", 0, 20);
        call.enqueue(new Callback<List<ChatsServiceBackend.Good>>() {
            @Override
            public void onResponse(Call<List<ChatsServiceBackend.Good>> done, Response<List<ChatsServiceBackend.Good>> response) {
                if (done != call) {
                    return;
                }
                call = null;
                if (response.isSuccessful() && response.body() != null) {
                    // The list is cleared only on a successful reply with a body, so a failed
                    // reply keeps the rows already shown.
                    goods.clear();
                    for (ChatsServiceBackend.Good good : response.body()) {
                        // For example, a good titled Tea with score 50 shows as "Tea  50积分".
                        goods.add(good.title + "  " + good.score + "积分");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ChatsServiceBackend.Good>> done, Throwable t) {
                // A cancelled call also ends here, so the identity check stops an old call from
                // clearing the newer one.
                if (done == call) {
                    call = null;
                }
            }
        });
    }
}
