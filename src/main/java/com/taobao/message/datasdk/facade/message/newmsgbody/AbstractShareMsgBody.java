package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/**
 * Base of the bodies that share something (goods, shop, ...).
 */
public abstract class AbstractShareMsgBody extends BaseMsgBody {

    public AbstractShareMsgBody() {
    }

    public AbstractShareMsgBody(Map<String, Object> originData) {
        super(originData);
    }
}
