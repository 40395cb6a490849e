/*
 * Routes bubble events from a chat group to association input, drawer menu and input tracking for
 * one account identifier. setComponentGroup must run first: handleEvent reads the group's runtime
 * params on every event, and the target is captured only there. Text changes lazily attach the
 * association component through the adapter registered for the identifier and then feed it
 * keywords; panel show and hide events add or remove its view as an input header. Drawer events
 * either post JSON to the server through the protocol service or run a URL action.
 */
package com.taobao.message.uibiz.chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputComponent;
import com.taobao.message.uibiz.chat.associateinput.adapter.BcAssociationInputHelper;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BcChatBizComponentHelper {
    private static final String TAG = "BcChatBizComponentHelpe";
    private final String identifier;
    private final String dataSource;
    private AbsComponentGroup componentGroup;
    /**
     * Set when the association panel is shown and cleared when the input text becomes empty; while
     * it is set, a send is tracked with the current input text.
     */
    private boolean hasInputNotifyShow;
    /**
     * Read once in setComponentGroup; when null, tracking omits the seller fields and the
     * item-click ext omits sellerId.
     */
    private Target mTarget;
    /**
     * Null until the adapter calls addAssociationInputComponent after attaching it; every use
     * checks for null, so without it those steps are simply skipped.
     */
    private MPAssociationInputComponent associationInputComponent;
    /**
     * Looked up at construction and read again before URL actions and server sends; tracking uses
     * it for the user nick.
     */
    private IAccount account;

    public BcChatBizComponentHelper(String identifier,String dataSource){
        this.identifier = identifier;
        this.dataSource = dataSource;
        this.account = AccountContainer.getInstance().getAccount(identifier);
    }


    public void handleEvent(BubbleEvent event) {
        Bundle bundle = componentGroup.getRuntimeContext().getParam();
        int bizType = bundle.getInt("bizType", -1);
        String entityType = bundle.getString("entityType");
        String conversationCode = this.componentGroup.getRuntimeContext().getParam().getString("conversation_code");

        switch (event.name) {

            case "event.message.input.texChanged":
                // The adapter is fetched from the global container under this identifier; on the
                // first text change, when enabled, its assemble call attaches the association
                // component and sets associationInputComponent through
                // addAssociationInputComponent.
                MPChatBizComponentService service = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, "im_bc");
                if(service != null) {
                    service.assembleBizComponents("MPAssociationInputComponent");
                }
                CharSequence charSequence = (CharSequence) event.data.get("charsequence");
                // Text that is only the initial fill of the input does not trigger a keyword
                // lookup; any value other than Boolean.TRUE counts as user typing.
                boolean isInitTxt = Boolean.TRUE.equals(event.data.get("isInitTxt"));
                if(associationInputComponent != null && !isInitTxt) {
                    associationInputComponent.notifyKeywordsChanged(charSequence.toString());
                }

                // Emptying the input resets the panel-shown flag, so a later send is not tracked
                // as having had tips.
                if (TextUtils.isEmpty(charSequence)) {
                    onMessageSendCancel();
                }
                break;
            case "send":
                if(hasInputNotifyShow){
                    InputContract.IInput input=(InputContract.IInput)componentGroup.getComponentByName("component.message.chat.input");
                    if(input !=null){

                        Map<String, String> args = new HashMap<>(4);
                        if(mTarget != null){
                            args.put("sellerNick", com.taobao.message.kit.util.AccountUtils.getShortSnick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
                        }
                        args.put("userId", AccountUtils.getShortNick(account.getLongNick()));
                        args.put("msgContent", input.getInputText().toString());
                        ChatTBSUtil.ctrlClick("Smartinput-HasTips",args);
                    }
                }
                break;
            case "MPMEventAssociationInputItemClick"://联想输入内容点击
                String content = (String) event.data.get("ParamAssociationInputItemContent");
                String resourceId = (String) event.data.get("ParamAssociationInputItemID");
                String utTracks = (String) event.data.get("utTracks");
                String utInfos = (String) event.data.get("utInfos");
                final String inputText;
                InputContract.IInput chatInputOpenComponent = (InputContract.IInput) this.componentGroup.getComponentByName("component.message.chat.input");
                if(chatInputOpenComponent != null) {
                    // The text is captured before the clear is posted, so tracking records what
                    // the user had typed rather than an empty input.
                    inputText = chatInputOpenComponent.getInputText().toString();
                    // Clearing is posted and runs later on the UI thread.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            chatInputOpenComponent.cleanInputText();
                        }
                    });
                }else{
                    inputText="";
                }
                //资源带发送
                Map<String, String> ext = new HashMap<>(4);
                ext.put("resourceId", resourceId);
                if(mTarget != null){
                    ext.put("sellerId", mTarget.getTargetId());
                }
                ext.put("utTracks", utTracks);
                ext.put("utInfos", utInfos);
                BcAssociationInputHelper.getInstance().associationInputItemClick(identifier, dataSource, conversationCode, content, ext);

                Map<String, String> clickArgs = new HashMap<>(4);
                if(mTarget != null){
                    clickArgs.put("sellerNick", com.taobao.message.kit.util.AccountUtils.getShortSnick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
                }
                clickArgs.put("userId", AccountUtils.getShortNick(account.getLongNick()));
                clickArgs.put("msgContent", inputText);
                // Tracked under the same name as a send with tips, with the text from before the
                // clear as msgContent.
                ChatTBSUtil.ctrlClick("Smartinput-HasTips", clickArgs);
                break;
            case "MPMEventShowAssociationInput"://联想输入面板打开
                hasInputNotifyShow = true;
                Map<String,String> args = new HashMap<>(1);
                if(mTarget != null){
                    args.put("nick", com.taobao.message.kit.util.AccountUtils.getShortNick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
                }
                ChatTBSUtil.ctrlClick("Smartinput-Show", args);
                // The header is added only when the group is a chat contract and the component is
                // attached; otherwise the show is only tracked.
                if(associationInputComponent != null && componentGroup instanceof ChatContract.IChat) {
                    ChatContract.IChat chatContract = (ChatContract.IChat) componentGroup;
                    chatContract.addInputHeader(associationInputComponent.getUIView(), false, 0,2);
                }
                break;
            case "MPMEventHideAssociationInput"://联想输入面板隐藏
                if(associationInputComponent != null && componentGroup instanceof ChatContract.IChat) {
                    ChatContract.IChat chatContract = (ChatContract.IChat) componentGroup;
                    chatContract.removeInputHeader(associationInputComponent.getUIView(), false);
                }
                break;
            case "event.message.input.focus":
                // Losing focus removes the panel header and clears the hint; gaining focus does
                // nothing here, and hasInputNotifyShow is left as it is.
                if(!event.boolArg0){//失去焦点
                    if(componentGroup instanceof ChatContract.IChat && associationInputComponent != null){
                        ((ChatContract.IChat)componentGroup).removeInputHeader(associationInputComponent.getUIView(), false);
                    }
                    InputContract.IInput input=(InputContract.IInput)componentGroup.getComponentByName("component.message.chat.input");
                    if(input != null){
                        input.setInputTextHint("");//清除hint
                    }
                }
                break;
            case "MPMEventDrawerSendDataAction":
                // The drawer payload carries its own event tag; sendDataToServer acts on only two
                // tags and ignores the rest.
                JSONObject sendData = (JSONObject) event.data.get("MPMParamDrawerSendData");
                String event_Tag = sendData.getString("event");
                sendDataToServer(sendData, event_Tag, conversationCode);
                break;
            case "MPMEventDrawerUrlActionClick":
                String url = (String)event.data.get("MPMParamDrawerActionUrl");
                account = AccountContainer.getInstance().getAccount(identifier);
                // The URL action gets the identifier and the target from the group params; bizType
                // is passed as a string, "-1" when absent.
                Map<String, Object> augs = new HashMap<>();
                augs.put("identifier", componentGroup.getRuntimeContext().getIdentifier());
                augs.put("bizType", "" + componentGroup.getRuntimeContext().getParam().getInt("bizType", -1));
                augs.put("targetId", componentGroup.getRuntimeContext().getParam().getString("targetId"));
                augs.put("targetType", componentGroup.getRuntimeContext().getParam().getString("targetType"));
                ActionUtils.callSingleAction(componentGroup.getRuntimeContext().getContext(),url,augs);
                break;
            default:
                break;
        }
    }


    /**
     * Sends a drawer payload to the server only for the sendDataToServer and sendCard tags.
     * Example: a biz whose data field holds the text {"k":1} leaves as biz with data as an object
     * holding k, paas_client_cid and appkey, plus sender, version and sentDate, serialized to
     * text.
     */
    private void sendDataToServer(JSONObject sendData, String event_Tag, String conversationCode) {
        if(TextUtils.equals(event_Tag,"sendDataToServer") || TextUtils.equals(event_Tag,"sendCard")){
            //send 2 server
            try {
                account = AccountContainer.getInstance().getAccount(identifier);
                JSONObject biz = sendData.getJSONObject("biz");
                // biz.data arrives as a JSON string and is parsed into an object so the
                // conversation code and app key can be added, then stored back as an object;
                // without a conversation code, paas_client_cid is left out.
                JSONObject data=JSON.parseObject(biz.getString("data"));

                if(conversationCode != null){
                    data.put("paas_client_cid",conversationCode);
                }
                data.put("appkey", ConfigManager.getInstance().getEnvParamsProvider().getYwAppKey());
                biz.put("data",data);
                biz.put("sender",account.getLongNick());
                biz.put("version", Env.getSystemVersion());
                // A fixed pattern and locale keep the date format the same on every device, while
                // the time itself is in the device time zone.
                SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);//设置日期
                String sentDate = sdf.format(new Date());
                biz.put("sentDate",sentDate);
                // The request carries the serialized biz and the group's targetNick param.
                CascProtocolReq cascProtocolReq=new CascProtocolReq("qianniu_server", "cntaobao",biz.toString(), componentGroup.getRuntimeContext().getParam().getString("targetNick"), CascProtocolReq.ChannelType.SAAS);
                GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(identifier, cascProtocolReq, new RequestCallbackWrapper<String>() {
                    @Override
                    public void onSuccess(String value) {
                        // On success the drawer menu is found by name and dismissed; errors are
                        // ignored, leaving the menu open.
                        MPDrawerMenuComponent menuComponent = (MPDrawerMenuComponent) componentGroup.getComponentByName("MPDrawerMenuComponent");
                        if (menuComponent != null) {
                            menuComponent.dismiss();
                        }
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                    }
                });
            } catch (JSONException e) {
                // A parse failure in the biz data is logged and no request is sent.
                MessageLog.e(TAG, "sendDataToServer:", e);
            }
        }
    }


    /**
     * The adapter calls this right after attaching the association component; until then the
     * association steps in handleEvent are skipped.
     */
    public void addAssociationInputComponent(AbsComponentGroup group) {
        associationInputComponent = (MPAssociationInputComponent) group.getComponentByName("MPAssociationInputComponent");
    }

    /**
     * Must run before handleEvent; it caches the target from the group's target param, so a target
     * changed later is not seen.
     */
    public void setComponentGroup(AbsComponentGroup componentGroup){
        this.componentGroup = componentGroup;
        this.mTarget = (Target) this.componentGroup.getRuntimeContext().getParam().get("target");
    }

    /**
     * Runs when the input text becomes empty and only resets the tips flag.
     */
    private void onMessageSendCancel() {
        hasInputNotifyShow = false;
    }
}
