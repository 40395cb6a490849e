/*
 * Adds an item to an image message's long-press menu and saves the picture as a custom expression
 * when the item is clicked. componentWillMount stores the runtime identifier and data source, and
 * handleEvent later uses both to look up the expression service, so a click only finds the right
 * service after mount has run. check decides which messages get the item, and onBind builds it.
 * handleEvent catches the click by event name and item id, copies the image's url, size and suffix
 * into an ExpressionBo, and reports the outcome with a toast.
 */
package com.taobao.message.chat.message.image.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.expression.ExpressionBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Image message "add to expressions" menu plugin: saves the picture as a custom expression through
 * the chat's expression service and tells the user how it went.
 */
@ExportComponent(name = "component.message.menuitem.addexpression", register = true)
public class AddExpressionMenuPlugin extends AbsMessageMenuPlugin {
    /**
     * Label shown for the menu item.
     */
    private final static String ADD_EXPRESSION_STRING = "添加表情";

    /**
     * Account identifier from the runtime context, set in componentWillMount; together with
     * mDataSource it selects which IExpressionService instance a click uses.
     */
    private String mIdentify;
    private String mDataSource;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        mIdentify = getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
    }

    /** Only image messages (type 102) get the item. */
    @Override
    public boolean check(Message message) {
        return message.getMsgType() == 102;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem item = new MessageMenuItem();
        // handleEvent compares the click event's intArg0 with this id to tell its own item from
        // other menu items.
        item.itemId = MessageMenuItem.MENU_ADD_EXEPRESSION;
        item.name = ADD_EXPRESSION_STRING;
        item.icon = "add";
        return item;
    }

    @Override
    public boolean handleEvent(BubbleEvent bubbleEvent) {
        // Any other event, or a click on another menu item, falls through to super.handleEvent.
        if ("event.message.msgflow.menuitem.click".equals(bubbleEvent.name)
                && bubbleEvent.intArg0 == MessageMenuItem.MENU_ADD_EXEPRESSION) {
            // The cast relies on the event object being a MessageVO whose originMessage is a
            // Message; check only lets type 102 through, so the body is read as an image body.
            Message message = (Message) ((MessageVO) bubbleEvent.object).originMessage;
            NewImageMsgBody body = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
            ExpressionBo expression = new ExpressionBo();
            expression.iconUrl = body.getUrl();
            expression.width = body.getWidth();
            expression.height = body.getHeight();
            // The image suffix goes into the expression's mineType field.
            expression.mineType = body.getSuffix();
            IExpressionService expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, mIdentify, mDataSource);
            // With no service registered for this identifier and data source, the user sees the
            // failure toast and the click still counts as handled.
            if (expressionService == null) {
                toast("添加失败");
                return true;
            }
            // The save reports back through the callback, and both outcomes end in a toast.
            expressionService.saveCustomExpressions(getRuntimeContext().getContext(), expression, new IExpressionService.ISaveCallback() {
                @Override
                public void onSuccess() {
                    toast("添加成功");
                }

                @Override
                public void onError() {
                    toast("添加失败");
                }
            });
            // Returns as soon as the save has started, before its result is known.
            return true;
        }
        return super.handleEvent(bubbleEvent);
    }

    /**
     * Posts the toast through UIHandler, so callers on any thread can use it, and builds it with
     * the application context rather than the page's.
     */
    private static void toast(final String message) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText((Context) Env.getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        // Must stay equal to the name in @ExportComponent.
        return "component.message.menuitem.addexpression";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
