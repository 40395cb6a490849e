/*
 * Turns raw chat messages into view objects for text messages and two goods message types. Plain
 * text becomes a Text content, or a QuoteText when quoting is enabled and the body carries a valid
 * quote. Goods messages get no content on the view object; their render data is built from cached
 * goods and stored in the message's local ext under dinamicxConvertData. Quote decisions go
 * through the context's view-config service, and any failure there counts as "no".
 */
package com.taobao.message.chat.message.text;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.util.GoodsUtils;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Desc: converts text and goods messages into view objects
 */

public class TextMessageConverter implements ITypeMessageConverter {
    private String TAG = "TextMessageConverter";

    @Override
    public boolean convert(Message message, ConvertContext convertContext, MessageVO messageVO) {
        // Without original data no body can be built, so the message is declined with false rather
        // than left half-filled.
        if (message.getOriginalData() == null) {
            return false;
        }
        if (messageVO.msgType == 101) {
            // This local flag only tracks whether the plain-text fallback below still has to run;
            // it is cleared once a valid quote is attached.
            boolean needBubble = true;
            TextMsgBody body = new TextMsgBody(message.getOriginalData(), message.getExt());
            // A quote view needs both the config switch from isEnableQuote and a quote that passes
            // checkIsValid; failing either, the message falls through to plain Text.
            if (isEnableQuote(message, body, convertContext)) {
                if (body.getQt() != null && body.getQt().checkIsValid()) {
                    QuoteText quoteText = new QuoteText(new Text(body.getText()), body.getQt());
                    // canQuote comes from a separate config check (isCanQuote) than the one that
                    // gated showing the quote.
                    quoteText.canQuote = isCanQuote(message, body, convertContext);
                    messageVO.content = quoteText;
                    needBubble = false;
                }
            }

            if (needBubble) {
                Text text = new Text(body.getText());
                text.canQuote = isCanQuote(message, body, convertContext);
                messageVO.content = text;
            }
            // Both text forms end with needBubble false on the view object, whatever the local
            // flag held.
            messageVO.needBubble = false;
            return true;
        }else if(messageVO.msgType == 64001 || messageVO.msgType == 211001){
            parseGoodsMessage(message, convertContext, messageVO);
            return true;
        }
        return false;
    }

    private void parseGoodsMessage(Message message, ConvertContext convertContext, MessageVO messageVO) {
        TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
        String content = textMsgBody.getText();
        IGoodService goodService = GlobalContainer.getInstance().get(IGoodService.class, convertContext.getIdentity());
        if(messageVO.msgType == 64001) {
            // For 64001 the text is read as an item URL: the item id comes from the URL matcher
            // and skuId from its query string, null when that parameter is absent.
            String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(content);
            Uri uri = Uri.parse(content);
            String skuId = uri.getQueryParameter("skuId");
            // Only the goods cache is read, so goods may be null; it is passed to
            // GoodsUtils.convertData as is.
            Goods goods = goodService.listGoodsFromCache(itemId);
            JSONObject convertData = GoodsUtils.convertData(goods, message, itemId, skuId, content);

            message.getLocalExt().put("dinamicxConvertData", convertData);
        }else if(messageVO.msgType == 211001){
            List<Map<String,Object>> goodsMaps = NewMessageExtUtil.getGoodsExt(message);
            List<Goods> goodsList = new ArrayList<>();
            if(goodsMaps != null && !goodsMaps.isEmpty()){
                for(Map<String,Object> map : goodsMaps){
                    String goodsId = ValueUtil.getString(map, "goodsId");
                    // Cache misses are skipped, so goodsList can be shorter than goodsMaps: three
                    // entries with one uncached id give a list of two.
                    Goods goods = goodService.listGoodsFromCache(goodsId);
                    if(goods != null){
                        goodsList.add(goods);
                    }
                }
            }
            JSONObject convertData = new JSONObject();
            // Original data goes in first, so keys returned by convertMultiCardData replace equal
            // keys from it.
            convertData.putAll(message.getOriginalData());
            convertData.putAll(GoodsUtils.convertMultiCardData(goodsList, message));
            message.getLocalExt().put("dinamicxConvertData", convertData);
        }
    }

    private boolean isEnableQuote(Message message, TextMsgBody body, ConvertContext convertContext){
        IMessageViewConfigService messageViewConfigService = convertContext.getMessageViewConfigService();
        IAccount account = convertContext.getAccount();
        ConversationIdentifier conversationIdentifier = convertContext.getConversationIdentifier();
        // Any Throwable from the service is logged under "quote" and treated as disabled, so a
        // config failure never stops the conversion.
        try{
            if(messageViewConfigService != null && messageViewConfigService.isEnableQuote(account, message, body, conversationIdentifier)){
                return true;
            }
        }catch(Throwable throwable){
            MessageLog.e("quote", throwable.toString());
        }

        return false;
    }

    /**
     * Same handling as isEnableQuote: a missing service or a thrown error yields false.
     */
    private boolean isCanQuote(Message message, TextMsgBody body, ConvertContext convertContext){
        IMessageViewConfigService messageViewConfigService = convertContext.getMessageViewConfigService();
        IAccount account = convertContext.getAccount();
        ConversationIdentifier conversationIdentifier = convertContext.getConversationIdentifier();
        try{
            if(messageViewConfigService != null && messageViewConfigService.isCanQuote(account, message, body, conversationIdentifier)){
                return true;
            }
        }catch(Throwable throwable){
            MessageLog.e("quote", throwable.toString());
        }

        return false;
    }

    @Override
    public boolean isSupport(int msgType) {
        return 101 == msgType;
    }
}
