/*
 * Serves JS bridge actions for interactive H5 pages: execute matches the action name and hands the
 * raw parameter string or the callback to one handler. Handlers that need the page's component
 * fetch it from the plugin's web view by the JS object name that DWH5Component registers. Those
 * handlers therefore only work on pages rendered by that component. The others use the web view,
 * the UT adapter or the app monitor directly. Each handler answers either through the callback or
 * only through its boolean return.
 */
package com.taobao.tblive_common.interactive.component.h5;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.gardelix.framework.mediaplatform.ScreenUtils;
import com.taobao.taolive.room.ui.interact.view.DWPenetrateFrameLayout;
import com.taobao.weex.WXEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 互动H5 JSBridge--windvane插件接口
 * 1.trigger方法--获取native设置的固定参数<br/>
 * 2.sdk实例化的版本号<br/>
 * 3.webview的位移信息<br/>
 * 4.js抛出数据<br/>
 * 5.控制关闭webview<br/>
 *
 */
public class TBDWInteractiveApiPlugin extends WVApiPlugin {

    private static final String TAG = "TBDWInteractiveApiPlugin";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackcontext) {
        // When the environment check fails and a callback exists, the call is answered with
        // errCode 100 and ends here; with a null callback, dispatch continues.
        if (!WXEnvironment.isSupport()) {
            if (null != callbackcontext) {
                WVResult result = new WVResult();
                result.addData("errCode", "100");
                callbackcontext.error(result);
                return false;
            }
        }
        if ("closeWebViewLayer".equals(action)) {
            return closeWebViewLayer();
        } else if ("getConfig".equals(action)) {//获取配置参数
            return getConfig(callbackcontext);
        } else if ("getJsData".equals(action)) {//获取组件返回数据
            return getJsData(callbackcontext);
        } else if ("setPenetrateAlpha".equals(action)) {//设置穿透透明度
            return setPenetrateAlpha(params);
        } else if ("getUTParams".equals(action)) {
            return getUTParams(callbackcontext);
        } else if ("utExpose".equals(action)) {
            return utExpose(params);
        } else if ("commitAlarm".equals(action)) {
            return commitAlarm(params);
        }
        // Unmatched action names return false without touching the callback.
        return false;
    }

    /**
     * UT曝光
     * @param params
     */
    public boolean utExpose(String params) {
        // Expects JSON such as {"page":"P","args":{"k":1}}. Each arg value is turned into a
        // string, giving track4Show("P", null, {k="1"}). Bad JSON is swallowed and leaves page
        // null, so the method returns false.
        if (TextUtils.isEmpty(params)) {
            return false;
        }
        String page = null;
        Map<String, String> args = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            page = jsonObject.optString("page");
            JSONObject argsJso = jsonObject.optJSONObject("args");
            if (argsJso != null) {
                Iterator<String> it = argsJso.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    args.put(key, argsJso.optString(key));
                }
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(page)) {
            return false;
        }

        TLiveAdapter.getInstance().getUTAdapter().track4Show(page, null, args);

        return true;
    }

    /**
     * 设置穿透透明度
     * @param params
     */
    public boolean setPenetrateAlpha(String params) {
        if (TextUtils.isEmpty(params)) {
            return false;
        }

        View view = (View) mWebView;
        // Returns true without any change when the web view is not directly inside a
        // DWPenetrateFrameLayout.
        if (view.getParent() == null || !(view.getParent() instanceof DWPenetrateFrameLayout)) {
            return true;
        }

        DWPenetrateFrameLayout parent = (DWPenetrateFrameLayout) view.getParent();
        try {
            JSONObject jsonObject = new JSONObject(params);
            // alpha is a 0 to 1 fraction read as a string, scaled to 0 to 255 and truncated, so
            // 0.5 becomes 127. A missing or unparsable value throws and is swallowed, and the
            // method still returns true.
            float alpha = Float.parseFloat(jsonObject.optString("alpha"));
            parent.setPenetrateAlpha((int) (alpha * 255));
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 返回给定二表结果数据
     * @param callbackcontext
     */
    public boolean getJsData(WVCallBackContext callbackcontext) {
        if (callbackcontext == null) {
            return false;
        }
        // A missing component and a null or key-less data object both answer the error "empty
        // data" but still return true; length counts top-level keys.
        Object obj = mWebView.getJsObject("GardeLix_JSObject");
        if (obj == null || !(obj instanceof DWComponent)) {
            callbackcontext.error("empty data");
            return true;
        }

        DWComponent h5Component = (DWComponent) obj;

        if(h5Component.getData() == null || h5Component.getData().length() <= 0) {
            callbackcontext.error("empty data");
            return true;
        }

        WVResult result = new WVResult();
        result.addData("jsData", h5Component.getData());
        callbackcontext.success(result);
        return true;
    }

    /**
     * 返回TaoLive组件SDK实时版本号以及互动视频view的大小信息
     * @param callbackcontext
     */
    public boolean getConfig(WVCallBackContext callbackcontext) {
        if (callbackcontext == null) {
            return false;
        }
        WVResult result = new WVResult();
        result.addData("sdkVersion", "4.1.0");
        if (mWebView != null) {
            // Width and height are the screen size in density-independent units, pixels divided by
            // density and truncated, so 1080 pixels at density 3.0 gives 360. Without a web view
            // only the version is returned.
            float scale = mWebView.getContext().getResources().getDisplayMetrics().density;
            int screenWidth = (int) (ScreenUtils.getScreenWidth(mWebView.getContext()) / scale);
            int screenHeight = (int) (ScreenUtils.getScreenHeight(mWebView.getContext()) / scale);
            result.addData("width", Integer.toString(screenWidth));
            result.addData("height", Integer.toString(screenHeight));
        }
        callbackcontext.success(result);
        return true;
    }

    /**
     * 返回给定二表ut固定参数
     * @param callbackcontext
     */
    public boolean getUTParams(WVCallBackContext callbackcontext) {
        if (callbackcontext == null) {
            return false;
        }
        // Without a registered component the method returns true and the callback is never
        // invoked.
        Object obj = mWebView.getJsObject("GardeLix_JSObject");
        if (obj == null || !(obj instanceof DWComponent)) {
            return true;
        }

        DWComponent h5Component = (DWComponent) obj;

        WVResult result = new WVResult();
        JSONObject utParamsJso = h5Component.getUTParams();
        if (utParamsJso != null) {
            Iterator<String> it = utParamsJso.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Each UT param becomes a flat string entry of the result, so a nested object
                // arrives as its JSON text.
                result.addData(key, utParamsJso.optString(key));
            }
        }
        callbackcontext.success(result);
        return true;
    }

    /**
     * 调用本地方法关闭H5
     */
    private boolean closeWebViewLayer() {
        if (mWebView == null) {
            return false;
        }
        // With a registered DWH5Component, its destroy detaches and destroys both web view and
        // container. Otherwise, an attached web view's DWPenetrateFrameLayout parent is destroyed
        // and removed from its own parent, and the web view is core-destroyed. A detached web view
        // is left alone, and both paths return true.
        Object obj = mWebView.getJsObject("GardeLix_JSObject");
        if (obj != null && obj instanceof DWH5Component) {
            DWH5Component h5Component = (DWH5Component) obj;
            h5Component.destroy();
        } else if(mWebView instanceof WVUCWebView && ((WVUCWebView)mWebView).getParent() != null){
            ViewGroup parent = (ViewGroup) ((WVUCWebView)mWebView).getParent();
            if(parent instanceof DWPenetrateFrameLayout) {
                ((DWPenetrateFrameLayout)parent).destroy();

                ViewGroup parentParent = (ViewGroup) parent.getParent();
                if(parentParent != null){
                    parentParent.removeView(parent);
                }
            }
            ((WVUCWebView)mWebView).coreDestroy();
        }
        return true;
    }

    /**
     * H5提交功能提交成功，失败js方法
     * @param params
     * @return
     */
    public boolean commitAlarm(String params){
        if(TextUtils.isEmpty(params)){
            return false;
        }
        JSONObject jsonObject = null;
        try{
            // Invalid JSON is logged and returns false without reporting anything to the monitor.
            jsonObject = new JSONObject(params);
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
            return false;
        }
        // Only a success value reading true, in any letter case, counts as success; any other or
        // missing value commits a failure carrying errMsg. Missing fields become empty strings.
        String success = jsonObject.optString("success");
        boolean isSuccess = success != null ? Boolean.parseBoolean(success) : false;
        String module = jsonObject.optString("module");
        String monitorPoint = jsonObject.optString("monitorPoint");
        String errMsg = jsonObject.optString("errMsg");
        String errCode = jsonObject.optString("errCode");
        String arg = jsonObject.optString("arg");
        if(isSuccess){
            TLiveAdapter.getInstance().getAppMonitor().commitSuccess(module, monitorPoint, arg);
        }else{
            TLiveAdapter.getInstance().getAppMonitor().commitFail(module, monitorPoint, arg, errMsg);
        }
        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
