/*
 * Holds the key for a profile lookup: a Target, a biz type string and a free-form extra map.
 * getBizType folds an empty biz type and the text "-1" into the single value "-1". Both equals and
 * hashCode go through getBizType, so ProfileParam(t, "") and ProfileParam(t, "-1") compare equal
 * and share a hash. Only the target and the folded biz type take part in equality. extInfo is
 * ignored, so two params that differ only in their extras act as the same map key.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc: 资料服务查询参数
 */
@Keep
public class ProfileParam implements Serializable {

    private Target mTarget;
    private String bizType = "";
    /**
     * Starts as an empty HashMap. setExtInfo may replace it with null, and setExtInfoValue then
     * creates a new map before its put.
     */
    private Map<String, Object> extInfo = new HashMap<>();

    public ProfileParam() {

    }

    public ProfileParam(Target target) {
        this.mTarget = target;
    }

    public ProfileParam(Target target, String bizType) {
        this.mTarget = target;
        this.bizType = bizType;
    }

    public Target getTarget() {
        return mTarget;
    }

    public void setTarget(Target target) {
        mTarget = target;
    }

    public String getBizType() {
        // Emptiness is judged by StringUtils2.isEmpty. Example: bizType "" or "-1" returns "-1",
        // while "0" returns "0" unchanged.
        if(StringUtils2.isEmpty(bizType) || StringUtils2.contentEquals(bizType, String.valueOf(-1))) {
            return String.valueOf(-1);
        }
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    public void setExtInfoValue(String key, Object value) {
        if(extInfo == null) {
            extInfo = new HashMap<>();
        }
        extInfo.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProfileParam that = (ProfileParam) o;
        if(mTarget == null) {
            if(that.mTarget != null) {
                return false;
            }else if(getBizType() == null) {
                return that.getBizType() == null;
            }else {
                return getBizType().equals(that.getBizType());
            }
        } else {
            if (!mTarget.equals(that.mTarget)) {
                return false;
            } else if (getBizType() == null) {
                return that.getBizType() == null;
            } else {
                return getBizType().equals(that.getBizType());
            }
        }
    }

    @Override
    public int hashCode() {
        // Built from the same two parts as equals, so equal params hash alike. A null target
        // contributes 0.
        int result = mTarget != null ? mTarget.hashCode() : 0;
        result = 31 * result + (getBizType() != null ? getBizType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProfileParam{" +
                "mTarget=" + mTarget +
                "" + bizType + '\'' +
                '}';
    }
}
