/*
 * Hosts a Weex page inside a FrameLayout and can stack secondary pages in dialogs, which forms a
 * tree of containers. Each container owns one PelreRixWeexInstance, listens to its render
 * callbacks, and registers itself with the shared PelreRixDynamicInstance so that lifecycle calls
 * reach it. openWeex builds a child container, links it into mChildren, and sets a listener that
 * puts the rendered view into the dialog, then starts rendering. When the view is ready,
 * onViewCreated wraps it and reports it through mRenderListener. Lifecycle calls go to the
 * children newest first and then to this container's own instance, and destroy tears down the
 * children before itself.
 */
package com.taobao.gardelix.aliliveframework.weex;

import com.taobao.alilive.aliliveframework.weex.ITBLiveDynamicLifecycle;
import com.taobao.alilive.aliliveframework.weex.PelreRixDynamicDialog;
import com.taobao.alilive.aliliveframework.weex.PelreRixDynamicInstance;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;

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
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PelreRixWeexContainer implements ITBLiveDynamicLifecycle, IWXRenderListener {

    /**
     * Null for the root. Containers created by openWeex get their creator here and link themselves
     * into its mChildren.
     */
    private PelreRixWeexContainer mParent;
    //所有孩子节点
    private List<PelreRixWeexContainer> mChildren;
    private Context mContext;
    private PelreRixDynamicInstance mPelreRixDynamicInstance;
    /**
     * Created in the constructor with this container as its owner and set to null by destroy.
     * After destroy, only calls guarded by a null check, such as fireGlobalEvent, skip it.
     */
    private PelreRixWeexInstance mPelreRixWeexInstance;
    //dialog
    private PelreRixDynamicDialog mPelreRixDynamicDialog;

    /**
     * Must be set before render, which otherwise returns without rendering. onViewCreated and
     * onException call it without a null check.
     */
    private ITBLiveRenderListener mRenderListener;

    /**
     * A single wrapper reused by every onViewCreated call; its layout params take the size fields
     * below.
     */
    private FrameLayout mFrameLayout;

    /**
     * -1 means no size was given, and onViewCreated then uses MATCH_PARENT for that side.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    //构造函数
    public PelreRixWeexContainer(Context context, PelreRixDynamicInstance pelreRixDynamicInstance, PelreRixWeexContainer parent) {
        mContext = context;
        mPelreRixDynamicInstance = pelreRixDynamicInstance;
        mParent = parent;
        mChildren = new ArrayList<PelreRixWeexContainer>();
        // The weex instance and the frame belong to this container alone; the listener and
        // lifecycle registrations that follow tie it to both the weex SDK callbacks and the shared
        // dynamic instance.
        mPelreRixWeexInstance = new PelreRixWeexInstance(mContext, this);
        mFrameLayout = new FrameLayout(mContext);

        //mPelreRixWeexInstance registerRenderListener
        mPelreRixWeexInstance.registerRenderListener(this);

        //registerPelreRixDynamicLifecycle
        registerPelreRixDynamicLifecycle(this);
    }

    /**
     * 打开二级weex
     */
    public void openWeex(String url, HashMap<String, String> data) {
        // A container has at most one secondary dialog. The reference is cleared on dismiss, on
        // render error and when the child detaches, which allows opening again.
        if (mPelreRixDynamicDialog != null) {
            //弹窗已存在时不再打开
            return;
        }
        //创建二级容器
        final PelreRixWeexContainer pelreRixWeexContainer = new PelreRixWeexContainer(mContext, mPelreRixDynamicInstance, this);
        mPelreRixDynamicDialog = new PelreRixDynamicDialog(mContext);
        // Dismissing tears down the first child. Its destroy also calls removeToParent, which
        // takes it out of mChildren, and clear then drops anything left.
        mPelreRixDynamicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mChildren != null) {
                    if(mChildren.size() > 0) {
                        mChildren.get(0).destroy();
                    }
                    mChildren.clear();
                }
                mPelreRixDynamicDialog = null;
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        // Only an Activity context supplies the display size. For example, a 1080x2340 display
        // makes the child's frame 1080 by 2340 pixels; otherwise the child stays at -1 and fills
        // its parent.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            pelreRixWeexContainer.setWidth(dm.widthPixels);
            pelreRixWeexContainer.setHeight(dm.heightPixels);
        }

        pelreRixWeexContainer.setRenderListener(new ITBLiveRenderListener() {
            @Override

            public void renderSuccess(View container) {
                // Skips showing if the dialog was dismissed or cleared before the asynchronous
                // render finished.
                if(mPelreRixDynamicDialog != null){
                    mPelreRixDynamicDialog.addView(container);
                    mPelreRixDynamicDialog.show();
                }
            }

            @Override
            public void renderError(String errMsg) {
                // Clearing only the reference lets a later openWeex create a new dialog.
                mPelreRixDynamicDialog = null;
            }
        });
        //add to parent
        pelreRixWeexContainer.addToParent();
        // The child is linked before rendering, so lifecycle forwarding already reaches it while
        // its page loads.
        pelreRixWeexContainer.render(url, data);
    }

    private void addToParent() {
        if (mParent != null) {
            mParent.addWeexInstance(this);
        }
    }

    /**
     * Ignores a container that is already in the list, so each child receives each forwarded
     * lifecycle call once.
     */
    public void addWeexInstance(PelreRixWeexContainer pelreRixWeexContainer) {
        if (!mChildren.contains(pelreRixWeexContainer)) {
            mChildren.add(pelreRixWeexContainer);
        }
    }

    private void removeToParent() {
        if (mParent != null) {
            mParent.removeWeexInstance(this);
        }
    }

    /**
     * Besides unlinking the child, this dismisses this container's dialog, because that dialog
     * shows the child's view.
     */
    public void removeWeexInstance(PelreRixWeexContainer pelreRixWeexContainer) {
        if (pelreRixWeexContainer != null) {
            mChildren.remove(pelreRixWeexContainer);
        }
        if (mPelreRixDynamicDialog != null) {
            mPelreRixDynamicDialog.dismiss();
            mPelreRixDynamicDialog = null;
        }
    }

    /**
     * Delegates to the shared dynamic instance. The constructor passes this, so the shared
     * instance's lifecycle dispatch reaches the container.
     */
    public void registerPelreRixDynamicLifecycle(ITBLiveDynamicLifecycle pelreRixDynamicLifecycle) {
        mPelreRixDynamicInstance.registerPelreRixDynamicLifecycle(pelreRixDynamicLifecycle);
    }

    public void unregisterPelreRixDynamicLifecycle(ITBLiveDynamicLifecycle pelreRixDynamicLifecycle) {
        mPelreRixDynamicInstance.unregisterPelreRixDynamicLifecycle(pelreRixDynamicLifecycle);
    }

    public void setRenderListener(ITBLiveRenderListener renderListener) {
        mRenderListener = renderListener;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * 加载url,并传递参数
     */
    public void render(String url, Map<String, String> data) {
        // Both guards return silently, so a missing listener or an empty url produces no callback
        // at all.
        if (mRenderListener == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String jsonInitData = null;
        // The map is sent as a JSON string; for example, {id=7} becomes {"id":"7"}. A null map or
        // a failed conversion renders with null init data.
        if (data != null) {
            try {
                jsonInitData = JSONObject.toJSONString(data);
            } catch (Exception e) {

            }
        }
        // Loads the page under the name PELRERIX with no options. APPEND_ASYNC makes the result
        // arrive later through onViewCreated or onException.
        mPelreRixWeexInstance.renderByUrl("PELRERIX", url, null, jsonInitData,
                WXRenderStrategy.APPEND_ASYNC);
    }

    public void fireGlobalEvent(String eventType, Map<String, Object> param) {
        if (mPelreRixWeexInstance != null) {
            mPelreRixWeexInstance.fireGlobalEventCallback(eventType, param);
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Children are walked from a copy of mChildren, because each removeToParent call takes that
        // child out of mChildren while the loop runs.
        List<PelreRixWeexContainer> children = new ArrayList<PelreRixWeexContainer>(mChildren);
        // Reverse order handles the newest child first. Each child detaches from this container
        // before destroying its own subtree.
        int size = children.size();
        for (int i = size - 1; i >= 0; i--) {
            children.get(i).removeToParent();
            children.get(i).destroy();
        }
        mChildren.clear();
        // Detaching from the parent also makes the parent dismiss its dialog, which held this
        // container's view.
        removeToParent();

        if (mPelreRixDynamicDialog != null && mPelreRixDynamicDialog.isShowing()) {
            mPelreRixDynamicDialog.dismiss();
        }

        mPelreRixDynamicDialog = null;

        // Unregistered before the weex instance is destroyed, so lifecycle dispatch from the
        // shared instance stops reaching this container.
        unregisterPelreRixDynamicLifecycle(
                this);

        mPelreRixWeexInstance.destroy();
        mPelreRixWeexInstance = null;
        mRenderListener = null;
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        GardeLixAdapters.getLogAdapter().logi("PelreRixWeexContainer", "onViewCreated----");

        // A null view is ignored, and no success is reported.
        if (view != null) {
            //view从原父容器中移除
            ViewParent viewparent = view.getParent();
            // An Android view can have only one parent, and addView throws if it still has one, so
            // the view is detached first.
            if(viewparent != null){
                ((ViewGroup)viewparent).removeView(view);
            }

            // Existing params are resized in place; otherwise new ones are set. Either way a
            // positive stored size wins over MATCH_PARENT, so a width of 720 and a height of -1
            // gives 720 by MATCH_PARENT.
            ViewGroup.LayoutParams layoutParams = mFrameLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (mWidth > 0) {
                    layoutParams.width = mWidth;
                }
                if (mHeight > 0) {
                    layoutParams.height = mHeight;
                }
            } else {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (mWidth > 0) {
                    width = mWidth;
                }
                if (mHeight > 0) {
                    height = mHeight;
                }
                layoutParams = new ViewGroup.LayoutParams(width, height);
                mFrameLayout.setLayoutParams(layoutParams);
            }
            mFrameLayout.addView(view);
            // The listener receives the wrapper frame, not the weex view. For a child opened by
            // openWeex, this adds the frame to the dialog and shows it.
            mRenderListener.renderSuccess(mFrameLayout);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        GardeLixAdapters.getLogAdapter().logi("PelreRixWeexContainer", "onRenderSuccess----");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        GardeLixAdapters.getLogAdapter().logi("PelreRixWeexContainer", "onRefreshSuccess----");
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errorCode, String msg) {
        GardeLixAdapters.getLogAdapter().logi("PelreRixWeexContainer", "onException----");
        // The message has the form weex render error:<code>_<msg>. For a child opened by openWeex,
        // this only clears the parent's dialog reference.
        mRenderListener.renderError("weex render error:"+errorCode+"_"+msg);
    }

    /**
     * Each lifecycle callback below walks the children from last to first and then updates its own
     * instance, so descendants are handled before their ancestors.
     */
    @Override
    public void onCreate() {
        int size = mChildren.size();
        for (int i = size - 1; i >= 0; i--) {
            mChildren.get(i).onCreate();
        }
        mPelreRixWeexInstance.onCreate();
    }

    @Override
    public void onResume() {
        int size = mChildren.size();
        for (int i = size - 1; i >= 0; i--) {
            mChildren.get(i).onResume();
        }
        mPelreRixWeexInstance.onResume();
    }

    @Override
    public void onVisible() {
        int size = mChildren.size();
        for (int i = size - 1; i >= 0; i--) {
            mChildren.get(i).onVisible();
        }
        mPelreRixWeexInstance.onVisible();
    }

    @Override
    public void onInvisible() {
        int size = mChildren.size();
        for (int i = size - 1; i >= 0; i--) {
            mChildren.get(i).onInvisible();
        }
        mPelreRixWeexInstance.onInvisible();
    }

    @Override
    public void onPause() {
        int size = mChildren.size();
        for (int i = size - 1; i >= 0; i--) {
            mChildren.get(i).onPause();
        }
        mPelreRixWeexInstance.onPause();
    }

    @Override
    public void onStop() {
        int size = mChildren.size();
        for (int i = size - 1; i >= 0; i--) {
            mChildren.get(i).onStop();
        }
        mPelreRixWeexInstance.onStop();
    }

    @Override
    public void onDestroy() {
        int size = mChildren.size();
        for (int i = size - 1; i >= 0; i--) {
            mChildren.get(i).onDestroy();
        }
        mPelreRixWeexInstance.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // The first child that returns true consumes the key; otherwise this container's own
        // instance decides. PelreRixWeexInstance.onKeyDown always returns false, so with the shown
        // classes the result is false at every level.
        int size = mChildren.size();
        for (int i = size - 1; i >= 0; i--) {
            if (mChildren.get(i).onKeyDown(keyCode, evt)) {
                return true;
            }
        }
        return mPelreRixWeexInstance.onKeyDown(keyCode, evt);
    }
}
