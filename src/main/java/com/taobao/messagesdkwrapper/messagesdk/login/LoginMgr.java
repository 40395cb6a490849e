/*
 * Keeps one login manager per identifier and channel type, each owning a native object created in
 * the constructor from the id and the converted channel type. initLoginMgr and unInitLoginMgr hand
 * the host to and from the native side, and getLoginService lazily creates a LoginService that is
 * kept only if native binding succeeds; resetService clears it so the next call builds a new one.
 */
package com.taobao.messagesdkwrapper.messagesdk.login;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.login.host.ILoginHost;
import com.taobao.messagesdkwrapper.messagesdk.model.ChannelTypeConvert;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

@Keep
public class LoginMgr {
    private long mNativeObject = 0L;
    private LoginService mLoginService = null;
    private ILoginHost loginHost;
    private String identifier;
    private String type;

    public static LoginMgr getInstance(String identifier, String type) {
        // The key joins both values with '#', e.g. id "u1" and type "im" give "u1#im"; a null part
        // becomes the text "null" in the key.
        String key = identifier + "#" + type;
        // This first read is outside the lock on a ConcurrentHashMap; only the second read and the put
        // are synchronized.
        LoginMgr instance = mInstanceMap.get(key);
        if (null == instance) {
            synchronized (LoginMgr.class) {
                instance = mInstanceMap.get(key);
                if (null == instance) {
                    instance = new LoginMgr(identifier, type);
                    mInstanceMap.put(key, instance);
                }
            }
        }

    return instance;

    }
    public void initLoginMgr(ILoginHost loginHost){
        // The host is also stored on the Java side so getLoginHost can return it to code in this
        // package.
        this.loginHost = loginHost;
        initLoginMgr(this.mNativeObject, loginHost);
    }

    public void unInitLoginMgr(){
        loginHost = null;
        unInitLoginMgr(mNativeObject);
    }

    public LoginService getLoginService() {
        if (null == mLoginService) {
            synchronized (this) {
                if(null == mLoginService) {
                    LoginService loginService = new LoginService(identifier, type);
                    // If binding fails, mLoginService stays null, so this call returns null and
                    // the next call tries again with a fresh LoginService.
                    if(bindLoginBiz(mNativeObject, loginService)) {
                        mLoginService = loginService;
                    }
                }
            }
        }
        return mLoginService;
    }

    // Called from native code; the service is recreated on the next getLoginService()
    private void resetService(){
        synchronized (this) {
            mLoginService = null;
        }
    }

    ILoginHost getLoginHost(){
        return loginHost;
    }

    private LoginMgr(String id, String channelType){
        mNativeObject = createLoginMgrObject(id, ChannelTypeConvert.convert(channelType));
        identifier = id;
        type = channelType;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(0L != mNativeObject){
            destroy(mNativeObject);
            mNativeObject = 0L;
        }
    }

    @Keep
    private native long createLoginMgrObject(String id, int channelType);

    @Keep
    private native void initLoginMgr(long nativeObject, ILoginHost loginHost);

    @Keep
    private native void unInitLoginMgr(long nativeObject);

    @Keep
    private native boolean bindLoginBiz(long nativeObject, LoginService loginService);

    @Keep
    private native void destroy(long nativeObject);

    private static Map<String, LoginMgr> mInstanceMap = new ConcurrentHashMap<>();
}
