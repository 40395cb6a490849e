/*
 * Turns rotation vector events into a 4x4 rotation matrix with its axes reordered and partly
 * negated. Each event converts the vector with getRotationMatrixFromVector and remaps the rows
 * into the shared matrix under the object's lock. It also records the event timestamp. getValue
 * copies the matrix under the same lock, and stop restores the identity matrix with a zero
 * timestamp.
 */
package com.taobao.android.librace.platform.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.taobao.android.librace.platform.RaceSensor;

class RotationVectorSensor implements SensorEventListener, RaceSensor {
    private SensorManager sensorManager;

    private Sensor rotationSensor;

    private boolean started = false;

    /**
     * All zeros until the first event arrives, identity after stop.
     */
    private float[] matrix = new float[16];

    private long timestamp = 0;

    public RotationVectorSensor(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        rotationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    public boolean isActive() {
        return started;
    }

    @Override
    public void start() {
        if (!started) {
            // Skipped when already started, so repeated start calls add no listeners.
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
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
            // A 16-float array makes getRotationMatrixFromVector fill a 4x4 matrix; a fresh array
            // is allocated for each event.
            float[] valMatrix = new float[16];
            SensorManager.getRotationMatrixFromVector(valMatrix, event.values);
            // Output row 0 is input row 1 with y negated, row 1 is input row 2 with x and z
            // negated, and row 2 is input row 0 with x and z negated; the fourth column and row
            // are copied, so an identity input yields -1 at positions 1, 6 and 8 and zeros
            // elsewhere in the upper 3x3.
            matrix[0] = valMatrix[4];
            matrix[1] = -valMatrix[5];
            matrix[2] = valMatrix[6];
            matrix[3] = valMatrix[3];
            matrix[4] = -valMatrix[8];
            matrix[5] = valMatrix[9];
            matrix[6] = -valMatrix[10];
            matrix[7] = valMatrix[7];
            matrix[8] = -valMatrix[0];
            matrix[9] = valMatrix[1];
            matrix[10] = -valMatrix[2];
            matrix[11] = valMatrix[11];

            matrix[12] = valMatrix[12];
            matrix[13] = valMatrix[13];
            matrix[14] = valMatrix[14];
            matrix[15] = valMatrix[15];

            timestamp = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
