/*
 * Shows a vertically paged video feed in which each page holds a video's title, author and the
 * server's question with one button per option. Videos are fetched page by page from the chosen
 * source, and a generation counter discards replies from a source that has since been replaced.
 * Questions are fetched when a page is bound and are cached by video key. When scrolling settles
 * on a new page, the current position is updated, announced while playing, and more videos are
 * fetched near the end; choosing an option goes through AnswerManager and marks the question
 * answered once a reply arrives.
 */
package com.obbevel.kdvideo.answer.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.kdvideo.answer.AnswerManager;
import com.obbevel.kdvideo.answer.AnswerServiceBackend;
import com.obbevel.kdvideo.answer.model.AnswerQuestionModel;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.event.VideoPlayEvent;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.FeedVideoItem;
import com.obbevel.mygold.service.UgcVideoServiceBackend;
import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The answer-video feed: one video a page, paged vertically, each with the question the server asks about
 * it and a button per option. The videos come from one source: a user's videos (0), a user's likes (1),
 * the recommendations (2) or a search (3). While playing, the video that settles on screen is announced
 * with a VideoPlayEvent.
 */
public class NativeVideoMainView extends FrameLayout {
    public final RecyclerView recyclerView;
    public final LinearLayoutManager layoutManager;
    public final VideoAdapter adapter = new VideoAdapter();
    public ArrayList<FeedVideoItem> videos = new ArrayList<>();
    /**
     * A key mapped to null means the question is being fetched; a missing key means it has not
     * been asked for yet.
     */
    public final Map<String, AnswerQuestionModel> questions = new HashMap<>();
    public int videoSource = 2;
    public String sourceUid = "";
    public String search = "";
    public int currentPos;
    /**
     * Only while this is true does announce post play events.
     */
    public boolean playing;
    /**
     * True while a page request is in flight, so that further scroll events do not start a second
     * request.
     */
    public boolean loading;
    public boolean needLogin;
    /**
     * Bumped on every source change; each reply keeps the value it was sent with and is dropped if
     * that no longer matches.
     */
    private int generation;

    public NativeVideoMainView(Context context) {
        this(context, null);
    }

    public NativeVideoMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Snaps each fling to one full page, so the first completely visible item is the page on
        // screen.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Returns -1 while no item is fully visible, and that case is skipped.
                    int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (pos >= 0 && pos != currentPos) {
                        currentPos = pos;
                        announce();
                    }
                    // Prefetches on the last two pages, for example at position 8 or 9 of 10
                    // videos; loadVideos ignores calls made while a request is in flight.
                    if (currentPos >= videos.size() - 2) {
                        loadVideos();
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Activity activity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until it reaches the Activity, because a view's context
        // can be a wrapper around it.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public final void setSource(int source, String uid, String search) {
        this.videoSource = source;
        this.sourceUid = uid == null ? "" : uid;
        this.search = search == null ? "" : search;
        // Causes replies still in flight for the old source to be ignored; clearing loading lets
        // the new source fetch at once.
        generation++;
        loading = false;
        videos.clear();
        currentPos = 0;
        adapter.notifyDataSetChanged();
    }

    public void showUserVideos(String uid) {
        setSource(0, uid, null);
    }

    public void showLikedVideos(String uid) {
        setSource(1, uid, null);
    }

    public void showRecommendVideos() {
        setSource(2, null, null);
    }

    public void showSearchVideos(String uid, String search) {
        setSource(3, uid, search);
    }

    /** A saved list and position, shown as they were. */
    public void restoreVideos(List list, Integer pos) {
        // Copies the given list into a new one, so later appends do not touch the caller's list.
        videos = new ArrayList<>(list == null ? new ArrayList<FeedVideoItem>() : (List<FeedVideoItem>) list);
        adapter.notifyDataSetChanged();
        // A missing or out-of-range position falls back to the first video.
        currentPos = pos == null || pos >= videos.size() ? 0 : pos;
        layoutManager.scrollToPosition(currentPos);
    }

    public boolean hasVideos() {
        return !videos.isEmpty();
    }

    /** The next page of the current source; the recommendations come in one list. */
    public void loadVideos() {
        // Recommendations come as one unpaged list, so once some are shown, no more are requested.
        if (loading || videoSource == 2 && hasVideos()) {
            return;
        }
        loading = true;
        UgcVideoServiceBackend service = NetworkClients.getInstance().create(UgcVideoServiceBackend.class);
        // Uses the number of videos already held as the offset; each paged source asks for 10 at a
        // time.
        int start = videos.size();
        Call<List<FeedVideoItem>> call = videoSource == 0 ? service.getUserVideos(sourceUid, start, 10)
                : videoSource == 1 ? service.getUserLikes(sourceUid, start, 10)
                : videoSource == 3 ? service.searchvideoList(DeviceInfo.getDeviceId(getContext()), search, start, 10, 1)
                : service.hotVideoList();
        int gen = generation;
        call.enqueue(new LifecycleSafeCallback<List<FeedVideoItem>>(activity()) {
            @Override
            public void handleFailure(Call<List<FeedVideoItem>> call, Throwable t) {
                // A failure for a replaced source leaves loading alone, because the flag now
                // belongs to the new source's request.
                if (gen == generation) {
                    loading = false;
                }
            }

            @Override
            public void handleResponse(Call<List<FeedVideoItem>> call, Response<List<FeedVideoItem>> response) {
                if (gen != generation) {
                    return;
                }
                loading = false;
                List<FeedVideoItem> page = response.body();
                // An empty page leaves the list as it is; a later scroll near the end asks again.
                if (page == null || page.isEmpty()) {
                    return;
                }
                // The first page of a source announces position 0 here, because no scroll event
                // will do it.
                boolean first = videos.isEmpty();
                videos.addAll(page);
                adapter.notifyDataSetChanged();
                if (first) {
                    announce();
                }
            }
        });
    }

    /** Asks again for the questions on screen, so answered ones show as answered. */
    public void reload() {
        // Emptying the cache makes each rebind fetch its question again.
        questions.clear();
        adapter.notifyDataSetChanged();
    }

    public void announce() {
        // Guards against an empty or shorter list, where currentPos can point past the end.
        if (playing && currentPos < videos.size()) {
            FeedVideoItem item = videos.get(currentPos);
            EventBus.getDefault().post(new VideoPlayEvent("answer", "answer", item.uid, item.key, 0));
        }
    }

    public void start() {
        playing = true;
        announce();
    }

    public void resume() {
        if (!playing) {
            start();
        }
    }

    /**
     * Only stops further play announcements.
     */
    public void pause(boolean byUser) {
        playing = false;
    }

    public void stop(boolean hidden) {
        playing = false;
    }

    public void release() {
        playing = false;
        recyclerView.setAdapter(null);
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public int getVideoSource() {
        return videoSource;
    }

    public String getSourceUid() {
        return sourceUid;
    }

    public List<FeedVideoItem> getVideos() {
        return videos;
    }

    public int getCurrentVideoPos() {
        return currentPos;
    }

    public final void loadQuestion(String key) {
        NetworkClients.getInstance().create(AnswerServiceBackend.class).getQuestion(key).enqueue(new LifecycleSafeCallback<AnswerQuestionModel>(activity()) {
            @Override
            public void handleFailure(Call<AnswerQuestionModel> call, Throwable t) {
                // Removing the placeholder lets the next bind of this video ask again.
                questions.remove(key);
            }

            @Override
            public void handleResponse(Call<AnswerQuestionModel> call, Response<AnswerQuestionModel> response) {
                AnswerQuestionModel body = response.body();
                if (body == null) {
                    questions.remove(key);
                    return;
                }
                questions.put(key, body);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void choose(AnswerQuestionModel question, int option) {
        // With needLogin set and no base login, a login request is posted instead of the answer.
        if (needLogin && !AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent(false));
            return;
        }
        // AnswerManager calls back only when the server returned a body, right or wrong; the
        // redraw then disables this question's buttons.
        AnswerManager.getInstance().answer(activity(), question.key, option, result -> {
            question.answered = true;
            adapter.notifyDataSetChanged();
        });
    }

    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_video, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FeedVideoItem item = videos.get(position);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.tv_video_title)).setText(item.title);
            ((TextView) v.findViewById(R.id.tv_video_author)).setText("@" + item.author);
            TextView questionText = v.findViewById(R.id.tv_question);
            LinearLayout options = v.findViewById(R.id.ll_options);
            // Item views are recycled, so option buttons left from an earlier video are removed
            // first.
            options.removeAllViews();
            AnswerQuestionModel question = questions.get(item.key);
            if (question == null) {
                questionText.setText("");
                // The null placeholder keeps repeated binds from sending duplicate requests while
                // one is in flight.
                if (!questions.containsKey(item.key)) {
                    questions.put(item.key, null);
                    loadQuestion(item.key);
                }
                return;
            }
            questionText.setText(question.answered ? question.question + "（已答）" : question.question);
            for (int i = 0; question.options != null && i < question.options.size(); i++) {
                Button button = new Button(v.getContext());
                button.setText(question.options.get(i));
                button.setTextColor(Color.BLACK);
                // Answered questions keep their buttons, but the buttons are disabled.
                button.setEnabled(!question.answered);
                int option = i;
                button.setOnClickListener(b -> choose(question, option));
                options.addView(button);
            }
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
