// Part of the API-server replacement (stubs/server): coins and cash: red packets, balance and withdrawals, tasks,
// scratch cards, steps, ad rewards, VIP prices (unpaid: purchases are never confirmed) and notices.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class MoneyRoutes {
    /** Seconds a feed drama plays before it counts as shown for the drama-start red packet. */
    static final int DRAMA_PACKET_SECONDS = 15;
    private final ApiServer s;
    private final Map<String, Packet> packets = new LinkedHashMap<>();
    private final Random random = new Random();

    /** A red packet handed to one user in a room's red-packet message (its offset), in that message's style; claimed once. */
    static final class Packet {
        String id;
        String owner;
        int fen;
        String claimedAt;
        String roomType;
        String roomId;
        int offset;
        int style;
    }

    MoneyRoutes(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("POST", "/mychat/redpacket/drama-start", this::dramaStartPacket);
        s.route("GET", "/mychat/redpacket", this::packet);
        s.route("POST", "/mychat/redpacket/open", this::open);
        s.route("GET", "/mychat/notices", this::notices);
        s.route("GET", "/mychat/rooms/messages", this::roomMessages);
        s.route("GET", "/mychat/signin/info", this::signInInfo);
        s.route("POST", "/mychat/signin", this::signIn);
        s.route("GET", "/mychat/users/info", r -> {
            Account a = r.requireUser();
            return Json.map("error", 0, "uid", a.uid, "name", a.name, "avatar", a.avatar, "money", Json.yuan(a.fen),
                    "score", String.valueOf(a.coins), "abortText", a.signedContract ? "" : "提现前需完成实名签约",
                    "version", 2, "url", "", "showinvite", a.invitedBy == null);
        });
        s.route("GET", "/mychat/withdraw/info", r -> withdrawInfo(r.requireUser()));
        s.route("POST", "/mychat/withdraw/rmb", this::withdraw);
        s.route("GET", "/mychat/reward/score-exchange-list", r -> {
            List<Object> goods = new ArrayList<>();
            for (JsonElement e : s.catalogue.getAsJsonArray("scoreGoods"))
                if (e.getAsJsonObject().get("title").getAsString().contains(r.q("keyword")))
                    goods.add(e);
            return Json.page(goods, r.qi("start", 0), r.qi("limit", 0));
        });
        s.route("GET", "/tasks/simple", this::tasks);
        s.route("POST", "/tasks/calendar", r -> {
            Account a = r.requireUser();
            if (a.calendarTypes.add(r.q("type"))) {
                int reward = s.catalogue.getAsJsonObject("rewards").get("calendar").getAsInt();
                a.coins += reward;
                r.notice("+" + reward + " 金币");
            }
            return Json.map("error", 0);
        });
        s.route("GET", "/gua/card", this::card);
        s.route("POST", "/gua/draw", this::draw);
        s.route("GET", "/payment/vip-info", this::vipInfo);
        s.route("GET", "/payment/tab-buy-info", r -> {
            boolean vip = r.user != null && r.user.vip;
            return Json.map("show", !vip && r.q("type").startsWith("drama"), "title", "开通会员，全部短剧免费看", "action", "buyVip");
        });
        s.route("POST", "/payment/huawei/check", r -> {
            r.requireUser();
            return Json.map("error", 1, "message", "未查到已支付的订单");
        });
        s.route("POST", "/walk/begin", r -> walk(r, null));
        s.route("POST", "/walk/reward", r -> walk(r, "reward"));
        s.route("POST", "/walk/rewardv2", r -> walk(r, "rewardv2"));
        // the reward of a watched ad: the amount its action named, paid into the coins
        s.route("POST", "/ads/ship-double-reward", r -> {
            Account a = r.requireUser();
            int amount = r.body.has("amount") ? r.body.get("amount").getAsInt() : 0;
            if (r.b("ad").isEmpty() || amount <= 0)
                throw new ApiServer.Status(400, Json.map("error", 400, "message", "没有可发放的奖励"));
            a.coins += amount;
            return Json.map("amount", amount, "balance", a.coins);
        });
    }

    /** The user's unclaimed packet, else a new one in the first red-packet message of the red-packet tab's room. */
    private Object dramaStartPacket(ApiServer.Req r) {
        Account a = r.requireUser();
        Packet p = null;
        for (Packet x : packets.values())
            if (x.owner.equals(a.uid) && x.claimedAt == null)
                p = x;
        JsonObject room = room("roomTab", "");
        JsonArray messages = room.getAsJsonArray("messages");
        for (int i = 0; p == null && i < messages.size(); i++)
            if ("redpacket".equals(messages.get(i).getAsJsonObject().get("type").getAsString()))
                p = packet(a, room, i + 1);
        // the feed's trigger: its tag (the packet) and the seconds of play after which the drama counts as shown
        Map<String, Object> res = packetRes(a, p);
        res.put("autoParam0", p.id);
        res.put("autoParam1", String.valueOf(DRAMA_PACKET_SECONDS));
        return res;
    }

    /** The user's unclaimed packet of a room's red-packet message, or a new one in the style the catalogue gives it. */
    private Packet packet(Account a, JsonObject room, int offset) {
        String type = room.has("uid") ? "user" : room.get("roomType").getAsString();
        String id = room.has("uid") ? room.get("uid").getAsString() : room.get("roomId").getAsString();
        for (Packet x : packets.values())
            if (x.owner.equals(a.uid) && x.claimedAt == null && x.roomType.equals(type) && x.roomId.equals(id) && x.offset == offset)
                return x;
        JsonArray amounts = s.catalogue.getAsJsonObject("rewards").getAsJsonArray("redpacketFen");
        Packet p = new Packet();
        p.id = UUID.randomUUID().toString().substring(0, 8);
        p.owner = a.uid;
        p.fen = amounts.get(packets.size() % amounts.size()).getAsInt();
        p.roomType = type;
        p.roomId = id;
        p.offset = offset;
        p.style = room.getAsJsonArray("messages").get(offset - 1).getAsJsonObject().get("style").getAsInt();
        packets.put(p.id, p);
        return p;
    }

    private Map<String, Object> packetRes(Account a, Packet p) {
        boolean claimed = p.claimedAt != null;
        List<Object> recodes = new ArrayList<>();
        if (claimed)
            recodes.add(Json.map("uid", a.uid, "name", a.name, "avatar", a.avatar, "time", p.claimedAt, "reward", Json.yuan(p.fen) + "元"));
        return Json.map("error", 0, "id", p.id, "state", claimed ? 1 : 0, "style", p.style, "title", "看剧红包",
                "desc", claimed ? "已存入余额" : "恭喜发财，大吉大利", "avatar", "", "reward", claimed ? Json.yuan(p.fen) : "",
                "unit", "元", "balance", "余额 " + Json.yuan(a.fen) + " 元", "rmb", Json.yuan(p.fen), "redAmount", Json.yuan(p.fen),
                "wxAmount", Json.yuan(a.fen), "button", "开", "nologin", false, "requireAd", false, "recodes", recodes,
                "resBt1", claimed ? "去提现" : "", "resBt1Act", claimed ? "withdraw" : "", "resBt1P0", "", "resBt1P1", "");
    }

    private Packet mine(Account a, String id) {
        Packet p = packets.get(id);
        if (p == null || !p.owner.equals(a.uid))
            throw new ApiServer.Status(404, Json.map("error", 404, "message", "红包不存在"));
        return p;
    }

    private Object packet(ApiServer.Req r) {
        Account a = r.requireUser();
        return packetRes(a, mine(a, r.q("id")));
    }

    private Object open(ApiServer.Req r) {
        Account a = r.requireUser();
        Packet p = mine(a, r.q("id"));
        if (p.claimedAt != null)
            return Json.map("error", 0, "state", 2, "style", 0, "title", "红包已领取", "desc", "每个红包只能领一次", "message", "红包已领取");
        p.claimedAt = new SimpleDateFormat("HH:mm").format(new Date());
        a.fen += p.fen;
        r.notice("+" + Json.yuan(p.fen) + " 元");
        // state 0 = opened just now (the client then shows the opened packet); the rest is the packet as it now stands
        Map<String, Object> res = packetRes(a, p);
        res.put("state", 0);
        res.put("message", "领取成功");
        return res;
    }

    private Object notices(ApiServer.Req r) {
        Account a = r.requireUser();
        List<Object> items = new ArrayList<>();
        items.add(Json.map("type", "main", "title", "金币 " + a.coins, "desc", "余额 " + Json.yuan(a.fen) + " 元",
                "desc2", "", "button", "去看看", "action", "my", "param0", "", "param1", ""));
        // a packet's notice opens its room, whose page shows the user's unclaimed packet
        for (Packet p : packets.values()) {
            if (p.owner.equals(a.uid) && p.claimedAt == null && a.noticedPackets.add(p.id))
                items.add(Json.map("type", "redpacket", "title", "你有一个红包待领取", "desc", Json.yuan(p.fen) + " 元",
                        "desc2", "", "button", "领取", "action", "chat", "param0", p.roomType, "param1", p.roomId));
        }
        return Json.map("error", 0, "items", items);
    }

    /**
     * A room's page (roomType "user": the one-to-one chat with that user): its name and the catalogue's messages, where
     * the sign-in message tells today's state and each red-packet message carries the user's packet (one unclaimed at
     * a time).
     */
    private Object roomMessages(ApiServer.Req r) {
        Account a = r.requireUser();
        JsonObject room = room(r.q("roomType").isEmpty() ? "roomTab" : r.q("roomType"), r.q("roomId"));
        boolean user = room.has("uid");
        String type = user ? "user" : room.get("roomType").getAsString(), id = user ? room.get("uid").getAsString() : room.get("roomId").getAsString();
        if ("vip".equals(type) && !a.vip)
            return Json.map("error", 2, "message", "开通会员后可加入");
        String title = room.get("name").getAsString();
        List<Object> items = new ArrayList<>();
        JsonArray messages = room.getAsJsonArray("messages");
        for (int i = 0; i < messages.size(); i++) {
            JsonObject m = messages.get(i).getAsJsonObject();
            String kind = m.get("type").getAsString();
            items.add(Json.map("roomType", type, "roomId", id, "offset", i + 1, "from", user ? id : "0",
                    "name", m.has("name") ? m.get("name").getAsString() : title, "type", kind,
                    "text", "signin".equals(kind) ? (signedToday(a) ? "今日已签到，已连续签到" + a.signDays + "天" : "每日签到领金币") : m.get("text").getAsString(),
                    "param0", "redpacket".equals(kind) ? packet(a, room, i + 1).id : ""));
        }
        return Json.map("error", 0, "roomType", type, "roomId", id, "items", items,
                "info", Json.map("title", title, "pmsTitle", "打开通知，红包不错过", "pmsTitle2", "打开通知",
                        "pmsDesc2", "红包到来时第一时间提醒你", "reqPms", 1));
    }

    /** A room of the catalogue by its type and id, or by the tab ("roomTab", "vipRoom") that shows it; type "user": a user by uid. */
    private JsonObject room(String type, String id) {
        for (JsonElement e : s.catalogue.getAsJsonArray("user".equals(type) ? "users" : "rooms")) {
            JsonObject room = e.getAsJsonObject();
            if ("user".equals(type) ? room.get("uid").getAsString().equals(id) : room.has("tab") && room.get("tab").getAsString().equals(type)
                    || room.get("roomType").getAsString().equals(type) && room.get("roomId").getAsString().equals(id))
                return room;
        }
        throw new ApiServer.Status(404, Json.map("error", 404, "message", "聊天不存在"));
    }

    private static long today() {
        return System.currentTimeMillis() / 86_400_000L;
    }

    private static boolean signedToday(Account a) {
        return a.lastSignDay == today();
    }

    /** Day n of an unbroken run of daily sign-ins pays 10 * n coins, at most 70. */
    private static int signInCoins(int day) {
        return 10 * Math.min(day, 7);
    }

    private Object signInInfo(ApiServer.Req r) {
        Account a = r.requireUser();
        if (signedToday(a))
            return Json.map("error", 1, "message", "今天已经签到过了，明天再来");
        int day = a.lastSignDay == today() - 1 ? a.signDays + 1 : 1;
        return Json.map("error", 0, "title", "第" + day + "天签到", "desc", "连续签到奖励越来越多", "amount", "+" + signInCoins(day) + "金币",
                "button", "签到", "showAd", false);
    }

    private Object signIn(ApiServer.Req r) {
        Account a = r.requireUser();
        if (signedToday(a))
            return Json.map("error", 1, "message", "今天已经签到过了，明天再来");
        a.signDays = a.lastSignDay == today() - 1 ? a.signDays + 1 : 1;
        a.lastSignDay = today();
        int coins = signInCoins(a.signDays);
        a.coins += coins;
        return Json.map("error", 0, "message", "签到成功，已连续签到" + a.signDays + "天，获得" + coins + "金币", "days", a.signDays,
                "amount", String.valueOf(coins));
    }

    private Object withdrawInfo(Account a) {
        List<Object> amounts = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("withdrawAmounts")) {
            int yuan = e.getAsInt();
            amounts.add(Json.map("money", yuan, "usable", a.fen >= yuan * 100 ? 1 : 0, "onceTip", yuan == 1));
        }
        int next = 100 - a.fen % 100;
        return Json.map("error", 0, "wxBalance", Json.yuan(a.fen), "note", "单次最少提现1元，到账微信零钱",
                "btn1", a.fen >= 100 ? "立即提现" : "余额不足", "btn2", "再得" + Json.yuan(next) + "元可提现",
                "progCur", a.fen % 100, "progMax", 100, "canWithDraw", a.fen >= 100, "moneyInfo", amounts);
    }

    private Object withdraw(ApiServer.Req r) {
        Account a = r.requireUser();
        int fen = r.qi("amount", 0) * 100;
        if (fen <= 0)
            return Json.map("code", 1, "msg", "请选择提现金额");
        if (fen > a.fen)
            return Json.map("code", 2, "msg", "余额不足");
        if (a.withdrawnFen > 0 && !a.signedContract)
            return Json.map("code", 3, "msg", "请先完成实名签约");
        a.fen -= fen;
        a.withdrawnFen += fen;
        a.system("提现 " + Json.yuan(fen) + " 元已受理，将到账" + ("wx".equals(r.q("channel")) ? "微信" : "账户"));
        return Json.map("code", 0, "msg", "提现成功");
    }

    private Object tasks(ApiServer.Req r) {
        Account a = r.requireUser();
        int watched = a.rewardedEpisodes.size();
        int episode = s.catalogue.getAsJsonObject("rewards").get("episode").getAsInt();
        List<Object> tasks = new ArrayList<>();
        tasks.add(Json.map("title", "看完5集短剧", "desc", Math.min(watched, 5) + "/5", "progress", Math.min(100, watched * 20),
                "button", watched >= 5 ? "已完成" : "去看剧", "coin", "+" + 5 * episode, "money", "", "action", "dramaV4", "param0", ""));
        tasks.add(Json.map("title", "绑定手机号", "desc", a.mobile == null ? "未绑定" : "已绑定", "progress", a.mobile == null ? 0 : 100,
                "button", a.mobile == null ? "去绑定" : "已完成", "coin", "", "money", "", "action", "bindmobile", "param0", ""));
        tasks.add(Json.map("title", "添加看剧提醒", "desc", a.calendarTypes.isEmpty() ? "未添加" : "已添加", "progress", a.calendarTypes.isEmpty() ? 0 : 100,
                "button", a.calendarTypes.isEmpty() ? "去添加" : "已完成", "coin", "+" + s.catalogue.getAsJsonObject("rewards").get("calendar").getAsInt(),
                "money", "", "action", "calendar", "param0", s.calendarInfo()));
        return Json.map("title", "每日任务", "button", "金币 " + a.coins, "tasks", tasks);
    }

    private Object card(ApiServer.Req r) {
        Account a = r.requireUser();
        String token = UUID.randomUUID().toString().replace("-", "");
        int gold = 10 * (1 + random.nextInt(10));
        int rmb = random.nextInt(4) == 0 ? 10 + random.nextInt(40) : 0;
        a.scratchCards.put(token, gold + ":" + rmb);
        return Json.map("token", token, "iconCount", 6, "gold", gold, "rmb", rmb, "rewardText", gold + "金币",
                "secondRewardText", rmb > 0 ? Json.yuan(rmb) : "", "secondRewardText2", rmb > 0 ? "元" : "", "closeAd", "");
    }

    private Object draw(ApiServer.Req r) {
        Account a = r.requireUser();
        String prize = a.scratchCards.remove(r.b("token"));
        if (prize == null)
            throw new ApiServer.Status(400, Json.map("title", "卡片已失效", "message", "请重新打开卡片"));
        String[] p = prize.split(":");
        int gold = Integer.parseInt(p[0]), rmb = Integer.parseInt(p[1]);
        a.coins += gold;
        a.fen += rmb;
        return Json.map("title", "恭喜获得", "message", gold + "金币" + (rmb > 0 ? "，" + Json.yuan(rmb) + "元" : ""));
    }

    private Object vipInfo(ApiServer.Req r) {
        boolean huawei = r.qi("huawei", 0) == 1;
        List<Object> prices = new ArrayList<>();
        for (JsonElement e : s.catalogue.getAsJsonArray("vipPrices")) {
            JsonObject p = e.getAsJsonObject();
            List<String> methods = new ArrayList<>(List.of("Alipay", "WeChat"));
            if (huawei)
                methods.add(0, "HuaweiIAP");
            prices.add(Json.map("id", p.get("id").getAsInt(), "price", p.get("price").getAsString(), "old_price", "原价¥" + p.get("old_price").getAsString(),
                    "desc", p.get("desc").getAsString() + " " + p.get("days").getAsInt() + "天", "mask", "", "explain", "",
                    "click_desc", "开通即同意", "agreement_desc_huawei", huawei ? "通过华为支付" : "", "select", prices.isEmpty(),
                    "pay_methodV2", methods, "hw_goods_id", "vip_" + p.get("id").getAsInt(), "hw_goods_type", 0));
        }
        JsonObject first = s.catalogue.getAsJsonArray("vipPrices").get(0).getAsJsonObject();
        boolean vip = r.user != null && r.user.vip;
        return Json.map("title", vip ? "你已是会员" : "开通会员", "title_v2", "全部短剧免费看", "subTitleList", List.of("免广告", "全集解锁", "专属群"),
                "VipPrices", prices, "default_package_id", first.get("id").getAsInt(), "action", "buy", "button", "立即开通",
                "url", "", "agreement_url", "", "countdown", 0, "show_pay", !vip, "show_dialog", !vip,
                "dialog_title", "限时优惠", "dialog_price", first.get("old_price").getAsString(), "dialog_discount_price", first.get("price").getAsString(),
                "dialog_new_price", String.valueOf(first.get("old_price").getAsInt() - first.get("price").getAsInt()),
                "dialog_package_id", first.get("id").getAsInt(), "dialog_pay_method", "Alipay", "dialog_countdown", 300,
                "dialog_cancel_text", "残忍离开", "dialogAction", "buy");
    }

    /**
     * The day's steps against the tiers: "reward" pays the reached tiers not yet paid today, once; "rewardv2" pays the
     * week bonus (walkdaysamount), offered when a tier was paid on each of the last 7 days and not in the 7 days before.
     * steplist is those 7 days, today last; numbers the rank by today's steps.
     */
    private Object walk(ApiServer.Req r, String claim) {
        Account a = r.requireUser();
        long today = today();
        int steps = a.walkSteps.merge(today, r.qi("step", 0), Math::max);
        Set<Integer> used = a.walkTiersUsed.computeIfAbsent(today, d -> new HashSet<>());
        JsonArray tiers = s.catalogue.getAsJsonObject("rewards").getAsJsonArray("walkTiers");
        int gained = 0, amount = 0, next = 0, nextAmount = 0, weekBonus = s.catalogue.getAsJsonObject("rewards").get("walkWeekBonus").getAsInt();
        List<Object> config = new ArrayList<>(), steplist = new ArrayList<>();
        for (int i = 0; i < tiers.size(); i++) {
            int step = tiers.get(i).getAsJsonArray().get(0).getAsInt(), gold = tiers.get(i).getAsJsonArray().get(1).getAsInt();
            if ("reward".equals(claim) && steps >= step && used.add(i))
                gained += gold;
            if (steps >= step && !used.contains(i))
                amount += gold;
            if (next == 0 && steps < step) {
                next = step;
                nextAmount = gold;
            }
            config.add(Json.map("step", step, "gold", gold));
        }
        boolean bonus = today - a.walkBonusDay >= 7;
        for (long day = today - 6; day <= today; day++)
            bonus &= walkGold(a, day, tiers) > 0;
        if ("rewardv2".equals(claim) && bonus) {
            gained = weekBonus;
            a.walkBonusDay = today;
            bonus = false;
        }
        for (long day = today - 6; day <= today; day++) {
            int gold = walkGold(a, day, tiers);
            steplist.add(Json.map("step", a.walkSteps.getOrDefault(day, 0), "gold", gold, "used", gold > 0 ? 1 : 0));
        }
        int rank = 1;
        for (Account other : s.byUid.values())
            if (other.walkSteps.getOrDefault(today, 0) > steps)
                rank++;
        a.coins += gained;
        if (gained > 0)
            r.notice("+" + gained + " 金币");
        return Json.map("config", config, "steplist", steplist, "todaystep", steps, "needstep", next == 0 ? 0 : next - steps,
                "nextamount", nextAmount, "walkdaysamount", bonus ? weekBonus : 0,
                "amount", amount, "showamount", walkGold(a, today, tiers), "code", claim != null && gained == 0 ? 1 : 0, "numbers", rank);
    }

    /** The coins the walk tiers paid on a day. */
    private static int walkGold(Account a, long day, JsonArray tiers) {
        int gold = 0;
        for (int i : a.walkTiersUsed.getOrDefault(day, Set.of()))
            gold += tiers.get(i).getAsJsonArray().get(1).getAsInt();
        return gold;
    }
}
