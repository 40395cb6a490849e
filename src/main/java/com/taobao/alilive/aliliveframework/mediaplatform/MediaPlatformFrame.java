/*
 * Opens dynamic render containers (H5 by default, or weex) over a live room page from three
 * triggers: the launching Intent's data URI when the view is created, a "get_messinfo" event from
 * the event center, and a type-1036 JSON message from the video engine. All three triggers lead
 * into initContainer. It checks the URL and target orientation and reports an access metric. It
 * then either attaches a new container to the global root layout or, once a container created here
 * has a view the manager can match, nests the new one inside that container. onCreateView must run
 * first, because it registers both listeners and sets the container manager, and onDestroy
 * unregisters them.
 */
package com.taobao.alilive.aliliveframework.mediaplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.adapter.utils.IGetGlobalLayout;
import com.taobao.alilive.aliliveframework.event.IEventObserver;
import com.taobao.alilive.aliliveframework.event.PelreRixEventCenter;
import com.taobao.alilive.aliliveframework.frame.BaseFrame;
import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.aliliveframework.mediaplatform.container.PelreRixContainerManager;
import com.taobao.alilive.aliliveframework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.alilive.aliliveframework.mess.LiveDetailMessinfoResponseData;
import com.taobao.gardelix.aliliveframework.utils.PelreRixGlobals;
import com.taobao.alilive.aliliveframework.view.DWPenetrateFrameLayout;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:动态H5渲染，主要的动态增减View的逻辑
 */
public class MediaPlatformFrame extends BaseFrame implements IEventObserver, MessageCenter.MessageListener {
    /**
     * Shared manager singleton, set in onCreateView; it stays null before that, which is why the
     * lifecycle methods check it.
     */
    private PelreRixContainerManager mContainerManager;
    /**
     * Last container attached to the root layout from this frame; later initContainer calls use
     * its view to find a parent, so new containers nest inside it rather than replacing it.
     */
    private AbsContainer           mDynamicContainer;
    private static final String TAG = MediaPlatformFrame.class.getSimpleName();

    static {
        // Registers the WindVane bridge plugin once per class load, before any frame renders a
        // container, so it is already available to the pages the containers load.
        WVPluginManager.registerPlugin("PelreRixWVPlugin", PelreRixWVPlugin.class, true);
    }

    public MediaPlatformFrame(Context context) {
        super(context);
    }

    public void onCreateView(ViewStub viewStub) {
        PelreRixEventCenter.getInstance().registerObserver(this);
        // The filter passes only message type 1036, the same type onMessageReceived checks again
        // before parsing.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int i) {
                return i == 1036;
            }
        });
        mContainerManager = PelreRixContainerManager.getInstance();
        // Casts mContext to Activity without a type check, so this frame expects an Activity
        // context here.
        Intent intent = ((Activity) mContext).getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String activityUrl = uri.getQueryParameter("activityUrl");
                String renderType = uri.getQueryParameter("renderType");
                String activityPosition = uri.getQueryParameter("activityPosition");
                String onlyOneOpen = uri.getQueryParameter("onlyOneOpen");
                // A missing renderType falls back to "h5".
                if (TextUtils.isEmpty(renderType)) {
                    renderType = "h5";
                }
                // isOwnPage comes from the PlatformUtils class in the framework package, not the
                // one in this package; the container opens only if that accepts the URL and no
                // open container already shows it with onlyOneOpen "true".
                if (com.taobao.gardelix.framework.mediaplatform.PlatformUtils.isOwnPage(activityUrl) && !PlatformUtils.shouldOpenOnce(onlyOneOpen, activityUrl)) {
                    initContainer(activityUrl, renderType, activityPosition, "url");
                }
            }
        }
    }

    /**
     * Returns true when the URL has no targetOrientation parameter or it matches
     * getScreenOrientation; an empty URL or a mismatch gives false. For example,
     * "...?targetOrientation=landscape" on a portrait activity returns false and nothing opens.
     */
    private boolean checkTargetOrientation(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String targetOrientation = uri.getQueryParameter("targetOrientation");
                if (!TextUtils.isEmpty(targetOrientation)) {
                    String currentOrientation = PlatformUtils.getScreenOrientation(mContext);
                    if (targetOrientation.equals(currentOrientation)) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared entry for all three triggers; access names the trigger ("url", "messinfo" or
     * "message") and is reported as accessPoint.
     */
    private void initContainer(String url, String renderType, String position, String access) {
        if (!TextUtils.isEmpty(url)) {
            if (!checkTargetOrientation(url)) {
                return;
            }
        } else {
            return;
        }
        // These metric arguments become the first render container's UT parameters and are
        // flattened by buildUTParams for each AppMonitor report below.
        Map<String, String> utArgs = new HashMap<>();
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            utArgs.put("feedId", videoInfo.liveId);
        }
        utArgs.put("url", url);
        utArgs.put("accessPoint", access);
        // trackInfo is the current time in milliseconds as a string.
        utArgs.put("trackInfo", String.valueOf(System.currentTimeMillis()));
        utArgs.put("apiVersion", PlatformUtils.getApiVersion());
        // Any renderType other than exactly "weex" is reported as H5, including the empty string
        // the message path can pass.
        if ("weex".equals(renderType)) {
            AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_access", PlatformUtils.buildUTParams(
                    utArgs));
        } else {
            AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_access", PlatformUtils.buildUTParams(utArgs));
        }
        Map<String, String> arg = null;
        if (!TextUtils.isEmpty(position)) {
            // Expects "x-y-width-height"; for example "0-100-375-200" gives x=0, y=100, width=375,
            // height=200 as strings. Any other number of parts, including one caused by a negative
            // value's extra '-', leaves arg null.
            String[] positions = position.split("-");
            if (positions != null && positions.length == 4) {
                arg = new HashMap<>();
                arg.put("x", positions[0]);
                arg.put("y", positions[1]);
                arg.put("width", positions[2]);
                arg.put("height", positions[3]);
            }
        }
        //动态h5渲染的容器
        AbsContainer fromContainer = null;
        // Finds a parent only when the previous dynamic container's view is a
        // DWPenetrateFrameLayout that the manager still maps to a container.
        if (mDynamicContainer != null) {
            View containerView = mDynamicContainer.getView();
            if (containerView != null && containerView instanceof DWPenetrateFrameLayout) {
                fromContainer = mContainerManager.findContainer((DWPenetrateFrameLayout) containerView);
            }
        }
        // Root path: only used with an Activity context and no parent container; otherwise the
        // nested branch below is tried.
        if (mContext instanceof Activity && fromContainer == null) {
            IGetGlobalLayout getGlobalLayout = GardeLixAdapters.getGetGlobalLayout();
            final ViewGroup rootView = getGlobalLayout.getGlobalLayout();
            // Without a global layout there is nowhere to attach, so failure code -1 is reported
            // and nothing is created.
            if (rootView == null) {
                if ("weex".equals(renderType)) {
                    AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_addweexview", PlatformUtils
                            .buildUTParams(utArgs), "-1", "rootView is null");
                } else {
                    AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_addwebview",
                            PlatformUtils.buildUTParams(utArgs),
                            "-1", "rootView is null");
                }
                return;
            }
            if (mContainerManager != null) {
                // Overwrites mDynamicContainer, so this new container becomes the parent for later
                // calls.
                mDynamicContainer = mContainerManager.addContainer(renderType, mContext, rootView, utArgs, arg);
            }
            if (mDynamicContainer != null) {
                mDynamicContainer.registerListener(new AbsContainer.IRenderLisener() {
                    @Override
                    public void renderSuccess(View view) {
                    }

                    @Override
                    public void renderError(String s) {
                        // On render failure the container is removed from the manager; success
                        // needs no extra work.
                        mContainerManager.removeContainer(mDynamicContainer);
                    }
                });
                mDynamicContainer.render(url);
            } else {
                // Failure code -2 means the manager returned no container for the root layout.
                if ("weex".equals(renderType)) {
                    AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_addweexview", PlatformUtils
                            .buildUTParams(utArgs), "-2", "create container failed");
                } else {
                    AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_addwebview",
                            PlatformUtils.buildUTParams(utArgs),
                            "-2", "create container failed");
                }
            }
        } else if (fromContainer != null) {
            //发消息时也从来源view找appmoniter上报参数
            Map<String, String> utParamsFrom = new HashMap<>();
            // Starts from the parent's UT parameters so the child reports with the same context,
            // then replaces url with the child's own.
            if(fromContainer.getUTParams() != null) {
                utParamsFrom.putAll(fromContainer.getUTParams());
            }
            utParamsFrom.put("url", url);
            if (mContainerManager != null) {
                // Passes the parent container instead of a root view, so the child is placed
                // inside it; mDynamicContainer is left unchanged.
                final AbsContainer container = mContainerManager.addContainer(renderType, mContext, fromContainer, utParamsFrom, arg);
                if (container != null) {
                    container.registerListener(new AbsContainer.IRenderLisener() {
                        @Override
                        public void renderSuccess(View view) {
                        }

                        @Override
                        public void renderError(String s) {
                            // Removes this child container specifically, which the listener
                            // captures through the final local.
                            mContainerManager.removeContainer(container);
                        }
                    });
                    container.render(url);
                } else {
                    // Failure code -3 means creating a child under the parent failed; the report
                    // uses utArgs, not the parent-derived parameters.
                    if ("weex".equals(renderType)) {
                        AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_addweexview", PlatformUtils
                                .buildUTParams(utArgs), "-3", "create from parentcontainer failed");
                    } else {
                        AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_addwebview",
                                PlatformUtils.buildUTParams(utArgs),
                                "-3", "create from parentcontainer failed");
                    }
                }
            }
        }
    }


    /**
     * Pause, resume and destroy are forwarded so the manager can pass them on to the containers it
     * holds.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mContainerManager != null) {
            mContainerManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContainerManager != null) {
            mContainerManager.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContainerManager != null) {
            mContainerManager.onDestroy();
        }
        // Unregisters from both sources set up in onCreateView so no further triggers reach this
        // frame.
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    @Override
    public void onEvent(String event, Object object) {
        // Handles the room's mess-info response; its activity fields supply the URL, position,
        // open-once flag and render type.
        if ("com.taobao.taolive.room.get_messinfo".equals(event)) {
            GardeLixAdapters.getLogAdapter().logi(TAG, "onEvent EVENT_GET_MESS_INFO------");
            if (object != null && object instanceof LiveDetailMessinfoResponseData) {
                LiveDetailMessinfoResponseData response = (LiveDetailMessinfoResponseData) object;
                if (response.activity != null) {
                    String url = response.activity.scriptUrl;
                    String position = response.activity.activityPosition;
                    String onlyOneOpen = response.activity.onlyOneOpen;
                    // Requires a non-empty scriptUrl; an empty activity type keeps the "h5"
                    // default.
                    if (!TextUtils.isEmpty(url) && !PlatformUtils.shouldOpenOnce(onlyOneOpen, url)) {
                        String renderType = "h5";
                        if (!TextUtils.isEmpty(response.activity.type)) {
                            renderType = response.activity.type;
                        }
                        initContainer(url, renderType, position, "messinfo");
                    }
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.get_messinfo",
        };
    }

    @Override
    public void onMessageReceived(int i, Object o) {
        // Expects a JSON string like
        // {"type":"activity","data":{"scriptUrl":...,"type":...,"onlyOneOpen":...,"activityPosition":...}}.
        // optString yields "" for missing keys, so a missing scriptUrl is rejected by
        // initContainer, and a missing type is passed on as an empty string.
        if (i == 1036) {
            if (o != null && o instanceof String) {
                String message = (String) o;
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject json = new JSONObject(message);
                        String type = json.optString("type");
                        if ("activity".equals(type)) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                String url = data.optString("scriptUrl");
                                String renderType = data.optString("type");
                                String onlyOneOpen = data.optString("onlyOneOpen");
                                String activityPosition = data.optString("activityPosition");
                                if (!PlatformUtils.shouldOpenOnce(onlyOneOpen, url)) {
                                    initContainer(url, renderType, activityPosition,"message");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged and the message is ignored.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
