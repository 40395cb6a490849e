/*
 * Bridges a native peer to the connection layer behind the BasePreStat singleton. Native code
 * calls init with its handle, which stores the handle and registers this object as a connection
 * listener. From then on, received data, send errors and connect or disconnect events are passed
 * back to native methods along with that handle. Outgoing sends and network queries skip the
 * handle and go straight to BasePreStat. Any event that arrives before init is dropped, because
 * the handle is still zero.
 */
package com.alibaba.dingtalk.androidarkbridge;

import android.support.annotation.Keep;

import com.alibaba.dingtalk.accs.BasePreStat;
import com.alibaba.dingtalk.accs.Connection;
import com.taobao.accs.base.TaoBaseService;

@Keep
public class ArkAccsProxy implements Connection.Listener {
    /**
     * Zero means no native peer is set, and every forwarding callback checks for zero first.
     */
    private long mNativeArkAccsProxy = 0;

    @Keep
    public void init(long nativeArkAccsProxy) {
        mNativeArkAccsProxy = nativeArkAccsProxy;
        BasePreStat.getInstance().addListener(this);
    }

    @Keep
    public void onDestroy() {
        BasePreStat.getInstance().removeListener(this);
    }

    @Keep
    public String sendData(String serviceId, byte[] body) {
        return BasePreStat.getInstance().sendData(serviceId, body);
    }

    @Keep
    public static boolean isNetworkAvailable() {
        return BasePreStat.getInstance().isNetworkAvailable();
    }

    @Keep
    public static int netType() {
        // Reads only the type field of the current network state.
        return BasePreStat.getInstance().getNetworkState().type;
    }


    @Override
    public void onReceived(String dataId, String serviceId, byte[] body) {
        // dataId is not forwarded; the service id reaches native code as its tag argument.
        if (mNativeArkAccsProxy != 0) {
            nativeOnRecv(mNativeArkAccsProxy, serviceId, body);
        }
    }

    /**
     * Completed sends are not reported to native code.
     */
    @Override
    public void onSendDataAfter(String dataId, String serviceId, byte[] body) {

    }

    @Override
    public void onSendDataError(String dataId, String serviceId, int code) {
        if (mNativeArkAccsProxy != 0) {
            nativeOnSendDataError(mNativeArkAccsProxy, dataId, serviceId, code);
        }
    }

    @Override
    public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
        if (mNativeArkAccsProxy != 0) {
            // Connect and disconnect share one native call, with true here and false on
            // disconnect.
            nativeOnAccsStatusChanged(mNativeArkAccsProxy, true);
        }
    }

    @Override
    public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
        if (mNativeArkAccsProxy != 0) {
            nativeOnAccsStatusChanged(mNativeArkAccsProxy, false);
        }
    }

    @Keep
    private native void nativeOnAccsStatusChanged(long handle, boolean isAvailable);

    @Keep
    private native void nativeOnRecv(long handle, String tag, byte[] data);

    @Keep
    private native void nativeOnSendDataError(long handle, String dataId, String tag, int errorCode);

}
