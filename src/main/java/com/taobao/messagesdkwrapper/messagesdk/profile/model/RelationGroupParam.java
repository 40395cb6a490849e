/*
 * Identifies a relation group by a numeric id and a relation type, and orders these keys by id
 * first, then by relation type text.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * @desc: 关系分组参数
 */
@Keep
public final class RelationGroupParam implements Serializable, Comparable<RelationGroupParam>{

    /**
     * The no-argument constructor leaves groupId at ROOT_GROUP_ID (-1).
     */
    public static final long ROOT_GROUP_ID = -1;
    public static final long UNGROUP_GROUP_ID = 0;

    public long groupId = ROOT_GROUP_ID;
    public String relationType;

    public RelationGroupParam() {

    }

    public RelationGroupParam(long groupId, String relationType) {
        this.groupId = groupId;
        this.relationType = relationType;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getRelationType() {
        return relationType;
    }

    @Override
    public String toString() {
        return "RelationGroupParam{" +
                "groupId=" + groupId + "," +
                "relationType=" + relationType +
                '}';
    }

    @Override
    public int compareTo(RelationGroupParam that) {
        int ret;

        // Compares the two ids directly instead of subtracting them, because a long difference
        // could overflow or flip sign when narrowed to int. Example: ROOT_GROUP_ID (-1) sorts
        // before UNGROUP_GROUP_ID (0).
        ret = this.groupId < that.groupId ? -1 : (this.groupId > that.groupId ? 1 : 0);
        if(ret != 0) {
            return ret;
        }
        
        // Reached only when the ids are equal. A null relationType on either side throws
        // NullPointerException. equals is not overridden, so a compareTo result of 0 does not make
        // equals true.
        ret = this.relationType.compareTo(that.relationType);
        if(ret != 0) {
            return ret;
        }
        
        return 0;
    }
}
