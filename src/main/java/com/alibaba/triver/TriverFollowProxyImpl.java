/*
 * Maps the follow proxy interface onto FavorHelper's favorites calls, turning each FavorCallback
 * result into the caller's optional FollowCallback. Add and remove treat a null or false Boolean
 * as failure with code "5". The status check instead passes false through as a real answer and
 * turns error "108" into false. The follow bar is not supported, and the local status methods do
 * nothing.
 */
package com.alibaba.triver;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.triver.kit.api.common.FavorCallback;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.kit.impl.FavorHelper;

import java.util.HashMap;

public class TriverFollowProxyImpl implements IFollowProxy {

    @Override
    public void doFollow(@NonNull String subId, String scene, @Nullable TitleBar titleBar, @Nullable final FollowCallback callback) {
        // Only subId is forwarded, with null as the second argument; scene and titleBar are
        // ignored.
        FavorHelper.addFavor(subId, null, new FavorCallback<Boolean>() {

            @Override
            public void onResult(Boolean result) {
                // Only a true result counts as success, so a follow never reaches the caller as
                // onResult(false); null or false both become error "5".
                if (result == null || !result) {
                    if (callback != null) {
                        callback.onError("5", "FavorError");
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // FavorHelper errors are forwarded unchanged, and every branch checks for a null
                // callback, so callers may pass none.
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void unFollow(@NonNull String subId, @Nullable TitleBar titleBar, @Nullable final FollowCallback callback) {
        FavorHelper.removeFavor(subId, new FavorCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result == null || !result) {
                    if (callback != null) {
                        callback.onError("5", "FavorError");
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void checkFollowStatus(@NonNull String subId, @Nullable final FollowCallback callback) {
        FavorHelper.isFavor(subId, new FavorCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Here false is a valid status meaning not favored, so only null is treated as
                // error "5".
                if (result == null) {
                    if (callback != null) {
                        callback.onError("5", "FavorError");
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (callback != null) {
                    // A lookup that fails with "108" reaches the caller as a plain false result;
                    // any other code is forwarded as an error.
                    if (TextUtils.equals(errorCode, "108")) {
                        callback.onResult(false);//未收藏
                    } else {
                        callback.onError(errorCode, errorMessage);
                    }
                }
            }
        });
    }

    @Override
    public void showFollowBar(Context context, View uniqueView, @NonNull HashMap startParams, @Nullable final FollowCallback callback) {
        //todo android的关注栏都没做？
        if (callback != null) {
            // Code "3" tells the caller the bar is unavailable; context, view and params are
            // ignored.
            callback.onError("3", "NOT SUPPORT");
        }
    }

    @Override
    public void hideFollowBar(HashMap startParams, @Nullable final FollowCallback callback) {
        if (callback != null) {
            callback.onError("3", "NOT SUPPORT");
        }
    }

    @Override
    public boolean isFavored(@NonNull String subId) {
        // Always returns false whatever subId is; the real status is available only through
        // checkFollowStatus.
        return false;
    }

    @Override
    public void updateFavorStatus(@NonNull String subId, Boolean isFavor) {

    }

}
