/*
 * Robolectric tests cover NonagePassWordActivity in its set, confirm, unlock and cancel modes,
 * with the password stored through DeviceInfo in MMKV. Before each test the stored password is
 * reset to empty. open builds the intent carrying "mode" and "lastInputPassword" and runs the
 * activity up to resumed. enter types a password, taps confirm and idles the main looper.
 */
package com.obbevel.mygold.nonage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obbevel.mygold.utils.DeviceInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Teen mode: the password is set only when confirmed alike, and closing or unlocking needs it. */
@RunWith(RobolectricTestRunner.class)
public class NonagePassWordActivityTest {

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // With no stored password, each test starts from an unset state.
        DeviceInfo.setNonagePassword("");
    }

    private static NonagePassWordActivity open(int mode, String lastInput) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NonagePassWordActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("lastInputPassword", lastInput);
        // setup() runs create through resume, so the binding's views exist when the test types
        // into them.
        ActivityController<NonagePassWordActivity> c = Robolectric.buildActivity(NonagePassWordActivity.class, intent).setup();
        return c.get();
    }

    private static void enter(NonagePassWordActivity a, String password) {
        a.binding.passwordInput.setText(password);
        a.binding.confirmButton.performClick();
        // Idling lets posted work such as a toast, the result or finish take effect before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setThenConfirmSavesOnlyAMatchingPassword() {
        NonagePassWordActivity set = open(NonagePassWordActivity.MODE_SET_PASSWORD, null);
        // Two digits leave confirm disabled, while four digits enable it.
        set.binding.passwordInput.setText("12");
        assertFalse(set.binding.confirmButton.isEnabled());
        enter(set, "1234");
        assertTrue(set.binding.confirmButton.isEnabled());
        // Set mode stores nothing. It only starts the confirm mode, passing the typed password
        // along.
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(NonagePassWordActivity.MODE_SURE_PASSWORD, next.getIntExtra("mode", 0));
        assertEquals("", DeviceInfo.getNonagePassword());

        // The confirm page receives the first entry through the started intent's extra.
        NonagePassWordActivity sure = open(NonagePassWordActivity.MODE_SURE_PASSWORD, next.getStringExtra("lastInputPassword"));
        // A mismatch shows a toast and saves nothing. A matching entry saves the password, sets
        // the result code and finishes.
        enter(sure, "4321");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("", DeviceInfo.getNonagePassword());
        enter(sure, "1234");
        assertEquals("1234", DeviceInfo.getNonagePassword());
        assertEquals(NonagePassWordActivity.ACTIVITY_RESULT_CODE, shadowOf(sure).getResultCode());
        assertTrue(sure.isFinishing());
    }

    @Test
    public void unlockAndCancelNeedTheStoredPassword() {
        DeviceInfo.setNonagePassword("2468");
        NonagePassWordActivity unlock = open(NonagePassWordActivity.MODE_UNLOCK, null);
        // A wrong password shows an error toast and keeps the page open, while the stored one
        // finishes it.
        enter(unlock, "1357");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        enter(unlock, "2468");
        assertTrue(unlock.isFinishing());

        NonagePassWordActivity cancel = open(NonagePassWordActivity.MODE_CANCEL, null);
        // A wrong password in cancel mode leaves the stored password as it is. The right one
        // clears it to empty and finishes the page.
        enter(cancel, "1111");
        assertEquals("2468", DeviceInfo.getNonagePassword());
        enter(cancel, "2468");
        assertEquals("", DeviceInfo.getNonagePassword());
        assertTrue(cancel.isFinishing());
    }
}
