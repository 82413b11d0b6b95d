// Stand-in for the ByteDance novel SDK (not served by any registry here): the plain reader. It pages through
// the chapters of the story (LINES_PER_PAGE lines a page), asks the locker interceptor about each page and
// covers a locked one with the app's locker view until the unlock flow (INovUnlockListener) succeeds, puts
// the app's banner under the page, its line ad between lines and its ad page between pages, and reports to
// the INovReaderListener (enter, page selected, chapter selected, book end, back, exit).
package com.bytedance.sdk.nov.core.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.nov.api.NovRewardAdResult;
import com.bytedance.sdk.nov.api.NovSdk;
import com.bytedance.sdk.nov.api.iface.INovMiddleLineAdProvider;
import com.bytedance.sdk.nov.api.iface.INovReaderListener;
import com.bytedance.sdk.nov.api.iface.INovUnlockListener;
import com.bytedance.sdk.nov.api.model.NovPage;
import com.bytedance.sdk.nov.api.model.NovStory;
import com.bytedance.sdk.nov.api.params.NovReaderConfig;
import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams;
import com.bytedance.sdk.nov.api.widget.AbsNovBannerView;
import com.bytedance.sdk.nov.api.widget.AbsNovLineView;
import com.bytedance.sdk.nov.api.widget.AbsNovLockerView;
import com.bytedance.sdk.nov.api.widget.AbsNovMenuDialogView;
import com.bytedance.sdk.nov.api.widget.AbsNovPageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class NovReaderActivity extends Activity {
    /**
     * Pages hold a fixed number of lines in this stub, while the SDK's reader lays the text out to
     * fit the screen.
     */
    static final int LINES_PER_PAGE = 3;
    /** Set by NovSdk.factory().openReader, taken by the next reader that starts. */
    public static NovWidgetReaderParams pending;

    NovStory story;
    NovReaderConfig config;
    INovReaderListener listener;
    List<String[]> chapters;
    int chapter = 1, pageIndex, pagesSinceAd;
    boolean locked, onAdPage;
    FrameLayout pageFrame, root;
    TextView titleView;
    AbsNovMenuDialogView menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NovWidgetReaderParams params = pending;
        pending = null;
        if (params == null || params.story == null) {
            finish();
            return;
        }
        story = params.story;
        config = params.config != null ? params.config : new NovReaderConfig();
        listener = config.readerListener;
        chapters = NovSdk.SERVICE.chapters(story.getId());
        chapter = Math.min(Math.max(1, story.getIndex()), chapters.size());
        setContentView(buildViews());
        if (listener != null) {
            listener.onEnter(map(false));
        }
        showPage();
    }

    View buildViews() {
        root = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.parseColor("#F3EAD3"));
        root.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout top = row(column);
        titleView = button(top, "", 3, null);
        button(top, "目录", 1, v -> showContents());
        if (config.menuDialogViewProvider != null) {
            button(top, "设置", 1, v -> toggleMenu());
        }
        pageFrame = new FrameLayout(this);
        column.addView(pageFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout nav = row(column);
        button(nav, "上一页", 1, v -> previous());
        button(nav, "下一页", 1, v -> next());
        AbsNovBannerView banner = config.bannerAdProvider == null ? null : config.bannerAdProvider.getView();
        if (banner != null) {
            // This stub always passes theme 0 (day) to the app's ad views, while the SDK's reader
            // passes the theme it is currently showing.
            banner.updateByTheme(0);
            detach(banner);
            column.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, banner.getRealMeasureHeight() > 0 ? banner.getRealMeasureHeight() : LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    Map<String, Object> map(boolean withPage) {
        Map<String, Object> map = new HashMap<>();
        map.put("storyInfo", story);
        if (withPage) {
            map.put("pageInfo", new NovPage("" + chapter, pageIndex));
            map.put("pageCount", pageCount(chapter));
            map.put("isContentPage", !onAdPage);
        }
        return map;
    }

    int pageCount(int c) {
        return Math.max(1, (chapters.get(c - 1).length + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
    }

    /** Shows the current page, locked or with its text (and line ads), and reports it. */
    void showPage() {
        onAdPage = false;
        pageFrame.removeAllViews();
        pageFrame.setOnClickListener(null);
        pageFrame.setClickable(false);
        NovPage page = new NovPage("" + chapter, pageIndex);
        locked = config.lockerInterceptor != null && config.lockerInterceptor.onInterceptPage(page);
        titleView.setText(story.getTitle() + " 第" + chapter + "章 " + (pageIndex + 1) + "/" + pageCount(chapter));
        NovSdk.SERVICE.history.put(story.getId(), chapter);
        if (locked) {
            AbsNovLockerView lockerView = config.lockerViewProvider == null ? null : config.lockerViewProvider.create();
            View cover = lockerView;
            if (cover == null) {
                TextView text = text("本章需解锁，点击看广告解锁");
                text.setGravity(Gravity.CENTER);
                cover = text;
            }
            detach(cover);
            pageFrame.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            pageFrame.setOnClickListener(v -> unlock(page));
        } else {
            LinearLayout lines = new LinearLayout(this);
            lines.setOrientation(LinearLayout.VERTICAL);
            String[] all = chapters.get(chapter - 1);
            INovMiddleLineAdProvider lineAds = config.middleLineAdProvider;
            Integer interval = lineAds == null ? null : lineAds.getInsertInterval(all.length);
            int start = lineAds == null ? 0 : lineAds.getStartLineNumber();
            for (int i = pageIndex * LINES_PER_PAGE; i < Math.min(all.length, (pageIndex + 1) * LINES_PER_PAGE); i++) {
                lines.addView(text(all[i]));
                int line = i + 1;
                if (start > 0 && line >= start && (line == start || interval != null && interval > 0 && (line - start) % interval == 0)) {
                    AbsNovLineView ad = lineAds.getView();
                    if (ad != null) {
                        ad.updateByTheme(0);
                        lines.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ad.getRealMeasureHeight() > 0 ? ad.getRealMeasureHeight() : LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
            pageFrame.addView(lines, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (listener != null) {
            listener.onPageSelected(map(true));
        }
    }

    /** Forward: the app's ad page after every getPageInterval() pages, else the next page; a locked page stops here. */
    void next() {
        if (onAdPage) {
            showPage();
            return;
        }
        if (locked) {
            Toast.makeText(this, "请先解锁本章", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pageIndex + 1 < pageCount(chapter)) {
            pageIndex++;
        } else if (chapter < chapters.size()) {
            chapter++;
            pageIndex = 0;
        } else {
            if (listener != null) {
                listener.onBookEnd(map(false));
            }
            Toast.makeText(this, "已读完", Toast.LENGTH_SHORT).show();
            return;
        }
        int interval = config.middlePageAdProvider == null ? 0 : config.middlePageAdProvider.getPageInterval();
        if (interval > 0 && ++pagesSinceAd >= interval) {
            AbsNovPageView ad = config.middlePageAdProvider.getView();
            if (ad != null) {
                pagesSinceAd = 0;
                onAdPage = true;
                pageFrame.removeAllViews();
                pageFrame.setOnClickListener(null);
                ad.updateByTheme(0);
                detach(ad);
                pageFrame.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                if (listener != null) {
                    Map<String, Object> map = map(false);
                    map.put("isContentPage", false);
                    listener.onPageSelected(map);
                }
                return;
            }
        }
        showPage();
    }

    void previous() {
        if (onAdPage) {
            onAdPage = false;
        }
        if (pageIndex > 0) {
            pageIndex--;
        } else if (chapter > 1) {
            chapter--;
            pageIndex = pageCount(chapter) - 1;
        } else {
            return;
        }
        showPage();
    }

    /** The unlock flow; after a verified reward the page is shown again, so the interceptor decides anew. */
    void unlock(NovPage page) {
        INovUnlockListener unlock = config.unlockListener;
        if (unlock == null) {
            return;
        }
        final boolean[] done = {false};
        unlock.onUnlockStart(story, page);
        unlock.onShowCustomAd(new INovUnlockListener.CustomAdCallback() {
            @Override
            public void onShow(String ecpm) {
            }

            @Override
            public void onRewardVerify(NovRewardAdResult result) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                boolean ok = result != null && result.rewardVerify;
                unlock.onUnlockEnd(ok, ok ? null : INovUnlockListener.UnlockErrorStatus.REWARD_NOT_VERIFIED, story, page);
                if (ok && !isFinishing() && !onAdPage && page.getChapterId().equals("" + chapter) && page.getPageIndex() == pageIndex) {
                    showPage();
                }
            }
        });
    }

    /** The contents; the listener may send the reader to another chapter than the one picked. */
    void showContents() {
        String[] names = new String[chapters.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = "第" + (i + 1) + "章";
        }
        new AlertDialog.Builder(this).setItems(names, (dialog, which) -> {
            int target = which + 1;
            if (listener != null) {
                Map<String, Object> map = map(false);
                map.put("chapterId", "" + target);
                Pair<Boolean, String> answer = listener.onChapterSelected(map);
                if (answer != null && !answer.getFirst() && answer.getSecond() != null && !answer.getSecond().isEmpty()) {
                    target = Integer.parseInt(answer.getSecond());
                }
            }
            chapter = Math.min(Math.max(1, target), chapters.size());
            pageIndex = 0;
            showPage();
        }).show();
    }

    void toggleMenu() {
        if (menuView == null) {
            menuView = config.menuDialogViewProvider.create();
            if (menuView == null) {
                return;
            }
            detach(menuView);
            root.addView(menuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (listener != null && listener.isDelegateBackPressed()) {
            listener.onBackPressed(this, story, new INovReaderListener.INovBackCallback() {
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (story != null && listener != null) {
            listener.onExit(map(false));
        }
    }

    TextView text(String s) {
        TextView view = new TextView(this);
        view.setText(s);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(18);
        view.setPadding(32, 16, 32, 16);
        return view;
    }

    LinearLayout row(LinearLayout parent) {
        LinearLayout row = new LinearLayout(this);
        parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    TextView button(LinearLayout parent, String s, float weight, View.OnClickListener click) {
        TextView view = text(s);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(click);
        parent.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    static void detach(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
