/*
 * Each put stores a fixed string key with a class in the shared ClassPool instance, so a name in
 * the container's config can be turned into one of the chat's components, layers, menu plugins or
 * message item views. register is one static method with no state of its own and no return value;
 * it makes 31 puts, and all 31 keys are distinct, so no put here overrides another from the same
 * call. Calling it again puts the same pairs again.
 */
package com.taobao.message.chat.precompile;

import com.taobao.message.chat.component.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.chat.component.audioinput.AudioRecordComponent;
import com.taobao.message.chat.component.category.view.conversation.DXConversationComponentItem;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.chat.component.gallery.ComponentGallery;
import com.taobao.message.chat.component.gallery.PictureHistoryLayer;
import com.taobao.message.chat.component.mergeforward.MessageListLayer;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.menuitem.delete.DeleteMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.forward.ForwardMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.forward.MoreMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.recognize.RecognizeMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.report.ReportMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.revoke.RevokeMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.time.TimeMenuPlugin;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsComponent;
import com.taobao.message.chat.component.quoteinput.TextQuoteMenuPlugin;
import com.taobao.message.chat.component.recentimage.RecentImageComponent;
import com.taobao.message.chat.message.audio.AudioMessageView;
import com.taobao.message.chat.message.audio.menu.AudioTurnTextMenuPlugin;
import com.taobao.message.chat.message.degrade.DegradeMessageView;
import com.taobao.message.chat.message.image.ImageMessageView;
import com.taobao.message.chat.message.image.menu.AddExpressionMenuPlugin;
import com.taobao.message.chat.message.loading.LoadingMessageView;
import com.taobao.message.chat.message.system.SystemMessageView;
import com.taobao.message.chat.message.text.QuoteTextMessageView;
import com.taobao.message.chat.message.text.TextMessageView;
import com.taobao.message.chat.message.text.menu.TextCopyMenuPlugin;
import com.taobao.message.chat.message.video.VideoMessageView;
import com.taobao.message.container.dynamic.ClassPool;

/**
 * Puts the chat's components in the class pool under the names MessageChatExportCService gives
 * them (the same keys and classes).
 */
public class MessageChatExportCRegister {

    /**
     * Keys starting with "layer." name layer classes and keys starting with "component." name
     * components, plugins and item views; a key is used exactly as written, so a config name has
     * to match it character for character.
     */
    public static void register() {
        // The recent image picker and the audio recorder are input components of the chat page.
        ClassPool.instance().put("component.message.chat.recentImage", RecentImageComponent.class);
        ClassPool.instance().put("component.message.chat.audioRecord", AudioRecordComponent.class);
        // The message list layer comes from the merge-forward package, but its key is
        // layer.message.list.chat.
        ClassPool.instance().put("layer.message.list.chat", MessageListLayer.class);
        // The six component.message.menuitem keys from here on name the plugins of a message's
        // long-press menu in the message flow.
        ClassPool.instance().put("component.message.menuitem.delete", DeleteMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.revoke", RevokeMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.recognize", RecognizeMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.time", TimeMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.forward", ForwardMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.more", MoreMenuPlugin.class);
        ClassPool.instance().put("component.message.chat.flow", MessageFlowComponent.class);
        // The text quote plugin comes from the quote input package, although its key sits under
        // menuitem like the flow's menu plugins.
        ClassPool.instance().put("component.message.menuitem.textquote", TextQuoteMenuPlugin.class);
        ClassPool.instance().put("component.message.chat.audioFloat", AudioFloatOpenComponent.class);
        ClassPool.instance().put("component.message.chat.MessageMoreOptions", MPMessageMoreOptionsComponent.class);
        // The key ends in conversation2 while the class is the DX conversation item of the
        // category view.
        ClassPool.instance().put("component.message.category.conversation2", DXConversationComponentItem.class);
        ClassPool.instance().put("component.message.chat.expression", ExpressionComponent.class);
        ClassPool.instance().put("layer.message.chat.chat", ChatLayer.class);
        // The key MessageFlowWithInput maps to ChatComponent from the compose input package, so
        // the name in config differs from the class name.
        ClassPool.instance().put("component.message.chat.MessageFlowWithInput", ChatComponent.class);
        // The component.message.flowItem keys name one view class per kind of message in the flow:
        // quote text, text, audio, video, image, system, degrade and loading.
        ClassPool.instance().put("component.message.flowItem.quoteText", QuoteTextMessageView.class);
        // Each menu plugin of a single message type (text copy, audio to text, add expression)
        // comes from that type's menu package and is put next to its item view.
        ClassPool.instance().put("component.message.menuitem.textcopy", TextCopyMenuPlugin.class);
        ClassPool.instance().put("component.message.flowItem.text", TextMessageView.class);
        ClassPool.instance().put("component.message.menuitem.audioturntext", AudioTurnTextMenuPlugin.class);
        ClassPool.instance().put("component.message.flowItem.audio", AudioMessageView.class);
        ClassPool.instance().put("component.message.flowItem.video", VideoMessageView.class);
        ClassPool.instance().put("component.message.flowItem.image", ImageMessageView.class);
        ClassPool.instance().put("component.message.menuitem.addexpression", AddExpressionMenuPlugin.class);
        ClassPool.instance().put("component.message.flowItem.system", SystemMessageView.class);
        ClassPool.instance().put("component.message.flowItem.degrade", DegradeMessageView.class);
        ClassPool.instance().put("component.message.flowItem.loading", LoadingMessageView.class);
        // The report plugin is a menuitem key like those above, put after the item views.
        ClassPool.instance().put("component.message.menuitem.report", ReportMenuPlugin.class);
        // The gallery component and the picture history layer serve the chat's picture browsing.
        ClassPool.instance().put("component.message.gallery", ComponentGallery.class);
        ClassPool.instance().put("layer.message.picture.history", PictureHistoryLayer.class);
    }
}
