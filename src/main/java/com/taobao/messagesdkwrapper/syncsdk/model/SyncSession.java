/*
 * Binds an identifier and business name to a native session handle and relays its events to a Java
 * Listener. Messages arrive through the private onSyncMessage, and rebase requests through
 * onRebase. Each passes its native-backed callback to the listener so the result can be reported
 * back. With no listener set, that callback is failed at once with ErrorCode_LocalLogic.
 * setExpired forwards the handle to native code, and finalization destroys a non-zero handle.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class SyncSession {
    @Keep
    public interface Listener {
        void onData(boolean isOfflineMsg,
                    Map<SyncTypeID, List<SyncMessage>> ntf,
                    Map<String, Object> msgExt,
                    DataCallbackReceiveMsg callback);
        void onRebase(DataCallbackRebaseInfo dataCallback);
    }

    private String identifier_;
    private String bizName_;
    private long nativeObject_ = 0;
    private Listener listener_;

    /**
     * The native handle stays 0 until setNativeObject stores one.
     */
    public SyncSession(String indentifier, String bizName) {
        identifier_ = indentifier;
        bizName_ = bizName;
    }

    public void setListener(Listener listener) {
        listener_ = listener;
    }

    private void setNativeObject(long nativeObject) {
        nativeObject_ = nativeObject;
    }

    public void setExpired() {
        setExpired(nativeObject_);
    }

    private void onSyncMessage(boolean isOfflineMsg,
                               Map<SyncTypeID, List<SyncMessage>> ntf,
                               Map<String, Object> msgExt,
                               DataCallbackReceiveMsg callback) {
        if (listener_ != null) {
            listener_.onData(isOfflineMsg, ntf, msgExt, callback);
        }
        else {
            // Without a listener, onError gets codes 5 and 0. The error reaches native code only
            // if that callback holds a non-zero handle.
            callback.onError(new ResultCode(ResultCode.ErrorCode_LocalLogic, 0));
        }
    }

    private void onRebase(DataCallbackRebaseInfo dataCallback) {
        if (listener_ != null) {
            listener_.onRebase(dataCallback);
        }
        else {
            // Same fallback as for messages: the rebase callback gets codes 5 and 0 when no
            // listener is set.
            dataCallback.onError(new ResultCode(ResultCode.ErrorCode_LocalLogic, 0));
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (nativeObject_ != 0) {
            destroy(nativeObject_);
            nativeObject_ = 0;
        }
    }

    private native void setExpired(long nativeObject_);
    private native void destroy(long native_object);
}
