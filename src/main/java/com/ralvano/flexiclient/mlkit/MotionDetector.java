/*
 * Reports device movement from the linear acceleration sensor to registered listeners when its
 * strength passes a threshold. setActivity must come before initSensors, which must come before
 * start and stop, since each uses what the previous one set.
 */
package com.ralvano.flexiclient.mlkit;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashSet;

public class MotionDetector implements SensorEventListener {

    protected final String tag = getClass().getSimpleName();
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * A set, so adding the same listener twice still notifies it only once; listeners are never
     * removed.
     */
    private HashSet<MotionListener> listeners = new HashSet<>();
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void initSensors() {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    public void start() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void addListener(MotionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            float vX = event.values[0];
            float vY = event.values[1];
            float vZ = event.values[2];
            // Magnitude of the acceleration vector without gravity. For example, (0.3, 0.3, 0.3)
            // gives about 0.52, which passes the 0.5 threshold below and is sent to every
            // listener.
            float motion = (float) Math.sqrt(vX * vX + vY * vY + vZ * vZ);
            if (motion > 0.5) {
                for (MotionListener motionListener : listeners)
                    motionListener.onMotion(event, motion);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface MotionListener {
        void onMotion(SensorEvent sensorEvent, float motion);
    }
}
