/*
 * Turns newly arrived chat messages on the "im_bc", "im_cc" and "imba" channels of a logged-in
 * identifier into in-app and system notifications. onLogin registers one NewMsgEventListener per
 * channel whose data service is logged in, then calls getSwitch to load the user's per-category
 * push settings into a shared PushSwitch; onLoginOut removes the listeners. Each arriving batch is
 * handed to a background task that waits on getSwitch. It then runs processPushMessage, which
 * filters the messages, groups them by conversation, sorts each group by send time and notifies
 * from the newest message. The pushSwitch and pushSwitchInit fields are shared by every listener
 * of one instance, and config change events write into that same PushSwitch.
 */
package com.taobao.message.ui.launcher.notify;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.inner.MsgInnerNotifyManager;
import com.taobao.message.chat.notification.inner.PushSwitch;
import com.taobao.message.chat.notification.system.MsgNotifyManager;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListener;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.dependency.NewMessageSummaryUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigBiz;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.taobao.message.trace.TraceConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyEventListener {
  /**
   * Business config key. When its value is "1" (the default), the reminder filter reads
   * message.getReminder(); any other value makes it read the "reminder" object in the message ext
   * instead.
   */
  private static final String KEY_REMINDTYPE_NEW_LOGIC = "remindtype_new_logic";
  private static final String TAG = "NotifyEventListener";

  /**
   * Listener instances are kept so unInit can remove exactly the objects that init added.
   */
  private NewMsgEventListener mBCMsgListener;
  private NewMsgEventListener mCCMsgListener;
  private NewMsgEventListener mImbaListener;
  private NewCvsEventListener mCCCvsListener;
  /**
   * Registration flags stop a repeated onLogin from adding a second listener to a channel that is
   * already registered.
   */
  private boolean isCCRegist = false;
  private boolean isBCRegist = false;
  private boolean isImbaRegist = false;
  /**
   * Per-identifier switch obtained in init. setPushSwitch writes its bc, cc and group flags, and
   * both notify managers receive it with every notification.
   */
  private PushSwitch pushSwitch;
  /**
   * Becomes true when the settings fetch ends, whether it completes or fails; while false,
   * getSwitch starts a fetch.
   */
  private boolean pushSwitchInit;

  public void onLogin(String identifier) {
    init(identifier);
  }

  public void onLoginOut(String identifier) {
    unInit(identifier);
  }

  /**
   * A channel is registered only if its data service exists and its identifier is not the
   * not-logged-in placeholder. The account is dereferenced inside each branch, so it must be
   * available whenever any channel is logged in.
   */
  private void init(String identifier) {

    if (Env.isDebug()){
      MessageLog.e("MPMSGS.","MsgNotification", " injectDependencies");
    }

    MsgInnerNotifyManager.startTime();

    IAccount account = AccountContainer.getInstance().getAccount(identifier);


    IDataSDKServiceFacade bcDataService = MsgSdkAPI.getInstance().getDataService(identifier, "im_bc");
    if (!isBCRegist && bcDataService!=null && !"default_identity_no_login".equals(bcDataService.getIdentifier())) {
      // The bc listener uses account type "3" for the self-sent check, while cc and imba use the
      // account's own target type.
      mBCMsgListener = new NewMsgEventListener(identifier,"im_bc", String.valueOf(account.getUserId()), account.getLongNick(), "3");
      bcDataService.getMessageService().addEventListener(mBCMsgListener);
      isBCRegist = true;
    }


    IDataSDKServiceFacade ccDataService = MsgSdkAPI.getInstance().getDataService(identifier, "im_cc");
    if (!isCCRegist && ccDataService!=null && !"default_identity_no_login".equals(ccDataService.getIdentifier())) {
      mCCMsgListener = new NewMsgEventListener(identifier,"im_cc", String.valueOf(account.getUserId()), account.getLongNick(), String.valueOf(account.getTargetType()));
      // The conversation listener is registered only on the im_cc conversation service.
      mCCCvsListener = new NewCvsEventListener();

      ccDataService.getMessageService().addEventListener(mCCMsgListener);
      ccDataService.getConversationService().addEventListener(mCCCvsListener);
      isCCRegist = true;
    }

    IDataSDKServiceFacade imbaDataService = MsgSdkAPI.getInstance().getDataService(identifier, "imba");
    if(!isImbaRegist && imbaDataService!=null && !"default_identity_no_login".equals(imbaDataService.getIdentifier())){
      mImbaListener = new NewMsgEventListener(identifier,"imba", String.valueOf(account.getUserId()), account.getLongNick(), String.valueOf(account.getTargetType()));
      imbaDataService.getMessageService().addEventListener(mImbaListener);
      isImbaRegist = true;
    }

    // Must be assigned before getSwitch, because the fetch callbacks pass their settings to
    // setPushSwitch, which writes into this object.
    pushSwitch = PushSwitch.getInstance(identifier);

    // A null callback only starts the fetch and registers the config listener. Nothing waits for
    // the result here.
    getSwitch(identifier, null);
  }

  /**
   * Each channel is removed only when its data service is still returned and its flag shows it was
   * registered; the flag is cleared together with the listener reference.
   */
  private void unInit(String identifier) {

    if (Env.isDebug()){
      MessageLog.e("MsgNotification", " unInit");
    }

    IDataSDKServiceFacade bcDataService = MsgSdkAPI.getInstance().getDataService(identifier, "im_bc");
    if (bcDataService!=null && mBCMsgListener!=null && isBCRegist) {
      bcDataService.getMessageService().removeEventListener(mBCMsgListener);
      mBCMsgListener = null;
      isBCRegist = false;
    }


    IDataSDKServiceFacade ccDataService = MsgSdkAPI.getInstance().getDataService(identifier, "im_cc");
    // For im_cc, both the message and conversation listeners are removed under the single
    // isCCRegist flag.
    if (ccDataService!=null && isCCRegist) {
      if (mCCMsgListener!=null){
        ccDataService.getMessageService().removeEventListener(mCCMsgListener);
        mCCMsgListener = null;
      }
      if (mCCCvsListener!=null){
        ccDataService.getConversationService().removeEventListener(mCCCvsListener);
        mCCCvsListener = null;
      }
      isCCRegist = false;
    }


    IDataSDKServiceFacade imbaDataService = MsgSdkAPI.getInstance().getDataService(identifier, "imba");
    if(imbaDataService!=null && mImbaListener!=null && isImbaRegist){
      imbaDataService.getMessageService().removeEventListener(mImbaListener);
      mImbaListener = null;
      isImbaRegist = false;
    }


    // The config listener is removed on every logout even if it was never added. pushSwitchInit is
    // reset, so a later login for the same instance fetches again.
    ConfigMgr.getPersonalConfigMgr(identifier).getConfigBiz().removeEventListener(mConfigEventListener);
    pushSwitchInit = false;
  }

  /**
   * Copies the conversation of each update into a local list and does nothing further with it.
   */
  private static class NewCvsEventListener extends AbstractConversationEventListener{
    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> ntfConversationUpdateList) {
      if(CollectionUtil.isEmpty(ntfConversationUpdateList)){
        return;
      }
      List<Object> list = new ArrayList<Object>();
      for(NtfConversationUpdate update : ntfConversationUpdateList){
        list.add(update.getConversation());
      }
    }
  }

  /**
   * One instance per channel. It holds the logged-in user's id and type for the self-sent check
   * and a summary helper built for this identifier and channel. Only onMessageArrive has any
   * effect; every other event is ignored.
   */
  private class NewMsgEventListener implements MessageEventListenerWithDataCompose {

    private String identifier;
    private String identifierType;
    private String userId;
    private String userLongNick;
    private String accountType;
    private NewMessageSummaryUtil messageSummaryUtil;

    public NewMsgEventListener(String identifier, String identifierType, String userId, String userLongNick, String accountType) {
      this.identifier = identifier;
      this.identifierType = identifierType;
      this.userId = userId;
      this.userLongNick = userLongNick;
      this.accountType = accountType;
      messageSummaryUtil = new NewMessageSummaryUtil(identifier,identifierType);
    }

    @Override
    public void onMessageArrive(final List<Message> list) {
      // Null or empty batches return here, before any background task is scheduled.
      if(CollectionUtil.isEmpty(list)){
        return;
      }
      // Filtering and notifying run off the caller's thread. The first time through, getSwitch may
      // trigger a config fetch, and the push switch is only used in onComplete. onComplete fires
      // after a fetch or straight away, but never after an error, so onError also processes the
      // messages.
      Coordinator.doBackGroundTask(new BaseRunnable() {
        @Override
        public void execute() {
          // If pushSwitchInit is already true, or "pushPersonSwitchV2" is "0", getSwitch calls
          // onData and then onComplete at once on this thread, so the batch is processed once.
          // Otherwise processing waits for the fetch to end.
          getSwitch(identifier, new DataCallback<PushSwitch>() {
            @Override
            public void onData(PushSwitch data) {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
              // Both paths pass the outer pushSwitch field, not the callback data, so the switch
              // reflects whatever setPushSwitch has written so far.
              processPushMessage(list, pushSwitch, identifier);
            }

            @Override
            public void onComplete() {
              processPushMessage(list, pushSwitch, identifier);
            }
          });
        }
      });

    }

    /**
     * Update, revoke, delete, send and read-status events are not used for notifications.
     */
    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) { //消息变更

    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> list) {

    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

    }

    @Override
    public void onMessageSend(List<SendMessageProgress> list) {

    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {

    }

    /**
     * Messages pass, in order, the self-sent, status, special, quick-chat, current-conversation
     * and reminder filters. Survivors are grouped by conversation code in a LinkedHashMap, so
     * conversations are notified in the order their first surviving message appeared. The
     * pushSwitch parameter is always given the outer field.
     */
    private void processPushMessage(final List<Message> list, PushSwitch pushSwitch, String identifier) {
      MessageLog.e(TAG, "MsgNotification", " onGetMessage:" + (list == null ? "null" : list.size()));

      // The channel name goes into arg for the full-link push context. The filter map is passed
      // along empty.
      Map<String, Object> arg = new HashMap<>();
      arg.put("channel", identifierType);

      HashMap<String, Object> filter = new HashMap<>();

      IAccount account = AccountContainer.getInstance().getAccount(identifier);

      // Target of the current user, compared against each message's @-mention list to detect a
      // mention.
      Target userTarget = Target.obtain(String.valueOf(account.getTargetType()), String.valueOf(account.getUserId()));

      // onMessageArrive already rejects empty batches, so this only matters for other callers.
      if (list.size() > 0) {
        Map<String, List<Message>> tempMap = new LinkedHashMap<>();


        for (Message message : list) {
          // A message is self-sent when both the sender id equals userId and the sender type
          // equals accountType. For im_bc that type is the fixed "3".
          if (message.getSender() != null && TextUtils.equals(message.getSender().getTargetId(), userId) && TextUtils.equals(message.getSender().getTargetType(), this.accountType)) {
            /**
             * 自己发送的消息 不需要提醒
             */
            continue;
          }

          // Only status 0 messages are reminded.
          if (message.getStatus() != 0) {
            /**
             * 未确认状态的消息不需要提醒
             */
            continue;
          }

          if (isSpecialFilterMsg(message)) {
            continue;
          }
          /**
           * quick chat msg filter
           */
          Pair<Boolean, String> isQuickChatMsg = isQuickChatMsg(message);
          if (isQuickChatMsg != null && isQuickChatMsg.first) {
            continue;
          }

          // The current-conversation and reminder checks run only when ext is non-null. A message
          // without ext skips both, including the getReminder check.
          if (message.getExt() != null) {
            if (ValueUtil.getBoolean(message.getExt(), "messageCurrentConversation")) {
              /**
               * eg 如果当前页面的会话端提示 通知不在走了
               */
              continue;
            }
            // With the config at "1", a message whose reminder has remindType 0 is dropped. With
            // any other value, a message whose ext "reminder" object has reminder=false is
            // dropped. If that value is not a fastjson JSONObject, the cast throws, the exception
            // is swallowed and the message is kept.
            if ("1".equals(ConfigCenterManager.getBusinessConfig(KEY_REMINDTYPE_NEW_LOGIC, "1"))) {
              if (message.getReminder() != null && message.getReminder().getRemindType() == 0) {
                continue;
              }
            } else {
              if (message.getExt().containsKey("reminder")) {
                try {
                  com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) message.getExt().get("reminder");
                  if (jsonObject != null) {
                    if (!jsonObject.getBooleanValue("reminder")) {
                      continue;
                    }
                  }
                } catch (Exception e) {
                  //过滤异常消息即可
                }
              }
            }
          }
          // Appends to the conversation's list, creating it on first sight.
          if (tempMap.containsKey(message.getConversationCode())) {
            tempMap.get(message.getConversationCode()).add(message);
          } else {
            List<Message> messages = new ArrayList<>();
            messages.add(message);
            tempMap.put(message.getConversationCode(), messages);
          }
        }

        MessageLog.e("MPMSGS.", "MsgNotification", " after filter Message" + tempMap.size());

        Iterator<Map.Entry<String, List<Message>>> iterator = tempMap.entrySet().iterator();

        while (iterator.hasNext()) {
          Map.Entry<String, List<Message>> entry = iterator.next();
          /**
           * 同一个会话按照发送时间排序
           */
          List<Message> messages = entry.getValue();
          // Ascending send time, so the last element is the newest. Collections.sort is stable, so
          // equal send times keep their arrival order.
          Collections.sort(messages, messageDOComparator);

          // One Bundle per conversation, reused for every notification sent for it. Later puts of
          // viewMap, remindType and mpm_trace_subtype replace earlier values between sends.
          Bundle bundle = new Bundle();
          Message lastMsg = messages.get(messages.size() - 1);

          // A mention of the user in any message of the group sets remindType 1.
          for (Message messageDO : messages) {
            List<Target> atList = getMessageAtIds(messageDO);
            if (atList != null && atList.contains(userTarget)) {
              bundle.putInt("remindType", 1);
            }
          }

          bundle.putInt("msg_type", lastMsg.getMsgType());

          // A newest message with senderRoleType "1" sets remindType 3, replacing a mention's 1.
          if (lastMsg.getExt() != null && lastMsg.getExt().containsKey("senderRoleType") && "1".equals((String) lastMsg.getExt().get("senderRoleType"))) {
            bundle.putInt("remindType", 3);
          }
          bundle.putSerializable("viewMap", (Serializable) lastMsg.getViewMap());

          FullLinkPushContext context = new FullLinkPushContext(filter, arg, Arrays.asList(lastMsg));
            /*
             * 先判断 PSG 流程
             */
          boolean isPSGPush = lastMsg.getExt() != null && lastMsg.getExt().containsKey("inAppPush");

          SpanTracer.putTagsToBundle(bundle, SpanTracer.startSpan(identifier, "showPush", TraceConfig.create().setTypeOnly("DP2")));

          bundle.putString("mpm_trace_subtype", "local");

          if (!isPSGPush) {
            if (lastMsg != null) {
              bundle.putString("messageId", lastMsg.getCode().getMessageId());
            }

            MsgNotifyManager.getInstance().sendNotify(pushSwitch, lastMsg.getConversationCode(), identifierType,
                null, getSummary(lastMsg, messageSummaryUtil), bundle, context);
          }


          // The newest message is excluded. Each earlier message of type 137 gets its own inner
          // notification with its own viewMap and message id, but the newest message's summary.
          // Each send rewrites viewMap and mpm_trace_subtype on the shared bundle.
          for (int i = 0; i < messages.size() - 1; i++) {
            if (messages.get(i).getMsgType() == 137) {
              bundle.putSerializable("viewMap", (Serializable) messages.get(i).getViewMap());
              bundle.putString("mpm_trace_subtype", "inner");
              MsgInnerNotifyManager.getInstance().sendInnerNotify(pushSwitch, messages.get(i), identifierType, null, getSummary(lastMsg, messageSummaryUtil), messages.get(i).getCode().getMessageId(), bundle);
            }
          }

          //文案
          String title = null;
          // Defaults used for the inner notification: no title and the newest message's summary.
          // For PSG messages they may be replaced below.
          String content = getSummary(lastMsg, messageSummaryUtil);

          boolean needShowSystemNotify = true;

          /*
           * 获取最新的消息,获取到消息中拓展的文案
           */
          if (isPSGPush) {
            // The inAppPush value is read as a JSON string. Title, content and actionUrl override
            // the defaults only when non-empty, and whiteAppKeysV2 replaces whiteAppKeys when
            // present. A non-empty list allows display only if it contains the im_cc app key.
            // Example: list ["x"] with a different app key leaves this conversation with no
            // further notifications. A parse failure or non-string value is logged and the
            // defaults are kept.
            try {
              String ext = (String) lastMsg.getExt().get("inAppPush");
              com.alibaba.fastjson.JSONObject inAppPush = JSON.parseObject(ext);
              if (inAppPush != null) {
                String messagetitle = inAppPush.getString("title");
                String messagecontent = inAppPush.getString("content");
                String messageActionUrl = inAppPush.getString("actionUrl");
                com.alibaba.fastjson.JSONArray app_group_names = inAppPush.getJSONArray("whiteAppKeys");
                if (inAppPush.containsKey("whiteAppKeysV2")){
                  app_group_names = inAppPush.getJSONArray("whiteAppKeysV2");
                }

                if (!TextUtils.isEmpty(messagetitle)) { //为空时使用之前的文案
                  title = messagetitle;
                }
                if (!TextUtils.isEmpty(messagecontent)) {
                  content = messagecontent;
                }
                if (!TextUtils.isEmpty(messageActionUrl)) {
                  bundle.putString("inAppPushActionUrl", messageActionUrl);
                }
                if (app_group_names != null && !app_group_names.isEmpty()) {
                  needShowSystemNotify = app_group_names.contains(Env.getAppKey("im_cc"));
                }

              }
            } catch (Exception e) {
              MessageLog.e(TAG, e.toString());
            }
          }

          // The isPrint value is copied as a string, even when the conversation is then skipped.
          if (lastMsg.getExt() != null && lastMsg.getExt().containsKey("isPrint")){
            bundle.putString("isPrint",String.valueOf(lastMsg.getExt().get("isPrint")));
          }

          // Skips both the inner notification and the PSG system notification below. For non-PSG
          // messages the flag is always true.
          if (!needShowSystemNotify) {
            //仅限跨业务处理系统通知
            continue;
          }

          bundle.putString("mpm_trace_subtype", "inner");

          MsgInnerNotifyManager.getInstance().sendInnerNotify(pushSwitch, lastMsg, this.identifierType, title, content, lastMsg.getCode().getMessageId(), bundle);

          // The second sendNotify runs only for PSG messages and only while
          // "smartSystemNotifySwitch" is "1" (the default). Non-PSG conversations were already
          // sent above, so sendNotify is called at most once per conversation.
          String smartSystemNotifySwitch = ConfigCenterManager.getBusinessConfig("smartSystemNotifySwitch", "1");
          boolean hasSystemNotify = "1".equals(smartSystemNotifySwitch);
          if (isPSGPush && hasSystemNotify) {
            bundle.putString("mpm_trace_subtype", "local");
            MsgNotifyManager.getInstance().sendNotify(pushSwitch, lastMsg.getConversationCode(), identifierType,
                title, content, bundle, context);
          }

        }
      }
    }

    /**
     * There are two checks. On im_bc, a custom message of type 109 whose header cstmMsgTrans is
     * "1" is filtered. On any channel, a message whose biz-data ext "silent" is "1" is filtered. A
     * failure in either check is logged and counts as not filtered.
     */
    private boolean isSpecialFilterMsg(Message message) {
      if ("im_bc".equals(this.identifierType) && message.getMsgType() == 109 && message.getOriginalData() != null) {
        try {
          CustomMsgBody customMsgBody = new CustomMsgBody(message.getOriginalData());
          if ("1".equals(customMsgBody.getHeader().cstmMsgTrans)) {
            return true;
          }
        } catch (Throwable throwable) {
          MessageLog.e("isSpecialFilterMsg", Log.getStackTraceString(throwable));
        }
      }
      try {
        if ("1".equals(NewMessageExtUtil.getMsgBizDataExt(message, "silent", "0"))) {
          return true;
        }
      } catch (Throwable throwable) {
        MessageLog.e("isSpecialFilterMsg", Log.getStackTraceString(throwable));
      }

      return false;
    }

    /**
     * The constructor always sets the helper, so message.getSummary() is used only when null is
     * passed. Type 101 summaries are then run through the expression converter when a provider is
     * configured.
     */
    private String getSummary(Message message,NewMessageSummaryUtil messageSummaryUtil){
      String summary =  null;
      if(messageSummaryUtil == null){
        summary = message.getSummary();
      }else{
        summary = messageSummaryUtil.getMessageSummary(message);
      }
      if(message.getMsgType() == 101
          && ConfigManager.getInstance().getExpressionSummaryProvider()!=null
          ){
        summary  = ConfigManager.getInstance().getExpressionSummaryProvider().convertExpressionSummary(summary);
      }
      return summary;
    }

    /**
     * Returns the message's @-mention targets, or null when there is no original data, no "atids"
     * entry or a parse failure. A parsed list is cached in the view map under "atids", so later
     * calls for the same message return it directly. The cached value is cast unchecked to
     * List<Target>.
     */
    private List<Target> getMessageAtIds(Message messageDO) {
      if (messageDO != null && messageDO.getOriginalData() != null) {
        if (messageDO.getViewMap() != null && messageDO.getViewMap().containsKey("atids")) {
          return (List<Target>) messageDO.getViewMap().get("atids");
        } else {
          try {
            // The original data is re-serialised and parsed so it can be read as a fastjson object
            // whatever its type.
            com.alibaba.fastjson.JSONObject msg = JSON.parseObject(JSON.toJSONString(messageDO.getOriginalData()));
            if (msg.containsKey("atids")) {
              try {
                com.alibaba.fastjson.JSONArray jsonArray = msg.getJSONArray("atids");
                List<Target> atTargets = new ArrayList<>();
                int length = jsonArray.size();
                for (int i = 0; i < length; i++) {
                  com.alibaba.fastjson.JSONObject atid = jsonArray.getJSONObject(i);
                  Target target = Target.obtain(atid.getString("targetType"), atid.getString("targetId"));
                  atTargets.add(target);
                }
                messageDO.setViewMapValue("atids", atTargets);
                return atTargets;
              } catch (Exception e) {
                if (MessageLog.isDebug()) {
                  MessageLog.d(TAG, e);
                }
                // Fallback for when the "atids" value cannot be read as an array directly: its
                // string form is parsed as a JSON array instead.
                com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(msg.getString("atids"));
                List<Target> atTargets = new ArrayList<>();
                int length = jsonArray.size();
                for (int i = 0; i < length; i++) {
                  com.alibaba.fastjson.JSONObject atid = jsonArray.getJSONObject(i);
                  Target target = Target.obtain(atid.getString("targetType"), atid.getString("targetId"));
                  atTargets.add(target);
                }
                messageDO.setViewMapValue("atids", atTargets);
                return atTargets;
              }
            }
          } catch (Exception e) {
            if (Env.isDebug()) {
              // Debug builds rethrow parse failures; release builds log them and return null.
              throw e;
            }
            MessageLog.e(TAG, e);
          }
        }
      }
      return null;
    }
  }

  /**
   * Reacts only to the "userMsgCategoryRejectSettings" key and reads the bc_chat, cc_chat and
   * group_chat entries; any other category is ignored. Registered in getSwitch and removed in
   * unInit.
   */
  private ConfigBiz.EventListener mConfigEventListener = new ConfigBiz.EventListener() {
    @Override
    public void onConfigChanged(String key, Map<String, String> map) {
      if ("userMsgCategoryRejectSettings".equals(key) && map!=null) {
        Set<String> msgTypes = map.keySet();

        for (String msgType : msgTypes) {
          if ("bc_chat".equals(msgType) || "cc_chat".equals(msgType) || "group_chat".equals(msgType)) {
            String stringBizConfigData = map.get(msgType);
            try {
              // A malformed entry is printed and skipped, and the remaining categories are still
              // applied.
              JSONObject jsonObject = new JSONObject(stringBizConfigData);
              setPushSwitch(jsonObject.optString("pushSettings"));
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
  };

  /**
   * While pushSwitchInit is false and "pushPersonSwitchV2" is not "0", every call registers the
   * config listener and starts a fetch. Calls that arrive before the first fetch ends each start
   * their own. With the config at "0", nothing is fetched and the switch keeps the state
   * PushSwitch.getInstance gave it.
   */
  private void getSwitch(String identifier, DataCallback<PushSwitch> dataCallback) {
    if (!pushSwitchInit && !TextUtils.equals("0", ConfigCenterManager.getDataConfig("pushPersonSwitchV2", "1"))) {
      ConfigMgr.getPersonalConfigMgr(identifier).getConfigBiz().addEventListener(mConfigEventListener);

      List<String> keys = new ArrayList<>();
      keys.add("bc_chat");
      keys.add("cc_chat");
      keys.add("group_chat");

      // Fetches the three categories with REMOTE_WHILE_INVALID_LOCAL. The settings are applied in
      // onData, but onData is not forwarded to the caller; only onError and onComplete are.
      ConfigMgr.getPersonalConfigMgr(identifier).getConfigBiz().getConfigs(//
          "userMsgCategoryRejectSettings", keys, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, null, new DataCallback<Map<String, BizConfigInfo>>() {
            @Override
            public void onData(Map<String, BizConfigInfo> stringBizConfigInfoMap) {
              MessageLog.e(TAG, " stringBizConfigInfoMap " + stringBizConfigInfoMap);
              if (stringBizConfigInfoMap != null) {
                Set<String> msgTypes = stringBizConfigInfoMap.keySet();
                for (String msgType : msgTypes) {
                  BizConfigInfo bizConfigInfo = stringBizConfigInfoMap.get(msgType);
                  try {
                    JSONObject jsonObject = new JSONObject(bizConfigInfo.getData());
                    setPushSwitch(jsonObject.optString("pushSettings"));
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
              }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
              MessageLog.e(TAG, " onError " + errorCode + " " + errorMsg);
              // A failed fetch also marks the switch as initialised, so no new fetch starts until
              // unInit resets the flag.
              pushSwitchInit = true;
              if (dataCallback!=null){
                dataCallback.onError(errorCode,errorMsg,data);
              }
            }

            @Override
            public void onComplete() {
              pushSwitchInit = true;
              if (dataCallback!=null){
                dataCallback.onComplete();
              }
            }
          });
    } else {
      if (dataCallback!=null){
        dataCallback.onData(pushSwitch);
        dataCallback.onComplete();
      }
    }
  }

  /**
   * Only the first element of the array is read, and its pushMsgType chooses the flag. Example:
   * [{"pushMsgType":"cc_chat","enable":false}] sets ccEnable to false. A missing "enable" reads as
   * false, and an unknown type or an empty string changes nothing.
   */
  private void setPushSwitch(String pushJsonString) {
    MessageLog.e(TAG, "setPushSwitch " + pushJsonString);
    if (!TextUtils.isEmpty(pushJsonString)) {
      try {
        JSONArray jsonArray = new JSONArray(pushJsonString);
        if (jsonArray.length() > 0) {
          JSONObject jsonObject = jsonArray.optJSONObject(0);
          String pushMsgType = jsonObject.optString("pushMsgType");
          boolean enable = jsonObject.optBoolean("enable");
          if (TextUtils.equals(pushMsgType, "bc_chat")) {
            pushSwitch.bcEnable = enable;
          } else if (TextUtils.equals(pushMsgType, "cc_chat")) {
            pushSwitch.ccEnable = enable;
          } else if (TextUtils.equals(pushMsgType, "group_chat")) {
            pushSwitch.ccGroupEnable = enable;
          }

        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Never returns null. first is true only when ext has a fastjson JSONObject "bizDataExt" whose
   * forceShowQuickChat is "1". second is contextPageSource, read only when the forceShowQuickChat
   * key exists and otherwise null.
   */
  @NonNull
  public static Pair<Boolean, String> isQuickChatMsg(final Message message) {
    boolean isQuickMsg = false;
    String contextPageSource = null;
    if (!CollectionUtil.isEmpty(message.getExt()) && message.getExt().containsKey("bizDataExt")) {
      Object bizDataExtObject = message.getExt().get("bizDataExt");
      if (bizDataExtObject instanceof com.alibaba.fastjson.JSONObject) {
        com.alibaba.fastjson.JSONObject bizDataExt = (com.alibaba.fastjson.JSONObject) bizDataExtObject;
        if (bizDataExt != null) {
          if (bizDataExt.containsKey("forceShowQuickChat")) {
            String forceShowQuickChat = bizDataExt.getString("forceShowQuickChat");
            contextPageSource = bizDataExt.getString("contextPageSource");
            isQuickMsg = "1".equals(forceShowQuickChat);
          }
        }
      }
    }
    return new Pair<>(isQuickMsg, contextPageSource);
  }

  /**
   * Orders messages by ascending send time. It compares rather than subtracts, so large values
   * cannot overflow the result.
   */
  private static Comparator<Message> messageDOComparator = new Comparator<Message>() {
    @Override
    public int compare(Message message1, Message message2) {
      if (message1.getSendTime() > message2.getSendTime()) {
        return 1;
      } else if (message1.getSendTime() < message2.getSendTime()) {
        return -1;
      }
      return 0;
    }
  };

}
