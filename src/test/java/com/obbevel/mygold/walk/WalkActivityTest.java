package com.obbevel.mygold.walk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;

import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.WalkActivity;
import com.obbevel.mygold.service.WalkServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;


/** "walk": the step counter's readings reach the screen, and the reached tier is paid once, then the next is offered. */
@RunWith(RobolectricTestRunner.class)
public class WalkActivityTest extends ServerTestBase {
    private static void reading(BindService service, int total) {
        service.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER), new float[]{total}).build());
    }

    @Test
    public void stepsAreCountedAndTheReachedTierIsRewarded() throws Exception {
        deviceLogin();

        BindService service = Robolectric.setupService(BindService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BindService.class), service.onBind(null));
        WalkActivity activity = Robolectric.buildActivity(WalkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the counter counts since boot: the first reading of the day is the day's start
        reading(service, 52000);
        waitFor(() -> activity.walk != null);
        assertEquals("0", activity.stepCountView.getText().toString());
        assertEquals("还差1000步领取20金币", activity.showButton.getText().toString());
        assertEquals(View.GONE, activity.doneButton.getVisibility());

        for (int total = 52001; total <= 53000; total++)
            reading(service, total);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, activity.lastSyncedSteps);
        assertEquals("1000", activity.stepCountView.getText().toString());
        assertEquals(View.VISIBLE, activity.doneButton.getVisibility());
        assertEquals("领取20金币", activity.doneButton.getText().toString());

        // the reward comes after the reward ad: the user watches it and closes it
        activity.doneButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> "金币已到帐".equals(ShadowToast.getTextOfLatestToast()));
        // the reply reloads the walk: the first tier is paid, the next one is offered 2000 steps away
        waitFor(() -> "还差2000步领取50金币".equals(activity.showButton.getText().toString()));
        assertEquals(View.GONE, activity.doneButton.getVisibility());
        assertEquals("+20", activity.amountView.getText().toString());
        assertEquals("第1名", activity.numberView.getText().toString());
        // the week's steps, today last
        assertEquals(7, activity.walk.steplist.size());
        assertEquals(1000, activity.walk.steplist.get(6).step);
        assertEquals(20, activity.walk.steplist.get(6).gold);
        assertEquals(0, activity.walk.steplist.get(5).gold);
        // a tier pays once
        assertEquals(1, NetworkClients.getApiRetrofit().create(WalkServiceBackend.class).reward(1000).execute().body().code);
    }

    @Test
    public void aRebootKeepsTheDaysStepsAndCountsOn() {
        BindService service = Robolectric.setupService(BindService.class);
        service.todaySteps(52000);
        assertEquals(1000, service.todaySteps(53000));
        // the phone restarts: the counter starts again from 0
        assertEquals(1000, service.todaySteps(10));
        assertEquals(1010, service.todaySteps(20));
    }
}
