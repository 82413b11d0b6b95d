// Stand-in for the ByteDance drama SDK (not served by any registry here): the drama catalogue service and
// the user session. Answers come on the main thread.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.model.DJXUser;

import java.util.List;
import java.util.Map;

public interface IDJXService {

    interface IDJXCallback<T> {
        void onSuccess(T data, DJXOthers others);

        void onError(DJXError error);
    }

    /** Page (from 1) of the whole catalogue; the flag is not used by the stand-in. */
    void requestAllDrama(int page, int count, boolean unused, IDJXCallback<List<? extends DJXDrama>> callback);

    /** The dramas with these ids that the catalogue holds, in the order asked. */
    void requestDrama(List<Long> ids, IDJXCallback<List<? extends DJXDrama>> callback);

    /** Page (from 1) of the dramas of one category; the order argument is not used by the stand-in. */
    void requestDramaByCategory(String category, int page, int count, int order, IDJXCallback<List<? extends DJXDrama>> callback);

    void login(String sign, IDJXCallback<DJXUser> callback);

    void logout(IDJXCallback<DJXUser> callback);

    boolean isLogin();

    String getSignString(String appKey, String nonce, long time, Map<String, String> other);
}
