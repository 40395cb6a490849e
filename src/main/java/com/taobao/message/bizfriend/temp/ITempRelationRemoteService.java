/*
 * Declares remote operations on a temporary relation with a target, each reporting its result
 * asynchronously through a DataCallback.
 */
package com.taobao.message.bizfriend.temp;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

/**
 * 临时关系链接口
 */

public interface ITempRelationRemoteService {


    void createRelation(Target target,
                        String bizType,
                        String targetRemarkName,
                        DataCallback<Relation> callback);

    /**
     * Reports a Boolean result rather than a Relation.
     */
    void addBlack(Target target,
                  String bizType,
                  String targetRemarkName,
                  DataCallback<Boolean> callback);


}
