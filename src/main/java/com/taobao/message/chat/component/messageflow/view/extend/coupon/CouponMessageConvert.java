/*
 * Handles message type 115 by only switching off the sender name on the view object. isSupport
 * accepts 115 alone, matching its registration in BasicCardPkgModule.
 */
package com.taobao.message.chat.component.messageflow.view.extend.coupon;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class CouponMessageConvert implements ITypeMessageConverter {
    @Override
    public boolean convert(Message source, ConvertContext convertContext, MessageVO target) {
        // Content and the other target fields are left untouched. Returning true reports success
        // for any input.
        target.needName = false;
        return true;
    }

    @Override
    public boolean isSupport(int type) {
        return type == 115;
    }

}
