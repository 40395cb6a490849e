/*
 * Builds a rotation matrix from the orientation sensor's azimuth, pitch and roll angles. Each
 * event rebuilds the 16-float matrix under the object's lock and records its timestamp. getValue
 * copies the matrix out under the same lock. stop unregisters the listener and restores the
 * identity matrix with a zero timestamp.
 */
package com.taobao.android.librace.platform.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.renderscript.Matrix4f;

import com.taobao.android.librace.platform.RaceSensor;

class OrientationSensor implements SensorEventListener, RaceSensor {
    private SensorManager sensorManager;

    private Sensor orientationSensor;

    private boolean started = false;

    /**
     * Latest result: all zeros until the first event, identity after stop.
     */
    private float[] matrix = new float[16];

    private long timestamp = 0;

    public OrientationSensor(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        orientationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    @Override
    public boolean isActive() {
        return started;
    }

    @Override
    public void start() {
        if (!started) {
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
            started = true;
        }
    }

    @Override
    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            matrix[0] = 1f;
            matrix[1] = 0f;
            matrix[2] = 0f;
            matrix[3] = 0f;

            matrix[4] = 0f;
            matrix[5] = 1f;
            matrix[6] = 0f;
            matrix[7] = 0f;

            matrix[8] = 0f;
            matrix[9] = 0f;
            matrix[10] = 1f;
            matrix[11] = 0f;

            matrix[12] = 0f;
            matrix[13] = 0f;
            matrix[14] = 0f;
            matrix[15] = 1f;
            timestamp = 0;
            started = false;
        }
    }

    /**
     * Copies 16 floats into matrix and returns the event timestamp, which is 0 before any event
     * and after stop.
     */
    @Override
    public long getValue(int valueType, float[] matrix) {
        synchronized (this) {
            System.arraycopy(this.matrix, 0, matrix, 0, 16);
        }
        return timestamp;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            computeMatrix(event.values, matrix);
            timestamp = event.timestamp;
        }
    }

    /**
     * values[0], [1] and [2] hold azimuth, pitch and roll in degrees, and Matrix4f.rotate takes
     * degrees; pitch turns about x, roll about y, azimuth about z, and the product is X·Y·Z, so
     * all angles at 0 give the identity.
     */
    private void computeMatrix(float[] values, float[] rotation) {
        Matrix4f x = new Matrix4f();
        Matrix4f y = new Matrix4f();
        Matrix4f z = new Matrix4f();

        x.rotate(values[1], 1, 0, 0);
        y.rotate(values[2], 0, 1, 0);
        z.rotate(values[0], 0, 0, 1);

        // multiply post-multiplies in place, so x becomes X·Y and then X·Y·Z.
        x.multiply(y);
        x.multiply(z);

        System.arraycopy(x.getArray(), 0, rotation, 0, 16);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

}
