/*
 * Picks the best orientation source the device offers and pulls it on demand with an idle timeout.
 * The constructor prefers the rotation vector sensor, then accelerometer plus magnetometer, then
 * the orientation sensor. With none of them, getValue returns the identity matrix and start and
 * stop do nothing. getValue starts the chosen sensor when it is inactive and otherwise re-posts a
 * stop on the main looper's handler. The sensor therefore runs only while values keep being pulled
 * and stops 5 seconds after the last pull.
 */
package com.taobao.android.librace.platform.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.Keep;

import com.taobao.android.librace.platform.RaceSensor;

import java.util.TimerTask;

/**
 * 通用传感器，按设备支持依次选用旋转矢量、加速度计+磁力计或方向传感器
 */
public class GenericSensor implements RaceSensor {

    private Context context;
    private SensorManager sensorManager;
    private RaceSensor sensor;
    private Handler handler;

    public GenericSensor(Context context) {
        // Keeps the application context so no shorter-lived context is held.
        this.context = context.getApplicationContext();
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // Delayed stops are posted to the main thread's message queue.
        handler = new Handler(context.getMainLooper());
        if (hasSensor(Sensor.TYPE_ROTATION_VECTOR)) {
            sensor = new RotationVectorSensor(sensorManager);
        } else if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD) && hasSensor(Sensor.TYPE_ACCELEROMETER)) {
            sensor = new AccelMagSensor(sensorManager);
        } else if (hasSensor(Sensor.TYPE_ORIENTATION)) {
            sensor = new OrientationSensor(sensorManager);
        }
    }

    private boolean hasSensor(int type) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isActive() {
        if (sensor != null) {
            return sensor.isActive();
        }
        return false;
    }

    @Override
    public void start() {
        if (sensor != null) {
            // Starts synchronously on the calling thread.
            startTask.run();
        }
    }

    @Override
    public void stop() {
        if (sensor != null) {
            // Runs the stop task right away; the unregistering itself happens on a background pool
            // thread.
            stopTask.run();
        }
    }

    @Override
    @Keep
    public long getValue(int valueType, float[] matrix) {
        // No supported sensor: the caller gets the identity matrix and timestamp 0.
        if (sensor == null) {
            System.arraycopy(identityMatrix, 0, matrix, 0, 16);
            return 0;
        }
        //timeout set to 5 seconds
        if (sensor.isActive()) {
            //delay to stop the sensor if stomaco hasn't pulled the value in 5 seconds
            handler.removeCallbacks(stopTask);
            // Each pull pushes the stop back, so pulls every 16 ms keep the sensor on and it stops
            // 5000 ms after the last one.
            handler.postDelayed(stopTask, 5 * 1000);
            return sensor.getValue(valueType, matrix);
        } else {
            //stomaco has pulled the value after a long break, we should call start sensor right now
            startTask.run();
            // This call returns 0 and leaves matrix untouched; values appear on later pulls once
            // events arrive.
            handler.postDelayed(stopTask, 5 * 1000);
        }
        return 0;
    }

    private float[] identityMatrix = {1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};

    /**
     * Only run after sensor has been checked non-null, by start or by getValue.
     */
    private TimerTask startTask = new TimerTask() {
        @Override
        public void run() {
            sensor.start();
        }
    };

    /**
     * Runs on the handler's main thread, then hands sensor.stop to AsyncTask's shared thread pool.
     */
    private TimerTask stopTask = new TimerTask() {
        @Override
        public void run() {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    sensor.stop();
                }
            });
        }
    };
}
