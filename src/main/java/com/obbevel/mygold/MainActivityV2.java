/*
 * Runs the app's main screen: a bottom tab bar built from server config over one container into
 * which tab fragments are added, shown and hidden. A sticky ConfigGotEvent sets configReady and
 * builds the tabs. selectTab then swaps fragments, keeps a back stack of primary-tab states and
 * restyles the bottom bar. Requests from buttons, intents, deep links and other components arrive
 * as GotoPageMessage events, and gotoPage routes each one either to selectTab or to a separate
 * activity. Lifecycle callbacks defer SDK and service setup to timed tasks, report
 * device-environment flags and handle the double-press back exit.
 */
package com.obbevel.mygold;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import be.CalendarEvent;
import be.CalendarWriter;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.obbevel.kdvideo.answer.AnswerVideoFragment;
import com.obbevel.kdvideo.invite.InviteActivity;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ad.AdHelper;
import com.obbevel.mygold.ad.AdProvider;
import com.obbevel.mygold.ad.NoticeBannerView;
import com.obbevel.mygold.buy.BuyGuideFloatingWindow;
import com.obbevel.mygold.buy.BuyServiceBackend;
import com.obbevel.mygold.buy.DeepLinkEvent;
import com.obbevel.mygold.buy.DramaTabBuyInfoModel;
import com.obbevel.mygold.buy.OrderStateEvent;
import com.obbevel.mygold.buy.PayBaseActivity;
import com.obbevel.mygold.buy.PayModel;
import com.obbevel.mygold.chat.AdEventTracker;
import com.obbevel.mygold.chat.ChatDoWithdrawActivity;
import com.obbevel.mygold.chat.ChatDoWithdrawV3Activity;
import com.obbevel.mygold.chat.ChatFragment;
import com.obbevel.mygold.chat.ChatProfileActivity;
import com.obbevel.mygold.chat.ChatRoomActivity;
import com.obbevel.mygold.chat.ChatRoomFragment;
import com.obbevel.mygold.chat.ChatService;
import com.obbevel.mygold.chat.ChatWithdrawActivity;
import com.obbevel.mygold.chat.ContactsFragment;
import com.obbevel.mygold.chat.CreateRoomActivity;
import com.obbevel.mygold.chat.FriendInfoActivity;
import com.obbevel.mygold.chat.HomeFragment;
import com.obbevel.mygold.chat.LoadingDialogs;
import com.obbevel.mygold.chat.MyProfileFragment;
import com.obbevel.mygold.chat.RoomMembersActivity;
import com.obbevel.mygold.chat.RoomSettingActivity;
import com.obbevel.mygold.chat.SearchRoomsActivity;
import com.obbevel.mygold.chat.TTVideoActivity;
import com.obbevel.mygold.child.ChildrenNovelFragment;
import com.obbevel.mygold.comment.CommentDialog;
import com.obbevel.mygold.drama.DramaFeedFragment;
import com.obbevel.mygold.drama.DramaFragmentV2;
import com.obbevel.mygold.drama.DramaFragmentV3;
import com.obbevel.mygold.drama.DramaFragmentV4;
import com.obbevel.mygold.drama.DramaFragmentV5;
import com.obbevel.mygold.drama.DramaFragmentVip;
import com.obbevel.mygold.drama.DramaHistoryActivity;
import com.obbevel.mygold.drama.DramaHistoryFragment;
import com.obbevel.mygold.drama.TTDramaFeedFragment;
import com.obbevel.mygold.drama.TTDramaFragment;
import com.obbevel.mygold.drama.rongliang.RlRecommendDramaFragment;
import com.obbevel.mygold.drama.rongliang.RongLiangDramaFragment;
import com.obbevel.mygold.duoduo.DMyProfileFragment;
import com.obbevel.mygold.duoduo.DPostActivity;
import com.obbevel.mygold.duoduo.DSearchRoomsActivity;
import com.obbevel.mygold.event.AppStateEvent;
import com.obbevel.mygold.event.LogoutEvent;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.model.FrontModel;
import com.obbevel.mygold.my.MyProfileVipFragment;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.service.CommentItem;
import com.obbevel.mygold.service.TasksServiceBackend;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.story.StoryHistoryFragment;
import com.obbevel.mygold.story.StoryHomeFragment;
import com.obbevel.mygold.story.StoryHomeFragmentV2;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.ui.BottomView;
import com.obbevel.mygold.ui.PageTitleHost;
import com.obbevel.mygold.utils.ActivityStack;
import com.obbevel.mygold.utils.AdPreloader;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.dialog.ExitAppDialog;
import com.obbevel.mygold.utils.MarketHelper;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.OaidHelper;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.SafeClickListener;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.obbevel.mygold.event.CalendarRefreshEvent;
import com.obbevel.mygold.event.ConfigGotEvent;
import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.event.ReloadTasksEvent;
import com.obbevel.mygold.event.SdkInitedEvent;
import com.obbevel.mygold.event.ServerNoticeEvent;
import com.obbevel.mygold.event.TabsUpdatedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.hms.HuaweiHelper;
import app.update.UpdateManager;
import ads.AdSdkInitializer;
import concurrent.MainThreadHandler;
import pay.HuaweiPayChecker;
import tc.SessionHelper;

public class MainActivityV2 extends PayBaseActivity implements BaseFragment.Callbacks, GestureDetector.OnGestureListener {
    /**
     * Static, so it outlives this activity. It is set by onConfigGot, and refreshTabsIfReady
     * builds tabs only once it is true. An activity created after the config has already arrived
     * therefore builds its tabs directly in onCreate.
     */
    public static boolean configReady;
    /**
     * Static guard so that OaidHelper.initSdk runs once per process. It is set back to false when
     * initSdk throws, so the requestOaid call on the next onResume tries again.
     */
    public static boolean oaidInitialized;
    /**
     * Static, parsed from a "calendar" message's param0. It stays set across the permission
     * request, so retryCalendarReminder can reuse it after the user grants calendar access.
     */
    public static CalendarInfo calendarInfo;

    public long startTime;
    /**
     * buildBottomTabs appends every configured tab type here and nothing removes them. The only
     * read is contains(), which gates creation of the history fragments in selectTab.
     */
    public LinkedList<String> historyTabs = new LinkedList<>();
    /**
     * Last type passed to selectTabDelayed. It is replayed by later onResume calls and at the end
     * of applyTabConfig, so the buy guide is re-fetched for the tab last chosen.
     */
    public String pendingTab;
    public NoticeBannerView bannerView;
    public View myButton;
    public View liveButton;
    public View searchButton;
    public View headerBar;
    public View headerBarV2;
    public View followButton;
    public TextView feedText;
    public TextView hotText;
    public TextView findText;
    public TextView hotListText;
    public LinearLayout bottomLayout;
    public View bottomDivider;
    public View addVideoButton;
    /**
     * Kept in the same order as the views in bottomLayout. Each view's tag is its ItemV2 config,
     * which selectTab, applyTabConfig and the goto_top branch of gotoPage read back through
     * getTag().
     */
    public List<BottomView> bottomViews = new ArrayList<>();
    /**
     * Null until refreshTabsIfReady copies the config's tab list. rebuildBottomTabs later clears
     * and refills this same list in place.
     */
    public ArrayList<AppServerBackend.Config.ItemV2> tabItems;
    public boolean tabsLoaded = false;
    public boolean tabsReady = false;

    public FragmentManager fragmentManager;
    /**
     * Last fragment shown by selectTab. report() uses its class name as the page, and the delayed
     * buy-guide lookup attaches to it.
     */
    public Fragment currentFragment;
    /**
     * Kept so that onAdSdkReady can remove exactly the callback instance it registered with
     * AdSdkInitializer.
     */
    public ResultCallback<Boolean> adInitCallback;
    public Toast toast;

    /**
     * Target id of the comments last shown. When a "message" for a different target arrives, the
     * dialog's cached comment list is cleared. Because it starts as "", the first message with a
     * non-empty id also clears it.
     */
    public String commentMessageKey = "";

    /**
     * One saved primary-tab state. type is the tab type, and args carries the param0..param2 that
     * selectTab re-applies when the user comes back to this entry.
     */
    public static class BackStackEntry {
        public String type;
        public BaseFragment.FragmentState args;

        public BackStackEntry(String type, BaseFragment.FragmentState args) {
            this.type = type;
            this.args = args;
        }
    }

    /**
     * Gson target for the JSON in a "webread" message's param1. Its four fields are copied
     * unchanged into intent extras.
     */
    public static class WebReadConfig {
        public String url;
        public String note;
        public String title;
        public int interval;
    }

    /**
     * Gson target for a "calendar" message's param0. start and end are multiplied by 1000 before
     * use as milliseconds, and rule is passed to CalendarEvent as given.
     */
    public static class CalendarInfo {
        String title;
        String desc;
        String local;
        String rule;
        int start;
        int end;
        String type;
    }

    /**
     * Records whichever of mychat, chatmy or find was shown last. In the duoduo version, onClose
     * returns here when the back stack is empty; the initial "" falls through to chatmy.
     */
    public String lastChatTab = "";
    public Fragment extraFragment;
    public Fragment storyHomeFragment;
    public Fragment storyHomeFragmentV2;

    public Fragment storyHistoryFragment;
    public Fragment dramaFeedFragment;
    public Fragment dramaHistoryFragment;
    public Call<TasksServiceBackend.TaskRewardRes> taskRewardCall;
    /**
     * Set in onNewIntent when the intent carries a non-empty "from" extra and cleared in onStop.
     * While it is set, onShowSplashActivity does not start the splash screen.
     */
    public boolean openedFromExternal;
    /**
     * The last element is the top. selectTab pushes the visible primary tabs when the user moves
     * to a secondary page, and pops entries when "video" is requested. onClose pops the last entry
     * to go back.
     */
    public List<BackStackEntry> backStack = new LinkedList<>();
    public VideoFragment videoFragment;
    public TTVideoFragment ttVideoFragment;

    public TTDramaFragment ttDramaFragment;

    public DramaFragmentV3 dramaFragmentV3;
    public DramaFragmentV4 dramaFragmentV4;
    public DramaFragmentV5 dramaFragmentV5;
    public DramaFragmentVip dramaFragmentVip;

    public TTDramaFeedFragment ttDramaFeedFragment;
    public RongLiangDramaFragment rongLiangDramaFragment;
    public RlRecommendDramaFragment rlRecommendFragment;
    /**
     * Splits onResume into a one-time path with deferred setup and a path that repeats on every
     * later resume.
     */
    public boolean firstResume = true;

    /**
     * Time of the back press that showed the "press again" toast. A second back press within 2000
     * ms of it exits the app.
     */
    public long lastBackPressTime = 0L;
    public long resumeTime = 0L;

    public CommentDialog commentDialog;
    public GotoPageMessage pendingMessage;

    /**
     * 在selectTab时，如果现在是某个一级tab或者是它的二级页，记住他的状态，以便回退时能返回它
     */
    public final boolean isPrimaryTab(String type) {
        // For example, "feed" and "user_home" count as primary, so leaving them saves their state.
        // "dramaV3" does not, so leaving it saves nothing.
        return isVideoTab(type) || "profile".equals(type) || "follow".equals(type) || "search".equals(type) ||
                "followlist".equals(type) || "imessage".equals(type) || "hotlist".equals(type) || "user_home".equals(type) || "duoduo_video".equals(type);
    }


    public final boolean isVideoTab(String type) {
        // Both types share the one fragment tagged "video", so switching between them reuses one
        // instance and only changes its type and params.
        return "feed".equals(type) || "userVideos".equals(type);
    }

    public boolean isDeviceRooted() {
        // True if any of the three checks matches. Its only caller is checksystemsetting, which
        // reports the result.
        return hasTestKeys() || hasSuBinaryFile() || hasSuCommand();
    }

    public final boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        // A "test-keys" tag in the build tags marks a system image signed with test keys rather
        // than release keys.
        return buildTags != null && buildTags.contains("test-keys");
    }

    public final boolean hasSuBinaryFile() {
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };
        // Any one existing path from the fixed list is enough to return true. Only existence is
        // checked, not whether the file can be run.
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public final boolean hasSuCommand() {
        Process process = null;
        try {
            // Runs which su; any first line of output means an su binary is on the search path.
            // Any throwable, such as a missing which binary, gives false, and finally destroys the
            // child process on every path.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    public boolean checkBlueTooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 设备没有蓝牙功能
        if (mBluetoothAdapter == null)
            return true;
        // An absent adapter or an empty adapter name both return true, and checksystemsetting
        // counts that as an emulator signal.
        if (TextUtils.isEmpty(mBluetoothAdapter.getName()))
            return true;
        return false;
    }


    public void checksystemsetting(Context context) {
        try {
            // Each flag is sent as its own "checkenv" report, and root together with accessibility
            // is reported once more as "unsafe". All exceptions are swallowed, so a failing system
            // service never aborts onStart, which calls this on every start.
            boolean isroot = isDeviceRooted();

            boolean accessbility = ((AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE)).isEnabled();

            // Reads the ADB_ENABLED key through Settings.Secure with a default of 0, so a missing
            // setting counts as disabled.
            boolean adbenabled = Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;

            boolean lightsensor = notHasLightSensorManager(context);
            if (checkBlueTooth() || lightsensor)
                report("isemulator", "checkenv", null);
            if (isroot && accessbility)
                report("unsafe", "checkenv", null);
            if (isroot)
                report("root", "checkenv", null);
            if (accessbility)
                report("accessibty", "checkenv", null);
            if (adbenabled)
                report("enableadb", "checkenv", null);
        } catch (Exception e) {
        }
    }

    public boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Returns true when the device has no default light sensor; checksystemsetting treats that
        // as an emulator signal.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (null == sensor) {
            return true;
        } else {
            return false;
        }
    }

    public final VideoFragment getVideoFragment() {
        // Each lazy getter keeps one instance per activity. selectTab compares fragments by
        // identity against getVideoFragment() and getTTVideoFragment(), so they must return the
        // same object every time, and calling them also creates the instance if none exists yet.
        if (videoFragment == null) {
            videoFragment = new VideoFragment();
        }
        return videoFragment;
    }

    public final TTVideoFragment getTTVideoFragment() {
        if (ttVideoFragment == null) {
            ttVideoFragment = new TTVideoFragment();
        }
        return ttVideoFragment;
    }

    public final Fragment getTTDramaFragment() {
        if (ttDramaFragment == null) {
            ttDramaFragment = new TTDramaFragment();
        }
        return ttDramaFragment;
    }

    public final Fragment getDramaFragmentV3() {
        if (dramaFragmentV3 == null) {
            dramaFragmentV3 = new DramaFragmentV3();
        }
        return dramaFragmentV3;
    }

    public final Fragment getDramaFragmentV4() {
        if (dramaFragmentV4 == null) {
            dramaFragmentV4 = new DramaFragmentV4();
        }
        return dramaFragmentV4;
    }

    public final Fragment getDramaFragmentV5() {
        if (dramaFragmentV5 == null) {
            dramaFragmentV5 = new DramaFragmentV5();
        }
        return dramaFragmentV5;
    }

    public final Fragment getDramaFragmentVip() {
        if (dramaFragmentVip == null) {
            dramaFragmentVip = new DramaFragmentVip();
        }
        return dramaFragmentVip;
    }

    public final Fragment getTTDramaFeedFragment() {
        if (ttDramaFeedFragment == null) {
            ttDramaFeedFragment = new TTDramaFeedFragment();
        }
        return ttDramaFeedFragment;
    }

    public final Fragment getDramaFeedFragment() {
        if (dramaFeedFragment == null) {
            dramaFeedFragment = new DramaFeedFragment();
        }
        return dramaFeedFragment;
    }

    public final Fragment getDramaHistoryFragment() {
        if (dramaHistoryFragment == null) {
            dramaHistoryFragment = new DramaHistoryFragment();
        }
        return dramaHistoryFragment;
    }


    public final Fragment getStoryHomeFragment() {
        if (storyHomeFragment == null) {
            storyHomeFragment = new StoryHomeFragment();
        }
        return storyHomeFragment;
    }

    public final Fragment getStoryHomeFragmentV2() {
        if (storyHomeFragmentV2 == null) {
            storyHomeFragmentV2 = new StoryHomeFragmentV2();
        }
        return storyHomeFragmentV2;
    }

    public final Fragment getStoryHistoryFragment() {
        if (storyHistoryFragment == null) {
            storyHistoryFragment = new StoryHistoryFragment();
        }
        return storyHistoryFragment;
    }

    public Fragment getExtraFragment() {
        // Returns the field as it stands, which can be null. In that case the "xianwan" case in
        // selectTab yields no fragment, and selectTab returns false.
        return extraFragment;
    }

    public Fragment getSelectedFragment() {
        return currentFragment;
    }

    public final boolean isTabRestricted() {
        // Always false, so in selectTab the video fragment's play flag depends only on the tab
        // type.
        return false;
    }

    public final void ensureFragmentManager() {
        // Cached on first use. selectTab and onKeyDown call this first because either one can run
        // before anything else has set the field.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
    }

    /**
     * Returns true when a fragment for the type was found or created and shown; false lets
     * gotoPage fall back to opening an activity. The steps run in order: normalize the type, fill
     * in default params, update the back stack, find or create the fragment, commit the show and
     * hide, pass params, then restyle the bottom bar and container.
     */
    public final boolean selectTab(String type, boolean backFromFragment, Object param0, Object param1, Object param2) {
        ensureFragmentManager();
        // "ttvideo" is mapped to "video", which later becomes "feed", so it ends on the shared
        // video fragment.
        if ("ttvideo".equals(type)) {
            type = "video";
        }
        if (Strings.isNullOrEmpty(type)) {
            return false;
        }
        if (isFinishing()) {
            return false;
        }

        // Only when the caller passed no non-empty params are the tab's configured param0 and
        // param1 used, taken from the first config with the same type. param2 keeps whatever the
        // caller passed.
        if (tabItems != null && (param0 == null || Strings.isNullOrEmpty(param0.toString())) &&
                (param1 == null || Strings.isNullOrEmpty(param1.toString())) &&
                (param2 == null || Strings.isNullOrEmpty(param2.toString()))) {

            for (AppServerBackend.Config.ItemV2 config : tabItems) {
                if (config.type != null && config.type.equals(type)) {
                    param0 = config.param0;
                    param1 = config.param1;
                    break;
                }
            }
        }

        // These two tabs need a logged-in user. Returning false here means gotoPage goes on to its
        // activity fallbacks for the same type.
        if ("xianwan".equals(type) || "gua".equals(type)) {
            if (!AppServer.hasBaseLogged()) {
                EventBus.getDefault().post(new LoginRequiredEvent(false));
                return false;
            }
        }

        report("selectFragment", "", ImmutableMap.of("selected", type));

        int tabCount = bottomViews.size();


        // Back-stack bookkeeping is skipped when backFromFragment is true, because onClose has
        // already popped the entry it is returning to.
        if (!backFromFragment) {
            // "video" works as a go-back request. If the current page is primary, it jumps to the
            // saved feed state and drops the whole stack; otherwise it pops one level.
            if (type.equals("video")) {
                // 拦截，如果上一个是一级tab，还有二级页，则查二级页回退
                if (currentFragment != null && currentFragment instanceof BaseFragment && isPrimaryTab(((BaseFragment) currentFragment).getType())) {
                    // Only the first "feed" entry is used, and it restores that feed's params. If
                    // there is none, type stays "video", becomes "feed" below and keeps the
                    // caller's params. The stack is cleared either way.
                    for (BackStackEntry backStackEntry : backStack) {
                        if (backStackEntry.type.equals("feed")) {
                            type = backStackEntry.type;
                            param0 = backStackEntry.args != null ? backStackEntry.args.param0 : null;
                            param1 = backStackEntry.args != null ? backStackEntry.args.param1 : null;
                            param2 = backStackEntry.args != null ? backStackEntry.args.param2 : null;
                            break;
                        }
                    }
                    backStack.clear();
                } else {
                    // Example: current page is not primary and the stack is [feed(A), profile(B)].
                    // The type becomes profile with params B, and the stack becomes [feed(A)].
                    // With an empty stack it simply shows the feed.
                    if (backStack.isEmpty()) {
                        type = "feed";
                    } else {
                        // 回退到上个级页
                        BackStackEntry entry = backStack.get(backStack.size() - 1);
                        type = entry.type;
                        param0 = entry.args != null ? entry.args.param0 : null;
                        param1 = entry.args != null ? entry.args.param1 : null;
                        param2 = entry.args != null ? entry.args.param2 : null;
                        backStack.remove(backStack.size() - 1);
                    }
                }
            } else {
                // Selecting feed, follow or hotlist drops every secondary entry: only feed and
                // video entries whose type differs from the target are kept. Example: stack [feed,
                // profile, search] and target follow gives [feed]; target feed gives [].
                if ("feed".equals(type) || "follow".equals(type) || "hotlist".equals(type)) {
                    // 点其他一级或者回到首页了，删除这些二级页，只剩一级
                    List<BackStackEntry> newStack = new LinkedList<>();
                    Iterator<BackStackEntry> iterator = backStack.iterator();
                    while (iterator.hasNext()) {
                        BackStackEntry entry = iterator.next();
                        if (entry.type.equals(type)) {
                            continue;
                        }
                        if (entry.type.equals("feed") || entry.type.equals("video")) {
                            newStack.add(entry);
                        }
                    }
                    backStack = newStack;
                } else {
                    // For any other target, each visible BaseFragment of a primary type saves its
                    // state onto the stack, so onClose or a later "video" request can return to
                    // it. If several such fragments are visible, each one is pushed.
                    for (Fragment fragment : fragmentManager.getFragments()) {
                        if (!(fragment instanceof BaseFragment)) {
                            continue;
                        }
                        if (fragment.isAdded() && fragment.isVisible()) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            if (isPrimaryTab(baseFragment.getType())) {
                                BaseFragment.FragmentState fragmentState = baseFragment.saveState();
                                backStack.add(new BackStackEntry(baseFragment.getType(), fragmentState));
                            }
                        }
                    }
                }
            }
        }

        // Normalized only after the back-stack logic, which needs to tell "video" apart. The
        // "video" tag lookup below then finds the shared fragment.
        if (type.equals("video")) {
            type = "feed";
        }

        Fragment fragment;
        // Lookup by tag comes first, so a fragment added earlier is reused. The switch below only
        // runs for a type never added, and because the new fragment is added under its tag, later
        // selections find it here.
        if (isVideoTab(type)) {
            fragment = fragmentManager.findFragmentByTag("video");
        } else {
            fragment = fragmentManager.findFragmentByTag(type);
        }
        if (fragment == null) {
            // The web-page types (book, sns, flu, lucky) take their URL from this config entry.
            // Without an entry for the type, fragment stays null and selectTab returns false.
            AppServerBackend.Config.ItemV2 tab = findTabItem(type);
            switch (type) {
                case "feed":
                case "userVideos":
                    fragment = getTTVideoFragment();
                    break;
                case "dramaV2":
                    fragment = new DramaFragmentV2();
                    break;
                case "answer":
                    fragment = new AnswerVideoFragment();
                    break;
                case "dramaV3":
                    fragment = getDramaFragmentV3();
                    break;
                case "dramaV4":
                    fragment = getDramaFragmentV4();
                    break;
                case "dramaV5":
                    fragment = getDramaFragmentV5();
                    break;
                case "dramaV4Vip":
                    fragment = getDramaFragmentVip();
                    break;
                case "dramaFeed":
                    fragment = getTTDramaFeedFragment();
                    break;
                case "dramaFeedV4":
                    fragment = getDramaFeedFragment();
                    break;
                case "children":
                    fragment = new ChildrenNovelFragment();
                    break;
                case "profile":
                    fragment = new ProfileFragment();
                    break;
                case "chatmy":
                case "mychat":
                    // This case is shared: "mychat" gets a ChatFragment and "chatmy" gets a
                    // DMyProfileFragment.
                    if (type.equals("mychat")) {
                        fragment = new ChatFragment();
                    } else {
                        fragment = new DMyProfileFragment();
                    }
                    break;
                case "my_vip":
                    fragment = new MyProfileVipFragment();
                    break;
                case "contacts":
                    fragment = new ContactsFragment();
                    break;
                case "imessage":
                    fragment = new MessageFragment();
                    break;
                case "followlist":
                    fragment = new FollowListFragment();
                    break;
                case "game":
                case "games":
                    fragment = new GameCenterFragment();
                    break;
                case "ttdrama":
                    fragment = getTTDramaFragment();
                    break;
                case "ttnews":
                    fragment = new TTNewsFragment();
                    break;
                case "book":
                    if (tab != null) {
                        fragment = new WebViewFragment(tab.url, false);
                    }
                    break;
                case "disableRecommendVideo":
                case "duoduo_video":
                    fragment = getVideoFragment();
                    break;
                case "story":
                    fragment = getStoryHomeFragment();
                    break;
                case "storyV2":
                    fragment = getStoryHomeFragmentV2();
                    break;
                case "historyDrama":
                    // A history fragment is created only if its type was listed in the tab config
                    // at some point, as recorded in historyTabs. Otherwise selectTab returns
                    // false.
                    if (historyTabs != null && historyTabs.contains(type)) {
                        fragment = getDramaHistoryFragment();
                    }
                    break;
                case "historyStory":
                    if (historyTabs != null && historyTabs.contains(type)) {
                        fragment = getStoryHistoryFragment();
                    }
                    break;
                case "sns":
                    if (tab != null) {
                        fragment = new WebViewFragment(tab.url, false);
                    }
                    break;
                case "flu":
                case "lucky":
                    if (tab != null) {
                        fragment = new WebViewFragment(tab.url);
                    }
                    break;
                case "home":
                    fragment = new HomeFragment();
                    break;
                case "xianwan":
                    fragment = getExtraFragment();
                    break;
                case "search":
                    fragment = new SearchFragment();
                    break;
                case "vipRoom":
                case "roomTab":
                    fragment = new ChatRoomFragment();
                    break;
                case "rlDrama":
                    // Kept in fields so that the same instance is reused if its tag lookup ever
                    // misses.
                    if (rongLiangDramaFragment == null) {
                        rongLiangDramaFragment = new RongLiangDramaFragment();
                    }
                    fragment = rongLiangDramaFragment;
                    break;
                case "rlDramaFeed":
                    if (rlRecommendFragment == null) {
                        rlRecommendFragment = new RlRecommendDramaFragment();
                    }
                    fragment = rlRecommendFragment;
                    break;
                // Unknown types leave fragment null, so selectTab returns false and gotoPage tries
                // its activity branches.
                default:
                    break;
            }
            // The host is attached only to fragments that were not found by tag, that is, on first
            // use.
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).attachHost(this);
            }
        }

        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // 二级页进入一级页切换动画
            if (isPrimaryTab(type) && currentFragment instanceof BaseFragment && isPrimaryTab(((BaseFragment) currentFragment).getType())) {
                if ("follow".equals(type) || "hotlist".equals(type)) {
                    ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                } else if (currentFragment instanceof BaseFragment &&
                        (((BaseFragment) currentFragment).getType().equals("follow") || ((BaseFragment) currentFragment).getType().equals("hotlist"))) {
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                } else if (!backFromFragment && !"feed".equals(type)) {
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                }
            }

            // Set before the commit, so every later step and any report() call see the new page.
            currentFragment = fragment;

            if (!fragment.isAdded()) {
                // Feed and userVideos are added under the shared "video" tag, which the tag lookup
                // above depends on.
                ft.add(R.id.fragments, fragment, isVideoTab(type) ? "video" : type);
            }

            // A hidden fragment is shown. If it is already visible, it is refreshed only when its
            // stored type equals the requested one (or it is not a BaseFragment) and it is
            // Refreshable. Example: tapping feed while feed is showing refreshes it, but switching
            // the same fragment from feed to userVideos does not.
            if (!fragment.isVisible()) {
                ft.show(fragment);
            } else if ((!(fragment instanceof BaseFragment) || TextUtils.equals(type, ((BaseFragment) fragment).getType())) && fragment instanceof Refreshable) {
                // 自动刷新
                ((Refreshable) fragment).refresh();
            }
            // Every other visible fragment is hidden in the same transaction, so exactly one
            // fragment stays visible. onKeyDown relies on that when it looks only at the first
            // visible fragment.
            for (Fragment child : fragmentManager.getFragments()) {
                if (child != fragment && child.isVisible()) {
                    ft.hide(child);
                }
            }
            // Committed synchronously, so the visibility checks that follow and the next selectTab
            // see the new state. It also does not throw when the activity state has already been
            // saved.
            ft.commitNowAllowingStateLoss();

            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                // The type is set after the commit, so a fragment shared by several types knows
                // which tab it is serving now.
                baseFragment.setType(type);
                // a profile with no uid is the user's own, which the page loads only from its params
                if ((param0 != null && !param0.equals("")) || (param1 != null && !param1.equals("")) || (param2 != null && !param2.equals("")) || type.equals("profile")) {
                    baseFragment.onParamsChanged(param0, param1, param2);
                }
            }

            // Both header bars are hidden on every tab switch. Their text listeners in onCreate
            // only change selection state.
            headerBar.setVisibility(View.INVISIBLE);
            headerBarV2.setVisibility(View.INVISIBLE);

            // Video playback is enabled for every type except "feed".
            if (fragment == getVideoFragment()) {
                if (isTabRestricted()) {
                    videoFragment.setPlayEnabled(false);
                } else {
                    videoFragment.setPlayEnabled(!type.equals("feed"));
                }
            }

            // Only the TT video fragment is told whether it is on screen, and it is told it is
            // hidden only if it has been created.
            if (fragment == getTTVideoFragment()) {
                ttVideoFragment.onTabShown();
            } else {
                if (ttVideoFragment != null) {
                    ttVideoFragment.onTabHidden();
                }
            }

            // A tab is highlighted when its type equals the selected one. The "video" tab is also
            // highlighted for any primary type and for disableRecommendVideo. A highlighted tab is
            // forced visible even when its config hides it. Unselected tabs get state 2 in the
            // duoduo version and 1 otherwise.
            for (int i = 0; i < tabCount; i++) {
                BottomView bottomView = bottomViews.get(i);
                String bottomType = ((AppServerBackend.Config.ItemV2) bottomView.getTag()).type;

                boolean selected = type.equals(bottomType) || (bottomType.equals("video") && isPrimaryTab(type)) || (bottomType.equals("video") && TextUtils.equals(type, "disableRecommendVideo"));
                if (selected) {
                    bottomView.setVisibility(View.VISIBLE);
                }

                if (AppServer.isDuoduoVersion()) {
                    bottomView.setSelectState(selected ? 0 : 2, selected);
                } else {
                    bottomView.setSelectState(selected ? 0 : 1, selected);
                }
            }

            int barColor = com.obbevel.miaokan.R.color.white;
            // Video-like full-screen types get a transparent bottom bar, and the divider is then
            // hidden below.
            if (type.equals("answer") || type.equals("video") || type.equals("feed") || type.equals("dramaFeed") || type.equals("dramaFeedV4") || type.equals("rlDramaFeed")) {
                barColor = R.color.trans;
            }
            bottomLayout.setBackgroundColor(getResources().getColor(barColor));

            // These pages hide the bottom bar and its divider completely, while every other type
            // shows them again.
            if (type.equals("user_home") || type.equals("followlist") || type.equals("duoduo_video")) {
                bottomLayout.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
            }

            if (barColor == R.color.trans) {
                bottomDivider.setVisibility(View.GONE);
            }

            if (type.equals("mychat") || type.equals("chatmy") || type.equals("find")) {
                lastChatTab = type;
            }

            // The container's layout params are rebuilt on each switch, so margins from the
            // previous tab never carry over. By default it fills its parent with no margins. The
            // extra fragment, roomTab and vipRoom get a 55 dp bottom margin, and ttlive gets a 32
            // dp top and 55 dp bottom margin.
            FrameLayout fragments = findViewById(R.id.fragments);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (currentFragment == extraFragment) {
                params.bottomMargin = DensityUtils.dpToPx(this, 55.0F);
            }
            if (type.equals("ttlive")) {
                params.topMargin = DensityUtils.dpToPx(this, 32.0F);
                params.bottomMargin = DensityUtils.dpToPx(this, 55.0F);
            }
            if (type.equals("roomTab") || type.equals("vipRoom")) {
                params.bottomMargin = DensityUtils.dpToPx(this, 55.0F);
            }
            fragments.setLayoutParams(params);

            // Posted only after a successful switch.
            EventBus.getDefault().post(new TabsUpdatedEvent());
        }

        return fragment != null;
    }

    public final void initWebViewUserAgent() {
        // 缓存系统 WebView 的 UA
        WebView webView = new WebView(MainActivityV2.this);
        String ua = webView.getSettings().getUserAgentString();
        DeviceInfo.setUserAgent(ua);
        webView.destroy();
    }

    private void bindViews() {
        bottomLayout = findViewById(R.id.main_bottom_layout);
        bottomDivider = findViewById(R.id.main_bottom_divider);
        myButton = findViewById(R.id.my);
        searchButton = findViewById(R.id.search);
        addVideoButton = findViewById(R.id.addVideo);
        headerBar = findViewById(R.id.headerBar);
        headerBarV2 = findViewById(R.id.headerBarv2);
        followButton = findViewById(R.id.follow);
        feedText = findViewById(R.id.feed);
        hotText = findViewById(R.id.hot);
        findText = findViewById(R.id.find);
        hotListText = findViewById(R.id.hotlist);
        bannerView = findViewById(R.id.banner);
        liveButton = findViewById(R.id.live);
    }

    public final void dispatchClientMessage(ServerNoticeEvent message) {
        // Serves as a method target for the delayed runnable in onClientMessage.
        handleClientMessage(message);
    }

    private void startChatServiceIfEnabled() {
        // Runs 3 s after onCreate, so it checks first that the activity is not finishing or
        // destroyed, and starts the service only when the config enables it.
        if (!isFinishing() && !isDestroyed() && AppServer.getConfig(this).enableService) {
            ChatService.start(this);
        }
    }

    private void removeFromParent(View view) {
        // Used to detach a buy-guide window from whatever parent it has; views with no parent are
        // left alone.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void registerReceiver() {
        FrontModel frontModel = AppServer.getConfig(this).frontModel;
        // Registers only when the config's front model is present and enabled.
        if (frontModel == null || !frontModel.enable) {
            return;
        }
        // The flag lives on the Application, so the receiver is registered once per process even
        // when this activity is recreated. It is registered on the application context, so it is
        // not tied to this activity's lifetime.
        if (Application.get().hasInitHomeTaskBroadcastReceiver) {
            return;
        }
        Application.get().hasInitHomeTaskBroadcastReceiver = true;

        IntentFilter homeFilter = new IntentFilter();
        // A priority of 1000 and the close-system-dialogs action make the receiver hear home and
        // recent-apps presses.
        homeFilter.setPriority(1000);
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getApplicationContext().registerReceiver(new HomeTaskBroadcastReceiver(), homeFilter);

    }

    public final void onStoragePermissionResult(Boolean granted) {
        // Callback of the storage permission request made for an "uploadVideo" message.
        if (granted) {
            AppServer.selectVideoToUpload(this);
        } else {
            ToastUtils.showToast(this, "无法读取文件，请检查是否已授予存储空间权限");
        }
    }

    public final void onBottomTabClick(View view) {
        // The tag set by buildBottomTabs holds the tab's config. A view without one is ignored.
        AppServerBackend.Config.ItemV2 config = (AppServerBackend.Config.ItemV2) view.getTag();

        if (config == null) {
            return;
        }

        report(config.type, "clickBottom", null);

        // 先看selectTab能处理吗，不能再交给gotoPage
        if (!selectTab(config.type, false, config.param0, config.param1, null)) {
            // If selectTab can show the tab, the buy-guide lookup is scheduled 500 ms later.
            // Otherwise the same type and params go through gotoPage.
            gotoPage(new GotoPageMessage(config.type, config.param0, config.param1));
        } else {
            selectTabDelayed(config.type);
        }
    }

    public final void onOaidSupport(IdSupplier idSupplier) {
        // An empty OAID is reported as a failure and never overwrites the stored value. A
        // non-empty one that differs from the stored value is reported with both values and then
        // saved.
        String oaid = idSupplier.getOAID();

        if (TextUtils.isEmpty(oaid)) {
            report("SdkGetOaidFail", "requestOaid", null);
        } else {
            report("SdkGetOaidSuccess", "requestOaid", null);
        }
        if (!TextUtils.isEmpty(oaid)) {
            if (!TextUtils.equals(oaid, DeviceInfo.getOaid(MainActivityV2.this))) {
                report("SdkGetOaidChanged", "requestOaid", ImmutableMap.of(
                        "cur", oaid, "ori", Strings.nullToEmpty(DeviceInfo.getOaid(MainActivityV2.this))
                ));
            }
            Log.i("xxq", "initOaid: 重新取了一遍 oaid");
            DeviceInfo.setOaid(Application.get(), Strings.nullToEmpty(oaid));
        }
    }

    public final void requestOaid() {
        if (oaidInitialized) {
            return;
        }
        try {
            // Runs on every resume, but initSdk is only attempted until it once succeeds without
            // throwing.
            OaidHelper.initSdk(this, supplier -> onOaidSupport(supplier));
            oaidInitialized = true;
        } catch (Throwable e) {
            oaidInitialized = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        created = true;

        // The saved state is cleared before super.onCreate, so the fragment manager restores
        // nothing and every tab fragment is created fresh by selectTab. onSaveInstanceState clears
        // the bundle as well.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.activity_main_v2);
        bindViews();

        // The initial header state marks feed and hot as selected, which matches the feed tab that
        // is usually shown first.
        followButton.setSelected(false);
        feedText.setSelected(true);
        findText.setSelected(false);
        hotText.setSelected(true);
        hotListText.setSelected(false);

        if (DeviceInfo.getHotListFlag(this) != 0) {
            hotListText.setVisibility(View.VISIBLE);
        }

        // Each header listener only moves the selected state among its sibling texts and then
        // calls selectTab. Follow and find both open "follow", feed and hot both open "feed", and
        // hotlist opens "hotlist".
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followButton.setSelected(true);
                feedText.setSelected(false);
                selectTab("follow", false, null, null, null);
            }
        });

        feedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followButton.setSelected(false);
                feedText.setSelected(true);
                selectTab("feed", false, null, null, null);
            }
        });

        findText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findText.setSelected(true);
                hotText.setSelected(false);
                hotListText.setSelected(false);
                selectTab("follow", false, null, null, null);
            }
        });

        hotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findText.setSelected(false);
                hotText.setSelected(true);
                hotListText.setSelected(false);
                selectTab("feed", false, null, null, null);
            }
        });

        hotListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findText.setSelected(false);
                hotText.setSelected(false);
                hotListText.setSelected(true);
                selectTab("hotlist", false, null, null, null);
            }
        });

        // These buttons post a GotoPageMessage instead of calling selectTab, so the request goes
        // through gotoPage's checks. Search and upload first ask a logged-out user to log in with
        // WeChat.
        myButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                EventBus.getDefault().post(new GotoPageMessage("profile"));
            }
        });

        searchButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (!AppServer.hasBaseLogged()) {
                    MainActivityV2.this.loginWithWechat();
                    return;
                }
                EventBus.getDefault().post(new GotoPageMessage("search"));
            }
        });

        addVideoButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (!AppServer.hasBaseLogged()) {
                    MainActivityV2.this.loginWithWechat();
                    return;
                }
                EventBus.getDefault().post(new GotoPageMessage("uploadVideo"));
            }
        });

        // The live button is shown only when the TT live SDK has been initialized and the config
        // enables it.
        if (Application.get().ttliveInited && AppServer.getConfig(MainActivityV2.this).enableTTLive) {
            liveButton.setVisibility(View.VISIBLE);
        } else {
            liveButton.setVisibility(View.GONE);
        }
        liveButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                EventBus.getDefault().post(new GotoPageMessage("ttlive"));
            }
        });

        // Builds the tabs now if the config arrived before this activity was created; otherwise
        // onConfigGot does it later.
        refreshTabsIfReady();

        startTime = TimeUtils.now();
        // The chat service starts 3 s after creation. onDestroy removes this callback if the
        // activity goes away first.
        mainHandler.postDelayed(this::startChatServiceIfEnabled, 3000L);
    }

    private void addCalendarReminder(boolean addreport) {
        if (calendarInfo == null) {
            return;
        }

        // With addreport true, a missing calendar permission triggers a request with code 2 and
        // returns. onRequestPermissionsResult then calls again with false, skipping this check.
        if (addreport && checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_CALENDAR
            }, 2);
            return;
        }

        // start and end are multiplied by 1000L, so the math is done in long. Example: start 60
        // becomes 60000 ms. Null text fields become empty strings.
        CalendarEvent event = new CalendarEvent(Strings.nullToEmpty(calendarInfo.title), Strings.nullToEmpty(calendarInfo.desc), Strings.nullToEmpty(calendarInfo.local), calendarInfo.start * 1000L, calendarInfo.end * 1000L, 0, calendarInfo.rule);
        try {
            // When the insert succeeds, the server is told the reminder type. Its response posts
            // CalendarRefreshEvent and refreshes the current fragment if it is Refreshable. A
            // network failure is ignored.
            if (CalendarWriter.insert(this, event) == CalendarWriter.OK) {
                report("OK", "WRITE_CALENDAR", null);
                ToastUtils.showToast(this, "已为你添加提醒");
                NetworkClients.getApiRetrofit().create(TasksServiceBackend.class).updateCalendar(calendarInfo.type).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        EventBus.getDefault().post(new CalendarRefreshEvent());
                        if (currentFragment instanceof Refreshable) {
                            ((Refreshable) currentFragment).refresh();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }
                });
            } else {
                report("fail", "WRITE_CALENDAR", null);
                ToastUtils.showToast(this, "添加提醒失败");
            }
        } catch (Exception e) {
            // Insert exceptions are reported with their message and shown as the same failure
            // toast as a non-OK result.
            report("Exception", "WRITE_CALENDAR", ImmutableMap.of("msg", "" + e.getMessage()));
            ToastUtils.showToast(this, "添加提醒失败");
        }
    }

    private void shareToWechat(String toShareContent) {
        try {
            // The text is copied to the clipboard first. A clipboard failure is only printed, and
            // WeChat's launcher activity is still opened.
            final ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clipData = ClipData.newPlainText("", toShareContent);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        report("openWechat", "shareWithWechat", null);
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivity(intent);
    }

    public final void openMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Type 0 is passed to the SDK as is. Whether sendReq succeeded is only reported.
        req.miniprogramType = 0;
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).sendReq(req)) {
            report("sendReqFailed", "openMp", null);
        } else {
            report("sendReqOk", "openMp", null);
        }
    }

    public final void showRewardAd(String param0, String param1) {
        AdEventTracker.track(ImmutableMap.of("roomType", "showAd", "msgId", "showAd"));
        // Any earlier loading toast is cancelled first, so only one is on screen. param1 goes to
        // the ad call, and param0 is only passed on to onAdRewarded.
        Toast previousToast = toast;
        if (previousToast != null) {
            previousToast.cancel();
        }
        toast = AdHelper.showLoadingToast(this);
        AdHelper.showRewardVideo(this, param1, "showAd", new AdProvider.AdListener() {
            @Override
            public void onResult(boolean isBySkip) {
                // Both branches of onResult cancel the loading toast and show a message; isBySkip
                // selects which message.
                MainActivityV2.this.toast.cancel();
                if (isBySkip) {
                    ToastUtils.showToast(MainActivityV2.this, "跳过广告无法获得奖励");
                } else {
                    ToastUtils.showToast(MainActivityV2.this, "加载广告失败，请稍候再试");
                }
            }

            @Override
            public void onError(String source) {
                // This callback is the path that calls onAdRewarded, with the source string given
                // by the ad provider.
                MainActivityV2.this.onAdRewarded(param0, source);
            }

            @Override
            public void onFailed() {
                MainActivityV2.this.toast.cancel();
            }
        });
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public final void retryCalendarReminder() {
        // Passes false so the permission is not requested again, since the caller has just
        // confirmed it is granted.
        addCalendarReminder(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 matches the request made in addCalendarReminder. The permission is checked again
        // rather than trusting grantResults. The retry is posted to the handler, so it runs after
        // this callback returns.
        if (requestCode == 2) {
            if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                report("refuse", "WRITE_CALENDAR", null);
                return;
            }
            report("GRANTED", "WRITE_CALENDAR", null);
            mainHandler.postDelayed(this::retryCalendarReminder, 0L);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.trace("onNewIntent " + intent.toString());

        // A non-empty "from" extra marks the launch as external, which suppresses the splash
        // screen until onStop.
        String from = intent.getStringExtra("from");
        if (!Strings.isNullOrEmpty(from)) {
            openedFromExternal = true;
        }
        report(Strings.nullToEmpty(from), "onNewIntent", null);

        final String action = intent.getStringExtra("action");
        String param0 = intent.getStringExtra("param0");
        String param1 = intent.getStringExtra("param1");
        // An "action" extra is turned into a GotoPageMessage, so it takes the same route as any
        // in-app navigation request.
        if (!Strings.isNullOrEmpty(action)) {
            EventBus.getDefault().post(new GotoPageMessage(action, param0, param1));
        }
    }

    public final void releaseManagers() {
        // Starts the update checks through UpdateManager and HuaweiHelper; it is called once from
        // the delayed first-resume task.
        UpdateManager.getInstance().checkUpdate(this, false);
        HuaweiHelper.getInstance().checkUpdate(this);
    }

    public final void buildBottomTabs() {
        AppServerBackend.Config.ItemV2 defaultConfig = null;
        // Every config type is appended to historyTabs before the switch, even types that get no
        // view. When several configs are marked default, the last one wins.
        for (int i = 0; i < tabItems.size(); i++) {
            AppServerBackend.Config.ItemV2 config = tabItems.get(i);
            historyTabs.add(config.type);
            BottomView bottomView = new BottomView(MainActivityV2.this);
            if (config.isDefault) {
                defaultConfig = config;
            }

            int icon = R.mipmap.tab_ic_chat_find;
            switch (config.type) {
                case "game":
                case "games":
                    // "game" is renamed to "games" in place, so later tab lookups and selectTab
                    // see "games".
                    config.type = "games";
                    // fall through
                case "xianwan":
                case "cmgame":
                    icon = R.mipmap.tab_icon_game;
                    break;
                case "historyDrama":
                case "historyStory":
                    icon = R.mipmap.icon_tab_history;
                    break;
                case "storyV2":
                case "contacts":
                case "book":
                case "novel":
                case "story":
                    icon = R.mipmap.book2;
                    break;
                case "answer":
                    icon = R.mipmap.tab_icon_answer_normal;
                    break;
                case "chatmy":
                case "my_vip":
                    if (AppServer.isDuoduoVersion()) {
                        bottomView.setSelectedIcons(R.drawable.selectprofile, R.drawable.profile);
                    }
                    // fall through
                case "my":
                    icon = R.mipmap.tab_icon_mine;
                    break;
                case "mychat":
                    if (AppServer.isDuoduoVersion()) {
                        bottomView.setSelectedIcons(R.mipmap.selectsns, R.mipmap.sns);
                    }
                    // fall through
                case "sns":
                    icon = R.mipmap.tab_icon_chat;
                    break;
                case "ttdrama":
                case "rlDrama":
                case "dramaV2":
                case "dramaV4":
                case "dramaV5":
                    icon = R.mipmap.tab_icon_video2;
                    break;
                case "withdraw":
                case "home":
                    icon = R.mipmap.tab_icon_wallet;
                    break;
                case "rlDramaFeed":
                case "dramaFeedV4":
                // The feed-style drama tabs keep the default icon set before the switch.
                case "dramaFeed":
                    break;
                case "ttlive":
                    icon = R.mipmap.video;
                    break;
                case "ttnews":
                    icon = R.mipmap.news;
                    break;
                case "create_room":
                    icon = R.mipmap.add;
                    if (AppServer.isDuoduoVersion()) {
                        bottomView.setSelectedIcons(R.mipmap.selectadd, R.mipmap.add);
                    }
                    break;
                case "dramaV4Vip":
                case "vipRoom":
                case "dramaV3":
                    icon = R.mipmap.icon_tab_vip;
                    break;
                case "gua":
                    icon = R.mipmap.tab_icon_raffle_normal;
                    break;
                case "find":
                    // "find" also keeps the default icon, but gets a separate selected icon.
                    bottomView.setSelectedIcons(R.mipmap.tab_ic_chat_find_select, R.mipmap.tab_ic_chat_find);
                    break;
                case "lucky":
                    icon = R.mipmap.draw_white;
                    break;
                case "video":
                case "longVideo":
                    icon = R.mipmap.tab_icon_video;
                    break;
                case "roomTab":
                    icon = R.mipmap.tab_icon_redpacket_normal;
                    break;
                case "children":
                    icon = R.mipmap.tab_child;
                    break;
                default:
                    // Types not listed get no bottom view, but they stay in historyTabs and may
                    // still have been picked as the default.
                    continue;
            }
            bottomView.setTab(config.name, icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            bottomLayout.addView(bottomView, params);
            bottomView.setTag(config);
            bottomViews.add(bottomView);

            // A hidden tab stays in bottomViews, so selectTab or applyTabConfig can make it
            // visible later.
            if (config.hide) {
                bottomView.setVisibility(View.GONE);
            }

            bottomView.setOnClickListener(v -> onBottomTabClick(v));
        }
        // After the views are built, the default tab is selected and its buy guide is scheduled.
        // Without a default, "mychat" is selected and no buy guide is scheduled.
        if (defaultConfig != null) {
            selectTab(defaultConfig.type, false, defaultConfig.param0, defaultConfig.param1, null);
            selectTabDelayed(defaultConfig.type);
        } else {
            selectTab("mychat", false, null, null, null);
        }
    }

    public final void selectTabWithBuyInfo(String type) {
        // The buy guide attaches to whatever currentFragment is when this runs, which is 500 ms
        // after it was scheduled.
        showTabBuyGuide(type, currentFragment);
        onTabSelected(type);
    }

    public final void selectTabDelayed(String type) {
        // Recorded before posting, so onResume and applyTabConfig can replay it later. Nothing is
        // posted when the handler is null.
        pendingTab = type;
        if (mainHandler != null) {
            mainHandler.postDelayed(() -> selectTabWithBuyInfo(type), 500L);
        }
    }

    public final void refreshTabsIfReady() {
        if (configReady) {
            // Copies the config list, so rebuildBottomTabs can clear and refill tabItems without
            // changing the config itself.
            tabItems = new ArrayList<>(AppServer.getConfig(this).tabsV2);
            buildBottomTabs();
        }
    }

    public final AppServerBackend.Config.ItemV2 findTabItem(String type) {
        // Linear search that returns the first item of the given type. It returns null while the
        // tabs have not been loaded yet.
        if (tabItems == null) {
            return null;
        }
        for (AppServerBackend.Config.ItemV2 item : tabItems) {
            if (item.type.equals(type)) {
                return item;
            }
        }
        return null;
    }

    public void showTabBuyGuide(String type, Fragment fragment) {
        // A successful response with show set displays or updates the guide. Any other response
        // removes it. A network failure leaves the current window as it is.
        NetworkClients.getApiRetrofit().create(BuyServiceBackend.class).requestTabBuyInfoV3(type).enqueue(new Callback<DramaTabBuyInfoModel>() {
            @Override
            public void onFailure(Call<DramaTabBuyInfoModel> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<DramaTabBuyInfoModel> call, Response<DramaTabBuyInfoModel> response) {
                if (response.isSuccessful() && response.body() != null && response.body().show) {
                    DramaTabBuyInfoModel model = response.body();
                    showBuyGuideWindow(model, fragment, type);
                } else {
                    hideTabBuyGuide(fragment, type);
                }
            }
        });
    }

    public void showBuyGuideWindow(DramaTabBuyInfoModel model, Fragment fragment, String type) {
        if (fragment != null && fragment.getView() != null && fragment.getView() instanceof ViewGroup) {
            // The tag includes the type, so each fragment view holds at most one guide per tab and
            // later calls update the same window.
            String tag = "BuyFloating" + type;
            ViewGroup container = (ViewGroup) fragment.getView();
            BuyGuideFloatingWindow window = (BuyGuideFloatingWindow) container.findViewWithTag(tag);
            if (window == null) {
                window = new BuyGuideFloatingWindow(fragment.getContext());
                window.setTag(tag);
                // Only FrameLayout and ConstraintLayout roots get the window, placed 70 dp above
                // the bottom and centered. For any other ViewGroup the window is never added, so
                // its parent stays null and it is never shown.
                if (container instanceof FrameLayout) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    params.bottomMargin = DensityUtils.toPx(70.0F);
                    container.addView(window, params);
                } else if (container instanceof ConstraintLayout) {
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.bottomMargin = DensityUtils.toPx(70.0F);
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    container.addView(window, params);
                }
            }
            if (window.getParent() != null) {
                window.setData(model);
                window.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void hideTabBuyGuide(Fragment fragment, String type) {
        if (fragment != null && fragment.getView() != null && fragment.getView() instanceof ViewGroup) {
            // Looked up by the same per-type tag used when the window was shown.
            String tag = "BuyFloating" + type;
            BuyGuideFloatingWindow window = (BuyGuideFloatingWindow) ((ViewGroup) fragment.getView()).findViewWithTag(tag);
            if (window != null) {
                removeFromParent(window);
            }
        }
    }

    public final void applyTabConfig(LoginEvent event, Boolean isOk) {
        // Only makes hidden tabs visible, for types listed in visibleTypes, and never hides a tab.
        // Example: visibleTypes ["gua"] reveals a gua tab that its config hid.
        if (event != null && event.visibleTypes != null) {
            for (String type : event.visibleTypes) {
                for (int i = 0; i < bottomViews.size(); i++) {
                    BottomView bottomView = bottomViews.get(i);
                    String bottomType = ((AppServerBackend.Config.ItemV2) bottomView.getTag()).type;
                    final boolean alreadyVisible = bottomView.getVisibility() == View.VISIBLE;
                    if (alreadyVisible) {
                        continue;
                    }
                    boolean visible = bottomType.equals(Strings.nullToEmpty(type));
                    if (visible) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The event's default tab, if any, is selected after the visibility changes.
            if (!Strings.isNullOrEmpty(event.defaultTab)) {
                selectTab(event.defaultTab, false, null, null, null);
            }
        }
        // Runs whether or not the event had data, so the last pending tab's buy guide is always
        // refreshed after the tab config arrives.
        selectTabDelayed(pendingTab);
    }

    @Override
    public void onTabConfigGot(LoginEvent event) {
        // SDKs and the device-security session are set up before the tab list is reloaded and
        // applied.
        Application.get().initSDKs();
        ensureAliDevice();

        loadTabList(result -> applyTabConfig(event, result));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The first resume defers most setup: posting registerEventBuses, a 5 s delayed init
        // chain, and handling the launch intent's gotoPage extra. Later resumes only retry the
        // OAID and replay the pending tab's buy guide.
        if (firstResume) {
            firstResume = false;
            MainThreadHandler.getInstance().post(this::registerEventBuses);

            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Ali device SDK is initialized here only for a logged-in user. The other
                    // Application initializers run every time this block runs, and the user agent
                    // is cached last.
                    releaseManagers();

                    if (AppServer.hasBaseLogged()) {
                        Application.get().initAliDevice();
                    }
                    Application.get().initTimer();
                    Application.get().initReceiver();
                    Application.get().initDialog();
                    Application.get().initX5();
                    Application.get().initHwAnalytics();

                    LoadingDialogs.init(Application.get());

                    SessionHelper.getInstance().start();
                    registerReceiver();

                    requestOaid();

                    // NO_HIDE_DESCENDANTS on the decor view makes accessibility services skip this
                    // window's whole view tree.
                    ViewCompat.setImportantForAccessibility(getWindow().getDecorView(),
                            ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

                    initWebViewUserAgent();
                }
            }, 5000L);

            // The launch intent's gotoPage extra is handled only on the first resume; later
            // navigation arrives through onNewIntent.
            GotoPageMessage message = (GotoPageMessage) getIntent().getParcelableExtra("gotoPage");
            if (message != null) {
                showDeepLinkEvent(message);
            }
        } else {
            requestOaid();
            selectTabDelayed(pendingTab);
        }

        // Runs on every resume after either branch.
        Application.get().initSDKs();
        AdPreloader.getInstance().init(Application.get());
        ld.SdkWarmup.run();
    }

    public final void registerEventBuses() {
        // Starts the Huawei account auth and the Huawei pay availability check; it is posted from
        // the first onResume.
        HuaweiHelper.getInstance().initAuth(MainActivityV2.this);
        HuaweiPayChecker.getInstance().checkHuaweiPayAvailable(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStateEvent(AppStateEvent event) {
        // On return to the foreground, a message held by onDeepLinkEvent is posted once and then
        // cleared.
        if (!event.isEnterBackground) {
            AppLog.info("xxq", "onAppStateEvent: mainActivity 应用回到前台");
            if (pendingMessage != null) {
                EventBus.getDefault().post(pendingMessage);
                pendingMessage = null;
            }
        }
    }

    public final void showDeepLinkEvent(GotoPageMessage message) {
        // If the ad SDK is not ready, dispatch waits for AdSdkInitializer's callback; otherwise
        // the message is dispatched now.
        boolean sdkReady = TTAdSdk.isSdkReady();
        AppLog.info("xxq", "showDeepLinkEvent: isSdkReady = " + sdkReady);
        if (!sdkReady) {
            AppLog.info("xxq", "init: 等待广告sdk 初始化完成");
            adInitCallback = isSyncInited -> onAdSdkReady(message, isSyncInited);
            AdSdkInitializer.getInstance().addCallback(adInitCallback);
        } else {
            GotoPageDispatcher.dispatch(message);
        }
    }

    public final void onAdSdkReady(GotoPageMessage message, Boolean isReady) {
        // A false result leaves the callback registered, so a later true result still dispatches
        // the message.
        if (isReady) {
            AppLog.info("xxq", "init: 收到广告初始化回调");
            AdSdkInitializer.getInstance().removeCallback(adInitCallback);
            GotoPageDispatcher.dispatch(message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public final void onTabListGot(ResultCallback<Boolean> result, ArrayList<AppServerBackend.Config.ItemV2> items) {
        // A null or empty list changes nothing but still reports true to the callback.
        if (items == null || items.size() == 0) {
            if (result != null) {
                result.onResult(true);
            }
            return;
        }

        boolean listIsSame = false;
        int count = items.size();
        // Lists count as the same only when they have equal size and every pair at the same index
        // passes isSame. Example: old list of 4 and new list of 4 whose third item differs means a
        // rebuild.
        if (tabItems != null && tabItems.size() == count) {
            listIsSame = true;
            for (int i = 0; i < count; i++) {
                AppServerBackend.Config.ItemV2 oldItem = tabItems.get(i);
                AppServerBackend.Config.ItemV2 curItem = items.get(i);

                if (oldItem != null && curItem != null && oldItem.isSame(curItem)) {
                    continue;
                }
                listIsSame = false;
                AppLog.info("xxq", "notifyTab: 存在不一样的 底导，更新");
                break;
            }
        } else {
            AppLog.info("xxq", "notifyTab: 大小不一致");
        }

        AppLog.info("xxq", "notifyTab: listIsSame = " + listIsSame);

        if (!listIsSame) {
            rebuildBottomTabs(items);
        }
        if (result != null) {
            result.onResult(true);
        }
    }

    public final void loadTabList(ResultCallback<Boolean> result) {
        // The callback may be null, as with the order, logout and notify events.
        AppServer.getTabList(items -> onTabListGot(result, items));
    }

    public final void rebuildBottomTabs(ArrayList<AppServerBackend.Config.ItemV2> items) {
        // A null or empty list is ignored, so the existing tabs stay in place.
        if (items == null || items.size() == 0) {
            return;
        }
        if (bottomLayout != null) {
            bottomLayout.removeAllViews();
            bottomViews.clear();
        }
        // tabItems is cleared and refilled in place. This relies on refreshTabsIfReady having
        // created the list. buildBottomTabs also selects the default tab again.
        tabItems.clear();
        tabItems.addAll(items);
        buildBottomTabs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStateEvent(OrderStateEvent event) {
        // Only a successful order reloads the tab list.
        if (event.success) {
            loadTabList(null);
        }
    }

    public final void ensureAliDevice() {
        // If the SDK is already initialized the session is uploaded now. Otherwise it is uploaded
        // from the init callback, and only when that callback reports true.
        if (Application.get().aliDeviceInit) {
            uploadSecurityAsync();
        } else {
            Application.get().initAliDevice(isSyncInited -> onAliDeviceInit(isSyncInited));
        }
    }

    public final void onAliDeviceInit(Boolean isSyncInited) {
        if (isSyncInited) {
            uploadSecurityAsync();
        }
    }

    public final void uploadSecurityAsync() {
        // Posted to the main thread, so the upload also happens there when the init callback
        // arrives on another thread.
        MainThreadHandler.getInstance().post(() -> uploadSecuritySession());
    }

    public final void uploadSecuritySession() {
        SecuritySession session = SecurityDevice.getInstance().getSession();
        int code = session.code;
        // Any code other than 10000 is reported as a failure along with the code, and no upload is
        // made. On success the session token is reported and sent to the server, and the callback
        // ignores the outcome.
        if (10000 != code) {
            report("getSessionFailed", "SecurityDevice", ImmutableMap.of("code", Integer.toString(code)));
        } else {
            report("getSessionOk", "SecurityDevice", ImmutableMap.of("session", Strings.nullToEmpty(session.session)));
            UsersServiceBackend.UpdateAliYuncengRequest req = new UsersServiceBackend.UpdateAliYuncengRequest();
            req.deviceToken = session.session;
            NetworkClients.getApiRetrofit().create(UsersServiceBackend.class).updateAliYunceng(req).enqueue(new UpdateAliYuncengCallback(MainActivityV2.this));
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeepLinkEvent(DeepLinkEvent event) {
        if (event != null) {
            if (event.event == null) {
                return;
            }
            // A sticky deep link is consumed and its message posted at once. A non-sticky one is
            // held in pendingMessage until the app returns to the foreground.
            if (event.isSticky) {
                EventBus.getDefault().removeStickyEvent(event);
                EventBus.getDefault().post(event.event);
            } else {
                this.pendingMessage = event.event;
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onConfigGot(ConfigGotEvent event) {
        // The sticky event is removed first, so later subscribers or a recreated activity do not
        // handle the same config again.
        EventBus.getDefault().removeStickyEvent(event);
        configReady = true;
        refreshTabsIfReady();

        if (!AppServer.hasBaseLogged()) {
            // Device login happens only when storage permission is already granted; this method
            // never requests it.
            if (AppServer.getConfig(this).loginWithDevice) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    loginWithDevice();
                }
            } else if (!loginHandled) {
                MainConfig.wechatLoginEnabled.booleanValue();
            }
        } else {
            // A logged-in user who must verify an ID is sent to the idcard page 4 s later through
            // gotoPage.
            if (AppServer.getConfig(this).need_idcard) {
                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoPage(new GotoPageMessage("idcard"));
                    }
                }, 4000L);

            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void gotoPage(GotoPageMessage message) {
        // Sticky delivery would otherwise replay the last navigation to every new subscriber, so
        // the message is removed first.
        EventBus.getDefault().removeStickyEvent(message);
        // These special cases run before the finishing check. ttvideo opens a separate activity
        // when neither a ttvideo nor a video tab exists, ttlive needs login, and tasks opens the
        // chat room of type user with id 1.
        if ("ttvideo".equals(message.getType()) && findTabItem("ttvideo") == null && findTabItem("video") == null) {
            startActivity(new Intent(this, TTVideoActivity.class));
            return;
        }
        if ("ttlive".equals(message.getType()) && !AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent(false));
            return;
        }
        if ("tasks".equals(message.getType())) {
            Intent intent = new Intent(this, ChatRoomActivity.class);
            intent.putExtra("type", "user");
            intent.putExtra("id", "1");
            startActivity(intent);
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        report(message.getType(), "GotoPageMessage", null);
        // Turns the first "find" tab into a back-to-top button with a locked icon and new text.
        // Nothing else happens.
        if ("goto_top".equals(message.getType())) {
            for (int i = 0; i < bottomViews.size(); i++) {
                BottomView bottomView = bottomViews.get(i);
                if (!((AppServerBackend.Config.ItemV2) bottomView.getTag()).type.equals("find")) {
                    continue;
                }
                bottomView.isBackTop = true;
                bottomView.iconLocked = true;
                bottomView.setText("回顶部");
                bottomView.setIcons(R.mipmap.tab_ic_backtop, R.mipmap.tab_ic_chat_find);
                break;
            }
            return;
        }
        if ("message".equals(message.getType())) {
            // One CommentDialog is reused. Its comment list is cleared only when the target id
            // changes, so reopening the same target keeps the loaded comments.
            if (commentDialog == null) {
                commentDialog = new CommentDialog();
            }
            commentDialog.targetId = message.getParam0();
            commentDialog.targetParam = message.getParam1();
            String key = commentMessageKey;
            if (key != null && !key.equals(commentDialog.targetId)) {
                commentMessageKey = commentDialog.targetId;
                List<CommentItem> comments = commentDialog.comments;
                if (comments != null) {
                    comments.clear();
                }
            }
            commentDialog.show(getSupportFragmentManager(), "comment");
            return;
        }
        // Tab types are handled by selectTab first; only types it cannot show go on to the
        // activity branches below.
        if (selectTab(message.getType(), false, message.getParam0(), message.getParam1(), message.getParam2())) {
            return;
        }
        if ("withdraw".equals(message.getType())) {
            ensureAliDevice();
            if (AppServer.hasBaseLogged()) {
                // A multi-process MMKV flag chooses the withdraw screen. A logged-out user gets a
                // login request instead, with loginMode "1" on the huawei channel.
                if (MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("useWithdrawV3", false)) {
                    startActivity(new Intent(this, ChatDoWithdrawV3Activity.class));
                } else {
                    startActivity(new Intent(this, ChatWithdrawActivity.class));
                }
            } else {
                LoginRequiredEvent loginEvent = new LoginRequiredEvent();
                if (TextUtils.equals(DeviceInfo.getChannel(this), "huawei")) {
                    loginEvent.loginMode = "1";
                }
                EventBus.getDefault().post(loginEvent);
            }
        } else if ("withdraw_any".equals(message.getType())) {
            ensureAliDevice();
            if (AppServer.hasBaseLogged()) {
                startActivity(new Intent(this, ChatDoWithdrawActivity.class));
            } else {
                EventBus.getDefault().post(new LoginRequiredEvent());
            }
        } else if ("demo".equals(message.getType())) {
            startActivity(new Intent(this, WithdrawDemoActivity.class));
        } else if ("news".equals(message.getType())) {
            Intent intent = new Intent(this, WebviewActivityPlus.class);
            intent.putExtra("url", message.getParam0());
            intent.putExtra("title", "新闻");
            startActivity(intent);
        } else if ("withdrawV2".equals(message.getType())) {
            startActivity(new Intent(this, ImmediatelyWithdrawActivity.class));
        } else if ("web".equals(message.getType())) {
            Intent intent = new Intent(this, WebviewActivityPlus.class);
            intent.putExtra("url", message.getParam0());
            intent.putExtra("title", message.getParam1());
            startActivity(intent);
        } else if ("games".equals(message.getType())) {
            startActivity(new Intent(this, GameCenterActivity.class));
        } else if ("search".equals(message.getType())) {
            startActivity(new Intent(this, SearchTasksActivity.class));
        } else if ("wxread".equals(message.getType())) {
            openMiniProgram(message.getParam0(), message.getParam1());
        } else if ("webread".equals(message.getType())) {
            Intent intent = new Intent(this, SearchTaskWebActivity.class);
            // param1 must hold the JSON form of WebReadConfig; its fields become the intent
            // extras.
            WebReadConfig config = new Gson().fromJson(message.getParam1(), WebReadConfig.class);
            intent.putExtra("url", config.url);
            intent.putExtra("note", config.note);
            intent.putExtra("title", config.title);
            intent.putExtra("interval", config.interval);
            startActivity(intent);
        } else if ("uploadVideo".equals(message.getType())) {
            requestOnePermission(getRequestPermissionModel(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    granted -> onStoragePermissionResult(granted));
        } else if (!"badge".equals(message.getType())) {
            if ("wechat".equals(message.getType())) {
                String text = message.getParam0();
                if (!Strings.isNullOrEmpty(text)) {
                    try {
                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText(text, text));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // The wechat branch copies param0 to the clipboard, with the text also used as its
                // label, and then opens WeChat's launcher activity.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(launchIntent.getComponent());
                startActivity(intent);
            } else if ("bindmobile".equals(message.getType())) {
                startActivity(new Intent(this, BindMobileActivity.class));
            } else if ("walk".equals(message.getType())) {
                startActivity(new Intent(this, WalkActivity.class));
            } else if ("push".equals(message.getType())) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens this app's system details page, where notification settings can be
                // changed.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } else if ("share_wx".equals(message.getType())) {
                shareToWechat(message.getParam0());
            } else if ("chat".equals(message.getType())) {
                Intent intent = new Intent(this, ChatRoomActivity.class);
                intent.putExtra("type", message.getParam0());
                intent.putExtra("id", message.getParam1());
                startActivity(intent);
            } else if ("user".equals(message.getType())) {
                Intent intent = new Intent(this, FriendInfoActivity.class);
                intent.putExtra("uid", message.getParam0());
                intent.putExtra("openFromChat", !Strings.isNullOrEmpty(message.getParam1()));
                startActivity(intent);
            } else if ("create_room".equals(message.getType())) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                Intent intent = new Intent(this, CreateRoomActivity.class);
                intent.putExtra("param0", message.getParam0());
                startActivity(intent);
            } else if ("room_setting".equals(message.getType())) {
                Intent intent = new Intent(this, RoomSettingActivity.class);
                intent.putExtra("type", message.getParam0());
                intent.putExtra("id", message.getParam1());
                startActivity(intent);
            } else if ("members".equals(message.getType())) {
                Intent intent = new Intent(this, RoomMembersActivity.class);
                intent.putExtra("type", message.getParam0());
                intent.putExtra("id", message.getParam1());
                startActivity(intent);
            } else if ("my_rooms".equals(message.getType())) {
                Intent intent = new Intent(this, DSearchRoomsActivity.class);
                intent.putExtra("touid", true);
                startActivity(intent);
            } else if ("search_rooms".equals(message.getType())) {
                if (AppServer.isDuoduoVersion()) {
                    startActivity(new Intent(this, DSearchRoomsActivity.class));
                } else {
                    startActivity(new Intent(this, SearchRoomsActivity.class));
                }
            } else if ("edit_profile".equals(message.getType())) {
                startActivity(new Intent(this, EditProfileActivity.class));
            } else if ("post".equals(message.getType())) {
                // Started with request code 1001, but onActivityResult only passes the result to
                // super.
                startActivityForResult(new Intent(this, DPostActivity.class), 1001);
            } else if ("setting".equals(message.getType())) {
                startActivity(new Intent(this, HelpActivity.class));
            } else if ("showAd".equals(message.getType())) {
                showRewardAd(message.getParam0(), message.getParam1());
            } else if ("market".equals(message.getType())) {
                MarketHelper.openMarket(this);
            } else if ("my".equals(message.getType())) {
                startActivity(new Intent(this, ChatProfileActivity.class));
            } else if ("calendar".equals(message.getType())) {
                if (!Strings.isNullOrEmpty(message.getParam0())) {
                    // The parsed info replaces the static calendarInfo, and the reminder flow
                    // starts with the permission check.
                    calendarInfo = new Gson().fromJson(message.getParam0(), CalendarInfo.class);
                    addCalendarReminder(true);
                }
            } else if ("invite".equals(message.getType())) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                startActivity(new Intent(this, InviteActivity.class));
            } else if ("historyDrama".equals(message.getType())) {
                startActivity(new Intent(this, DramaHistoryActivity.class));
            } else if ("buy".equals(message.getType())) {
                PayModel model = new Gson().fromJson(message.getParam0(), PayModel.class);
                // Payment starts on the top activity of ActivityStack, and only if it is a
                // PayBaseActivity. Otherwise, or when param0 parses to null, a getPayEventError
                // report is made.
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (model != null && activity instanceof PayBaseActivity) {
                    report("pay", "getPayEvent",
                            ImmutableMap.of("pay_mode", Strings.nullToEmpty(model.pay_mode), "packageId",
                                    "" + model.package_id));
                    ((PayBaseActivity) activity).startPay(model);
                } else {
                    report("pay", "getPayEventError", ImmutableMap.of("fail", "payModel == null"));
                }
            } else {
                // Every type not handled above is passed to GotoPageDispatcher.
                GotoPageDispatcher.dispatch(message);
            }
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onClientMessage(ServerNoticeEvent event) {
        // The sticky copy is removed. A delay of 0 handles the event now; any other delay posts it
        // that many milliseconds later, and onDestroy cancels it if still pending.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.delay == 0) {
            handleClientMessage(event);
        } else {
            mainHandler.postDelayed(() -> dispatchClientMessage(event), event.delay);
        }
    }

    @Override
    public void onClose(BaseFragment fragment) {
        // Only primary tabs go back. The top entry is popped and selected with backFromFragment
        // true, so selectTab does not push anything in return.
        if (isPrimaryTab(fragment.getType())) {
            if (!backStack.isEmpty()) {
                int last = backStack.size() - 1;
                BackStackEntry entry = backStack.get(last);
                backStack.remove(last);
                BaseFragment.FragmentState args = entry.args;
                selectTab(entry.type, true, args != null ? args.param0 : null, args != null ? args.param1 : null, args != null ? args.param2 : null);
            } else if (AppServer.isDuoduoVersion()) {
                if (lastChatTab.equals("mychat")) {
                    selectTab("mychat", true, null, null, null);
                } else if (lastChatTab.equals("find")) {
                    selectTab("find", true, null, null, null);
                } else {
                    selectTab("chatmy", true, null, null, null);
                }
            } else {
                selectTab("video", true, null, null, null);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ensureFragmentManager();
                if (fragmentManager != null) {
                    List<Fragment> fragments = fragmentManager.getFragments();
                    if (fragments != null) {
                        // 只处理第一个可见的 fragment
                        for (Fragment fragment : fragments) {
                            if (!fragment.isVisible()) {
                                continue;
                            }
                            if (fragment instanceof PageTitleHost) {
                                if (((PageTitleHost) fragment).onKeyDown(keyCode, event)) {
                                    return true;
                                }
                            } else if (fragment instanceof BaseFragment && isPrimaryTab(((BaseFragment) fragment).getType())
                                    && !backStack.isEmpty()) {
                                onClose((BaseFragment) fragment);
                                return true;
                            }
                            break;
                        }
                    }
                }
                // More than 2000 ms since the recorded press means this is not a confirming press.
                // With an exit splash code set, an exit ad ("-100") or dialog is shown and the
                // time is not recorded, so every press shows it again. Without one, a toast is
                // shown and the time recorded.
                if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                    if (!TextUtils.isEmpty(AppServer.getConfig(this).exitAppSplashCode)) {
                        if (TextUtils.equals("-100", AppServer.getConfig(this).exitAppSplashCode)) {
                            ExitAdLauncher.show(this, "main", "exitApp");
                        } else {
                            ExitAppDialog.show(this);
                        }
                    } else {
                        ToastUtils.showToast(this, "再按一次退出");
                        lastBackPressTime = System.currentTimeMillis();
                    }
                    return true;
                }
                // A second press within 2000 ms resets the splash timestamp and exits the app.
                SplashActivity.lastShowTime = 0L;
                ActivityStack.getInstance().exitApp();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during back handling consumes the key.
            return true;
        }
    }

    @Override
    public void report(String event, String page, Map<String, String> extra) {
        // The reported page is the current fragment's class, or this activity's class before any
        // tab has been shown.
        Fragment fragment = currentFragment;
        Reporter.report((fragment == null ? getClass() : fragment.getClass()).getName(), referrerPage, pageEnterTime, TimeUtils.now(), event, page, extra);
    }

    @Override
    public void onDestroy() {
        // Pending handler callbacks are removed first, so delayed tab, buy-guide, client-message
        // and chat-service tasks never run on a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        Reporter.flush();
        if (taskRewardCall != null) {
            taskRewardCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A horizontal move of more than 50 px in either direction is consumed and logged; it has
        // no other effect.
        if (e1.getX() - e2.getX() > 50.0F) {
            AppLog.debug("onFlingLeft");
            return true;
        }
        if (e2.getX() - e1.getX() > 50.0F) {
            AppLog.debug("onFlingRight");
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadTasksMessage(ReloadTasksEvent message) {
        throw null;
    }


    @Override
    public void onMessageEvent(LoginEvent event) {
        super.onMessageEvent(event);
        // The base class handles the login first; here the game account is only logged.
        if (event.hasData()) {
            AppLog.trace("restoreCmGameAccount:" + Strings.nullToEmpty(event.data.cmGameAccount));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutEvent(LogoutEvent event) {
        AppLog.info("xxq", "onLoginOutEvent: 收到退出事件");
        // Logging out reloads the tab list, which rebuilds the bar only if the server returns
        // different tabs.
        loadTabList(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSplashActivity(ShowSplashEvent event) {
        // Both the splash suppression and this check depend on openedFromExternal, which onStop
        // clears.
        if (openedFromExternal) {
            // 如果是从外部打开的应用不再打开开屏广告
            return;
        }
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("from_main", true);
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyTabEvent(NotifyTabEvent message) {
        // Reloads the tab list without a callback.
        loadTabList(null);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTTLiveInited(SdkInitedEvent event) {
        // The sticky event is removed so that it is handled only once.
        EventBus.getDefault().removeStickyEvent(event);
        if (AppServer.hasBaseLogged()) {
            AppServer.hasBaseLogged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        resumeTime = 0L;
        // Timing restarts on each start, and the environment checks run and report again every
        // time.
        startTime = TimeUtils.now();
        checksystemsetting(MainActivityV2.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        openedFromExternal = false;
        // The key is written to the clipboard only when the clipboard is empty, so user content is
        // never replaced. Clipboard errors are only printed.
        String koulingKey = AppServer.getKouLingKey();
        if (!Strings.isNullOrEmpty(koulingKey)) {
            try {
                ClipboardManager mClipboardManager = (ClipboardManager) MainActivityV2.this.getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence oldText = mClipboardManager.getText();
                if (oldText == null || Strings.isNullOrEmpty(oldText.toString())) {
                    // 剪贴板为空时写入口令
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText("", koulingKey));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Reporter.flush();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bundle is cleared before and after super, so no state, including fragment state,
        // survives; onCreate clears any restored bundle too.
        if (outState != null) {
            outState.clear();
        }
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.clear();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
