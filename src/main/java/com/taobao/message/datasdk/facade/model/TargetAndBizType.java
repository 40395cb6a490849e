package com.taobao.message.datasdk.facade.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;
import java.util.Objects;

/**
 * A target (a group, a member) with the business type it belongs to. Two are equal when target
 * and business type are equal, so they can key maps.
 */
@Keep
public class TargetAndBizType implements Serializable {

    private Target target;
    private String bizType;

    public Target getTarget() {
        return target;
    }

    public String getBizType() {
        return bizType;
    }

    public TargetAndBizType(Target target, String bizType) {
        this.target = target;
        this.bizType = bizType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TargetAndBizType)) {
            return false;
        }
        TargetAndBizType other = (TargetAndBizType) o;
        return Objects.equals(target, other.target) && Objects.equals(bizType, other.bizType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(target, bizType);
    }

}
