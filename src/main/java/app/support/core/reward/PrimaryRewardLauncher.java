package app.support.core.reward;

import android.app.Activity;
import android.content.Intent;

import com.obbevel.mygold.WebviewActivityPlus;

/**
 * Opens a reward's page (RewardEvent.url, type 0) inside the app.
 */
public class PrimaryRewardLauncher {
    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, WebviewActivityPlus.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
