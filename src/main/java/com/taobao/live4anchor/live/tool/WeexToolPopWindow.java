/*
 * Popup that hosts a dynamically rendered PelreRixDynamicInstance in place of a native product
 * list. createWeexComponent sizes the instance and starts its render. renderSuccess appends the
 * rendered view to the inflated content view and forwards the result, or any error, to one
 * registered listener. showPackage, onInvisible, destroy and the back key pass visibility and
 * lifecycle to the instance. renderSuccess relies on onCreateContentView having already set
 * mContentView.
 */
package com.taobao.live4anchor.live.tool;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.alilive.aliliveframework.weex.PelreRixDynamicInstance;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.weex.BaseGoodsPackagePopupWindow;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.taobao.taolive.sdk.utils.AndroidUtils;

import java.util.Map;

public class WeexToolPopWindow extends BaseGoodsPackagePopupWindow implements ITBLiveRenderListener {

    private LinearLayout mContentView;
    private PelreRixDynamicInstance mPelreRixDynamicInstance;
    /**
     * Holds a single listener: registering again replaces the previous one, and destroy clears it.
     */
    private ITBLiveRenderListener mITBLiveWeexRenderListener;

    public WeexToolPopWindow(Context context) {
        super(context);
    }

    public WeexToolPopWindow(Context context, int themeResId, boolean bPopFromRight) {
        super(context, themeResId, bPopFromRight);
    }

    public void registerITBLiveWeexRenderListener(ITBLiveRenderListener listener) {
        this.mITBLiveWeexRenderListener = listener;
    }

    /**
     * The context is cast to Activity, so it must be one. With a null context no instance is
     * created, and the later lifecycle calls skip the instance.
     */
    public void createWeexComponent(String bundleUrl, boolean isPortrait, Map<String, String> initData) {
        if (mContext != null) {
            mPelreRixDynamicInstance = new PelreRixDynamicInstance((Activity) mContext);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // A popup sliding in from the right is sized as a square of the screen height.
            // Otherwise it spans the screen width and wraps its content height.
            if (mbPopFromRight) {
                mPelreRixDynamicInstance.setWidth(dm.heightPixels);
                mPelreRixDynamicInstance.setHeight(dm.heightPixels);
            } else {
                mPelreRixDynamicInstance.setWidth(dm.widthPixels);
                int height = AndroidUtils.getScreenWidth(mContext)*9/16;
                mPelreRixDynamicInstance.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // The listener is set before render starts so that the render result comes back to
            // this popup.
            mPelreRixDynamicInstance.setRenderListener(this);
            mPelreRixDynamicInstance.render(bundleUrl, initData);
        }
    }

    @Override
    public void renderSuccess(View view) {
        mContentView.addView(view);
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }

    @Override
    public void renderError(String s) {
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderError(s);
        }
    }

    @Override
    public void showPackage() {
        show();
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

    @Override
    public View onCreateContentView() {
        // When the popup does not slide from the right, the top margin is the screen width × 9/16,
        // leaving the top of the screen uncovered. For a 1080-pixel width, 1080×9/16 = 607 pixels
        // in integer arithmetic.
        mContentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.taolive_weex_goods_package_popupwindow,null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (!mbPopFromRight) {
            params.topMargin = AndroidUtils.getScreenWidth(mContext)*9/16;
        }
        mContentView.setLayoutParams(params);
        return mContentView;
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mPelreRixDynamicInstance != null) {
            bRet = mPelreRixDynamicInstance.onKeyDown(keyCode, event);
        }
        if (bRet) return true;

        return super.onKeyDown(keyCode, event);
    }
}
