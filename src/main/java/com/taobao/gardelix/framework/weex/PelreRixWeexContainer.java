/*
 * Ties one weex instance to a FrameLayout and to a list of child containers that are opened as
 * popups. openWeex builds a child container, attaches it to this one and renders a URL. When weex
 * reports its view, onViewCreated sizes the layout and hands it to the render listener, which here
 * places it in a dialog and shows it. Each container registers with the root
 * PelreRixDynamicInstance at construction and unregisters in destroy. destroy also tears down
 * children depth first, detaches from the parent and dismisses any popup. Key events go to the
 * newest child first.
 */
package com.taobao.gardelix.framework.weex;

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
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.alilive.framework.mediaplatform.container.h5.ILocalProcess;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps one weex instance plus its popup children. Containers form a tree rooted at the container
 * owned by PelreRixDynamicInstance.
 */
public class PelreRixWeexContainer implements ITBLiveDynamicLifecycle, IWXRenderListener {
    private Context mContext;
    private PelreRixWeexInstance mPelreRixWeexInstance;//本身的weex
    private PelreRixDynamicInstance mPelreRixDynamicInstance;//根instance对象
    private String TAG = "PelreRixWeexContainer";
    private ITBLiveRenderListener mRenderListener;
    private FrameLayout mFrameLayout;
    private int mWidth = -1;
    private int mHeight = -1;
    private PelreRixWeexContainer mParent;
    private List<PelreRixWeexContainer> mChildren;
    private PelreRixDynamicDialog mPelreRixDynamicDialog;

    /**
     * @param context
     * @param root    根weex对象，必须传入
     * @param parent  弹窗需要传入，根容器为null
     */
    public PelreRixWeexContainer(Context context, PelreRixDynamicInstance root, PelreRixWeexContainer parent,
                        ILocalProcess beforeRenderProcess) {
        // root must be non-null, since registration goes through it unconditionally.
        // beforeRenderProcess, if given, receives the weex instance after this container is set as
        // its render listener and before anything is rendered.
        this.mContext = context;
        this.mPelreRixDynamicInstance = root;
        this.mParent = parent;
        mChildren = new ArrayList<>();
        mPelreRixWeexInstance = new PelreRixWeexInstance(mContext, this);
        mFrameLayout = new FrameLayout(mContext);
        mPelreRixWeexInstance.registerRenderListener(this);
        if (beforeRenderProcess != null) {
            beforeRenderProcess.process(mPelreRixWeexInstance);
        }
        //加到生命周期列表
        registerPelreRixDynamicLifecycle(this);
    }

    /**
     * @param url
     * @param extendParams
     */
    public void openWeex(String url, HashMap<String, String> extendParams) {
        //直接调用弹出的逻辑，包括创建instance的逻辑
        if (mPelreRixDynamicDialog != null) {//已有弹窗时不重复打开
            return;
        }
        // The child shares this container's root and names this container as its parent; it gets
        // no before-render hook.
        PelreRixWeexContainer weexContainer = new PelreRixWeexContainer(mContext, mPelreRixDynamicInstance, this, null);
        mPelreRixDynamicDialog = new PelreRixDynamicDialog(mContext);
        // On dismissal only the first child is destroyed before the list is cleared, and the popup
        // slot is freed so openWeex can open another.
        mPelreRixDynamicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mChildren != null) {//dialog销毁的时候有子容器，则要销毁
                    if (mChildren.size() > 0){
                        PelreRixWeexContainer drawerContainer = mChildren.get(0);
                        drawerContainer.destroy();
                    }
                    mChildren.clear();//清空size为0
                }
                mPelreRixDynamicDialog = null;
            }
        });
        // Width and height are set only for an Activity context, e.g. 1080 and 2340 on such a
        // display; otherwise they stay -1 and onViewCreated turns them into match-parent.
        DisplayMetrics dm = new DisplayMetrics();
        //这里是dialog的全屏尺寸
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            weexContainer.setWidth(dm.widthPixels);
            weexContainer.setHeight(dm.heightPixels);
        }
        // Success adds the weex layout into the dialog and shows it, unless the dialog reference
        // was cleared meanwhile. On error the reference is dropped without showing the dialog,
        // which lets openWeex run again.
        weexContainer.setRenderListener(new ITBLiveRenderListener() {
            @Override
            public void renderSuccess(View view) {
                if (mPelreRixDynamicDialog != null) {
                    mPelreRixDynamicDialog.addView(view);
                    mPelreRixDynamicDialog.show();
                }
            }

            @Override
            public void renderError(String reason) {
                //渲染错误的时候，丢弃dialog
                mPelreRixDynamicDialog = null;
            }
        });
        // The child is linked into mChildren before rendering, so destroy and onKeyDown reach it
        // even if rendering never finishes.
        weexContainer.addToParent();
        weexContainer.render(url, extendParams);
    }

    private void addToParent() {
        if (mParent != null) {
            mParent.addWeexInstance(this);
        }
    }

    /**
     * Duplicates are ignored, so a container appears at most once in the list.
     */
    public void addWeexInstance(PelreRixWeexContainer instance) {
        if (mChildren.contains(instance)) {
            return;
        }
        mChildren.add(instance);
    }

    private void removeToParent() {
        if (mParent != null) {
            mParent.removeWeexInstance(this);
        }
    }

    /**
     * A child leaving also dismisses and clears this container's popup, so the next openWeex can
     * create a new one.
     */
    public void removeWeexInstance(PelreRixWeexContainer instance) {
        if (instance != null) {
            mChildren.remove(instance);
        }
        if (mPelreRixDynamicDialog != null) {
            mPelreRixDynamicDialog.dismiss();
            mPelreRixDynamicDialog = null;
        }
    }

    public void registerPelreRixDynamicLifecycle(ITBLiveDynamicLifecycle lifecycle) {
        mPelreRixDynamicInstance.registerPelreRixDynamicLifecycle(lifecycle);
    }

    public void unregisterPelreRixDynamicLifecycle(ITBLiveDynamicLifecycle lifecycle) {
        mPelreRixDynamicInstance.unregisterPelreRixDynamicLifecycle(lifecycle);
    }

    public void setRenderListener(ITBLiveRenderListener renderListener) {
        this.mRenderListener = renderListener;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * 渲染 运营流 公共参数
     *
     * @param url
     * @param params 公共参数  属性需要  key value 都是 String类型的 Map
     */
    public void render(String url, Map<String, String> params) {
        // Without a render listener nothing is rendered, because onViewCreated and onException
        // report through it.
        if (mRenderListener == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String renderParams = null;
        // params are serialised to a JSON object string such as {"a":"1"}; a serialisation failure
        // leaves renderParams null and rendering continues without them.
        if (params != null) {
            try {
                renderParams = JSONObject.toJSONString(params);
            } catch (Exception ex) {
            }
        }

        //PELRERIX 是businessID，方便log基础设施区分是哪个Instance
        mPelreRixWeexInstance.renderByUrl("PELRERIX", url, null, renderParams, WXRenderStrategy.APPEND_ASYNC);

    }

    public void fireGlobalEvent(String name, Map<String, Object> params) {
        if (mPelreRixWeexInstance != null) {
            mPelreRixWeexInstance.fireGlobalEventCallback(name, params);
        }
    }

    public void destroy() {
        //销毁子节点
        for (int index = mChildren.size() - 1; index >= 0; --index) {
            // Walking from the end keeps indexes valid, because each child's removeToParent
            // removes it from mChildren during the loop and also dismisses this container's popup.
            PelreRixWeexContainer child = mChildren.get(index);
            child.removeToParent();
            child.destroy();
        }
        mChildren.clear();
        //销毁自己
        this.removeToParent();//自己销毁的时候，移除对父类的引用
        // The popup is dismissed only if it is showing, but the reference is always dropped.
        if (mPelreRixDynamicDialog != null){
            if (mPelreRixDynamicDialog.isShowing()){
                mPelreRixDynamicDialog.dismiss();
            }
        }
        mPelreRixDynamicDialog = null;
        // Afterwards the weex instance is null, so the container must not be rendered or sent key
        // events again; fireGlobalEvent checks for null.
        this.unregisterPelreRixDynamicLifecycle(this);
        mPelreRixWeexInstance.destroy();
        mPelreRixWeexInstance = null;
        this.mRenderListener = null;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        GardeLixAdapters.getLogAdapter().logi(TAG, "onViewCreated----");
        if (view == null) {
            return;
        }
        // Weex may hand over a view that already has a parent; it is detached first because a view
        // can have only one parent.
        ViewParent parent = view.getParent();
        if (parent != null) {
            //先从原有的parent中移除
            ViewGroup vp = (ViewGroup) parent;
            vp.removeView(view);

        }
        //未指定宽高时铺满父布局
        ViewGroup.LayoutParams lp = mFrameLayout.getLayoutParams();
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT. Example: mWidth 1080 and mHeight -1 give a
        // 1080-wide, match-parent-high layout; mWidth 0 becomes -1, so any non-positive size fills
        // the parent. On a fresh FrameLayout lp is null and the else branch creates it.
        if (lp != null) {
            lp.width = -1;
            lp.height = -1;
            if (mWidth > 0) {
                lp.width = mWidth;
            }
            if (mHeight > 0) {
                lp.height = mHeight;
            }
        } else {
            if (mWidth <= 0) {
                mWidth = -1;
            }
            if (mHeight <= 0) {
                mHeight = -1;
            }
            lp = new ViewGroup.LayoutParams(mWidth, mHeight);
            mFrameLayout.setLayoutParams(lp);
        }
        mFrameLayout.addView(view);
        // The listener receives the wrapping FrameLayout, not the raw weex view.
        mRenderListener.renderSuccess(mFrameLayout);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        GardeLixAdapters.getLogAdapter().logi(TAG, "onRenderSuccess----");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        GardeLixAdapters.getLogAdapter().logi(TAG, "onRefreshSuccess----");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        GardeLixAdapters.getLogAdapter().logi(TAG, "onException----");
        // Errors are reported as one string, e.g. code E1 and message x give "weex render
        // error:E1_x".
        mRenderListener.renderError("weex render error:" + errCode + "_" + msg);
    }


    /**
     * 先交给子容器处理，最后交给自身的weex实例
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Newest children are asked first, and the first that returns true stops the walk; a
        // container with no children falls back to its weex instance.
        for (int index = mChildren.size() - 1; index >= 0; --index) {
            if (mChildren.get(index).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return mPelreRixWeexInstance.onKeyDown(keyCode, event);
    }
}
