/*
 * Decides whether a message row shows the sender's nickname: only a left-side message whose
 * nearest earlier left-side message has a different senderName gets one.
 */
package com.taobao.message.chat.component.messageflow.view.helper;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.List;

public class NickNameHelper {

    /**
     * Returns false for null input, lists under two items, position 0 and right-side messages. For
     * example, with left rows from A at position 1 and B at position 3, position 3 compares with A
     * and returns true; if no earlier row is left-side, it returns false.
     */
    public boolean needNickName(List<MessageVO> mDataSource,MessageVO model,int position){
        if(mDataSource == null || mDataSource.size() < 2 || model ==  null){
            return false;
        }
        if(position == 0){
            return false;
        }
        if(model.headType == MessageVO.HEAD_TYPE_RIGHT){
            return false;
        }
        // nearest earlier left-side message decides whether the nickname changed
        for(int i=position-1;i>=0;i--){
            MessageVO item = mDataSource.get(i);
            if(item.headType == MessageVO.HEAD_TYPE_LEFT){
                if(TextUtils.equals(item.senderName,model.senderName)){
                    return false;
                }else{
                    return true;
                }
            }
        }
        return false;
    }
}
