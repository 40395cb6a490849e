/*
 * Receives ACCS SDK callbacks as the service registered for the service id and forwards them to
 * the one OverAccsConnection held in a static field. The connection fills that field in its
 * constructor. Data and send-result callbacks that arrive before then are logged and dropped, and
 * connect or disconnect callbacks are ignored. The message tag is read from the extra header
 * through TagExtractor. Bind, unbind and response callbacks do nothing, and @Keep stops code
 * shrinking from removing the class.
 */
package com.alibaba.dingtalk.accs.connection;

import android.support.annotation.Keep;

import com.taobao.accs.base.TaoBaseService;

/**
 * sdk
 */
@Keep
public class AccsBridgeService extends TaoBaseService {
    private static final String TAG = "[gaea]AccsConnection";
    /**
     * Holds whichever connection was constructed last; each new OverAccsConnection replaces it.
     */
    private static OverAccsConnection sConnection;

    public static void setConnection(OverAccsConnection connection) {
        sConnection = connection;
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        if (null == sConnection) {
            AccsLog.warn(TAG, "onSendData AccsService in not ready %s %d", dataId, errorCode);
            return;
        }
        String tag = TagExtractor.extractTag(extraInfo);
        // Only negative codes are forwarded, as send errors. Successes are not reported here,
        // because sendData already dispatched onSendDataAfter when the SDK returned the id.
        if (errorCode < 0) {
            sConnection.dispatchSendDataError(tag, dataId, errorCode);
            AccsLog.info(TAG, "onSendData %s %d tag %s", dataId, errorCode, tag);
        }
    }

    @Override
    public void onData(String serviceId, String userId, final String dataId, final byte[] data, ExtraInfo extraInfo) {
        if (null == sConnection) {
            AccsLog.warn(TAG, "onData AccsService in not ready %s", dataId);
            return;
        }
        String tag = TagExtractor.extractTag(extraInfo);
        // Null data is logged as length 0 but is still dispatched as null.
        AccsLog.debug(TAG, "onData %s tag %s data %d", dataId, tag, data == null ? 0 : data.length);
        sConnection.dispatchReceived(dataId, tag, data);
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {

    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        if (sConnection != null) {
            sConnection.dispatchDisconnected(connectInfo);
        }
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        if (sConnection != null) {
            sConnection.dispatchConnected(connectInfo);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
