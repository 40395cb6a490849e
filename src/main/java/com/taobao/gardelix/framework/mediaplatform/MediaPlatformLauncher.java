/*
 * Opens H5 or weex activity containers over the live room from three sources: the launch intent's
 * data URI, the messinfo event from EventCenter, and media-platform messages from
 * PelreRixVideoEngine. All three pass their URL, render type and position to openContainer.
 * openContainer checks screen orientation, reports an access alarm, parses the position and then
 * either adds a top-level container to the global layout or attaches a child under the container
 * found from currentContainer. onCreateView registers both listeners and sets the
 * ContainerManager, and the pause, resume and destroy callbacks forward to that manager.
 */
package com.taobao.gardelix.framework.mediaplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.valtebex.common.event.bus.EventCenter;
import com.valtebex.common.event.bus.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.mess.LiveDetailMessinfoResponseData;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlatformLauncher extends BaseComponent2 implements EventObserver, MessageCenter.MessageListener{
    /**
     * Set in onCreateView; while still null, the lifecycle forwards below do nothing.
     */
    private ContainerManager containerManager;
    private static final String TAG = "e";

    /**
     * Last top-level container made by openContainer; while set, later opens try to attach as
     * children of the container the manager finds from its root layout.
     */
    private BaseContainer2 currentContainer;

    public MediaPlatformLauncher(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        EventCenter.getInstance().registerObserver(this);
        // The filter passes only MSG_TYPE_MEDIA_PLATFORM, and onMessageReceived checks the type
        // again.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int i) {
                return i == MessageCenter.MSG_TYPE_MEDIA_PLATFORM;
            }
        });

        containerManager = ContainerManager.getInstance();
        // Assumes mContext is an Activity, since the cast throws ClassCastException otherwise;
        // parameters come from the data URI query, e.g.
        // ...?activityUrl=...&renderType=weex&activityPosition=0-100-300-200.
        Intent intent = ((Activity) mContext).getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String url = uri.getQueryParameter("activityUrl");
        String type = uri.getQueryParameter("renderType");
        String position = uri.getQueryParameter("activityPosition");
        String onlyOneOpen = uri.getQueryParameter("onlyOneOpen");
        // A missing renderType means H5.
        if (TextUtils.isEmpty(type)) {
            type = "h5";
        }
        // Opens only when PlatformUtils.isOwnPage accepts the URL and shouldOpenOnce does not veto
        // it.
        if (!PlatformUtils.isOwnPage(url) || PlatformUtils.shouldOpenOnce(onlyOneOpen, url)) {
            return;
        }
        openContainer(url, type, position, "url");
    }

    /**
     * True when the URL has no targetOrientation parameter, or when that parameter equals
     * PlatformUtils.getScreenOrientation for mContext; an empty URL yields false, so openContainer
     * skips it.
     */
    private boolean isTargetOrientationMatch(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String targetOrientation = uri.getQueryParameter("targetOrientation");
                if (TextUtils.isEmpty(targetOrientation)) {
                    return true;
                }

                String targetOrientationType = PlatformUtils.getScreenOrientation(mContext);
                if (targetOrientation.equals(targetOrientationType)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Used by all three entry points, with from labelling the source (url, messinfo or message);
     * any type other than weex, including an empty one, is reported under the H5 alarm points.
     */
    private void openContainer(String url, String type, String position, String from) {
        if (TextUtils.isEmpty(url) || !isTargetOrientationMatch(url)) {
            return;
        }

        // These params feed both the alarms and a new top-level container; feedId is added only
        // when LiveDataHolder has video info.
        Map<String, String> params = new HashMap<>();
        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
        if (videoInfo != null) {
            params.put("feedId", videoInfo.liveId);
        }
        params.put("url", url);
        params.put("accessPoint", from);
        // trackInfo is the current time in milliseconds.
        params.put("trackInfo", String.valueOf(System.currentTimeMillis()));
        params.put("apiVersion", PlatformUtils.getApiVersion());
        if ("weex".equals(type)) {
            AppMonitor.Alarm.commitSuccess("taoliveWeexContainer",
                    "weex_access", MediaPlatformUtils.mapToString(params));
        } else {
            AppMonitor.Alarm.commitSuccess("taoliveH5Container",
                    "h5_access", MediaPlatformUtils.mapToString(params));
        }

        // position is given as "x-y-width-height"
        Map<String, String> positionMap = null;
        if (!TextUtils.isEmpty(position)) {
            // For "0-100-300-200" this gives x=0, y=100, width=300, height=200; any other part
            // count, such as a negative value adding an extra dash, leaves positionMap null.
            String[] split = position.split("-");
            if (split != null && split.length == 4) {
                positionMap = new HashMap<>();
                positionMap.put("x", split[0]);
                positionMap.put("y", split[1]);
                positionMap.put("width", split[2]);
                positionMap.put("height", split[3]);
            }
        }

        // The parent is looked up afresh on each call, so if currentContainer's root is not a
        // DWPenetrateFrameLayout or the manager does not find it, a new top-level container is
        // made instead.
        BaseContainer2 parentContainer = null;
        if (currentContainer != null) {
            View root = currentContainer.getRootLayout();
            if (root != null && root instanceof DWPenetrateFrameLayout) {
                parentContainer = containerManager.findContainerByLayout((DWPenetrateFrameLayout) root);
            }
        }
        // If mContext is not an Activity and no parent is found, neither branch runs and nothing
        // opens.
        if (mContext instanceof Activity && null == parentContainer) {
            ViewGroup rootView = NetworkService.getUserInfo().getGlobalLayout();
            // Failure code -1: without a global layout nothing is created and currentContainer
            // keeps its value.
            if (null == rootView) {
                if ("weex".equals(type)) {
                    AppMonitor.Alarm.commitFail("taoliveWeexContainer",
                            "weex_addweexview", MediaPlatformUtils.mapToString(params),
                            "-1", "rootView is null");
                } else {
                    AppMonitor.Alarm.commitFail("taoliveH5Container",
                            "h5_addwebview", MediaPlatformUtils.mapToString(params),
                            "-1", "rootView is null");
                }
                return;
            }
            if (containerManager != null) {
                // Overwrites currentContainer, so the newest top-level container becomes the
                // parent for later opens; a null result overwrites it as well.
                currentContainer = containerManager.createContainer(type, mContext, rootView, params, positionMap);
            }
            if (currentContainer != null) {
                // A final local is captured because currentContainer may be replaced before the
                // callback runs, so a render error removes exactly this container.
                final BaseContainer2 created = currentContainer;
                currentContainer.setRenderListener(new BaseContainer2.RenderListener() {
                    @Override public void renderSuccess(View view) {
                    }
                    @Override public void renderError(String msg) {
                        containerManager.removeContainer(created);
                    }
                });
                // The listener is set first, so it is already in place when rendering of url
                // starts.
                currentContainer.updateRenderStatus(url);
            } else {
                // Failure code -2: the manager returned no container.
                if (!"weex".equals(type)) {
                    AppMonitor.Alarm.commitFail("taoliveH5Container",
                            "h5_addwebview", MediaPlatformUtils.mapToString(params),
                            "-2", "create container failed");
                } else {
                    AppMonitor.Alarm.commitFail("taoliveWeexContainer",
                            "weex_addweexview", MediaPlatformUtils.mapToString(params),
                            "-2", "create container failed");
                }
            }

        } else if (parentContainer != null) {
            // The child copies the parent's params and overrides only url, so every other key
            // comes from the parent, not from this call's params.
            Map<String, String> childParams = new HashMap<>();
            if (parentContainer.getParams() != null) {
                childParams.putAll(parentContainer.getParams());
            }
            childParams.put("url", url);

            if (containerManager != null) {
                // The child is not stored in currentContainer, so the parent stays the attach
                // point for later opens; a null result is reported with code -3.
                final BaseContainer2 child = containerManager.createChildContainer(type, url, mContext, parentContainer, childParams, positionMap, null);
                if (child != null) {
                    child.setRenderListener(new BaseContainer2.RenderListener() {
                        @Override public void renderSuccess(View view) {
                        }
                        @Override public void renderError(String msg) {
                            containerManager.removeContainer(child);
                        }
                    });
                    child.updateRenderStatus(url);
                } else {
                    if ("weex".equals(type)) {
                        AppMonitor.Alarm.commitFail("taoliveWeexContainer",
                                "weex_addweexview", MediaPlatformUtils.mapToString(params),
                                "-3", "create from parentcontainer failed");
                    } else {
                        AppMonitor.Alarm.commitFail("taoliveH5Container",
                                "h5_addwebview", MediaPlatformUtils.mapToString(params),
                                "-3", "create from parentcontainer failed");
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (containerManager != null) {
            containerManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (containerManager != null) {
            containerManager.onResume();
        }
    }

    /**
     * Tells the manager to destroy its containers, then unregisters both listeners added in
     * onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (containerManager != null) {
            containerManager.destroy();
        }
        EventCenter.getInstance().unregisterObserver(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    @Override
    public void onEvent(String event, Object object) {
        // The payload must be LiveDetailMessinfoResponseData with a non-null activity; unlike the
        // intent path, isOwnPage is not checked here.
        if ("com.taobao.taolive.room.get_messinfo".equals(event)) {
            NetworkService.getConfigProvider().logDebug(TAG, "onEvent EVENT_GET_MESS_INFO------");
            if (object != null && object instanceof LiveDetailMessinfoResponseData) {
                LiveDetailMessinfoResponseData data = (LiveDetailMessinfoResponseData) object;
                if (data.activity != null) {
                    String url = data.activity.scriptUrl;
                    String position = data.activity.activityPosition;
                    String onlyOneOpen = data.activity.onlyOneOpen;
                    if (TextUtils.isEmpty(url) || PlatformUtils.shouldOpenOnce(onlyOneOpen, url)) {
                        return;
                    }

                    // Render type defaults to h5 when the activity gives none.
                    String type = "h5";
                    if (!TextUtils.isEmpty(data.activity.type)) {
                        type = data.activity.type;
                    }
                    openContainer(url, type, position, "messinfo");
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.get_messinfo"};
    }

    @Override
    public void onMessageReceived(int i, Object data) {
        // Expects a JSON string like
        // {"type":"activity","data":{"scriptUrl":...,"type":...,"onlyOneOpen":...,"activityPosition":...}};
        // other types are ignored.
        if (i == MessageCenter.MSG_TYPE_MEDIA_PLATFORM) {
            if (data != null && data instanceof String) {
                String aString = (String) data;
                if (TextUtils.isEmpty(aString)) {
                    return;
                }

                try {
                    JSONObject object = new JSONObject(aString);
                    String type = object.optString("type");
                    if ("activity".equals(type)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        if (dataObject != null) {
                            String url = dataObject.optString("scriptUrl");
                            // optString gives an empty string for missing keys; an empty render
                            // type is not defaulted here and goes to the H5 alarms, while an empty
                            // URL is rejected by openContainer.
                            String renderType = dataObject.optString("type");
                            String onlyOneOpen = dataObject.optString("onlyOneOpen");
                            String activityPosition = dataObject.optString("activityPosition");

                            if (PlatformUtils.shouldOpenOnce(onlyOneOpen, url)) {
                                return;
                            }
                            openContainer(url, renderType, activityPosition, "message");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
