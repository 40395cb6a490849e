/*
 * Bundles a RelationParam with a data map that describes a relation change. Both are stored as
 * passed, and getData returns the live map, so edits made through it change this object.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @desc: 关系变更业务内容
 */
@Keep
public final class RelationJVContent implements Serializable {

    public RelationParam param;
    public HashMap<String, Object> data;

    public RelationJVContent() {

    }

    public RelationJVContent(RelationParam param, HashMap<String, Object> data) {
        this.param = param;
        this.data = data;
    }

    public RelationParam getParam() {
        return param;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RelationJVContent{" +
                "param=" + param + "," +
                "data=" + data +
                '}';
    }
}
