/*
 * Turns the shop list returned from the shop-picker screen into shop-card messages and sends them
 * into the current conversation. On mount the feature looks up a message service for its identity
 * and data source. Later, an activity-result event with the shop request code carries an Intent
 * whose extra holds a JSON array of shops. Each shop becomes a share-shop message model, and the
 * whole list goes out in one batch send.
 */
package com.taobao.message.chat.component.messageflow.view.extend.shop;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.ShareShopParam;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理分享店铺返回的数据，并发送店铺卡片消息
 *
 */
@ExportExtension
public class OnShopResultFeature extends ChatBizFeature {

    private static final String TAG = "OnShopResultFeature";

    public static final String NAME = "extension.message.chat.onShopResult";

    public IMessageService mMessageService;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);

        // Services are injected before the message service is looked up, so both use the same
        // identity and data source set by the base mount.
        InjectHelper.injectService(this, mIdentity);

        mMessageService = GlobalContainer.getInstance().get(IMessageService.class, mIdentity, mDataSource);
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // Only activity results for the shop request code are handled; every other event is left
        // to the base class.
        if (equalsActivityResult(event, ChatLayer.SHOPS_REQUEST_CODE)) {
            Intent data = (Intent) event.object;
            if (data != null) {
                Serializable object = data.getSerializableExtra("msg_return_share_shop_card");
                // The extra has to be a serialized String of JSON. Any other type, or a missing
                // extra, is ignored without logging.
                if (object instanceof String) {
                    List<ShopCard> shopCards = JSON.parseArray((String)object, ShopCard.class);
                    // A null or empty parse result sends nothing, so the message service is only
                    // checked when there is at least one card.
                    if (shopCards != null && !shopCards.isEmpty()) {
                        if (mMessageService == null) {
                            MessageLog.e(TAG, "messageService ins is null when send shopcard");
                            return;
                        }
                        // The list is sized to the card count because each card adds exactly one
                        // model.
                        List<SendMessageModel> messageModels = new ArrayList<>(shopCards.size());
                        for (ShopCard card : shopCards) {
                            // The attr text is only parsed as a JSON object here. A parse failure
                            // is logged and does not stop the card from being sent.
                            if (!TextUtils.isEmpty(card.getAttr())) {
                                try {
                                    JSON.parseObject(card.getAttr());
                                } catch (Exception e) {
                                    MessageLog.e(TAG, e.toString());
                                }
                            }
                            ShareShopParam param = new ShareShopParam();
                            param.setTitle(card.getTitle());
                            param.setPicUrl(card.getPicUrl());
                            param.setRanckPicUrl(card.getRankUrl());
                            param.setActionUrl(card.getActionUrl());
                            param.setShareId(card.getId());
                            // Every model is addressed to the conversation this feature is
                            // attached to.
                            messageModels.add(SendMessageBuilder.createShareShopMessage(param, mConversation.getConversationCode()));
                        }
                        // A single call sends all models. The callback only logs: debug output on
                        // data and an error log on failure.
                        mMessageService.sendMessages(messageModels, null, new DataCallback<List<Message>>() {
                            @Override
                            public void onData(List<Message> messageList) {
                                if (MessageLog.isDebug()) {
                                    MessageLog.d(TAG, "createShareShopMessage sending...\n" + JSON.toJSONString(data));
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object errorObj) {
                                MessageLog.e(TAG, "createShareShopMessage send msg err \n" + errorCode + errorMsg);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
