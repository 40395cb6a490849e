/*
 * Eagerly created singleton that writes message trace lines to the error log only while its open
 * flag is set; the flag starts false and changes only through setOpen. The no-prefix and list
 * overloads all funnel into trace(String, MessageVO). monitorDegrade ignores the flag and always
 * commits a count of 1.0.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class UiTraceMonitor {
    private static final String TAG = "UiTraceMonitor";
    private boolean isOpen = false;

    private UiTraceMonitor(){

    }

    private static final UiTraceMonitor instance = new UiTraceMonitor();

    public static UiTraceMonitor getInstance() {
        return instance;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void trace(String msg){
        if(!isOpen()){
            return;
        }
        MessageLog.e(TAG,msg);
    }

    public void trace(MessageVO messageVO){
        trace("",messageVO);
    }

    public void trace(String prePre,MessageVO messageVO){
        if(!isOpen()){
            return;
        }
        try {
            // originMessage must be a Message; a wrong type or a null messageVO throws inside the
            // try and is logged instead of propagating.
            Message message = (Message) messageVO.originMessage;
            MessageLog.e(TAG,prePre+" [msgtype="+message.getMsgType()+",voMsgtype="+messageVO.msgType+",msgData="+message.getOriginalData()+",message="+message+"]\n");
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable);
        }
    }

    public void trace(String prefix,List<MessageVO> messageVOList){
        if(!isOpen()){
            return;
        }
        // A null list throws NullPointerException here when tracing is open, since this loop is
        // outside any try.
        for (MessageVO messageVO : messageVOList){
            trace(prefix,messageVO);
        }
    }

    public void trace(List<MessageVO> messageVOList){
        trace("",messageVOList);
    }


    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void monitorDegrade(String degradeReason) {
        MsgMonitor.commitCount("ModuleUiMessage","degrade",degradeReason,1.0);
    }
}
