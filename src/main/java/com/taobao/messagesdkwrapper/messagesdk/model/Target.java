package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * An addressee of the message SDK: an account or group id with its type. Two targets are equal
 * when id and type are.
 */
@Keep
public class Target implements Serializable {

    private String targetType;
    private String targetId;

    public Target() {
    }

    public static Target obtain(String targetId) {
        Target target = new Target();
        target.targetId = targetId;
        return target;
    }

    public static Target obtain(String targetType, String targetId) {
        Target target = new Target();
        target.targetType = targetType;
        target.targetId = targetId;
        return target;
    }

    /** A copy of the given target, or null for null. */
    public static Target obtain(Target target) {
        return target == null ? null : obtain(target.targetType, target.targetId);
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /** A target names someone only when it has an id. */
    public boolean isValid() {
        return targetId != null && targetId.length() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Target)) {
            return false;
        }
        Target that = (Target) o;
        return (targetId == null ? that.targetId == null : targetId.equals(that.targetId))
                && (targetType == null ? that.targetType == null : targetType.equals(that.targetType));
    }

    @Override
    public int hashCode() {
        int result = targetId != null ? targetId.hashCode() : 0;
        return 31 * result + (targetType != null ? targetType.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Target{targetType='" + targetType + "', targetId='" + targetId + "'}";
    }
}
