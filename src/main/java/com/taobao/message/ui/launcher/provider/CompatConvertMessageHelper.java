/*
 * Rewrites incoming messages in place so that two message types render with the client's card
 * templates. For type 110, the template URL's host and path become a lookup key into a JSON card
 * table. That table comes from the config center, with a built-in fallback picked by
 * Env.getType(). On a match, the body is rewritten to point at the mapped template and carry its
 * size options. For type 114, the raw data is reshaped into a map that is stored in the message's
 * local extension for DinamicX display.
 */
package com.taobao.message.ui.launcher.provider;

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
 * 兼容业务方场景
 */
public class CompatConvertMessageHelper {

    /**
     * Key added to both converted payloads: for type 110 it holds the matched lookup key, and for
     * type 114 it holds the fixed value "A1Default".
     */
    private static final String KEY_CARD_TAG = "cardTagKey";
    /**
     * Config-center key for the card table; the table is a JSON object whose keys are host+path
     * strings and whose values hold weexUrl, width and height.
     */
    private static final String ORANGE_KEY_CARD_MAP = "noticeCardMapTable";
    public static final String DEFAULT_CONFIG = "{\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/weitao\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 280\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/interactchat/index.html\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"h5.m.taobao.com/js/chatting/redPacketRain_\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/ssr\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/packet\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/add-group-card/pages/index\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-2.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/alipayredcard/index.html\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/chatting-guide/pages/huixue-xiaoxi\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/snapup\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/inadvance\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/chatting/group-purchase.html\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/index\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-f-2.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 450\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/heigtcard2\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_f_2_1.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 290\n"
            + "    },\n"
            + "    \"g.alicdn.com/tmall-wireless/txb-exchange/0.0.3/guide-binding/native.js\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-h-1.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 290\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 280\n"
            + "    }\n"
            + "}";
    /**
     * Fallback table used when Env.getType() is not 0; it has the same keys, widths and heights as
     * DEFAULT_CONFIG, and only the host inside each weexUrl differs.
     */
    public static final String MOCK_CONFIG = "{\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/weitao\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 280\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/interactchat/index.html\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"h5.m.taobao.com/js/chatting/redPacketRain_\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/ssr\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/packet\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/add-group-card/pages/index\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-2.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/alipayredcard/index.html\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/chatting-guide/pages/huixue-xiaoxi\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/snapup\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/inadvance\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/chatting/group-purchase.html\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/index\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-f-2.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 450\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/heigtcard2\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_f_2_1.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 290\n"
            + "    },\n"
            + "    \"g.alicdn.com/tmall-wireless/txb-exchange/0.0.3/guide-binding/native.js\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-h-1.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 290\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 280\n"
            + "    }\n"
            + "}";

    /**
     * 兼容业务方
     * @param messageList
     * @return
     */
    public static List<Message> compatConvert(List<Message> messageList) {
        // Iterates the caller's list directly, so a null list throws here and an empty list is
        // returned untouched; messages of any type other than 110 or 114 pass through unchanged.
        for (Message message : messageList) {
            // Type 110 messages are matched against the card table; every other branch below only
            // handles type 114.
            if (message.getMsgType() == 110) {
                //适配成cardMessage
                WeexCardMsgBody weexCardMsgBody = new WeexCardMsgBody(message.getOriginalData());
                // Without a template URL there is nothing to build a lookup key from, so the
                // message is left as it is.
                if(TextUtils.isEmpty(weexCardMsgBody.getWxTplUrl())){
                    continue;
                }
                Uri uri = Uri.parse(weexCardMsgBody.getWxTplUrl());
                String cardTagKey = uri.getHost() + uri.getPath();
                // The table is fetched again for every type 110 message, not once per call; the
                // environment check only chooses which built-in table serves as the fallback.
                String config = ConfigCenterManager.getBusinessConfig(ORANGE_KEY_CARD_MAP, Env.getType() == 0 ? DEFAULT_CONFIG : MOCK_CONFIG);
                String wxOpt = null;
                // Both the key collapsing and the JSON parse sit inside this try, so a malformed
                // table leaves wxOpt null and the message unchanged instead of aborting the loop.
                try {
                    //红包雨链接后缀不固定，按前缀统一匹配
                    if (!TextUtils.isEmpty(cardTagKey) && cardTagKey.contains("h5.m.taobao.com/js/chatting/redPacketRain_")) {
                        cardTagKey = "h5.m.taobao.com/js/chatting/redPacketRain_";
                    }
                    // wxOpt is the matched entry re-serialized as a JSON string, for example
                    // {"weexUrl":"...card-a-1.html?wh_ttid=native","width":480,"height":170}; a
                    // key that is not in the table gives null.
                    wxOpt = JSON.parseObject(config).getString(cardTagKey);
                } catch (Exception e) {
                    // After a failure the loop goes on with wxOpt still null, so the check below
                    // skips the rewrite for this message.
                    e.printStackTrace();
                }
                // The body is only rewritten when the table holds an entry for the key, so unknown
                // cards keep their original template URL.
                if (!TextUtils.isEmpty(wxOpt)) {
                    // The body is serialized before any setter below runs, so wxData captures its
                    // state before the template URL and options are replaced, plus the lookup key.
                    JSONObject originMsgBody = JSON.parseObject(JSON.toJSONString(weexCardMsgBody));
                    originMsgBody.put(KEY_CARD_TAG, cardTagKey);
                    weexCardMsgBody.setWxData(originMsgBody.toJSONString());
                    // The lookup key doubles as the card identity, so every red packet rain
                    // variant shares one identity once it has been collapsed to the prefix.
                    weexCardMsgBody.setWxIdentity(cardTagKey);
                    // The message summary becomes the card's display name.
                    weexCardMsgBody.setWxDisplayName(message.getSummary());
                    // The mapped weexUrl replaces the template URL; this line parses wxOpt outside
                    // the try block above.
                    weexCardMsgBody.setWxTplUrl(JSON.parseObject(wxOpt).getString("weexUrl"));
                    // The whole matched entry is kept as the option string, so width and height
                    // travel with the card.
                    weexCardMsgBody.setWxOpt(wxOpt);
                }
            } else if(message.getMsgType() == 114){
                //分享详情链接消息 适配成dinamicx
                new ShareExtraMsgBody(message.getOriginalData());
                // A fresh JSONObject is built by serializing the original data and parsing it
                // back; the keys added below go into this new object.
                JSONObject dinamicxData = JSON.parseObject(JSON.toJSONString(message.getOriginalData()));
                // A fixed tag value is used here rather than a lookup key, so every type 114
                // message maps to the same template tag.
                dinamicxData.put(KEY_CARD_TAG,"A1Default");
                //dx数据格式处理
                if(!TextUtils.isEmpty(dinamicxData.getString("subDesc"))){
                    // The subDesc value is copied into subTitle only when it is non-empty; an
                    // existing subTitle is overwritten in that case and kept otherwise.
                    dinamicxData.put("subTitle", dinamicxData.getString("subDesc"));
                }
                if(TextUtils.isEmpty(dinamicxData.getString("subTitleColor"))){
                    // A grey default color is supplied only when no subTitleColor is present or it
                    // is empty, so a color sent by the sender always wins.
                    dinamicxData.put("subTitleColor","#999999");
                }
                // The converted map is stored under a local extension key, and the message's
                // original data is left as it was.
                message.getLocalExt().put("dinamicxConvertData",dinamicxData);
                // This marker records where the converted data came from, alongside the data
                // stored just above.
                message.getLocalExt().put("convertFrom","bc");
            }
        }
        // The same list instance is returned with the same size and order; only the message
        // objects inside it have been modified.
        return messageList;
    }
}
