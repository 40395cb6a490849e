/*
 * Base for interactive widgets in a live room. A subclass builds its root view during
 * construction. The host then fills in the message id, interactive URL, data and UT params through
 * setters and calls renderView. After that it drives visibility and lifecycle through show, hide,
 * pause, resume and destroy. The fields are plain state shared with subclasses and with bridge
 * code that reads data and UT params back through the getters; no setter checks its input.
 */
package com.taobao.tblive_common.interactive.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_common.interactive.protocol.DWInteractiveUrl;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * widget端能力的基类
 *
 */
public abstract class DWComponent implements Serializable {

    private static final String TAG = "DWComponent";

    /**
     * Starts as an empty string rather than null, so tracking calls get a string until setMsgId
     * replaces it; setMsgId(null) makes it null.
     */
    protected String mMsgId = "";

    /**
     * 端能力地址
     */
    protected DWInteractiveUrl mDWUrl;

    /**
     * 数据集合
     */
    protected JSONObject mData;

    /**
     * ut上传的静态参数
     */
    protected JSONObject mUTParams;

    /**
     * 绘制完成的通知
     */
    protected DWLiveRenderListener mDWLiveRenderListener;

    /**
     * Context，展示容器
     */
    public Context mContext;
    /**
     * 根视图
     */
    public ViewGroup mComView;

    /**
     * Subclasses set mRenderFinished once rendering succeeds; mShowing records whether show or
     * hide was called last.
     */
    protected boolean mRenderFinished;
    protected boolean mShowing;

    /**
     * Calls init and then initView from the constructor, so overrides run before any subclass
     * field initializer or subclass constructor body. They may use mContext, which is assigned
     * first, but not subclass fields set in their declarations.
     */
    public DWComponent(Context context) {
        this.mContext = context;
        init();
        initView();
    }

    /**
     * 初始化
     */
    protected void init() {}

    /**
     * 初始化容器
     */
    protected void initView(){}

    /**
     * 外部参数设置
     * @param msgId
     */
    public void setMsgId(String msgId) {
        this.mMsgId = msgId;
    }

    public String getMsgId() {
        return mMsgId;
    }

    /**
     * 外部参数设置
     * @param dwUrl
     */
    public void setInteractiveUrl(DWInteractiveUrl dwUrl) {
        this.mDWUrl = dwUrl;
    }

    /**
     * 外部参数设置
     * @param data
     */
    public void setData(JSONObject data) {
        this.mData = data;
    }

    public JSONObject getData() {
        return this.mData;
    }

    /**
     * 设置带入给Native端的ut参数
     * @param utParams
     */
    public void setUTParams(JSONObject utParams) {
        this.mUTParams = utParams;
    }

    public JSONObject getUTParams() {
        return mUTParams;
    }

    /**
     * H5绘制完成回调
     * @param live_compRenderListener
     */
    public void setIDWLiveRenderListener(DWLiveRenderListener live_compRenderListener) {
        this.mDWLiveRenderListener = live_compRenderListener;
    }

    /**
     * The same callbacks under the older names (onRenderSuccess/onRenderError) that
     * TBDWLiveInstance and its frame hand in.
     */
    public void setIDWLiveRenderListener(final IDWLiveRenderListener listener) {
        // A null listener clears the current one instead of being wrapped; otherwise each callback
        // is forwarded under its older name.
        setIDWLiveRenderListener(listener == null ? null : new DWLiveRenderListener() {
            @Override
            public void onRenderFinished(DWComponent component) {
                listener.onRenderSuccess(component);
            }

            @Override
            public void onRenderFailed(String msg) {
                listener.onRenderError(msg);
            }
        });
    }

    /**
     * 页面开始渲染view
     */
    public void renderView() {}

    /**
     * 显示和隐藏
     */
    public void show() {
        // The flag is set even before a root view exists; bringToFront moves the root view above
        // its siblings in its parent's drawing order.
        mShowing = true;
        if (mComView != null) {
            mComView.setVisibility(View.VISIBLE);
            mComView.bringToFront();
        }
    }
    
    public void hide() {
        mShowing = false;
        if (mComView != null) {
            // GONE rather than INVISIBLE, so the hidden widget takes no layout space.
            mComView.setVisibility(View.GONE);
        }
    }

    /**
     * 返回可展示视图
     * @return View
     */
    public View getView() {
        return mComView;
    }

    /**
     * 页面暂停
     */
    public void pause() {}

    /**
     * 页面继续
     */
    public void resume() {}

    /**
     * 销毁
     */
    public void destroy() {}

}
