/*
 * Embeds a mini app inside a Weex page by wrapping a TriverViewHelper whose app context renders
 * into a container view supplied by the host. init builds the helper and overrides how it creates
 * the app context, so that the app gets this wrapper's launch monitor record and the host's
 * pull-down extension, load errors are shown in the container, and feedback details reach the Weex
 * instance. startApp renders a URL once and resumes it. The lifecycle methods forward to the
 * helper under resumed, pause and stop flags so each change is passed on once. init must run
 * before startApp, and destroyApp ends the run.
 */
package com.alibaba.triver.triver_weex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliweex.AliWXSDKInstance;
import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.view.EmbedPageContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverViewHelper;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverEmbedAppContext;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.proxy.IAppLoadProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.triver_render.extension.PagePulldownPoint;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class WeexTRViewHelperWrapper {

    private ViewGroup mContainerView;
    private FragmentActivity mActivity;
    private TriverViewHelper helper;
    private WXSDKInstance mWeexInstance;
    private WeexPageFragment mWeexPageFragment;
    /**
     * The four flags start in the "nothing running" state; mIsDestroy being true is what lets
     * startApp proceed.
     */
    private boolean mIsResumed = false;
    private boolean mIsPause = true;
    private boolean mIsStop = true;
    private boolean mIsDestroy = true;
    private boolean mEnablePullDown;
    private App mApp;
    private PagePulldownPoint mAriverComponentPagePulldownPoint;
    /**
     * Starts empty so onVisible pushes nothing until attachPage has set a value; TextUtils.isEmpty
     * also treats the null left by destroyApp as empty.
     */
    private String mFeedbackUrl = "";
    private JSONObject mExtraInfo;
    /**
     * One record per wrapper: startApp adds "containerStart", createAppContext adds
     * "containerFinish" and attaches it to the app so later reporting can find it.
     */
    private LaunchMonitorData monitorData = new LaunchMonitorData();


    /**
     * Only stores references; nothing is built until init and nothing is rendered until startApp.
     */
    public WeexTRViewHelperWrapper(FragmentActivity activity, WXSDKInstance weexInstance, PagePulldownPoint point, WeexPageFragment weexPageFragment, ViewGroup containerView, boolean enablePullDown) {
        this.mActivity = activity;
        this.mWeexInstance = weexInstance;
        this.mAriverComponentPagePulldownPoint = point;
        this.mWeexPageFragment = weexPageFragment;
        this.mContainerView = containerView;
        mEnablePullDown = enablePullDown;
    }

    /**
     * Must be called before startApp, which does nothing while helper is null; calling it again
     * replaces the helper.
     */
    public void init() {
        helper = new TriverViewHelper(mActivity){
            @Override
            protected AppContext createAppContext(App app, FragmentActivity activity) {
                // Captured here because back handling, error reporting and the lifecycle monitor
                // calls below all read mApp, which stays null until the helper creates its
                // context.
                mApp = app;
                if (mApp != null) {
                    mApp.setData(LaunchMonitorData.class, monitorData);
                }
                RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(mApp, "viewCreate", viewCreateElapsed);
                RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(mApp, "viewCreated");

                // Registers the host-supplied pull-down point for this app, so pull-down handling
                // on its pages goes to that instance.
                RVProxy.get(RVExtensionService.class).getExtensionManager().registerExtensionByPoint(app, PagePulldownPoint.class,
                        mAriverComponentPagePulldownPoint);
                monitorData.addPoint("containerFinish");
                // The fragment id is passed as the tag when a fragment exists; without one the tag
                // stays 0.
                int tag = 0;
                if (mWeexPageFragment != null) {
                    tag = mWeexPageFragment.getId();
                }
                return new TriverEmbedAppContext(app, activity, tag) {

                    @Override
                    public SplashView getSplashView() {
                        // Showing loading, updating and exiting do nothing here; only showError
                        // acts, by reporting the failure in the container and logging it.
                        return new SplashView() {
                            @Override
                            public void showError(String errorCode, String errorMessage, @Nullable Map<String, String> paramsMap) {
                                ErrorInfo errorInfo = new ErrorInfo();
                                errorInfo.errorCode = errorCode;
                                errorInfo.errorMsg = errorMessage;
                                final IAppLoadProxy appLoadProxy = RVProxy.get(IAppLoadProxy.class);
                                // The error view is placed in mContainerView, so the proxy call is
                                // posted to the main thread.
                                ExecutorUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        appLoadProxy.onAppLoadError(mContainerView, new TriverAppWrapper(mApp), errorInfo);
                                    }
                                });
                                // The app id is logged as null when no app has been captured yet.
                                RVProxy.get(RVMonitor.class).errorLog(errorCode, errorMessage, "WXAriverComponent", mApp != null ? mApp.getAppId() : null, "", null);
                            }
                            @Override
                            public void showLoading(EntryInfo entryInfo) {}
                            @Override
                            public void update(EntryInfo updateParams) {}
                            @Override
                            public Status getStatus() {
                                return null;
                            }
                            @Override
                            public boolean backPressed() {
                                return false;
                            }
                            @Override
                            public void exit(ExitListener listener) {}
                        };
                    }


                    @Override
                    protected EmbedPageContext createPageContext() {
                        return new EmbedPageContext(activity) {
                            @Override
                            public int getContentViewWidth() {
                                // Width and height read 0 when the container is absent, as after
                                // destroyApp clears it.
                                return mContainerView != null ? mContainerView.getWidth() : 0;
                            }

                            @Override
                            public int getContentViewHeight() {
                                return mContainerView != null ? mContainerView.getHeight() : 0;
                            }

                            @Override
                            public void attachPage(Page page) {
                                // Nothing is marked or published when the Weex instance is null.
                                if (mWeexInstance != null) {
                                    page.getApp().getSceneParams().putBoolean("embedInWeex", true);
                                    page.getApp().getStartParams().putString("embedWeexId", mWeexInstance.getInstanceId());
                                    // The session id joins the app id and the app's identity hash;
                                    // for app id "123" and hash 456 it is "session_123_456".
                                    page.getStartParams().putString("sessionId", "session_" + page.getApp().getAppId() + "_" + page.getApp().hashCode());
                                    page.getStartParams().putBoolean("isTinyApp", true);
                                    TriverAppWrapper triverAppWrapper = new TriverAppWrapper(page.getApp());
                                    JSONObject extraInfo = new JSONObject();
                                    extraInfo.put("appId", triverAppWrapper.getAppId());
                                    extraInfo.put("appName", triverAppWrapper.getAppName());
                                    extraInfo.put("appLogo", triverAppWrapper.getAppLogo());
                                    extraInfo.put("appVersion", triverAppWrapper.getAppVersion());
                                    extraInfo.put("frameType", triverAppWrapper.getAppFrameType());
                                    extraInfo.put("appType", "rv");
                                    extraInfo.put("templateId", triverAppWrapper.getTemplateId());
                                    extraInfo.put("isEmbedInWeex", "true");
                                    // Both values are kept in fields so onVisible can publish them
                                    // again after onHidden has cleared them.
                                    mFeedbackUrl = "https://feedback.example/markets/client/feedback_home?wh_weex=true";
                                    mExtraInfo = extraInfo;
                                    // Only AliWXSDKInstance offers putExtra; with any other
                                    // instance the feedback values are stored but never published.
                                    if (mWeexInstance instanceof AliWXSDKInstance) {
                                        ((AliWXSDKInstance) mWeexInstance).putExtra("miniAppFeedBackUri", mFeedbackUrl);
                                        ((AliWXSDKInstance) mWeexInstance).putExtra("miniAppFeedBackExtraInfo", mExtraInfo);
                                    }
                                }
                            }

                            @Override
                            public void addRenderView(View view) {
                                // Replaces whatever the container holds with the render view,
                                // sized to match the parent on both axes (-1, -1), so only one
                                // render view is ever attached; the container must be non-null
                                // here.
                                ViewGroup contentContainer = mContainerView;
                                ViewGroup.LayoutParams mpLayoutParams = new ViewGroup.LayoutParams(-1, -1);
                                view.setLayoutParams(mpLayoutParams);
                                contentContainer.removeAllViews();
                                contentContainer.addView(view);
                                RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(mApp, "viewShow");
                                RVProxy.get(RVMonitor.class).flowLog("100003", "WXAriverComponent renderview added", "WXAriverComponent", "", "", new JSONObject());
                            }

                            @Override
                            public ViewGroup getView() {
                                return mContainerView;
                            }
                        };
                    }
                };
            }

            // On the first page, leave back handling to the host
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // A repeat count of 0 counts only the first key-down of a held back key; repeats
                // fall through to the default handling.
                boolean isBackClicked = event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
                // When the active page is at index 0 (or not found, -1), false is returned so the
                // host Weex page handles back; deeper pages use the helper's default handling.
                if (isBackClicked && mApp != null &&
                        mApp.getActivePage() != null &&
                        mApp.getIndexOfChild(mApp.getActivePage()) <= 0) {
                    return false;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }

            @Override
            public boolean onBackPressed() {
                // Same first-page rule as onKeyDown, without the key check.
                if (mApp != null &&
                        mApp.getActivePage() != null &&
                        mApp.getIndexOfChild(mApp.getActivePage()) <= 0) {
                    return false;
                } else {
                    return super.onBackPressed();
                }
            }
        };
    }

    /**
     * Publishes the feedback values again when the embedding becomes visible; each is skipped
     * until attachPage has set it.
     */
    public void onVisible() {
        if (mWeexInstance != null && mWeexInstance instanceof AliWXSDKInstance) {
            if (!TextUtils.isEmpty(mFeedbackUrl)) {
                ((AliWXSDKInstance) mWeexInstance).putExtra("miniAppFeedBackUri", mFeedbackUrl);
            }
            if (mExtraInfo != null) {
                ((AliWXSDKInstance) mWeexInstance).putExtra("miniAppFeedBackExtraInfo", mExtraInfo);
            }
        }
    }

    /**
     * Clears the feedback values with empty ones and records the user cancelling the launch, if an
     * app exists.
     */
    public void onHidden() {
        if (mWeexInstance != null && mWeexInstance instanceof AliWXSDKInstance) {
            ((AliWXSDKInstance) mWeexInstance).putExtra("miniAppFeedBackUri", "");
            ((AliWXSDKInstance) mWeexInstance).putExtra("miniAppFeedBackExtraInfo", new JSONObject());
        }
        if (mApp != null) {
            LaunchMonitorUtils.monitorUserCancel(mApp);
        }
    }

    /**
     * Runs only after init and while no app is running, so a second call without destroyApp is
     * ignored; the bundle flags the embedded mode and whether pull-down is on.
     */
    public void startApp(String url) {
        if (mIsDestroy && helper != null) {
            monitorData.addPoint("containerStart");
            Bundle params = new Bundle();
            params.putBoolean("embedInWeex", true);
            params.putBoolean("enablePullDown", mEnablePullDown);
            helper.renderView(Uri.parse(url), params);
            mIsDestroy = false;
            JSONObject params1 = new JSONObject();
            params1.put("render_url", url);
            params1.put("app_name", RVProxy.get(IEnvProxy.class).getEnvValue("appName"));
            RVProxy.get(RVMonitor.class).flowLog("100002", "WXAriverComponent start render", "WXAriverComponent", "", "", params1);
            // Resumes right away so the helper starts without waiting for the host's own onResume;
            // the flag check there stops a later host onResume from resuming twice.
            onResume();
        }
    }

    /**
     * Finishes the app, restores the flags to their initial state and drops the helper, so every
     * later lifecycle call becomes a no-op; the references given to the constructor are cleared as
     * well.
     */
    public void destroyApp() {
        if (!mIsDestroy && helper != null) {
            helper.finish();
            mIsDestroy = true;
            mIsResumed = false;
            mIsPause = true;
            mIsStop = true;
            helper = null;
            mActivity = null;
            mWeexInstance = null;
            mAriverComponentPagePulldownPoint = null;
            mWeexPageFragment = null;
            mContainerView = null;
            mFeedbackUrl = null;
            mExtraInfo = null;
        }
    }

    /**
     * Returns false when there is no helper, leaving back handling to the host.
     */
    public boolean onBackPressed() {
        if (helper != null) {
            return helper.onBackPressed();
        }
        return false;
    }

    /**
     * Forwarded only when not already resumed; clearing mIsPause and mIsStop lets the next onPause
     * or onStop through.
     */
    public void onResume() {
        if (helper != null && !mIsResumed) {
            helper.onResume();
            mIsResumed = true;
            mIsPause = false;
            mIsStop = false;
        }
    }

    /**
     * Forwarded once per running period; launch monitor data is committed through
     * commitMonitorInSub, and clearing mIsResumed lets a later onResume through.
     */
    public void onStop() {
        if (helper != null && !mIsStop) {
            helper.onStop();
            LaunchMonitorUtils.commitMonitorInSub(mApp);
            mIsResumed = false;
            mIsPause = true;
            mIsStop = true;
        }
    }

    /**
     * Forwarded only while running and neither paused nor stopped, so a pause after a stop is
     * skipped; monitor data is committed only when canReportOnPause allows; mIsStop is left
     * unchanged so a later onStop is still forwarded.
     */
    public void onPause() {
        if (helper != null) {
            if (!mIsStop && !mIsPause) {
                helper.onPause();
                if (LaunchMonitorUtils.canReportOnPause(mApp)) {
                    LaunchMonitorUtils.commitMonitorInSub(mApp);
                }
                mIsResumed = false;
                mIsPause = true;
            }
        }
    }

    /**
     * Forwarded whenever a helper exists, with no flag guard; unlike destroyApp it keeps the
     * helper and leaves mIsDestroy false, so startApp will not render again.
     */
    public void onDestroy() {
        if (helper != null) {
            helper.onDestroy();
            mIsResumed = false;
            mIsPause = true;
            mIsStop = true;
        }
    }

    /**
     * Dropped when there is no helper, as before init or after destroyApp.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Forwards to the helper's onRequestPermissionResult; dropped when there is no helper.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (helper != null) {
            helper.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
