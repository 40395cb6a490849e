/*
 * Describes one relation group: its RelationGroupParam key, a display name, a parent group id, the
 * number of relations it holds, and an extra map. Fields are public and unchecked, and the getters
 * hand back the stored references, including the ext map.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @desc: 分组内容
 */
@Keep
public final class RelationGroup implements Serializable {

    public RelationGroupParam relationGroupParam;
    public String groupName;
    /**
     * Defaults to 0, the value of RelationGroupParam.UNGROUP_GROUP_ID. RelationGroupParam.groupId
     * itself defaults to ROOT_GROUP_ID (-1), so the two defaults differ.
     */
    public long parentGroupId = 0;
    public int relationCount = 0;
    public HashMap<String, Object> ext;

    public RelationGroup() {

    }

    public RelationGroup(RelationGroupParam relationGroupParam, String groupName, long parentGroupId, int relationCount,
                         HashMap<String, Object> ext) {
        this.relationGroupParam = relationGroupParam;
        this.groupName = groupName;
        this.parentGroupId = parentGroupId;
        this.relationCount = relationCount;
        this.ext = ext;
    }

    public RelationGroupParam getRelationGroupParam() {
        return relationGroupParam;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getParentGroupId() {
        return parentGroupId;
    }

    public int getRelationCount() {
        return relationCount;
    }

    public HashMap<String, Object> getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "RelationGroup{" +
                "relationGroupParam=" + relationGroupParam + "," +
                "groupName=" + groupName + "," +
                "parentGroupId=" + parentGroupId + "," +
                "relationCount=" + relationCount +
                "" + ext +
                '}';
    }
}
