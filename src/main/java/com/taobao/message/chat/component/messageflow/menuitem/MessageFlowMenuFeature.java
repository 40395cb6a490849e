/*
 * Shows the long-press menu for a chat message. A bubble long-press event carrying a MessageVO
 * triggers it; when no conversation is cached, the conversation is loaded first and the menu is
 * built on the UI thread afterwards. The build asks MessageMenuMappingV2 for plugin names by
 * identity, biz type and message. On the main thread it then resolves each name to a plugin
 * component, created and assembled once and cached in mPluginMap, and collects the items of
 * plugins that pass their checks. The items go into a MenuWindow anchored on the message content
 * view, and a tap is dispatched as a click event to the plugin that bound that item.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ExportExtension
public class MessageFlowMenuFeature extends ChatBizFeature {

    private static final String TAG = "MsgLongClickMenuFeature";
    public static final String NAME = "extension.message.messageflow.msgLongClickMenu";
    /**
     * Vertical distance in pixels (100dp) below which a message counts as near the top of the chat
     * view.
     */
    static final int GAP = DisplayUtil.dip2px(100);

    /**
     * Plugin components keyed by plugin name; each is fetched and assembled on first use and
     * reused for later long presses.
     */
    Map<String, IComponentized> mPluginMap = new HashMap<>(8);

    /**
     * Posts to the main looper; plugin lookup and menu display run there.
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> e) {
        String name;
        // Events without a name return false here and do not reach the superclass handler.
        if (e == null || TextUtils.isEmpty(name = e.name)) {
            return false;
        }
        switch (name) {
            case "MPMMIEventBubbleLongPress":
                // Only long-press events whose data holds a MessageVO under MPMMLMessageVO are
                // consumed; all other events fall through to the superclass.
                if (e.data != null && (e.data.get("MPMMLMessageVO") instanceof MessageVO)) {
                    final MessageVO messageVO = (MessageVO) e.data.get("MPMMLMessageVO");
                    // With a cached conversation the menu is built at once; otherwise the
                    // conversation is first listed by its code.
                    if (mConversation != null) {
                        handleMessageLongClickEvent(messageVO);
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("needComposeData", true);
                        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource)
                                .getConversationService().listConversationByCCodes(Arrays.asList(mConversationCode), params, new DataCallback<List<Conversation>>() {
                                    @Override
                                    public void onComplete() {
                                        // Checked when the callback completes; onData sets the
                                        // field when it receives a non-empty list. Without a
                                        // conversation, the callback only logs and shows no menu.
                                        if (mConversation != null){
                                            UIHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    handleMessageLongClickEvent(messageVO);
                                                }
                                            });
                                        } else {
                                            MessageLog.e(TAG, "conversation is null:" + String.valueOf(mTarget));
                                        }
                                    }

                                    @Override
                                    public void onData(List<Conversation> conversations) {
                                        if (conversations != null && conversations.size() > 0) {
                                            mConversation = conversations.get(0);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg, Object data) {

                                    }
                                });
                    }
                    // The event counts as handled even while the conversation is still loading.
                    return true;
                }
        }
        return super.handleEvent(e);
    }

    private void handleMessageLongClickEvent(final MessageVO messageVO) {
        // Kept in mDisposables together with the feature's other subscriptions.
        mDisposables.add(Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                // Reads the biz type from mConversation, so this step needs the field set; both
                // callers check it first.
                List<String> pluginNames =
                        MessageMenuMappingV2.getMenuPluginNameList(mIdentity,
                                mConversation.getConversationIdentifier().getBizType(),
                                messageVO);
                emitter.onNext(pluginNames);
                emitter.onComplete();
            }
        }).firstOrError().observeOn(mMainScheduler).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> pluginNameList) throws Exception {
                final List<MessageMenuItem> menuItems = new ArrayList<>();
                final Map<Integer, IMessageMenuPlugin> itemPlugins = new HashMap<>(8);
                for (String pluginName : pluginNameList) {
                    // first, try get plugin from map
                    IComponentized plugin = mPluginMap.get(pluginName);
                    if (plugin == null) {
                        // second, plugin is null, fetch it from container
                        plugin = mComponent.getRuntimeContext().getComponent(pluginName, pluginName).blockingFirst();
                        // assemble it
                        BaseMenuPluginContract.BaseMenuPluginProps pluginProp = new BaseMenuPluginContract.BaseMenuPluginProps();
                        mComponent.assembleComponent(plugin, pluginProp);
                        // put it into map by pluginName
                        mPluginMap.put(pluginName, plugin);
                    }
                    // A name that resolves to a non-plugin component is still cached but adds no
                    // item.
                    if (plugin instanceof IMessageMenuPlugin) {
                        // The cast requires originMessage to be a Message or null.
                        Message msg = (Message) messageVO.originMessage;
                        IMessageMenuPlugin menuPlugin = (IMessageMenuPlugin) plugin;
                        // All three gates must pass, so a plugin can filter on either the view
                        // object or the raw message.
                        if (menuPlugin.isEnabled() && menuPlugin.check(messageVO) && menuPlugin.check(msg)) {
                            MessageMenuItem menuItem = menuPlugin.onBind(msg);
                            if (menuItem != null) {
                                menuItems.add(menuItem);
                                // Items are keyed by itemId for click routing, so if two plugins
                                // bind the same itemId, the later plugin receives clicks for both
                                // items.
                                itemPlugins.put(menuItem.itemId, menuPlugin);
                            }
                        }
                    }
                }
                // nothing to show without menu items
                if (menuItems.size() == 0) {
                    return;
                }
                // The menu is skipped when the activity is finishing or lacks window focus, or
                // when the owner component is not a message flow that can locate the message's
                // cell.
                if (mContext == null || mContext.isFinishing() || !mContext.hasWindowFocus()
                        || !(mComponent instanceof MessageFlowContract.IMessageFlow)) {
                    return;
                }
                // indexOf depends on MessageVO equality; a message no longer in the list gives -1,
                // which is passed on to findViewByPosition.
                int indexOfMessage = ((MessageFlowContract.IMessageFlow)mComponent).getMessageVOList().indexOf(messageVO);
                View messageView = ((MessageFlowContract.IMessageFlow)mComponent).findViewByPosition(indexOfMessage);
                if (messageView != null) {
                    messageView.findViewById(R.id.tv_chat_text);
                    // The window is anchored on the content view inside the cell; a cell without
                    // one gets no menu.
                    View sourceView = messageView.findViewById(R.id.tv_chatcontent);
                    if (sourceView != null) {
                        int[] chatScreenLocation = new int[2];
                        int[] sourceViewScreenLocation = new int[2];
                        mComponent.getUIView().getLocationOnScreen(chatScreenLocation);
                        sourceView.getLocationOnScreen(sourceViewScreenLocation);
                        // Compares top edges in screen coordinates. For example, a chat view at
                        // y=200 and content at y=320 differ by 120 px, which counts as near the
                        // top when GAP is 300 px (100dp at density 3).
                        boolean isNearTop = Math.abs(chatScreenLocation[1] - sourceViewScreenLocation[1]) < GAP;
                        boolean isReceiveMsg = NewMessageExtUtil.getDirection((Message) messageVO.originMessage) ==
                                MessageExtUtil.Direction.RECEIVE.getValue();
                        MenuWindow menuWindow = new MenuWindow(mContext, sourceView, menuItems, isNearTop, isReceiveMsg, false, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView parent, View view, int position, long id) {
                                // position is read as an index into menuItems, the same list
                                // handed to the window.
                                final MessageMenuItem item = menuItems.get(position);
                                if (item != null) {
                                    // The click event carries the message as object and the item
                                    // id as intArg0, and goes only to the plugin that bound the
                                    // item.
                                    BubbleEvent new_BE = new BubbleEvent("event.message.msgflow.menuitem.click");
                                    new_BE.object = messageVO;
                                    new_BE.intArg0 = item.itemId;
                                    final IComponentized pluginComponent = itemPlugins.get(item.itemId);
                                    if (pluginComponent != null) {
                                        pluginComponent.dispatch(new_BE);
                                    }
                                }
                            }
                        });
                        menuWindow.showTips(null);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e("MsgLongClickMenuFeature", "menuItemPluginNameList|err|" + throwable.toString());
            }
        }));
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
