/*
 * A view-map open point that passes a loaded message list through three handlers in a fixed order:
 * action-menu removal, then system-tip conversion, then template unwrapping. The result goes to
 * the callback synchronously before handle returns.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

public class BCCustomReportMessageImpl implements IMessageViewMapOpenPoint {

  private static final String TAG = "BCCustomReportMessageIm";
  private ActionMenuMsgReportHandler mActionMenuService;
  private BcMessageShowTypeReportHandler mBcMessageShowTypeReportHandler;
  private BcTemplateMessageHandler mBcTemplateMessageHandler;

  public BCCustomReportMessageImpl(String identifier,String bizType){
    this.mActionMenuService = new ActionMenuMsgReportHandler(identifier,bizType);
    this.mBcMessageShowTypeReportHandler = new BcMessageShowTypeReportHandler(identifier,bizType);
    this.mBcTemplateMessageHandler = new BcTemplateMessageHandler(identifier, bizType);
  }

  @Override
  public void onInitContext(UserContext context) {

  }

  @Override
  public boolean handle(List<Message> messageList, Map<String, Object> params, DataCallback<List<Message>> callback) {
    // Returning false here leaves the callback uncalled, so null or empty input and a null
    // callback produce no onData.
    if(messageList == null || callback == null || messageList.size() == 0){
      return false;
    }
    int beforeCount = messageList.size();
    // The order matters: the action-menu handler must still see 503 template messages before
    // BcTemplateMessageHandler rewrites 20015 wrappers into their inner types.
    messageList = mActionMenuService.handleReportActionMessage(messageList);
    messageList = mBcMessageShowTypeReportHandler.handleReportShowTypeMessage(messageList);
    messageList = mBcTemplateMessageHandler.handleMessage(messageList);

    // Logs the counts before and after; "10 - 7" means three action messages were removed.
    MessageLog.e(TAG, " size " + beforeCount + " - " + messageList.size());
    callback.onData(messageList);
    callback.onComplete();

    return true;
  }
}
