/*
 * Defines the contract every API call implements: an API name, JSON parameters and a context map
 * go in, and results, completion or errors come back only through the observer, never as a return
 * value. Two source-retained int-constant annotations describe a priority level and a bitmask of
 * data scopes for annotated int values.
 */
package com.taobao.message.message_open_api.api;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.IObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface ICall<T> {

    /**
     * API 调用
     * @param api API名称
     * @param param 参数
     * @param context 上下文
     * @param observer 回调
     */
    void call(String api, JSONObject param, Map<String, Object> context, @NonNull IObserver<T> observer);



    /**
     * Level values run from 1 to 3, and DEFAULT is the same value as HIGH, so an annotated int of
     * 3 means both.
     */
    @IntDef(
            {
                    Level.LOW, Level.NORMAL, Level.HIGH, Level.DEFAULT
            }
    )
    @Retention(RetentionPolicy.SOURCE)
    @interface Level {
        int LOW = 1;
        int NORMAL = 2;
        int HIGH = 3;
        int DEFAULT = HIGH;
    }

    @IntDef(
            {
                    Scope.CONVERSATION, Scope.MESSAGE, Scope.RELATION, Scope.GROUP, Scope.PROFILE, Scope.DEFAULT
            }
    )
    @Retention(RetentionPolicy.SOURCE)
    @interface Scope {
        int CONVERSATION = 1;
        int MESSAGE = 1 << 4;
        int RELATION = 1 << 12;
        int GROUP = 1 << 8;
        int PROFILE = 1 << 16;
        int DEFAULT = CONVERSATION | MESSAGE | RELATION | GROUP | PROFILE;
    }

}
