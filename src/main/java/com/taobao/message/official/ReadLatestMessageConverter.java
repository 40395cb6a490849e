/*
 * Adds display hints to converted message view objects. After each body conversion it sets an
 * mpmCellType on the cell, and when a read message is directly followed by an unread one it flags
 * the read one with latestReadPoint. The previous view object is carried between calls in
 * lastMsgVO, so messages of one batch must be converted in list order.
 */
package com.taobao.message.official;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.IAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.List;

public class ReadLatestMessageConverter implements IAdvMessageConvert {

    /**
     * View object of the previous message in the current batch. It is cleared after the batch's
     * last message so the next batch starts fresh.
     */
    private MessageVO lastMsgVO;

    @Override
    public void onConvertBodyBefore(Message message, ConvertContext context, MessageVO messageViewVO) {
    }

    @Override
    public void onConvertBodyAfter(Message message, ConvertContext context, MessageVO messageViewVO) {
        List<Message> list = context.getMessages();
        if (!CollectionUtil.isEmpty(list)) {
            // Detects the boundary where readStatus changes from 1 to 0. For example, statuses [1,
            // 1, 0] flag the second message.
            if (lastMsgVO != null && lastMsgVO.readStatus == 1 && messageViewVO != null && messageViewVO.readStatus == 0) {
                if(lastMsgVO.ext == null) {
                    lastMsgVO.ext = new HashMap<String, Object>();
                }
                lastMsgVO.ext.put("latestReadPoint", true);

            }
            String cellType = "normal";
            // selfState 1 takes precedence over position. A first message with selfState 1 gets
            // "showUnreadTag"; a first message with any other state gets "top".
            if (list.indexOf(message) == 0) {
                cellType = "top";
            }
            if (message.getSelfState() == 1) {
                cellType = "showUnreadTag";
            }
            messageViewVO.ext.put("mpmCellType", cellType);
            // Resetting at the last element keeps a read/unread boundary from being flagged across
            // two separate batches.
            if (list.indexOf(message) == list.size() - 1) {
                lastMsgVO = null;
            } else {
                lastMsgVO = messageViewVO;
            }
        }
    }
}
