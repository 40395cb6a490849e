/*
 * Embeds a mini-app container inside a Weex page and connects the two. createContainer builds the
 * container; its app context takes its size from the render parent, places the render view there,
 * marks each page as embedded and publishes feedback extras onto the Weex instance. startRender
 * then launches the app from a URL once and resumes it. Host lifecycle, back-key and result
 * callbacks are forwarded through three flags that stop the same container callback running twice.
 * reset finishes the container, restores the initial flags and drops most held references.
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
import com.alibaba.triver.app.AppInfoWrapper;
import com.alibaba.triver.app.FragmentAppContext;
import com.alibaba.triver.CameraManualFocusCompat;
import com.alibaba.triver.kit.api.appmonitor.AppMonitor2;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.proxy.IAppLoadProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.triver_render.extension.PagePulldownPoint;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class WeexAriverComponent {

    private FragmentActivity activity;

    private PagePulldownPoint pulldownPoint;

    private CameraManualFocusCompat appContainer;

    private WXSDKInstance weexInstance;

    /**
     * Together with paused and stopped, mirrors the last lifecycle call forwarded to the
     * container, so repeated host callbacks are ignored.
     */
    private boolean resumed = false;

    private boolean paused = true;

    private boolean stopped = true;

    /**
     * True until startRender has launched the app, and set back to true by reset; it keeps
     * startRender from starting the app a second time.
     */
    private boolean pendingStart = true;

    private App app;

    private ViewGroup renderParent;

    private WeexPageFragment pageFragment;

    private boolean enablePullDown;

    /**
     * Kept after attachPage so reapplyFeedbackExtras can put the values back on the Weex instance
     * later.
     */
    private String feedbackUri = "";

    private JSONObject feedbackExtraInfo;

    /**
     * One shared object: it is attached to the app in createAppContext and also receives the
     * containerStart and containerFinish points, so both stages are recorded on the same launch
     * data.
     */
    private LaunchMonitorData launchMonitorData = new LaunchMonitorData();

    public WeexAriverComponent(FragmentActivity activity, WXSDKInstance instance, PagePulldownPoint pulldownPoint, WeexPageFragment pageFragment,
                               ViewGroup renderParent, boolean enablePullDown) {
        this.activity = activity;
        this.weexInstance = instance;
        this.pulldownPoint = pulldownPoint;
        this.pageFragment = pageFragment;
        this.renderParent = renderParent;
        this.enablePullDown = enablePullDown;
    }

    public void createContainer() {

        // The container calls createAppContext when an app starts, so the app field stays null
        // until startRender has run startApp.
        appContainer = new CameraManualFocusCompat(activity) {
            @Override
            protected AppContext createAppContext(App app, FragmentActivity fragmentActivity) {
                // Stores the app so the lifecycle methods, monitor commits and back handling below
                // can reach it.
                WeexAriverComponent.this.app = app;
                if (app != null) {
                    app.setData(LaunchMonitorData.class, launchMonitorData);
                }
                // Records the view-creation stage from the container's own startTime, then a
                // second stage with no explicit time.
                RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(WeexAriverComponent.this.app, "viewCreate", this.startTime);
                RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(WeexAriverComponent.this.app, "viewCreated");
                RVProxy.get(RVExtensionService.class).getExtensionManager().registerExtensionByPoint(app, PagePulldownPoint.class, pulldownPoint);
                launchMonitorData.addPoint("containerFinish");
                // Falls back to id 0 when no page fragment was supplied.
                int pageFragmentId = 0;
                if (pageFragment != null) {
                    pageFragmentId = pageFragment.getId();
                }

                return new FragmentAppContext(app, fragmentActivity, pageFragmentId) {
                    @Override
                    public SplashView getSplashView() {
                        // The loading UI is left empty; only showError does any work.
                        final SplashView splashView = new SplashView() {

                            @Override
                            public void update(EntryInfo entryInfo) {

                            }

                            @Override
                            public void showLoading(EntryInfo entryInfo) {

                            }

                            @Override
                            public Status getStatus() {
                                return null;
                            }

                            @Override
                            public void exit(ExitListener exitListener) {

                            }

                            @Override
                            public boolean backPressed() {
                                return false;
                            }

                            @Override
                            public void showError(String errorCode, String errorMessage, @Nullable Map<String, String> extPointParams) {
                                final ErrorInfo errorInfo = new ErrorInfo();
                                errorInfo.errorCode = errorCode;
                                errorInfo.errorMsg = errorMessage;
                                final IAppLoadProxy proxy = RVProxy.get(IAppLoadProxy.class);
                                // The host's load-error view is shown on the main thread, while
                                // the error log is written from the calling thread.
                                ExecutorUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        proxy.onAppLoadError(renderParent, new AppInfoWrapper(WeexAriverComponent.this.app), errorInfo);
                                    }
                                });

                                RVProxy.get(RVMonitor.class).errorLog(errorCode, errorMessage, "WXAriverComponent",
                                        WeexAriverComponent.this.app != null ? WeexAriverComponent.this.app.getAppId() : null, "", null);
                            }
                        };
                        return splashView;
                    }

                    @Override
                    protected EmbedPageContext createPageContext() {
                        // Page context whose size and view come from renderParent instead of a
                        // full activity layout.
                        return new EmbedPageContext(fragmentActivity) {
                            @Override
                            public int getContentViewWidth() {
                                // Reports 0 when there is no render parent, for example after
                                // reset.
                                if (renderParent != null) {
                                    return renderParent.getWidth();
                                }

                                return 0;
                            }

                            @Override
                            public int getContentViewHeight() {
                                if (renderParent != null) {
                                    return renderParent.getHeight();
                                }

                                return 0;
                            }

                            @Override
                            public void attachPage(Page page) {

                                // Pages are only tagged when a Weex instance exists; without one,
                                // attachPage does nothing.
                                if (weexInstance != null) {
                                    page.getApp().getSceneParams().putBoolean("embedInWeex", true);
                                    page.getApp().getStartParams().putString("embedWeexId", weexInstance.getInstanceId());
                                    // The session id joins the app id and the app object's hash,
                                    // for example app id 123 and hash 42 give session_123_42.
                                    page.getStartParams().putString("sessionId", "session_" + page.getApp().getAppId() + "_" + page.getApp().hashCode());
                                    page.getStartParams().putBoolean("isTinyApp", true);
                                    AppInfoWrapper appInfo = new AppInfoWrapper(page.getApp());
                                    JSONObject extraInfo = new JSONObject();
                                    extraInfo.put("appId", appInfo.getAppId());
                                    extraInfo.put("appName", appInfo.getAppName());
                                    extraInfo.put("appLogo", appInfo.getAppLogo());
                                    extraInfo.put("appVersion", appInfo.getAppVersion());
                                    extraInfo.put("frameType", appInfo.getFrameType());
                                    extraInfo.put("appType", "rv");
                                    extraInfo.put("templateId", appInfo.getTemplateId());
                                    extraInfo.put("isEmbedInWeex", "true");

                                    feedbackUri = "https://market.example/markets/client/feedback_home?wh_weex=true";
                                    // The URI and extras are kept in fields so
                                    // reapplyFeedbackExtras can publish them again later.
                                    feedbackExtraInfo = extraInfo;
                                    // Only this instance type accepts extras; for any other
                                    // instance the values are stored but not published.
                                    if (weexInstance instanceof AliWXSDKInstance) {
                                        ((AliWXSDKInstance) weexInstance).putExtra("miniAppFeedBackUri", feedbackUri);
                                        ((AliWXSDKInstance) weexInstance).putExtra("miniAppFeedBackExtraInfo", feedbackExtraInfo);
                                    }
                                }
                            }

                            @Override
                            public void addRenderView(View view) {
                                ViewGroup container = renderParent;
                                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                // Clears the parent first so it holds only the newest render view,
                                // filling it in both directions.
                                container.removeAllViews();
                                container.addView(view);
                                RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(WeexAriverComponent.this.app, "viewShow");
                                RVProxy.get(RVMonitor.class).flowLog("100003", "WXAriverComponent renderview added",
                                        "WXAriverComponent", "", "", new JSONObject());
                            }

                            @Override
                            public ViewGroup getView() {
                                ViewGroup container = renderParent;
                                return container;
                            }
                        };
                    }
                };
            }

            // Returning false hands the back press to the host when the active page is at index
            // zero or below, so the embedded app is not closed from its first page; deeper pages
            // go back through the container.
            @Override
            public boolean onBackPressed() {
                // On the first page the back press is left to the host
                App currentApp = WeexAriverComponent.this.app;
                if (currentApp != null && currentApp.getActivePage() != null && currentApp.getIndexOfChild(currentApp.getActivePage()) <= 0) {
                    return false;
                }
                return super.onBackPressed();

            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                App currentApp = WeexAriverComponent.this.app;
                // Applies the same first-page rule to a fresh back-key press (repeat count 0);
                // repeated or other keys go to the container.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                        && currentApp != null && currentApp.getActivePage() != null
                        && currentApp.getIndexOfChild(currentApp.getActivePage()) <= 0) {
                    return false;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
    }

    /**
     * Publishes the stored feedback URI and extras to the Weex instance again, skipping an empty
     * or null URI and null extras.
     */
    public void reapplyFeedbackExtras() {
        if (weexInstance != null && weexInstance instanceof AliWXSDKInstance) {
            if (!TextUtils.isEmpty(feedbackUri)) {
                ((AliWXSDKInstance) weexInstance).putExtra("miniAppFeedBackUri", feedbackUri);
            }
            if (feedbackExtraInfo != null) {
                ((AliWXSDKInstance) weexInstance).putExtra("miniAppFeedBackExtraInfo", feedbackExtraInfo);
            }
        }
    }

    /**
     * Overwrites the published feedback extras with an empty string and an empty object, and
     * cleans the app's monitor data when an app exists.
     */
    public void releaseFeedback() {
        if (weexInstance != null && weexInstance instanceof AliWXSDKInstance) {
            ((AliWXSDKInstance) weexInstance).putExtra("miniAppFeedBackUri", "");
            ((AliWXSDKInstance) weexInstance).putExtra("miniAppFeedBackExtraInfo", new JSONObject());
        }
        if (app != null) {
            AppMonitor2.clean(app);
        }
    }

    /**
     * Does nothing unless createContainer has run and the app is still pending; a second call is
     * ignored until reset.
     */
    public void startRender(final String renderUrl) {

        if (pendingStart) {
            if (appContainer != null) {
                launchMonitorData.addPoint("containerStart");
                Bundle startBundle = new Bundle();
                startBundle.putBoolean("embedInWeex", true);
                startBundle.putBoolean("enablePullDown", this.enablePullDown);
                // The start bundle marks the launch as embedded in Weex and passes on the
                // pull-down setting given to the constructor.
                appContainer.startApp(Uri.parse(renderUrl), startBundle);
                pendingStart = false;

                JSONObject extParam = new JSONObject();
                extParam.put("render_url", renderUrl);
                extParam.put("app_name", RVProxy.get(IEnvProxy.class).getEnvValue("appName"));
                RVProxy.get(RVMonitor.class).flowLog(
                        "100002", "WXAriverComponent start render",
                        "WXAriverComponent", "", "", extParam);
                // Resumes right away, because the host's own resume may already have been
                // forwarded while the app was not started.
                resumeContainer();
            }
        }
    }

    /**
     * Runs only after a successful startRender; afterwards appContainer is null, so every
     * forwarding method becomes a no-op.
     */
    public void reset() {
        if (!pendingStart && appContainer != null) {
            appContainer.finish();
            pendingStart = true;
            resumed = false;
            paused = true;
            stopped = true;

            appContainer = null;
            activity = null;
            weexInstance = null;
            pulldownPoint = null;
            pageFragment = null;
            renderParent = null;
            feedbackUri = null;
            feedbackExtraInfo = null;
        }
    }

    /**
     * Returns false when there is no container, leaving the back press to the host.
     */
    public boolean handleBackPressed() {
        if (appContainer != null) {
            return appContainer.onBackPressed();
        }
        return false;
    }

    /**
     * Resumes only when not already resumed, and clears paused and stopped so a later pause or
     * stop goes through.
     */
    public void resumeContainer() {
        if (appContainer != null && !resumed) {
            appContainer.onResume();
            resumed = true;
            paused = false;
            stopped = false;
        }
    }

    /**
     * Stopping always commits the app's monitor data. Example: after a pause, stopped is still
     * false, so a stop is still forwarded; after a stop, a pause is skipped.
     */
    public void stopContainer() {
        if (appContainer != null && !stopped) {
            appContainer.onStop();
            AppMonitor2.commit(app);
            resumed = false;
            paused = true;
            stopped = true;
        }
    }

    /**
     * Only pauses a running container; the monitor commit here depends on
     * AppMonitor2.shouldCommit, unlike in stopContainer.
     */
    public void pauseContainer() {
        if (appContainer != null && !stopped && !paused) {
            appContainer.onPause();
            if (AppMonitor2.shouldCommit(app)) {
                AppMonitor2.commit(app);
            }
            resumed = false;
            paused = true;
        }
    }

    /**
     * Forwards onDestroy whenever a container exists, whatever the flags, and then marks it
     * stopped.
     */
    public void destroyContainer() {
        if (appContainer != null) {
            appContainer.onDestroy();
            resumed = false;
            paused = true;
            stopped = true;
        }
    }

    /**
     * Forwards the activity result to the container if one exists; otherwise the result is
     * dropped.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (appContainer != null) {
            appContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (appContainer != null) {
            appContainer.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
