// Stand-in for the OPPO/OnePlus instant-app router SDK (not served by any registry here; the instant-app platform is
// not rebuilt): the request and "from" builder types that instant/ implements, and the config a request is made from.
package com.oplus.instant.router;

import android.content.Context;

import com.oplus.instant.router.callback.Callback;

import java.util.Map;

public class Instant {

    /** A request to open (request) or warm up (preload) an instant app. */
    public abstract static class Req {
        public abstract void preload(Context context);

        public abstract void request(Context context);

        /** What a request is made from. */
        public static class RequestConfig {
            public Map<String, String> params;
            public Map<String, String> headers;
            public Map<String, String> extraParams;
            public Map<String, String> trackParams;
            public Callback callback;
            public String url;
        }
    }

    /** Builds the "from" value (where a request comes from) as a string. */
    public abstract static class FromBuilder {
        public abstract FromBuilder setScene(String scene);

        public abstract FromBuilder setTraceId(String traceId);

        public abstract FromBuilder set(String key, String value);

        public abstract String build();
    }
}
