/*
 * Base for the callback given to a JS-invoked call. success and failed record the outcome status
 * and build one result map, which subclasses deliver through callbackSuccess. The context is held
 * weakly so this object does not keep it alive.
 */
package com.taobao.windmill.module.base;

import android.content.Context;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract  class JSInvokeContext<T>  {


    protected WeakReference<Context> mContext;

    @Nullable
    private Status mStatus;

    @Nullable
    public Context getContext() {
        if (mContext != null) {
            return mContext.get();
        }
        return null;
    }

    public void success(Object data) {
        mStatus = Status.SUCCESS;

        Map<String, Object> param;
        // A Map result is changed in place by adding a status entry. Any other value, null
        // included, is wrapped as status plus data: success(5) yields status set to the SUCCESS
        // text and data 5.
        if (data instanceof Map) {
            param = (Map<String, Object>)data;
            param.put("status", Status.SUCCESS.statusText());
            callbackSuccess(param);
        } else {
            param = new HashMap<>();
            param.put("status", Status.SUCCESS.statusText());

            param.put("data", data);

            callbackSuccess(param);
        }
    }

    protected abstract void callbackSuccess(Map<String, Object> param);

    public void failed(Object data) {
        failed(Status.FAILED, data);
    }

    public void failed(Status status, Object data) {
        mStatus = status;

        Map<String, Object> param;
        if (data instanceof Map) {
            param = (Map<String, Object>)data;
            param.put("status", status.statusText());
            // Failures are delivered through callbackSuccess as well, told apart only by the
            // status text.
            callbackSuccess(param);
        } else {
            param = new HashMap<>();
            param.put("status", status.statusText());

            param.put("data", data);

            callbackSuccess(param);
        }
    }


}
