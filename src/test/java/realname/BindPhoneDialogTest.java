package realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.BindMobileActivity;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** "bindmobile": the phone is checked, a code is sent to it, and binding with that code closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneDialogTest extends ServerTestBase {
    @Test
    public void sendsCodeAndBindsWithIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        AtomicReference<UsersServiceBackend.LoginResponse> login = new AtomicReference<>();
        AppServer.loginWithDevice(login::set);
        waitFor(() -> login.get() != null);

        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView phone = dialog.findViewById(R.id.et_input_phone);
        TextView code = dialog.findViewById(R.id.et_verification_code);
        TextView tips = dialog.findViewById(R.id.tv_error_tips);

        phone.setText("2381234567");
        dialog.findViewById(R.id.tv_get_code).performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("手机号填写错误，请检查", tips.getText().toString());

        // the server replacement "sends" the SMS by printing it
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            phone.setText("13812345678");
            dialog.findViewById(R.id.tv_get_code).performClick();
            waitFor(() -> "获取验证码成功，请查看手机短信".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        assertTrue(((TextView) dialog.findViewById(R.id.tv_get_code)).getText().toString().endsWith("秒后重试"));
        Matcher m = Pattern.compile("SMS to 13812345678: (\\d+)").matcher(sms.toString());
        assertTrue(m.find());

        code.setText("000000".equals(m.group(1)) ? "111111" : "000000");
        dialog.findViewById(R.id.tv_bind).performClick();
        waitFor(() -> tips.getVisibility() == View.VISIBLE && "验证码错误".equals(tips.getText().toString()));
        assertTrue(dialog.isShowing());

        code.setText(m.group(1));
        dialog.findViewById(R.id.tv_bind).performClick();
        waitFor(activity::isFinishing);
        assertTrue(!dialog.isShowing());
    }
}
