package gromore;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.obbevel.mygold.utils.Reporter;

import java.util.HashMap;
import java.util.Map;

import ads.AdEcpmFormatter;
import ads.EcpmHolder;

/** The splash page's ad report helpers; the info strings are AdEcpmFormatter's. */
public class GromoreUtils {

    public static String formatEcpm(MediationAdEcpmInfo info, String adType, String adCode) {
        return AdEcpmFormatter.formatEcpm(info, adType, adCode);
    }

    public static String formatError(String errorCode, String errorMsg, String adType, String adCode) {
        return AdEcpmFormatter.formatError(errorCode, errorMsg, adType, adCode);
    }

    /**
     * Reports a price: adKind 1 is a splash ad; stage 1 loaded, 2 clicked on the second splash,
     * 3 clicked. The holder's time is refreshed.
     */
    public static void reportEcpm(MediationAdEcpmInfo info, int adKind, int stage, EcpmHolder holder) {
        Map<String, String> extra = new HashMap<>();
        extra.put("ecpm", AdEcpmFormatter.ecpmOf(info));
        extra.put("sdkName", info == null || info.getSdkName() == null ? "" : info.getSdkName());
        extra.put("adKind", "" + adKind);
        extra.put("stage", "" + stage);
        if (holder != null) {
            holder.touch();
        }
        Reporter.report("GromoreUtils", "", 0, 0, "reportEcpm", "ecpm", extra);
    }
}
