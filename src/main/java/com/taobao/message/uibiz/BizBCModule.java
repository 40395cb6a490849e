/*
 * Sets up the chat business module. It runs the precompiled feature registration and copies three
 * switches from the given config into static flags on the chat adapter, which every adapter
 * instance shares. It then adds the action-menu extension to the global chat facade and maps two
 * event-handler names to their classes in the class pool.
 */
package com.taobao.message.uibiz;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.lab.comfrm.inner2.ClassPool;
import com.taobao.message.uibiz.chat.BcChatBizComponentAdapter;
import com.taobao.message.uibiz.chat.associateinput.handeler.AssociateTextHandler;
import com.taobao.message.uibiz.chat.drawermenu.feature.ActionMenuFeature;
import com.taobao.message.uibiz.chat.marketingmsg.MarketingMsgReadEventHandler;
import com.taobao.message.uibiz.facade.BizBCInitConfigInfo;
import com.taobao.message.uibiz.precompile.BcFeatureExportCRegister;

public class BizBCModule {

    public static void injectDependencies(BizBCInitConfigInfo configInfo) {
        BcFeatureExportCRegister.register();
        // These flags are static, so a second call overwrites them for all chats; of the three,
        // the adapter reads only sEnableAssociation, which decides whether the association input
        // component is attached.
        BcChatBizComponentAdapter.sEnableAssociation = configInfo.isEnableAssociation();
        BcChatBizComponentAdapter.sEnableBackground = configInfo.isEnableBackground();
        BcChatBizComponentAdapter.sEnableMarkReadForSpecialCase = configInfo.isEnableMarkReadForSpecialCase();

        GlobalCustomFacade.getInstance().addChatExtension(new ActionMenuFeature());
        ClassPool.instance().put("eventhandler.message.biz.associateText", AssociateTextHandler.class);
        ClassPool.instance().put("eventHandler.message.messageFlow.marking.msg.markRead",MarketingMsgReadEventHandler.class);
    }
}
