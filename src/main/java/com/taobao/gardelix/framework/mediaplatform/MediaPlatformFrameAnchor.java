/*
 * Opens live-room activity pages (web or weex render types) as floating containers over the room
 * when a launch link, a room-info event or a pushed media-platform message names one. Each of the
 * three entry points checks the open-once rule from PlatformUtils and then funnels into
 * initContainer. initContainer checks the orientation, posts a monitor alarm and parses the
 * position. It then either creates a top-level container in the global layout or nests a child
 * under the last top-level container. onCreateView registers the event observer and message
 * listener that onDestroy must later unregister. Pause, resume and destroy are forwarded to the
 * shared ContainerManager singleton.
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
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.mess.LiveDetailMessinfoResponseData;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlatformFrameAnchor extends AnchorBaseFrame implements IEventObserver, MessageCenter.MessageListener {
    private static final String TAG = MediaPlatformFrameAnchor.class.getSimpleName();
    public MediaPlatformFrameAnchor(Context context) {
        super(context);
    }
    /**
     * Shared singleton, fetched in onCreateView; the lifecycle methods null-check it because they
     * may run before onCreateView.
     */
    private ContainerManager mContainerManager;
    /**
     * Most recent top-level container this frame created; later activities are nested under it
     * while the manager still maps its root layout to a container.
     */
    private BaseContainer2 mDynamicContainer;
    @Override
    public void onCreateView(ViewStub stub) {
        PelreRixEventCenter.getInstance().registerObserver(this);
        // The filter admits only media-platform message types, so onMessageReceived sees no other
        // traffic; its own type check repeats this.
        PelreRixVideoEngine.getInstance().registerMessageListener(this,new MessageFilter2() {
            @Override
            public boolean accept(int i) {
                return i==MessageCenter.MSG_TYPE_MEDIA_PLATFORM;
            }
        });
        mContainerManager = ContainerManager.getInstance();

        // Casts without a check, so the frame must be built with an Activity context or this
        // throws ClassCastException.
        Intent intent = ((Activity) mContext).getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // activityPosition uses the same "x-y-width-height" dash format that initContainer
                // splits.
                String activityUrl = uri.getQueryParameter("activityUrl");
                String renderType = uri.getQueryParameter("renderType");
                String activityPosition = uri.getQueryParameter("activityPosition");
                String onlyOneOpen = uri.getQueryParameter("onlyOneOpen");
                if (TextUtils.isEmpty(renderType)) {
                    renderType = "h5";
                }
                //如果已经打开过了
                if (PlatformUtils.isOwnPage(activityUrl) && !PlatformUtils.shouldOpenOnce(onlyOneOpen,activityUrl)) {
                    // Reached only for http/https links whose host matches the pattern in
                    // isOwnPage, and only if the once-only rule does not block a url that is
                    // already open; accessPoint "url" marks this origin in the alarm.
                    initContainer(activityUrl, renderType, activityPosition, "url");
                }
            }

        }
    }

    /**
     * 判断目标横竖屏状态
     * @param url
     */
    private boolean checkTargetOrientation(String url) {
        // An empty url gives false, so nothing opens. A url without targetOrientation gives true.
        // Otherwise its value must equal "portrait" or "landscape" as reported by
        // getScreenOrientation, e.g. targetOrientation=landscape in a portrait room gives false.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String targetOrientation = uri.getQueryParameter("targetOrientation");
                if (TextUtils.isEmpty(targetOrientation)) {
                    return true;
                } else {
                    String currentOrientation = PlatformUtils.getScreenOrientation(mContext);
                    if (targetOrientation.equals(currentOrientation)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Validates the url and orientation before any alarm is posted, so rejected urls leave no
     * monitor record. Any renderType other than "weex" is counted under the web-container alarm,
     * including "" from a pushed message.
     */
    private void initContainer(final String url, String renderType, final String activityPosition, String accessPoint) {
        if (TextUtils.isEmpty(url)) {
            return;
        }


        if (!checkTargetOrientation(url)) {
            return;
        }
        Map<String, String> utParams = new HashMap<>();
        VideoInfo mVideoInfo = PelreRixGlobals.getVideoInfo();
        if (mVideoInfo!=null) {
            utParams.put("feedId", mVideoInfo.liveId);
        }
        utParams.put("url", url);
        utParams.put("accessPoint", accessPoint);
        // The current time in milliseconds serves as a per-open trace value.
        utParams.put("trackInfo", String.valueOf(System.currentTimeMillis()));
        utParams.put("apiVersion", PlatformUtils.getApiVersion());
        if ("weex".equals(renderType)) {
            AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_access", PlatformUtils.buildUTParams(utParams));
        } else {
            AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_access", PlatformUtils.buildUTParams(utParams));
        }

        //位置
        Map<String, String> layoutParams = null;
        // "10-20-300-400" gives x=10, y=20, width=300, height=400. Any string without exactly four
        // dash-separated parts, e.g. "10-20-300", leaves layoutParams null.
        if (!TextUtils.isEmpty(activityPosition)) {
            String[] arr = activityPosition.split("-");
            if (arr != null && arr.length == 4) {
                layoutParams = new HashMap<>();
                layoutParams.put("x", arr[0]);
                layoutParams.put("y", arr[1]);
                layoutParams.put("width", arr[2]);
                layoutParams.put("height", arr[3]);
            }
        }


        ViewGroup rootView;
        View view;

        BaseContainer2 topContainer = null;
        // A parent exists only if the previous top-level container is still alive in the manager,
        // looked up through its root layout.
        if (mDynamicContainer != null && (view = mDynamicContainer.getRootLayout()) != null &&
                view instanceof DWPenetrateFrameLayout) {
            topContainer = mContainerManager.findContainerByLayout((DWPenetrateFrameLayout) view);
        }

        // With a non-Activity context and no parent, neither branch runs and nothing is opened.
        if (mContext instanceof Activity && topContainer == null) {
            rootView = GardeLixAdapters.getGetGlobalLayout().getGlobalLayout();
            if (rootView == null) {
                if ("weex".equals(renderType)){
                    AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_addweexview", PlatformUtils.buildUTParams(utParams), "-1", "rootView is null");
                }else {
                    AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_addwebview", PlatformUtils.buildUTParams(utParams), "-1", "rootView is null");
                }
                return;
            }
            if (mContainerManager != null) {
                mDynamicContainer = mContainerManager.createContainer(renderType, mContext, rootView, utParams, layoutParams);
            }
            if (mDynamicContainer != null) {
                // Captured in a final local so the error callback removes this container even if
                // mDynamicContainer is replaced by a later open.
                final BaseContainer2 created = mDynamicContainer;
                mDynamicContainer.setRenderListener(new BaseContainer2.RenderListener() {
                    @Override
                    public void renderSuccess(View view) {
                    }

                    @Override
                    public void renderError(String errorMsg) {
                        mContainerManager.removeContainer(created);
                    }
                });
                mDynamicContainer.updateRenderStatus(url);
            } else {
                if ("weex".equals(renderType)){
                    AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_addweexview", PlatformUtils.buildUTParams(utParams), "-2", "create container failed");
                }else {
                    AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_addwebview", PlatformUtils.buildUTParams(utParams), "-2", "create container failed");
                }
            }
        } else if (topContainer != null) {
            // The child inherits the parent's tracking params, with only "url" overridden; the
            // failure alarm below still reports the outer utParams.
            Map<String, String> subUtParams = new HashMap<>();
            if (topContainer.getParams() != null) {
                subUtParams.putAll(topContainer.getParams());
            }
            subUtParams.put("url", url);

            if (mContainerManager != null) {
                // Child containers are not stored in mDynamicContainer, so later activities keep
                // nesting under the same top-level container.
                final BaseContainer2 container = mContainerManager.createChildContainer(renderType, url,mContext, topContainer, subUtParams, layoutParams, null);
                if (container != null) {
                    container.setRenderListener(new BaseContainer2.RenderListener() {
                        @Override
                        public void renderSuccess(View view) {
                        }

                        @Override
                        public void renderError(String errorMsg) {
                            mContainerManager.removeContainer(container);
                        }
                    });
                    container.updateRenderStatus(url);
                } else {
                    if ("weex".equals(renderType)){
                        AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_addweexview", PlatformUtils.buildUTParams(utParams), "-3", "create from parentcontainer failed");
                    }else {
                        AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_addwebview", PlatformUtils.buildUTParams(utParams), "-3", "create from parentcontainer failed");
                    }
                }
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so every container the manager holds pauses with the room.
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
            mContainerManager.destroy();
        }
        // Unregistering here pairs with the registrations in onCreateView, so neither singleton
        // keeps a reference to this destroyed frame.
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    @Override
    public void onEvent(String type, Object object) {
        if ("com.taobao.taolive.room.get_messinfo".equals(type)) {
            GardeLixAdapters.getLogAdapter().logi(TAG,"onEvent EVENT_GET_MESS_INFO------");
            // The instanceof check also rejects null, so the explicit null test adds nothing.
            if (object != null && object instanceof LiveDetailMessinfoResponseData) {
                LiveDetailMessinfoResponseData info = (LiveDetailMessinfoResponseData) object;
                if (info.activity!=null) {
                    String callbackUrl = info.activity.scriptUrl;
                    String activityPos = info.activity.activityPosition;
                    String onlyOneOpen = info.activity.onlyOneOpen;
                    if (!TextUtils.isEmpty(callbackUrl)) {

                        //onlyOneOpen为true时，只打开一次
                        if (PlatformUtils.shouldOpenOnce(onlyOneOpen,callbackUrl)) {
                            return;
                        }

                        // Activities without a type open as web pages. The once-only check runs
                        // above, but isOwnPage is not applied on this path.
                        String renderType = "h5";

                        if (!TextUtils.isEmpty(info.activity.type)) {
                            renderType = info.activity.type;
                        }

                        initContainer(callbackUrl, renderType, activityPos, "messinfo");
                    }
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Must list the same event name that onEvent compares against, or onEvent never receives
        // it.
        return new String[]{"com.taobao.taolive.room.get_messinfo"};
    }

    @Override
    public void onMessageReceived(int type, Object message) {
        if (type == MessageCenter.MSG_TYPE_MEDIA_PLATFORM
         && message != null && message instanceof String) {
           String content = (String) message;
           if (!TextUtils.isEmpty(content)) {
               try {
                   // Expected shape:
                   // {"type":"activity","data":{"scriptUrl":…,"type":…,"onlyOneOpen":…,"activityPosition":…}}.
                   JSONObject json = new JSONObject(content);
                   String msgtype = json.optString("type");
                   if ("activity".equals(msgtype)) {
                       JSONObject data = json.optJSONObject("data");
                       if (data != null) {
                           String callbackUrl = data.optString("scriptUrl");
                           // optString yields "" for missing keys, so a message without scriptUrl
                           // stops at initContainer's empty check, and one without type reaches
                           // initContainer with renderType "".
                           String renderType = data.optString("type");
                           String onlyOneOpen = data.optString("onlyOneOpen");
                           String activityPos = data.optString("activityPosition");
                           //onlyOneOpen为true且已经打开过了，就不要再打开了
                           if (PlatformUtils.shouldOpenOnce(onlyOneOpen,callbackUrl)) {
                               return;
                           }
                           initContainer(callbackUrl, renderType, activityPos, "message");

                       }
                   }
               } catch (JSONException e) {
                   // Malformed JSON is only printed and the message is dropped.
                   e.printStackTrace();
               }

           }
        }
    }

}
