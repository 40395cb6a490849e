/*
 * Requests the content of a dynamic template card for one message and stores it back into that
 * message. The template's status is moved to an updating value before the request, so later calls
 * skip it until the reply arrives. The request goes through a GetDynamicCardDataTask or a casc
 * request, and both paths report to ReqDynamicMessageCallback. That callback reads the JSON reply
 * on the UI thread. It then either marks the template updated, persists the content and notifies
 * the listener, or rolls the status back so a later load can retry.
 */
package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.facade.message.newmsgbody.TemplateMsgBody;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.task.ConcurrentExecuteOneceTaskManager;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DynamicCardLoader {
  /**
   * Account key used by the request task, the casc request and the IMessageService lookup; type
   * also selects that service.
   */
  private String identify;
  private String type;

  public DynamicCardLoader(String identify, String type){
    this.identify = identify;
    this.type = type;
  }

  /**
   * content must be a MessageVO holding a DynamicTemplate and a Message origin, or the casts in
   * innerLoadCardContent fail.
   */
  public void loadCardContent(Object content, IWXActionService.ILoadLisenter loadLisenter) {
    MessageVO<DynamicTemplate> vo = (MessageVO<DynamicTemplate>) content;
    innerLoadCardContent(vo, loadLisenter);
  }

  private static final String TAG = "DynamicCardLoader";

  private void innerLoadCardContent(final MessageVO<DynamicTemplate> messageVO, IWXActionService.ILoadLisenter loadLisenter) {

    DynamicTemplate dynamicTemplate = messageVO.content;
    Message messageDO =(Message) messageVO.originMessage;
    // A request starts only when loadTemplateFromNetSuccess is true and the status is INIT or
    // NEED_UPDATE; any other status makes the call a no-op, so repeated binds send no extra
    // requests.
    if (dynamicTemplate.loadTemplateFromNetSuccess && (dynamicTemplate.status == DynamicTemplate.STATUS_INIT || dynamicTemplate.status == DynamicTemplate.STATUS_NEED_UPDATE)) {
      if (dynamicTemplate.status == DynamicTemplate.STATUS_FIRST_UPDATING)
        return;
      // The old status is passed on to pick the request action. INIT becomes FIRST_UPDATING and
      // NEED_UPDATE becomes UPDATING, which later decides the status a failed or empty reply rolls
      // back to.
      int oldStatus = dynamicTemplate.status;
      if (dynamicTemplate.status == DynamicTemplate.STATUS_INIT) {
        dynamicTemplate.status = DynamicTemplate.STATUS_FIRST_UPDATING;
      } else {
        dynamicTemplate.status = DynamicTemplate.STATUS_UPDATING;
      }
      MessageLog.e(TAG,"开始请求模板"
          + "msg id=" + messageDO.getCode()
          + ",bizUuid=" + dynamicTemplate.bizUuid
          + ",bizType=" + dynamicTemplate.bizType);
      reqDynamicCardContent(dynamicTemplate.bizType, dynamicTemplate.bizUuid, oldStatus, new ReqDynamicMessageCallback(messageVO, loadLisenter));
    }

  }

  private void reqDynamicCardContent(String bizType, String bizUuid, int oldStatus, final IWxCallback result) {
     // The task path sends action "injectDependencies", or "update" plus a random UUID when
     // oldStatus is 1, and returns without using the casc path.
     if(GetDynamicCardDataTaskUtil.isNewDynamicCardReqWay()){
       String action = "injectDependencies";
       if(oldStatus == 1){
         action = "update"+ UUID.randomUUID();
       }
       GetDynamicCardDataTask task = new GetDynamicCardDataTask(identify,bizType,bizUuid,action,new GetDynamicCardDataTaskCallback(result));
       ConcurrentExecuteOneceTaskManager.getInstance().checkExcute(task);
       return;
     }

    AccountContainer.getInstance().getAccount(identify);
    JSONObject reqParam = new JSONObject();
    try {
      reqParam.put("bizType", bizType);
      reqParam.put("bizUuid", bizUuid);
    } catch (JSONException e) {
      MessageLog.e(TAG, "JSONException in reqDynamicCardContent():"+e.getMessage());
    }

    // The casc wrapper forwards success data and error code/info to the given callback unchanged.
    GlobalContainer.getInstance()
        .get(CascProtocolService.class)
        .cascRequest(identify, "dynamic_msg", "cntaobao", reqParam.toString(), new
        RequestCallbackWrapper<String>() {
          @Override
          public void onSuccess(String data) {
            result.onSuccess(data);
          }

          @Override
          public void onError(int code, String info) {
            result.onError(code, info);
          }

        });
  }

  /**
   * Bound to one MessageVO, so the reply updates the status and stored message of that exact item.
   */
  private class ReqDynamicMessageCallback implements IWxCallback {

    MessageVO<DynamicTemplate> messageVO;
    DynamicTemplate dynamicTemplate;
    Message messageDO;
    IWXActionService.ILoadLisenter loadLisenter;

    public ReqDynamicMessageCallback(MessageVO<DynamicTemplate> messageVO, IWXActionService.ILoadLisenter loadLisenter) {
      this.messageVO = messageVO;
      this.dynamicTemplate = messageVO.content;
      this.messageDO = (Message) messageVO.originMessage;
      this.loadLisenter = loadLisenter;
    }

    @Override
    public void onSuccess(Object... objects) {

      // A non-String first argument or unparsable JSON ends in onError with code 0. A reply
      // without retCode returns with no callback. A nonzero retCode goes to onError with errMsg,
      // and retCode 0 passes the content field on; e.g. {"retCode":0,"content":"x"} calls
      // success("x").
      if (objects != null && objects[0] instanceof String) {
        String 响应 = (String) objects[0];

        try {
          JSONObject 响应Json = JSON.parseObject(响应);
          if (响应Json == null) {
            onError(0, "result is null");
            return;
          }

          if (!响应Json.containsKey("retCode")) {
            return;
          }

          int 返回值 = 响应Json.getIntValue("retCode");
          String 描述 = 响应Json.getString("errMsg");

          if (返回值 != 0) {
            onError(返回值, 描述);
          } else {
            String 内容 = 响应Json.getString("content");
            success(内容);
          }

        } catch (JSONException e) {
          onError(0, e.toString());
        }

      } else {
        onError(0, "result is null");
      }

    }

    /**
     * Sets loadTemplateFromNetSuccess in both branches. Empty content rolls the status back
     * without notifying the listener. Non-empty content sets UPDATED, persists it, then notifies.
     */
    private void success(final String content) {
      UIHandler.post(new Runnable() {
        @Override
        public void run() {
          dynamicTemplate.loadTemplateFromNetSuccess = true;
          if (TextUtils.isEmpty(content)) {
            MessageLog.i(TAG, "ReqDynamicMessageCallback succes but content is empty");
            if (dynamicTemplate.status == DynamicTemplate.STATUS_FIRST_UPDATING) {
              dynamicTemplate.status = DynamicTemplate.STATUS_INIT;
            } else {
              dynamicTemplate.status = DynamicTemplate.STATUS_NEED_UPDATE;
            }
          } else {
            dynamicTemplate.status = DynamicTemplate.STATUS_UPDATED;

            updateMessage(dynamicTemplate.status,content);

            if (loadLisenter != null) {
              loadLisenter.onSuccess();
            }
          }
        }
      });
    }

    /**
     * Rebuilds the message body from its original data and sets the AddExpand status and content,
     * creating AddExpand if absent. The update is keyed by message and conversation code, also
     * writes the content under "ext", and its outcome is only logged.
     */
    private void updateMessage(int status, String template_content) {
      if (messageDO == null) {
        MessageLog.e(TAG,"updateMessage() messageDO is null");
        return;
      }
      TemplateMsgBody newMsgBody = new TemplateMsgBody(messageDO.getOriginalData());
      try {
        TemplateMsgBody.AddExpand addExpand = newMsgBody.getAddExpand();
        if (addExpand == null) {
          addExpand = new TemplateMsgBody.AddExpand();
        }
        addExpand.status = status;
        addExpand.template_content = template_content;
        newMsgBody.setAddExpand(addExpand);
        Map<String,Object> updateMap = new HashMap<>();
        updateMap.put("bcMsgDataContent",template_content);
        MessageUpdateData updateData = new MessageUpdateData();
        updateData.setCode(messageDO.getCode());
        updateData.setConversationCode(messageDO.getConversationCode());
        updateData.setUpdateValue("originalData",newMsgBody.getOriginData());
        updateData.setUpdateValue("ext", updateMap);
        GlobalContainer.getInstance().get(IMessageService.class, identify, type)
            .updateMessage(Collections.singletonList(updateData), null,
                new DataCallback<List<MessageUpdateData>>() {
              @Override
              public void onData(List<MessageUpdateData> data) {

              }

              @Override
              public void onComplete() {
                MessageLog.i(TAG,"updateMessage() 更新messageDO成功 id="+messageDO.getCode());
              }

              @Override
              public void onError(String errorCode, String errorMsg, Object postData) {
                MessageLog.e(TAG,"updateMessage() 更新messageDO失败 id="+messageDO.getCode()+"，errorMsg="+errorMsg +"，errorCode="+errorCode);
              }
            });
        } catch (JSONException e) {
        MessageLog.e(TAG,e.toString());
      }

    }

    /**
     * Applied on the UI thread after 600 ms. Clearing the load flag blocks new requests from
     * loadCardContent until it is set again. The status returns to INIT after a first attempt,
     * otherwise to NEED_UPDATE, and the listener's onSuccess is still called.
     */
    @Override
    public void onError(final int code, final String info) {
      UIHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          dynamicTemplate.loadTemplateFromNetSuccess = false;
          MessageLog.i(TAG, "ReqDynamicMessageCallback fail,code=" + code + ",info=" + info);
          if (dynamicTemplate.status == DynamicTemplate.STATUS_FIRST_UPDATING) {
            dynamicTemplate.status = DynamicTemplate.STATUS_INIT;
          } else {
            dynamicTemplate.status = DynamicTemplate.STATUS_NEED_UPDATE;
          }
          if (loadLisenter != null) {
            loadLisenter.onSuccess();
          }
        }
      }, 600);
    }

    @Override
    public void onProgress(int i) {

    }
  }
}
