/*
 * Contract for relation operations on a target: create, delete, update, accept a friend and add to
 * the blacklist. Each operation takes a RelationParam, a map of extra parameters and a callback
 * for the outcome. The accept operation reports a String and the others report a Boolean. Through
 * IdentifierSupport, each adapter also reports an identifier and a type.
 */
package com.taobao.message.datasdk.ext.relation;

import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.Map;

public interface IRelationAdapter extends IdentifierSupport {

    void createRelation(RelationParam relationParam, Map<String,Object> parameters, DataCallback<Result<Boolean>> callback);

    void deleteRelation(RelationParam relationParam, Map<String,Object> parameters, DataCallback<Result<Boolean>> callback);

    void updateRelation(RelationParam relationParam, Map<String,Object> parameters, DataCallback<Result<Boolean>> callback);

    void acceptFriend(RelationParam relationParam, Map<String,Object> parameters, DataCallback<Result<String>> callback);

    void addBlack(RelationParam relationParam, Map<String,Object> parameters, DataCallback<Result<Boolean>> callback);

}
