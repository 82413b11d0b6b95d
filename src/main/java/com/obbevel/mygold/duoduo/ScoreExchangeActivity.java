/*
 * Inflates the layout, attaches an ArrayAdapter of strings to the goods ListView, then requests
 * the goods from the server and adds one row for each. A failed request, an error status and an
 * empty body all show the same network toast and leave the list empty.
 */
package com.obbevel.mygold.duoduo;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.duoduo.DUserInfoServiceBackend;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/** Opened from DMyProfileFragment's score entry: what the score can be exchanged for, as the server lists it. */
public class ScoreExchangeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_exchange);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.goods)).setAdapter(adapter);
        NetworkClients.getApiRetrofit().create(DUserInfoServiceBackend.class).getGoods("", 0, 20)
                .enqueue(new LifecycleSafeCallback<List<ChatsServiceBackend.Good>>(this) {
                    @Override
                    public void handleResponse(Call<List<ChatsServiceBackend.Good>> call, Response<List<ChatsServiceBackend.Good>> response) {
                        // A non-2xx status or a null body is treated like a network failure.
                        if (!response.isSuccessful() || response.body() == null) {
                            ToastUtils.showToast(ScoreExchangeActivity.this, "网络异常，请稍后再试");
                            return;
                        }
                        // The adapter drives the ListView, so rows are added on the UI thread
                        // whichever thread handleResponse runs on.
                        runOnUiThread(() -> {
                            for (ChatsServiceBackend.Good good : response.body()) {
                                // A good titled A with score 500 becomes the row "A  500积分".
                                adapter.add(good.title + "  " + good.score + "积分");
                            }
                        });
                    }

                    @Override
                    public void handleFailure(Call<List<ChatsServiceBackend.Good>> call, Throwable t) {
                        // A transport failure shows the same toast as a bad response.
                        ToastUtils.showToast(ScoreExchangeActivity.this, "网络异常，请稍后再试");
                    }
                });
    }
}
