/*
 * Turns a click on an association-input item into a bubble event for the chat component. handle
 * reads four string fields from the action's JSON data and packs them under the component's
 * parameter keys. It then finds the BC chat adapter in the global container and dispatches the
 * event to its association-input component.
 */
package com.taobao.message.uibiz.chat.associateinput.handeler;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.uibiz.chat.BcChatBizComponentAdapter;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;

import java.util.HashMap;

/**
 * 联想输入 控件点击事件Handler
 */
public class AssociateTextHandler implements EventHandler, UserIdentifier {

    private static final String TAG = "AssociateTextHandler";
    private String mIdentifier;

    @Override
    public void handle(Action action, ActionDispatcher actionDispatcher, CommandHandler commandHandler, ServiceProvider serviceProvider) {
        MessageLog.e(TAG, " handle ");
        // The cast assumes the action data is a JSONObject; any other type throws
        // ClassCastException before the null check runs.
        JSONObject data = (JSONObject) action.getData();
        if (data == null) {
            MessageLog.e(TAG, "dataObject is  error ");
            return;
        }
        BubbleEvent bubbleEvent = new BubbleEvent<>("MPMEventAssociationInputItemClick");
        // Initial capacity 4 matches the four entries put below.
        bubbleEvent.data = new HashMap<String, Object>(4);
        bubbleEvent.data.put("ParamAssociationInputItemContent", data.getString("originTex"));
        bubbleEvent.data.put("ParamAssociationInputItemID", data.getString("resourceId"));
        bubbleEvent.data.put("utTracks", data.getString("utTracks"));
        bubbleEvent.data.put("utInfos", data.getString("utInfos"));

        // The adapter is looked up under the launcher's current identifier and the "im_bc" data
        // source, not under mIdentifier, and the result is cast to BcChatBizComponentAdapter.
        BcChatBizComponentAdapter componentAdapter = (BcChatBizComponentAdapter)GlobalContainer.getInstance()
            .get(MPChatBizComponentService.class, TaoIdentifierProvider.getIdentifier(), "im_bc");
        componentAdapter.componentMap.get("MPAssociationInputComponent").dispatch(bubbleEvent);

    }

    @Override
    public void identifier(String identifier) {
        this.mIdentifier = identifier;
    }
}
