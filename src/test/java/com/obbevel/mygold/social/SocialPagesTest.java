/*
 * Drives the profile, search, message and follow-list pages against a server that
 * PageTestHost.setUp starts afresh for each test. The app logs in by device, and a second account
 * made over plain HTTP creates follows that the app then sees. Each test either hosts one page in
 * a bare activity and calls onParamsChanged, or builds MainActivityV2 and moves between tabs by
 * posting GotoPageMessage. Because Retrofit answers on the main looper, every check after a
 * request polls with waitFor. Follow changes are checked on screen and then asked of the server
 * through the app's own Retrofit service.
 */
package com.obbevel.mygold.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.FollowListFragment;
import com.obbevel.mygold.MainActivityV2;
import com.obbevel.mygold.MessageFragment;
import com.obbevel.mygold.ProfileFragment;
import com.obbevel.mygold.SearchFragment;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.my.MessageActivity;
import com.obbevel.mygold.my.MyProfileVipFragment;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.FeedVideoItem;
import com.obbevel.mygold.service.MessageServiceBackend;
import com.obbevel.mygold.service.UgcVideoServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile, search, message and follow-list pages against the server replacement: what each shows, and
 * follow state going to the server and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPagesTest {
    /** The screens a test opens, closed after it so that they answer no later test's login. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // This must run before any login or page: it starts the server, points the app's base URL
        // and Retrofit at it, and clears the stored token and uid, so each test begins logged out.
        PageTestHost.setUp();
    }

    @After
    public void tearDown() {
        // Every controller is destroyed in the order it was added, and only then is the server
        // stopped.
        for (ActivityController<?> controller : opened) controller.destroy();
        PageTestHost.server.stop();
    }

    private static UgcVideoServiceBackend ugc() {
        // The service is built from the app's own Retrofit, so these synchronous execute() checks
        // hit the same server through the same client as the pages do.
        return NetworkClients.getApiRetrofit().create(UgcVideoServiceBackend.class);
    }

    private static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null until that row has been laid out, so callers
        // first wait for the holder to exist.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Clicks the my page's row with the given text, as its adapter hands the click on. */
    private static void clickRow(MyProfileVipFragment my, String question) {
        // This fires the adapter's child-click listener for each index whose question matches, so
        // no row view needs to be laid out. A text that matches nothing clicks nothing, and
        // duplicate questions are clicked once each.
        for (int i = 0; i < my.faqs.size(); i++)
            if (question.equals(my.faqs.get(i).question))
                my.adapter.getOnItemChildClickListener().onItemChildClick(my.adapter, my.binding.recyclerMy, i);
    }

    @Test
    public void myPageRowsReachTheOwnProfileAndSearchAndAFollowersProfileComesToTheFront() throws Exception {
        // The second account follows the app's user here, which is why the own profile later shows
        // "1" follower and the follow list one entry.
        PageTestHost.login();
        String other = PageTestHost.otherUser();
        PageTestHost.post("ugc/follow?uid=" + AppServer.getUid(), other);
        // The controller is kept in opened, so tearDown destroys this screen.
        ActivityController<MainActivityV2> host = Robolectric.buildActivity(MainActivityV2.class);
        opened.add(host);
        MainActivityV2 main = host.setup().get();
        // The cast on the next line reads currentFragment straight after posting, so the test
        // relies on the tab switch happening within this call.
        EventBus.getDefault().post(new GotoPageMessage("my_vip"));
        MyProfileVipFragment my = (MyProfileVipFragment) main.currentFragment;
        // The rows come from the server, and clickRow finds nothing while faqs is empty.
        PageTestHost.waitFor(() -> !my.faqs.isEmpty());

        // the own profile: no uid given, the user's numbers and the edit button; its counts open the follow list
        clickRow(my, "我的主页");
        ProfileFragment profile = (ProfileFragment) main.currentFragment;
        PageTestHost.waitFor(() -> profile.profile != null);
        // No uid was passed, so the page falls back to the logged-in user's own uid.
        assertEquals(AppServer.getUid(), profile.userId);
        assertEquals("1", ((TextView) profile.headerView.findViewById(R.id.followers)).getText().toString());
        assertEquals(View.VISIBLE, profile.profileEditButton.getVisibility());
        // Tapping the counts swaps the tab host to the follow list. Its one entry is the follower
        // created above.
        profile.countsLayout.performClick();
        FollowListFragment follows = (FollowListFragment) main.currentFragment;
        PageTestHost.waitFor(() -> follows.followAdapter.getData().size() == 1);

        // Each row click needs the my page in front again, hence a GotoPageMessage before every
        // clickRow.
        EventBus.getDefault().post(new GotoPageMessage("my_vip"));
        clickRow(my, "搜索");
        assertTrue(main.currentFragment instanceof SearchFragment);

        // a follower's row in 我的消息 shows his profile in the tab host, in front
        EventBus.getDefault().post(new GotoPageMessage("my_vip"));
        clickRow(my, "我的消息");
        // This row starts MessageActivity by intent instead of swapping a fragment. The intent is
        // taken from main's shadow and the screen is built from it, so the test can drive it.
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity());
        opened.add(screen);
        // MessageFragment is the first fragment that the message screen holds.
        MessageFragment messages = (MessageFragment) screen.setup().get().getSupportFragmentManager().getFragments().get(0);
        messages.rootView.findViewById(R.id.followlayout).performClick();
        PageTestHost.waitFor(() -> messages.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first row's nickname finishes the message screen and shows that user's
        // profile in main's tab host. The next two asserts check both effects.
        row(messages.recyclerView, 0, R.id.tv_nickname).performClick();
        assertTrue(screen.get().isFinishing());
        assertEquals(messages.adapter.getData().get(0).uid, ((ProfileFragment) main.currentFragment).userId);
    }

    @Test
    public void profileShowsTheUsersVideosAndFollowToggles() throws Exception {
        PageTestHost.login();
        // This page is hosted on its own, outside the tab host. The server's data for uid 501 has
        // the nickname 小林 and two videos.
        ProfileFragment page = PageTestHost.host(new ProfileFragment(), "profile");
        page.onParamsChanged("501", "", "");
        // The wait ends only when both the profile header and the two videos are in.
        PageTestHost.waitFor(() -> page.profile != null && page.adapter.getData().size() == 2);
        assertEquals("小林", ((TextView) page.headerView.findViewById(R.id.nickname)).getText().toString());
        assertEquals("作品 2", ((TextView) page.headerView.findViewById(R.id.videos)).getText().toString());
        assertEquals("+ 关注", page.headerFollowButton.getText().toString());

        // The header button and followButton show one follow state. Clicking either one flips both
        // and moves 501's follower count on the server, from 0 to 1 and back to 0.
        page.headerFollowButton.performClick();
        PageTestHost.waitFor(() -> "已关注".equals(page.followButton.getText().toString()));
        assertEquals("1", ugc().getProfile("501").execute().body().follower);

        page.followButton.performClick();
        PageTestHost.waitFor(() -> "+ 关注".equals(page.headerFollowButton.getText().toString()));
        assertEquals("0", ugc().getProfile("501").execute().body().follower);

        // the likes tab asks for the user's liked videos, of which there are none
        page.headerView.findViewById(R.id.likes).performClick();
        // currentTab 1 is the likes tab, and its empty list replaces the two videos.
        PageTestHost.waitFor(() -> page.currentTab == 1 && page.adapter.getData().isEmpty());
    }

    @Test
    public void searchFindsVideosAndUsersAndFollowsFromTheList() throws Exception {
        PageTestHost.login();
        SearchFragment page = PageTestHost.host(new SearchFragment(), "search");
        // With null params the page loads its default lists: 5 videos and 3 users.
        page.onParamsChanged(null, null, null);
        PageTestHost.waitFor(() -> page.videoAdapter.getData().size() == 5);
        PageTestHost.waitFor(() -> !page.userAdapter.getData().isEmpty());
        assertEquals(3, page.userAdapter.getData().size());

        // With the keyword 早, two videos come back, and each title contains it.
        page.searchInput.setText("早");
        page.rootView.findViewById(R.id.search_go_btn).performClick();
        PageTestHost.waitFor(() -> page.videoAdapter.getData().size() == 2);
        for (FeedVideoItem item : page.videoAdapter.getData())
            assertTrue(item.title.contains("早"));

        // Tab 1 is the user tab. Searching 阿 there leaves the single user 阿青.
        page.tabLayout.getTabAt(1).select();
        page.searchInput.setText("阿");
        page.rootView.findViewById(R.id.search_go_btn).performClick();
        // The wait also covers the row being laid out, so row() can reach its follow button.
        PageTestHost.waitFor(() -> page.userAdapter.getData().size() == 1 && page.userRecycler.findViewHolderForAdapterPosition(0) != null);
        UgcVideoServiceBackend.SearchRes user = page.userAdapter.getData().get(0);
        assertEquals("阿青", user.author);

        TextView follow = (TextView) row(page.userRecycler, 0, R.id.addFollow);
        follow.performClick();
        PageTestHost.waitFor(() -> "已关注".equals(follow.getText().toString()));
        // The server's search answer for the same keyword now marks that user as followed, with
        // follow equal to 1.
        assertEquals(1, ugc().searchList("", "阿", 0, 10, 0).execute().body().get(0).follow);
    }

    @Test
    public void videoCountsAreFormattedForTheList() {
        // The view holder is created and bound directly, without a RecyclerView, so only the count
        // text is exercised.
        SearchFragment.VideoQuickAdapter adapter = new SearchFragment.VideoQuickAdapter();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FeedVideoItem item = new FeedVideoItem();
        BaseViewHolder holder = adapter.onCreateDefViewHolder(parent, 0);
        // 12345 is expected as "1.2w", that is 12345 / 10000 shown to one decimal. 9999 is below
        // 10000 and stays as written.
        item.stars = "12345";
        adapter.convert(holder, item);
        assertEquals("1.2w", ((TextView) holder.getView(R.id.count)).getText().toString());
        item.stars = "9999";
        adapter.convert(holder, item);
        assertEquals("9999", ((TextView) holder.getView(R.id.count)).getText().toString());
        // no likes yet shows the placeholder count
        item.stars = "0";
        adapter.convert(holder, item);
        assertEquals("666", ((TextView) holder.getView(R.id.count)).getText().toString());
        // and so does a video that comes without a count
        item.stars = null;
        adapter.convert(holder, item);
        assertEquals("666", ((TextView) holder.getView(R.id.count)).getText().toString());
    }

    @Test
    public void messagesCountAndListEachKind() throws Exception {
        // The token is kept so the last assert can show that browsing messages left the login
        // unchanged.
        String me = PageTestHost.login().token;
        String other = PageTestHost.otherUser();
        // The other account's follow gives the follow section a count of 1. No one liked anything,
        // so the like count stays hidden.
        PageTestHost.post("ugc/follow?uid=" + AppServer.getUid(), other);

        MessageFragment page = PageTestHost.host(new MessageFragment(), "imessage");
        page.onParamsChanged(null, null, null);
        PageTestHost.waitFor(() -> page.followCountView.getVisibility() == View.VISIBLE && page.systemCountView.getVisibility() == View.VISIBLE);
        assertEquals("1", page.followCountView.getText().toString());
        assertEquals(View.GONE, page.likeCountView.getVisibility());

        // Opening the follow section lists one type 2 message, worded 关注了你, with a follow-back
        // button.
        page.rootView.findViewById(R.id.followlayout).performClick();
        PageTestHost.waitFor(() -> page.adapter.getData().size() == 1 && page.recyclerView.findViewHolderForAdapterPosition(0) != null);
        MessageServiceBackend.MessageRes follow = page.adapter.getData().get(0);
        assertEquals(2, follow.type);
        assertEquals("关注了你", ((TextView) row(page.recyclerView, 0, R.id.tv_desc)).getText().toString());
        assertEquals(View.VISIBLE, row(page.recyclerView, 0, R.id.addFollow).getVisibility());

        // Back returns to the section buttons. The wait then looks for type 4, because the shared
        // adapter still holds the follow list until the new answer arrives.
        page.rootView.findViewById(R.id.back).performClick();
        assertEquals(View.VISIBLE, page.buttonList.getVisibility());
        page.rootView.findViewById(R.id.messagelayout).performClick();
        PageTestHost.waitFor(() -> !page.adapter.getData().isEmpty() && page.adapter.getData().get(0).type == 4);
        for (MessageServiceBackend.MessageRes m : page.adapter.getData())
            assertEquals(4, m.type);
        assertEquals(me, AppServer.getToken());
    }

    @Test
    public void followListShowsFollowsAndUnfollows() throws Exception {
        PageTestHost.login();
        // The app's user follows 501 and 503 through the app's own service before the page loads.
        ugc().follow("501", "", "", 0).execute();
        ugc().follow("503", "", "", 0).execute();

        FollowListFragment page = PageTestHost.host(new FollowListFragment(), "followlist");
        // likeAdapter receives the two followed users. followAdapter, the followers, stays empty
        // because no one follows this user.
        page.onParamsChanged(AppServer.getUid(), "我", null);
        PageTestHost.waitFor(() -> page.likeAdapter.getData().size() == 2);
        // Selecting tab 1 brings likeRecycler on screen so its rows get laid out.
        page.tabLayout.getTabAt(1).select();
        PageTestHost.waitFor(() -> page.likeRecycler.findViewHolderForAdapterPosition(0) != null);
        assertEquals("501", page.likeAdapter.getData().get(0).uid);
        assertTrue(page.followAdapter.getData().isEmpty());

        // Each click waits for the text to flip and for the button to be enabled again before the
        // next step. The server's list goes from 2 to 1 and back to 2.
        TextView button = (TextView) row(page.likeRecycler, 0, R.id.addFollow);
        assertEquals("已关注", button.getText().toString());
        button.performClick();
        PageTestHost.waitFor(() -> "+ 关注".equals(button.getText().toString()) && button.isEnabled());
        assertEquals(1, ugc().getUserList(AppServer.getUid(), 0, 10, 0).execute().body().size());
        button.performClick();
        PageTestHost.waitFor(() -> "已关注".equals(button.getText().toString()) && button.isEnabled());
        assertEquals(2, ugc().getUserList(AppServer.getUid(), 0, 10, 0).execute().body().size());
    }
}
