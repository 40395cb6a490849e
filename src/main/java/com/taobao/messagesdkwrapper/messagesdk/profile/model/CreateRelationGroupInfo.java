/*
 * Serializable arguments for creating a relation group: its name, an optional parent group given
 * as a RelationGroupParam, and an ext map.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public final class CreateRelationGroupInfo implements Serializable {
    public String getGroupName() {
        return this.groupName;
    }

    public RelationGroupParam getParentGroupParam() {
        return this.parentGroupParam;
    }

    public HashMap<String, Object> getExt() {
        return this.ext;
    }

    @Override
    public String toString() {
        return "CreateRelationGroupInfo{" +
                "groupName=" + this.groupName +
                ",parentGroupParam=" + this.parentGroupParam +
                ",ext=" + this.ext +
                "}";
    }

    /**
     * Keeps the references as given; passing null for parentGroupParam leaves the parent unset.
     */
    public CreateRelationGroupInfo(String groupName, RelationGroupParam parentGroupParam, HashMap<String, Object> ext) {
        this.groupName = groupName;

        this.parentGroupParam = parentGroupParam;

        this.ext = ext;
    }

    /**
     * All three fields start null; set them through the public fields.
     */
    public CreateRelationGroupInfo() {
    }

    /**
     * 关注分组名字
     */
    public String groupName;
    /**
     * 可选参数，父分组
     */
    public RelationGroupParam parentGroupParam;

    /**
     * Extra values; null unless assigned.
     */
    public HashMap<String, Object> ext;
}
