package com.obbevel.mygold.walk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stepcount.StepListener;

/**
 * Counts today's steps from the step-counter sensor while an activity is bound. The sensor counts
 * since boot, so the first reading of each day is kept as that day's base.
 */
public class BindService extends Service implements SensorEventListener {
    private final LocalBinder binder = new LocalBinder();
    private SensorManager sensorManager;
    private StepListener stepListener;

    public class LocalBinder extends Binder {
        public BindService getService() {
            return BindService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    public void setStepListener(StepListener listener) {
        this.stepListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int steps = todaySteps((int) event.values[0]);
        if (stepListener != null) {
            stepListener.onStep(steps);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Today's steps from the counter's total since boot; a reboot (a smaller total) starts the base again. */
    int todaySteps(int total) {
        SharedPreferences sp = getSharedPreferences("walk_steps", MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int base = sp.getInt("base", -1);
        if (!today.equals(sp.getString("day", "")) || !sp.contains("base") || total < base + sp.getInt("last", 0)) {
            // a reboot the same day keeps the steps counted before it
            int before = today.equals(sp.getString("day", "")) ? sp.getInt("last", 0) : 0;
            base = total - before;
            sp.edit().putString("day", today).putInt("base", base).apply();
        }
        int steps = total - base;
        sp.edit().putInt("last", steps).apply();
        return steps;
    }
}
