/*
 * Pulls action-menu messages out of a loaded message list and records their text for the chat
 * screen. For each message whose status is not 1, whose ext holds a bizDataExt with a handled
 * show_type and whose type and template id match, it stores the text under a key built from the
 * account's long nick, the sender's main account id and a show-type suffix, in the
 * SharedPreferences file named by SHOW_TYPE_CONTENT. After the loop those messages are deleted
 * from the message service and removed from the list. Any exception is logged and the list is
 * returned with no deletions or removals, though preferences already applied stay written.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.facade.message.newmsgbody.TemplateMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuMsgReportHandler {
  private static final String TAG = "ActionMenuMsgReportHandler";

  /**
   * Name of the SharedPreferences file; every other SHOW_TYPE_* string is a key suffix inside it,
   * e.g. long nick "a", sender "b" and a dialog message give the key "abshowTypeDialogTmp".
   */
  private static final String SHOW_TYPE_CONTENT = "showTypeContent";
  private static final String SHOW_TYPE_CHATTOP_TMP = "showTypeChatTopTmp";
  private static final String SHOW_TYPE_DIALOG_TMP = "showTypeDialogTmp";
  private static final String SHOW_TYPE_UNDERINPUT_TMP = "showTypeUnderInputTmp";
  private static final String SHOW_PARAM = "show_params";
  private static final String SHOW_TYPE_UPONINPUT_TMP = "showTypeUponInputTmp";
  private static final String SHOW_TYPE_MENU_BUBBLE_TMP = "showTypeMenuBubbleTmp";
  private static final String SHOW_TYPE_MENU_BUBBLE_PARAM = "showTypeMenuBubbleParam";
  private static final String SHOW_TYPE_CHAT_TOP_TIP_TMP = "showTypeChatTopTipTmp";
  private static final String SHOW_TYPE_CHAT_TOP_TIP_PARAM = "showTypeChatTopTipParam";

  /**
   * Resolved lazily on the first handleReportActionMessage call and reused afterwards; its long
   * nick prefixes every stored key.
   */
  private IAccount account;
  private final String identifier;
  private final String bizType;

  public ActionMenuMsgReportHandler(String identifier, String bizType){
    this.identifier = identifier;
    this.bizType = bizType;
  }

  /**
   * Mutates and returns the same list instance, so callers may keep using either reference.
   */
  public List<Message> handleReportActionMessage(List<Message> messageList){
    try {
      if(account == null){
        account = AccountContainer.getInstance().getAccount(identifier);
      }
      List<Message> actionMessageList = new ArrayList<>();
      for (Message message : messageList) {
        if(message.getStatus() == 1){
          continue;
        }
        String bizId = account.getLongNick();
        // A bizDataExt that is not a JSONObject throws ClassCastException, which ends the whole
        // pass through the outer catch.
        JSONObject bizDataExt = (JSONObject)message.getExt().get("bizDataExt");
        if(bizDataExt == null){
          MessageLog.e(TAG,"bizDataExt is null:"+message.getCode());
          continue;
        }
        // getIntValue yields 0 when show_type is absent.
        int showType = bizDataExt.getIntValue("show_type");
        if(!needResolveType(WxEnum.MessageShowType.valueOf(showType))){
          continue;
        }
        String text = "";
        int tmpId = 0;
        // text and tmpId keep "" and 0 unless the type is 503 or 129 with original data, or 101;
        // other types reach the writes below with empty text.
        if(message.getMsgType() == 503 || message.getMsgType() == 129){
          if(message.getOriginalData()!=null){
            TemplateMsgBody templateMsgBody = new TemplateMsgBody(message.getOriginalData());
            text = templateMsgBody.getOriginDataStr();
            tmpId = templateMsgBody.getTemplate().id;
          }
        }else if (message.getMsgType() == 101) {
          TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(),message.getExt());
          text = textMsgBody.getText();
        }
        // A fresh editor is opened per message, and each branch applies its own puts, so earlier
        // messages are persisted even if a later one throws.
        SharedPreferences.Editor ed = Env.getApplication().getSharedPreferences(SHOW_TYPE_CONTENT,Context.MODE_PRIVATE).edit();
        String senderId = AccountUtils.getMainAccountId(ValueUtil.getString(message.getExt(),"sender_nick"));
        if(message.getMsgType() == 503){
          // Only template ids 20001, 20002 and 20014 are handled among 503 messages; any other id
          // leaves the message in the list and writes nothing.
          if(tmpId != 20001 && tmpId != 20002 && tmpId != 20014) {
            continue;
          }
          //用户端提取显示内容
          if(showType == WxEnum.MessageShowType.DIALOG.getValue()){
            actionMessageList.add(message);
            ed.putString(bizId + senderId+ SHOW_TYPE_DIALOG_TMP, text).apply();
          }else if(showType == WxEnum.MessageShowType.CHATTOP.getValue()){
            actionMessageList.add(message);
            ed.putString(bizId + senderId+ SHOW_TYPE_CHATTOP_TMP, text);
            ed.apply();
          }else if(showType == WxEnum.MessageShowType.UNDERINPUT.getValue()){
            actionMessageList.add(message);
            ed.putString(bizId + senderId + SHOW_TYPE_UNDERINPUT_TMP, text).apply();
          }else if(showType == WxEnum.MessageShowType.UPONINPUT.getValue()){
            actionMessageList.add(message);
            ed.putString(bizId + senderId + SHOW_TYPE_UPONINPUT_TMP, text).apply();
          }else if(showType == WxEnum.MessageShowType.MENU_BUBBLE.getValue()){
            // The menu-bubble text is always stored, but show_params is written only when
            // non-empty, so an empty value leaves any earlier stored param in place.
            actionMessageList.add(message);
            ed.putString(bizId + senderId + SHOW_TYPE_MENU_BUBBLE_TMP,text);
            if(!TextUtils.isEmpty(bizDataExt.getString(SHOW_PARAM))){
              ed.putString(bizId + senderId + SHOW_TYPE_MENU_BUBBLE_PARAM,bizDataExt.getString(SHOW_PARAM));
            }
            ed.apply();
          }
        }else {
          // Messages other than 503 are consumed only for CHAT_TOP_TIP; other show types fall
          // through and stay in the list.
          if(showType == WxEnum.MessageShowType.CHAT_TOP_TIP.getValue()){
            actionMessageList.add(message);
            ed.putString(bizId + senderId + SHOW_TYPE_CHAT_TOP_TIP_TMP,text);
            if(!TextUtils.isEmpty(bizDataExt.getString(SHOW_PARAM))){
              ed.putString(bizId + senderId + SHOW_TYPE_CHAT_TOP_TIP_PARAM,bizDataExt.getString(SHOW_PARAM));
            }
            ed.apply();
          }
        }
      }
      // Deletion runs before removeAll, so if the delete call throws, the returned list still
      // contains the action messages.
      deleteActionMessagesFromDB(actionMessageList);
      messageList.removeAll(actionMessageList);
    }catch (Exception e){
      MessageLog.e(TAG,"handleReportActionMessage:",e);
    }
    return messageList;
  }

  private void deleteActionMessagesFromDB(List<Message> actionMessageList) {
    if(actionMessageList.isEmpty()){
      return;
    }
    // The message service is looked up on each call using this handler's identifier and bizType.
    IMessageService messageService = GlobalContainer.getInstance().get(IMessageService.class,identifier,bizType);
    messageService.deleteMessage(actionMessageList,null,null);
  }

  /**
   * Returns true only for DIALOG, CHATTOP, UPONINPUT, MENU_BUBBLE and CHAT_TOP_TIP, compared by
   * their int values.
   */
  private boolean needResolveType(WxEnum.MessageShowType messageShowType) {
    if(messageShowType.getValue() == WxEnum.MessageShowType.DIALOG.getValue()){
      return true;
    }else if(messageShowType.getValue() == WxEnum.MessageShowType.CHATTOP.getValue()){
      return true;
    }else if(messageShowType.getValue() == WxEnum.MessageShowType.UPONINPUT.getValue()){
      return true;
    }else if(messageShowType.getValue() == WxEnum.MessageShowType.MENU_BUBBLE.getValue()){
      return true;
    }else if(messageShowType.getValue() == WxEnum.MessageShowType.CHAT_TOP_TIP.getValue()){
      return true;
    }else {
      return false;
    }
  }
}
