/*
 * Serves JS calls from a Weex page by dispatching them to a media platform plugin that each bridge
 * creates for itself. handleJsCall maps four API names to methods, and each method returns a
 * success result built from (true, null). The close, open and render-success calls post their work
 * to the UI thread through the Weex instance, so the result is returned before that work runs.
 * Each of those tasks finds the target container by walking up from the Weex container view to the
 * nearest DWPenetrateFrameLayout and looking it up in ContainerManager.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valtebex.live.sdk.event.EventCenter;
import com.taobao.gardelix.framework.data.JsonUtils2;
import com.taobao.gardelix.framework.mediaplatform.DefaultMediaPlatformPlugin;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformPlugin;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.k;

import java.util.Map;

/**
 * WeexContainer加载的JS接口类
 */
public class WeexContainerBridge {

    private WXSDKInstance weexInstance;
    private MediaPlatformPlugin mediaPlatform;

    public WeexContainerBridge(WXSDKInstance instance){
        mediaPlatform = new DefaultMediaPlatformPlugin();
        weexInstance = instance;
    }

    /**
     * Unknown API names return null. getLiveDetailData reads its first param as a String key, and
     * openWebViewLayer reads its first param as a JSON object, so both expect at least one param.
     */
    public WXSDKInstance.f handleJsCall(String api, JSONArray params, JSONObject options){
        if(api.equals("closeWebViewLayer")){
            return closeLayer();
        }else if(api.equals("getLiveDetailData")){
            return sendLiveDetail((String)params.get(0));
        }else if(api.equals("openWebViewLayer")){
            return openWebView(params.getJSONObject(0));
        }else if(api.equals("renderSuccess")){
            return notifyRenderSuccess();
        }
        return null;
    }

    public WXSDKInstance.f sendLiveDetail(final String key){
        String videoInfo = mediaPlatform.getPluginId();
        // The plugin id string is parsed as JSON into a map and sent back under the caller's key;
        // an empty or null id sends a null map instead.
        if(!TextUtils.isEmpty(videoInfo)){
            k.d().a(weexInstance.getInstanceId(), key, JsonUtils2.parseJsonToMap(videoInfo));
        }else{
            k.d().a(weexInstance.getInstanceId(), key, (Map) null);
        }
        return new WXSDKInstance.f(true, null);
    }

    public WXSDKInstance.f closeLayer(){
        weexInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The close event is posted before the plugin attaches to the container, all
                // inside one UI-thread task.
                EventCenter.getInstance().postEvent("gardelix_anchor_weex_close");
                mediaPlatform.attachContainer(findPenetrateContainer());
            }
        });
        return new WXSDKInstance.f(true, null);
    }

    public WXSDKInstance.f openWebView(final JSONObject json){
        weexInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON object is re-read as a String-to-String map, which becomes the
                // parameters for attachContainerWithParams.
                Map<String, String> params = JSONObject.parseObject(json.toJSONString(), new TypeReference<Map<String, String>>(){});
                mediaPlatform.attachContainerWithParams(findPenetrateContainer(), params);
            }
        });
        return new WXSDKInstance.f(true, null);
    }

    public WXSDKInstance.f notifyRenderSuccess(){
        weexInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mediaPlatform.isActiveIn(findPenetrateContainer());
            }
        });
        return new WXSDKInstance.f(true, null);
    }

    private BaseContainer2 findPenetrateContainer(){
        View container = weexInstance.getContainerView();
        // The loop ends at the first DWPenetrateFrameLayout or when it runs out of View parents. A
        // parent that is not a View ends the walk with null.
        while (true){
            if(container == null){
                break ;
            }else if(container instanceof DWPenetrateFrameLayout){
                break;
            }
            container = container.getParent() instanceof View ? (View)container.getParent() : null;
        }
        // When no such layout is found, null is returned and passed on to the plugin call
        // unchanged.
        if(container == null){
            return null;
        }
        ContainerManager manager = ContainerManager.getInstance();
        return manager.findContainerByLayout((DWPenetrateFrameLayout)container);
    }

}
