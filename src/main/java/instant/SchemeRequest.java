/*
 * Builds an instant-app URI and hands it to InstantRouter. buildParams starts from the parsed URL
 * and folds extraParams into the JSON string under "f". It then overlays params and fills in
 * scheme "oaps" and host "instant" when they are absent. preload and request both build the URI
 * this way before routing.
 */
package instant;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.oplus.instant.router.InstantRouter;
import uriutil.UriUtils;

public class SchemeRequest extends BaseRequest {

    public SchemeRequest(RequestConfig descriptor) {
        super(descriptor);
    }

    public final Map<String, Object> buildParams() {
        Map<String, Object> ret = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            // URL components go in first, so any key also present in params is replaced by the
            // params value.
            ret.putAll(UriUtils.parseUri(url));
        }

        // Merge the extra params into the JSON held under "f"
        if (extraParams != null && extraParams.size() > 0 && params.containsKey("f")) {
            try {
                JSONObject fullParams = new JSONObject(params.get("f"));
                for (String key : extraParams.keySet()) {
                    fullParams.put(key, extraParams.get(key));
                }
                // The merged JSON is written back into params itself, so InstantRouter also
                // receives the merged "f" in params.
                params.put("f", fullParams.toString());
            } catch (Exception e) {
            }
        }

        ret.putAll(params);
        // The defaults apply only when neither the URL nor params supplied a scheme or host.
        if (!ret.containsKey("scheme")) {
            ret.put("scheme", "oaps");
        }

        if (!ret.containsKey("host")) {
            ret.put("host", "instant");
        }

        return ret;
    }

    @Override
    public void preload(Context context) {
        Map<String, Object> info = buildParams();
        String uri = UriUtils.buildUri(info);
        InstantRouter.preload(context.getApplicationContext(), uri, params, headers, extraParams, trackParams, callback);
    }

    @Override
    public void request(Context context) {
        Map<String, Object> info = buildParams();
        String uri = UriUtils.buildUri(info);
        InstantRouter.request(context, uri, params, headers, extraParams, trackParams, callback);
    }
}
