/*
 * Covers two request types. RequestBuilder's build returns a JSON string that places the scene
 * under "m" and the trace id under "t" beside custom keys. RawRequest starts an ACTION_VIEW
 * activity for the URL in its config.
 */
package instant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oplus.instant.router.Instant;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstantRequestTest {

    @Test
    public void fromBuilderPutsSceneAndTraceUnderShortKeysAndLaterSetsWin() throws Exception {
        RequestBuilder builder = new RequestBuilder();
        builder.setScene("home").setTraceId("trace-1").set("k", "v");
        JSONObject from = new JSONObject(builder.build());
        // Exactly three keys: the two short keys plus "k", with nothing else added.
        assertEquals(3, from.length());
        assertEquals("home", from.getString("m"));
        assertEquals("trace-1", from.getString("t"));
        assertEquals("v", from.getString("k"));

        // Writing "m" after setScene replaces the scene, so the later write to a key wins.
        builder.set("m", "push");
        assertEquals("push", new JSONObject(builder.build()).getString("m"));
    }

    @Test
    public void rawRequestOpensItsUrlUnchanged() {
        Instant.Req.RequestConfig config = new Instant.Req.RequestConfig();
        config.url = "oaps://instant/app?id=42&from=x";
        config.params = new HashMap<>();
        // The params hold id 7 while the URL holds id 42. The check below shows the params are not
        // merged into the opened URL.
        config.params.put("id", "7");
        Application app = RuntimeEnvironment.getApplication();

        new RawRequest(config).request(app);

        // Robolectric records started intents instead of launching them; this reads the one
        // RawRequest started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("oaps://instant/app?id=42&from=x", opened.getDataString());
    }
}
