/*
 * Tracks device tilt from the default accelerometer and reduces it to one of four angles, which
 * are used to rotate saved photos. start resets the filter and registers the listener, each sensor
 * event runs updateOrientation, and stop unregisters the listener. The orientation survives a stop
 * and a later start, so the last known angle is kept.
 */
package cn.peldarel.adk.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.peldarel.adk.BaseApplication;

public class OrientationListener {

    /**
     * Filter state carried across events; smoothed holds a copy of it as an Acceleration.
     */
    private float[] smoothedAccel = new float[3];

    private Acceleration smoothed = new Acceleration();
    private Acceleration raw = new Acceleration();
    private long lastTimestamp = 0;
    private int orientation = 0;

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            updateOrientation(event.values);
            lastTimestamp = event.timestamp;
        }
    };

    private SensorManager sensorManager;

    private Sensor accelerometer;

    public OrientationListener() {
        sensorManager = (SensorManager) BaseApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    /**
     * Clearing the filter means readings after each start build up from zero again.
     */
    public void start() {
        smoothed.reset();
        raw.reset();
        smoothedAccel[0] = 0;
        smoothedAccel[1] = 0;
        smoothedAccel[2] = 0;
        lastTimestamp = System.currentTimeMillis();
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void updateOrientation(float[] values) {
        // Each step keeps 80% of the old value and adds 20% of the new one: from zero, under a
        // steady 9.8 reading the axis goes 1.96, 3.53, 4.78, so the third event crosses 4.5.
        final float lowpassCuttoffCoeff = 0.8f;
        final float lowpassCuttoffCoeff1 = 1 - lowpassCuttoffCoeff;

        // low-pass filter on the raw accelerometer values
        smoothedAccel[0] = lowpassCuttoffCoeff * smoothedAccel[0] + lowpassCuttoffCoeff1 * values[0];
        smoothedAccel[1] = lowpassCuttoffCoeff * smoothedAccel[1] + lowpassCuttoffCoeff1 * values[1];
        smoothedAccel[2] = lowpassCuttoffCoeff * smoothedAccel[2] + lowpassCuttoffCoeff1 * values[2];

        smoothed.set(smoothedAccel);

        // the orientation only changes when the device is tilted far enough
        if (Math.abs(smoothed.y) > 4.5f || Math.abs(smoothed.x) > 4.5f) {
            // The axis with the larger magnitude decides: y positive gives 180, y negative 0, x
            // positive 270, x negative 90; ties take the x branch.
            if (Math.abs(smoothed.y) > Math.abs(smoothed.x)) {
                if (smoothed.y > 0) {
                    orientation = 180;
                } else {
                    orientation = 0;
                }
            } else {
                if (smoothed.x > 0) {
                    orientation = 270;
                } else {
                    orientation = 90;
                }
            }

        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void stop() {
        sensorManager.unregisterListener(sensorListener, accelerometer);
    }
}
