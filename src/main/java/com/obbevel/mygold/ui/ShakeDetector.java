/*
 * Keeps all its state in static fields, so the app has one listener and one sensor registration.
 * register must come before start, because start does nothing until a SensorManager is stored.
 * Each sensor event turns the acceleration into a magnitude in g and calls the listener when the
 * magnitude passes the threshold outside the cool-down.
 */
package com.obbevel.mygold.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * One shake detector for the app: register sets the listener, start listens to the
 * accelerometer, stop ends it. A shake is an acceleration above 2.2 g; shakes closer than a second
 * apart count once.
 */
public class ShakeDetector {

    public interface ShakeListener {
        void onShake();
    }

    public static final float SHAKE_G = 2.2f;
    public static final long MIN_INTERVAL = 1000;

    public static SensorManager sensorManager;
    public static ShakeListener listener;
    /**
     * Time of the last reported shake in ms; it starts at 0, so the first strong reading always
     * counts.
     */
    public static long lastShake;

    public static final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Dividing by Earth's gravity gives each axis in g. Gravity is included, so a device
            // at rest reads about 1 g in total. For example, readings of (15, 15, 9.8) m/s² give a
            // magnitude of about 2.4 g, which counts as a shake.
            float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
            float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
            float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
            double g = Math.sqrt(gx * gx + gy * gy + gz * gz);
            long now = System.currentTimeMillis();
            if (g > SHAKE_G && now - lastShake > MIN_INTERVAL) {
                lastShake = now;
                // Reads the field once, so a listener replaced by register between the null check
                // and the call cannot cause a null call.
                ShakeListener l = listener;
                if (l != null) {
                    l.onShake();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void register(Context context, ShakeListener shakeListener) {
        // The application context is stored, so the static field does not keep an activity alive.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        listener = shakeListener;
    }

    public static void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A device with no accelerometer never gets a registration, so no shakes are reported.
        if (sensor != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public static void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }
}
