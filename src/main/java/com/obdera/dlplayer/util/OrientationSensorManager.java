/*
 * Turns accelerometer readings into one of four coarse screen orientation codes and reports each
 * change to a single OnSensorListener. registerSensorListener attaches the inner listener to the
 * default accelerometer. Each event becomes a 0–359 degree angle, getOrientation maps it to a
 * code, and the code is passed on only when it differs from curOrientation.
 * unregisterSensorListener detaches the listener, drops the callback, resets the code to 9 and
 * clears the singleton, so the next getInstance creates a new manager.
 */
package com.obdera.dlplayer.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obdera.player.util.LogUtil;

public class OrientationSensorManager {

    private static final String TAG = "OrientationSensorManager";
    private static final int ANGLE_OFFSET = 30;        // 角度偏移量
    /**
     * Last reported code, shared with the inner listener. Because it starts at 9, a first reading
     * that maps to 9 produces no callback.
     */
    private int curOrientation = 9;                          //当前的方向
    private OrientationSensorListener sensorListener;
    private SensorManager mSensorManager;
    private static OrientationSensorManager instance = null;

    public static OrientationSensorManager getInstance(Context context) {

        if (instance == null) {
            instance = new OrientationSensorManager(context.getApplicationContext());
        }

        return instance;
    }


    private OrientationSensorManager(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 注册传感器监听
     */
    public void registerSensorListener(OnSensorListener l) {
        LogUtil.i(TAG, "registerSensorListener");
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A listener object is built only once per manager, so a callback passed on a later call
        // is ignored while one exists.
        if (sensorListener == null)
            sensorListener = new OrientationSensorListener(l);
        mSensorManager
                .registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 注销传感器监听
     */
    public void unregisterSensorListener() {
        LogUtil.i(TAG, "unregisterSensorListener");
        if (mSensorManager != null && sensorListener != null) {
            mSensorManager.unregisterListener(sensorListener);
            sensorListener.release();
            // The singleton is cleared only when a listener was registered; curOrientation is
            // reset either way.
            instance = null;
        }
        curOrientation = 9;
    }

    /**
     * @Description: 方向传感器监听
     */

    private class OrientationSensorListener implements SensorEventListener {
        private static final int ORIENTATION_UNKNOWN = -1;

        private static final int DATA_X = 0;
        private static final int DATA_Y = 1;
        private static final int DATA_Z = 2;

        private OnSensorListener callback;

        private OrientationSensorListener(OnSensorListener l) {
            callback = l;
        }

        private void release() {
            if (callback != null)
                callback = null;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[DATA_X];
            float y = -values[DATA_Y];
            float z = -values[DATA_Z];
            // This is the squared tilt in the screen plane. The test below needs it to be at least
            // a quarter of z squared, meaning the in-plane gravity must be at least half the part
            // along z. Lying flat, values (0, 0, 9.8) give 0 >= 96, so the orientation is unknown.
            float magnitude = x * x + y * y;
            int orientation;
            // Don't trust the angle if the magnitude is small compared to the y
            // value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x)
                        * oneEightyOverPi;
                // Example: held in landscape with values (9.8, 0, 0), x is -9.8 and y is 0. atan2
                // gives 180 degrees, and 90 - 180 = -90, which the loop below lifts to 270.
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation < 0) {
                    orientation += 360;
                }
                if (orientation >= 360) {
                    orientation = orientation % 360;
                }
            } else {
                // If the phone is facing up, we don't want to update the
                // orientation since the user
                // will probably be checking the time or doing something else
                // with the device. If it's
                // facing down then don't update the orientation value either.
                orientation = ORIENTATION_UNKNOWN;
            }
            // An angle of exactly 0 is dropped along with unknown, so only 1 to 359 reach
            // getOrientation.
            if (callback != null && orientation > 0) {
                int newOritation = getOrientation(orientation);
                // Angles that fall in a gap between ranges give -1, so the last code holds until
                // the angle is well inside another range.
                if (curOrientation != newOritation
                        && newOritation >= 0) {
                    if (curOrientation < 0) {
                        curOrientation = newOritation;
                    } else {
                        curOrientation = newOritation;
                    }
                    callback.onSensor(curOrientation);
                }
            }
        }

        /**
         * 获取方向
         */
        private int getOrientation(int orientation) {
            // The ranges are open 60-degree windows with 30-degree gaps between them. 61–119 gives
            // 8, 151–209 gives 9, 241–299 gives 0 (the landscape example's 270 lands here),
            // 331–359 or 1–29 gives 1, and anything else gives -1.
            if (orientation > 60 && orientation < 120) {
                return 8;
            } else if (orientation > 150 && orientation < 210) {
                return 9;
            } else if (orientation > 240 && orientation < 300) {
                return 0;
            } else if (orientation > 360 - ANGLE_OFFSET && orientation < 360
                    || orientation > 0 && orientation < ANGLE_OFFSET) {
                return 1;
            } else {
                return ORIENTATION_UNKNOWN;
            }
        }
    }

    public interface OnSensorListener {
        /**
         * 1表示Portrait（竖屏显示）；
         * 0表示正方向倒过来（横屏显示）；
         * 9表示反方向竖屏(反向竖屏)；
         * 8表示反方向倒横屏（反向横屏）
         *
         * @param orientation
         */
        void onSensor(int orientation);
    }


}
