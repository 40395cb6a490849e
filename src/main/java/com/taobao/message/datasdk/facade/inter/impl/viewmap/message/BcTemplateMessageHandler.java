/*
 * Unwraps template messages with template id 20015 in place. The inner body's tempId becomes the
 * message type, its templateData becomes the original data, and localExt is tagged convertFrom=bc.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.TemplateMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class BcTemplateMessageHandler {

  private final String identifier;
  private final String channelType;

  public BcTemplateMessageHandler(String identifier, String channelType) {
    this.identifier = identifier;
    this.channelType = channelType;
  }

  /**
   * 将 20015 模板消息解包为其内部的模板类型和数据
   * @param messageList
   * @return
   */
  public List<Message> handleMessage(List<Message> messageList) {

    // A null or empty list is returned as is.
    if (messageList == null || messageList.size() == 0) {
      return messageList;
    }
    for (Message message : messageList) {
      if (message.getMsgType() == 503) {
        TemplateMsgBody templateMsgBody = new TemplateMsgBody(message.getOriginalData());
        if (templateMsgBody.getTemplate().id == 20015) {
          // Parse failures are printed and skipped; because setMsgType runs before
          // setOriginalData, a failure between them could leave a message with only its type
          // changed.
          try {
            JSONObject oriBody = JSON.parseObject(templateMsgBody.getTemplate().data).getJSONObject("body");
            // For data {"body":{"tempId":20001,"templateData":{...}}} the message becomes type
            // 20001 with that templateData; a missing tempId gives 0.
            int tempId = oriBody.getIntValue("tempId");
            JSONObject templateData = oriBody.getJSONObject("templateData");
            message.setMsgType(tempId);
            message.setOriginalData(templateData);
            message.getLocalExt().put("convertFrom", "bc");
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      }
    }
    return messageList;
  }
}
