/*
 * Turns accelerometer readings into shake callbacks. The constructor registers the helper with the
 * default accelerometer at game rate. Each reading at least UPDATE_INTERVAL ms after the last
 * accepted one is compared with that one, and a large enough change calls the listener, until stop
 * unregisters the helper. With no sensor service or no accelerometer nothing is registered, so no
 * shake is ever reported.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the device (a jump of the acceleration above a threshold, at most every
 * 100 ms of readings).
 */
public class SensorManagerHelper implements SensorEventListener {

    private static final double SHAKE_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL = 100;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public interface OnShakeListener {
        void onShake();
    }

    public SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    /** Stops listening; the helper reports no more shakes. */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        // Readings that come sooner are dropped and do not move the baseline that the next reading
        // is compared with.
        if (interval < UPDATE_INTERVAL) {
            return;
        }
        lastUpdateTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // The change per ms, scaled by 10000. At exactly 100 ms the change in m/s² must reach 30,
        // since 30 / 100 * 10000 = 3000. The first reading divides by the time since 0, so it
        // gives almost nothing and only seeds lastX, lastY and lastZ.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SHAKE_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
