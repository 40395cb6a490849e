/*
 * Wraps favorite operations as static calls. Each call builds a request parameter from the object
 * or app id, hands it to a task together with a callback, and starts the task with execute.
 * Boolean results for query, add and remove pass through FavorCallbackAdapter, which turns the
 * task's RequestCallback into the caller's simpler FavorCallback. The service account lookup uses
 * its own inline adapter and returns only the account name. A null callback is allowed everywhere;
 * the result is then dropped.
 */
package com.alibaba.triver.kit.impl;

import android.support.annotation.Nullable;

import com.alibaba.triver.kit.api.network.RequestCallback;
import com.alibaba.triver.kit.api.common.FavorCallback;
import com.alibaba.triver.kit.favor.AddFavorOptParam;
import com.alibaba.triver.kit.favor.AddFavorTask;
import com.alibaba.triver.kit.favor.FavorOptParam;
import com.alibaba.triver.kit.favor.FavorQueryTask;
import com.alibaba.triver.kit.favor.GetServiceAccountInfoParam;
import com.alibaba.triver.kit.favor.GetServiceAccountResult;
import com.alibaba.triver.kit.favor.RemoveFavorOptParam;
import com.alibaba.triver.kit.favor.RemoveFavorTask;
import com.alibaba.triver.kit.favor.ServiceAccountInfoTask;

/**
 * 收藏夹操作封装类
 */
public class FavorHelper {
    /**
     * 查询是否已收藏
     *
     * @param objectId 收藏对象的唯一标示
     * @param callback 查询结果的回调，从true/false获取查询结果，从errorcode/errormsg获取出错信息
     */
    public static void isFavor(String objectId, FavorCallback<Boolean> callback) {
        FavorOptParam param = new FavorOptParam(objectId);
        FavorQueryTask task = new FavorQueryTask(param, new FavorCallbackAdapter(callback));
        task.execute();
    }

    /**
     * 删除收藏
     *
     * @param objectId 收藏对象的唯一标示
     * @param callback 操作结果的回调，表示成功或失败
     */
    public static void removeFavor(String objectId, FavorCallback<Boolean> callback) {
        RemoveFavorOptParam param = new RemoveFavorOptParam(objectId);
        RemoveFavorTask removeFavorTask = new RemoveFavorTask(param, new FavorCallbackAdapter(callback));
        removeFavorTask.execute();
    }

    /**
     * 添加收藏
     *
     * @param objectId 收藏对象的唯一标示
     * @param extData  数据扩展字段，用于附加其他数据，可为null
     * @param callback 操作结果的回调，表示成功或失败
     */
    public static void addFavor(String objectId, @Nullable String extData, FavorCallback<Boolean> callback) {
        AddFavorOptParam param = new AddFavorOptParam(objectId, extData);
        AddFavorTask addFavorTask = new AddFavorTask(param, new FavorCallbackAdapter(callback));
        addFavorTask.execute();
    }

    /**
     * @param appId    小程序ID
     * @param callback 查询结果的回调，成功时返回服务号名称
     */
    public static void getServiceAccountInfo(String appId, final FavorCallback<String> callback) {
        GetServiceAccountInfoParam param = new GetServiceAccountInfoParam(appId);
        // A success with a null result body is reported as a failure with code "-1" and message
        // "response null". The caller therefore gets either a name or an error, never a null
        // success.
        ServiceAccountInfoTask serviceAccountInfoTask = new ServiceAccountInfoTask(param, new RequestCallback<GetServiceAccountResult, GetServiceAccountResult>() {
            @Override
            public void onSuccess(GetServiceAccountResult getServiceAccountResult) {
                if (null != callback && null != getServiceAccountResult) {
                    callback.onSuccess(getServiceAccountResult.getName());
                } else if (null != callback) {
                    callback.onFailure("-1", "response null");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, GetServiceAccountResult getServiceAccountResult) {
                if (null != callback) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        });
        serviceAccountInfoTask.execute();
    }

    /**
     * Bridges RequestCallback<Boolean, Boolean> to FavorCallback<Boolean>, holding the caller's
     * callback, which may be null.
     */
    private static class FavorCallbackAdapter implements RequestCallback<Boolean, Boolean> {
        private FavorCallback<Boolean> callback;

        private FavorCallbackAdapter(FavorCallback<Boolean> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Boolean aBoolean) {
            if (null != callback) {
                if (null != aBoolean) {
                    callback.onSuccess(aBoolean);
                } else {
                    callback.onFailure("UNKNOWN_ERROR", "");
                }
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMsg, Boolean aBoolean) {
            if (null != callback) {
                callback.onFailure(errorCode, errorMsg);
            }
        }
    }
}
