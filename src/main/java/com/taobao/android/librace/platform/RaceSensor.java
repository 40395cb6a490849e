/*
 * Pull-style orientation source: start, stop, and read a matrix with timestamp.
 */
package com.taobao.android.librace.platform;

/**
 * 设备传感器接口
 */
public interface RaceSensor {
    boolean isActive();

    void start();

    void stop();

    long getValue(int valueType, float[] matrix);
}
