/*
 * Builds the explanation-video screen. The constructor inflates the root layout, fills its stub
 * with a LiveVideoTabsView and then sets the network error view from the current connectivity. The
 * error view's retry button runs that check again, and refreshTab re-notifies the tabs' current
 * page. The root is inflated without a parent, so the caller attaches it through getRootView.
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

public class LiveVideoView {
    private Context context;
    private View rootView;

    private TBCircularProgress loadingProgress;
    private TBErrorView errorView;
    private LiveVideoTabsView tabsView;

    public LiveVideoView(Context context) {
        this.context = context;
        initViews();
    }

    public View getRootView() {
        return rootView;
    }

    private void showLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: the error view must be looked up before refreshNetworkState, which shows or
     * hides it.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.taolive_livevideo_layout, null);

        loadingProgress = rootView.findViewById(R.id.taolive_livevideo_loading_progress);

        tabsView = new LiveVideoTabsView(context);
        ViewStub viewStingUpTabsStub = rootView.findViewById(R.id.taolive_livevideo_result_stub);
        tabsView.onCreateView(viewStingUpTabsStub);
        tabsView.setOnResultListener(new LiveVideoTabsView.LiveVideoResultListener() {
        });

        errorView = rootView.findViewById(R.id.taolive_livevideo_network_err);
        refreshNetworkState();
    }

    /**
     * When the network is up, returns true and hides the error view. Otherwise it fills the error
     * view with a title, subtitle, icon and only the left button, shows it and returns false. A
     * null context returns false without touching any view.
     */
    public boolean refreshNetworkState() {
        if (context == null) {
            return false;
        }
        boolean result = false;
        if (AndroidUtils.isNetworkAvailable(context)) {
            result = true;
            errorView.setVisibility(View.GONE);
        } else {
            if (errorView != null) {
                errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
                // The retry button shows the loading spinner while it checks the network again,
                // then hides the spinner.
                errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", v -> onRetryClicked(v));
                errorView.setTitle("啊呀，网络竟然崩溃了！");
                errorView.setSubTitle("请检查您的网络配置，然后重试");
                errorView.setIconUrl("https://static.example/network_error_icon.png");
                errorView.setVisibility(View.VISIBLE);
            }
            result = false;
        }
        return result;
    }

    private void onRetryClicked(View v) {
        showLoading();
        refreshNetworkState();
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The index is ignored; it re-sends onTabItemSelected(true) to whichever tab page is current.
     */
    public void refreshTab(int index) {
        if (tabsView != null) {
            tabsView.notifyCurrentTabSelected(true);
        }
    }


}
