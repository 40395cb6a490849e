/*
 * Decides per device whether a request scene samples as remote-capable. sampling reads a per-scene
 * JSON rate map from the config center, picks the rate for a type and compares it against a
 * device-id hash in isSamplingRate. samplingStrategy then turns the result into one of two
 * strategy strings.
 */
package com.taobao.message.container.config.adapter.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describe：
 * 抽样管理
 */

public class PageRequestSampling {

    private static final String KEY_REQUEST_VALID = "requestTemplateValid_";
    /**
     * 抽样工具
     * @param scene 在哪个地方调用接口
     * @param type  类型
     */
    public static boolean sampling (@RequestScene int scene, String type){
        // A null or empty type falls back to the rest key, and scene 3 reads config key
        // requestTemplateValid_3. A missing config passes, and a type absent from the map gets
        // rate 10000, which also passes.
        if (TextUtils.isEmpty(type)){
            type = "rest";
        }
        String rateString = ConfigCenterManager.getDataConfig(KEY_REQUEST_VALID + scene,"");
        if (!TextUtils.isEmpty(rateString)){
            JSONObject object = JSON.parseObject(rateString);
            if (object!= null){
                Integer rateInteger = object.getInteger(type);
                long rate;
                if (null == rateInteger){
                    rate = 10000;
                } else {
                    rate = rateInteger;
                }
                return isSamplingRate(rate);
            }
        }
        return true;
    }

    public static String samplingStrategy(@RequestScene int scene, String type){
        if (sampling(scene,type)){
            return "remote_while_invalid_local";
        }
        return "force_local";
    }

    /**
     * Passes when 10000 minus rate is at most 5000 plus the hash modulo 5000. Rate 10000 always
     * passes, rate 0 never does, and rate 2000 needs a remainder of at least 3000.
     */
    public static boolean isSamplingRate(long rate){
        long hashSeed = 5000;
        long randomTo1w = 10000;
        return randomTo1w - rate <= hashSeed + (ConfigurableInfoManager.hashDeviceId(Env.getUtDeviceId()) % hashSeed);
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestScene {
        int UserLogin = 0;
        int Background = 1;
        int EnterMsgHome = 2;
        int EnterChat = 3;
        int EnterQuickChat = 4;
    }

}
