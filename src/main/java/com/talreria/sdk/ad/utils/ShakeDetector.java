/*
 * Counts motion samples whose magnitude reaches a threshold and calls a ShakeListener once that
 * count reaches requiredCount. registerSensor attaches the detector to the accelerometer or
 * gyroscope according to mode, onSensorChanged samples at most every 100 ms, and unregisterSensor
 * detaches it and drops the listener. After firing, the triggered flag stops all further
 * processing for the instance.
 */
package com.talreria.sdk.ad.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talreria.sdk.StringFog;

/**
 * 基于智能手机的摇晃检测器
 */
public class ShakeDetector implements SensorEventListener {

    private final double threshold;// 触发摇一摇的加速度阀值
    private final int requiredCount;// 触发所需的摇动次数
    public final Context context;
    private boolean triggered;
    private int shakeCount;
    private long lastSampleTime;

    private double maxMagnitude;

    public static final int MODE_GYROSCOPE = 2;
    public static final int MODE_ACCELEROMETER = 3;
    public int mode;

    public ShakeDetector(Context context, int mode, double threshold, int requiredCount) {

        this.context = context;
        this.threshold = threshold;
        this.requiredCount = requiredCount;

        this.mode = mode;

    }

    private boolean registerSensor() {

        SensorManager sensorManager = (SensorManager) context
                .getSystemService(StringFog.a(new byte[]{}, new byte[]{}));
        this.sensorManager = sensorManager;// 得到传感器管理器
        Sensor dSensor = null;
        if (sensorManager != null) {

            if (mode == MODE_ACCELEROMETER)// 注册加速传感器
                dSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            else if (mode == MODE_GYROSCOPE)// 注册陀螺仪传感器
                dSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        }

        // Returns false when there is no SensorManager, when mode matches neither constant, or
        // when the sensor is missing or registration fails.
        return dSensor != null && sensorManager.registerListener(this, dSensor, SensorManager.SENSOR_DELAY_GAME);// 注册监听
    }

    //取消监听
    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);// 取消监听器
            sensorManager = null;
        }

        listener = null;
    }

    public SensorManager sensorManager = null;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (triggered) return;

        long now = System.currentTimeMillis();
        // Events under 100 ms after the last accepted one are dropped; lastSampleTime starts at 0,
        // so the first event always passes.
        if (now - lastSampleTime < 100) return;

        lastSampleTime = now;

        float x = event.values[0], y = event.values[1], z = event.values[2];

        // z is halved before summing; for example, accelerometer x=12, y=9, z=0 gives 15, which
        // divided by 9.8 is about 1.53 and counts against a threshold of 1.5. Gyroscope values are
        // compared unscaled, and counts accumulate without reset.
        double value = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z * 0.5f, 2));
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {// 加速度换算为重力加速度的倍数
            value = value / 9.8;
        }

        if (value >= threshold) {
            shakeCount++;
        }

        //记录最大幅度
        if (value > maxMagnitude)
            maxMagnitude = value;

        if (listener != null && !triggered && shakeCount >= requiredCount) {
            triggered = true;
            listener.onShake();
        }

    }

    public ShakeListener listener;

    private void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    public interface ShakeListener {
        void onShake();
    }

}
