/*
 * Drives the start-up update check end to end against the test server of ServerTestBase.
 * checkUpdate shows a dialog with the server's release note, and clicking the update button
 * downloads the package. Once the dialog closes, an ACTION_VIEW install intent for an APK has been
 * started. The downloaded file is looked for in the external cache dir, or in the internal one
 * when there is none.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The update check at start: the server offers a newer version, the dialog downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest extends ServerTestBase {
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        UpdateManager.getInstance().checkUpdate(activity, false);
        // The dialog comes only after the server's answer, so the test polls for it instead of
        // asserting at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        waitFor(() -> !dialog.isShowing());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = null;
        // If several .apk files are there, the last one listed is checked.
        for (File f : context.getExternalCacheDir() != null ? context.getExternalCacheDir().listFiles() : context.getCacheDir().listFiles())
            if (f.getName().endsWith(".apk"))
                apk = f;
        assertNotNull(apk);
        // An exact length of 100000 bytes checks that the whole download was written, not just
        // that a file was created.
        assertEquals(100000, apk.length());
    }
}
