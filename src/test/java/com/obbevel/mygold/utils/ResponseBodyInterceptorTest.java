/*
 * Builds its own OkHttp client and Retrofit rather than the app's shared one. The client has an
 * interceptor that stamps x-mygold-auth with the current token, followed by
 * ResponseBodyInterceptor, and Retrofit converts through ApiConverterFactory. setUp logs in
 * through this client and then registers the test on the default EventBus. Each test counts the
 * ServerNoticeEvents posted while its calls run.
 */
package com.obbevel.mygold.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.event.ServerNoticeEvent;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.service.UgcVideoServiceBackend;
import com.obbevel.mygold.service.UsersServiceBackend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import converter.ApiConverterFactory;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * The response rules of the API client against the server replacement: the server's notice riding in a reply body
 * reaches the bus while the body still converts, also when the body comes gzip-encoded, and a reply that is no
 * object passes through.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseBodyInterceptorTest extends ServerTestBase {
    private final List<ServerNoticeEvent> notices = new ArrayList<>();
    /**
     * The header lambda reads this field on every request rather than capturing it at build time,
     * so the token assigned after login goes on every later call.
     */
    private String token = "";
    private OkHttpClient client;
    private Retrofit retrofit;

    @Before
    public void setUp() throws Exception {
        // Interceptors run in the order they are added on the way out and in reverse on the way
        // back. ResponseBodyInterceptor therefore sees each reply first.
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("x-mygold-auth", token).build()))
                .addInterceptor(new ResponseBodyInterceptor()).build();
        // The base URL comes from the api.baseUrl system property.
        retrofit = new Retrofit.Builder().client(client).baseUrl(System.getProperty("api.baseUrl"))
                .addConverterFactory(ApiConverterFactory.create()).build();
        token = retrofit.create(UsersServiceBackend.class).loginWithDevice().execute().body().token;
        // Registration comes after the login call, so any notice from the login reply is not
        // counted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so without this the instance would keep receiving
        // events in later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no threadMode, EventBus delivers on the posting thread. Because the calls use
     * execute(), the notice is already in the list when execute returns.
     */
    @Subscribe
    public void onNotice(ServerNoticeEvent event) {
        notices.add(event);
    }

    @Test
    public void noticeInBodyIsPostedAndBodyStillConverts() throws Exception {
        // One reply must yield both a converted body and one notice with delay 0.
        ReadTimerBackend.VideoHomeInfoRes res = retrofit.create(ReadTimerBackend.class)
                .dramaVideoCompleted("tt", "1001", 1, 12, "t", "都市", "feed", "").execute().body();
        assertNotNull(res);
        assertTrue(res.autoFeedPlayNextVideo);
        assertEquals(1, notices.size());
        assertEquals(0, notices.get(0).delay);
    }

    @Test
    public void gzipBodyIsUnpackedForTheNotice() throws Exception {
        // A raw OkHttp POST with an empty body. Setting Accept-Encoding explicitly stops OkHttp
        // from unzipping transparently, so the interceptor receives the compressed bytes and the
        // Content-Encoding header stays on the reply.
        Request request = new Request.Builder().post(okhttp3.RequestBody.create(null, new byte[0]))
                .url(System.getProperty("api.baseUrl") + "dramas/completed?src=tt&id=1002&index=1&total=20")
                .header("Accept-Encoding", "gzip").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals("gzip", response.header("Content-Encoding"));
        }
        // The test never reads the body, so the notice shows the interceptor unpacked the gzip
        // itself.
        assertEquals(1, notices.size());
    }

    @Test
    public void listBodyPassesWithoutNotice() throws Exception {
        // hotList replies with a JSON array, not an object, which the interceptor must pass
        // through untouched.
        List<UgcVideoServiceBackend.SearchRes> users = retrofit.create(UgcVideoServiceBackend.class).hotList().execute().body();
        assertNotNull(users);
        assertTrue(users.size() > 0);
        assertTrue(notices.isEmpty());
        // The like reply converts to a null body.
        assertNull(retrofit.create(ReadTimerBackend.class).like("tt", "1001", "1", "t").execute().body());
    }
}
