/*
 * Wires this module into shared registries in one call: it runs two precompiled registration
 * steps, adds two single-chat extensions to GlobalCustomFacade, and maps an event handler key to
 * its class in ClassPool.
 */
package com.taobao.message.bizfriend;

import com.taobao.message.bizfriend.compat.TaoFriendSpanClickFeature;
import com.taobao.message.bizfriend.temp.ChatSceneFeature;
import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.chatv2.viewcenter.eventhandler.ClickCCSystemSpanEventHandler;
import com.taobao.message.lab.comfrm.inner2.ClassPool;
import com.taobao.message.ui.precompile.TaoFriendExportCRegister;
import com.taobao.message.ui.precompile.TaoFriendExportCallService;

public class TaoFriendModuleEntry {
    public static void injectDependencies(){
        TaoFriendExportCRegister.register();
        TaoFriendExportCallService.register();
        GlobalCustomFacade.getInstance().addCCSingleChatExtension(new TaoFriendSpanClickFeature());
        GlobalCustomFacade.getInstance().addCCSingleChatExtension(new ChatSceneFeature());

        // Code that resolves this key through ClassPool gets the ClickCCSystemSpanEventHandler
        // class.
        ClassPool.instance().put("eventhandler.message.ccSystem.clickSpan",ClickCCSystemSpanEventHandler.class);
    }
}
