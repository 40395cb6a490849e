/*
 * Defines creating and updating a relation with a target from a RelationParam and an extension
 * map; results arrive asynchronously through a callback carrying the Relation or a Boolean.
 */
package com.taobao.message.bizfriend.relation;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.Map;

public interface IRelationPlatformService {

    void createRelation(RelationParam param, Map<String, Object> ext, DataCallback<Result<Relation>> dataCallback);

    void updateRelation(RelationParam param, Map<String, Object> ext, DataCallback<Result<Boolean>> dataCallback);
}
