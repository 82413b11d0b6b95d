/*
 * Checks the JSON strings that AdEcpmFormatter builds for an ad's price and for a load error. The
 * ad type and code pass through, and the SDK name and slot id come from the mediation info. The
 * ecpm is a normalised number string.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdEcpmFormatterTest {

    @Test
    public void priceInfoCarriesTheAdAndItsNormalisedEcpm() throws Exception {
        JSONObject o = new JSONObject(AdEcpmFormatter.formatEcpm(new MediationAdEcpmInfo("ks", "slot-7", "12.50"), "Draw", "code-1"));
        assertEquals("Draw", o.getString("adType"));
        assertEquals("code-1", o.getString("adCode"));
        assertEquals("ks", o.getString("sdkName"));
        assertEquals("slot-7", o.getString("slotId"));
        // "12.50" comes back as "12.5", so the price is re-formatted as a number, not copied as
        // text.
        assertEquals("12.5", o.getString("ecpm"));

        // no price yet (an ad not shown) or a price that is no number both read as 0
        JSONObject none = new JSONObject(AdEcpmFormatter.format(null, "Splash", "code-2"));
        // Null info still yields both keys, with "0" and an empty name, rather than leaving them
        // out.
        assertEquals("0", none.getString("ecpm"));
        assertEquals("", none.getString("sdkName"));
        assertEquals("0", new JSONObject(AdEcpmFormatter.formatEcpmInfo(new MediationAdEcpmInfo("pangle", "s", "n/a"), "Banner", "c")).getString("ecpm"));
    }

    @Test
    public void errorInfoCarriesCodeAndMessageWithoutNulls() throws Exception {
        JSONObject o = new JSONObject(AdEcpmFormatter.formatError("40001", null, "Draw", "code-3"));
        assertEquals("40001", o.getString("errorCode"));
        assertEquals("", o.getString("errorMsg"));
        assertEquals("code-3", o.getString("adCode"));
        // An error object carries no ecpm key at all.
        assertFalse(o.has("ecpm"));
    }
}
