/*
 * Names one relation to look up remotely, by target and biz type. As in RelationParam, the biz
 * type is kept exactly as given. With no equals or hashCode, two items with the same fields are
 * not treated as the same key.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

/**
 * @desc: 远程查询参数
 */
@Keep
public final class SearchRelationRemoteItem implements Serializable {

    public Target target;
    public String bizType;

    public SearchRelationRemoteItem() {

    }

    public SearchRelationRemoteItem(Target target, String bizType) {
        this.target = target;
        this.bizType = bizType;
    }

    public Target getTarget() {
        return target;
    }

    public String getBizType() {
        return bizType;
    }

    @Override
    public String toString() {
        return "SearchRelationRemoteItem{" +
                "target=" + target +
                "" + bizType +
                '}';
    }
}
