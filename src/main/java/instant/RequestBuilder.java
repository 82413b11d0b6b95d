/*
 * Collects string key-value pairs into a map and serialises them as one JSON object string.
 * setScene and setTraceId store under the short keys "m" and "t", and set stores any key. A
 * repeated key overwrites the earlier value.
 */
package instant;

import com.oplus.instant.router.Instant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.oplus.instant.router.InstantLog;

public class RequestBuilder extends Instant.FromBuilder {

    public Map<String, String> params = new HashMap<>();

    @Override
    public Instant.FromBuilder setScene(String scene) {
        params.put("m", scene);
        return this;
    }

    @Override
    public Instant.FromBuilder setTraceId(String traceId) {
        params.put("t", traceId);
        return this;
    }

    @Override
    public Instant.FromBuilder set(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String build() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            // If a put throws, the error is logged and the JSON built so far is still returned.
            InstantLog.error("FromBuilderImpl", e);
        }

        return jsonObject.toString();
    }
}
