/*
 * Static entry points start asynchronous favorite requests (check, remove, add) and a
 * service-account lookup for an appId. Each one builds a param object, wraps the caller's
 * IRequestListener in a CommonListener adapter, and calls executeAysnc on a new client. The
 * favorite calls share MyMtopListener. The lookup uses an inline adapter that reduces the result
 * to its name. Outcomes reach the caller only through the listener, because every method returns
 * void.
 */
package com.alibaba.triver.kit.impl;

import android.support.annotation.Nullable;

import com.alibaba.triver.kit.api.common.IRequestListener;
import com.alibaba.triver.kit.api.network.CommonListener;
import com.alibaba.triver.kit.favor.AddFavorClient;
import com.alibaba.triver.kit.favor.AddFavorOptParam;
import com.alibaba.triver.kit.favor.CheckFavorClient;
import com.alibaba.triver.kit.favor.FavorOptParam;
import com.alibaba.triver.kit.favor.GetServiceAccountInfoClient;
import com.alibaba.triver.kit.favor.GetServiceAccountInfoParam;
import com.alibaba.triver.kit.favor.GetServiceAccountResult;
import com.alibaba.triver.kit.favor.RemoveFavorClient;
import com.alibaba.triver.kit.favor.RemoveFavorOptParam;

/**
 * FavorProxy · 小程序收藏信息管理
 *
 */
public class FavorProxyImpl {


    /**
     * Adapts the client's three-argument CommonListener callbacks to IRequestListener<Boolean>.
     * The Boolean passed with a failure is dropped, and a null wrapped listener turns every
     * callback into a no-op.
     */
    private static class MyMtopListener implements CommonListener<Boolean, Boolean> {

        private MyMtopListener(IRequestListener<Boolean> listener) {
            this.mListener = listener;
        }

        private IRequestListener<Boolean> mListener;

        @Override
        public void onSuccess(Boolean result) {
            if (null != mListener) {
                // A null Boolean on the success path is reported as a failure with code
                // UNKNOWN_ERROR and an empty message, so onSuccess never receives null.
                if (null != result) {
                    mListener.onSuccess(result);
                } else {
                    mListener.onFailure("UNKNOWN_ERROR", "");
                }
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMsg, Boolean result) {
            if (null != mListener) {
                mListener.onFailure(errorCode, errorMsg);
            }
        }
    }

    public static void checkFavor(String appId, IRequestListener<Boolean> listener) {
        FavorOptParam checkFavorOpParam = new FavorOptParam(appId);
        new CheckFavorClient(checkFavorOpParam, new MyMtopListener(listener)).executeAysnc();
    }

    public static void removeFavor(String appId, IRequestListener<Boolean> listener) {
        RemoveFavorOptParam removeFavorOptParam = new RemoveFavorOptParam(appId);
        new RemoveFavorClient(removeFavorOptParam, new MyMtopListener(listener)).executeAysnc();
    }

    /**
     * The nickname may be null and is handed to AddFavorOptParam unchanged.
     */
    public static void addFavor(String appId, @Nullable String nickname, IRequestListener<Boolean> listener) {
        AddFavorOptParam addFavorOptParam = new AddFavorOptParam(appId, nickname);
        new AddFavorClient(addFavorOptParam, new MyMtopListener(listener)).executeAysnc();
    }

    public static void getNotifyInfo(String appId, final IRequestListener<String> listener) {
        GetServiceAccountInfoParam getServiceAccountInfoParam = new GetServiceAccountInfoParam(appId);
        // A fresh client and listener are created per call, so concurrent lookups share no state
        // here.
        new GetServiceAccountInfoClient(getServiceAccountInfoParam, new CommonListener<GetServiceAccountResult, GetServiceAccountResult>() {
            @Override
            public void onSuccess(GetServiceAccountResult result) {
                if (null != listener) {
                    // A null result on the success path becomes a failure with code -1 and message
                    // "response null" rather than a success carrying nothing.
                    if (result != null) {
                        // Only the name reaches the caller; the result's other fields are
                        // discarded.
                        listener.onSuccess(result.getName());
                    } else {
                        listener.onFailure("-1", "response null");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, GetServiceAccountResult result) {
                if (null != listener) {
                    // The result object that comes with a failure is ignored; only the code and
                    // message are forwarded.
                    listener.onFailure(errorCode, errorMsg);
                }
            }
        }).executeAysnc();
    }
}
