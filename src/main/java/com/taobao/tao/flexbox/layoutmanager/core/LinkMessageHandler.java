/*
 * Handles only messages whose type is "link". It opens the "url" argument through the adapter
 * router in the receiver's context and returns true, and returns false for any other message.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;
import com.taobao.tao.flexbox.layoutmanager.event.EventCallback;

import java.util.Map;

public class LinkMessageHandler implements MessageHandler {
    @Override
    public boolean onHandleTNodeMessage(TNode sender, TNode receiver, String what, String where, Map args, EventCallback callback) {
        if (what.equals("link")) {

            AdapterManager.getInstance().getRouter()
                    .openUrl(receiver.getContext(), (String) args.get("url"), null);
            return true;
        }
        return false;
    }
}
