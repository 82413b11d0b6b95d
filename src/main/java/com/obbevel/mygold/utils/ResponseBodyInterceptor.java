/*
 * Inspects each API response without consuming it. It buffers the whole body and decompresses a
 * copy if the body is gzip. If the start of the body looks like text, it parses the body as JSON
 * and posts any server notice under field "a" to EventBus. The same response object is always
 * returned, so callers still read the full body from the buffered source.
 */
package com.obbevel.mygold.utils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import org.greenrobot.eventbus.EventBus;
import com.obbevel.mygold.event.ServerNoticeEvent;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public final class ResponseBodyInterceptor implements Interceptor {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request.body();

        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        Headers response_headers = response.headers();

        // Skips responses that have no body under HTTP rules and bodies with an encoding other
        // than identity or gzip.
        if (HttpHeaders.hasBody(response) && !hasUnsupportedEncoding(response.headers())) {
            BufferedSource source = responseBody.source();
            // Loads the entire body into the source's buffer; later reads use clones, so the
            // caller still gets every byte, but the whole body is held in memory.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            if ("gzip".equalsIgnoreCase(response_headers.get("Content-Encoding"))) {
                buffer.size();
                GzipSource gzippedResponseBody = null;
                try {
                    // A clone is decompressed, so the compressed bytes stay in the source for the
                    // caller while buffer now refers to the plain copy.
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null)
                        gzippedResponseBody.close();
                }
            }

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            if (!isPlainText(buffer)) {
                return response;
            }
            // An unknown length of -1, as with chunked bodies, still passes; only an explicit 0 is
            // skipped.
            if (contentLength != 0) {
                String respBody = buffer.clone().readString(charset);
                //收到server通知的事件
                try {
                    // Invalid JSON throws, and a body that parses to null makes the field access
                    // throw; both are swallowed below. Events are posted on the calling network
                    // thread.
                    BusinessPayload payload = new Gson().fromJson(respBody, BusinessPayload.class);
                    if (payload.event != null)
                        EventBus.getDefault().post(payload.event);
                } catch (Exception ignore) {

                }
            }

        }

        return response;
    }

    /**
     * Returns true for encodings such as deflate or br. A missing header, identity or gzip give
     * false.
     */
    public final boolean hasUnsupportedEncoding(final Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null &&
                !contentEncoding.equalsIgnoreCase("identity") &&
                !contentEncoding.equalsIgnoreCase("gzip");
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    public static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most 64 bytes and 16 code points are checked. Tabs and newlines pass because they
            // count as whitespace, while a NUL byte fails as a non-whitespace control character.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Gson fills only the JSON key "a", as a ServerNoticeEvent; all other keys are ignored.
     */
    public static class BusinessPayload {
        @SerializedName("a")
        public ServerNoticeEvent event;
    }
}
