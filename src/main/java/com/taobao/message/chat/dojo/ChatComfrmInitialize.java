/*
 * Sets up the component framework and registers this module's data sources, transformers and event
 * handlers with it under string keys. The framework is initialized globally first and then for the
 * given identifier, and only after that are the classes put into the shared ClassPool. Each key's
 * prefix (source., transformer. or eventhandler.) matches the role of the class stored under it.
 */
package com.taobao.message.chat.dojo;

import com.taobao.message.chat.dojo.eventhandler.DeleteNodeEventHandler;
import com.taobao.message.chat.dojo.eventhandler.ExitGroupEventHandler;
import com.taobao.message.chat.dojo.eventhandler.MessageLoginEventHandler;
import com.taobao.message.chat.dojo.eventhandler.RevertStickNodeEventHandler;
import com.taobao.message.chat.dojo.eventhandler.SyncEventHandler;
import com.taobao.message.chat.dojo.source.AllConversationSource;
import com.taobao.message.chat.dojo.source.ConversationMergeSource;
import com.taobao.message.chat.dojo.source.KvSource;
import com.taobao.message.chat.dojo.source.MessageCenterSouce;
import com.taobao.message.chat.dojo.source.NetworkSource;
import com.taobao.message.chat.dojo.source.PersonalConfigSource;
import com.taobao.message.chat.dojo.source.TreeNodeSource;
import com.taobao.message.chat.dojo.source.TreeSource;
import com.taobao.message.chat.dojo.source.UserSettingSource;
import com.taobao.message.chat.dojo.transformer.ConversationViewTransformer;
import com.taobao.message.chat.dojo.transformer.HeadViewTransformer;
import com.taobao.message.chat.dojo.transformer.NodeInstantTransformer;
import com.taobao.message.chat.dojo.transformer.SectionSortTransformer;
import com.taobao.message.lab.comfrm.ComponentFrmModule;
import com.taobao.message.lab.comfrm.inner2.ClassPool;

public class ChatComfrmInitialize {
    /**
     * Static entry point; the identifier is passed on to the framework's per-identifier init.
     */
    public final static void init(String identifier) {
        // The no-argument init runs before the per-identifier one, and both finish before any
        // class is registered.
        ComponentFrmModule.init();
        ComponentFrmModule.init(identifier);
        // Data sources: category tree and single node, user setting, personal config, all
        // conversations, merged conversations, network state, message center and key-value data.
        ClassPool.instance().put("source.message.category.tree", TreeSource.class);
        ClassPool.instance().put("source.message.category.treeSingleNode", TreeNodeSource.class);
        ClassPool.instance().put("source.message.common.userSetting", UserSettingSource.class);
        ClassPool.instance().put("source.message.common.personalConfig", PersonalConfigSource.class);
        ClassPool.instance().put("source.message.data.allConversation", AllConversationSource.class);
        ClassPool.instance().put("source.message.data.conversation", ConversationMergeSource.class);
        ClassPool.instance().put("source.message.common.network", NetworkSource.class);
        ClassPool.instance().put("source.message.data.messageCenter", MessageCenterSouce.class);
        ClassPool.instance().put("source.message.data.kv", KvSource.class);
        // Transformers that build the category list, sort sections, build the head view and handle
        // node instant data.
        ClassPool.instance().put("transformer.message.category.list", ConversationViewTransformer.class);
        ClassPool.instance().put("transformer.message.category.sectionSort", SectionSortTransformer.class);
        ClassPool.instance().put("transformer.message.category.headView", HeadViewTransformer.class);
        ClassPool.instance().put("transformer.message.category.nodeInstant", NodeInstantTransformer.class);
        // Event handlers, each bound to one action: revert stick, delete node, sync, message login
        // and exit group.
        ClassPool.instance().put("eventhandler.message.node.revertStick", RevertStickNodeEventHandler.class);
        ClassPool.instance().put("eventhandler.message.node.delete", DeleteNodeEventHandler.class);
        ClassPool.instance().put("eventhandler.message.data.sync", SyncEventHandler.class);
        ClassPool.instance().put("eventhandler.message.data.messageLogin", MessageLoginEventHandler.class);
        ClassPool.instance().put("eventhandler.message.data.exitGroup", ExitGroupEventHandler.class);
    }



}
