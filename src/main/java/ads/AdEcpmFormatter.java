package ads;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "info" value of the ad reports: one JSON object per ad event. A price gives adType, adCode,
 * sdkName, slotId and ecpm (in fen, as the mediation hands it; "0" when there is no price or it is
 * not a number); an error gives adType, adCode, errorCode and errorMsg (null read as "").
 */
public class AdEcpmFormatter {

    public static String format(MediationAdEcpmInfo info, String adType, String adCode) {
        JSONObject o = base(adType, adCode);
        try {
            o.put("sdkName", info == null || info.getSdkName() == null ? "" : info.getSdkName());
            o.put("slotId", info == null || info.getSlotId() == null ? "" : info.getSlotId());
            o.put("ecpm", ecpmOf(info));
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    public static String format(String errorCode, String errorMsg, String adType, String adCode) {
        JSONObject o = base(adType, adCode);
        try {
            o.put("errorCode", errorCode == null ? "" : errorCode);
            o.put("errorMsg", errorMsg == null ? "" : errorMsg);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    public static String formatEcpm(MediationAdEcpmInfo info, String adType, String adCode) {
        return format(info, adType, adCode);
    }

    public static String formatEcpmInfo(MediationAdEcpmInfo info, String adType, String adCode) {
        return format(info, adType, adCode);
    }

    public static String formatError(String errorCode, String errorMsg, String adType, String adCode) {
        return format(errorCode, errorMsg, adType, adCode);
    }

    public static String formatErrorInfo(String errorCode, String errorMsg, String adType, String adCode) {
        return format(errorCode, errorMsg, adType, adCode);
    }

    public static String formatFailure(String errorCode, String errorMsg, String adType, String adCode) {
        return format(errorCode, errorMsg, adType, adCode);
    }

    /** The eCPM as a plain number string: "12.50" gives "12.5", a missing or bad value "0". */
    public static String ecpmOf(MediationAdEcpmInfo info) {
        if (info == null || info.getEcpm() == null) return "0";
        try {
            return new java.math.BigDecimal(info.getEcpm().trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static JSONObject base(String adType, String adCode) {
        JSONObject o = new JSONObject();
        try {
            o.put("adType", adType == null ? "" : adType);
            o.put("adCode", adCode == null ? "" : adCode);
        } catch (JSONException ignored) {
        }
        return o;
    }
}
