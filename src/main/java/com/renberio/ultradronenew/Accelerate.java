package com.renberio.ultradronenew;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Gravity (tilt) mode: the accelerometer sets AirSld.elev (tilt forward/back) and AirSld.aile
 * (tilt left/right) around 128. The screen is fixed in landscape, top of the phone to the left,
 * so the screen's right is the sensor's -y and the screen's up is its +x.
 */
public class Accelerate implements SensorEventListener {

    // m/s² -> stick units: about 6.4 m/s² (40° tilt) gives full stick
    private static final float SCALE = 20f;

    private final SensorManager sensorManager;
    private final Sensor sensor;
    // the flight screen makes a new Accelerate for each start: only the last one listens
    private static Accelerate listening;

    public Accelerate(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void startGravity() {
        // 没有加速度传感器时不产生数据
        if (sensor == null) return;
        stopListening();
        listening = this;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void endGravity() {
        stopListening();
        AirSld.elev = 128;
        AirSld.aile = 128;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // top edge down (forward) makes x negative, right edge down makes y positive
        AirSld.elev = clamp(128 - event.values[0] * SCALE);
        AirSld.aile = clamp(128 + event.values[1] * SCALE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static void stopListening() {
        if (listening != null) listening.sensorManager.unregisterListener(listening);
        listening = null;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
