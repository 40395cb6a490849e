/*
 * Bound service that lets another process call the open API through ICallInterface. Each call
 * becomes a CallRequest built from the api name and data string. The request is dispatched by
 * CallManager against the activity that Env reports as current. Results go back to the caller's
 * ICrossObserver: values as JSON strings, errors as a code and a message.
 */
package com.taobao.message.message_open_api_adapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.Env;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.CallRequest;
import com.taobao.message.message_open_api.core.IObserver;

public class OpenAPIService extends Service {
    public static final String ACTION = "com.taobao.message.openapi.CALL";

    /**
     * One binder stub per service instance, returned to every client that binds.
     */
    ICallInterface.Stub mCallInterface = new ICallInterface.Stub() {

        @Override
        public void call(String api, String _data, final ICrossObserver observer) throws RemoteException {
            //构造调用请求对象
            CallRequest request = new CallRequest.Builder().api(api).data(_data
            ).build();
            CallManager.getInstance().call(Env.getCurrentActivity(), request, new IObserver() {
                @Override
                public void onNext(Object o) {
                    try {
                        // Values are serialized with fastjson so they cross the process boundary
                        // as a plain String.
                        observer.onNext(JSON.toJSONString(o));
                    } catch (RemoteException e) {
                        // A RemoteException here, such as one raised when the client process is
                        // gone, is printed and swallowed, so CallManager's callback never sees it.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(CallException e) {
                    try {
                        // Only the error code and message are forwarded; the exception object
                        // itself stays in this process.
                        observer.onError(e.errCode, e.errMsg);
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    try {
                        observer.onComplete();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The intent is not checked, so any bind request gets the same stub.
        return mCallInterface;
    }
}
