/*
 * Logs in by device before each test, then drives BindMobileActivity's dialog, RealNameDialog and
 * BindInviteCodeDialog by filling fields and clicking. Results are read from toasts, error tips
 * and dialog state. sms is the shared step for both the phone and real-name forms: it captures
 * System.out while the dialog requests a code, and pulls the digits out of the printed line.
 */
package realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.BindMobileActivity;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.invite.BindInviteCodeDialog;

/**
 * The bind dialogs: "bindmobile" checks the phone, sends a code to it and binds with that code; "idcard" signs a full
 * real-name form only; "input_invite_code" binds only another user's code.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneDialogTest extends ServerTestBase {
    @Before
    public void logIn() throws Exception {
        deviceLogin();
    }

    /** Asks the dialog for a code to 13812345678 and returns the code the server replacement "sends" by printing it. */
    private static String sms(Dialog dialog) throws Exception {
        // System.out is saved here and restored in finally, so it comes back even when waitFor
        // fails.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // Autoflush pushes each printed line into the buffer at once.
        System.setOut(new PrintStream(sms, true));
        try {
            ((TextView) dialog.findViewById(R.id.et_input_phone)).setText("13812345678");
            dialog.findViewById(R.id.tv_get_code).performClick();
            waitFor(() -> "获取验证码成功，请查看手机短信".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        // After a successful send, the button shows a retry countdown.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_get_code)).getText().toString().endsWith("秒后重试"));
        // The code is the run of digits following the phone number in the printed line.
        Matcher m = Pattern.compile("SMS to 13812345678: (\\d+)").matcher(sms.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void sendsCodeAndBindsWithIt() throws Exception {
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        // The activity shows the dialog during setup, so the latest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView phone = dialog.findViewById(R.id.et_input_phone);
        TextView code = dialog.findViewById(R.id.et_verification_code);
        TextView tips = dialog.findViewById(R.id.tv_error_tips);

        // A 10-digit number starting with 2 is rejected at once, without a request, so the tip can
        // be checked without waiting.
        phone.setText("2381234567");
        dialog.findViewById(R.id.tv_get_code).performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("手机号填写错误，请检查", tips.getText().toString());

        String sent = sms(dialog);
        // Picks a wrong code that can never equal the sent one: 111111 when 000000 was sent,
        // otherwise 000000.
        code.setText("000000".equals(sent) ? "111111" : "000000");
        dialog.findViewById(R.id.tv_bind).performClick();
        waitFor(() -> tips.getVisibility() == View.VISIBLE && "验证码错误".equals(tips.getText().toString()));
        assertTrue(dialog.isShowing());

        code.setText(sent);
        dialog.findViewById(R.id.tv_bind).performClick();
        // A correct code finishes the activity.
        waitFor(activity::isFinishing);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void realNameRefusesAnEmptyNameAndSignsAFullForm() throws Exception {
        // The constructor shows the form itself, and its title is loaded asynchronously.
        new RealNameDialog(open(Robolectric.buildActivity(AppCompatActivity.class)));
        Dialog form = ShadowDialog.getLatestDialog();
        TextView tips = form.findViewById(R.id.tv_error_tips);
        waitFor(() -> "提现前请完成签约".equals(((TextView) form.findViewById(R.id.tv_dialog_title)).getText().toString()));
        ((TextView) form.findViewById(R.id.et_verification_code)).setText(sms(form));
        ((TextView) form.findViewById(R.id.et_input_id_card)).setText("11010519491231002X");

        // The code and ID card are filled but the name is empty, so the form stops with a tip.
        form.findViewById(R.id.tv_bind).performClick();
        waitFor(() -> "请填写姓名".equals(tips.getText().toString()));
        assertTrue(tips.isShown());

        ((TextView) form.findViewById(R.id.et_input_name)).setText("张三");
        form.findViewById(R.id.tv_bind).performClick();
        // signed: the success dialog over the form
        waitFor(() -> ShadowDialog.getLatestDialog() != form);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void inviteCodeBindsOnlyAnotherUsersCode() throws Exception {
        // The first login's uid is kept here as the code another user will bind.
        String inviter = AppServer.getUid();
        // another device: another user
        DeviceInfo.kv().putString("device_id", "another-device");
        AtomicReference<UsersServiceBackend.LoginResponse> login = new AtomicReference<>();
        AppServer.loginWithDevice(login::set);
        waitFor(() -> login.get() != null);

        BindInviteCodeDialog invite = new BindInviteCodeDialog(open(Robolectric.buildActivity(AppCompatActivity.class)), "my");
        TextView code = invite.phoneInput;
        // The current user's own uid is refused and the dialog stays open.
        code.setText(login.get().uid);
        invite.bindButton.performClick();
        waitFor(() -> "您好，无效的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(invite.dialog.isShow);

        // The first user's uid is accepted and the dialog closes.
        code.setText(inviter);
        invite.bindButton.performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!invite.dialog.isShow);
    }

    @Test
    public void inviteCodeOfAServedUserBindsOnce() throws Exception {
        BindInviteCodeDialog invite = new BindInviteCodeDialog(open(Robolectric.buildActivity(AppCompatActivity.class)), "my");
        // 599 is refused while 501 binds. A second dialog with 502 is then refused because this
        // user has already bound a code.
        invite.phoneInput.setText("599");
        invite.bindButton.performClick();
        waitFor(() -> "您好，无效的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        invite.phoneInput.setText("501");
        invite.bindButton.performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));

        invite = new BindInviteCodeDialog(open(Robolectric.buildActivity(AppCompatActivity.class)), "my");
        invite.phoneInput.setText("502");
        invite.bindButton.performClick();
        waitFor(() -> "您好，您已绑定过其他邀请码".equals(ShadowToast.getTextOfLatestToast()));
    }
}
