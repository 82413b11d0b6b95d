/*
 * Boots the network client, both content SDKs and the novel SDK, fetches the first story page
 * straight from the API as the expected value, then hosts StoryHomeFragmentV2 in a bare
 * FragmentActivity. Once its adapter fills, the test checks three things: every listed item
 * carries a novel story, the list holds the fetched page's ids in the same order, and the type tab
 * count matches the page's types.
 */
package com.obbevel.mygold.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.nov.api.NovSdk;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The "storyV2" tab in a plain activity: it lists the server's first page of stories, each carrying the novel
 * SDK's story for the reader, and the type tabs the server names.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryHomeFragmentV2Test extends ServerTestBase {
    @Test
    public void listsTheServersStoriesFilledByTheNovelSdk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // Rebuilds the shared Retrofit so asynchronous callbacks are delivered through the main
        // thread's executor, where the fragment's UI updates belong, instead of Retrofit's default
        // executor.
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        AppServer.setToken("");
        DJXSdk.init(context, "dp_sdk_setting.json", null);
        // The start callback is empty on purpose; success of both SDKs is polled below instead.
        DJXSdk.start((ok, msg, error) -> {
        });
        NovSdkInitializer.init("test");
        // Both SDKs must report started before the novel SDK's init and the fragment's load,
        // because each item's novStory is expected to be filled in.
        waitFor(() -> DJXSdk.isStartSuccess() && NovSdk.INSTANCE.isStartSuccess());
        NovSdk.init(context, "dp_sdk_setting.json", null);
        // Fetched synchronously with execute(): page 0, 20 items. This is the list the fragment's
        // adapter is compared against.
        ReadTimerBackend.StoryHomeModel served = NetworkClients.getApiRetrofit().create(ReadTimerBackend.class)
                .getStoryList("storyHome", 0, 20, "").execute().body();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoryHomeFragmentV2 fragment = new StoryHomeFragmentV2();
        // commitNow attaches the fragment synchronously, so its view and adapters exist before the
        // wait begins.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.mainAdapter.getData().size() > 0);

        List<String> ids = new ArrayList<>();
        for (DramaItem item : fragment.mainAdapter.getData()) {
            assertNotNull(item.novStory);
            ids.add(item.id);
        }
        List<String> servedIds = new ArrayList<>();
        for (DramaItem item : served.all) {
            servedIds.add(item.id);
        }
        // Comparing lists checks both the count and the order of ids.
        assertEquals(servedIds, ids);
        assertEquals(served.types.size(), fragment.typeAdapter.getData().size());
    }
}
