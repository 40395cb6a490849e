/*
 * Native methods that Weex pages call through the bridge: login state and login, showing and
 * hiding the owning component, toasts, device config, tracking parameters, opening URLs or web
 * layers, and tearing down the component. Callback-style methods answer asynchronously via
 * WXBridgeManager.callback with the page's instance id and the callback id the page passed in.
 * Methods that reach the component depend on the page running in a DWWXInstance; invisibale,
 * visible and getUTParams cast without checking, while openWebViewLayer and destroy check first.
 */
package com.taobao.pelrerix_common.interactive.component.weex;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.login.ILoginAdapter;
import com.taobao.tblive_common.interactive.InteractiveCenter;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_common.interactive.webview.WebLayerOpener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoLiveInstanceModule extends WXModule {

    /**
     * Runs on the JS thread and returns synchronously, for example
     * {"isLogin":"true","info":{"userId":"1","nick":"n"}}; returns an empty string when there is
     * no login adapter or building the JSON fails.
     */
    @JSMethod(uiThread = false)
    public String getUserLoginInfo() {
        ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
        JSONObject data = null;
        if (loginAdapter != null) {
            try {
                data = new JSONObject();
                data.put("isLogin", loginAdapter.checkSessionValid() ? "true" : "false");
                JSONObject userinfo = new JSONObject();
                userinfo.put("userId", loginAdapter.getUserId());
                userinfo.put("nick", loginAdapter.getNick());
                data.put("info", userinfo);
                return data.toString();
            } catch (Exception e) {
                Log.e("TaoLiveInstanceModule", "getUserLoginInfo " + e.getMessage());
            }
        }
        return "";
    }

    @WXModuleAnno
    public void login(final String callbackId) {
        ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
        if (loginAdapter != null && mWXSDKInstance != null) {
            // The login adapter needs an Activity; with any other context, or no adapter, the
            // page's callback is never invoked.
            if (mWXSDKInstance.getContext() instanceof Activity) {
                loginAdapter.login((Activity) mWXSDKInstance.getContext(), new ILoginAdapter.ILoginListener() {
                    @Override
                    public void onSuccess() {
                        // Reports {"status":"success"}; onFail reports {"status":"failed"} to the
                        // same callback id.
                        JSONObject data = new JSONObject();
                        try {
                            data.put("status", "success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String dataStr = data.toString();
                        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, dataStr);
                    }

                    @Override
                    public void onFail() {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("status", "failed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String dataStr = data.toString();
                        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, dataStr);
                    }
                });
            }
        }
    }

    @WXModuleAnno
    public void invisibale(){
        // Nothing is sent back to the page; the DWWXInstance hides its component.
        DWWXInstance dwInstance = (DWWXInstance)mWXSDKInstance;
        dwInstance.hideComponent();
    }

    @WXModuleAnno
    public void visible(){
        DWWXInstance dwInstance = (DWWXInstance)mWXSDKInstance;
        dwInstance.showComponent();
    }

    @WXModuleAnno
    public void toast(String param) {
        // param is URL-encoded JSON with message and duration; a duration of 5 gives LENGTH_LONG,
        // while 3 or less, or a missing value read as 0, gives LENGTH_SHORT.
        int duration = 0;
        String message = "";
        try {
            if (!TextUtils.isEmpty(param)) {
                String msg = URLDecoder.decode(param, "utf-8");
                JSONObject data = new JSONObject(msg);
                message = data.optString("message");
                duration = data.optInt("duration");
            }
        } catch (Exception e) {
            Log.e("TaoLiveInstanceModule",e.getMessage());
        }

        // An empty param, a decode or parse failure, and a missing message all end here without a
        // toast.
        if (TextUtils.isEmpty(message)) {
            Log.e("TaoLiveInstanceModule", "toast param parse is null");
            return;
        } else {
            if (duration > 3) {
                duration = Toast.LENGTH_LONG;
            } else {
                duration = Toast.LENGTH_SHORT;
            }
            Toast toast = Toast.makeText(mWXSDKInstance.getContext(), message, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    @WXModuleAnno
    public void getConfig(String callbackId) {
        Map<String, String> data = new HashMap<>();
        // Every value is a string, for example
        // {"sdkVersion":"4.1.0","width":"1080","height":"1920"} depending on the screen.
        data.put("sdkVersion", "4.1.0");
        data.put("width", Integer.toString(SystemUtils.getScreenWidth(mWXSDKInstance.getContext())));
        data.put("height", Integer.toString(SystemUtils.getScreenHeight(mWXSDKInstance.getContext())));
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId,
                JSON.toJSONString(data));
    }

    @WXModuleAnno
    public void getUTParams(String callbackId) {
        DWComponent component = ((DWWXInstance) mWXSDKInstance).getComponent();
        JSONObject params = null;
        if (component != null) {
            params = component.getUTParams();
        }
        // Answers with an empty string when the component has no tracking parameters.
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId,
                params != null ? params.toString() : "");
    }

    @WXModuleAnno
    public void openUrlAction(String params) {
        // The raw string is handed on unparsed; empty input or no registered opener does nothing.
        if (!TextUtils.isEmpty(params)) {
            WebLayerOpener webLayerOpener = InteractiveCenter.getWebLayerOpener();
            if (webLayerOpener != null) {
                webLayerOpener.notifyEvent(params);
            }
        }
    }

    @WXModuleAnno
    public void openWebViewLayer(String param) {
        if (param == null) {
            return;
        }
        // component stays null when the page is not hosted by a DWWXInstance, and the opener then
        // receives null.
        DWComponent component = null;
        if (mWXSDKInstance instanceof DWWXInstance) {
            component = ((DWWXInstance) mWXSDKInstance).getComponent();
        }
        WebLayerOpener webLayerOpener = InteractiveCenter.getWebLayerOpener();
        if (webLayerOpener != null) {
            webLayerOpener.openWebViewLayer(mWXSDKInstance.getContext(), param, component);
        }
    }

    @WXModuleAnno
    public void destroy() {
        DWComponent component = null;
        if (mWXSDKInstance instanceof DWWXInstance) {
            component = ((DWWXInstance) mWXSDKInstance).getComponent();
        }
        // Lets a page tear down its own component, which also destroys this Weex instance through
        // DWWXComponent.destroy.
        if (component != null && component instanceof DWWXComponent) {
            ((DWWXComponent) component).destroy();
        }
    }

}
