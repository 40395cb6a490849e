/*
 * Maps the string names used by the dynamic component container to the chat module's component,
 * layer, menu-plugin and message-view classes, so the container can find a class from a name in
 * its configuration. The single lookup method is a string switch with one case per exported name,
 * and a name with no case yields null instead of a class. Nothing is cached or instantiated here;
 * the caller gets a Class and decides what to do with it.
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
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;

/**
 * MessageChatExportCService
 * 对外暴露组件服务
 */
public class MessageChatExportCService extends ExportComponentService {

    /**
     * Takes no arguments and sets no state; every lookup goes through the switch below, so one
     * instance serves any number of calls.
     */
    public MessageChatExportCService() {

    }

    /**
     * Resolves one exported name to its class. Matching is exact and case-sensitive, as with any
     * Java string switch: "component.message.chat.flow" gives MessageFlowComponent, while
     * "Component.message.chat.flow" falls through to null.
     */
    @Override
    public Class<? extends IComponentized> getClassByName(String componentName) {
        // Switching on a null String throws NullPointerException, so callers must pass a non-null
        // name. Names use prefixes such as "component.message.flowItem." for message views,
        // "component.message.menuitem." for menu plugins and "layer." for layers. Adding an export
        // means adding a case and its import, and a repeated case label will not compile.
        switch (componentName) {
            case "component.message.chat.recentImage":
                return RecentImageComponent.class;
            case "component.message.chat.audioRecord":
                return AudioRecordComponent.class;
            case "layer.message.list.chat":
                return MessageListLayer.class;
            case "component.message.menuitem.delete":
                return DeleteMenuPlugin.class;
            case "component.message.menuitem.revoke":
                return RevokeMenuPlugin.class;
            case "component.message.menuitem.recognize":
                return RecognizeMenuPlugin.class;
            case "component.message.menuitem.time":
                return TimeMenuPlugin.class;
            case "component.message.menuitem.forward":
                return ForwardMenuPlugin.class;
            case "component.message.menuitem.more":
                return MoreMenuPlugin.class;
            case "component.message.chat.flow":
                return MessageFlowComponent.class;
            case "component.message.menuitem.textquote":
                return TextQuoteMenuPlugin.class;
            case "component.message.chat.audioFloat":
                return AudioFloatOpenComponent.class;
            case "component.message.chat.MessageMoreOptions":
                return MPMessageMoreOptionsComponent.class;
            // The label ends in "conversation2"; only this exact spelling reaches the conversation
            // item class.
            case "component.message.category.conversation2":
                return DXConversationComponentItem.class;
            case "component.message.chat.expression":
                return ExpressionComponent.class;
            case "layer.message.chat.chat":
                return ChatLayer.class;
            case "component.message.chat.MessageFlowWithInput":
                return ChatComponent.class;
            // Quoted text and plain text are separate exports:
            // "component.message.flowItem.quoteText" maps to the quote view and
            // "component.message.flowItem.text" to the plain one.
            case "component.message.flowItem.quoteText":
                return QuoteTextMessageView.class;
            case "component.message.menuitem.textcopy":
                return TextCopyMenuPlugin.class;
            case "component.message.flowItem.text":
                return TextMessageView.class;
            case "component.message.menuitem.audioturntext":
                return AudioTurnTextMenuPlugin.class;
            case "component.message.flowItem.audio":
                return AudioMessageView.class;
            case "component.message.flowItem.video":
                return VideoMessageView.class;
            case "component.message.flowItem.image":
                return ImageMessageView.class;
            case "component.message.menuitem.addexpression":
                return AddExpressionMenuPlugin.class;
            case "component.message.flowItem.system":
                return SystemMessageView.class;
            case "component.message.flowItem.degrade":
                return DegradeMessageView.class;
            case "component.message.flowItem.loading":
                return LoadingMessageView.class;
            case "component.message.menuitem.report":
                return ReportMenuPlugin.class;
            case "component.message.gallery":
                return ComponentGallery.class;
            case "layer.message.picture.history":
                return PictureHistoryLayer.class;
            // Unknown names return null rather than throwing, so a caller must check the result
            // before using it.
            default:
                return null;
        }
    }
}
