/*
 * Builds search entries for a batch of messages, writing one SearchMessageInfo per searchable
 * message into a caller-supplied map keyed by conversation code and message code. Each message
 * first passes two skip checks, on its local ext and its ext maps. Then an
 * ISearchInfoCustomerProvider registered for the identifier gets the first chance to supply the
 * info; otherwise the text is derived from the message type. In release builds an error on one
 * message is logged and does not stop the batch.
 */
package com.taobao.message.datasdk.facade.init;

import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageInfo;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageKey;

import java.util.List;
import java.util.Map;

public class MessageSearchDataProcessor {
    private static final String TAG = "NewMessageSearchDataProcessor";
    private String identifier;
    private String type;

    public MessageSearchDataProcessor(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Returns the same list it was given, unchanged; the result is delivered only through the map,
     * where an existing entry for the same conversation and message code is replaced.
     */
    public List<Message> process(List<Message> messages, Map<SearchMessageKey, SearchMessageInfo> searchMessageKeySearchMessageInfoMap) {
        for (Message message : messages) {
            processSearchInfo(message, searchMessageKeySearchMessageInfoMap);
        }
        return messages;
    }

    /**
     * Fills the search info of a single message into the map.
     */
    private void processSearchInfo(Message message, Map<SearchMessageKey, SearchMessageInfo> map) {

        // A message whose local ext already has a searchTag key gets no entry at all, whatever the
        // key's value.
        if (message.getLocalExt() != null && message.getLocalExt().containsKey("searchTag")) {
            return;
        }
        if(message.getExt() != null && "1".equals(ValueUtil.getString(message.getExt(), "nSearch"))){//云端标记不可搜索
            return;
        }
        SearchMessageKey searchMessageKey = new SearchMessageKey(message.getConversationCode(), message.getCode());
        // Looked up for every message; a null provider or a null result falls through to the
        // type-based extraction below.
        ISearchInfoCustomerProvider customerOpenPoint = GlobalContainer.getInstance().get(ISearchInfoCustomerProvider.class, identifier, "");
        if (customerOpenPoint != null) {
            SearchMessageInfo iSearchInfo = customerOpenPoint.getSearchInfo(message);
            if (iSearchInfo != null) {
                map.put(searchMessageKey, iSearchInfo);
                return;
            }
        }
        try{
            switch (message.getMsgType()) {
                case 101:
                    // For this type, goods data in the local ext decides the text: a stored
                    // searchText wins, otherwise the goods titles are joined with |, e.g. titles A
                    // and B give "A|B". With no goods data, the body is read as text.
                    List<Map<String, Object>> goodsExt = NewMessageExtUtil.getGoodsExt(message.getLocalExt());
                    if(goodsExt != null){
                        if(message.getLocalExt() != null && message.getLocalExt().containsKey("searchText")){
                            map.put(searchMessageKey, new SearchMessageInfo(ValueUtil.getString(message.getLocalExt(), "searchText"), "Goods"));
                        }else if(goodsExt != null){
                            StringBuilder stringBuilder = new StringBuilder();
                            for(int i=0;i<goodsExt.size();i++){
                                stringBuilder.append(goodsExt.get(i).get("title"));
                                if (i<goodsExt.size()-1){
                                    stringBuilder.append("|");
                                }
                            }
                            map.put(searchMessageKey, new SearchMessageInfo(stringBuilder.toString(), "Goods"));
                        }

                    }else{
                        TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(), message.getExt());
                        map.put(searchMessageKey, new SearchMessageInfo(textMsgBody.getText(), ""));
                    }
                    break;
                // These type codes are left out of the index, as are those in the later empty
                // group.
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                    break;
                case 111:
                case 64001:
                    // Only the title from the original data is indexed, tagged Goods; type 114
                    // does the same but is tagged Link.
                    map.put(searchMessageKey, new SearchMessageInfo("" + message.getOriginalData().get("title"), "Goods"));
                    break;
                case 114:
                    map.put(searchMessageKey, new SearchMessageInfo("" + message.getOriginalData().get("title"), "Link"));
                    break;
                case 116:
                case 56001:
                case 98001:
                case 99001:
                    break;
                default:
                    TextMsgBody structMsgBody = new TextMsgBody(message.getOriginalData(), message.getExt());
                    map.put(searchMessageKey, new SearchMessageInfo(structMsgBody.getText(), ""));
                    break;
            }
        }catch (Exception e) {
            if(Env.isDebug()){
                throw new RuntimeException(e);
            }else{
                MessageLog.e(TAG, e);
            }
        }

    }
}
