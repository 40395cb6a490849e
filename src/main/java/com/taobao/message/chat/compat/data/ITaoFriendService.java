/*
 * Declares asynchronous friend-relation operations, each reporting through a DataCallback: listing
 * all relations or one page of them, querying relations for given targets with a fetch strategy,
 * creating or deleting a relation, changing a remark name and accepting a friend.
 */
package com.taobao.message.chat.compat.data;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import java.util.List;

public interface ITaoFriendService {

    void listAllRelation(DataCallback<List<Relation>> dataCallback);

    void listRelation(int pageNum, int pageSize, DataCallback<List<Relation>> dataCallback);

    void queryRelations(List<Target> targets, FetchStrategy fetchStrategy, DataCallback<List<Relation>> dataCallback);

    /**
     * Create, delete and rename report a Boolean outcome, while acceptFriend reports a String.
     */
    void createRelation(Target target, String userOriginalName, String relationType, DataCallback<Boolean> dataCallback);

    void deleteRelation(Target target, DataCallback<Boolean> dataCallback);

    void updateRemarkName(Target target, String newRemarkName, DataCallback<Boolean> dataCallback);

    void acceptFriend(Target target, String reason, String remarkName, String Group, DataCallback<String> dataCallback);
}
