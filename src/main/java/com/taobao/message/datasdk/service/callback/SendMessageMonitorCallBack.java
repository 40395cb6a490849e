/*
 * Specialises the monitoring wrapper for message sends, holding the request as a list of
 * SendMessageModel. On completion or error it first commits an extra "messageSendByType" point
 * keyed by the first model's message type and the channel type, then runs the base reporting. On
 * error it also hands the conversation, the request list and the error to each
 * INewSendMessageOpenSdkPoint registered for the identifier and channel type. Exceptions from this
 * extra reporting are logged and swallowed so the base callbacks still run.
 */
package com.taobao.message.datasdk.service.callback;

import android.util.Log;

import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.INewSendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.List;

public class SendMessageMonitorCallBack<T>  extends  MonitorCallback<T> {

    private String identifier;
    private Conversation conversation;
    private String TAG = "SendNewMessageMonitorCallBack";
    /**
     * ccode must be non-null because its channel type is read before anything else.
     */
    public SendMessageMonitorCallBack(String identify, Conversation ccode, String monitorPoint, String orginalAPIName, List<SendMessageModel> sendMessageModelList, DataCallback callBack) {
        super(ccode.getChannelType(),monitorPoint, orginalAPIName, sendMessageModelList, callBack);
        this.identifier = identify ;
        this.conversation = ccode;
    }


    /**
     * Converts each Message into a SendMessageModel whose receipts are the receiver followed by
     * the sender. This replaces the raw message list the base constructor stored in reqParam, so
     * onComplete and onError find SendMessageModel entries. For example, two messages give two
     * models, each with a two-element receipt list.
     */
    public SendMessageMonitorCallBack(String identify,Conversation ccode, String monitorPoint, List<Message> messageList, String orginalAPIName, DataCallback callBack) {
        super(ccode.getChannelType(),monitorPoint, orginalAPIName, messageList, callBack);
        this.identifier = identify ;
        this.conversation = ccode;
        List<SendMessageModel> sendMessageModelList= new ArrayList<>();
        for(Message message:messageList){
            List<Target> receipts=new ArrayList<>();
            receipts.add(message.getReceiver());
            receipts.add(message.getSender());
            sendMessageModelList.add(new SendMessageModel(message.getConversationCode(),message.getMsgType(),message.getOriginalData(),message.getSummary(),message.getExt(),message.getLocalExt(),receipts));
        }
        this.reqParam = sendMessageModelList;
    }

    /**
     * Overrides the base onData, so sends never raise the slow-load report.
     */
    @Override
    public void onData(T data) {
        if(originalCallback != null) {
            originalCallback.onData(data);
        }
    }

    @Override
    public void onComplete() {
        try {
            if (this.reqParam instanceof List){
                List SendMessageList = (List)this.reqParam;
                // Only the first model's type is used, so a mixed batch is counted under the first
                // entry's type; an empty list or non-model entries skip the extra point.
                if(SendMessageList.size()>0 && SendMessageList.get(0) instanceof SendMessageModel) {
                    SendMessageModel message = (SendMessageModel) SendMessageList.get(0);
                    ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE,"messageSendByType",message.getMsgType()+ "#"+mChannelType);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            MessageLog.e(TAG,""+ Log.getStackTraceString(e));
        }
        // Outside the try so the base success point and forwarding happen even when the extra
        // point throws.
        super.onComplete();
    }

    @Override
    public void onError(String errorCode, String errorMessage, Object Object) {
        try {
            if (this.reqParam instanceof List){
                List SendMessageList = (List)this.reqParam;
                if(SendMessageList.size()>0 && SendMessageList.get(0) instanceof SendMessageModel) {
                    SendMessageModel message = (SendMessageModel) SendMessageList.get(0);
                    ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE,"messageSendByType",message.getMsgType()+"#"+mChannelType,errorCode,errorMessage);
                    List<IBaseSdkPoint> openPointList = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, mChannelType, INewSendMessageOpenSdkPoint.class);
                    // Open points are notified only when some are registered; the flow still
                    // reaches super.onError below.
                    if (null != openPointList && openPointList.size() > 0)
                    for (IBaseSdkPoint successCallBack : openPointList) {
                        // Each open point has its own try so one failure does not stop the others;
                        // in debug builds the failure is rethrown, the outer catch logs it, and
                        // the remaining points are skipped.
                        try {
                            ((INewSendMessageOpenSdkPoint) successCallBack).onMessageSendErrorCallBack(conversation, SendMessageList, errorCode, errorMessage, Object);
                        }catch (Throwable e){
                            if(Env.isDebug()){
                                throw new RuntimeException(e);
                            }
                            MessageLog.e(TAG, "error is " + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            MessageLog.e(TAG,""+Log.getStackTraceString(e));
        }
        // Runs after the extra reporting whatever happened in it, so the wrapped callback always
        // receives the error.
        super.onError(errorCode, errorMessage, Object);

    }
}
