/*
 * Message body wrapping the raw data map with no fields beyond BaseMsgBody's.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

public class ExtendMsgBody extends BaseMsgBody {

    public ExtendMsgBody(Map<String, Object> originData) {
        super(originData);
    }

}
