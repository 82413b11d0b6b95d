/*
 * Plugs Gson into Retrofit in both directions: each converter looks up one Gson adapter for the
 * declared type when Retrofit asks, then reuses it for every body of that type. Replies are read
 * whole as text before parsing; requests are written into an in-memory buffer and sent as a JSON
 * request body.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * JSON bodies for the app's API. A reply is the response object itself; it may also carry the server notice under
 * "a" (ResponseBodyInterceptor.BusinessPayload), which the interceptor posts and the models leave out. An empty body
 * reads as null.
 */
public final class ApiConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
    private final Gson gson;

    private ApiConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ApiConverterFactory create() {
        return new ApiConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try {
                String text = body.string();
                // Blank or whitespace-only text returns before the adapter runs, so the call's
                // result is null rather than a parse error.
                if (text.trim().isEmpty())
                    return null;
                JsonReader reader = gson.newJsonReader(new java.io.StringReader(text));
                return adapter.read(reader);
            } finally {
                // Closing in finally releases the body even when reading or parsing throws.
                body.close();
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return value -> {
            Buffer buffer = new Buffer();
            JsonWriter writer = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8));
            adapter.write(writer, value);
            // The writer must be closed before the buffer is read: closing flushes the
            // OutputStreamWriter's pending characters, without which the request body would be cut
            // short or empty.
            writer.close();
            return RequestBody.create(JSON, buffer.readByteString());
        };
    }
}
