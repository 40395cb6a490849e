/*
 * Builds the content of a popup that shows a container page whose address comes from
 * TaoLiveOrangeConfig.getTrialBroadcastDxUrl(), URL-decoded as UTF-8. onCreateContentView inflates
 * a root layout and asks ContainerManager for a new or reused container placed inside it. The
 * callback it passes adds two bridge plugins to each created WebView and a module intercept to
 * each created Weex instance, but only when ExtendsCompat.isNotAnchor() holds. The container's
 * remove event and clicks on the root both call dismiss, and the render status is updated last.
 */
package com.taobao.pelrerix_opensdk.trial;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.RemoveListener;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.mediaplatform.container.h5.TBAnchorLiveWVExtendPlugin;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.live.weex.WeexContainerBridge;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.weex.WXSDKInstance;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TrialPopWindow extends LiveBasePopupWindow {

    /**
     * Root view inflated in onCreateContentView; the container is placed inside it, and it is the
     * view handed back to the base popup.
     */
    private ViewGroup mContentView;
    private BaseContainer2 mWebContainer;

    public TrialPopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {

        // Inflated with a null parent, so the layout's own root layout parameters are not applied
        // at this point.
        mContentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.content_trial, null);
        ContainerManager containerManager = ContainerManager.getInstance();
        String url = null;
        try {
            // Decoding turns percent escapes back into characters and '+' into a space, so a%3Db
            // becomes a=b; if decoding throws, url stays null and that null is what reaches both
            // container calls below.
            url = URLDecoder.decode(TaoLiveOrangeConfig.getTrialBroadcastDxUrl(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mWebContainer = containerManager.createOrReuseContainer("dx", url, mContext, mContentView, null, null, new H5ContainerCallback() {
            @Override
            public void onWebViewCreated(WVUCWebView wvWebView) {

                // The two plugins are registered per WebView under fixed names; in the anchor case
                // the WebView gets neither.
                if (ExtendsCompat.isNotAnchor()) {
                    WVPluginManager.registerLocalPlugin(wvWebView, "PelreRixWVPlugin", PelreRixWVPlugin.class);
                    WVPluginManager.registerLocalPlugin(wvWebView, "TaoLiveWVPlugin", TBAnchorLiveWVExtendPlugin.class);
                }
            }

            @Override
            public void onWeexInstanceCreated(WXSDKInstance instance) {
                if (ExtendsCompat.isNotAnchor()) {

                    if (instance != null) {
                        // One bridge per Weex instance, captured by the intercept so every call to
                        // the pelrerix module on that instance goes to the same bridge and returns
                        // its result.
                        final WeexContainerBridge weexContainerBridge = new WeexContainerBridge(instance);
                        instance.registerModuleIntercept("pelrerix", new WXSDKInstance.e() {
                            @Override
                            public WXSDKInstance.f a(String moduleName, String methodName, JSONArray jsonArray, JSONObject jsonObject) {
                                return weexContainerBridge.handleJsCall(methodName, jsonArray, jsonObject);
                            }
                        });
                    }

                }

            }
        });
        // When the container is removed, the popup dismisses itself rather than staying open and
        // empty.
        mWebContainer.setRemoveListener(new RemoveListener() {
            @Override
            public void onRemove() {
                dismiss();
            }
        });
        // Clicks that reach the root, meaning they are not consumed by the container's own views,
        // also close the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mWebContainer.updateRenderStatus(url);


        return mContentView;
    }


}
