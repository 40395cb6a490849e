/*
 * Abstract base that records the outcome of a call. Both success and failure set the held status.
 * When the result value is a Map, they also write the status text into it under the key status. A
 * weakly held Context is available through getContext.
 */
package com.taobao.windmill.module.base;

import android.content.Context;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class StatusReporter<T> {
    @Nullable
    private Status status;
    /**
     * Held weakly so that a reporter does not keep the Context from being collected.
     */
    protected WeakReference<Context> contextRef;

    @Nullable
    public Context getContext() {
        // Returns null both when no reference was ever set and when the Context has already been
        // collected.
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }

    /**
     * 成功回调
     *
     * @param obj 返回值
     */
    public void success(Object obj) {
        status = Status.SUCCESS;
        if (obj instanceof Map) {
            ((Map) obj).put("status", Status.SUCCESS.statusText());
        } else {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("status", Status.SUCCESS.statusText());
            resultMap.put("data", obj);
        }
    }

    /**
     * 失败回调
     *
     * @param obj 返回值
     */
    public void failure(Object obj) {
        // Follows the same path as report with FAILED, whereas success sets the status itself.
        report(Status.FAILED, obj);
    }


    /**
     * 返回结果,包含状态信息
     *
     * @param status Status
     * @param obj    返回值
     */
    public void report(Status status, Object obj) {
        this.status = status;
        if (obj instanceof Map) {
            ((Map) obj).put("status", status.statusText());
        } else {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("status", status.statusText());
            resultMap.put("data", obj);
        }
    }
}
