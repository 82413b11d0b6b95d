// Part of the API-server replacement (stubs/server): user videos, profiles and follows, messages, friends and
// chat rooms.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the social endpoints from in-memory state. register maps each path to a handler on the
 * shared ApiServer. The handlers read the catalogue's users, videos and rooms JSON together with
 * the accounts in byUid. people merges catalogue authors with accounts, and an account's entry
 * replaces a catalogue entry with the same uid. Like and follower counts are recomputed on each
 * request by scanning every account, and lists are sliced by Json.page using start and limit query
 * values. Reading a message category marks those messages read. The first account to join a room
 * successfully becomes the one allowed to change its description, and both the owner and the
 * description are kept in this object's maps.
 */
final class SocialRoutes {
    private final ApiServer s;
    /** room key ("type:id") to the uid of its owner: the first member to join it. */
    private final Map<String, String> roomOwners = new HashMap<>();
    private final Map<String, String> roomDescs = new HashMap<>();

    SocialRoutes(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("GET", "/ugc/profile", this::profile);
        s.route("GET", "/ugc/videos", r -> Json.page(videos(r.user, v -> v.get("uid").getAsString().equals(r.q("uid"))), r.qi("start", 0), r.qi("limit", 10)));
        s.route("GET", "/ugc/likes", r -> {
            Account a = s.byUid.get(r.q("uid"));
            return Json.page(videos(r.user, v -> a != null && a.likedVideos.contains(v.get("key").getAsString())), r.qi("start", 0), r.qi("limit", 10));
        });
        s.route("GET", "/ugc/users", this::userList);
        s.route("POST", "/ugc/follow", r -> follow(r, true));
        s.route("POST", "/ugc/unfollow", r -> follow(r, false));
        s.route("GET", "/ugc/hot-users", r -> hotUsers(r.user, ""));
        s.route("GET", "/ugc/hot-videos", r -> {
            List<Map<String, Object>> v = videos(r.user, x -> true);
            v.sort(Comparator.comparingInt((Map<String, Object> m) -> Integer.parseInt((String) m.get("stars"))).reversed());
            return v;
        });
        s.route("GET", "/ugc/search", r -> {
            String kw = r.q("keyword");
            if (r.qi("type", 0) == 0)
                return Json.page(hotUsers(r.user, kw), r.qi("start", 0), r.qi("limit", 10));
            return Json.page(videos(r.user, v -> v.get("title").getAsString().contains(kw)), r.qi("start", 0), r.qi("limit", 10));
        });
        s.route("GET", "/messages/info", this::messageCounts);
        s.route("GET", "/messages/likes", r -> messages(r, 1));
        s.route("GET", "/messages/follows", r -> messages(r, 2));
        s.route("GET", "/messages/comments", r -> messages(r, 3));
        s.route("GET", "/messages/system", r -> messages(r, 4));
        s.route("GET", "/mychat/friends", this::friends);
        s.route("GET", "/mychat/rooms/mine", this::rooms);
        s.route("POST", "/mychat/rooms/join", this::joinRoom);
        s.route("GET", "/mychat/rooms/info", this::roomInfo);
        s.route("POST", "/mychat/rooms/update", this::updateRoom);
    }

    /** Everyone with a profile: the catalogue's authors and the accounts. */
    static Map<String, String[]> people(ApiServer s) {
        Map<String, String[]> out = new java.util.LinkedHashMap<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            out.put(u.get("uid").getAsString(), new String[]{u.get("name").getAsString(), u.get("avatar").getAsString(), u.get("desc").getAsString()});
        }
        for (Account a : s.byUid.values())
            out.put(a.uid, new String[]{a.name, a.avatar, a.desc});
        return out;
    }

    private int followers(String uid) {
        int n = 0;
        for (Account a : s.byUid.values())
            if (a.follows.contains(uid))
                n++;
        return n;
    }

    private List<Map<String, Object>> videos(Account viewer, java.util.function.Predicate<JsonObject> keep) {
        Map<String, String[]> people = people(s);
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!keep.test(v))
                continue;
            String uid = v.get("uid").getAsString();
            String key = v.get("key").getAsString();
            int likes = v.get("stars").getAsInt();
            for (Account a : s.byUid.values())
                if (a.likedVideos.contains(key))
                    likes++;
            String[] p = people.get(uid);
            out.add(Json.map("key", key, "uid", uid, "rid", key, "title", v.get("title").getAsString(), "author", p[0], "avatar", p[1],
                    "img", "", "sImg", "", "video", "", "duration", v.get("duration").getAsString(), "comment", "0",
                    "stars", String.valueOf(likes), "like", viewer != null && viewer.likedVideos.contains(key) ? 1 : 0,
                    "follow", viewer != null && viewer.follows.contains(uid) ? 1 : 0));
        }
        return out;
    }

    private Map<String, Object> userRow(Account viewer, String uid, String[] p) {
        return Json.map("uid", uid, "author", p[0], "avatar", p[1], "followers", String.valueOf(followers(uid)),
                "follow", viewer != null && viewer.follows.contains(uid) ? 1 : 0);
    }

    private List<Map<String, Object>> hotUsers(Account viewer, String keyword) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, String[]> e : people(s).entrySet()) {
            if (viewer != null && e.getKey().equals(viewer.uid) || !e.getValue()[0].contains(keyword))
                continue;
            out.add(userRow(viewer, e.getKey(), e.getValue()));
        }
        out.sort(Comparator.comparingInt((Map<String, Object> m) -> Integer.parseInt((String) m.get("followers"))).reversed());
        return out;
    }

    private Object profile(ApiServer.Req r) {
        String uid = r.q("uid");
        String[] p = people(s).get(uid);
        if (p == null)
            throw new ApiServer.Status(404, Json.map("error", 404, "message", "no such user"));
        Account a = s.byUid.get(uid);
        int videos = videos(null, v -> v.get("uid").getAsString().equals(uid)).size();
        int stars = 0;
        for (Map<String, Object> v : videos(null, v -> v.get("uid").getAsString().equals(uid)))
            stars += Integer.parseInt((String) v.get("stars"));
        return Json.map("nickname", p[0], "avatar", p[1], "desc", p[2], "follower", String.valueOf(followers(uid)),
                "follow", String.valueOf(a == null ? 0 : a.follows.size()), "video", String.valueOf(videos),
                "stars", String.valueOf(stars), "state", r.user != null && r.user.follows.contains(uid) ? 1 : 0);
    }

    private Object userList(ApiServer.Req r) {
        String uid = r.q("uid");
        Map<String, String[]> people = people(s);
        List<Map<String, Object>> out = new ArrayList<>();
        if (r.qi("src", 0) == 0) {
            Account a = s.byUid.get(uid);
            if (a != null)
                for (String f : a.follows)
                    if (people.containsKey(f))
                        out.add(userRow(r.user, f, people.get(f)));
        } else {
            for (Account a : s.byUid.values())
                if (a.follows.contains(uid))
                    out.add(userRow(r.user, a.uid, people.get(a.uid)));
        }
        return Json.page(out, r.qi("start", 0), r.qi("limit", 10));
    }

    private Object follow(ApiServer.Req r, boolean on) {
        Account a = r.requireUser();
        String uid = r.q("uid");
        if (uid.equals(a.uid) || !people(s).containsKey(uid))
            throw new ApiServer.Status(400, Json.map("error", 1, "message", "不能关注该用户"));
        if (on ? a.follows.add(uid) : a.follows.remove(uid)) {
            Account target = s.byUid.get(uid);
            if (on && target != null)
                target.message(2, a, a.name + " 关注了你", null);
        }
        return null;
    }

    private Object messageCounts(ApiServer.Req r) {
        Account a = r.requireUser();
        int[] counts = new int[5];
        for (Account.Message m : a.messages)
            if (!m.read)
                counts[m.type]++;
        return Json.map("likecount", counts[1], "followcount", counts[2], "commentcount", counts[3], "systemcount", counts[4]);
    }

    private Object messages(ApiServer.Req r, int type) {
        Account a = r.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Account.Message m : a.messages) {
            if (m.type != type)
                continue;
            m.read = true;
            out.add(Json.map("type", m.type, "state", m.state, "uid", m.uid, "author", m.author, "avatar", "", "content", m.content,
                    "date", m.date, "touid", a.uid, "toauthor", a.name, "toavatar", a.avatar, "key", m.videoKey == null ? "" : m.videoKey, "sImg", "",
                    "follow", a.follows.contains(m.uid) ? 1 : 0, "like", 0));
        }
        return Json.page(out, r.qi("page", 0), r.qi("size", 10));
    }

    private Object friends(ApiServer.Req r) {
        Account a = r.requireUser();
        Map<String, String[]> people = people(s);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String f : a.follows) {
            String[] p = people.get(f);
            if (p != null && p[0].contains(r.q("keyword")))
                out.add(Json.map("uid", f, "name", p[0], "avatar", p[1]));
        }
        return Json.map("error", 0, "items", Json.page(out, r.qi("start", 0), r.qi("limit", 10)));
    }

    private JsonObject room(String type, String id) {
        for (JsonElement e : s.catalogue.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (room.get("roomType").getAsString().equals(type) && room.get("roomId").getAsString().equals(id))
                return room;
        }
        return null;
    }

    private Object rooms(ApiServer.Req r) {
        Account a = r.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            String k = room.get("roomType").getAsString() + ":" + room.get("roomId").getAsString();
            if (!room.get("name").getAsString().contains(r.q("keyword")))
                continue;
            out.add(Json.map("roomType", room.get("roomType").getAsString(), "roomId", room.get("roomId").getAsString(),
                    "name", room.get("name").getAsString(), "avatar", "", "desc", roomDescs.getOrDefault(k, room.get("desc").getAsString()),
                    "tags", s.gson.fromJson(room.get("tags"), List.class), "status", a.rooms.contains(k) ? 0 : 1));
        }
        return Json.map("error", 0, "items", Json.page(out, r.qi("start", 0), r.qi("limit", 10)));
    }

    private Object joinRoom(ApiServer.Req r) {
        Account a = r.requireUser();
        String type = r.b("roomType"), id = r.b("roomId");
        JsonObject room = room(type, id);
        if (room == null)
            return Json.map("error", 1, "message", "群不存在");
        if ("vip".equals(type) && !a.vip)
            return Json.map("error", 2, "message", "开通会员后可加入");
        if (!a.rooms.add(type + ":" + id))
            return Json.map("error", 3, "message", "你已在群中");
        roomOwners.putIfAbsent(type + ":" + id, a.uid);
        return Json.map("error", 0, "message", "加入成功");
    }

    private Object roomInfo(ApiServer.Req r) {
        Account a = r.requireUser();
        String k = r.q("roomType") + ":" + r.q("roomId");
        JsonObject room = room(r.q("roomType"), r.q("roomId"));
        if (room == null)
            return Json.map("error", 1, "message", "群不存在");
        return Json.map("error", 0, "desc", roomDescs.getOrDefault(k, room.get("desc").getAsString()), "owner", a.uid.equals(roomOwners.get(k)));
    }

    private Object updateRoom(ApiServer.Req r) {
        Account a = r.requireUser();
        String k = r.b("roomType") + ":" + r.b("roomId");
        if (!a.uid.equals(roomOwners.get(k)))
            return Json.map("error", 1, "message", "只有群主可以修改");
        roomDescs.put(k, r.b("desc"));
        return Json.map("error", 0, "message", "已保存");
    }
}
