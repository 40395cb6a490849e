/*
 * Shows a goods-package panel in a popup window whose content comes from a
 * PelreRixDynamicInstance. createWeexComponent builds the instance, sizes it to the display, makes
 * this popup its render listener and starts rendering. renderSuccess then appends the produced
 * view to the layout inflated in onCreateContentView and passes the result on to the one
 * registered listener. Visibility, the back key, global events and teardown are all handed through
 * to the instance once it exists.
 */
package com.taobao.taolive.room.ui.weex;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.taolive.room.R;
import com.taobao.taolive.room.ui.view.BaseGoodsPackagePopupWindow;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.LiveItem;

import java.util.Map;

/**
 * Goods package popup whose content is produced by a PelreRixDynamicInstance; it acts as that
 * instance's render listener and passes results on to one registered listener.
 */
public class WeexGoodsPackagePopNew extends BaseGoodsPackagePopupWindow implements ITBLiveRenderListener {

    /**
     * Outside listener that receives each render result after this popup has handled it; destroy
     * clears it, so no result is forwarded after teardown.
     */
    private ITBLiveRenderListener mITBLiveWeexRenderListener;
    /**
     * Null until createWeexComponent runs, which is why every use is null-checked.
     */
    private PelreRixDynamicInstance mPelreRixDynamicInstance;
    /**
     * Root inflated by onCreateContentView; renderSuccess appends to it without a null check, so
     * inflation must come before any render result.
     */
    private LinearLayout mContentView;

    public WeexGoodsPackagePopNew(Activity context, int maxShowCount, boolean isPopFromRight) {
        super(context, maxShowCount, isPopFromRight);
    }

    public WeexGoodsPackagePopNew(Activity context) {
        super(context);
    }

    public void registerITBLiveWeexRenderListener(ITBLiveRenderListener listener) {
        mITBLiveWeexRenderListener = listener;
    }

    @Override
    public void addProduct(LiveItem item) {

    }

    @Override
    public void showPackage() {
        // Nothing is shown when there is no context, the context is not an Activity, or that
        // Activity is finishing.
        if (mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        show();
        // The instance is told it is visible only after show(), and only if createWeexComponent
        // has already created it.
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.onVisible();
        }
    }

    @Override
    public void onInvisible() {
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.onInvisible();
        }
    }
    public void createWeexComponent(String url , boolean isOnlyUrl, Map<String,String> params){

        if (mContext == null) {
            return;
        }
        // A fresh instance replaces the field on each call, and the cast requires mContext to be
        // an Activity.
        mPelreRixDynamicInstance = new PelreRixDynamicInstance((Activity) mContext);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // From the right the panel is a square with the display height on each side, e.g.
        // 1080x1080 when heightPixels is 1080; from the bottom it spans the display width and 65%
        // of the screen height, e.g. 2000 gives 1300.
        if(mbPopFromRight){
            mPelreRixDynamicInstance.setWidth(dm.heightPixels);
            mPelreRixDynamicInstance.setHeight(dm.heightPixels);
        }else{
            mPelreRixDynamicInstance.setWidth(dm.widthPixels);
            mPelreRixDynamicInstance.setHeight((int)(AndroidUtils.getScreenHeight() * 0.65f));
        }
        // The listener is attached before render starts, so this render's outcome reaches
        // renderSuccess or renderError here.
        mPelreRixDynamicInstance.setRenderListener(this);
        mPelreRixDynamicInstance.render(url, params);
    }

    @Override
    public View onCreateContentView() {
        // The layout is inflated with no parent, so the fill-parent frame parameters are set by
        // hand.
        mContentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.taolive_weex_goods_package_popupwindow, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
        return mContentView;
    }

    @Override
    public void renderSuccess(View view) {
        mContentView.addView(view);
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }

    @Override
    public void renderError(String error, String msg) {
        // Only msg is logged under the "weex" tag; both error and msg are passed to the listener.
        TLiveAdapter.getInstance().getTLogAdapter().loge("weex", "WeexGoodsPackagePopNew: " + msg);
        if(mITBLiveWeexRenderListener != null){
            mITBLiveWeexRenderListener.renderError(error, msg);
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.destroy();
        }
        mITBLiveWeexRenderListener = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the back key is offered to the instance; if it consumes the key this returns true,
        // otherwise the base class handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPelreRixDynamicInstance != null) {
                handled = mPelreRixDynamicInstance.onKeyDown(keyCode, keyEvent);
            }
        }
        if (handled) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public void fireGlobalEvent(String inEventName, Map<String, Object> inParams) {
        // Events sent before createWeexComponent are dropped.
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.fireGlobalEvent(inEventName, inParams);
        }
    }
}
