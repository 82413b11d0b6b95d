// Part of the API-server replacement (stubs/server): dramas and novels from catalogue.json with each user's likes,
// history and watch rewards, the novel lock settings and the answer page.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class ContentRoutes {
    /** The episodes of an "api" drama that play without an unlock. */
    static final int FREE_EPISODES = 1;
    /** The length of an "api" episode (the app's stand-in players play one for as long). */
    static final int EPISODE_SECONDS = 60;
    private final Map<String, String> covers = new HashMap<>();
    private final ApiServer s;

    ContentRoutes(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("GET", "/dramas/list", this::list);
        s.route("GET", "/dramas/list-v2", r -> Json.map("items", Json.page(infos(r.user, dramas(r.user, "")), r.qi("offset", 0), r.qi("limit", 10)),
                "drawAdCode", "draw-feed", "adInterval", 30, "rewardPd", episodeReward()));
        s.route("GET", "/dramas/list-v4", r -> Json.map("all", Json.page(items(r.user, dramas(r.user, r.q("type"))), r.qi("offset", 0), r.qi("limit", 10)),
                "closeOptions", s.catalogue.get("closeOptions")));
        s.route("GET", "/dramas/feed", r -> Json.map("rewardPd", episodeReward(),
                "items", Json.page(items(r.user, dramas(r.user, "")), r.qi("offset", 0), r.qi("limit", 10))));
        s.route("GET", "/dramas/rongliang-detail", this::episodes);
        s.route("GET", "/stories/list", this::stories);
        s.route("POST", "/dramas/like", r -> {
            r.requireUser().likedDramas.add(key(r.q("src"), r.q("id")));
            return null;
        });
        s.route("POST", "/dramas/unlike", r -> {
            r.requireUser().likedDramas.remove(key(r.q("src"), r.q("id")));
            return null;
        });
        s.route("POST", "/dramas/comment", r -> {
            r.requireUser().dislikedDramas.put(key(r.q("src"), r.q("id")), r.q("opinion"));
            return null;
        });
        s.route("POST", "/dramas/sex", r -> {
            String sex = r.q("sex");
            if (sex.isEmpty())
                throw new ApiServer.Status(400, Json.map("error", 1, "message", "sex missing"));
            r.requireUser().sex = sex;
            return 1;
        });
        s.route("POST", "/dramas/completed", this::completed);
        s.route("GET", "/dramas/completed", r -> homeInfo(r.user, 0, false));
        s.route("GET", "/tasks/story-config", r -> s.catalogue.get("storyConfig"));
        s.route("GET", "/answer/barrages", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : s.catalogue.getAsJsonArray("barrages"))
                out.add(Json.map("content", e.getAsString(), "avatar", ""));
            return out;
        });
        s.route("GET", "/answer/user", this::answerUser);
        s.route("GET", "/answer/question", this::answerQuestion);
        s.route("POST", "/answer/submit", this::submitAnswer);
    }

    static String key(String src, String id) {
        return (src == null || src.isEmpty() ? "tt" : src) + ":" + id;
    }

    int episodeReward() {
        return s.catalogue.getAsJsonObject("rewards").get("episode").getAsInt();
    }

    /** Catalogue dramas of a type ("" all, "vip" the VIP ones), less those the user asked not to see. */
    List<JsonObject> dramas(Account user, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("dramas")) {
            JsonObject d = e.getAsJsonObject();
            String t = d.get("type").getAsString();
            if ("vip".equals(type) ? !d.get("vip").getAsBoolean() : !type.isEmpty() && !type.equals(t))
                continue;
            if (user != null && user.dislikedDramas.containsKey(key(d.get("src").getAsString(), d.get("id").getAsString())))
                continue;
            out.add(d);
        }
        return out;
    }

    private int rewardLeft(Account user, JsonObject d) {
        int done = 0;
        String k = key(d.get("src").getAsString(), d.get("id").getAsString());
        int total = d.get("total").getAsInt();
        if (user != null) {
            for (int i = 1; i <= total; i++)
                if (user.rewardedEpisodes.contains(k + ":" + i))
                    done++;
        }
        return (total - done) * episodeReward();
    }

    private Map<String, Object> info(Account user, JsonObject d) {
        String k = key(d.get("src").getAsString(), d.get("id").getAsString());
        Integer pos = user == null ? null : user.history.get(k);
        int left = rewardLeft(user, d);
        return Json.map("id", d.get("id").getAsString(), "src", d.get("src").getAsString(), "pos", pos == null ? 0 : pos,
                "reward", left > 0 ? "+" + left : "", "reward_desc", left > 0 ? "看完可得" + left + "金币" : "奖励已领完");
    }

    private List<Object> infos(Account user, List<JsonObject> dramas) {
        List<Object> out = new ArrayList<>();
        for (JsonObject d : dramas)
            out.add(info(user, d));
        return out;
    }

    private Map<String, Object> item(Account user, JsonObject d) {
        String k = key(d.get("src").getAsString(), d.get("id").getAsString());
        Integer pos = user == null ? null : user.history.get(k);
        int left = rewardLeft(user, d);
        // the app's meaning: status 0 is finished, as its lists show it
        boolean finished = d.get("status").getAsInt() == 0;
        int total = d.get("total").getAsInt();
        Map<String, Object> item = Json.map("id", d.get("id").getAsString(), "src", d.get("src").getAsString(), "type", d.get("type").getAsString(),
                "title", d.get("title").getAsString(), "introduce", d.get("introduce").getAsString(), "coverImgUrl", cover(d),
                "classifyId", d.get("type").getAsString(), "totalOfEpisodes", total,
                "pos", pos == null ? 1 : pos, "status", d.get("status").getAsInt(), "statusDesc", (finished ? "已完结共" : "更新至") + total + "集",
                "history", user != null && user.likedDramas.contains(k), "reward", left > 0 ? "+" + left : "",
                "lookNum", String.valueOf(watchers(k)));
        // the server's own episodes: their length in seconds, as the players read it
        if ("api".equals(d.get("src").getAsString()))
            item.put("duration", String.valueOf(EPISODE_SECONDS));
        return item;
    }

    /**
     * A drama's cover: a plain picture in its catalogue colour (only the server's own dramas have a colour; the SDKs
     * fill the covers of theirs).
     */
    private String cover(JsonObject d) {
        if (!d.has("color"))
            return "";
        return covers.computeIfAbsent(d.get("color").getAsString(), color -> {
            BufferedImage image = new BufferedImage(4, 6, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(color.substring(1), 16);
            for (int x = 0; x < 4; x++)
                for (int y = 0; y < 6; y++)
                    image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
        });
    }

    private List<Object> items(Account user, List<JsonObject> dramas) {
        List<Object> out = new ArrayList<>();
        for (JsonObject d : dramas)
            out.add(item(user, d));
        return out;
    }

    private int watchers(String k) {
        int n = 0;
        for (Account a : s.byUid.values())
            if (a.history.containsKey(k))
                n++;
        return n;
    }

    private Object list(ApiServer.Req r) {
        List<JsonObject> all = dramas(r.user, r.q("type"));
        List<Object> history = new ArrayList<>();
        if (r.user != null) {
            List<String> keys = new ArrayList<>(r.user.history.keySet());
            for (int i = keys.size() - 1; i >= 0; i--) {
                for (JsonObject d : dramas(r.user, ""))
                    if (key(d.get("src").getAsString(), d.get("id").getAsString()).equals(keys.get(i)))
                        history.add(info(r.user, d));
            }
        }
        // "推荐" first: the lists show the server's own list under it
        Set<String> types = new LinkedHashSet<>(List.of("推荐"));
        for (JsonObject d : dramas(null, ""))
            types.add(d.get("type").getAsString());
        return Json.map("history", history, "all", infos(r.user, all), "types", new ArrayList<>(types), "rewardPd", episodeReward());
    }

    private Object episodes(ApiServer.Req r) {
        JsonObject drama = null;
        for (JsonObject d : dramas(null, ""))
            if ("api".equals(d.get("src").getAsString()) && d.get("id").getAsString().equals(r.q("id")))
                drama = d;
        if (drama == null)
            throw new ApiServer.Status(404, Json.map("error", 404, "message", "no such drama"));
        List<Object> episodes = new ArrayList<>();
        String k = key("api", drama.get("id").getAsString());
        for (int i = 1; i <= drama.get("total").getAsInt(); i++) {
            Map<String, Object> item = item(r.user, drama);
            item.put("pos", i);
            item.put("current", i);
            // past the free ones an episode is locked (unlocked by a reward ad in the player) until watched to the end
            item.put("itemViewLock", i > FREE_EPISODES && (r.user == null || !r.user.rewardedEpisodes.contains(k + ":" + i)));
            episodes.add(item);
        }
        return Json.map("items", Json.page(episodes, r.qi("offset", 0), r.qi("limit", 10)));
    }

    private Object stories(ApiServer.Req r) {
        String type = r.q("type");
        List<Object> all = new ArrayList<>();
        Set<String> types = new LinkedHashSet<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("stories")) {
            JsonObject st = e.getAsJsonObject();
            types.add(st.get("type").getAsString());
            if (!type.isEmpty() && !type.equals(st.get("type").getAsString()))
                continue;
            String k = key("ttStory", st.get("id").getAsString());
            Integer pos = r.user == null ? null : r.user.history.get(k);
            all.add(Json.map("id", st.get("id").getAsString(), "src", "ttStory", "type", st.get("type").getAsString(),
                    "title", st.get("title").getAsString(), "introduce", st.get("introduce").getAsString(),
                    "totalOfEpisodes", st.get("total").getAsInt(), "pos", pos == null ? 1 : pos, "scene", r.q("scene")));
        }
        return Json.map("all", Json.page(all, r.qi("offset", 0), r.qi("limit", 10)), "types", new ArrayList<>(types),
                "searchPlaceHold", all.isEmpty() ? "" : "搜索：" + ((Map<?, ?>) all.get(0)).get("title"));
    }

    /**
     * One episode or chapter watched to the end: moves the history on and pays the episode's coins the first time.
     */
    private Object completed(ApiServer.Req r) {
        Account a = r.requireUser();
        String k = key(r.q("src"), r.q("id"));
        int index = r.qi("index", 0);
        int total = r.qi("total", 0);
        a.history.remove(k);
        a.history.put(k, total > 0 ? Math.min(index + 1, total) : index + 1);
        int reward = 0;
        if (a.rewardedEpisodes.add(k + ":" + index)) {
            reward = "ttStory".equals(r.q("src")) ? s.catalogue.getAsJsonObject("rewards").get("story").getAsInt() : episodeReward();
            a.coins += reward;
            r.notice("+" + reward + " 金币");
        }
        return homeInfo(a, reward, total > 0 && index >= total);
    }

    /**
     * The watch state a reward cover shows: the coins, what the catalogue still pays, whether withdrawing is open,
     * and what the player does next. GET /dramas/completed answers it with no completion recorded.
     */
    private Map<String, Object> homeInfo(Account a, int reward, boolean lastEpisode) {
        int canGet = 0;
        for (JsonObject d : dramas(a, ""))
            canGet += rewardLeft(a, d);
        return Json.map("showWithdraw", a != null && a.coins >= 1000, "videoCanSpeed", true, "videoSpeed", 1.0,
                "videoOpenTip", reward > 0 ? "看完本集已得" + reward + "金币" : "", "autoFeedPlayNextVideo", !lastEpisode,
                "autoAction", lastEpisode ? "historyDrama" : "", "autoParam0", "", "autoParam1", "", "autoParam2", "",
                "balance", (a == null ? 0 : a.coins) + "金币", "canGet", "看剧还可得" + canGet + "金币");
    }

    private Object answerUser(ApiServer.Req r) {
        Account a = r.user;
        if (a == null)
            return Json.map("error", 2, "needLogin", true, "message", "登录后开始答题");
        return answerProgress(a);
    }

    /** The user's answer progress: right answers, cash, the withdraw progress (every 10) and the daily task (3). */
    private Map<String, Object> answerProgress(Account a) {
        int right = (int) a.answers.values().stream().filter(x -> x).count();
        int target = 10;
        int daily = 3;
        return Json.map("error", 0, "avatar", a.avatar, "balance", Json.yuan(a.fen), "totalCount", right,
                "consecutiveNumber", a.answerStreak, "level", 1 + right / 10, "unRewardTaskCount", 0,
                "targetDesc", "再答对" + (target - right % target) + "题可提现",
                "withdrawProgress", Json.map("status", right % target == 0 && right > 0 ? 3 : 1, "action", "withdraw",
                        "amount", "1", "done", right % target, "target", target, "desc", "答对" + target + "题可提现1元",
                        "clickMessage", "", "ttl", 0),
                "daily", Json.map("title", "每日任务", "list", List.of(Json.map("status", right >= daily ? 2 : 1, "action", right >= daily ? "withdraw" : "",
                        "done", Math.min(right, daily), "target", daily))));
    }

    private JsonObject question(String key) {
        JsonObject q = s.catalogue.getAsJsonObject("answers").getAsJsonObject(key);
        if (q == null)
            throw new ApiServer.Status(404, Json.map("error", 1, "message", "no question"));
        return q;
    }

    private Object answerQuestion(ApiServer.Req r) {
        String key = r.q("key");
        JsonObject q = question(key);
        List<String> options = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("options"))
            options.add(e.getAsString());
        return Json.map("key", key, "question", q.get("question").getAsString(), "options", options,
                "answered", r.user != null && r.user.answers.containsKey(key));
    }

    /** One answer per question: a right one pays answerFen into the cash balance. */
    private Object submitAnswer(ApiServer.Req r) {
        String key = r.q("key");
        JsonObject q = question(key);
        Account a = r.user;
        if (a == null)
            return Json.map("error", 2, "right", false, "needLogin", true, "message", "登录后开始答题");
        if (a.answers.containsKey(key)) {
            Map<String, Object> out = answerProgress(a);
            out.put("error", 1);
            out.put("right", false);
            out.put("message", "这道题已经答过了");
            return out;
        }
        boolean right = q.get("right").getAsInt() == r.qi("option", -1);
        a.answers.put(key, right);
        int fen = right ? s.catalogue.get("answerFen").getAsInt() : 0;
        a.fen += fen;
        a.answerStreak = right ? a.answerStreak + 1 : 0;
        Map<String, Object> out = answerProgress(a);
        out.put("right", right);
        out.put("reward", Json.yuan(fen));
        out.put("message", right ? "" : "答错了，正确答案是" + q.getAsJsonArray("options").get(q.get("right").getAsInt()).getAsString());
        return out;
    }
}
