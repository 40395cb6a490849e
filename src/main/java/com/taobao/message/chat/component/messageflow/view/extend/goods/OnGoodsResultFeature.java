/*
 * Listens for the goods picker's activity result. On mount it injects services and fetches the
 * IMessageService for this identity and data source. onReceive turns each returned GoodCard into a
 * send model through createMessage and sends them all in one sendMessages call. createMessage is
 * the override point, and a subclass may return null to leave a card out.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.ShareGoodsParam;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.tao.msgcenter.ui.model.GoodCard;
import com.taobao.taopai.business.share.MessageCenterSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the goods the goods picker returns (request GOODS_REQUEST_CODE, extra "msg_return_share_good_card") as
 * share-goods cards into the conversation, as OnShopResultFeature does for shops.
 */
@ExportExtension
public class OnGoodsResultFeature extends ChatBizFeature {

    private static final String TAG = "OnGoodsResultFeature";

    public static final String NAME = "extension.message.chat.onGoodsResult";

    /**
     * Set in componentWillMount. It stays null if the container has no such service, and onReceive
     * then logs and sends nothing.
     */
    public IMessageService mMessageService;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        InjectHelper.injectService(this, mIdentity);
        mMessageService = GlobalContainer.getInstance().get(IMessageService.class, mIdentity, mDataSource);
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        // The parent's handling runs first for every event; this method acts only on the goods
        // request's result.
        super.onReceive(event);
        if (equalsActivityResult(event, ChatLayer.GOODS_REQUEST_CODE)) {
            List<GoodCard> goods = MessageCenterSupport.getShareGoodsList((Intent) event.object);
            // A cancelled or empty pick sends nothing.
            if (goods == null || goods.isEmpty()) {
                return;
            }
            if (mMessageService == null) {
                MessageLog.e(TAG, "messageService ins is null when send goods");
                return;
            }
            // Sized to the number of picked cards. Cards whose createMessage returns null are left
            // out, so the list may be shorter.
            List<SendMessageModel> messageModels = new ArrayList<>(goods.size());
            for (GoodCard card : goods) {
                SendMessageModel model = createMessage(card, mConversation.getConversationCode());
                if (model != null) {
                    messageModels.add(model);
                }
            }
            mMessageService.sendMessages(messageModels, null, null);
        }
    }

    /**
     * Maps a card onto a share-goods parameter: itemId, itemName as the title, picture, price, and
     * the H5 link as the action URL, all for the given conversation.
     */
    protected SendMessageModel createMessage(GoodCard card, String conversationCode) {
        ShareGoodsParam param = new ShareGoodsParam();
        param.setItemId(card.itemId);
        param.setTitle(card.itemName);
        param.setPicUrl(card.itemPic);
        param.setPrice(card.itemPrice);
        param.setActionUrl(card.itemH5TaokeUrl);
        return SendMessageBuilder.createShareGoodsMessage(param, conversationCode);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
