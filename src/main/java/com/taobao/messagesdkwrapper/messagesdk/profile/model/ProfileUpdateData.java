/*
 * Pairs the ProfileParam whose profile changed with a map of updated data. toString prints only
 * the param, not the data map.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * @desc: 资料更新结果
 */
@Keep
public class ProfileUpdateData implements Serializable {

    public Map<String, Object> data;
    public ProfileParam profileParam;

    @Override
    public String toString() {
        return "ProfileUpdateData{" +
                ", profileParam=" + profileParam +
                '}';
    }
}
