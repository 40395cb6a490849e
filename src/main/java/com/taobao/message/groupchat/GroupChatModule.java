/*
 * Registers the group-chat feature with shared registries. injectDependencies runs a precompile
 * register call, installs an interactive provider, binds message view converters and publishes a
 * data source class under a string key. initPreLoadProcessor separately adds two resource
 * processors to the preload manager. The two methods share no state and can be called
 * independently.
 */
package com.taobao.message.groupchat;

import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.chat.precompile.MessageGroupChatExportCRegister;
import com.taobao.message.groupchat.chattingroom.TempChattingRoomConverter;
import com.taobao.message.groupchat.dojo.AllGroupSource;
import com.taobao.message.groupchat.groupbroad.preload.BroadCastMessageTypeSupportTipsProcessor;
import com.taobao.message.groupchat.interactive.InteractiveService;
import com.taobao.message.groupchat.interactive.impl.InteractiveProviderImpl;
import com.taobao.message.groupchat.interactive.message.GroupInterAdvMessageConverter;
import com.taobao.message.groupchat.interactive.message.InterLikeMessageConvert;
import com.taobao.message.groupchat.interactive.processor.LikeTipsMsgTypeSupportMessageResProcessor;
import com.taobao.message.lab.comfrm.inner2.ClassPool;

public class GroupChatModule {

    /**
     * JSON array text of nine message menu-item keys, from delete through report, kept as one
     * string constant.
     */
    private static final String GROUP_DEFAULT_VALUE = "[\"component.message.menuitem.delete\"," +
            "\"component.message.menuitem.revoke\",\"component.message.menuitem.forward\"," +
            "\"component.message.menuitem.textquote\",\"component.message.menuitem.textcopy\"," +
            "\"component.message.menuitem.audioturntext\"," +
            "\"component.message.menuitem.addexpression\"," +
            "\"component.message.menuitem.time\"," +
            "\"component.message.menuitem.report\"]";

    public static void injectDependencies() {
        //add precompile plugin
        MessageGroupChatExportCRegister.register();
        InteractiveService.getInstance().registerInteractiveImpl(new InteractiveProviderImpl());

        // Binds InterLikeMessageConvert to the message type code 56001, so messages with that code
        // are converted by it.
        MessageViewConverter.configMessage(56001, new InterLikeMessageConvert());
        // Adds two extra converters to the view converter's list, the group interactive one first
        // and then the temporary chatting-room one.
        MessageViewConverter.addAdvConverter(new GroupInterAdvMessageConverter());
        MessageViewConverter.addAdvConverter(new TempChattingRoomConverter());
        // Publishes the AllGroupSource class under this string key, so the class can be looked up
        // by name rather than by a direct reference.
        ClassPool.instance().put("source.message.data.allGroup", AllGroupSource.class);
    }

    /**
     * 预加载，初始化
     */
    public static void initPreLoadProcessor() {
        //点赞消息tips处理器
        LikeTipsMsgTypeSupportMessageResProcessor processor = new LikeTipsMsgTypeSupportMessageResProcessor();
        // The like-tips processor is put into the shared manager before the broadcast tips
        // processor.
        MessageResProcessorManager.getInstance().putProcessor(processor);
        //    加载群播报当前不支持提示
        BroadCastMessageTypeSupportTipsProcessor broadcastProcessor = new BroadCastMessageTypeSupportTipsProcessor();
        MessageResProcessorManager.getInstance().putProcessor(broadcastProcessor);
    }
}
