/*
 * Mutable data holder for a publish request: business name, current version, extra string
 * arguments and the result callback.
 */
package com.alibaba.emas.publish;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class EmasPublishRequest {
    public String bizName;

    public String currentVersion;


    public Map<String, String> args;

    public EmasPublishCallback callback;

}
