package com.taobao.message.chat.component.messageflow.view.extend.goods;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.tao.msgcenter.ui.model.GoodCard;

/**
 * Sends the picked goods as item links (a text message of each item's link, which the goods preload and converter
 * turn into the goods card); an item without a link is not sent.
 */
@ExportExtension
public class OnUrlGoodsResultFeature extends OnGoodsResultFeature {

    public static final String NAME = "extension.message.chat.onUrlGoodsResult";

    @Override
    protected SendMessageModel createMessage(GoodCard card, String conversationCode) {
        if (TextUtils.isEmpty(card.itemH5TaokeUrl)) {
            return null;
        }
        return SendMessageBuilder.createSendTextMessage(new TextParam(card.itemH5TaokeUrl), conversationCode);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
