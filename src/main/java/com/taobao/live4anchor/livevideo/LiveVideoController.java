/*
 * Builds the live-video screen by inflating a layout that holds a loading spinner, a network-error
 * panel and a stub, and hands that stub to a LiveVideoFrame, which fills it with the tabbed pager.
 * Connectivity is checked once during construction, and testNetwork shows or hides the error
 * panel. Callers attach the root view from getView and pass tab selections through to the frame.
 */
package com.taobao.live4anchor.livevideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.taobao.live4anchor.R;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.taobao.uikit.extend.component.TBErrorView;

public class LiveVideoController {

    private LiveVideoFrame mLiveVideoFrame;
    private View rootView;
    private TBCircularProgress progress;
    private TBErrorView mNetworkErr;
    private Context mContext;

    public LiveVideoController(Context context) {
        mContext = context;
        initView();
    }

    public View getView() {
        return rootView;
    }

    private void showLoading() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // Inflated with a null parent, so the root gets no layout params until the caller attaches
        // the view returned by getView.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.taolive_livevideo_layout, null);
        progress = (TBCircularProgress) rootView.findViewById(R.id.taolive_livevideo_loading_progress);
        // The frame casts this same Context to FragmentActivity to reach the support fragment
        // manager, so the controller must be built with an activity context.
        mLiveVideoFrame = new LiveVideoFrame(mContext);
        mLiveVideoFrame.onCreateView((ViewStub) rootView.findViewById(R.id.taolive_livevideo_result_stub));
        mLiveVideoFrame.setOnResultListener(new LiveVideoFrame.OnResultListener() {

        });
        mNetworkErr = (TBErrorView) rootView.findViewById(R.id.taolive_livevideo_network_err);
        //初始化时检查网络
        testNetwork();
    }

    /**
     * Returns true only when AndroidUtils reports the network available. A null context returns
     * false without touching any view. When offline, the error panel is shown with a refresh
     * button whose click runs this method again, and the method returns false. When online, the
     * panel is hidden.
     */
    public boolean testNetwork() {
        if (mContext == null) {
            return false;
        }
        boolean isNetworkUseful = AndroidUtils.isNetworkAvailable(mContext);
        if (!isNetworkUseful) {
            if (mNetworkErr != null) {
                // Only the left button stays visible, and it becomes the refresh button set below.
                mNetworkErr.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, TBErrorView.GONE);
                mNetworkErr.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, TBErrorView.VISIBLE);
                // The refresh button shows the loading spinner while it runs the network check
                // again, then hides the spinner.
                mNetworkErr.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", v -> {
                    showLoading();
                    testNetwork();
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                });
                mNetworkErr.setTitle("啊呀，网络竟然崩溃了！");
                mNetworkErr.setSubTitle("请检查您的网络配置，然后重试");
                mNetworkErr.setIconUrl("https://gw.alicdn.com/tfs/TB1E3jSr1L2gK0jSZPhXXahvXXa-315-315.png");
                mNetworkErr.setVisibility(TBErrorView.VISIBLE);
            }
            return false;
        }
        mNetworkErr.setVisibility(TBErrorView.GONE);
        return true;
    }

    /**
     * Tells the frame's current page fragment that it has been selected, always passing true.
     */
    public void onTabItemSelected(int index) {
        if (mLiveVideoFrame != null) {
            mLiveVideoFrame.onTabItemSelected(true);
        }
    }
}
