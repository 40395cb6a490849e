/*
 * Shows the same kind of goods-package panel as a view inside a given root ViewGroup, with content
 * produced by a WeexAucLiveFrame. createWeexComponent creates the frame, registers this view as
 * its render listener and starts loading the URL. renderSuccess moves the rendered view into
 * mContentView and tells the registered listener. onCreateLayoutParams places the panel at the top
 * right or bottom left depending on mbPopFromRight. Showing, hiding, events and teardown are
 * passed on to the frame.
 */
package com.taobao.taolive.room.ui.weex;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.room.ui.view.BaseGoodsPackagePopupView;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.LiveItem;

import java.util.Map;

public class WeexGoodsPackagePopView extends BaseGoodsPackagePopupView implements ITBLiveRenderListener {

    /**
     * Listener that receives each render result after this view has handled it; destroy clears it.
     */
    private ITBLiveRenderListener mITBLiveWeexRenderListener;
    /**
     * Null until createWeexComponent runs, so every use is null-checked.
     */
    private WeexAucLiveFrame mCurFrame;

    public WeexGoodsPackagePopView(@NonNull Activity context, @NonNull ViewGroup rootView) {
        super(context, rootView);
    }

    public WeexGoodsPackagePopView(@NonNull Activity context, @NonNull ViewGroup rootView, boolean isPopFromRight) {
        super(context, rootView, isPopFromRight);
    }

    public void registerITBLiveWeexRenderListener(ITBLiveRenderListener listener) {
        mITBLiveWeexRenderListener = listener;
    }

    @Override
    public void addProduct(LiveItem item) {

    }

    @Override
    public void showPackage() {
        // The frame is shown after the panel itself, and only once it exists.
        show();
        if(mCurFrame != null){
            mCurFrame.show();
        }
    }

    @Override
    public void onInvisible() {
        if(mCurFrame != null){
            mCurFrame.hide();
        }
    }

    public void createWeexComponent(String url , boolean isOnlyUrl, Map<String,String> params){
        if (mContext == null) {
            return;
        }

        mCurFrame = new WeexAucLiveFrame(mContext);
        // This view is registered before init starts loading, so the render outcome arrives in
        // renderSuccess or renderError.
        mCurFrame.registerITBLiveWeexRenderListener(this);
        mCurFrame.init(url);
    }

    @Override
    protected FrameLayout.LayoutParams onCreateLayoutParams(View view, DisplayMetrics dm) {
        // Existing FrameLayout parameters on the view are reused, so only gravity, width and
        // height are overwritten; the cast requires any existing parameters to be FrameLayout
        // ones.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        // From the right: top-right gravity and a square with the display height on each side.
        // From the bottom: bottom-left gravity, full width, and 65% of the screen height, e.g.
        // 2000 gives 1300.
        if (mbPopFromRight) {
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.width = dm.heightPixels;
            layoutParams.height = dm.heightPixels;
        } else {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.width = dm.widthPixels;
            layoutParams.height = (int) (AndroidUtils.getScreenHeight() * 0.65f);
        }
        return layoutParams;
    }

    @Override
    public View onCreateContentView(ViewGroup contentView) {
        // A null container returns null and leaves mContentView unchanged.
        if (contentView == null) {
            return null;
        }
        mContentView = contentView;
        return mContentView;
    }

    @Override
    public void renderSuccess(View view) {

        if (mContentView != null) {
            // A View can have only one parent, and adding an attached view throws
            // IllegalStateException, so the view is first detached from wherever it currently
            // sits.
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContentView.addView(view);
        }
        // The listener is told even when there was no content view to attach the view to.
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }

    @Override
    public void renderError(String error, String msg) {
        // Only msg is logged under the "weex" tag; both error and msg go to the listener.
        TLiveAdapter.getInstance().getTLogAdapter().loge("weex", "WeexGoodsPackagePopView: " + msg);
        if(mITBLiveWeexRenderListener != null){
            mITBLiveWeexRenderListener.renderError(error, msg);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mCurFrame != null) {
            mCurFrame.onDestroy();
        }
        mITBLiveWeexRenderListener = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    public void fireGlobalEvent(String inEventName, Map<String, Object> inParams) {
        // The map is serialised to a JSON string with fastjson and sent to the frame; nothing is
        // sent when there is no frame or the map is null.
        if (mCurFrame != null && inParams != null) {
            mCurFrame.fireEvent(JSONObject.toJSONString(inParams));
        }
    }
}
