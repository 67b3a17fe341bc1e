/*
 * Watches the accelerometer and reports each sideways tilt once: an x reading above 7 calls
 * onShakeLeft, and one below -7 calls onShakeRight. start fetches the sensor service from
 * BaseVolleyApplication.mContext and registers for updates. stop unregisters and clears the
 * manager and sensor, so the next start looks them up again. Readings are throttled to one per 70
 * ms, and screenChange latches after a callback until x returns to between -7 and 7.
 */
package com.obdera.baseplayer.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.BaseVolleyApplication;

/**
 * 重力加速器监听器
 *
 */
public class ShakeListener implements SensorEventListener {

    private boolean screenChange = false;

    private long lastUpdateTime;

    private OnShakeListener onShakeListener;

    private SensorManager sensorManager;

    private Sensor sensor;

    /**
     * Set only when newInstance creates the instance; start does not use it.
     */
    private static Context context;

    public static ShakeListener instance;

    private static final int UPTATE_INTERVAL_TIME = 70;

    private String TAG = "ShakeListener";
    @Deprecated
    public static ShakeListener newInstance(Context context) {
        // Only the first call creates the instance and stores its context; later calls return it
        // and ignore their argument.
        if (instance == null) {
            instance = new ShakeListener();
            ShakeListener.context = context;
        }
        return instance;
    }

    public void start() {
        if (sensorManager == null) {
            BaseApplication.getInstance();
            sensorManager = (SensorManager) BaseVolleyApplication.mContext.getSystemService(Context.SENSOR_SERVICE); //重力感应器
        }
        if (sensorManager != null && sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

    }
    /**
     * Expects start to have run first, because sensorManager is dereferenced without a null check.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
        sensor = null;
        sensorManager = null;
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // Events within 70 ms of the last handled one are dropped without updating lastUpdateTime.
        // For example, events at 0, 50 and 80 ms handle only 0 and 80.
        if (currentTime - lastUpdateTime < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentTime;
        // 传感器信息改变时执行该方法
        float[] values = event.values;
        float x = values[0]; // x轴方向的重力加速度，向右为正

        float y = values[1]; // y轴方向的重力加速度，向前为正

        float z = values[2]; // z轴方向的重力加速度，向上为正

        // 倾斜期间只触发一次，回到中间后才重置
        if (x > 7) {
            // The latch is set only when a listener exists, so a tilt with no listener leaves it
            // open.
            if (!screenChange) {
                if (onShakeListener != null) {
                    onShakeListener.onShakeLeft();
                    screenChange = true;
                }
            }
        } else if (x < -7) {
            if (!screenChange) {
                if (onShakeListener != null) {
                    onShakeListener.onShakeRight();
                    screenChange = true;
                }
            }
        } else {
            screenChange = false;
        }
    }

    public interface OnShakeListener {
        void onShakeLeft();

        void onShakeRight();
    }
}
