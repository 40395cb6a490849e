/*
 * Converts custom messages of type 118 into a MessageVO. Its content is the GoodsWithBtn parsed
 * from the message body's internal JSON, and it is shown without a bubble.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class GoodsFocusMessageConverter implements ITypeMessageConverter{


    @Override
    public boolean isSupport(int msgType) {
        // This converter claims only msgType 118.
        return msgType == 118;
    }

    @Override
    public boolean convert(Message messageDO, ConvertContext convertContext, MessageVO messageVO) {
        // The body's internal string is parsed by fastjson into GoodsWithBtn.
        CustomMsgBody customMsgBody = new CustomMsgBody(messageDO.getOriginalData());
        GoodsWithBtn goodsWithBtn = JSON.parseObject(customMsgBody.getInternal(), GoodsWithBtn.class);
        if (goodsWithBtn != null) {
            Goods goods = goodsWithBtn.goods;
            // Goods that already carry a picture URL are flagged as requested.
            if (goods != null && !TextUtils.isEmpty(goods.pic_url)) {
                goodsWithBtn.goods.isRequested = true;
            }
        }
        // Content may be null if parsing produced nothing, yet the conversion still reports
        // success.
        messageVO.content = goodsWithBtn;
        messageVO.needBubble = false;
        return true;
    }
}
