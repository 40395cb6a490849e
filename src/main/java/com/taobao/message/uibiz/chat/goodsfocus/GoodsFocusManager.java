/*
 * Builds a chat message for one product with a single button and passes it to the message list
 * through sendMemoryMessage. A given instance does this at most once. The message comes from
 * NewMessageBuilder for the item code and a sender taken from the account. Its original data is
 * replaced by a CustomMsgBody whose internal part is the JSON of a GoodsWithBtn card. The button's
 * action URL is ACTION_URL formatted with the Base64 of the goods URL and of the target nick. Any
 * exception is logged and not rethrown.
 */
package com.taobao.message.uibiz.chat.goodsfocus;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.view.extend.goods.GoodsWithBtn;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.message.NewMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.R;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Arrays;
import java.util.HashMap;

public class GoodsFocusManager {

    private static final String TAG = "GoodsFocusManager";

    /**
     * Set before the message is built, so even a failed attempt blocks further calls on this
     * instance.
     */
    private boolean isShow = false;

    private static final String ACTION_URL = "";

    private String mBizType;
    private String mIdentity;

    public GoodsFocusManager(String identity, String bizType) {
        this.mBizType = bizType;
        this.mIdentity = identity;
    }

    public void showTradeFocusGoodsMessage(Target target, String itemCode,
                                           MessageFlowContract.Interface mIMessageListService, int bizType,
                                           String entityType, String conversationId, String targetNick) {
        try {
            // An empty item code does nothing and leaves isShow false.
            if (!TextUtils.isEmpty(itemCode) && !isShow) {
                isShow = true;
                MessageLog.e(TAG, "showTradeFocusGoodsMessage " + itemCode);
                IAccount account;
                account = AccountContainer.getInstance().getAccount(mIdentity);
                Target sender = null;
                if (TextUtils.equals("", mBizType)) {
                    sender = Target.obtain("3", account.getLongNick());
                } else if (TextUtils.equals("", mBizType)) {
                    sender = Target.obtain("3", account.getUserId() + "");
                    targetNick = target.getTargetId();
                }
                //1.构造 converstionIdentitfier
                final ConversationIdentifier conversationIdentifier = new ConversationIdentifier(target, String.valueOf(bizType), entityType);
                final Message message;
                message =
                    NewMessageBuilder.createTradeFocusMessage(itemCode, conversationId, sender);
                Goods goods = new Goods();
                goods.id = itemCode;
                GoodsWithBtn.ButtonInfo buttonInfo = new GoodsWithBtn.ButtonInfo();
                // The button label comes from a string resource of the application.
                buttonInfo.text = Env.getApplication().getResources().getString(R.string.chat_item_order_send_url);
                IGoodService service = GlobalContainer.getInstance().get(IGoodService.class);
                String goodsUrl;
                // The goods URL is the item code appended to the base URL of the IGoodService
                // registered in GlobalContainer, or the item code alone when no service is
                // registered.
                if(service == null){
                    goodsUrl = "" + itemCode;
                } else {
                    goodsUrl = service.getBaseUrl() + itemCode;
                }
                // Flag 0 is Base64.DEFAULT. The nick and the goods URL are both encoded as UTF-8
                // bytes, and a null targetNick ends in the catch below.
                byte[] note = Base64.encode(targetNick.getBytes("utf-8"), 0);
                byte[] data = Base64.encode(goodsUrl.getBytes("utf-8"),0);
                // Format arguments are ordered goods URL first, then nick.
                buttonInfo.actionUrl = String.format(ACTION_URL,new String(data),new String(note));
                GoodsWithBtn goodsWithBtn = new GoodsWithBtn(goods, Arrays.asList(buttonInfo));
                CustomMsgBody customMsgBody = new CustomMsgBody(new HashMap<String, String>());
                // The card JSON becomes the body's internal data, and that body's original data
                // replaces the message's content before sending.
                customMsgBody.setInternal(JSON.toJSONString(goodsWithBtn));
                message.setOriginalData(customMsgBody.getOriginData());
                // ShowGoodsMsgFeature later removes this same message with removeMemoryMessage
                // when its button is clicked.
                mIMessageListService.sendMemoryMessage(message);
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "showTradeFocusGoodsMessage", e);
        }
    }
}
