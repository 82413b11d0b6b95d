/*
 * Asks GlideImageLoader to load the profile drawable into a 40×40 ImageView as a circle with a
 * 2-pixel red border. The test then pumps the main looper until the request's listener reports,
 * and checks for exactly one success, no failure and a drawable set on the view.
 */
package image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obbevel.miaokan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import imagerequest.ImageRequest;

/** A request for a drawable resource shows it, cut to a bordered circle, in the request's ImageView. */
@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {
    @Test
    public void loadsResourceIntoImageView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        activity.setContentView(imageView, new FrameLayout.LayoutParams(40, 40));
        // Index 0 counts onSuccess and index 1 counts onFailed. An array is used so the anonymous
        // listener can increment the counts.
        final int[] results = new int[2];
        ImageRequest request = new ImageRequest();
        request.context = activity;
        request.targetView = imageView;
        request.resId = R.drawable.profile;
        request.width = 40;
        request.height = 40;
        request.circle = true;
        request.borderWidth = 2;
        request.borderColor = Color.RED;
        request.listener = new ImageRequest.Listener() {
            public void onSuccess() { results[0]++; }
            public void onFailed(String message) { results[1]++; }
        };

        new GlideImageLoader().load(request);
        // Up to 200 rounds of idle plus a 25 ms sleep, about 5 s in real time, because loading
        // runs off the main thread and the result is posted back to it.
        for (int i = 0; i < 200 && results[0] + results[1] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle runs main-looper work queued after the listener fired, before the drawable
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly 1 also rules out a duplicated success callback.
        assertEquals(1, results[0]);
        assertEquals(0, results[1]);
        assertNotNull(imageView.getDrawable());
    }
}
