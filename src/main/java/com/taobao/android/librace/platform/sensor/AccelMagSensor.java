/*
 * Derives device orientation from accelerometer and magnetometer readings. Both sensors feed one
 * listener; each event low-pass filters the matching vector. When Android can build a rotation
 * matrix from the two filtered vectors, it is stored with the event timestamp. getValue copies the
 * latest matrix under the object's lock, and stop restores the identity matrix and a zero
 * timestamp.
 */
package com.taobao.android.librace.platform.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.taobao.android.librace.platform.RaceSensor;

class AccelMagSensor implements SensorEventListener, RaceSensor {

    private SensorManager sensorManager;

    private Sensor accelerometer;

    private Sensor magnetometer;

    private boolean started = false;

    /**
     * Weight kept from the previous filtered value; hight, 0.03, is the weight given to each new
     * reading.
     */
    private float low = 0.97f;

    private float hight = 1 - low;

    /**
     * Filtered vectors start at zero and stop does not clear them, so a restart continues
     * smoothing from the last filtered values.
     */
    private float[] accelValues = new float[3];

    private float[] magValues = new float[3];

    /**
     * Sixteen entries make getRotationMatrix write 4x4 matrices rather than 3x3.
     */
    private float[] rotationMatrix = new float[16];

    private float[] inclinationMatrix = new float[16];

    private float[] resultMatrix = new float[16];

    /**
     * Timestamp of the event behind resultMatrix; 0 before the first result and after stop.
     */
    private long timestamp = 0;

    public AccelMagSensor(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public boolean isActive() {
        return started;
    }

    @Override
    public void start() {
        if (!started) {
            // Both sensors report to this same listener, and the start guard keeps repeated calls
            // from registering twice.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
            started = true;
        }
    }

    @Override
    public void stop() {
        if (started) {
            // One call unregisters this listener from both sensors.
            sensorManager.unregisterListener(this);
            resultMatrix[0] = 1f;
            resultMatrix[1] = 0f;
            resultMatrix[2] = 0f;
            resultMatrix[3] = 0f;

            resultMatrix[4] = 0f;
            resultMatrix[5] = 1f;
            resultMatrix[6] = 0f;
            resultMatrix[7] = 0f;

            resultMatrix[8] = 0f;
            resultMatrix[9] = 0f;
            resultMatrix[10] = 1f;
            resultMatrix[11] = 0f;

            resultMatrix[12] = 0f;
            resultMatrix[13] = 0f;
            resultMatrix[14] = 0f;
            resultMatrix[15] = 1f;
            timestamp = 0;
            started = false;
        }
    }

    @Override
    public long getValue(int valueType, float[] matrix) {
        synchronized (this) {
            System.arraycopy(resultMatrix, 0, matrix, 0, 16);
        }
        return timestamp;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Exponential smoothing: from 0, a reading of 9.8 gives 0.97*0 + 0.03*9.8 = 0.294, so
            // a steady reading is approached only over many events.
            accelValues[0] = low * accelValues[0] + hight * event.values[0];
            accelValues[1] = low * accelValues[1] + hight * event.values[1];
            accelValues[2] = low * accelValues[2] + hight * event.values[2];
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magValues[0] = low * magValues[0] + hight * event.values[0];
            magValues[1] = low * magValues[1] + hight * event.values[1];
            magValues[2] = low * magValues[2] + hight * event.values[2];
        }

        // Recomputed after every event of either type; when getRotationMatrix returns false, the
        // previous result and timestamp are kept.
        if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magValues)) {
            synchronized (this) {
                System.arraycopy(rotationMatrix, 0, resultMatrix, 0, 16);
                timestamp = event.timestamp;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
