/*
 * Holds the node chains that AbstractChainExecutor runs, keyed by integer id, and defines the one
 * for listing all conversations across the supported types.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.account.IAccount;
import com.taobao.message.kit.chain.AbstractChainExecutor;
import com.taobao.message.kit.chain.NodeBuilder;
import com.taobao.message.kit.tools.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmpChainExecutor extends AbstractChainExecutor {
    public static final int CONVERSATION_LIST_ALL=201;
    /**
     * Filled only by configChain, so getNodeBuilder returns null for CONVERSATION_LIST_ALL until
     * configChain has run.
     */
    private Map<Integer,NodeBuilder> nodeBuilderMap=new HashMap<>();
    private List<String> mSupportTypeList;
    public AmpChainExecutor(IdentifierSupport identifierSupport,List<String> supportTypeList) {
        super(identifierSupport);
        mSupportTypeList = supportTypeList;
    }

    @Override
    protected NodeBuilder getNodeBuilder(int i) {
        return nodeBuilderMap.get(i);
    }

    public void configChain(IAccount iAccount) {
        //list all conversation
        NodeBuilder listAllConversationNodeBuilder=new NodeBuilder();
        // Order: list conversations across types, add summary data for the account's user id and
        // long nick, then merge view maps.
        listAllConversationNodeBuilder.nextNode(new ListAllAmpConversationNode(identifierSupport,mSupportTypeList))
                .nextNode(new ConversationSummaryDataNode(identifierSupport,""+iAccount.getUserId(),iAccount.getLongNick()))
                .nextNode(new AllConversationViewMapConfigNode(identifierSupport,mSupportTypeList));
        nodeBuilderMap.put(CONVERSATION_LIST_ALL,listAllConversationNodeBuilder);
    }
}
