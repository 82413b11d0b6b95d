// Part of the API-server replacement (stubs/server): one user's state, kept in memory.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Account {
    String uid;
    String token;
    String device;
    String name;
    String avatar = "";
    String desc = "";
    String mobile;
    String realName;
    String idcard;
    String gycuid;
    String pushToken;
    String aliToken;
    String sex;
    String invitedBy;
    boolean vip;
    boolean signedContract;
    int coins;
    /** Cash balance in fen. */
    int fen;
    int withdrawnFen;
    /** The daily sign-in: the day (days since 1970) of the last one and how many days in a row it ends. */
    long lastSignDay;
    int signDays;
    /** Steps by day (days since 1970), the walk tiers paid on each day, and the day the week bonus was last paid. */
    Map<Long, Integer> walkSteps = new HashMap<>();
    Map<Long, Set<Integer>> walkTiersUsed = new HashMap<>();
    long walkBonusDay = -7;
    /** "src:id" of liked dramas. */
    Set<String> likedDramas = new LinkedHashSet<>();
    /** "src:id" of dramas the user asked not to see, with the reason. */
    Map<String, String> dislikedDramas = new HashMap<>();
    /** "src:id" to the last episode watched, most recent last. */
    LinkedHashMap<String, Integer> history = new LinkedHashMap<>();
    /** "src:id:episode" already rewarded. */
    Set<String> rewardedEpisodes = new HashSet<>();
    /** Answer-video questions answered, by video key: true when right. */
    Map<String, Boolean> answers = new LinkedHashMap<>();
    /** Right answers in a row. */
    int answerStreak;
    Set<String> follows = new LinkedHashSet<>();
    Set<String> likedVideos = new LinkedHashSet<>();
    Set<String> rooms = new LinkedHashSet<>();
    Set<String> calendarTypes = new HashSet<>();
    Set<String> noticedPackets = new HashSet<>();
    Map<String, String> scratchCards = new HashMap<>();
    List<Message> messages = new ArrayList<>();

    static final class Message {
        int type;
        int state;
        String uid;
        String author;
        String content;
        String date;
        String videoKey;
        boolean read;
    }

    void message(int type, Account from, String content, String videoKey) {
        Message m = new Message();
        m.type = type;
        m.uid = from == null ? "" : from.uid;
        m.author = from == null ? "系统消息" : from.name;
        m.content = content;
        m.videoKey = videoKey;
        m.date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        messages.add(0, m);
    }

    void system(String content) {
        message(4, null, content, null);
    }
}
