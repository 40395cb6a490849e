/*
 * Listener interface for relation-group changes: added groups arrive as RelationGroup objects,
 * deletions carry only RelationGroupParam values, and updates carry NtyRelationGroupUpdateData
 * entries.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationGroupUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationGroup;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationGroupParam;

import java.util.ArrayList;

/**
 * 关系链分组相关的回调
 */
@Keep
public interface RelationGroupBizEvent {

    void onGroupAdd(ArrayList<RelationGroup> groups);

    void onGroupDel(ArrayList<RelationGroupParam> groups);

    void onGroupUpdate(ArrayList<NtyRelationGroupUpdateData> groups);
}
