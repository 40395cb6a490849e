/*
 * Reuses SystemMessageConverter's conversion unchanged and narrows the supported message type to
 * 12 alone.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official;

import com.taobao.message.chat.message.system.SystemMessageConverter;

public class OfficialSystemMessageConverter extends SystemMessageConverter {


    @Override
    public boolean isSupport(int type) {
        if (type == 12) {
            return true;
        }
        return false;
    }
}
