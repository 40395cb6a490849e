/*
 * Rewrites, in place, each message with status 0, type 101 and a bizDataExt show_type equal to
 * SYSTEM_TIP into a type 106 message. Its original data becomes a SystemMsgBody carrying the
 * original text. No message is added or removed, and the same list is returned.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.List;

public class BcMessageShowTypeReportHandler {
  private static final String TAG = "BcMessageShowTypeReport";
  private String identifier;
  private String bizType;
  private IAccount account;

  public BcMessageShowTypeReportHandler(String identifier,String bizType){
    this.account = AccountContainer.getInstance().getAccount(identifier);
    this.identifier = identifier;
    this.bizType = bizType;
  }

  public List<Message> handleReportShowTypeMessage(List<Message> messageList){
    if(account == null){
      account = AccountContainer.getInstance().getAccount(identifier);
    }
    for (Message message : messageList) {
      // Only status 0 qualifies, unlike ActionMenuMsgReportHandler, which skips only status 1.
      if(message.getStatus() != 0){
        continue;
      }
      if(message.getMsgType() != 101){
        continue;
      }
      JSONObject bizDataExt = (JSONObject)message.getExt().get("bizDataExt");
      // Messages without bizDataExt are logged and left unchanged.
      if(bizDataExt == null){
        MessageLog.e(TAG,"bizDataExt is null:"+message.getCode());
        continue;
      }
      int showType = bizDataExt.getIntValue("show_type");
      if(showType != WxEnum.MessageShowType.SYSTEM_TIP.getValue()){
        continue;
      }
      // The text is read from the original data before setOriginalData replaces it; reversing
      // these steps would lose the text.
      TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(),message.getExt());
      message.setMsgType(106);
      // Starts from an empty map, so the new body holds only the content set on the next line.
      SystemMsgBody systemMsgBody = new SystemMsgBody(new HashMap<String,Object>());
      systemMsgBody.setContent(textMsgBody.getText());
      message.setOriginalData(systemMsgBody.getOriginData());
    }
    return messageList;
  }
}
