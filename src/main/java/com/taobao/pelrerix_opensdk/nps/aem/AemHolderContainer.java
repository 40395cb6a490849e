/*
 * A full-screen popup that hosts a web page for the entry named in the static mHitName. The
 * constructor registers it for visibility events and sizes its window, and dismiss unregisters it.
 * Building the content view creates or reuses an "h5" container for a URL chosen by environment
 * mode and carrying mHitName. When ExtendsCompat.isNotAnchor() is true it registers bridge plugins
 * on the web view and routes Weex module calls to a bridge. mHitName is then cleared. pageAppear
 * and pageDisAppear forward page visibility to the page's script as notifications.
 */
package com.taobao.pelrerix_opensdk.nps.aem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.lib.event.center.EventCenter;
import com.valtebex.lib.event.center.EventObserver;
import com.taobao.gardelix.framework.R;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.mediaplatform.container.h5.TBAnchorLiveWVExtendPlugin;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.live.weex.WeexContainerBridge;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.weex.WXSDKInstance;

import mtopsdk.mtop.domain.EnvModeEnum;

public class AemHolderContainer extends LiveBasePopupWindow implements EventObserver {
    /**
     * Must be set before the content view is built, since the URL reads it then; the build resets
     * it to "".
     */
    public static       String         mHitName;
    private             BaseContainer2 mWebContainer;

    public AemHolderContainer(Context context) {
        // Passes false for renderContent to the base class.
        super(context, R.style.talent_daren_dialog, false);

        // The instance stays registered until dismiss, so visibility events can show or hide it
        // before then.
        EventCenter.getInstance().registerObserver(this);

        DisplayMetrics dMetrics = new DisplayMetrics();
        // An Activity context reads its own display's metrics; any other context falls back to the
        // resource metrics.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        } else {
            dMetrics = context.getResources().getDisplayMetrics();
        }
        WindowManager.LayoutParams layoutParams = onCreateLayoutParams(dMetrics);
        // Applied in the constructor, before any show; onStart later resizes the window to match
        // the parent.
        getWindow().setAttributes(layoutParams);

    }

    @Override
    public View onCreateContentView() {
        FrameLayout container = (FrameLayout) LayoutInflater.from(mContext)
                .inflate(com.taobao.pelrerix_opensdk.R.layout.container_aem, null);

        String url;
        // mHitName is concatenated as the aemid query value without encoding, so a null value
        // produces the text "null".
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            url = "https://pre-live.example" +
                    "/app/liveanchor/home-nps/home?aemid="+mHitName;
        } else {
            url = "https://live.example" +
                    "/app/liveanchor/home-nps/home?aemid="+mHitName;
        }

        String containerName = "h5";
        mWebContainer = ContainerManager.getInstance().createOrReuseContainer(
                containerName,
                url,
                mContext,
                container,
                null,
                null,
                new H5ContainerCallback() {
                    @Override
                    public void onWebViewCreated(WVUCWebView webView) {
                        // Both plugins are registered only when isNotAnchor returns true;
                        // otherwise the page gets no local bridge plugins.
                        if (ExtendsCompat.isNotAnchor()) {
                            //注册jsbridge
                            WVPluginManager.registerLocalPlugin(webView, "PelreRixWVPlugin",
                                                                PelreRixWVPlugin.class);
                            WVPluginManager.registerLocalPlugin(webView, "TaoLiveWVPlugin",
                                                                TBAnchorLiveWVExtendPlugin.class);
                        }
                    }

                    @Override
                    public void onWeexInstanceCreated(WXSDKInstance instance) {
                        // Same condition as the web view path, plus a null check on the Weex
                        // instance.
                        if (ExtendsCompat.isNotAnchor() && instance != null) {
                            final WeexContainerBridge bridge = new WeexContainerBridge(instance);
                            // Weex calls to the "pelrerix" module are routed to the bridge.
                            instance.registerModuleIntercept("pelrerix", new WXSDKInstance.e() {
                                @Override
                                public WXSDKInstance.f a(String moduleName, String methodName, JSONArray jsonArray,
                                                                                 JSONObject jsonObject) {
                                    // Only the method name and arguments are passed on; moduleName
                                    // is not forwarded.
                                    return bridge.handleJsCall(methodName, jsonArray, jsonObject);
                                }
                            });
                        }
                    }
                }
        );
        // Rebuilt from the same mHitName, so it matches the URL given to the container, as long as
        // this runs before the reset below.
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            mWebContainer.updateRenderStatus("https://pre-live.example" +
                    "/app/liveanchor/home-nps/home?aemid="+mHitName);
        } else {
            mWebContainer.updateRenderStatus("https://live.example" +
                    "/app/liveanchor/home-nps/home?aemid="+mHitName);
        }
        // Reset only after both URL uses, so a later instance needs a fresh value and otherwise
        // loads an empty aemid.
        mHitName = "";

        mWebContainer.setRenderListener(new BaseContainer2.RenderListener() {
            @Override
            public void renderSuccess(View view) {
                // Both callbacks only print to standard output; render results change no state.
                System.out.println("---------------> renderSuccess");
            }

            @Override
            public void renderError(String errorMsg) {
                System.out.println("---------------> renderError");
            }
        });

        return container;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Runs on every start, overriding the size from the constructor so the popup covers
            // the whole window.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later the window draws the system bar backgrounds itself, so a
                // transparent status bar shows the content behind it.
                layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // These flags let the layout extend under the status bar and past the screen decor
            // limits.
            layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            window.setAttributes(layoutParams);
        }
    }
    public void pageAppear() {
        if (mWebContainer != null) {
            // Assumes the "h5" container is an H5Container whose web view is a PelreRixWebView.
            // Otherwise the casts throw.
            WVStandardEventCenter.postNotificationToJS((PelreRixWebView) ((H5Container) mWebContainer).getWebView(),
                                                       "PelreRixBasePlugin.event.pageAppear", "{}");
        }
    }

    public void pageDisAppear() {
        if (mWebContainer != null) {
            // Same casts and assumption as pageAppear.
            WVStandardEventCenter.postNotificationToJS((PelreRixWebView) ((H5Container) mWebContainer).getWebView(),
                                                       "PelreRixBasePlugin.event.pageDisappear", "{}");
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.aem_visible"};
    }

    @Override
    public void onEvent(String eventName, Object param) {
        // Only the String values "true" and "false" act; a Boolean or any other value is ignored.
        if (eventName.equals("com.taobao.taolive.room.aem_visible")) {
            if (param == null) {
                return;
            }
            if (param.equals("true")) {
                // Goes through LiveBasePopupWindow.show, so an entry-matching show event is
                // recorded each time this event arrives.
                this.show();
            } else if (param.equals("false")) {
                this.hide();
            }
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistered after the base dismiss, so later visibility events no longer reopen this
        // instance.
        EventCenter.getInstance().unregisterObserver(this);
    }
}
