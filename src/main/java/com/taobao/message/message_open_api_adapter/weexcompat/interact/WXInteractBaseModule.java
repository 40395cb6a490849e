/*
 * Bridges Weex JS calls to native chat actions. It sends named events to the container's layers,
 * shows a toast, and shows a list dialog whose choice goes back through a JSCallback. It also
 * deletes a message found by conversation code and message code, opens the forwarding page, and
 * destroys the Weex instance on request. Both event methods accept the event data either as a map
 * or as a JSON string. deleteMessage and forward both map a numeric bizType to a data source type
 * and fall back to "im_cc" when the mapper returns null.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.message.message_open_api_adapter.R;
import com.taobao.message.message_open_api_adapter.weexcompat.MessageBaseWXModule;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXInteractBaseModule extends MessageBaseWXModule {

    /**
     * Send notify event to native
     */
    @JSMethod
    public void sendNotifyEvent(Map<String,Object> eventObject){
        // The name must be a String, because NotifyEvent is built from it. A missing name or a
        // name of any other type drops the call silently.
        Object eventName = eventObject.get("name");
        if(eventName == null || !( eventName instanceof String)){
            return;
        }
        NotifyEvent notifyEvent = new NotifyEvent((String)eventName);
        Object data = eventObject.get("data");
        if(data != null){
            // A Map payload is used as it is. A String payload is parsed as JSON and its backing
            // map is used. Any other type leaves the event's data unset.
            if(data instanceof Map){
                notifyEvent.data = (Map) data;
            } else if(data instanceof String){
                // For example, the payload string {"k":1} becomes a map with key k and value 1.
                JSONObject jsonObject = JSON.parseObject(String.valueOf(eventObject.get("data")));
                notifyEvent.data = jsonObject.getInnerMap();
            }
        }
        // Whether the event reaches any layer depends on the type of the instance's context;
        // sendEvent2Container decides how it is delivered.
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * toast message on weex.
     */
    @JSMethod(uiThread = true)
    public void showToast(Map<String,Object> params,String message){
        // params is ignored. Only the message text is shown, in the Weex instance's context.
        TBToast.makeText(mWXSDKInstance.getContext(), message).show();
    }

    /**
     * show select dialog
     */
    @JSMethod(uiThread = true)
    public void showSelectDialog(Map<String,Object> param, List<String> items, final JSCallback callback){
        // A null param reports {"result":"false"} at once, and no dialog is built. items is not
        // read in this case.
        if (param == null){
            Map<String, String> res = new HashMap<>();
            res.put("result", "false");
            callback.invoke(res);
            return;
        }

        // Each label becomes a NORMAL list item in the same order, so the index reported back
        // matches the label's position in items.
        TBSimpleListItem[] tbSimpleListItems = new TBSimpleListItem[items.size()];
        for (int i = 0 ; i < items.size() ; i++){
            tbSimpleListItems[i] = new TBSimpleListItem(items.get(i), TBSimpleListItemType.NORMAL);
        }
        new TBMaterialDialog.Builder(mWXSDKInstance.getContext())
                .items(tbSimpleListItems)
                .itemsCallback(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem item) {
                        // which is the zero-based index of the tapped entry. For example, tapping
                        // the second of ["Copy","Delete"] sends {"result":"ok","which":1}.
                        Map<String, Object> res = new HashMap<>();
                        res.put("result", "ok");
                        res.put("which", which);
                        callback.invoke(res);
                    }
                })
        .cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancelled dialog also reports result "ok", but with which set to -1. JS must
                // check which, not result, to tell a dismissal from a choice.
                Map<String, Object> res = new HashMap<>();
                res.put("result", "ok");
                res.put("which", -1);
                callback.invoke(res);
            }
        }).show();
    }

    /**
     * delete message.
     */
    @JSMethod(uiThread = true)
    public void deleteMessage(Map<String,Object> param) {
        // There is no callback here, so a null param just does nothing.
        if (param == null) {
            return;
        }
        try {
            // ccode is the conversation id. A value that is not a String fails the cast, and the
            // catch below absorbs the failure.
            final String cid = (String) param.get("ccode");
            // A missing code becomes "" rather than null.
            final String code = ObjectUtil.toString(param.get("code"), "");

            // bizType goes through ObjectUtil.toInt and back to a string before the mapper lookup.
            ICvsBizTypeMapperProvider.Types type = CvsBizTypeMapper.getTypesFromBizType(String.valueOf(ObjectUtil.toInt(param.get("bizType"))));
            String dataSourceType ;
            if(type != null){
                dataSourceType = type.dataSourceType;
            }else{
                // Biz types without a mapping use the "im_cc" data source.
                dataSourceType = "im_cc";
            }
            // The message service is chosen by account identifier and data source type, so a wrong
            // mapping reaches a different store.
            final IMessageService messageService = GlobalContainer.getInstance().get(IMessageService.class, getIdentifer(), dataSourceType);
            MsgLocate msgLocate = new MsgLocate();
            msgLocate.setCid(cid);
            msgLocate.setCode(new MsgCode(code, null));
            // Only one message is looked up per call.
            List<MsgLocate> ccodeCodeList = Collections.singletonList(msgLocate);
            // Deletion takes place in two steps. deleteMessage takes Message objects rather than
            // locators, so the locator is first resolved to full messages and those are passed to
            // the delete.
            messageService.listMessageByMessageCode(ccodeCodeList, null, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> data) {
                    messageService.deleteMessage(data, null, new DataCallback<Map<MsgCode, Boolean>>() {
                        @Override
                        public void onData(Map<MsgCode, Boolean> data) {
                            // The outcome is only logged. The JS caller gets no reply either way.
                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE success");

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE onError");

                        }
                    });
                }

                @Override
                public void onComplete() {

                }

                // If the lookup fails, nothing is deleted and nothing is reported.
                @Override
                public void onError(String errorCode, String errorMsg, Object data) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Reports {"result":"false"} for a null param or an empty code. When navigation starts, the
     * callback is never invoked.
     */
    @JSMethod(uiThread = true)
    public void forward(Map<String, Object> param, final JSCallback callback) {
        if (param == null) {
            Map<String, String> res = new HashMap<>();
            res.put("result", "false");
            callback.invoke(res);
            return;
        }
        String code = ObjectUtil.toString(param.get("code"), "");
        // Uses the same bizType-to-data-source mapping as deleteMessage.
        ICvsBizTypeMapperProvider.Types type = CvsBizTypeMapper.getTypesFromBizType(String.valueOf(ObjectUtil.toInt(param.get("bizType"))));
        String dataSourceType ;
        if(type != null){
            dataSourceType = type.dataSourceType;
        }else{
            dataSourceType = "im_cc";
        }
        // The empty-code check comes after the mapping. The mapping has no side effects this
        // method relies on, so the order only costs a lookup.
        if (TextUtils.isEmpty(code)) {
            Map<String, String> res = new HashMap<>();
            res.put("result", "false");
            callback.invoke(res);
            return;
        }
        forward(mWXSDKInstance.getContext(), code, dataSourceType);
    }

    /**
     * Forward message
     */
    private void forward(Context context, String code, String dataSourceType) {
        // The extras carry controllerType 0, the message code under the forwarding key, and the
        // owner id when a user is logged in.
        Bundle extra = new Bundle();
        extra.putInt("controllerType", 0);
        extra.putString("com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingDataObject", code);
        // ownerID is added only for a non-empty user id. Long.parseLong throws
        // NumberFormatException if that id is not numeric.
        if (!TextUtils.isEmpty(AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier()))) {
            extra.putLong("ownerID", Long.parseLong(AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier())));
        }
        Nav.a(context).b(extra).b("http://m.market.example/go/forwardingSend.htm");

        // The slide transition applies only when the context is an Activity, and it is set right
        // after navigation is started.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                R.anim.abc_slide_in_bottom,
                R.anim.abc_slide_out_top);
        }
    }

    /**
     * Handle a weex service event; a "destroy" event destroys the weex instance on the main thread.
     */
    @JSMethod
    public void sendWeexServiceEvent(Map<String, Object> eventObject) {
        // As in sendNotifyEvent, the name must be a non-null String.
        Object eventName = eventObject.get("name");
        if (eventName == null) {
            return;
        }
        if (!(eventName instanceof String)) {
            return;
        }
        Object data = eventObject.get("data");
        if (data != null) {
            if (data instanceof Map) {
            } else if (data instanceof String) {
                JSONObject jsonObject = JSON.parseObject(String.valueOf(eventObject.get("data")));
                jsonObject.getInnerMap();
            }
        }
        // Only the "destroy" name triggers any action; every other name is ignored.
        if ("destroy".equals(eventName)) {
            // Handler.post defers the destroy to a later turn of the main looper, after this
            // bridge call has returned.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The field is checked again inside the runnable, because it is read when the
                    // task runs, not when it is posted.
                    if (mWXSDKInstance != null) {
                        mWXSDKInstance.onActivityDestroy();
                    }
                    MessageLog.w("jdoe@weex", "sendWeexServiceEvent destroy");
                }
            });
        }
    }


}
