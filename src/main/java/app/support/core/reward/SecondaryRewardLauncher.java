package app.support.core.reward;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a reward's page (RewardEvent.url, any type but 0) with the browser the device picks.
 */
public class SecondaryRewardLauncher {
    public static void launch(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
