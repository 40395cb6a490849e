/*
 * Shows a single image as a container. onCreateView supplies a center-cropped ImageView, and
 * renderByUrl loads the url into it with Phenix, stamps the load start time and reports AppMonitor
 * events at load start and on render success. The pre-render, message and performance hooks do
 * nothing.
 */
package com.taobao.alilive.framework.mediaplatform.container.dimage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alilive.framework.mediaplatform.PlatformUtils;
import com.taobao.alilive.framework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.framework.mediaplatform.container.weex.WeexContainer;
import com.taobao.phenix.intf.Phenix;

import java.util.Map;

public class ImageContainer extends AbsContainer {

    private static final String TAG = WeexContainer.class.getSimpleName();
    private ImageView mImageView;

    public ImageContainer(Context context, ViewGroup root, Map<String, String> params, Map<String, String> utParams) {
        super(context, root, params, utParams);
    }

    @Override
    public View onCreateView(Map<String, String> params) {
        // CENTER_CROP scales the image to cover the whole view and trims whatever overflows.
        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public View getCreateView() {
        return mImageView;
    }

    @Override
    protected void preRenderByUrl(String url) {

    }

    /**
     * Without a view (before onCreateView) nothing loads, but the render flag is still reset and
     * message 1000 is still scheduled. Removing the pending message first means a repeated call
     * restarts the mMaxLoadTime delay instead of queuing two messages.
     */
    @Override
    protected void renderByUrl(final String url) {
        if (mImageView != null) {
            Phenix.instance().load(url).into(mImageView);
            mLoading = true;
            mStartLoadTime = System.currentTimeMillis();
            AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "image_startload", getFormatUTParams());
        }
        mRenderSuccess = false;
        mWeakHandler.removeMessages(1000);
        mWeakHandler.sendEmptyMessageDelayed(1000, mMaxLoadTime);
    }

    @Override
    protected void onRenderTimeOut() {
    }

    @Override
    protected void onRenderSuccess() {
        // renderTime is the milliseconds since renderByUrl stamped the start. For example, a start
        // at 1000 and success at 1350 reports "350".
        AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "image_render", PlatformUtils.appendUTParams(getFormatUTParams(), "renderTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime)));
    }

    @Override
    protected void onPreRenderPerformanceStatus(boolean isSuccess, JSONObject result) {

    }

    @Override
    protected void onRenderPerformanceSuccess(JSONObject result) {

    }

    @Override
    protected void onContainerVisibilityChanged(boolean visibility) {
        super.onContainerVisibilityChanged(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the render listener after the base teardown, so this container no longer holds it.
        mRenderLisener = null;

    }

    @Override
    public void onEvent(String event, Object data) {
        super.onEvent(event, data);

    }

    @Override
    protected void onMessageReceived(String event, String data) {

    }

}
