/*
 * Detects shakes from the accelerometer. start registers this object as a listener at game rate,
 * and stop unregisters it. Each reading is compared with the last kept reading taken at least 70
 * ms earlier, and a fast enough change calls OnShakeListener.onShake. The last time and the last
 * three axis values are state shared between calls to onSensorChanged.
 */
package com.dalberio.base.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：监听加速度传感器，两次读数间的变化速度超过阈值即算一次摇动
 */
public class ShakeUtils implements SensorEventListener {

    // 两次检测的最小间隔(毫秒)
    private static final int UPDATE_INTERVAL = 70;

    private SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    // 速度阈值
    private int mSpeed = 3000;
    private long mLastTime;
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    public ShakeUtils(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        mOnShakeListener = onShakeListener;
    }

    /**
     * The threshold is in the scaled units computed in onSensorChanged; a higher value needs a
     * harder shake.
     */
    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void start() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Resetting the time to 0 makes the next reading a new baseline, so values left from
            // an earlier run cannot trigger a shake.
            mLastTime = 0;
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // event.timestamp is in nanoseconds; dividing by 1,000,000 gives milliseconds for
        // comparison with UPDATE_INTERVAL.
        long time = event.timestamp / 1000000;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (mLastTime == 0) {
            mLastTime = time;
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            return;
        }
        long interval = time - mLastTime;
        // Readings that come too soon are dropped without moving the baseline, so the interval
        // keeps growing until it reaches 70 ms.
        if (interval < UPDATE_INTERVAL) {
            return;
        }
        // Euclidean distance between the current and the last kept acceleration vectors.
        double delta = Math.sqrt((x - mLastX) * (x - mLastX) + (y - mLastY) * (y - mLastY) + (z - mLastZ) * (z - mLastZ));
        mLastTime = time;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // Example: a delta of 25 over 80 ms gives 25 / 80 * 10000 = 3125, which meets the default
        // threshold of 3000 and fires. The baseline has already moved, so the next reading is
        // compared with this one whether or not it fired.
        if (delta / interval * 10000 >= mSpeed && mOnShakeListener != null) {
            mOnShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
