package com.obbevel.kdvideo.answer;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obbevel.kdvideo.answer.model.AnswerResultModel;
import com.obbevel.kdvideo.answer.model.AnswerSuccessEvent;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends the answers of the answer-video feed, one at a time per question. A right answer is posted as
 * AnswerSuccessEvent, for the page to pay out and redraw; any other answer shows the server's message.
 */
public class AnswerManager {
    private static final AnswerManager instance = new AnswerManager();

    /** Keys of the questions whose answer is on its way. */
    public final Set<String> pending = new HashSet<>();

    public static AnswerManager getInstance() {
        return instance;
    }

    /** A new page starts with no answer in flight. */
    public void init() {
        pending.clear();
    }

    public void answer(Activity activity, String key, int option, ResultCallback<AnswerResultModel> done) {
        if (!pending.add(key)) {
            return;
        }
        NetworkClients.getInstance().create(AnswerServiceBackend.class).answer(key, option).enqueue(new LifecycleSafeCallback<AnswerResultModel>(activity) {
            @Override
            public void handleFailure(Call<AnswerResultModel> call, Throwable t) {
                pending.remove(key);
                ToastUtils.showToastInContext(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
            }

            @Override
            public void handleResponse(Call<AnswerResultModel> call, Response<AnswerResultModel> response) {
                pending.remove(key);
                AnswerResultModel result = response.body();
                if (result == null) {
                    ToastUtils.showToastInContext(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
                    return;
                }
                if (result.right) {
                    EventBus.getDefault().post(new AnswerSuccessEvent(result));
                } else if (!TextUtils.isEmpty(result.message)) {
                    ToastUtils.showToastInContext(activity, result.message, Toast.LENGTH_SHORT);
                }
                done.onResult(result);
            }
        });
    }
}
