/*
 * Builds MessageFts records from SDK message search results, adds goods data for goods-type
 * messages when asked, and then stamps conversation attributes onto them. Callers convert with
 * convertMessageFtsList or convertMessageFts and attach conversation fields with one of the
 * addMessageFtsData overloads. Wrapper lists can be ordered by message time with the two sort
 * helpers, which sort in place.
 */
package com.taobao.message.search.engine.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.GoodsSearchModelWap;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFtsConvertUtil {

    /**
     * Sorts in place by the time of each wrapper's first MessageFts, earliest first, and returns
     * the same list; null or empty input gives null. Every wrapper must hold at least one
     * MessageFts. Example: first-message times 300, 100, 200 come out as 100, 200, 300.
     */
    static public List<MessageSearchModelWap> sortMessages(List<MessageSearchModelWap> resultList){
        if (resultList == null ||resultList.size() == 0){
            return null;
        }
        Collections.sort(resultList, new Comparator<MessageSearchModelWap>() {
            @Override
            public int compare(MessageSearchModelWap o1, MessageSearchModelWap o2) {
                // Explicit comparisons instead of subtracting the times avoid any overflow of the
                // int result. Equal times return 0, and Collections.sort is stable, so such
                // wrappers keep their input order.
                if (o1.getMessageFtsList().get(0).getMessageTime() == o2.getMessageFtsList().get(0).getMessageTime()) {
                    return 0;
                }
                if (o1.getMessageFtsList().get(0).getMessageTime() >o2.getMessageFtsList().get(0).getMessageTime()) {
                    return 1;//从小到大
                }

                return -1;
            }
        });
        return resultList;
    }

    /**
     * Uses the same ordering as sortMessages, keyed on each wrapper's single MessageFts, which
     * must be non-null.
     */
    static public List<GoodsSearchModelWap> sortGoodsMessages(List<GoodsSearchModelWap> resultList){
        if (resultList == null ||resultList.size() == 0){
            return null;
        }

        Collections.sort(resultList, new Comparator<GoodsSearchModelWap>() {
            @Override
            public int compare(GoodsSearchModelWap o1, GoodsSearchModelWap o2) {
                if (o1.getMessageFts().getMessageTime() == o2.getMessageFts().getMessageTime()) {
                    return 0;
                }
                if (o1.getMessageFts().getMessageTime() >o2.getMessageFts().getMessageTime()) {
                    return 1;//从小到大
                }

                return -1;
            }
        });
        return resultList;
    }


    /**
     * Null gives null; otherwise there is one MessageFts per item in input order, with isGoodsExt
     * passed to each conversion.
     */
    static public List<MessageFts> convertMessageFtsList(List<SearchResultItem<SearchMessage>> resultItems, boolean isGoodsExt){
        if (resultItems == null){
            return null;
        }

        List<MessageFts> messageFtsList = new ArrayList<>();
        for (SearchResultItem<SearchMessage> searchMessageSearchResultItem : resultItems){
            MessageFts messageFts = convertMessageFts(searchMessageSearchResultItem, isGoodsExt);
            messageFtsList.add(messageFts);
        }
        return messageFtsList;

    }

    /**
     * Fills identity, sender, conversation code, type, send time, tag, text and highlight ranges
     * first, then adds type-specific content and ext entries. The item's data, code and sender
     * must be non-null, since they are dereferenced before any check.
     */
    static public MessageFts convertMessageFts(SearchResultItem<SearchMessage> searchMessageSearchResultItem, boolean isGoodsExt){
        MessageFts messageFts = new MessageFts();
        messageFts.setMessageId(searchMessageSearchResultItem.getData().getCode().getMessageId());
        messageFts.setClientId(searchMessageSearchResultItem.getData().getCode().getClientId());
        messageFts.setSenderId(searchMessageSearchResultItem.getData().getSender().getTargetId());
        messageFts.setSenderTargetType(searchMessageSearchResultItem.getData().getSender().getTargetType());
        messageFts.setCcode(searchMessageSearchResultItem.getData().getConversationCode());
        messageFts.setMsgType(searchMessageSearchResultItem.getData().getMsgType());
        messageFts.setMessageTime(searchMessageSearchResultItem.getData().getSendTime());
        messageFts.setHighLightMap(SearchKeyHighLightUtil.convertHeightMap(searchMessageSearchResultItem.getHighLightText()));
        messageFts.setSearchTag(searchMessageSearchResultItem.getData().getSearchTag());
        messageFts.setSearchText(searchMessageSearchResultItem.getData().getSearchText());
        // For type 114 the original data is serialized to a JSON string with fastjson and stored
        // as the content.
        if (messageFts.getMsgType() == 114){
            if (searchMessageSearchResultItem.getData()!= null) {
                messageFts.setContent(JSON.toJSONString(searchMessageSearchResultItem.getData().getOriginalData()));
            } else {
                if (Env.isDebug()) {
                    new RuntimeException("hi brother,MessageFts getOriginalData() is null ");
                } else {
                    MessageLog.e("MessageFtsConvertUtil", "hi brother,MessageFts getOriginalData() is null");
                }
            }
        }

        // Only the sender_nick key is carried over from the SDK ext map; other ext keys are
        // ignored unless a block below handles them.
        if (searchMessageSearchResultItem.getData().getExt() != null && searchMessageSearchResultItem.getData().getExt().containsKey("sender_nick")){
            messageFts.getExtMap().put("sender_nick",searchMessageSearchResultItem.getData().getExt().get("sender_nick"));
        }

        // Applies only when isGoodsExt is true, the ext has a goodsExt key and the type is not
        // 111. The value is converted with JSON.toJSON into fastjson's JSON form; if that throws,
        // the error is logged and goodsExt is not set here.
        if (isGoodsExt == true && searchMessageSearchResultItem.getData().getExt()!= null && searchMessageSearchResultItem.getData().getExt().containsKey("goodsExt") && searchMessageSearchResultItem.getData().getMsgType() != 111) {
            //商品消息
            Object exts = searchMessageSearchResultItem.getData().getExt().get("goodsExt");
            if (exts != null){
                try {
                    messageFts.getExtMap().put("goodsExt", JSON.toJSON(exts));
                }catch (Exception e){
                    MessageLog.e("searchAPI","messageFts.getExtMap():"+exts,e);
                }
            }
        }

        // For goods types 111 and 64001, goodsExt is rebuilt from a copy of the original data, so
        // the SDK map stays unchanged; for 64001 this replaces any goodsExt set by the block
        // above. goodsId comes from extShareId and falls back to itemId when that is empty, and
        // picUrl falls back to pic. Example: {itemId: "42", pic: "p.jpg"} becomes a one-element
        // list holding that map plus goodsId "42" and picUrl "p.jpg".
        if (isGoodsExt == true && (messageFts.getMsgType() == 111 || messageFts.getMsgType() == 64001)){
            try {
                if (searchMessageSearchResultItem.getData().getOriginalData() != null) {
                    Map<String, Object> map = new HashMap<>(searchMessageSearchResultItem.getData().getOriginalData());
                    map.put("goodsId", ValueUtil.getString(map,"extShareId"));
                    if (TextUtils.isEmpty(ValueUtil.getString(map,"goodsId"))){
                        map.put("goodsId", ValueUtil.getString(map,"itemId"));
                    }
                    if (TextUtils.isEmpty(ValueUtil.getString(map,"picUrl"))) {
                        map.put("picUrl", ValueUtil.getString(map,"pic"));
                    }
                    List<Map<String, Object>> goodsExtList = new ArrayList<>();
                    goodsExtList.add(map);
                    messageFts.getExtMap().put("goodsExt",goodsExtList);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return messageFts;
    }

    /**
     * Copies the same conversation fields onto every message in the list. The conversation's biz
     * type is parsed with Integer.parseInt, so a null or non-numeric value throws
     * NumberFormatException partway, after earlier messages have already been updated.
     */
    static public void addMessageFtsData(List<MessageFts> messageFtsList , ConversationViewMapFts conversationFts){
        for (MessageFts item: messageFtsList){
            item.setConvBizType(Integer.parseInt(conversationFts.getBizType()));
            item.setConvTargetType(conversationFts.getTargetType());
            item.setConvEntityType(conversationFts.getEntityType());
            item.setConvTargetId(conversationFts.getTargetId());
            item.setIdentityType(conversationFts.getIdentifierType());
        }
    }

    // 设置消息的额外信息
    static public void addMessageFtsData(List<MessageFts> messageFtsList , List<ConversationViewMapFts> messageFtsList2){
        // For each message, the first conversation whose convCode equals the message's ccode
        // supplies the fields; messages with no match are left unchanged. TextUtils.equals treats
        // two nulls as equal, so a null ccode matches a conversation with a null convCode. The
        // cost is messages times conversations.
        for (MessageFts item: messageFtsList){
            for (ConversationViewMapFts conversationFts : messageFtsList2){
                if (TextUtils.equals(conversationFts.getConvCode(), item.getCcode())){
                    item.setConvBizType(Integer.parseInt(conversationFts.getBizType()));
                    item.setConvTargetType(conversationFts.getTargetType());
                    item.setConvEntityType(conversationFts.getEntityType());
                    item.setConvTargetId(conversationFts.getTargetId());
                    item.setIdentityType(conversationFts.getIdentifierType());
                    break;
                }
            }
        }
    }



}
