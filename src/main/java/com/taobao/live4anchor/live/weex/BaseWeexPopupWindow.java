/*
 * Base popup window that hosts a dynamically rendered view inside an inflated LinearLayout and
 * passes render results on to one optional listener. Subclasses fill the protected dynamic
 * instance field. The show, onInvisible, destroy and back-key paths each forward to that instance
 * only when it is set. renderSuccess appends to mContentView, so onCreateContentView must have run
 * before rendering finishes.
 */
package com.taobao.live4anchor.live.weex;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.alilive.aliliveframework.weex.PelreRixDynamicInstance;
import com.taobao.live4anchor.R;
import com.taobao.gardelix.framework.view.BasePopupWindow;

public abstract class BaseWeexPopupWindow extends BasePopupWindow implements ITBLiveRenderListener {

    protected Activity mContext;
    protected PelreRixDynamicInstance mPelreRixDynamicInstance;
    protected LinearLayout mContentView;
    protected ITBLiveRenderListener mITBLiveWeexRenderListener;

    public BaseWeexPopupWindow(Activity context, int theme, boolean bPopFromRight) {
        super(context, theme, bPopFromRight);
    }

    public BaseWeexPopupWindow(Activity context) {
        super(context);
        this.mContext = context;
    }
    public void registerITBLiveWeexRenderListener(ITBLiveRenderListener listener) {
        mITBLiveWeexRenderListener = listener;
    }

    @Override
    public void show() {
        // onVisible is sent only after super.show() returns, and only if a dynamic instance exists
        // by then.
        super.show();
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.onVisible();
        }
    }
    

    public void onInvisible() {
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.onInvisible();
        }
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.taolive_weex_goods_package_popupwindow, null);
        return mContentView;
    }

    @Override
    public void renderSuccess(View view) {
        // The rendered view goes into the inflated layout before any outside listener hears about
        // it, so the listener sees it already attached.
        mContentView.addView(view);
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }
    
    @Override
    public void renderError(String errorMsg) {
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderError(errorMsg);
        }
    }
    
    public void destroy() {
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.destroy();
        }
        // With the listener cleared, any later render callback still updates this window but
        // reaches no outside observer.
        mITBLiveWeexRenderListener = null;
    }
    
    protected abstract void setWidthAndHeight();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dynamic instance gets the first chance at the back key. Only when it reports the key
        // as handled does this return true and skip the superclass handling.
        boolean bRet = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPelreRixDynamicInstance != null) {
                bRet = mPelreRixDynamicInstance.onKeyDown(keyCode, event);
            }
        }
        if (bRet) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
