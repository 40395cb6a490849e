/*
 * Wraps a native login service: the query, login and logout methods forward to native code with
 * the held handle and the caller's parameters or callback, while the private event methods fan
 * each event out to every registered EventListener. The handle is installed by setNativeObject and
 * released in finalize; identifier and type are only stored and returned through
 * IdentifierSupport.
 */
package com.taobao.messagesdkwrapper.messagesdk.login;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class LoginService implements IdentifierSupport {
    private long mNativeObject = 0L;
    private String identifier;
    private String type;

    public void addEventListener(EventListener eventListener) {
        eventListeners.add(eventListener);
    }

    public void removeEventListener(EventListener eventListener) {
        eventListeners.remove(eventListener);
    }

    /**
     * Nothing is returned directly; the answer arrives through the callback passed to native code
     * together with the handle.
     */
    public void isNetAvailable(ICallbackResultCode<Boolean> callback) {
        isNetAvailable(mNativeObject, callback);
    }

    public void getNetType(ICallbackResultCode<Integer> callback) {
        getNetType(mNativeObject, callback);
    }

    public void getNetStatus(ICallbackResultCode<Integer> callback) {
        getNetStatus(mNativeObject, callback);
    }

    public void isLocalLogin(ICallbackResultCode<Boolean> callback) {
        isLocalLogin(mNativeObject, callback);
    }

    /**
     * Unlike logout, login takes no callback, so callers receive no per-call result from this
     * method.
     */
    public void login(Map<String, Object> params) {
        login(mNativeObject, params);
    }

    public void logout(Map<String, Object> params, ICallbackResultCode<Void> callback) {
        logout(mNativeObject, params, callback);
    }

    private void onNetStatusChanged(int status) {
        // Iteration runs over a snapshot of the listeners taken when the loop starts.
        for (EventListener listener : eventListeners) {
            listener.onNetStatusChanged(status);
        }
    }

    private void onGetAuthCodeFailed(int code, String msg) {
        for (EventListener listener : eventListeners) {
            listener.onGetAuthCodeFailed(code, msg);
        }
    }

    private void onKickout(String reason) {
        for (EventListener listener : eventListeners) {
            listener.onKickout(reason);
        }
    }

    private void onDeviceStatus(int status, int change, int version, Long device) {
        for (EventListener listener : eventListeners) {
            listener.onDeviceStatus(status, change, version, device);
        }
    }

    private void setNativeObject(long nObject) {
        // The previous non-zero handle is destroyed first so that replacing the handle does not
        // leave the old native object alive.
        if (0L != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nObject;
    }

    public LoginService(String id, String t) {
        identifier = id;
        type = t;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * A CopyOnWriteArrayList lets listeners be added or removed during a dispatch without
     * disturbing the loop in progress; the same listener added twice is notified twice, and remove
     * drops only one occurrence.
     */
    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    @Keep
    public interface EventListener {
        @Keep
        void onNetStatusChanged(int status);

        @Keep
        void onGetAuthCodeFailed(int code, String msg);

        @Keep
        void onKickout(String reason);

        @Keep
        void onDeviceStatus(int status, int change, int version, Long device);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Zeroing after destroy keeps the handle from being released a second time.
        if (0L != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0L;
        }
    }

    @Keep
    private native void isNetAvailable(long nativeObject, ICallbackResultCode<Boolean> callback);

    @Keep
    private native void getNetType(long nativeObject, ICallbackResultCode<Integer> callback);

    @Keep
    private native void getNetStatus(long nativeObject, ICallbackResultCode<Integer> callback);

    @Keep
    private native void isLocalLogin(long nativeObject, ICallbackResultCode<Boolean> callback);

    @Keep
    private native void login(long nativeObject, Map<String, Object> params);

    @Keep
    private native void logout(long nativeObject, Map<String, Object> params, ICallbackResultCode<Void> callback);

    @Keep
    private native void destroy(long nativeObject);
}
