/*
 * Tracks device orientation as a 4x4 rotation matrix built from the accelerometer and the
 * magnetometer. open registers this object for both sensors, and close unregisters it and resets
 * the matrix to identity. Each sensor event smooths the matching three-axis reading with a
 * low-pass filter, then asks SensorManager for a rotation matrix from the two filtered vectors.
 * getValue copies out the latest matrix under the same lock the event handler writes it with, and
 * returns that event's timestamp.
 */
package com.taobao.android.librace.platform.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.taobao.android.librace.platform.ISensorProxy;

class AccMagSensor implements ISensorProxy, SensorEventListener {
    private Sensor gSensor;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    private boolean isSensorOpened = false;
    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    private float[] R = new float[16];
    private float[] I = new float[16];
    /**
     * This is the last published rotation, guarded by this object's monitor. time stays 0 until an
     * event publishes a matrix, and close sets it back to 0.
     */
    private float[] matrix = new float[16];
    private long time = 0;

    public AccMagSensor(SensorManager sensorManager) {
        this.mSensorManager = sensorManager;
        // Type 1 is the accelerometer and type 2 is the magnetic field sensor.
        this.gSensor = this.mSensorManager.getDefaultSensor(1);
        this.mSensor = this.mSensorManager.getDefaultSensor(2);
    }

    @Override // com.taobao.android.librace.platform.ISensorProxy
    public boolean isOpened() {
        return this.isSensorOpened;
    }

    @Override // com.taobao.android.librace.platform.ISensorProxy
    public void open() {
        if (this.isSensorOpened) {
            return;
        }
        // Rate 1 is SENSOR_DELAY_GAME. The isSensorOpened guard above keeps the listener from
        // being registered twice.
        this.mSensorManager.registerListener(this, this.gSensor, 1);
        this.mSensorManager.registerListener(this, this.mSensor, 1);
        this.isSensorOpened = true;
    }

    @Override // com.taobao.android.librace.platform.ISensorProxy
    public void close() {
        if (!this.isSensorOpened) {
            return;
        }
        this.mSensorManager.unregisterListener(this);
        // reset to identity
        float[] matrix = this.matrix;
        matrix[0] = 1.0f;
        matrix[1] = 0.0f;
        matrix[2] = 0.0f;
        matrix[3] = 0.0f;
        matrix[4] = 0.0f;
        matrix[5] = 1.0f;
        matrix[6] = 0.0f;
        matrix[7] = 0.0f;
        matrix[8] = 0.0f;
        matrix[9] = 0.0f;
        matrix[10] = 1.0f;
        matrix[11] = 0.0f;
        matrix[12] = 0.0f;
        matrix[13] = 0.0f;
        matrix[14] = 0.0f;
        matrix[15] = 1.0f;
        this.time = 0L;
        this.isSensorOpened = false;
    }

    @Override // com.taobao.android.librace.platform.ISensorProxy
    public long getValue(int i, float[] out) {
        synchronized (this) {
            System.arraycopy(this.matrix, 0, out, 0, 16);
        }
        return this.time;
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent sensorEvent) {
        // low-pass filter on accelerometer and magnetometer readings
        if (sensorEvent.sensor.getType() == 1) {
            float[] gravity = this.mGravity;
            // Each axis keeps 97 percent of its old value and takes about 3 percent of the new
            // reading. Starting from 0 with a reading of 9.8, it becomes about 0.294, so it
            // settles only over many events.
            gravity[0] = (gravity[0] * 0.97f) + (sensorEvent.values[0] * 0.029999971f);
            float[] gravity1 = this.mGravity;
            gravity1[1] = (gravity1[1] * 0.97f) + (sensorEvent.values[1] * 0.029999971f);
            float[] gravity2 = this.mGravity;
            gravity2[2] = (gravity2[2] * 0.97f) + (sensorEvent.values[2] * 0.029999971f);
        }
        if (sensorEvent.sensor.getType() == 2) {
            float[] geomagnetic = this.mGeomagnetic;
            geomagnetic[0] = (geomagnetic[0] * 0.97f) + (sensorEvent.values[0] * 0.029999971f);
            float[] geomagnetic1 = this.mGeomagnetic;
            geomagnetic1[1] = (geomagnetic1[1] * 0.97f) + (sensorEvent.values[1] * 0.029999971f);
            float[] geomagnetic2 = this.mGeomagnetic;
            geomagnetic2[2] = (geomagnetic2[2] * 0.97f) + (sensorEvent.values[2] * 0.029999971f);
        }
        // This runs after an event from either sensor. When getRotationMatrix reports failure, the
        // previous matrix and time stay published.
        if (SensorManager.getRotationMatrix(this.R, this.I, this.mGravity, this.mGeomagnetic)) {
            synchronized (this) {
                System.arraycopy(this.R, 0, this.matrix, 0, 16);
                this.time = sensorEvent.timestamp;
            }
        }
    }
}
