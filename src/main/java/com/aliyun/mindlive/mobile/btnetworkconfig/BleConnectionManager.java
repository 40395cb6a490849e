/*
 * Drives one BLE GATT link that exchanges text messages with a device, as a singleton. startScan
 * reports named advertisements, connect opens a client, and discoverServices finds the
 * characteristic used for both writes and notifications. send splits a string with PackageCodec
 * under one MessageIdPool id and queues the packages; a main-looper Handler writes them one at a
 * time, and onCharacteristicWrite posts each next write. Notifications are queued and drained on
 * that Handler into PackageCodec.assemble, which delivers whole messages to
 * BleCallback.onResponse. init must run first; send needs a connected link and completed
 * discovery.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.mindlive.mobile.btnetworkconfig.model.ScanDevice;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleConnectionManager {
    private static final String TAG = "a";
    private static BleConnectionManager instance = null;

    /* Initialized by init(). */
    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    /**
     * Current GATT client; null until connect and again after closeGatt, disconnect or release.
     * startScan refuses to scan while it is set, and disconnect events from any other client
     * object are ignored by comparing against it.
     */
    private BluetoothGatt bluetoothGatt;

    /**
     * Set only by a successful init; every event path null-checks it, so events before that are
     * dropped.
     */
    private BleCallback callback;

    private boolean scanning = false;
    /**
     * True after a STATE_CONNECTED event, false after a matching disconnect event or release; send
     * refuses to queue while it is false.
     */
    private boolean connected = false;

    /**
     * Filled by onServicesDiscovered; the same characteristic receives writes and sends
     * notifications.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * The standard Client Characteristic Configuration descriptor of writeCharacteristic, written
     * once to turn notifications on.
     */
    private BluetoothGattDescriptor receiveNotifyDescriptor;

    /**
     * Outgoing packages in the order PackageCodec.split produced them, consumed one per write by
     * writeNextPackage.
     */
    private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<byte[]> receiveQueue = new LinkedBlockingQueue<>();

    /**
     * True while a write chain is running; only the call that flips it from false to true posts
     * the first write, so two chains never interleave packages.
     */
    private final AtomicBoolean sending = new AtomicBoolean(false);
    private final AtomicBoolean receiving = new AtomicBoolean(false);

    /**
     * Guards both queues, not just the send side, and the PackageCodec.clearAll done on
     * disconnect.
     */
    private final Object writeLock = new Object();
    /**
     * Guards closing and clearing bluetoothGatt; the null test is repeated inside each block
     * because another thread may have closed it first.
     */
    private final Object gattLock = new Object();
    /**
     * Runs on the main looper, so writeNextPackage (what 0) and processReceived (what 1) execute
     * one at a time on that thread even though GATT events arrive on other threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    writeNextPackage();
                    break;
                case 1:
                    processReceived();
                    break;
                default:
            }
        }
    };

    private final android.bluetooth.le.ScanCallback scanCallback = new android.bluetooth.le.ScanCallback() {
        /**
         * Callback when a BLE advertisement has been found.
         */
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            Log.d(TAG, "onScanResult - device: " + result.getDevice().toString());
            Log.d(TAG, "onScanResult - scanRecord: " + result.getScanRecord());
            Log.d(TAG, "onScanResult - scanRecord - deviceName: " + (result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName()));

            // Advertisements without a scan record or a device name are dropped; the rest are
            // passed on unfiltered, so one device can be reported many times during a scan.
            if (result.getScanRecord() == null || TextUtils.isEmpty(result.getScanRecord().getDeviceName())) {
                return;
            }
            ScanDevice scanDevice = new ScanDevice();
            scanDevice.setName(result.getScanRecord().getDeviceName());
            scanDevice.setScanResult(result);
            if (callback != null) {
                callback.onDeviceFound(scanDevice);
            }
        }

        /**
         * Callback when scan results are delivered.
         *
         * @param results List of scan results that are previously scanned.
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (results != null) {
                for (ScanResult result : results) {
                    Log.d(TAG, "onBatchScanResult: " + result.toString());
                }
            }
        }

        /**
         * Callback when scan could not be started.
         * SCAN_FAILED_ALREADY_STARTED       = 1
         * SCAN_FAILED_APPLICATION_REGISTRATION_FAILED   = 2
         * SCAN_FAILED_INTERNAL_ERROR           = 3
         * SCAN_FAILED_FEATURE_UNSUPPORTED          = 4
         *
         * @param errorCode Error code (one of SCAN_FAILED_*) for scan failure.
         */
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.e(TAG, "onScanFailed - errorCode: " + errorCode);
            switch (errorCode) {
                case SCAN_FAILED_ALREADY_STARTED:
                    break;
                case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    if (callback != null) {
                        callback.onFailure("BT_UNAVAILABLE", "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED");
                    }
                    break;
                case SCAN_FAILED_INTERNAL_ERROR:
                    if (callback != null) {
                        callback.onFailure("UNKNOWN", "SCAN_FAILED_INTERNAL_ERROR");
                    }
                    break;
                case SCAN_FAILED_FEATURE_UNSUPPORTED:
                    if (callback != null) {
                        callback.onFailure("UNKNOWN", "SCAN_FAILED_FEATURE_UNSUPPORTED");
                    }
                    break;
                default:
                    if (callback != null) {
                        callback.onFailure("UNKNOWN", "UNKNOWN_ERROR");
                    }
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        /**
         * Callback indicating when GATT client has connected/disconnected to/from a remote GATT server.
         *
         * @param gatt     GATT client
         * @param status   Status of the connect or disconnect operation. GATT_SUCCESS if the operation succeeds.
         * @param newState Returns the new connection state. Can be one of BluetoothProfile.STATE_DISCONNECTED or BluetoothProfile.STATE_CONNECTED
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The caller sees every state change, including disconnects from an older client that
            // the code below then ignores.
            if (callback != null) {
                callback.onConnectionStateChanged(newState);
            }
            Log.d(TAG, "onConnectionStateChange: " + newState + ", tid: " + Thread.currentThread().getId());
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d(TAG, "onConnectionStateChange - STATE_CONNECTED");
                connected = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect from a client other than the current one, such as the one replaced
                // by connect, must not tear down the new link; with no current client the cleanup
                // still runs.
                if (bluetoothGatt != null && gatt != bluetoothGatt) {
                    return;
                }
                Log.d(TAG, "onConnectionStateChange - STATE_DISCONNECTED");
                connected = false;
                BleStateHolder.setState("STATE_DISCONNECTED");
                // Pending packages and partly assembled messages are discarded so a later
                // connection starts with empty buffers.
                synchronized (writeLock) {
                    // Clear all queues
                    sendQueue.clear();
                    receiveQueue.clear();
                    PackageCodec.clearAll();
                }
                idPool.reset();
                // closeGatt nulls bluetoothGatt, which lets startScan run again, and clearing
                // sending lets the next send start a fresh write chain.
                closeGatt();
                sending.set(false);
            }
        }

        /**
         * This function is called when discovering service has finished.
         *
         * @param gatt   GATT client
         * @param status GATT_SUCCESS if the remote device has been explored successfully.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "onServicesDiscovered SUCCESS - tid: " + Thread.currentThread().getId());
                writeCharacteristic = gatt.getService(UUID.fromString("0000fe3c-0000-1000-8000-00805f9b34fb"))
                        .getCharacteristic(UUID.fromString("00002e01-0000-1000-8000-00805f9b34fb"));
                // setCharacteristicNotification only routes notifications to this client locally;
                // the descriptor write below is what asks the device to send them, so both steps
                // are needed for onCharacteristicChanged to fire.
                gatt.setCharacteristicNotification(writeCharacteristic, true);
                receiveNotifyDescriptor = writeCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                receiveNotifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // The descriptor value is set locally and then written to the device.
                gatt.writeDescriptor(receiveNotifyDescriptor);

                // The shared state becomes STATE_CONNECTED only after discovery, not at link-up,
                // and the caller hears of it after the notification request has been issued.
                BleStateHolder.setState("STATE_CONNECTED");
                if (callback != null) {
                    callback.onServicesDiscovered(gatt);
                }
            } else {
                Log.d(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "onCharacteristicRead - GATT_SUCCESS");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicWrite status: " + status);
            // A failed status is only logged; the package is not resent.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "onCharacteristicWrite - GATT_SUCCESS");
            }
            // The next package is written only after the previous write completes, whatever its
            // status.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, "onCharacteristicChanged: " + new String(characteristic.getValue()));
            // Values are queued instead of assembled here so assembly runs on the main looper in
            // arrival order.
            enqueueReceived(characteristic.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.d(TAG, "onDescriptorWrite");
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.d(TAG, "onDescriptorRead");
        }
    };

    /**
     * Supplies one id per outgoing message; reset on connect, disconnect, release, a refused send
     * and a disconnect event, so ids restart from the front of the range.
     */
    private final MessageIdPool idPool = new MessageIdPool();

    private BleConnectionManager() {
    }

    public static BleConnectionManager getInstance() {
        if (instance == null) {
            synchronized (BleConnectionManager.class) {
                if (instance == null) {
                    instance = new BleConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initialize device bluetooth settings
     *
     * @param context Context
     */
    public boolean init(Context context, BleCallback callback) {
        // Get Context instance
        WeakReference<Context> weakReference = new WeakReference<>(context);
        // The application context is kept in a field rather than the given context.
        this.context = weakReference.get().getApplicationContext();

        // Get BluetoothManager instance
        bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Clearing sending here lets the first send after init start a write chain even if an
        // earlier session left the flag set.
        sending.set(false);
        /**
         * The BLE state is set to STATE_IDLE when this function was called.
         */
        BleStateHolder.setState("STATE_IDLE");
        // Check if the bluetooth is supported on this device
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // With no adapter or Bluetooth off, init returns false before leScanner and callback
            // are assigned, so both keep their earlier values, null on a first call.
            return false;
        }
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        this.callback = callback;

        return true;
    }

    public boolean isSupported() {
        return bluetoothAdapter != null;
    }

    public boolean isEnabled() {
        return bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled();
    }

    /**
     * Stops scanning, disconnects and closes the client, and resets ids and flags; the queues,
     * BleStateHolder state and callback are left as they are.
     */
    public void release() {
        stopScan();
        if (bluetoothGatt != null) {
            synchronized (gattLock) {
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
            }
        }
        idPool.reset();

        this.sending.set(false);
        this.receiving.set(false);

        this.scanning = false;
        this.connected = false;
    }

    /**
     * Scan bluetooth device nearby
     */
    public void startScan() {
        // Each refusal is reported through onFailure with a code the caller can branch on, and no
        // scan starts.
        if (bluetoothAdapter == null) {
            Log.e(TAG, "bluetooth adapter is unavailable");
            if (callback != null) {
                callback.onFailure("BT_UNAVAILABLE", "bluetooth adapter is unavailable");
            }
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Log.e(TAG, "bluetooth is not enabled");
            if (callback != null) {
                callback.onFailure("BT_DISABLED", "bluetooth is not enabled");
            }
            return;
        }

        // A scan starts only when none is running and no client exists; it uses default settings
        // with no filter and keeps running until stopScan, even across connect.
        if (!scanning && bluetoothGatt == null) {
            scanning = true;
            leScanner.startScan(scanCallback);
        }
    }

    public void stopScan() {
        if (scanning && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            scanning = false;
            leScanner.stopScan(scanCallback);
        }
    }

    /**
     * Requires a ScanDevice carrying a scan result and device. Returns true once the connection is
     * requested; the outcome arrives later through onConnectionStateChanged.
     */
    public boolean connect(ScanDevice scanDevice) {
        if (scanDevice == null || scanDevice.getScanResult() == null || scanDevice.getScanResult().getDevice() == null) {
            Log.e(TAG, "scan result invalid");
            return false;
        }
        // The old connection is disconnected and closed before the field is overwritten.
        if (bluetoothGatt != null) {
            synchronized (gattLock) {
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                }
            }
        }
        // Connect to bluetooth GATT service
        bluetoothGatt = scanDevice.getScanResult().getDevice().connectGatt(context, false, gattCallback);
        // A new link starts with a full id pool and a cleared receive flag; the send queue is left
        // as it is.
        idPool.reset();
        this.receiving.set(false);
        return true;
    }

    /**
     * Closes without disconnecting and drops the reference; the disconnect event calls it once the
     * link is already down.
     */
    public void closeGatt() {
        if (bluetoothGatt != null) {
            synchronized (gattLock) {
                if (bluetoothGatt != null) {
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
            }
        }
    }

    /**
     * Returns false when there is no client; true only means discovery was started, and the result
     * comes to onServicesDiscovered, which sets up writeCharacteristic and notifications.
     */
    public boolean discoverServices() {
        boolean discovering = false;
        if (bluetoothGatt != null) {
            synchronized (gattLock) {
                if (bluetoothGatt != null) {
                    discovering = bluetoothGatt.discoverServices();
                }
            }
        }
        return discovering;
    }

    /**
     * Disconnect the bluetooth connection between the controlling device and the target device
     *
     * @return true if successful
     */
    public boolean disconnect() {
        if (bluetoothGatt == null) {
            Log.e(TAG, "bluetoothGatt is invalid");
            return false;
        }
        // Closes and drops the reference, so bluetoothGatt is null after this call.
        synchronized (gattLock) {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
        }
        // Because the client was closed above, the matching disconnect event may never arrive and
        // its queue clearing may not run; connected is not changed here, but send still refuses
        // because bluetoothGatt is now null.
        idPool.reset();
        this.sending.set(false);
        this.receiving.set(false);
        return true;
    }

    public boolean send(String data) {
        if (bluetoothGatt == null || !connected || bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || writeCharacteristic == null) {
            Log.e(TAG, "bt state is not connected, ignore to offer data");
            // A refused send also drops every queued package and resets ids, so earlier messages
            // still waiting are lost too.
            synchronized (writeLock) {
                sendQueue.clear();
                idPool.reset();
            }
            // The reported code follows the first failing test in this order; for example a
            // connected link whose services were never discovered falls through to UNKNOWN.
            if (bluetoothGatt == null || !connected) {
                if (callback != null) {
                    callback.onSendFailure(data, "BT_DISCONNECTED", "ble state is disconnected");
                }
            } else if (bluetoothAdapter == null) {
                if (callback != null) {
                    callback.onSendFailure(data, "BT_UNAVAILABLE", "bluetooth is unavailable");
                }
            } else if (!bluetoothAdapter.isEnabled()) {
                if (callback != null) {
                    callback.onSendFailure(data, "BT_DISABLED", "bluetooth is disabled");
                }
            } else {
                if (callback != null) {
                    callback.onSendFailure(data, "UNKNOWN", "unknown error");
                }
            }
            return false;
        }

        // Write with response or not
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        if (TextUtils.isEmpty(data)) {
            return false;
        }
        List<byte[]> packageList = PackageCodec.split(idPool.nextId(), data);
        synchronized (writeLock) {
            for (byte[] bytes : packageList) {
                sendQueue.offer(bytes);
            }
        }
        // Only an idle chain is started; a running one picks up these packages itself, so true
        // means queued, not delivered.
        if (!sending.getAndSet(true)) {
            handler.sendEmptyMessage(0);
        }

        return true;
    }

    /**
     * Writes one package per handler message. A successful write request posts nothing, and the
     * chain continues from onCharacteristicWrite; every skipped or failed package posts the next
     * message at once instead of waiting for a write event.
     */
    private void writeNextPackage() {
        byte[] packageData;
        synchronized (writeLock) {
            // An empty queue ends the chain and clears sending so the next send restarts it.
            if (sendQueue == null || sendQueue.isEmpty()) {
                sending.set(false);
                return;
            }
            packageData = sendQueue.poll();
        }
        if (packageData == null || packageData.length == 0) {
            handler.sendEmptyMessage(0);
            return;
        }

        // With Bluetooth off the package is dropped and its id returned to the pool; the id is
        // read back from the first header byte.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            idPool.releaseId(Byte.toUnsignedInt(packageData[0]));
            handler.sendEmptyMessage(0);
            return;
        }

        // Send package data
        if (!writeCharacteristic.setValue(packageData)) {
            idPool.releaseId(Byte.toUnsignedInt(packageData[0]));
            handler.sendEmptyMessage(0);
            return;
        }
        // A false return means no write was started, so no onCharacteristicWrite will follow; the
        // package is dropped and the next is tried.
        if (!bluetoothGatt.writeCharacteristic(writeCharacteristic)) {
            idPool.releaseId(Byte.toUnsignedInt(packageData[0]));
            handler.sendEmptyMessage(0);
        }
    }

    private void enqueueReceived(byte[] data) {
        synchronized (writeLock) {
            receiveQueue.offer(data);
        }
        if (!receiving.getAndSet(true)) {
            handler.sendEmptyMessage(1);
        }
    }

    private void processReceived() {
        byte[] packageData;
        synchronized (writeLock) {
            if (receiveQueue == null || receiveQueue.isEmpty()) {
                receiving.set(false);
                return;
            }
            packageData = receiveQueue.poll();
        }
        if (packageData == null || packageData.length <= 0) {
            handler.sendEmptyMessage(1);
            return;
        }

        // Assemble package data
        PackageCodec.assemble(packageData, new PackageCallback() {
            @Override
            public void onPackageComplete(String data) {
                Log.d(TAG, "onPackageProcessEnd: " + data);
                if (callback != null) {
                    callback.onResponse(data);
                }
                receiving.set(false);
            }
        });
        handler.sendEmptyMessage(1);
    }
}
