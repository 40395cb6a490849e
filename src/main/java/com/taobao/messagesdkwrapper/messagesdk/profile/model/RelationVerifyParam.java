/*
 * Identifies a friend request by target, biz type, relation type and direction. It carries the
 * same three keys as RelationParam plus a VerifyDirection. The direction defaults to
 * VerifyDirection.FROM_ME unless the full constructor sets it, and that constructor stores a null
 * direction as given.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

/**
 * @desc: 好友请求参数
 */
@Keep
public final class RelationVerifyParam implements Serializable {

    public Target target;
    public String bizType;
    public String relationType;

    /**
     * 请求的方向，向目标请求或目标向自己请求，默认向目标请求
     */
    public VerifyDirection direction = VerifyDirection.FROM_ME;

    public RelationVerifyParam() {

    }

    /**
     * All four arguments are stored unchecked. A caller that wants the FROM_ME default must pass
     * it here explicitly.
     */
    public RelationVerifyParam(Target target, String bizType, String relationType, VerifyDirection direction) {
        this.target = target;
        this.bizType = bizType;
        this.relationType = relationType;
        this.direction = direction;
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

    public VerifyDirection getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return "RelationVerifyParam{" +
                "target=" + target +
                "" + bizType + "," +
                "relationType=" + relationType + "," +
                "direction=" + direction +
                '}';
    }
}
