/*
 * Shows and dismisses a bottom pop-up menu for a chat template. present_template picks a container
 * from params, either "dialog" directly or the first "dialog" entry in the optional JSON's
 * "containers" array, then showDrawerMenu sends a toolAPI.alert.akpop call with a showNativePop
 * request. dismiss uses the same container choice and calls dismissDrawerMenu, which navigates to
 * an openapi URI carrying a dismissStdPop request. Both requests use the popId
 * "menuPresentTemplate", which is what ties a dismiss to the menu that was shown. present_template
 * also commits a "wxMenu" monitor count.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.CallRequest;
import com.taobao.message.message_open_api.core.observer.EmptyObserver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 菜单事件
 */
public class Menu implements Serializable {
    public static final String EVENT_BUBBLE_SHOW = "event.message.chat.bubbleShow";
    public static final String EVENT_BUBBLE_CLICK = "event.message.chat.bubbleClick";
    private static final String TAG = "Menu";


    @WANGWANG
    @WANGX
    public ActionResult present_template(Context context, Map<String, String> params, Map<String, Object> callParams) {
        ActionResult actionResult = new ActionResult();
        String container = params.get("container");
        // "body" is preferred, and "content" is read only when "body" is empty.
        String content = params.get("body");//body 即 content
        if(TextUtils.isEmpty(content)) {
            content = params.get("content");
        }
        String strategy = params.get("strategy");
        String conversationId = params.get("conversationId");
        String optional = params.get("optional");
        // callParams must not be null and its "identifier" value must be a String, or this line
        // throws.
        String identifier = (String) callParams.get("identifier");
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        String accountId;
        if(account != null) {
            accountId = account.getLongNick();
        }
        String bubbleBizType = params.get("showParams");
        boolean draggable = TextUtils.equals(strategy, "persistent");

        // A finishing Activity returns failure before anything is shown or reported.
        if(context instanceof Activity && ((Activity)context).isFinishing()) {
            actionResult.setSuccess(false);
            MessageLog.e(TAG, "activity is finishing");
            return actionResult;
        }

        if(!TextUtils.isEmpty(container)) {
            switch (container) {

                // An explicit "dialog" container shows the drawer directly, without reading
                // optional.
                case "dialog":{
                    showDrawerMenu(context, content, callParams);
                    break;
                }

                // For any other container name, optional is parsed and its "containers" array is
                // scanned for the first "dialog". Example: container "auto", optional
                // {"containers":["bubble","dialog"]}: index 0 does not match, index 1 sets hit and
                // shows the drawer once. Later entries are skipped.
                default:{
                    JSONObject optionalObject = null;
                    try {
                        optionalObject = JSON.parseObject(optional);
                        JSONArray arr = optionalObject.getJSONArray("containers");
                        boolean hit = false;
                        if(arr != null && arr.size() > 0) {
                            for(int i = 0; i < arr.size(); i++) {
                                if(!hit) {
                                    // 只处理第一个命中的容器
                                    String optionalContainer = arr.getString(i);
                                    switch (optionalContainer) {
                                        case "dialog":
                                            hit = true;
                                            showDrawerMenu(context, content, callParams);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }

                        // "text" from optional is logged to help identify a request that had no
                        // usable container.
                        if(!hit) {
                            MessageLog.e(TAG, "unknown show type!!!", optionalObject.getString("text"));
                        }


                    } catch (JSONException e) {
                        MessageLog.e(TAG, "present_template:", e);
                    }

                    break;
                }
            }

            // Set regardless of whether the drawer was shown, because showing happens inside
            // showDrawerMenu and does not report back.
            actionResult.setSuccess(true);
        } else {
            actionResult.setSuccess(false);
        }


        // The report carries container, the template id and optional; if content does not parse or
        // has no template, "templateid" is left out and the count is still committed.
        JSONObject report = new JSONObject();
        report.put("container", container);
        try {
            JSONObject contentObject = JSON.parseObject(content);
            JSONObject header = contentObject.getJSONObject("header");
            JSONObject template = contentObject.getJSONObject("template");
            long tid = template.getLongValue("id");
            report.put("templateid", tid);
        } catch (Exception e) {
        }
        report.put("optional", optional);
        // Counts one present event per call that gets past the finishing check, including calls
        // with an empty container.
        MsgMonitor.commitCount("wxMenu", "present", report.toJSONString(), 1d);


        return actionResult;
    }

    @WANGWANG
    @WANGX
    public ActionResult dismiss(Context context, Map<String, String> params, Map<String, Object> callParams) {
        ActionResult actionResult = new ActionResult();
        String container = params.get("container");
        String strategy = params.get("strategy");
        String conversationId = params.get("conversationId");
        String optional = params.get("optional");
        String identifier = (String) callParams.get("identifier");
        String bubbleBizType = params.get("bubbleBizType");

        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        String accountId;
        if(account != null) {
            accountId = account.getLongNick();
        }
        if(!TextUtils.isEmpty(container)) {
            switch (container) {

                case "dialog": {
                    dismissDrawerMenu(context);
                    break;
                }
                // As in present_template, only the first "dialog" entry in optional's "containers"
                // array triggers a dismiss.
                default: { //单容器模式
                    boolean hit = false;
                    try {
                        JSONObject optionalObject = JSON.parseObject(optional);
                        JSONArray arr = optionalObject.getJSONArray("containers");
                        if (arr != null && arr.size() > 0) {
                            for (int i = 0; i < arr.size(); i++) {
                                if (!hit) {
                                    // 只处理第一个命中的容器
                                    String optionalContainer = arr.getString(i);
                                    switch (optionalContainer) {
                                        case "dialog":
                                            hit = true;
                                            dismissDrawerMenu(context);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                        if (!hit) {
                            MessageLog.e(TAG, "unknown show type!!!");
                        }
                    } catch (JSONException e) {
                        MessageLog.e(TAG, "dismiss:", e);
                    }
                    break;
                }
            }
            // Success only means a container name was supplied, not that a menu was open or
            // closed.
            actionResult.setSuccess(true);
        } else {
            actionResult.setSuccess(false);
        }
        return  actionResult;
    }



    /**
     * Builds the request
     * {"data":{"type":"dismissStdPop","params":{"popId":"menuPresentTemplate"}}}, appends it as
     * the "request" query parameter of an openapi URI, and hands that URI to Nav. The popId must
     * match the one used by showDrawerMenu.
     */
    private void dismissDrawerMenu(Context context) {
        Uri.Builder builder = Uri.parse("openapi://toolAPI.alert.akpop").buildUpon();
        JSONObject callObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        callObject.put("data", dataObject);
        JSONObject paramsObject = new JSONObject();
        dataObject.put("params", paramsObject);
        dataObject.put("type", "dismissStdPop");
        paramsObject.put("popId", "menuPresentTemplate");
        builder.appendQueryParameter("request", callObject.toJSONString());
        Nav.a(context).a(builder.build());
    }


    /**
     * Only templates with id 20001 or 20002 whose data contains "text" are shown; any other
     * content is dropped without a log. The whole parsed content, with callParams added as
     * "props", is passed as the pop content, to be rendered by the named DrawerMenuFragment class.
     */
    private void showDrawerMenu(Context context, String content, Map<String, Object> callParams) {
        try {
            JSONObject contentObject = JSON.parseObject(content);
            JSONObject header = contentObject.getJSONObject("header");
            JSONObject template = contentObject.getJSONObject("template");
            // props is added to contentObject before it goes into paramsObject, so the pop
            // receives callParams along with header and template.
            contentObject.put("props", callParams);
            long tid = template.getLongValue("id");
            JSONObject templateData = template.getJSONObject("data");
            if((tid == 20001 || tid == 20002) && templateData.containsKey("text")) {
                String text = templateData.getString("text");
                JSONObject callObject = new JSONObject();
                JSONObject dataObject = new JSONObject();
                callObject.put("data", dataObject);
                JSONObject paramsObject = new JSONObject();
                dataObject.put("params", paramsObject);
                dataObject.put("type", "showNativePop");
                paramsObject.put("popId", "menuPresentTemplate");
                JSONObject popConfig = new JSONObject();
                popConfig.put("animation", "bottomInOut");
                popConfig.put("tapEnable", "true");
                // Pop settings are passed as strings: tap handling on, bottom-in/out animation,
                // and originHeight "0.5".
                popConfig.put("originHeight", "0.5");
                paramsObject.put("popConfig", popConfig);
                paramsObject.put("content", contentObject);
                JSONObject extConfig = new JSONObject();
                extConfig.put("fragmentClass", "com.taobao.message.uibiz.chat.drawermenu.DrawerMenuFragment");
                paramsObject.put("extConfig", extConfig);
                // The assembled JSON is converted into a CallRequest by serializing it and parsing
                // it back, so the data/type/params shape becomes the request body. api and ext are
                // then set on the object.
                CallRequest callRequest = JSON.parseObject(callObject.toJSONString(), CallRequest.class);
                callRequest.api = "toolAPI.alert.akpop";
                callRequest.ext = new HashMap<>();
                callRequest.ext.put("channel_tag", "Wangx-Menu");
                CallManager.getInstance().call(context, callRequest, new EmptyObserver());
            }
        } catch (JSONException e) {
            MessageLog.e(TAG, "showDrawerMenu:", e);
        }
    }
}
