/*
 * Holds the URL, the parameter, header, extra and tracking maps, and the callback that both
 * request subclasses pass to InstantRouter. The constructor copies them as references from a
 * RequestConfig.
 */
package instant;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.callback.Callback;

import java.util.Map;

public abstract class BaseRequest extends Instant.Req {

    public Map<String, String> params;
    public Map<String, String> headers;
    public Map<String, String> extraParams;
    public Map<String, String> trackParams;
    public Callback callback;
    public String url;

    /**
     * Every field is read from the descriptor once, so later changes to these fields do not reach
     * the RequestConfig.
     */
    public BaseRequest(RequestConfig descriptor) {
        this.params = descriptor.params;
        this.headers = descriptor.headers;
        this.extraParams = descriptor.extraParams;
        this.trackParams = descriptor.trackParams;
        this.callback = descriptor.callback;
        this.url = descriptor.url;
    }
}
