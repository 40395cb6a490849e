/*
 * Rewrites chat messages in place before they are added to memory, for two message types. For type
 * 110, the template URL's host and path form a tag that is looked up in a JSON card table read
 * from the config center. On a hit, the card body gets the tag, the message summary as display
 * name, the table's replacement URL and the whole entry as options. For type 114, a copy of the
 * original data gets a fixed card tag and subtitle fields, and is stored in the message's local
 * extension map. Messages of any other type pass through unchanged.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareExtraMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.WeexCardMsgBody;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 *卡片兼容+其他客户端兼容方案+群卡片
 *
 */
public class CompatConvertMessageHelper {
    /**
     * Key added to the converted card data to name the layout: the matched table key for type 110
     * messages, and the fixed value "A1Default" for type 114.
     */
    private static final String KEY_CARD_TAG = "cardTagKey";
    /**
     * Config center key read for the card table; whatever the lookup returns is parsed as a JSON
     * object shaped like DEFAULT_CONFIG.
     */
    private static final String ORANGE_KEY_CARD_MAP = "noticeCardMapTable";
    /**
     * Built-in card table, passed to the config lookup when Env.getType() is 0. Each key is a
     * template URL's host plus path, with no scheme or query. Each value holds the "weexUrl" that
     * replaces the template URL, plus a width and height that travel with the entry into the
     * body's options. Keys must match exactly, except the one ending in an underscore, which the
     * code matches as a substring.
     */
    public static final String DEFAULT_CONFIG =
        "{\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/weitao\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 280\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/interactchat/index.html\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"h5.m.taobao.com/js/chatting/redPacketRain_\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/ssr\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/packet\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/add-group-card/pages/index\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-2.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/alipayredcard/index.html\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/chatting-guide/pages/huixue-xiaoxi\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/snapup\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/inadvance\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/chatting/group-purchase.html\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/index\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-f-2.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 450\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/heigtcard2\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_f_2_1.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 290\n" +
            "    },\n" +
            "    \"g.alicdn.com/tmall-wireless/txb-exchange/0.0.3/guide-binding/native.js\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-h-1.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 290\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 280\n" +
            "    }\n" +
            "}";

    /**
     * Same keys, sizes and page names as DEFAULT_CONFIG, but every "weexUrl" points at another
     * host; it is passed to the lookup whenever Env.getType() is not 0.
     */
    public static final String MOCK_CONFIG =
        "{\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/weitao\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 280\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/interactchat/index.html\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"h5.m.taobao.com/js/chatting/redPacketRain_\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/ssr\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/packet\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/add-group-card/pages/index\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-2.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/alipayredcard/index.html\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/chatting-guide/pages/huixue-xiaoxi\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/snapup\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/inadvance\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/chatting/group-purchase.html\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/index\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-f-2.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 450\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/heigtcard2\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_f_2_1.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 290\n" +
            "    },\n" +
            "    \"g.alicdn.com/tmall-wireless/txb-exchange/0.0.3/guide-binding/native.js\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-h-1.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 290\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 280\n" +
            "    }\n" +
            "}";

    /**
     * Walks the list once and mutates matching messages and their bodies; no element is added or
     * removed. A null list, or a null element, throws NullPointerException, because getMsgType is
     * called without a check.
     */
    public static List<Message> compatConvert(List<Message> messageList) {
        for (Message message : messageList) {
            // Branches test the raw type number, so a message matches at most one of them.
            if (message.getMsgType() == 110) {//模板卡片消息
                // The body is built from the message's original data, and the setters below act on
                // this body; nothing in this branch writes to the message object itself.
                WeexCardMsgBody weexCardMsgBody = new WeexCardMsgBody(message.getOriginalData());
                // Messages with no template URL are left untouched.
                if (!TextUtils.isEmpty(weexCardMsgBody.getWxTplUrl())) {
                    Uri url = Uri.parse(weexCardMsgBody.getWxTplUrl());
                    String cardTag = url.getHost() + url.getPath();
                    // The table is fetched and parsed for every type 110 message, not once per
                    // call. DEFAULT_CONFIG or MOCK_CONFIG is passed as the second argument,
                    // depending on Env.getType().
                    String configJson = ConfigCenterManager.getBusinessConfig(ORANGE_KEY_CARD_MAP, Env.getType() == 0 ? DEFAULT_CONFIG : MOCK_CONFIG);
                    String weexCardConfigJson = null;
                    try {
                        // Any tag that contains the underscore-terminated key, whatever follows
                        // it, is collapsed onto that single key, so all such tags share one table
                        // entry; every other tag must equal a key exactly.
                        if (!TextUtils.isEmpty(cardTag) && cardTag.contains("h5.m.taobao.com/js/chatting/redPacketRain_")) {
                            cardTag = "h5.m.taobao.com/js/chatting/redPacketRain_";
                        }
                        // getString returns the matched entry re-serialized as JSON text, or null
                        // when the tag is absent. A table that cannot be parsed makes this line
                        // throw; the catch then leaves weexCardConfigJson null, so only this
                        // message is skipped and the rest of the list is still converted.
                        weexCardConfigJson = JSON.parseObject(configJson).getString(cardTag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a matched entry triggers the rewrite; unmatched cards keep their
                    // template URL and data.
                    if (!TextUtils.isEmpty(weexCardConfigJson)) {
                        // The body is snapshotted before any setter runs, so wxData carries the
                        // original template URL and fields plus the tag. Taking the snapshot after
                        // setWxTplUrl would store the replacement URL instead.
                        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(weexCardMsgBody));
                        jsonObject.put(KEY_CARD_TAG, cardTag);
                        weexCardMsgBody.setWxData(jsonObject.toJSONString());
                        weexCardMsgBody.setWxIdentity(cardTag);
                        weexCardMsgBody.setWxDisplayName(message.getSummary());
                        // Swaps the template URL for the entry's "weexUrl"; the full entry,
                        // including width and height, goes into wxOpt on the next line.
                        weexCardMsgBody.setWxTplUrl(JSON.parseObject(weexCardConfigJson).getString("weexUrl"));
                        weexCardMsgBody.setWxOpt(weexCardConfigJson);
                    }
                }
            } else if (message.getMsgType() == 114) {//超链接消息@其他客户端兼容方案
                new ShareExtraMsgBody(message.getOriginalData());
                // Serializing and re-parsing yields a separate JSONObject, so the keys put below
                // are added to this copy and not to the message's original data.
                JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(message.getOriginalData()));
                jsonObject.put(KEY_CARD_TAG, "A1Default");
                // A non-empty subDesc overwrites any existing subTitle; when subDesc is empty, the
                // subTitle already in the data is kept.
                if (!TextUtils.isEmpty(jsonObject.getString("subDesc"))) {
                    jsonObject.put("subTitle", jsonObject.getString("subDesc"));
                }
                // A missing or empty subTitleColor falls back to a mid grey; a color that is
                // already set is kept.
                if (TextUtils.isEmpty(jsonObject.getString("subTitleColor"))) {
                    jsonObject.put("subTitleColor", "#999999");
                }
                // The converted copy is stored under "dinamicxConvertData" in the local extension
                // map, next to a "convertFrom" value of "bc"; the original data is left as
                // received.
                message.getLocalExt().put("dinamicxConvertData", jsonObject);
                message.getLocalExt().put("convertFrom", "bc");
             }
        }
        // The returned list is the same instance that was passed in, so callers may use either
        // reference.
        return messageList;
    }

}
