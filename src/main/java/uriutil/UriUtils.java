/*
 * Turns a URI string into a flat map and back. parseUri keeps the scheme, the host, a non-empty
 * path and each query parameter under its own name. buildUri puts those three keys into the URI
 * parts and every other non-null entry into the query. A query parameter named scheme, host or
 * path overwrites that part, since it is put after them.
 */
package uriutil;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UriUtils {
    /** scheme, host, path (when present) and every query parameter of the uri. */
    public static Map<String, String> parseUri(String uri) {
        Map<String, String> ret = new HashMap<>();
        Uri u = Uri.parse(uri);
        if (u.getScheme() != null) {
            ret.put("scheme", u.getScheme());
        }
        if (u.getHost() != null) {
            ret.put("host", u.getHost());
        }
        if (u.getPath() != null && !u.getPath().isEmpty()) {
            ret.put("path", u.getPath());
        }
        if (u.isHierarchical()) {
            for (String name : u.getQueryParameterNames()) {
                // getQueryParameter gives the first value of a repeated name, so for a=1&a=2 the
                // map holds 1.
                ret.put(name, u.getQueryParameter(name));
            }
        }
        return ret;
    }

    /** The reverse of parseUri: scheme://host/path?key=value for every other entry. */
    public static String buildUri(Map<String, Object> info) {
        Uri.Builder builder = new Uri.Builder();
        if (info.get("scheme") != null) {
            builder.scheme(String.valueOf(info.get("scheme")));
        }
        if (info.get("host") != null) {
            // The host goes in as the authority, so a value with a port is kept whole; parseUri's
            // getHost never yields the port, though.
            builder.authority(String.valueOf(info.get("host")));
        }
        if (info.get("path") != null) {
            builder.path(String.valueOf(info.get("path")));
        }
        for (Map.Entry<String, Object> e : info.entrySet()) {
            String key = e.getKey();
            // Null values are skipped here, as they are for the three URI parts.
            if (!"scheme".equals(key) && !"host".equals(key) && !"path".equals(key) && e.getValue() != null) {
                builder.appendQueryParameter(key, String.valueOf(e.getValue()));
            }
        }
        return builder.build().toString();
    }
}
