/*
 * Receives BleConnectionManager events: connection state changes, completed service discovery,
 * named devices found while scanning, whole response messages, scan or setup failures, and refused
 * sends with their data.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig;

import android.bluetooth.BluetoothGatt;

import com.aliyun.mindlive.mobile.btnetworkconfig.model.ScanDevice;

public interface BleCallback {
    public abstract void onConnectionStateChanged(int connectionState);

    public abstract void onServicesDiscovered(BluetoothGatt gatt);

    public abstract void onDeviceFound(ScanDevice scanDevice);

    public abstract void onResponse(String data);

    public abstract void onFailure(String code, String error);

    public abstract void onSendFailure(String data, String code, String errorMsg);
}
