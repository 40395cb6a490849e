/*
 * Keeps one shared list of the interactive components for the current live room and answers every
 * lookup, visibility change and open request against that list. registerAllComponents clears the
 * list, records the entry time and sends the component-list request; its success callback fills
 * the list in showOrder order and can preload some bundles. unRegisterAllComponents empties the
 * list and the install cache. Most public methods first check
 * TaoLiveConfig.isClosedInteractiveProtocol, some together with
 * PelreRixGlobals.openInteractiveSystemComponent. They then find a component by name, change its
 * state, and either send a named EventBus2 event or forward a message through
 * PelreRixContainerManager. Failed lookups, intercepted calls and forwarded calls are reported as
 * custom tracking events under one shared event id.
 */
package com.taobao.taolive.room.mediaplatform.container;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.interactive.cache.ComponentInstallCallback;
import com.taobao.gardelix.interactive.cache.InteractiveCacheManager;
import com.taobao.taolive.room.business.componentlist.ComponentListInfo;
import com.taobao.taolive.room.business.componentlist.MtopMediaplatformDetailComponentlistResponse;
import com.taobao.taolive.room.business.componentlist.MtopMediaplatformDetailComponentlistResponseData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 *  新全媒体互动组件管理器
 */
public class PelreRixInteractiveComponentManager {

    /**
     * Wall-clock milliseconds set by registerAllComponents. fetchStayTime and the appear and
     * disappear calls measure elapsed time from this value, so it is 0 until the first
     * registration.
     */
    private long mEnterTimeStamp;
    /**
     * Counter bumped on each registerAllComponents call. The success callback compares its
     * captured copy with this value, so only the newest request's response fills the list.
     */
    private int mRegisterRequestId;
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static PelreRixInteractiveComponentManager sInstance;
    /**
     * 当前直播间携带的layer列表
     */
    private List<PelreRixInteractiveComponent> mComponentList = new ArrayList<>();

    /**
     * Created once in the constructor and emptied by unRegisterAllComponents.
     * registerAllComponents uses it to preload bundles and installedComponent uses it to install
     * them.
     */
    private InteractiveCacheManager mPelreRixInteractiveCacheManager;

    private static final String TAG = "PelreRixInteractiveComponentManager";

    /**
     * Tracking name reported whenever a component name is not found in mComponentList.
     */
    private static final String kPelreRixInteractiveDynamicComponentNoFound = "InteractiveDynamic_NoFound";

    /**
     * Tracking name reported when notShowComponentWithParams decides to intercept a call.
     */
    private static final String kPelreRixInteractiveDynamicComponentFrequentCall = "InteractiveDynamic_FrequentCall";
    /**
     * Tracking name reported by trackCalledByNative each time a call is forwarded for a known
     * component.
     */
    private static final String kPelreRixInteractiveDynamicComponentCalledCount = "InteractiveDynamic_CalledCount";

    /**
     * Custom event id shared by the NoFound, FrequentCall and CalledCount tracking events.
     */
    private static final int CUSTOM_EVENT_ID = 19999;

    private PelreRixInteractiveComponentManager() {
        mPelreRixInteractiveCacheManager = new InteractiveCacheManager();
    }

    /**
     * Returns the single shared manager, creating it and its cache manager on the first call.
     */
    public static PelreRixInteractiveComponentManager getInstance() {
        if (sInstance == null) {
            sInstance = new PelreRixInteractiveComponentManager();
        }
        return sInstance;
    }


    /**
     * Whole seconds since mEnterTimeStamp; integer division drops the remainder, so 125,400 ms
     * gives 125.
     */
    public long fetchStayTime() {
        return (System.currentTimeMillis() - mEnterTimeStamp) / 1000;
    }

    /**
     * 是否需要拦截的调用：消息组件正在展示，或距离上次展示结束的间隔太短
     */
    public boolean notShowComponentWithParams(String componentName) {
        // Stays false unless every condition below holds, so a null or unknown name, or a
        // component that is not the message type, is never intercepted.
        boolean isNeedIntercept = false;
        PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
        // Turning on either the closed-protocol switch or the ignore-min-interval switch disables
        // all interception.
        if(!TaoLiveConfig.isClosedInteractiveProtocol() && !TaoLiveConfig.isIgnoreMinInterval() &&
                pelreRixInteractiveComponent != null && pelreRixInteractiveComponent.isMessageComponentType()) {
            // A floating layer that is still on screen always blocks a new call, whatever the
            // interval.
            if (pelreRixInteractiveComponent.isShowingFloatingLayer()) {
                isNeedIntercept = true;
            } else if(pelreRixInteractiveComponent.behaviourData.exposuredCount > 0){
                int interval = TaoLiveConfig.intervalForShowingFloatingLayer();
                long stayTime = fetchStayTime();
                long lastVideoUIShowTime = pelreRixInteractiveComponent.behaviourData.exposureEndTime;
                // An end time of 0 or less counts as no recorded end, so no interception. Example:
                // interval 30, stay time 100, end time 80 gives a gap of 20, which is at most 30,
                // so the call is intercepted; an end time of 60 gives 40 and the call is let
                // through.
                if(lastVideoUIShowTime > 0){
                    long intervalTimeForVideoUIShow = stayTime - lastVideoUIShowTime;
                    if(intervalTimeForVideoUIShow <= interval){
                        isNeedIntercept = true;
                    }
                }
            }
        }
        // FrequentCall is tracked only when the call is intercepted, not for calls that are
        // allowed.
        if(isNeedIntercept){
            TrackUtils.trackCustom(CUSTOM_EVENT_ID, kPelreRixInteractiveDynamicComponentFrequentCall, getUTParams(componentName));
        }
        return isNeedIntercept;
    }

    /**
     * 根据name获取component的封装类
     */
    public PelreRixInteractiveComponent getPelreRixInteractiveComponent(String componentName) {
        // Linear scan in list order that returns the first entry whose componentName or fedName
        // equals the argument. Because the list is kept sorted by showOrder, a name shared by two
        // entries resolves to the one placed earlier. A null or empty name never matches and gives
        // null.
        PelreRixInteractiveComponent pelreRixInteractiveComponent = null;
        for (PelreRixInteractiveComponent component : mComponentList) {
            if (!TextUtils.isEmpty(componentName) &&
                    (componentName.equals(component.componentName) || componentName.equals(component.fedName))) {
                pelreRixInteractiveComponent = component;
                break;
            }
        }
        return pelreRixInteractiveComponent;
    }

    /**
     * 供前端调用的拉取所有component信息的方法
     */
    public List<PelreRixInteractiveComponent> fetchAllComponentInfo() {
        // Builds a new list holding the same component objects, so callers can reorder it without
        // touching mComponentList. It is empty when the protocol is closed.
        List<PelreRixInteractiveComponent> componentList = new ArrayList<>();
        if (!TaoLiveConfig.isClosedInteractiveProtocol()) {
            componentList.addAll(mComponentList);
        }
        return componentList;
    }

    public void unRegisterAllComponents() {
        // Skipped only when the protocol is closed and system components are not enabled;
        // registerAllComponents and installedComponent use the same guard.
        if (TaoLiveConfig.isClosedInteractiveProtocol() && !PelreRixGlobals.openInteractiveSystemComponent()) {
            return;
        }
        mComponentList.clear();
        if (mPelreRixInteractiveCacheManager != null) {
            mPelreRixInteractiveCacheManager.clear();
        }
    }

    public void registerAllComponents() {
        if (TaoLiveConfig.isClosedInteractiveProtocol() && !PelreRixGlobals.openInteractiveSystemComponent()) {
            return;
        }
        // The list is cleared and the entry time reset before the request starts, so lookups find
        // no components until onSuccess fills the list. Only the response to the latest call is
        // applied; responses to earlier calls are ignored.
        mComponentList.clear();
        mEnterTimeStamp = System.currentTimeMillis();
        // Pre-increment, so the id captured by this request equals the field until another
        // registration starts.
        final int requestId = ++mRegisterRequestId;
        ComponentListInfo.getInstance().getComponentList(new INetworkListener() {
            @Override
            public void onSuccess(int requestType, NetResponse response, NetBaseOutDo baseOutDo, Object requestContext) {
                // A response to an older registration is dropped here and leaves the list as the
                // newer call set it.
                if (requestId != mRegisterRequestId) {
                    return;
                }
                // instanceof also rejects a null baseOutDo, so failed casts and empty bodies leave
                // the list empty.
                if (baseOutDo instanceof MtopMediaplatformDetailComponentlistResponse) {
                    MtopMediaplatformDetailComponentlistResponse componentlistResponse = (MtopMediaplatformDetailComponentlistResponse) baseOutDo;
                    if (componentlistResponse != null && componentlistResponse.getData() != null && componentlistResponse.getData().result != null) {
                        List<MtopMediaplatformDetailComponentlistResponseData.Component> componentList = componentlistResponse.getData().result;
                        for (MtopMediaplatformDetailComponentlistResponseData.Component component : componentList) {
                            PelreRixInteractiveComponent pelreRixInteractiveComponent = new PelreRixInteractiveComponent(component);
                            //showOrder越小的应该被放在mComponentList的前面
                            if (pelreRixInteractiveComponent.showOrder >= 0) {
                                for (int i = 0; i < mComponentList.size(); i++) {
                                    if (mComponentList.get(i).showOrder < 0 || mComponentList.get(i).showOrder > pelreRixInteractiveComponent.showOrder) {
                                        mComponentList.add(i, pelreRixInteractiveComponent);
                                        break;
                                    }
                                }
                                //没有找到插入位置时放到最后
                                if (!mComponentList.contains(pelreRixInteractiveComponent)) {
                                    mComponentList.add(pelreRixInteractiveComponent);
                                }
                            } else {
                                //showOrder<0的放后面，不排序
                                mComponentList.add(pelreRixInteractiveComponent);
                            }
                        }

                        // Runs only after the whole response is in the list, and preloads only
                        // components whose type is "h5_v2" and whose state is "renderable", in
                        // list order.
                        if (TaoLiveConfig.isPreLoadComponents()) {
                            for (PelreRixInteractiveComponent component : mComponentList) {
                                if ("h5_v2".equals(component.type) && "renderable".equals(component.currentState)) {
                                    mPelreRixInteractiveCacheManager.preload(component.componentName, component.version, component.bundleUrl, component.bundleMD5);
                                }
                            }
                        }
                    }
                }
            }

            // Errors are ignored. Since the list was cleared before the request, a failed request
            // leaves no components, and every lookup returns null until a later registration
            // succeeds.
            @Override
            public void onError(int requestType, NetResponse response, Object requestContext) {
            }

            @Override
            public void onSystemError(int requestType, NetResponse response, Object requestContext) {

            }
        });
    }


    /**
     * 供前端唤起非消息&&floatingLayer组件的方法
     */
    public void showFloatingLayerForEntryComponentWithParams(final Map<String, Object> requestParams, String componentName) {
        // componentName is used only for the existence check and tracking; requestParams is
        // forwarded unchanged as the message payload.
        if (TaoLiveConfig.isClosedInteractiveProtocol()) {
            return;
        }
        if(getPelreRixInteractiveComponent(componentName) != null){
            PelreRixContainerManager.getInstance().notifyMsg("PelreRixWeex.Event.callInteractiveFloatingComponent",
                    requestParams);
            trackCalledByNative(componentName);
        }else {
            TrackUtils.trackCustom(CUSTOM_EVENT_ID, kPelreRixInteractiveDynamicComponentNoFound, getUTParams(componentName));
        }
    }


    /**
     * 供前端唤起消息组件的方法
     */
    public void showMessageComponentWithParams(final Map<String, Object> requestParams, String componentName) {
        // Works like showFloatingLayerForEntryComponentWithParams but sends the message-component
        // event name, so the receiver decides how to display it.
        if (TaoLiveConfig.isClosedInteractiveProtocol()) {
            return;
        }
        if(getPelreRixInteractiveComponent(componentName) != null){
            PelreRixContainerManager.getInstance().notifyMsg("PelreRixWeex.Event.callInteractiveMessageComponent",
                    requestParams);
            trackCalledByNative(componentName);
        }else {
            TrackUtils.trackCustom(CUSTOM_EVENT_ID, kPelreRixInteractiveDynamicComponentNoFound, getUTParams(componentName));
        }
    }

    /**
     * 前端调用次数，包括唤起消息&&组件调用
     */
    private void trackCalledByNative(String componentName){
        // Records one CalledCount event per forwarded call, keyed by component name.
        TrackUtils.trackCustom(CUSTOM_EVENT_ID, kPelreRixInteractiveDynamicComponentCalledCount, getUTParams(componentName));
    }

    /**
     * Builds a fresh single-entry map on every call; a null name is stored as a null value, which
     * HashMap allows.
     */
    private Map<String, String> getUTParams(String componentName){
        Map<String, String> params = new HashMap<>();
        params.put("componentName", componentName);
        return params;
    }

    /**
     * 是否有layer正在展示
     */
    public boolean isShowingFloatingLayer() {
        // Returns true as soon as any listed component reports a showing floating layer; null
        // entries are skipped.
        if (TaoLiveConfig.isClosedInteractiveProtocol()) {
            return false;
        }
        boolean isShowing = false;
        for (PelreRixInteractiveComponent component : mComponentList) {
            if (component != null && component.isShowingFloatingLayer()) {
                isShowing = true;
                break;
            }
        }
        return isShowing;
    }

    /**
     * 根据component名字返回组件信息，找不到时上报埋点
     */
    public PelreRixInteractiveComponent queryComponentInfoWithComponentName(String componentName) {
        // NoFound is also tracked when the protocol is closed, because the lookup is then skipped
        // and component stays null.
        PelreRixInteractiveComponent component = null;
        if (!TaoLiveConfig.isClosedInteractiveProtocol()) {
            component = getPelreRixInteractiveComponent(componentName);
        }
        if(component == null){
            TrackUtils.trackCustom(CUSTOM_EVENT_ID, kPelreRixInteractiveDynamicComponentNoFound, getUTParams(componentName));
        }
        return component;
    }

    /**
     * 更新组件信息
     */
    public void updateComponentInfo(String componentName, Map<String, String> detailParams) {
        // The lookup runs before the protocol check, but nothing changes unless both checks pass.
        PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
        if (TaoLiveConfig.isClosedInteractiveProtocol() || pelreRixInteractiveComponent == null) {
            return;
        }
        // Stores the resolved bizData on the component, then posts the raw detailParams map as the
        // event payload.
        pelreRixInteractiveComponent.setBizData(getBizData(pelreRixInteractiveComponent, detailParams));
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.interactive_component_update", detailParams);
    }

    /**
     * 获取文案的数据
     */
    public String getBizData(PelreRixInteractiveComponent pelreRixInteractiveComponent, Map<String, String> detailParams){
        // detailParams must not be null because containsKey is called on it. Example: component
        // bizData "a" with params {bizData: "b"} gives "b"; params {} gives "a"; a null component
        // with params {} gives "". A key present with a null value returns null.
        String bizData = "";
        if(pelreRixInteractiveComponent != null){
            bizData = pelreRixInteractiveComponent.bizData;
        }

        if (detailParams.containsKey("bizData")) {
            bizData = detailParams.get("bizData");
        }
        return bizData;
    }

    /**
     * 通知layer外层容器的出现
     */
    public void appearFloatingLayer(String componentName, Map<String, String> detailParams) {
        PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
        if (TaoLiveConfig.isClosedInteractiveProtocol() || pelreRixInteractiveComponent == null) {
            return;
        }
        // Passes elapsed milliseconds since the entry time together with the resolved bizData,
        // then sends the show event.
        pelreRixInteractiveComponent.appearFloatingLayer(System.currentTimeMillis() - mEnterTimeStamp, getBizData(pelreRixInteractiveComponent, detailParams));
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.interactive_component_show");
    }


    /**
     * 通知layer外层容器的离开
     */
    public void disappearFloatingLayer(String componentName, Map<String, String> detailParams) {
        PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
        // Requires a layer that is currently showing, so a repeated disappear call sends no second
        // hide event.
        if (TaoLiveConfig.isClosedInteractiveProtocol() || pelreRixInteractiveComponent == null
                || !pelreRixInteractiveComponent.isShowingFloatingLayer()) {
            return;
        }
        pelreRixInteractiveComponent.disappearFloatingLayer(System.currentTimeMillis() - mEnterTimeStamp,getBizData(pelreRixInteractiveComponent, detailParams));
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.interactive_component_hide");
    }

    /**
     * 隐藏指定组件
     */
    public void hideComponent(String componentName,  Map<String, String> detailParams) {
        PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
        if (TaoLiveConfig.isClosedInteractiveProtocol() || pelreRixInteractiveComponent == null) {
            return;
        }
        // Sets the component's entry state to hidden with the resolved bizData; the floating-layer
        // state is not touched here.
        pelreRixInteractiveComponent.updateHideEntryStatus(getBizData(pelreRixInteractiveComponent, detailParams));
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.interactive_component_hide");
    }

    /**
     * 用componentName显示指定组件
     */
    public void showComponent(String componentName, Map<String, String> detailParams) {
        PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
        if (TaoLiveConfig.isClosedInteractiveProtocol() || pelreRixInteractiveComponent == null) {
            return;
        }
        // Sets the component's entry state to shown with the resolved bizData, then sends the show
        // event.
        pelreRixInteractiveComponent.updateShowEntryStatus(getBizData(pelreRixInteractiveComponent, detailParams));
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.interactive_component_show");
    }


    /**
     * 显示一系列的组件
     */
    public void showComponents(Map<String, String> detailParams) {
        if (TaoLiveConfig.isClosedInteractiveProtocol()) {
            return;
        }
        // Nothing happens unless the componentList key is present. Every component already in the
        // show entry state is reset to init first, keeping its own bizData. Then only the listed
        // names are set to show. Example: A and B shown and the list ["B", "C"] leaves A in init
        // and B and C shown. Unknown names are skipped.
        if (detailParams.containsKey("componentList")) {
            for (PelreRixInteractiveComponent component : mComponentList) {
                if(component != null && component.isShowEntryStatus()){
                    component.updateInitEntryStatus(component.bizData);
                }
            }
            // The value is parsed as a JSON array of component names. The show event is sent only
            // when the parsed list is non-empty, but the reset above runs either way.
            List<String> componentList = JSONArray.parseArray(detailParams.get("componentList"), String.class);
            if (componentList != null && componentList.size() > 0) {
                for (String componentName : componentList) {
                    PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
                    if (pelreRixInteractiveComponent != null) {
                        pelreRixInteractiveComponent.updateShowEntryStatus(pelreRixInteractiveComponent.bizData);
                    }
                }
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.interactive_component_show");
            }
        }
    }

    /**
     * 移除UI 一系列的组件
     */
    public void hideComponents(Map<String, String> detailParams) {
        if (TaoLiveConfig.isClosedInteractiveProtocol()) {
            return;
        }
        // Mirror of showComponents: components now hidden are reset to init, then only the listed
        // names are hidden, and the hide event follows a non-empty list.
        if (detailParams.containsKey("componentList")) {
            for (PelreRixInteractiveComponent component : mComponentList) {
                if(component != null && component.isHideEntryStatus()){
                    component.updateInitEntryStatus(component.bizData);
                }
            }
            List<String> componentList = JSONArray.parseArray(detailParams.get("componentList"), String.class);
            if (componentList != null && componentList.size() > 0) {
                for (String componentName : componentList) {
                    PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
                    if (pelreRixInteractiveComponent != null) {
                        pelreRixInteractiveComponent.updateHideEntryStatus(pelreRixInteractiveComponent.bizData);
                    }
                }
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.interactive_component_hide");
            }
        }
    }

    /**
     * 通知组件的初始化：消息组件初始化浮层状态，其他组件初始化入口状态
     */
    public void initComponent(String componentName,  Map<String, String> detailParams) {
        PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
        if (TaoLiveConfig.isClosedInteractiveProtocol() || pelreRixInteractiveComponent == null) {
            return;
        }
        // Message-type components get their floating-layer state initialised, and all others get
        // their entry state initialised, each with the resolved bizData.
        if (pelreRixInteractiveComponent.isMessageComponentType()) {
            pelreRixInteractiveComponent.updateInitFloatingLayerStatus(getBizData(pelreRixInteractiveComponent, detailParams));
        } else {
            pelreRixInteractiveComponent.updateInitEntryStatus(getBizData(pelreRixInteractiveComponent, detailParams));
        }
        // Posts the component object itself as the payload, not the detailParams map.
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.interactive_component_load_complete", pelreRixInteractiveComponent);
    }

    /**
     * 组件渲染完毕
     */
    public void renderFinishComponent(String componentName, final Map<String, String> detailParams) {
        PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
        if (TaoLiveConfig.isClosedInteractiveProtocol() || pelreRixInteractiveComponent == null) {
            return;
        }
        // Changes no component state; it only posts the render-complete event with the component
        // as payload.
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.interactive_component_render_complete", pelreRixInteractiveComponent);
    }

    /**
     * 开始下载/或者检测已下载组件时调用
     */
    public boolean installedComponent(String componentName, String version, ComponentInstallCallback tracker) {
        // Returns true once an install has been handed to the cache manager, not when it finishes.
        // The version comes from the caller, while the bundle URL and MD5 come from the registered
        // component. Unknown names and a closed protocol return false.
        PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
        if ((TaoLiveConfig.isClosedInteractiveProtocol() && !PelreRixGlobals.openInteractiveSystemComponent()) ||
                pelreRixInteractiveComponent == null) {
            return false;
        }
        if (mPelreRixInteractiveCacheManager != null) {
            mPelreRixInteractiveCacheManager.install(componentName, version, pelreRixInteractiveComponent.bundleUrl, pelreRixInteractiveComponent.bundleMD5, tracker);
            return true;
        }
        return false;
    }


    /**
     * 弹出对应组件详情弹层
     */
    public void openComponentLayer(String componentName, Map<String, Object> trackData) {
        // Runs when the protocol is open or system components are enabled, the same condition that
        // lets registration run.
        if (!TaoLiveConfig.isClosedInteractiveProtocol() || PelreRixGlobals.openInteractiveSystemComponent()) {
            PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
            if (pelreRixInteractiveComponent != null) {
                // A component that is not in its init state is only logged; the open request still
                // goes ahead.
                if(!pelreRixInteractiveComponent.isInitStatus()){
                    TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "openComponentLayer isInitStatus " + componentName);
                }
                // Writes into the caller's map, so trackData must be non-null and mutable.
                // clickTime uses System.nanoTime, a monotonic counter and not a wall-clock time.
                // The random clickId appears in both the ComponentClick record and the forwarded
                // payload.
                trackData.put("componentName", componentName);
                trackData.put("clickTime", System.nanoTime());
                String clickId = UUID.randomUUID().toString();
                trackData.put("clickId", clickId);
                trackData.put("queryParams", PelreRixGlobals.getLiveInitParams());

                TrackUtils.trackBtnWithExtras("ComponentClick", "clickId"+"="+clickId, "componentName"+
                        "="+componentName);
                PelreRixContainerManager.getInstance().notifyMsg("PelreRixWeex.Event.openComponent", trackData);
                trackCalledByNative(componentName);

            }else {
                TrackUtils.trackCustom(CUSTOM_EVENT_ID, kPelreRixInteractiveDynamicComponentNoFound, getUTParams(componentName));
            }
        }
    }
    /**
     * 打开组件层回调
     */
    public void componentOpened(String componentName, Map<String, String> trackData) {
        // Expects the receiver to echo back the componentName and clickId it got in trackData. The
        // ComponentClickResponse record uses those echoed values, while CalledCount uses the
        // method argument.
        if (!TaoLiveConfig.isClosedInteractiveProtocol() || PelreRixGlobals.openInteractiveSystemComponent()) {
            PelreRixInteractiveComponent pelreRixInteractiveComponent = getPelreRixInteractiveComponent(componentName);
            if (pelreRixInteractiveComponent != null) {
                String componentName2 = trackData.get("componentName");
                String clickId = trackData.get("clickId");
                TrackUtils.trackBtnWithExtras("ComponentClickResponse", "clickId"+
                        "="+clickId, "componentName"+"="+componentName2);
                trackCalledByNative(componentName);

            }else {
                TrackUtils.trackCustom(CUSTOM_EVENT_ID, kPelreRixInteractiveDynamicComponentNoFound, getUTParams(componentName));
            }
        }
    }

    /**
     * Builds a fixed follow-card message and sends it as a message-component call. The payload
     * holds msgType and a data map with one components entry plus messageSubType and name. It
     * skips the protocol switch and the registration lookup, and needs
     * PelreRixGlobals.getVideoInfo().broadCaster to be present.
     */
    public void testFollowCard(){
        Map<String, Object> requestParams = new HashMap<>();
        Map< String, Object> data = new HashMap<>();
        List<Map<String, Object>> components = new ArrayList<>();
        Map<String,Object> componentItem = new HashMap<>();
        Map<String,Object> dataItem = new HashMap<>();
        dataItem.put("downgrade",0);
        dataItem.put("delayDuration",10000);
        dataItem.put("fansCount",103);
        dataItem.put("name","测试一下关注卡片哦~~~");
        dataItem.put("userId", Long.valueOf(PelreRixGlobals.getVideoInfo().broadCaster.accountId));
        componentItem.put("action","start");
        componentItem.put("type","weex");
        componentItem.put("data",dataItem);
        componentItem.put("duration",25000);
        componentItem.put("name","live-follow-card");
        components.add(componentItem);
        data.put("components",components);
        data.put("messageSubType","10086");
        data.put("name","live-follow-card");

        requestParams.put("data",data);
        requestParams.put("msgType","10086");
        PelreRixContainerManager.getInstance().notifyMsg("PelreRixWeex.Event.callInteractiveMessageComponent",
                requestParams);
    }
}
