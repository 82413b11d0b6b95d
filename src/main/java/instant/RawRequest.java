/*
 * Forwards the stored URL and maps to InstantRouter unchanged. preload passes the application
 * context, while request passes the caller's own context.
 */
package instant;

import android.content.Context;

import com.oplus.instant.router.InstantRouter;

public class RawRequest extends BaseRequest {

    public RawRequest(RequestConfig descriptor) {
        super(descriptor);
    }

    @Override
    public void preload(Context context) {
        InstantRouter.preload(context.getApplicationContext(), url, params, headers, extraParams, trackParams, callback);
    }

    @Override
    public void request(Context context) {
        InstantRouter.request(context, url, params, headers, extraParams, trackParams, callback);
    }
}
