/*
 * Popup window that shows the goods package page rendered by a PelreRixDynamicInstance.
 * createWeexComponent builds the instance, sizes it to the screen and starts the render, with this
 * popup as the render listener. On renderSuccess the rendered view is added to the layout made in
 * onCreateContentView, so that method must run before rendering finishes. Visibility changes, the
 * back key and destroy are passed on to the instance when one exists.
 */
package com.taobao.live4anchor.live.weex;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.alilive.aliliveframework.weex.PelreRixDynamicInstance;
import com.taobao.live4anchor.R;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.taobao.taolive.sdk.utils.AndroidUtils;

import java.util.Map;

/**
 * 商品包裹（weex版）
 */
public class WeexGoodsPackagePopNew extends BaseGoodsPackagePopupWindow implements ITBLiveRenderListener {
    /**
     * Optional outside listener. It is told about a render only after this popup has handled it,
     * and destroy clears it.
     */
    private ITBLiveRenderListener mITBLiveWeexRenderListener;
    private LinearLayout mContentView;
    private PelreRixDynamicInstance mPelreRixDynamicInstance;

    public WeexGoodsPackagePopNew(Activity context, int theme, boolean bPopFromRight) {
        super(context, theme, bPopFromRight);
    }

    public WeexGoodsPackagePopNew(Activity context) {
        super(context);
    }

    public void registerITBLiveWeexRenderListener(ITBLiveRenderListener listener) {
        mITBLiveWeexRenderListener = listener;
    }

    @Override
    public void showPackage() {
        this.show();
        // If createWeexComponent has not run yet, the window shows with no content and no
        // visibility notice goes out.
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.onVisible();
        }
    }

    @Override
    public void addProduct(LiveItem liveItem) {
    }

    @Override
    public void onInvisible() {
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.onInvisible();
        }
    }

    public void createWeexComponent(String url, boolean bFullUrl, Map<String, String> params) {
        if (mContext != null) {
            // Each call replaces mPelreRixDynamicInstance without destroying the earlier one. The
            // context must be an Activity for the cast to succeed.
            mPelreRixDynamicInstance = new PelreRixDynamicInstance((Activity) mContext);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // When popping from the right, the instance is a square with both sides set to the
            // screen height. Otherwise it takes the full width, and the height drops a 16:9 video
            // band. For example, with a screen width of 1080, 1080*9/16 = 607 after integer
            // division, so a 1920-pixel height leaves 1313.
            if (mbPopFromRight) {
                mPelreRixDynamicInstance.setWidth(dm.heightPixels);
                mPelreRixDynamicInstance.setHeight(dm.heightPixels);
            }else {
                mPelreRixDynamicInstance.setWidth(dm.widthPixels);
                int height = AndroidUtils.getScreenWidth(mContext) * 9 / 16;
                mPelreRixDynamicInstance.setHeight(dm.heightPixels - height);
            }
            mPelreRixDynamicInstance.setRenderListener(this);
            mPelreRixDynamicInstance.render(url, params);
        }
    }

    @Override
    public View
            onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.taolive_weex_goods_package_popupwindow, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        //顶部留出16:9视频区域的高度
        if (!mbPopFromRight){
            // This uses the same 16:9 band that createWeexComponent subtracts from the height, so
            // the rendered page fills the space below this top margin.
            int height = AndroidUtils.getScreenWidth(mContext) * 9 / 16;
            params.topMargin = height;
        }
        mContentView.setLayoutParams(params);
        return mContentView;
    }

    @Override
    public void renderSuccess(View view) {
        // The rendered view joins the inflated layout. This relies on onCreateContentView having
        // already set mContentView.
        mContentView.addView(view);
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }

    @Override
    public void renderError(String msg) {
        // The error is logged even when a listener is registered to receive it.
        Log.e("weex", "WeexGoodsPackagePopNew: " + msg);

        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderError(msg);
        }
    }

    @Override
    public void destroy() {
        // After the base class tears down, the instance is released and the listener cleared, so
        // later render callbacks are no longer forwarded.
        super.destroy();
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.destroy();
        }
        mITBLiveWeexRenderListener = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // Only the back key is offered to the Weex page. If the page handles it, true is returned;
        // otherwise the base window deals with the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPelreRixDynamicInstance != null) {
                bRet = mPelreRixDynamicInstance.onKeyDown(keyCode, event);
            }
        }
        return bRet ? true : super.onKeyDown(keyCode, event);
    }
}
