/*
 * Concrete action menu helper built from a chat component, which must also be a BaseComponentGroup
 * because it is cast to one.
 */
package com.taobao.message.uibiz.chat.drawermenu.actionmenu;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.container.common.component.BaseComponentGroup;

public class CCActionMenuHelper extends BaseActionMenuHelper{
    private static final String TAG = "CCActionMenuHelper";
    public CCActionMenuHelper(ChatContract.IChat iChat) {
        super((BaseComponentGroup)iChat);
    }
}
