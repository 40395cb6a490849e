package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Objects;

/**
 * Someone or something a message or conversation is addressed to: an id of a given type (a user
 * account type, "-1" for a group, ...). Two targets are equal when type and id are equal.
 */
@Keep
public class Target implements Serializable {

    private String targetType;
    private String targetId;

    public Target() {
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

    public String getTargetId() {
        return targetId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Target)) {
            return false;
        }
        Target other = (Target) o;
        return Objects.equals(targetType, other.targetType) && Objects.equals(targetId, other.targetId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(targetType, targetId);
    }

    @Override
    public String toString() {
        return "Target{targetType='" + targetType + "', targetId='" + targetId + "'}";
    }
}
