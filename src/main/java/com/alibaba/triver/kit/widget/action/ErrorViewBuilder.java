/*
 * Builds and fills a full-page error view for a mini-app page and decides which left-hand button
 * it offers. createView must run before showError, because it creates the view and stores the
 * context that showError and its helpers use. setPage supplies the page whose app context feeds
 * the error extras, the icon choice and every button action. showError sets the title, subtitle,
 * icon and error details. It then picks one left button: a caller-given link, a close-app button,
 * a remotely fetched guide button, or the refresh button from showRetryButton. Guide answers are
 * posted back to the main thread before they touch the view, and refresh attempts are counted in
 * the app context's RetryState so the button hides after three.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.AppContext;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitor;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.RetryState;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.request.RequestCallback;
import com.alibaba.triver.kit.api.util.ResourceStringUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.error.ErrorGuideParams;
import com.alibaba.triver.kit.error.ErrorGuideRequest;
import com.alibaba.triver.kit.error.ErrorGuideRspData;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.error.Error;

import java.util.HashMap;
import java.util.Map;

public class ErrorViewBuilder  extends Action {

    /**
     * Own copy of the page, set by setPage, read by showError, the click listeners and the helpers
     * below.
     */
    private PageContext page;

    /**
     * Created once by createView and reused on later calls; showError and its helpers assume it
     * already exists.
     */
    TBErrorView errorView;

    /**
     * Context from the latest createView call, used for string lookup, the connectivity check and
     * opening URLs.
     */
    Context context;

    @Override
    public View createView(Context context) {
        this.context = context;
        if(this.errorView == null) {
            this.errorView = new TBErrorView(context);
            this.errorView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }
        return this.errorView;
    }

    @Override
    public void setPage(PageContext page) {
        super.setPage(page);
        this.page = page;
    }

    public void showError(final ErrorInfo errorInfo, final boolean showRetry) {
        errorView.setTitle(errorInfo.title);
        // The subtitle is only filled in while a network is connected; an empty one becomes the
        // refresh-tip string and is written back into errorInfo. Offline, errorInfo.subTitle is
        // neither shown nor changed here.
        if(isNetworkAvailable(context)) {
            errorInfo.subTitle = TextUtils.isEmpty(errorInfo.subTitle) ? ResourceStringUtils.getStringFromAndroidContext(context, R.string.triver_kit_refresh_tip) : errorInfo.subTitle;
            errorView.setSubTitle(errorInfo.subTitle);
        }

        // A given iconUrl always wins; otherwise the built-in icon is used only when the frame
        // type has a default icon and the biz type is neither "14" nor "16"; in all other cases no
        // icon is set.
        if(!TextUtils.isEmpty(errorInfo.iconUrl)) {
            errorView.setIconUrl(errorInfo.iconUrl);
        } else if(FrameType.hasDefaultErrorIcon(page.getAppContext().getFrameType()) && !"14".equals(page.getAppContext().getBizType()) && !"16".equals(page.getAppContext().getBizType())){
            errorView.setIconUrl("https://cdn.example/tfs/TB1a.purYr1gK0jSZFDXXb9yVXa-416-416.png");
        }

        // The error carries the code and message plus app details as extras, so the view can show
        // or report them together.
        Error error = Error.Factory.newError(errorInfo.errorCode, errorInfo.errorMsg);
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("appId", page.getAppContext().getAppId());
        extra.put("appName", page.getAppContext().getAppName());
        extra.put("appLogo", page.getAppContext().getAppLogo());
        extra.put("appVersion", page.getAppContext().getAppVersion());
        extra.put("frameType", page.getAppContext().getFrameType());
        extra.put("appType", page.getAppContext().isWml() ? "wml" : "rv");
        extra.put("templateId", page.getAppContext().getTemplateId());
        error.extras = extra;
        errorView.setError(error);

        // Left button starts hidden and only the branches below reveal it; the right button is
        // always shown.
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.VISIBLE);

        // A custom button needs both text and URL; with only one of them the code falls through to
        // the close or refresh logic.
        if (!TextUtils.isEmpty(errorInfo.buttonText) && !TextUtils.isEmpty(errorInfo.buttonUrl)) {
            errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
            errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, errorInfo.buttonText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RVProxy.get(IRouterProxy.class).openURL(context, page, errorInfo.buttonUrl, null, null);
                        }
                    });
        } else {
            // Without a page or app context no left button is configured, so it stays hidden from
            // the reset above.
            if (page != null && page.getAppContext() != null) {
                // The back action overwrites errorInfo.buttonText with the close-page string, and
                // its button closes the whole app context, not just the page.
                if (errorInfo.actionType == ErrorInfo.buttonActionType.back) {
                    errorInfo.buttonText = ResourceStringUtils
                            .getStringFromAndroidContext(context, R.string.triver_kit_close_page);
                    errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT,
                            View.VISIBLE);
                    errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, errorInfo.buttonText,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppContext appContext = page.getAppContext();
                                    if (null != appContext) {
                                        appContext.close();
                                    }
                                }
                            });
                } else {
                    // Any Throwable from the config lookup or request setup is logged, after which
                    // the refresh button is shown at the end instead.
                    try {
                        Map<String, String> result = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_important_config");
                        if(result != null) {
                            String triverErrorGuide = result.get("triverErrorGuide");
                            // An nbsn start parameter of DEBUG, TRIAL or REVIEW, in any letter
                            // case, marks a non-online build, which never triggers the guide
                            // request.
                            String nbsn = BundleUtils.getString(page.getAppContext().getStartParams(), "nbsn");
                            boolean onLine = true;
                            if (!TextUtils.isEmpty(nbsn) && ("DEBUG".equalsIgnoreCase(nbsn) || "TRIAL".equalsIgnoreCase(nbsn) ||
                                    "REVIEW".equalsIgnoreCase(nbsn))) {
                                onLine = false;//灰度打开实验版或者oc版
                            }
                            //开关为true，并且是联网
                            //且非实验版本or线上版本 = 线上版本
                            if ("true".equals(triverErrorGuide) && isNetworkAvailable(context) && showRetry && onLine) {
                                ErrorGuideParams params = new ErrorGuideParams();
                                params.appId = page.getAppContext().getAppId();
                                params.errorCode = errorInfo.errorCode;

                                // The request answers asynchronously and each callback sets the
                                // left button itself, which is why the method returns right after
                                // starting it.
                                new ErrorGuideRequest(params, new RequestCallback<ErrorGuideRspData, JSONObject>() {
                                    @Override
                                    public void onSuccess(final ErrorGuideRspData data) {
                                        // Only actionType "1" replaces the refresh button; null
                                        // data or any other action type falls back to
                                        // showRetryButton on the main thread.
                                        if (data != null && TextUtils.equals("1", data.actionType)) {
                                            ExecutorUtils.runOnMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // In the "1" case the guide button appears only when
                                                    // both its name and URL are non-empty, otherwise the
                                                    // left button stays hidden; title and subtitle are
                                                    // replaced only by non-empty values.
                                                    if (!TextUtils.isEmpty(data.buttonName) && !TextUtils
                                                            .isEmpty(data.buttonUrl)) {
                                                        showActionButton(data.buttonName, data.buttonUrl);
                                                    }
                                                    if (!TextUtils.isEmpty(data.errorInfo)) {
                                                        errorView.setTitle(data.errorInfo);
                                                    }

                                                    if (!TextUtils.isEmpty(data.subErrorInfo)) {
                                                        errorView.setSubTitle(data.subErrorInfo);
                                                    }

                                                }
                                            });
                                        } else {
                                            ExecutorUtils.runOnMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showRetryButton(showRetry);
                                                }
                                            });
                                        }
                                    }

                                    // A failed guide request also falls back to the refresh
                                    // button, posted to the main thread because the view may only
                                    // be changed there.
                                    @Override
                                    public void onError(String errorCode, String errorMessage,
                                                        JSONObject extra) {
                                        ExecutorUtils.runOnMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                showRetryButton(showRetry);
                                            }
                                        });
                                    }
                                }).execute();
                                // Skips the showRetryButton call below, which the callbacks make
                                // instead.
                                return;
                            }
                        }
                    } catch (Throwable e) {
                        RVLogger.w("Triver", e.getMessage());
                    }
                    // Reached when the config group is missing, any guide condition fails or an
                    // exception was caught.
                    showRetryButton(showRetry);
                }
            }
        }
    }

    /**
     * For wml apps, and for other apps unless retry is disabled, this sets the left button to a
     * refresh label. When retry is disabled for a non-wml app, the button is left as showError
     * reset it, hidden. A click with showRetry false hides the error view and reloads the page.
     * With showRetry true it counts the attempt in RetryState, stores the count in the start
     * params under "triverErrorRetryTime" and restarts the app context.
     */
    private void showRetryButton(final boolean showRetry) {
        if (page.getAppContext().isWml()) {
            final RetryState retryState = page.getAppContext().getData(RetryState.class);
            errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT,
                    ResourceStringUtils.getStringFromAndroidContext(context, R.string.triver_kit_refresh_page), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!showRetry) {
                                errorView.setVisibility(View.INVISIBLE);
                                page.reload();
                            } else {
                                //重新拉包，拉包还有问题就不处理了
                                if(page.getAppContext().getStartParams() != null) {
                                    // Example: retryTimes 2 becomes 3, is stored, the app
                                    // restarts, and the button hides since 3 >= 3.
                                    retryState.retryTimes += 1;
                                    page.getAppContext().getStartParams().putInt("triverErrorRetryTime",retryState.retryTimes);
                                    page.getAppContext().restart();
                                    if(retryState.retryTimes >= 3) {//刷新3次失败之后，刷新按钮直接隐藏
                                        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                                    }
                                } else {
                                    // Without start params the count cannot be recorded, so the
                                    // app is restarted once and the button is hidden straight
                                    // away.
                                    page.getAppContext().restart();
                                    errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                                }
                            }
                        }
                    });
            // Visibility is decided when the button is set: retryTimes 0, 1 or 2 shows it; a count
            // of 3 or more, or no RetryState, hides it.
            if(retryState != null && retryState.retryTimes < 3)
                errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
            else
                errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
        } else if(!page.getAppContext().isRetryDisabled()){
            final RetryState retryState = page.getAppContext().getData(RetryState.class);
            errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT,
                    ResourceStringUtils.getStringFromAndroidContext(context, R.string.triver_kit_refresh_page), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!showRetry) {
                                errorView.setVisibility(View.INVISIBLE);
                                page.reload();
                            } else {
                                // Unlike the wml branch, a non-wml restart first reports an
                                // "appStart" launch metric.
                                reportLaunch(page.getAppContext());
                                retryState.retryTimes += 1;
                                page.getAppContext().getStartParams().putInt("triverErrorRetryTime",retryState.retryTimes);
                                page.getAppContext().restart();
                                if(retryState.retryTimes >= 3) {//刷新3次失败之后，刷新按钮直接隐藏
                                    errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                                }
                            }
                        }
                    });
            if(retryState != null && retryState.retryTimes < 3)
                errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
            else
                errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
        }
    }

    /**
     * Builds a launch record with the app id, start params, stage "appStart" and value 1, then
     * commits it through the app-monitor proxy.
     */
    private void reportLaunch(AppContext appContext) {
        LaunchMonitor launchMonitor = LaunchMonitor.newBuilder().setAppId(appContext.getAppId()).setStartParams(appContext.getStartParams()).setStage("appStart").setValue(1d).build();
        RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(launchMonitor);
    }

    /**
     * The guide button opens its URL through the router proxy with an empty Bundle and finishes
     * the app context 1000 ms later on the main thread.
     */
    private void showActionButton(String name, final String url) {
        errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, name, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                RVProxy.get(IRouterProxy.class).openURL(context, page, url, new Bundle(), null);
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        page.getAppContext().finish();
                    }
                }, 1000);

            }
        });

        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
    }

    /**
     * True only when there is an active network that reports itself connected; no active network
     * gives false.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
