/*
 * Supplies the conversation service for one identifier and data-source type, and does nothing for
 * follow tasks.
 */
package com.taobao.message.support.conversation;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.support.conversation.task.FollowData;
import com.taobao.message.tree.task.Task;

import io.reactivex.n;

public class IMConversationNodeAdapter extends BaseConversationNodeAdapter {

    private String mType;

    public IMConversationNodeAdapter(String identifier, String dsType) {
        super(identifier);
        mType = dsType;
    }

    @Override
    protected IConversationServiceFacade getService() {
        return GlobalContainer.getInstance()
                .get(IDataSDKServiceFacade.class, getIdentifier(), mType).getConversationService();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected n<Boolean> executeFollow(Task<FollowData> task) {
        // An empty Observable completes at once without emitting any Boolean, so subscribers
        // receive neither a success nor an error.
        return n.empty();
    }
}
