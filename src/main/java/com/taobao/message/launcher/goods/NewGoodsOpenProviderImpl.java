/*
 * Enriches stored messages with goods details for the item ids they carry, then writes the result
 * back through the message service. saveMessageGoodsInfo is the entry point: after two remote
 * config switches it runs the share-goods pass over the batch, then scans plain text messages for
 * item links. For each such text it records a goodsExt list in its localExt, starts one goods
 * lookup per distinct item id, and once every lookup for that message has reported back calls
 * updateMessageGoodsInfo to store the enriched localExt and a search text. The share pass collects
 * item ids from share messages without goodsExt, looks them up through one callback, and after the
 * last reply adds a goodsExt entry to each matching message. Lookups reply asynchronously, so the
 * goods lists that callbacks fill are guarded by synchronized blocks and completion is tracked
 * with atomic counters.
 */
package com.taobao.message.launcher.goods;

import android.support.v4.util.LruCache;

import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.bc.NewMessageSaveGoodsOpenPoint;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NewGoodsOpenProviderImpl implements NewMessageSaveGoodsOpenPoint {


    /**
     * Message codes of text messages already handled, capped at 100 entries; once a code is
     * evicted, the same message can be scanned again.
     */
    private LruCache<MsgCode, Boolean> cacheMap = new LruCache<>(100);

    /**
     * Fetched once in the constructor; when null, no lookups start and the callbacks that write
     * updates never run.
     */
    private IGoodService mGoodsService;

    private static final String TAG = "GoodsOpenProviderImpl";

    private String mIdentity;

    private String mIdentityType;

    /**
     * Target of every updateMessage call; looked up by both identity and identity type, while the
     * goods service is looked up by identity only.
     */
    private IMessageService mMessageService;


    /**
     * Both keys are read from the config group named by ORANGE_CONFIG_DATA: the first set to "1"
     * turns goods processing off entirely, and the second set to "1" (its default) enables the
     * share-goods pass.
     */
    private static final String ORANGE_CONFIG_KEY_REQUEST_GOODS = "mpm_request_goods";
    private static final String ORANGE_CONFIG_KEY_REQUEST_SHAREGOODS = "mpm_request_sharegoods";
    private final String ORANGE_CONFIG_DATA = "mpm_data_switch";

    /**
     * Services are fetched once here, so registrations made in GlobalContainer after construction
     * are not seen by this provider.
     */
    public NewGoodsOpenProviderImpl(String identity, String identityType) {
        mGoodsService = GlobalContainer.getInstance().get(IGoodService.class, identity);
        mIdentity = identity;
        mIdentityType = identityType;
        mMessageService = GlobalContainer.getInstance().get(IMessageService.class, identity, identityType);
    }


    @Override
    public void saveMessageGoodsInfo(List<Message> messages) {
        // Defaults to "0", so goods processing runs unless the switch is explicitly "1".
        String isAllOff = OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_DATA, ORANGE_CONFIG_KEY_REQUEST_GOODS, "0");
        if(TextUtils.equals(isAllOff, "1")){
            return;
        }

        //是否获取分享商品消息的开关
        String isOff = OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_DATA, ORANGE_CONFIG_KEY_REQUEST_SHAREGOODS, "1");
        // The share pass runs before the text scan and starts its own lookups; the two passes
        // share no state.
        if(TextUtils.equals(isOff, "1")){
            updateShareGoodsMsgBody(messages);
        }

        for (Message message : messages) {
            //普通文本消息存储的消息是文本内容
            if (message.getMsgType() == 101 &&
                    (cacheMap.get(message.getCode()) != Boolean.TRUE)) {
                cacheMap.put(message.getCode(), true);
                TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(), message.getExt());

                String content = textMsgBody.getText();
                if (!TextUtils.isEmpty(content) && content.startsWith("http")) {//首先我们认为text消息是http开头的才有可能包含url

                    // A text that already carries goodsExt was enriched before, so it is skipped
                    // without new lookups.
                    if (NewMessageExtUtil.getGoodsExt(message.getLocalExt()) != null) {
                        continue;
                    }

                    List<String> urls = URLUtil.getUrlsInTextContent(content);
                    // A null url list returns from the whole method, so messages later in the
                    // batch are not looked at in this call.
                    if (null == urls) {
                        return;
                    }
                    // goodsExtList gets one entry per matching url, while idMap is keyed by item
                    // id, so a repeated id keeps only the last url seen. Example: three links, two
                    // for item 7 and one for item 9, give three goodsExt entries, an idMap of size
                    // 2, two lookups and a count of 2.
                    final List<Map<String, Object>> goodsExtList = new ArrayList<>();
                    final Map<String, String> idMap = new HashMap<>();
                    for (String url : urls) {
                        String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);//淘宝商品链接
                        if (!TextUtils.isEmpty(itemId)) {
                            idMap.put(itemId, url);
                            Map<String, Object> m = new HashMap<>();
                            m.put("goodsId", itemId);
                            m.put("actionUrl", url);
                            goodsExtList.add(m);
                        }
                    }
                    final int count = idMap.size();
                    // A text with no item links is skipped, and the loop moves on to the next one.
                    if (count <= 0) {
                        continue;
                    }
                    // The list is stored in localExt before any reply arrives; onData later fills
                    // title, picture, price, sell count and shop name into these same map objects,
                    // so the write in updateMessageGoodsInfo carries the filled values.
                    message.getLocalExt().put("goodsExt", goodsExtList);
                    // Counts finished lookups for this message only; a new counter and goods list
                    // are made per message, so replies for different messages never mix.
                    final AtomicInteger mAtomicInteger = new AtomicInteger(0);
                    final List<Goods> goodsList = new ArrayList<>();
                    DataCallback goodsCallback = new DataCallback<Goods>() {

                        @Override
                        public void onData(Goods goods) {
                            // Each delivered goods is recorded and its details are merged into
                            // the goodsExt entries with the same goods id.
                            if (goods == null) {
                                return;
                            }
                            synchronized (goodsExtList) {
                                goodsList.add(goods);
                                for (Map<String, Object> m : goodsExtList) {
                                    if (TextUtils.equals(ValueUtil.getString(m, "goodsId"), goods.itemId)) {
                                        m.put("title", goods.title);
                                        m.put("picUrl", goods.imageUrl);
                                        m.put("price", goods.price);
                                        m.put("sellCount", goods.sellCount);
                                        m.put("shopName", goods.shopName);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Reaching count means every distinct id has reported, so the update
                            // runs with whatever goods arrived; ids without a reply keep their
                            // bare goodsId and actionUrl entries.
                            mAtomicInteger.addAndGet(1);
                            if (mAtomicInteger.get() >= count) {
                                updateMessageGoodsInfo(message, goodsList, idMap);
                            }
                        }

                        @Override
                        public void onError(String code, String info, Object data) {
                            MessageLog.e(TAG, "RequestCallback is error  code " + code + " info " + info);
                            // A failed lookup still counts toward completion, so one error does
                            // not hold back the update for the other ids.
                            mAtomicInteger.addAndGet(1);
                            if (mAtomicInteger.get() >= count) {
                                updateMessageGoodsInfo(message, goodsList, idMap);
                            }

                        }
                    };

                    // One listGoods call per distinct id; all calls share goodsCallback, which
                    // matches each reply to its entries by goods.itemId.
                    Iterator<Map.Entry<String, String>> it = idMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        if (mGoodsService != null) {
                            mGoodsService.listGoods(entry.getKey(), goodsCallback);
                        }
                    }

                }

            }
        }


    }


    /**
     * Builds the search text by replacing each original link in the message text with the title of
     * its fetched goods, then writes searchTag "Goods", that searchText and the current localExt
     * in one update keyed by message and conversation code. Example: text "L nice", where L is the
     * link for item 7 and goods 7 has title "Lamp", gives searchText "Lamp nice". A goods whose id
     * is not in idMap leaves the text as is, and empty text is written unchanged.
     */
    private void updateMessageGoodsInfo(Message message,
                                        List<Goods> goodsList,
                                        Map<String, String> idMap) {

        TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(), message.getExt());
        String content = textMsgBody.getText();
        if (!TextUtils.isEmpty(content)) {
            for (Goods goods : goodsList) {
                String originaUrl = idMap.get(goods.itemId);
                if (!TextUtils.isEmpty(originaUrl)) {
                    // String.replace swaps every occurrence, so a link repeated in the text is
                    // replaced each time.
                    content = content.replace(originaUrl, goods.title);
                }
            }
        }

        Map<String, Object> update = new HashMap<>();
        update.put("searchTag", "Goods");
        update.put("searchText", content);
        update.put("localExt", message.getLocalExt());
        MessageUpdateData messageUpdate = new MessageUpdateData();
        messageUpdate.setUpdate(update);
        messageUpdate.setCode(message.getCode());
        messageUpdate.setConversationCode(message.getConversationCode());
        // The outcome is only logged; a failed write is not retried.
        mMessageService.updateMessage(Arrays.asList(messageUpdate), null, new DataCallback<List<MessageUpdateData>>() {
            @Override
            public void onData(List<MessageUpdateData> messageUpdateDataList) {
                MessageLog.e(TAG, " update message  ondata " + messageUpdateDataList);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String code, String message, Object data) {
                MessageLog.e(TAG, " update message error " + code + " " + message + " " + data);
            }
        });
    }


    /**
     * Handles share messages (types 111 and 64001) that do not yet carry goodsExt. Their item ids
     * are gathered and each is looked up; once all lookups end, every fetched goods becomes a
     * goodsExt entry on the share messages with that id. A batch with no such messages starts no
     * lookup.
     */
    @Deprecated
    private void updateShareGoodsMsgBody(List<Message> messages) {
        List<String> originGoodsIdsList = new ArrayList<>();
        for (Message message : messages) {
            if (message.getMsgType() != 111 &&
                    message.getMsgType() != 64001) {
                continue;
            }
            if (message.getLocalExt() != null
                    && message.getLocalExt().containsKey("goodsExt")) {
                continue;
            }
            // Ids are not deduplicated, so two messages sharing an item id trigger two lookups,
            // and the counter below starts at that larger count.
            String itemId = new ShareGoodsMsgBody(message.getOriginalData()).getItemId();
            originGoodsIdsList.add(itemId);
        }
        if (originGoodsIdsList.size() > 0) {
            // Counts down once per requested id. The update runs only when the last lookup
            // finishes, using every goods the shared callback received.
            final AtomicInteger goodsCount = new AtomicInteger(originGoodsIdsList.size());
            final List<Goods> fetchedGoods = new ArrayList<>();
            DataCallback goodsCallback = new DataCallback<Goods>() {

                @Override
                public void onData(Goods goods) {
                    if (goods != null) {
                        synchronized (fetchedGoods) {
                            fetchedGoods.add(goods);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (goodsCount.decrementAndGet() == 0) {
                        // Every goods received is applied to the share messages with its item id.
                        for (Goods g : fetchedGoods) {
                            updateMessage(g);
                        }
                    }
                }

                @Override
                public void onError(String code, String message, Object data) {
                    if (goodsCount.decrementAndGet() == 0) {
                        // Goods received from earlier lookups are still written.
                        for (Goods g : fetchedGoods) {
                            updateMessage(g);
                        }
                    }
                }

                // Rescans the whole batch, not only the messages that lacked goodsExt. Every share
                // message whose item id equals goods.itemId gets an entry, and all of them go into
                // one updateMessage call.
                private void updateMessage(Goods goods) {
                    if (goods == null) {
                        return;
                    }
                    List<MessageUpdateData> updateDatas = new ArrayList<>();
                    for (Message i : messages) {
                        if (i.getMsgType() != 111 &&
                                i.getMsgType() != 64001) {
                            continue;
                        }
                        String itemId = new ShareGoodsMsgBody(i.getOriginalData()).getItemId();
                        if (TextUtils.equals(itemId, goods.itemId)) {
                            Map m = new HashMap();
                            m.put("goodsId", goods.itemId);
                            m.put("title", goods.title);
                            m.put("picUrl", goods.imageUrl);
                            m.put("price", goods.price);
                            m.put("sellCount", goods.sellCount);
                            m.put("shopName", goods.shopName);
                            // The entry's actionUrl prefers extActionUrl from the original data
                            // and falls back to actionUrl when that is empty.
                            String extActionUrl = ValueUtil.getString(i.getOriginalData(), "extActionUrl");
                            if (android.text.TextUtils.isEmpty(extActionUrl)) {
                                extActionUrl = ValueUtil.getString(i.getOriginalData(), "actionUrl");
                            }
                            m.put("actionUrl", extActionUrl);
                            boolean insert = true;
                            // An existing entry with the same goodsId blocks insertion, so a goods
                            // fetched twice through duplicate ids is added only once. The localExt
                            // change is made on the in-memory message, which is how the second
                            // copy sees the first.
                            List<Map<String, Object>> goodsExt = NewMessageExtUtil.getGoodsExt(i.getLocalExt());
                            if (goodsExt == null) {
                                goodsExt = new ArrayList<>();
                            } else {
                                if (goodsExt.size() > 0) {
                                    for (int j = 0; j < goodsExt.size(); j++) {
                                        String existingGoodsId = ValueUtil.getString(goodsExt.get(j), "goodsId");
                                        if (TextUtils.equals(existingGoodsId, goods.itemId)) {
                                            insert = false;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (insert) {
                                goodsExt.add(m);
                                i.getLocalExt().put("goodsExt", goodsExt);
                                Map<String, Object> map = new HashMap<>();
                                map.put("localExt", i.getLocalExt());
                                MessageUpdateData messageUpdateData = new MessageUpdateData();
                                messageUpdateData.setUpdate(map);
                                messageUpdateData.setConversationCode(i.getConversationCode());
                                messageUpdateData.setCode(i.getCode());
                                updateDatas.add(messageUpdateData);
                            }
                        }
                    }
                    // Nothing matched, or every match already had this goods, so no update call is
                    // made.
                    if (updateDatas.size() <= 0) {
                        return;
                    }
                    mMessageService.updateMessage(updateDatas, null, new DataCallback<List<MessageUpdateData>>() {
                        @Override
                        public void onData(List<MessageUpdateData> messageUpdateDatas) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String code, String message, Object data) {
                            MessageLog.e(TAG, "updateMessage error " + code + " " + message + " " + data);
                        }
                    });
                }
            };

            // With a null goods service no lookup starts, the counter never reaches zero and
            // nothing is written.
            for (String itemId : originGoodsIdsList) {
                if (mGoodsService != null) {
                    mGoodsService.listGoods(itemId, goodsCallback);
                }
            }
        }

    }
}
