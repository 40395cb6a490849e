/*
 * Each renderer owns one WeexInstance and a FrameLayout container, and registers itself both as
 * the instance's render listener and on the shared listener registry. renderUrl starts an
 * asynchronous Weex render. When Weex reports the created view, it is moved into the container,
 * sized from width and height, and the container is handed to renderCallback; Weex exceptions go
 * to renderCallback as an error string. Renderers form a tree: openDialog builds a child renderer
 * and shows its container in a dialog once it renders, and destroy, removeChild and key dispatch
 * all walk this tree. setRenderCallback must be called before renderUrl, because renderUrl does
 * nothing without a callback.
 */
package com.taobao.alilive.framework.weex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.weex.PelreRixDynamicInstance;
import com.taobao.gardelix.framework.weex.WeexContainerDialog;
import com.taobao.gardelix.framework.weex.WeexEventListener;
import com.taobao.gardelix.framework.weex.WeexRenderListener;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeexRenderer implements WeexEventListener, IWXRenderListener {
    private WeexInstance instance;
    private Context context;
    private PelreRixDynamicInstance listenerRegistry;
    private WeexContainerDialog dialog;
    private WeexRenderer parent;
    private List<WeexRenderer> children;
    /**
     * -1 means unset; onViewCreated treats any value of 0 or below as MATCH_PARENT.
     */
    private int width = -1;
    private int height = -1;
    private FrameLayout container;

    private WeexRenderListener renderCallback;

    /**
     * The optional callback sees the new instance before any render starts, and addListener puts
     * this renderer on the shared registry until destroy removes it.
     */
    public WeexRenderer(Context context, PelreRixDynamicInstance listenerRegistry, WeexRenderer parent, H5ContainerCallback callback) {
        this.context = context;
        this.listenerRegistry = listenerRegistry;
        this.parent = parent;
        this.children = new ArrayList<>();
        instance = new WeexInstance(this.context, this);
        container = new FrameLayout(this.context);
        instance.registerRenderListener(this);
        if (callback != null) callback.onWeexInstanceCreated(instance);
        addListener(this);
    }

    public void openDialog(String url, HashMap<String, String> params) {
        // Only one dialog at a time: while one exists, later calls are ignored.
        if (dialog != null) return;
        // The child shares the context and registry, has this renderer as its parent, and gets no
        // creation callback.
        WeexRenderer subRenderer = new WeexRenderer(context, listenerRegistry, this, null);
        dialog = new WeexContainerDialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the first child is destroyed. Its destroy detaches it through removeChild,
                // which also dismisses the dialog. Clearing the list and nulling the field
                // afterwards lets openDialog run again.
                if (children != null) {
                    if (children.size() > 0) {
                        children.get(0).destroy();
                    }
                    children.clear();
                }
                WeexRenderer.this.dialog = null;
            }
        });

        DisplayMetrics outMetrics = new DisplayMetrics();
        // The child is sized to the full display only when the context is an Activity; otherwise
        // width and height stay -1 and fill the parent.
        if (context instanceof Activity) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            subRenderer.setWidth(outMetrics.widthPixels);
            subRenderer.setHeight(outMetrics.heightPixels);
        }

        subRenderer.setRenderCallback(new WeexRenderListener() {
            @Override
            public void renderSuccess(View v) {
                // The dialog may already be gone because it was dismissed or the render failed, so
                // the view is shown only if it still exists.
                if (dialog != null) {
                    dialog.addView(v);
                    dialog.show();
                }
            }

            @Override
            public void renderError(String message) {
                // The dialog was never shown, so only the reference is dropped, which lets
                // openDialog be called again.
                dialog = null;
            }
        });
        // The child is attached before rendering so that dismissal and destroy can reach it
        // through children.
        subRenderer.attachToParent();
        subRenderer.renderUrl(url, params);
    }

    private void attachToParent() {
        if (parent != null) {
            parent.addChild(this);
        }
    }

    public void addChild(WeexRenderer child) {
        // Adding the same renderer twice has no effect.
        if (children.contains(child)) return;
        children.add(child);
    }

    private void detachFromParent() {
        if (parent != null) {
            parent.removeChild(this);
        }
    }

    public void removeChild(WeexRenderer child) {
        if (child != null) {
            children.remove(child);
        }
        // Removing any child, even a null one, also dismisses and forgets this renderer's dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // 添加动态注册的事件监听器
    public void addListener(WeexEventListener listener) {
        listenerRegistry.addListener(listener);
    }

    // 移除动态注册的事件监听器
    public void removeListener(WeexEventListener listener) {
        listenerRegistry.removeListener(listener);
    }

    public void setRenderCallback(WeexRenderListener listener) {
        this.renderCallback = listener;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }


    public void renderUrl(String url, Map<String, String> params) {
        // A missing callback or an empty URL returns silently without rendering.
        if (null == renderCallback || TextUtils.isEmpty(url)) {
            return;
        }

        String paramStr = null;
        // If JSON serialization fails, paramStr stays null and the render still goes ahead without
        // initial data.
        try {
            if (params != null) {
                paramStr = JSONObject.toJSONString(params);
            }
        } catch(Exception e) {
        }
        // The serialized params are passed as the initial JSON data with no options map, and the
        // render runs asynchronously in append mode.
        instance.renderByUrl("PELRERIX", url, null,
                paramStr, WXRenderStrategy.APPEND_ASYNC);
    }

    public void fireGlobalEvent(String event, Map<String, Object> params) {
        // instance is null after destroy, so calls made after it do nothing.
        if (instance != null) {
            instance.fireGlobalEventCallback(event, params);
        }
    }

    public void destroy() {
        // Iterating from the end keeps the remaining indices valid while each detach shrinks the
        // list.
        for (int i = this.children.size() - 1; i >= 0; i --) {
            // detaching removes the child from this list, so keep a reference first
            WeexRenderer child = this.children.get(i);
            child.detachFromParent();
            child.destroy();
        }
        this.children.clear();
        // Detaching makes the parent's removeChild dismiss the parent's dialog as well.
        detachFromParent();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;


        // renderUrl and dispatchKeyEvent dereference instance, so a destroyed renderer cannot be
        // reused.
        removeListener(this);
        instance.destroy();
        instance = null;
        renderCallback = null;
    }

    // weex callbak
    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        NetworkService.getConfigProvider().logInfo("PelreRixWeexContainer", "onViewCreated----");
        // A View can have only one parent, so the Weex view is removed from any previous parent
        // before addView.
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }

        // Existing layout params are reset to MATCH_PARENT, and then only positive sizes override
        // them. Without params, a new set is built from width and height, with non-positive values
        // replaced. Example: width 1080 and height -1 give 1080 by MATCH_PARENT.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null) {
            //container 需要填充全屏的时候
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }
        } else {
            if (width <= 0) width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (height <= 0) height = ViewGroup.LayoutParams.MATCH_PARENT;
            params = new ViewGroup.LayoutParams(width, height);
            container.setLayoutParams(params);
        }

        container.addView(view);
        // The callback receives the container, not the Weex view itself.
        renderCallback.renderSuccess(container);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int viewWidth, int viewHeight) {
        NetworkService.getConfigProvider().logInfo("PelreRixWeexContainer", "onRenderSuccess----");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int viewWidth, int viewHeight) {
        NetworkService.getConfigProvider().logInfo("PelreRixWeexContainer", "onRefreshSuccess----");
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
        NetworkService.getConfigProvider().logInfo("PelreRixWeexContainer", "onException----");
        // The error code and message are joined by an underscore after a fixed prefix.
        renderCallback.renderError("weex render error:" + errCode + "_" + msg);
    }

    // Activity dispatch key event
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // Children are asked newest first, and the first one that handles the key stops the
        // search. If none does, the event falls back to this renderer's own instance.
        for (int i = this.children.size() - 1; i >= 0 ; i --) {
            if (this.children.get(i).dispatchKeyEvent(keyCode, event)) {
                return true;
            }
        }

        return instance.handleKeyEvent(keyCode, event);
    }
}
