/*
 * Declares one hook that template message views call with the touched view, its context, the
 * message view object, an action name and its data string.
 */
package com.taobao.message.chat.component.messageflow.view.extend.template.protocal;

import android.content.Context;
import android.view.View;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

public interface ITemplateMessageViewHandler {
    /**
     * 用于拦截下层对touchEvent的处理，如果方法返回true，则拦截后续所有处理
     */
    boolean onAction(View view, Context context, MessageVO vo, String action, String data);


}
