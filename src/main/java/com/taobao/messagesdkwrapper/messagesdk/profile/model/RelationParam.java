/*
 * Identifies one relation by target, biz type and relation type. Unlike ProfileParam, it keeps
 * bizType exactly as set, with no folding of empty text into "-1". It defines no equals or
 * hashCode, so two instances with the same fields count as different keys in a map.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

/**
 * @desc: 关系参数
 */
@Keep
public final class RelationParam implements Serializable {

    public Target target;
    public String bizType;
    public String relationType;

    public RelationParam() {

    }

    public RelationParam(Target target, String bizType, String relationType) {
        this.target = target;
        this.bizType = bizType;
        this.relationType = relationType;
    }

    public Target getTarget() {
        return target;
    }

    public String getBizType() {
        return bizType;
    }

    public String getRelationType() {
        return relationType;
    }

    @Override
    public String toString() {
        return "RelationParam{" +
                "target=" + target +
                "" + bizType + "," +
                "relationType=" + relationType +
                '}';
    }
}
