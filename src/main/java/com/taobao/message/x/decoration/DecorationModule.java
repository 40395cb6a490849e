/*
 * Registers the decoration module with the chat framework in one static call. It first runs the
 * precompiled export registration, then binds string keys in the shared class pool to a widget
 * class, a data source class and an event handler class. Finally it adds two chat extensions to
 * the global facade and preloads scene matching.
 */
package com.taobao.message.x.decoration;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.lab.comfrm.inner2.ClassPool;
import com.taobao.message.x.decoration.inputmenu.ChatGuidEventHandler;
import com.taobao.message.x.decoration.operationarea.OperationAreaFeature;
import com.taobao.message.x.decoration.operationarea.dojo.ResourceSource;
import com.taobao.message.x.decoration.operationarea.dojo.ViewResourceWidgetInstance;
import com.taobao.message.x.decoration.scene.ChatSceneCustomFeature;
import com.taobao.message.x.decoration.scene.SceneMatchHelper;
import com.taobao.message.x.precompile.DecorationExportCRegister;

public class DecorationModule {
    /**
     * Each call creates new extension instances and puts the same keys again; nothing here stops a
     * second call from adding the extensions twice.
     */
    public static void injectDependencies() {
        DecorationExportCRegister.register();

        //register dojo widget
        ClassPool.instance().put("widget.message.common.operationArea", ViewResourceWidgetInstance.class);
        //register dojo data source
        com.taobao.message.lab.comfrm.inner2.ClassPool.instance().put("source.taobao.data.operationArea", ResourceSource.class);
        //register dojo event
        com.taobao.message.lab.comfrm.inner2.ClassPool.instance().put("eventHandler.message.conversation.chatGuide", ChatGuidEventHandler.class);
        //register chat extensions
        GlobalCustomFacade.getInstance().addChatExtension(new ChatSceneCustomFeature());
        GlobalCustomFacade.getInstance().addChatExtension(new OperationAreaFeature());
        SceneMatchHelper.preload();

    }
}
