/*
 * Carries one relation record: the RelationParam that identifies it, a remark name and its two
 * spellings, its group id, modify and create times, and an extra map. Fields are public, and each
 * getter returns the stored field itself. Changes a caller makes to the returned extInfo map
 * therefore show up in the record.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @desc: 关系内容
 */
@Keep
public final class Relation implements Serializable {

    public RelationParam relationParam;
    public String targetRemarkName;
    public String simpleSpell;
    public String fullSpell;
    /**
     * Defaults to 0, the same value as RelationGroupParam.UNGROUP_GROUP_ID. The two time fields
     * also stay 0 when the no-argument constructor is used.
     */
    public long groupId = 0;
    public long modifyTime = 0;
    public long createTime = 0;
    public HashMap<String, Object> extInfo;

    public Relation() {

    }

    /**
     * Stores every argument as given, with no null checks, and keeps the passed map reference
     * rather than copying it.
     */
    public Relation(RelationParam relationParam, String targetRemarkName, String simpleSpell, String fullSpell,
                    long groupId, long modifyTime, long createTime, HashMap<String, Object> extInfo) {
        this.relationParam = relationParam;
        this.targetRemarkName = targetRemarkName;
        this.simpleSpell = simpleSpell;
        this.fullSpell = fullSpell;
        this.groupId = groupId;
        this.modifyTime = modifyTime;
        this.createTime = createTime;
        this.extInfo = extInfo;
    }

    public RelationParam getRelationParam() {
        return relationParam;
    }

    public String getTargetRemarkName() {
        return targetRemarkName;
    }

    public String getSimpleSpell() {
        return simpleSpell;
    }

    public String getFullSpell() {
        return fullSpell;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public HashMap<String, Object> getExtInfo() {
        return extInfo;
    }

    @Override
    public String toString() {
        return "Relation{" +
                "relationParam=" + relationParam + "," +
                "targetRemarkName=" + targetRemarkName + "," +
                "simpleSpell=" + simpleSpell + "," +
                "fullSpell=" + fullSpell + "," +
                "groupId=" + groupId + "," +
                "modifyTime=" + modifyTime + "," +
                "createTime=" + createTime +
                "" + extInfo +
                '}';
    }
}
