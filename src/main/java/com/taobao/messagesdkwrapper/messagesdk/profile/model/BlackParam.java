/*
 * Serializable key identifying a black-list relation: the Target, a biz type, a relation type
 * string and a BlackMode. AddBlackParam and BlackMember both embed it.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

@Keep
public final class BlackParam implements Serializable {
    public Target getTarget() {
        return this.target;
    }

    public String getBizType() {
        return this.bizType;
    }

    public String getRelationType() {
        return this.relationType;
    }

    public BlackMode getMode() {
        return this.mode;
    }

    @Override
    public String toString() {
        return "BlackParam{" +
                "target=" + this.target +
                ",bizType=" + this.bizType +
                ",relationType=" + this.relationType +
                ",mode=" + this.mode +
                "}";
    }

    /**
     * Stores all four values as given; a null mode replaces the SHOP_TO_PERSON default.
     */
    public BlackParam(Target target, String bizType, String relationType, BlackMode mode) {
        this.target = target;

        this.bizType = bizType;

        this.relationType = relationType;

        this.mode = mode;
    }

    /**
     * Leaves mode at SHOP_TO_PERSON and the other fields null.
     */
    public BlackParam() {
    }

    /**
     * 同Relation使用,如:shop_id
     */
    public Target target;

    /**
     * Business type string that goes with target; null unless set.
     */
    public String bizType;
    /**
     * 同Relation使用,用户自定义标识
     */
    public String relationType;

    /**
     * 拉黑模式，默认是店铺对用户
     */
    public BlackMode mode = BlackMode.SHOP_TO_PERSON;
}
