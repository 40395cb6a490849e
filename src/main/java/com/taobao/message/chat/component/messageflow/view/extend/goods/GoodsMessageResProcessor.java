/*
 * Preloads goods for a batch of messages before they are handed on. getItemId takes an item id
 * from a shared-goods body (type 111) or from the link in a text body (101/64001). dealMessageRes
 * collects the ids missing from the account's goods cache and requests each one. A shared counter
 * starts at the number of distinct missing ids, and every completion or error of a request lowers
 * it. The request that brings it to zero passes the unchanged extra, conversation and messages to
 * the callback.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods;

import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Preloads the goods of shared goods (111) and item-link (101/64001) messages into the account's
 * goods cache before they are shown, so their cards convert from it; the messages are handed on
 * once every lookup has ended (found or failed), or at once when all are cached.
 */
public class GoodsMessageResProcessor implements IMessageResProcessor {

    private final String identifier;

    public GoodsMessageResProcessor(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void dealMessageRes(final Map<String, Object> extra, final Conversation conversation,
                               final List<Message> messages, final IMessageResCallBack callBack) {
        IGoodService goodService = GlobalContainer.getInstance().get(IGoodService.class, identifier);
        // A set, so messages naming the same item cause one request and count once. For example,
        // three messages for items A, A and B give two requests and a counter of 2.
        Set<String> itemIds = new HashSet<>();
        if (goodService != null && messages != null) {
            for (Message message : messages) {
                String itemId = getItemId(message);
                if (itemId != null && goodService.listGoodsFromCache(itemId) == null) {
                    itemIds.add(itemId);
                }
            }
        }
        // Nothing to fetch when there is no service, the list is null, no item is found or every
        // item is cached. In that case the callback runs at once on the calling thread.
        if (itemIds.isEmpty()) {
            if (callBack != null) {
                callBack.onMessageResResult(extra, conversation, messages);
            }
            return;
        }
        // The counter is atomic because request callbacks may arrive on other threads. It is sized
        // before any request starts, so an early-finishing request cannot reach zero while others
        // are still being sent.
        final AtomicInteger count = new AtomicInteger(itemIds.size());
        for (String itemId : itemIds) {
            goodService.listGoods(itemId, new DataCallback<Goods>() {
                // The returned goods is not used here; only the end of the request matters to this
                // processor.
                @Override
                public void onData(Goods goods) {
                }

                @Override
                public void onComplete() {
                    countDown();
                }

                @Override
                public void onError(String domain, String errorCode, Object errorContext) {
                    countDown();
                }

                // Completion and error both end up here, so a failed lookup still lets the batch
                // through once the others finish.
                private void countDown() {
                    if (count.decrementAndGet() == 0 && callBack != null) {
                        callBack.onMessageResResult(extra, conversation, messages);
                    }
                }
            });
        }
    }

    private static String getItemId(Message message) {
        // Messages without a body yield no id and are never requested.
        if (message == null || message.getOriginalData() == null) {
            return null;
        }
        if (message.getMsgType() == 111) {
            return new ShareGoodsMsgBody(message.getOriginalData()).getItemId();
        }
        if (message.getMsgType() == 101 || message.getMsgType() == 64001) {
            return TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(new TextMsgBody(message.getOriginalData()).getText());
        }
        return null;
    }
}
