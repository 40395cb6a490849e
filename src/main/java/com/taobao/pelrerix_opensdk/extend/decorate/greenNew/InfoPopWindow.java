/*
 * Popup window that shows an informational page inside a reusable web container.
 * onCreateContentView inflates the layout and has ContainerManager create or reuse a container in
 * its frame. It picks the "h5" container when the static type equals TYPE_GREEN and "external"
 * otherwise, then loads one of two pages using the same test. Because type is static and shared by
 * every instance, callers must set it before the content view is created. The container callback
 * adds bridge plugins to a created WebView and sends a Weex instance's pelrerix module calls to a
 * WeexContainerBridge.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.mediaplatform.container.h5.TBAnchorLiveWVExtendPlugin;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.live.weex.WeexContainerBridge;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.weex.WXSDKInstance;

public class InfoPopWindow extends LiveBasePopupWindow {

    /**
     * Only TYPE_GREEN is checked directly. Any other value of type, including TYPE_TRIAL and the
     * initial 0, selects the external container and the second page.
     */
    public static int TYPE_GREEN = 1;
    public static int TYPE_TRIAL = 2;

    public static int type = 0;

    /**
     * Kept after creation so the page can be loaded into the same container.
     */
    private BaseContainer2 mWebContainer;

    private View mContentView;

    public InfoPopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.content_green_info, null);
        FrameLayout webContainer = mContentView.findViewById(R.id.layout_green_screen_info);
        // The container is placed inside the layout's FrameLayout, and the callback below is
        // handed over with it.
        mWebContainer = ContainerManager.getInstance().createOrReuseContainer(
                type == TYPE_GREEN ? "h5" : "external",
                null,
                mContext,
                webContainer,
                null,
                null,
                new H5ContainerCallback() {
                    @Override
                    public void onWebViewCreated(WVUCWebView webView) {
                        // The bridge plugins and the pelrerix module intercept are registered only
                        // when isNotAnchor is true.
                        if (ExtendsCompat.isNotAnchor()) {
                            // Registration goes through this WebView instance, so the plugins are
                            // tied to this page's view.
                            WVPluginManager.registerLocalPlugin(webView, "PelreRixWVPlugin", PelreRixWVPlugin.class);
                            WVPluginManager.registerLocalPlugin(webView, "TaoLiveWVPlugin", TBAnchorLiveWVExtendPlugin.class);
                        }
                    }

                    @Override
                    public void onWeexInstanceCreated(WXSDKInstance instance) {
                        if (ExtendsCompat.isNotAnchor() && instance != null) {
                            // One bridge is made per Weex instance and captured by the intercept
                            // below, which returns the bridge's handleJsCall result.
                            WeexContainerBridge bridge = new WeexContainerBridge(instance);
                            // Calls to the "pelrerix" module are routed to the bridge using the
                            // method name, arguments and options. The first argument is not used.
                            instance.registerModuleIntercept("pelrerix", new WXSDKInstance.e() {
                                @Override
                                public WXSDKInstance.f a(String moduleName, String methodName, JSONArray jsonArray, JSONObject jsonObject) {
                                    return bridge.handleJsCall(methodName, jsonArray, jsonObject);
                                }
                            });
                        }
                    }
                });
        // The page choice follows the same type test as the container kind above, so the green
        // page always loads in the h5 container.
        mWebContainer.updateRenderStatus(type == TYPE_GREEN ? "https://market.example/app/anchor-growth/anchordetail.html?id=474156412867"
                : "https://college.example/app/anchor-college/AnchorDetail?id=461491437041&lessonNumber=1&tab=false&search=false");
        return mContentView;
    }
}
