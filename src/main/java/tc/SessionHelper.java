package tc;

import com.obbevel.mygold.utils.DeviceInfo;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.TimeUtils;

/**
 * The use session of this app start, opened once MainActivityV2 is up: an id and a start time, reported.
 */
public class SessionHelper {
    private static final SessionHelper INSTANCE = new SessionHelper();
    public String sessionId;
    public long startTime;

    public static SessionHelper getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (sessionId != null) {
            return;
        }
        sessionId = DeviceInfo.newSessionId();
        startTime = TimeUtils.now();
        Reporter.report("SessionHelper", "", startTime, startTime, "start", "session", com.google.common.collect.ImmutableMap.of("session", sessionId));
    }
}
