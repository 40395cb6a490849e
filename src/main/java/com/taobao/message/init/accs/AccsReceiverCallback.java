/*
 * Receives ACCS channel callbacks. Bind, unbind and send results are logged only in debug mode,
 * and connection events are logged only in debug mode before being forwarded to the base class.
 * Responses are ignored. Each incoming data push is passed to the message sync layer as a passive
 * sync for the current identifier.
 */
package com.taobao.message.init.accs;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.sync_sdk.MessageSyncFacade;

public class AccsReceiverCallback extends TaoBaseService {
    private static final String TAG = "AccsReceiverCallback";

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        // Checking isDebug first avoids building the varargs array when debug logging is off.
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG,
                "IServiceReceiver.onUnbind|serviceId=", serviceId, ";errorCode=", errorCode, ";extrainfo=", extraInfo);
        }
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG,
                "IServiceReceiver.onSendData|serviceId=", serviceId, ";dataId="
                    , dataId, ";errorCode=", errorCode, ";extrainfo=", extraInfo);
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG,
                "IServiceReceiver.onBind|serviceId=", serviceId, ";errorCode=", errorCode, ";extrainfo=", extraInfo);
        }
    }

    /**
     * Empty: responses to sent data are not handled.
     */
    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {

    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG,
                "IServiceReceiver.onConnected|connectInfo=", connectInfo);
        }
        // Forwards to TaoBaseService after logging, so the base class's own connect handling still
        // runs.
        super.onConnected(connectInfo);
    }

    @Override
    public void onData(String serviceId, String dataId, String userInfo, byte[] data, ExtraInfo extraInfo) {
        // Decodes the payload with the platform default charset (UTF-8 on Android); a null data
        // array throws NullPointerException.
        MessageSyncFacade.getInstance().passiveSync(TaoIdentifierProvider.getIdentifier(), new String(data));
    }
}
