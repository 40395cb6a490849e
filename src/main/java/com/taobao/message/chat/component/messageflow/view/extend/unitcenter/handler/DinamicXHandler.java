/*
 * Renders unit-center message cards with a DinamicX engine inside a chat message list, and routes
 * their taps and lifecycle events to a JS bridge. componentWillMount stores the page context,
 * services and shared view-type sets, and obtains an engine cached per Activity string.
 * handleItemViewType records a template per view type, and onCreateContentHolder builds the card
 * view from it. onBindContentHolder fills the card with message data, aligns it and swaps in a
 * fallback view when a check fails. Card taps return through handleEvent into sendClickEvent,
 * which either calls the bridge or opens the card URL; bridge results can rewrite the stored
 * message and refresh one list item.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.an;
import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.az;
import com.taobao.android.dinamicx.expression.event.DXCheckBoxEvent;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXSwitchEvent;
import com.taobao.android.dinamicx.f.b_2;
import com.taobao.android.dinamicx.f.e;
import com.taobao.android.dinamicx.g_2;
import com.taobao.android.dinamicx.template.a.f;
import com.taobao.android.dinamicx.template.c.a_2;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.TraceHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.widget.DXMsgVideoPlayerWidgetNode;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DegradeConvertHelper;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge.DinamicXWeexBridgeImpl;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge.IDinamicXWeexBridge;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.data.DXEventData;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.IActivityListener;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.config.OrangeConfigCacheUtil;
import com.taobao.message.kit.configurable.ConfigurableFeatureUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.unit.center.data.JSRenderInfo;
import com.taobao.unit.center.mdc.MsgDinamicxEngine;
import com.taobao.unit.center.mdc.dinamicx.eventhandler.subscribe.DXMpSubscribeEventHandler;
import com.taobao.unit.center.mdc.dinamicx.util.DXJSONDataUtil;
import com.taobao.unit.center.model.TemplateItem;
import com.taobao.unit.center.model.WeexCallback;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.renderattrs.RenderAttrsManager;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Besides handling unit messages, it listens for child views added to each card root so it can
 * adjust TUrlImageView children, and acts as their final-URL inspector so protocol-relative image
 * URLs get a scheme.
 */
public class DinamicXHandler implements ViewGroup.OnHierarchyChangeListener, IUnitMessageHandler, TUrlImageView.FinalUrlInspector {

    private static final String TAG = "dxh@dxjs";
    public static final String DINAMIC_EXT_KET = "dinamicxConvertData";
    /**
     * Engine held for the whole handler lifetime; it is taken from or stored into sDXEngineMap by
     * initEngine, so several handlers on one Activity can end up using the same instance.
     */
    private az engine;
    private MessageFlowContract.Props mProps;
    private Activity mContext;
    /**
     * Holds the most recently bound item and its message; openWangX and the debug probe logs read
     * these rather than the tapped card's own data.
     */
    private MessageVO mMessageVO;
    private Message mMessageDO;
    private String identity;
    private String type;
    private PageHelper pageHelper;
    private Conversation conversation;
    /**
     * Replaced in componentWillMount by the caller's map; getItemType looks up layout keys in it
     * to find the view type used for alignment.
     */
    private Map<String, Integer> layout2typeMap = new HashMap<>();
    private MessageFlowContract.Interface messageFlow;
    private IDinamicXWeexBridge service = null;
    /**
     * Set once in componentWillUnmount; the click and onCreate JS callbacks check it and do
     * nothing after unmount.
     */
    private boolean isDestroyed = false;
    private IWXActionService wangXServive;
    /**
     * These three sets are also replaced by the caller's sets; fixDXposition checks a view type
     * against the left and right sets and centers everything else.
     */
    private Set<Integer> centerSet = new HashSet<>();
    private Set<Integer> leftHeadSet = new HashSet<>();
    private Set<Integer> rightHeadSet = new HashSet<>();

    private Set<Integer> dinamicXViewTypeSet = new HashSet<>();//使用这个做唯一性判断
    /**
     * Template per view type, filled by handleItemViewType; onCreateContentHolder only builds a
     * view when both this map and dinamicXViewTypeSet contain the type.
     */
    private Map<Integer, TemplateItem> dinamicXViewTypeMap = new HashMap<>();

    /**
     * Keys (messageId + clientId) of cards that already had onCreate sent by this handler
     * instance, so onCreate goes out once per card per instance.
     */
    private Set<String> cardOnCreatedSet = new HashSet<>();
    private IUnitCenterService unitCenterService;
    private ITemplateSyncService templateSyncService;
    private MessageView mMessageView;
    /**
     * Shared across all handlers and keyed by the Activity's toString() (or "fool" when there is
     * no context); weak references let an engine be collected once nothing else holds it, after
     * which initEngine makes a new one.
     */
    private static Map<String, WeakReference<az>> sDXEngineMap = new HashMap<>();
    /**
     * Filled through addActivityListener; the page lifecycle subscription in componentWillMount
     * forwards resume, pause and destroy to each entry.
     */
    private List<IActivityListener> mActivityListeners = new ArrayList<>();

    /**
     * Last onAppear time per card key, static so the throttle in shouldCallOnAppear spans every
     * handler instance, not just this one.
     */
    private static volatile HashMap<String, Long> lastAppearTimeMap = new HashMap<>(8);


    /**
     * Must run before any other method: it sets every field the render and click paths read.
     * initEngine is called only after mContext is set because the engine cache key comes from it.
     */
    @Override
    public void componentWillMount(MessageView messageView, MessageFlowContract.Props props,
                                   MessageFlowContract.Interface messageFlowInterface,
                                   IUnitCenterService unitCenterService, ITemplateSyncService templateSyncService, Set<Integer> centerSet, Set<Integer> leftHeadSet, Set<Integer> rightHeadSet, Map<String, Integer> layout2typeMap) {
        RuntimeContext context = messageView.getRuntimeContext();
        this.messageFlow = messageFlowInterface;
        this.mProps = props;
        mContext = context.getContext();
        identity = context.getIdentifier();
        type = ChatConstants.getDataSourceType(context.getParam());
        pageHelper = new PageHelper(mContext);
        // The conversation comes from the serialized "conversation" page param; getEnv later reads
        // its identifier for bizType and target fields.
        conversation = (Conversation)context.getParam().getSerializable("conversation");
        mMessageView = messageView;
        wangXServive = DelayInitContainer.getInstance().get(IWXActionService.class, context.getIdentifier(), ChatConstants.getDataSourceType(context.getParam()));
        this.unitCenterService = unitCenterService;
        this.templateSyncService = templateSyncService;
        service = new DinamicXWeexBridgeImpl(messageView);
        this.centerSet = centerSet;
        this.leftHeadSet = leftHeadSet;
        this.rightHeadSet = rightHeadSet;
        this.layout2typeMap = layout2typeMap;
        initEngine();
        //注册一些activity的生命周期事件
        context.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) throws Exception {
                //resume
                if (pageLifecycle == PageLifecycle.PAGE_RESUME) {
                    for (IActivityListener listener : mActivityListeners) {
                        listener.onResume();
                    }
                } else if (pageLifecycle == PageLifecycle.PAGE_PAUSE) {
                    //pause
                    for (IActivityListener listener : mActivityListeners) {
                        listener.onPause();
                    }
                } else if (pageLifecycle == PageLifecycle.PAGE_DESTORY) {
                    //destroy
                    Iterator<IActivityListener> it = mActivityListeners.iterator();
                    while (it.hasNext()) {
                        IActivityListener listener = it.next();
                        listener.onDestroy();
                        it.remove();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, Log.getStackTraceString(throwable));
            }
        });
    }

    /**
     * Clears the per-type state, destroys the bridge and drops this Activity's cache entry so a
     * later mount builds a fresh engine. It then passes a new notification listener and
     * EmptyTapHandler under the same three keys initEngine used, and marks the handler destroyed
     * so pending JS callbacks are ignored.
     */
    @Override
    public void componentWillUnmount() {
        this.dinamicXViewTypeSet.clear();
        this.dinamicXViewTypeMap.clear();
        service.onDestroyed();
        sDXEngineMap.remove(mContext != null ? mContext.toString() : "fool");
        engine.a(new MsgIDXNotificationListener());
        engine.a(a_2.a("mpTap"), new EmptyTapHandler());
        engine.a(a_2.a("mpLTap"), new EmptyTapHandler());
        engine.a(a_2.a("mpSubscribe"), new EmptyTapHandler());
        isDestroyed = true;
    }

    /**
     * Builds the card view only for view types recorded by handleItemViewType; otherwise the
     * holder keeps a null view and onBindContentHolder builds one from the layout string instead.
     */
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    @Override
    public void onCreateContentHolder(UnitCenterMessageView.UnitCenterHolder holder, int viewType) {
        if (!dinamicXViewTypeSet.contains(viewType)) {
            return;
        }
        if (!dinamicXViewTypeMap.containsKey(viewType)) {
            return;
        }
        TemplateItem template = dinamicXViewTypeMap.get(viewType);
        f dTemp = TemplateItem.convertToDinamicItem(template);
        f freshDXTemp = engine.a(dTemp);
        // A null result leaves the holder without a view. When the returned item's b differs from
        // the requested one, the requested item is also passed in a one-element list, but the
        // returned item is still used for this view.
        if (freshDXTemp == null) {
            MessageLog.e(TAG, "dinamicx onCreateContentHolder fetchTemplate empty: " + dTemp.toString());
            return;
        } else if (freshDXTemp.b != dTemp.b) {
            MessageLog.e(TAG, "dinamicx onCreateContentHolder fetchTemplate version not corret,start download template: " + dTemp.toString());
            List<f> list = new ArrayList<>(1);
            list.add(dTemp);
            engine.a(list);
        }
        holder.dinamicXView = engine.b(mContext, freshDXTemp).a;
        if (holder.dinamicXView == null) {
            MessageLog.e(TAG, "dinamicx onCreateContentHolder dinamicXView is null ");
            return;
        }
        holder.dinamicXView.setOnHierarchyChangeListener(this);
        // hackDXRootView runs at most once per root view, guarded by the hackDX tag.
        hackDXRootView(holder.dinamicXView);
        holder.parent.addView(holder.dinamicXView);
        // This name/version/url/height JSON is stored under the uidata tag and later read back as
        // the template part of the data sent to the JS bridge.
        JSONObject tag = new JSONObject();
        tag.put("name", template.name);
        tag.put("version", template.version);
        tag.put("url", template.templateUrl);
        tag.put("height", template.height);
        holder.dinamicXView.setTag(R.id.message_vo_dinamicx_uidata, tag);
    }

    /**
     * A value starting with two slashes gets "https:" prepended; any other value, including null,
     * is returned unchanged. Width and height are ignored.
     */
    @Override
    public String inspectFinalUrl(String view, int widht, int height) {
        if (view != null && view.startsWith("//")) {
            return "https:" + view;
        }
        return view;
    }

    /**
     * Binds one message into the holder's card. When the holder has no view yet, it is built from
     * the layout string; each failed check shows the fallback view with its own code (101 layout
     * info, 202 template, 203 view, 10000 render, 100 thrown). After rendering, it aligns the
     * card, tags it with item and position, sends onCreate/onAppear and reports render success or
     * failure to monitoring.
     */
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    @Override
    public void onBindContentHolder(UnitCenterMessageView.UnitCenterHolder holder, MessageVO<Object> item, final int position, String layout) {
        mMessageVO = item;
        mMessageDO = (Message)mMessageVO.originMessage;
        // Clicks on these cards come through the DinamicX tap handlers instead of the generic item
        // click.
        item.isNeedHandleClick = false;
        try {
            if (holder.dinamicXView == null) {
                //初始化dinamic引擎
                JSONObject layoutObj = JSON.parseObject(layout);
                UnitCenterLayoutInfoModel dTemp = unitCenterService.getUnitCenterLayoutInfoModel(layoutObj.getString("nameSpace"), layoutObj.getString("layoutId"));
                if (dTemp == null) {
                    degreeView(holder, item, position, layout, "101", "layoutinfo null");
                    return;
                }
                JSONObject layoutData = JSON.parseObject(dTemp.layoutData);
                if (layoutData == null) {
                    degreeView(holder, item, position, layout, "101", "layoutData null");
                    return;
                }
                JSONObject dinamicxLayout = null;
                if (dTemp.layoutType == 1) {
                    dinamicxLayout = layoutData.getJSONObject("dynamicXData");
                } else {
                    dinamicxLayout = layoutData.getJSONObject("layoutJson");
                }
                if (dinamicxLayout == null) {
                    degreeView(holder, item, position, layout, "101", "layoutJSON null");
                    return;
                }
                // Template name, version and url go into fields a, b and c. When nothing comes
                // back for it, the item is also passed in a one-element list before the fallback
                // view is shown.
                f dxTemplateItem = new f();
                dxTemplateItem.a = dinamicxLayout.getString("name");
                dxTemplateItem.b = dinamicxLayout.getLongValue("version");
                dxTemplateItem.c = dinamicxLayout.getString("url");
                f freshDXTemp = engine.a(dxTemplateItem);
                if (freshDXTemp == null) {
                    MessageLog.e(TAG, "dinamicx onBindContentHolder fetchTemplate empty" + dxTemplateItem.toString());
                    List<f> list = new ArrayList<>(1);
                    list.add(dxTemplateItem);
                    engine.a(list);
                    degreeView(holder, item, position, layout, "202", "template null");
                    return;
                }
                holder.dinamicXView = engine.b(mContext, freshDXTemp).a;
                if (holder.dinamicXView == null) {
                    degreeView(holder, item, position, layout, "203", "dinamicxView null");
                    return;
                }
                holder.dinamicXView.setOnHierarchyChangeListener(this);
                holder.parent.addView(holder.dinamicXView);
                // On this path the uidata tag holds the raw layout JSON rather than the four-field
                // tag onCreateContentHolder writes.
                holder.dinamicXView.setTag(R.id.message_vo_dinamicx_uidata, dinamicxLayout);
            }
            // If the first child is not a DXRootView, for example a fallback view added by
            // degreeView on an earlier bind, it is removed before rendering.
            if (holder.parent.getChildAt(0) != null && !DXRootView.class.isInstance(holder.parent.getChildAt(0))) {
                holder.parent.removeViewAt(0);
            }
            an result = null;
            JSONObject uiData = WeexToDinamicXAdapter.getInstance().optuUiData(mMessageDO, item);
            DXJSONDataUtil.optMessageUiDataV2(uiData, mMessageDO);
            calPositionType(uiData, ValueUtil.getString(item.ext, "mpmCellType"));
            // Data stored under dinamicxConvertData in the message's local ext or ext wins over
            // the generated uiData; refreshMessageCard writes that key so JS results are rendered
            // on the next bind.
            JSONObject convertData = getDinamicxConvertData((Message) item.originMessage);
            if (convertData != null) {
                appendInfo(convertData, mProps);
                JSONObject data = new JSONObject(convertData);
                holder.dinamicXView.setTag(R.id.message_vo_dinamicx_handler, this);
                holder.dinamicXView.setTag(R.id.message_vo_position_tag, position);
                result = engine.a(holder.dinamicXView, data);
                // The diagnosis log is written only in debug test builds and only when a probe
                // provider is registered.
                if (Env.isDebug() && Env.isTestVersion()) {
                    IStableProbeProvider probeProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
                    if (probeProvider != null) {
                        JSONObject reqJson = new JSONObject();
                        reqJson.put("reqData", data);
                        reqJson.put("api", "renderTemplate");
                        reqJson.put("success", true);
                        probeProvider.addDiagnosisLog(mMessageDO.getCode().getMessageId(), reqJson);
                    }
                }
            } else {
                appendInfo(uiData, mProps);
                JSONObject data = new JSONObject(uiData);
                holder.dinamicXView.setTag(R.id.message_vo_dinamicx_handler, this);
                holder.dinamicXView.setTag(R.id.message_vo_position_tag, position);
                result = engine.a(holder.dinamicXView, data);
                if (Env.isDebug() && Env.isTestVersion()) {
                    IStableProbeProvider probeProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
                    if (probeProvider != null) {
                        JSONObject reqJson = new JSONObject();
                        reqJson.put("reqData", data);
                        reqJson.put("api", "renderTemplate");
                        reqJson.put("success", true);
                        probeProvider.addDiagnosisLog(mMessageDO.getCode().getMessageId(), reqJson);
                    }
                }
            }
            //位置需要在这里修正
            fixDXposition(holder.dinamicXView, mMessageDO, item, layout);
            if (result.a == null) {
                MessageLog.e(TAG, "dinamicx render failed: " + (result.b() ? result.a().toString() : ""));
                degreeView(holder, item, position, layout, "10000", "rende fail");
            } else {
                ((DXRootView) result.a).setTag(R.id.message_flow_vo_tag_id, item);
                ((DXRootView) result.a).setTag(R.id.message_vo_position_tag, position);
                sendOnCreateOrAppearEvent(mProps, holder.dinamicXView);
                // A non-null view with errors still counts as shown, but is reported as a failure
                // carrying the error text.
                if (result.b()) {
                    JSONObject exp = new JSONObject();
                    exp.put("templateId", item.msgType);
                    exp.put("dxError", result.a().toString());
                    MsgAsyncMonitor.commitFail("message", "renderRate", exp.toJSONString(), "10000", "error"); //上报到监控
                } else {
                    JSONObject exp = new JSONObject();
                    exp.put("templateId", item.msgType);
                    MsgAsyncMonitor.commitSuccess("message", "renderRate", exp.toJSONString()); //上报到监控
                }
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
            degreeView(holder, item, position, layout, "100", e.getLocalizedMessage());
            // The fallback view is shown before the throwable is rethrown to the caller.
            throw e;
        }
    }

    /**
     * Copies the item's mpmCellType ext value into the render data so the template can read it;
     * null uiData is skipped.
     */
    private void calPositionType(JSONObject uiData, String cellType) {
        if (uiData != null) {
            uiData.put("mpmCellType", cellType);
        }
    }

    /**
     * Adds a "props" object (target, bizType, identifier, user id, subscribe support) and the
     * fixed "dinamicxSDKVersion" "21". With null props only the version is added; null uiData is
     * left alone.
     */
    private void appendInfo(JSONObject uiData, MessageFlowContract.Props props) {
        if (uiData == null) {
            return;
        }
        if (props != null) {
            JSONObject params = new JSONObject();
            params.put("targetId", props.getTarget().getTargetId());
            params.put("targetType", props.getTarget().getTargetType());
            params.put("bizType", props.getBizType());
            params.put("identifier", mMessageView.getRuntimeContext().getIdentifier());
            params.put("userId", AccountContainer.getInstance().getAccount(mMessageView.getRuntimeContext().getIdentifier()).getUserId());
            params.put("supportSubscribe", ConfigurableFeatureUtil.isSupportSubscribe());
            uiData.put("props", params);
        }
        uiData.put("dinamicxSDKVersion", "21");
    }

    /**
     * Finds the view type for alignment. When the compatibility check on the template key returns
     * 4 and the key is non-empty, the lookup key is key + headType (template "T", headType 2 gives
     * "T2"). Otherwise it is template + messageId + clientId, and if that misses, layout +
     * messageId + clientId.
     */
    private int getItemType(Message message, MessageVO<Object> item, String layout) {
        String oriKey = templateSyncService.getTemplateData(item.msgType);
        String key = "";
        int oriType = unitCenterService.onCheckUnitCenterCompatible(oriKey);
        if (oriType == 4 && !TextUtils.isEmpty(oriKey)) {
            key = oriKey + item.headType;
        } else {
            key = templateSyncService.getTemplateData(item.msgType) + message.getCode().getMessageId() + message.getCode().getClientId();
        }
        Integer type = layout2typeMap.get(key);
        if (type == null) {
            type = layout2typeMap.get(layout + message.getCode().getMessageId() + message.getCode().getClientId());
        }
        return type;
    }

    /**
     * removeRule needs API 17; on older devices earlier alignment rules stay and the new rule is
     * added beside them.
     */
    private void resetLayoutParam(RelativeLayout.LayoutParams layoutParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * The reset before each addRule matters because holders are reused: without it a card first
     * aligned left could keep that rule when rebound as centered.
     */
    private void fixDXposition(DXRootView dxRootView, Message message, MessageVO<Object> item, String layout) {
        int type = getItemType(message, item, layout);
        if (leftHeadSet.contains(type)) {
            //左齐边
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dxRootView.getLayoutParams();
            resetLayoutParam(params);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (rightHeadSet.contains(type)) {
            //右齐边,这里允许开关
            //右齐时间icon
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dxRootView.getLayoutParams();
            resetLayoutParam(params);
            // The config value defaults to "true", so by default right-side cards get no
            // horizontal rule after the reset; only "false" (any case) aligns them to the right.
            if ("false".equalsIgnoreCase(ConfigManager.getInstance().getConfigCenter().getBusinessConfig("fixUCMViewShowTime", "true"))) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dxRootView.getLayoutParams();
            //居中
            resetLayoutParam(params);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * The view type is recorded even when the layout is empty. A template is stored only when
     * layout info exists, its layoutData is non-empty and the layoutType-selected key is present;
     * height may be null.
     */
    @Override
    public void handleItemViewType(MessageVO<Object> item, @NonNull IComponentizedListItem.ItemViewTypeHelper helper, int viewType, String layout) {
        //这里调用一次是好的，在原有的基础上做增量添加
        this.dinamicXViewTypeSet.add(viewType);
        if (TextUtils.isEmpty(layout)) {
            return;
        }
        JSONObject layoutObj = JSON.parseObject(layout);
        UnitCenterLayoutInfoModel dTemp = unitCenterService.getUnitCenterLayoutInfoModel(layoutObj.getString("nameSpace"), layoutObj.getString("layoutId"));
        if (null != dTemp && !TextUtils.isEmpty(dTemp.layoutData)) {
            JSONObject layoutData = JSON.parseObject(dTemp.layoutData);
            JSONObject dinamicxLayout = null;
            if (dTemp.layoutType == 1) {
                dinamicxLayout = layoutData.getJSONObject("dynamicXData");
            } else {
                dinamicxLayout = layoutData.getJSONObject("layoutJson");
            }
            if (dinamicxLayout == null) {
                return;
            }
            TemplateItem template = new TemplateItem(dinamicxLayout.getString("name"), dinamicxLayout.getLongValue("version"), dinamicxLayout.getString("url"), dinamicxLayout.getInteger("height"));
            dinamicXViewTypeMap.put(viewType, template);
        }
    }

    /**
     * Replaces the first child of the card container with the fallback view, tagging it with item
     * and position like a rendered card. It then logs the degrade and reports failType/failMsg to
     * the renderRate monitor.
     */
    private void degreeView(UnitCenterMessageView.UnitCenterHolder holder, MessageVO<Object> item, int position, String layoutKey, String failType, String failMsg) {
        //降级的逻辑转接到容灾方法里
        if (holder.parent.getChildAt(0) != null) {
            holder.parent.removeViewAt(0);
        }
        ViewGroup degradeView
                = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.mp_chat_item_msg_dx_degrade, null, false);
        TextView degradeText = (TextView) degradeView.findViewById(R.id.degrade_text);
        degradeText.setText(R.string.alimp_text_dx_fail_tip);
        degradeView.setTag(R.id.message_flow_vo_tag_id, item);
        degradeView.setTag(R.id.message_vo_position_tag, position);
        holder.parent.addView(degradeView);
        HashMap<String, Object> map = new HashMap<>();
        map.put("position", position);
        map.put("layout", layoutKey);
        map.put("isDynamicXViewDegradge", "1");
        DegradeUtil.logDegrade(item, TAG + "degreeView");
        TraceHelper.renderDegradeLog(item, map);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("templateId", item.msgType);
        MsgAsyncMonitor.commitFail("message", "renderRate", jsonObject.toJSONString(), failType, failMsg); //上报到监控
    }

    /**
     * Reuses the engine cached for this Activity string when its weak reference is still alive;
     * otherwise it creates one and caches a new weak reference. Listeners and handlers are passed
     * on every call, including to a reused engine.
     */
    private void initEngine() {
        engine = sDXEngineMap.get(mContext != null ? mContext.toString() : "fool") != null ? sDXEngineMap.get(mContext != null ? mContext.toString() : "fool").get() : null;

        if (engine == null) {
            engine = MsgDinamicxEngine.createNewEngine(mContext);
            sDXEngineMap.put(mContext != null ? mContext.toString() : "fool", new WeakReference<>(engine));
        }
        engine.a(new e() {
            @Override
            public void onNotificationListener(b_2 dxNotificationResult) {
                // Only a result whose a list is non-empty triggers the refresh, and it is posted
                // to the UI thread because the notification may arrive on another thread.
                if (dxNotificationResult != null && dxNotificationResult.a != null && dxNotificationResult.a.size() > 0) {
                    MessageLog.e(TAG, "dinamicx DXNotificationResult finishedTemplateItems come back ");
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messageFlow.notifyAllRangeChanged();
                        }
                    });
                }
            }
        });
        // Taps and long taps are not handled here; they are wrapped as bubble events and
        // dispatched through the message view, whose handleEvent routes them to sendClickEvent.
        engine.a(a_2.a("mpTap"),
                new g_2() {
                    @Override
                    public void handleEvent(DXEvent dxEvent, Object[] objects, ao runtimeContext) {
                        BubbleEvent event = new BubbleEvent("event.message.msgflow.DXCardClick");
                        event.object = new DXEventData(dxEvent, objects, runtimeContext);
                        mMessageView.dispatch(event);
                    }
                });
        engine.a(a_2.a("mpLTap"),
                new g_2() {
                    @Override
                    public void handleEvent(DXEvent dxEvent, Object[] objects, ao runtimeContext) {
                        BubbleEvent event = new BubbleEvent("event.message.msgflow.DXCardLongClick");
                        event.object = new DXEventData(dxEvent, objects, runtimeContext);
                        mMessageView.dispatch(event);
                    }
                });
        engine.a(a_2.a("mpSubscribe"), new DXMpSubscribeEventHandler(identity));
        //注册单聊扩展事件使用
        engine.a(-5027017036591462503L,
                new DXMsgVideoPlayerWidgetNode.Builder());//视频插件


    }

    /**
     * Handles one card tap. It reports the click, then stops if the card's msgType or its URL is
     * intercepted by config. Without JS render info for the msgType, it opens objects[1] as a URL;
     * with it, the tap goes to the bridge's onClick or onLongClick. Empty or null args end it at
     * once.
     */
    private void sendClickEvent(String eventName, DXEvent dxEvent, Object[] objects, ao runtimeContext) {
        if (!checkArgs(objects)) {
            return;
        }

        JSONObject event = new JSONObject();
        // Checkbox and switch events add their state as "on"/"off" under eventValue; other event
        // types send an empty event object.
        if (dxEvent instanceof DXCheckBoxEvent) {
            DXCheckBoxEvent boxEvent = (DXCheckBoxEvent) dxEvent;
            event.put("eventType", "checkBox");
            JSONObject eventValue = new JSONObject();
            eventValue.put("status", boxEvent.isChecked() ? "on" : "off");
            event.put("eventValue", eventValue);
        } else if (dxEvent instanceof DXSwitchEvent) {
            DXSwitchEvent switchEvent = (DXSwitchEvent) dxEvent;
            event.put("eventType", "switch");
            JSONObject eventValue = new JSONObject();
            eventValue.put("status", switchEvent.isOn() ? "on" : "off");
            event.put("eventValue", eventValue);
        }
        // The item, template data and position are read from tags on the view given by
        // runtimeContext.s(), which onBindContentHolder and onCreateContentHolder set.
        MessageVO<Object> item = (MessageVO<Object>) runtimeContext.s().getTag(R.id.message_flow_vo_tag_id);
        JSONObject templateData = (JSONObject) runtimeContext.s().getTag(R.id.message_vo_dinamicx_uidata);
        int position = (int) runtimeContext.s().getTag(R.id.message_vo_position_tag);
        // The cardClick bubble event goes out before the interception checks, so intercepted taps
        // are still reported.
        commitClick(objects, item, position);
        JSONObject params = getParams(mProps, item, objects);
        params.put("event", event);
        //判断拦截卡片点击
        if (checkInteceptClickById(item)) {
            return;
        }
        //这里判断拦截点击
        if (objects.length >= 2 && objects[1] instanceof String) {
            if (DegradeConvertHelper.INSTANCE.checkInterceptByUrl(mContext, (String) objects[1], "dxclick_url_2_text")) {
                return;
            }
        }

        if (!hasJSURLInfo(item.msgType)) {
            if (objects.length >= 2 && objects[1] instanceof String) {
                String url = (String) objects[1];
                if (!TextUtils.isEmpty(url)) {
                    List<String> actions = new ArrayList<>();
                    actions.add(url);
                    openWangX(actions, runtimeContext.s());
                }
            }
            return;
        }
        // Any eventName other than "click" goes to onLongClick.
        if (eventName.equals("click")) {
            service.onClick(
                    params,
                    getData(item, templateData),
                    getUniqueKey(item, objects),
                    new WeexCallback() {
                        @Override
                        public void onData(JSONObject jsonObject, boolean isSucc, boolean isJSTimeout) {
                            clickEventCallBack(item, position, objects, runtimeContext.s(), jsonObject, isSucc, isJSTimeout);
                        }
                    });
        } else {
            service.onLongClick(
                    params,
                    getData(item, templateData),
                    getUniqueKey(item, objects),
                    new WeexCallback() {
                        @Override
                        public void onData(JSONObject data, boolean isSucc, boolean isJSTimeout) {
                            clickEventCallBack(item, position, objects, runtimeContext.s(), data, isSucc, isJSTimeout);
                        }
                    });

        }
    }

    /**
     * Dispatches a cardClick bubble event carrying the item and position; a leading String
     * argument becomes strArg0.
     */
    private void commitClick(Object[] object, MessageVO<Object> vo, int position) {
        BubbleEvent event = new BubbleEvent<MessageVO>("event.message.msgflow.cardClick");
        event.object = vo;
        event.intArg1 = position;
        if (object.length > 0 && object[0] instanceof String) {
            event.strArg0 = (String) object[0];
        }
        mMessageView.dispatch(event);
    }

    /**
     * 如果拦截了点击，返回true
     */
    private boolean checkInteceptClickById(MessageVO<Object> vo) {
        // The dxclick_id_2_text config maps msgType strings to toast text. A non-empty entry shows
        // the toast on the UI thread and blocks the tap; any exception is logged and the tap goes
        // ahead.
        try {
            String api = "dxclick_id_2_text";
            JSONObject jsonObject = OrangeConfigCacheUtil.getCachedJSONConfig(api, Env.getDefaultConfig(api, "{}"));
            String toast = jsonObject.getString(String.valueOf(vo.msgType));
            if (!TextUtils.isEmpty(toast)) {
                MessageLog.w(TAG, "DX tap intercepted toast for : " + vo.msgType);
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
                    }
                });
                return true;
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Does nothing after unmount. A JS timeout can fall back to navigation and is reported as
     * failure code "2"; success applies the returned data to the card; a plain failure opens
     * objects[1] when it is a non-empty string.
     */
    private void clickEventCallBack(final MessageVO<Object> vo, int position, Object[] objects, View view, JSONObject data, boolean isSucc, boolean isJSTimeout) {
        JSONObject exp = new JSONObject();
        exp.put("templateId", vo.msgType);
        if (!isDestroyed) {
            if (isJSTimeout) {
                // The makeUpExceptionNav config defaults to "1". The tap URL in objects[1] takes
                // precedence; the message's actionUrl is used only when it is a network URL.
                if ("1".equals(ConfigCenterManager.getBusinessConfig("makeUpExceptionNav", "1")) && vo.originMessage instanceof Message) {
                    Object action = ((Message) vo.originMessage).getOriginalData().get("actionUrl");
                    if (objects.length >= 2 && objects[1] instanceof String && !TextUtils.isEmpty((String) objects[1])) {
                        openWangX(Arrays.asList((String) objects[1]), view);
                    } else if (action instanceof String && URLUtil.isNetUrl((String) action)) {
                        Nav.a(mContext).b((String) action);
                    }
                }
                MsgAsyncMonitor.commitFail("message", "executeMpTap", exp.toJSONString(), "2", "执行超时");
                return;
            }
            if (isSucc) {
                refreshMessageCard(vo, data, position);
                MsgAsyncMonitor.commitSuccess("message", "executeMpTap", exp.toJSONString());
            } else {
                //兜底打开链接
                if (objects.length >= 2 && objects[1] instanceof String) {
                    String url = (String) objects[1];
                    if (!TextUtils.isEmpty(url)) {
                        openWangX(Arrays.asList(url), view);
                    }
                }
            }
        }
    }

    /**
     * 5秒只调用一次
     */
    private void sendOnCreateOrAppearEvent(MessageFlowContract.Props props, DXRootView rootView) {
        // The key is messageId + clientId. The first bind of a card in this instance sends
        // onCreate and then the throttled onAppear; later binds send only the throttled onAppear.
        MessageVO<Object> item = (MessageVO<Object>) rootView.getTag(R.id.message_flow_vo_tag_id);
        if (!hasJSURLInfo(item.msgType)) {
            return;
        }
        Message message = (Message) item.originMessage;
        String key = message.getCode().getMessageId() + message.getCode().getClientId();
        JSONObject templateData = (JSONObject) rootView.getTag(R.id.message_vo_dinamicx_uidata);
        //此处判断，c如果存在，那么就走appar
        if (cardOnCreatedSet.contains(key)) {
            checkCallonAppearJSEvent(props, rootView, item, key, templateData);
            return;
        }
        //不存在，那么就走onCreate逻辑
        cardOnCreatedSet.add(key);
        onCreateJSEvent(props, rootView, item, key, templateData);
        checkCallonAppearJSEvent(props, rootView, item, key, templateData);

    }

    /**
     * 根据需要判断出是否执行
     */
    private boolean shouldCallOnAppear(MessageVO<Object> vo, String key) {
        // The gap comes from js_onappear_event_timegap: a per-msgType value first, then "all",
        // then 5000 ms. With a 5000 ms gap and a last appear at 1000, a call at 5500 is refused
        // (500 is not above 1000) and one at 6001 passes and stores 6001. Errors return false.
        try {
            //onAppearSample{"all":5000,""}
            String api = "js_onappear_event_timegap";
            long nativeDefaultGapTime = 5000L;
            JSONObject jsonObject = OrangeConfigCacheUtil.getCachedJSONConfig(api, "{}");
            Long specForPType = jsonObject.getLong(String.valueOf(vo.msgType));
            Long globalForAll = jsonObject.getLong("all");
            long targetGapTime = 0;
            if (specForPType != null) {
                targetGapTime = specForPType;
                MessageLog.w(TAG, "appearGapTime use specific for " + vo.msgType + ":" + specForPType);
            } else if (globalForAll != null) {
                targetGapTime = globalForAll;
                MessageLog.w(TAG, "appearGapTime use defaultGapTime for " + vo.msgType + ":" + globalForAll);
            } else {
                targetGapTime = nativeDefaultGapTime;
                MessageLog.w(TAG, "appearGapTime use nativeDefaultGapTime for " + vo.msgType + ":" + targetGapTime);
            }
            Long lastAppear = lastAppearTimeMap.get(key);
            if (lastAppear == null) {
                lastAppearTimeMap.put(key, System.currentTimeMillis());
                MessageLog.w(TAG, "appear first called for  " + key);
                return true;
            } else {
                long newAppear = System.currentTimeMillis();
                if (newAppear - targetGapTime > lastAppear) {
                    lastAppearTimeMap.put(key, newAppear);
                    MessageLog.w(TAG, "appear called for " + key);
                    return true;
                }
                return false;
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
            return false;
        }
    }


    /**
     * The bridge call runs on a background task and its result is ignored.
     */
    private void checkCallonAppearJSEvent(MessageFlowContract.Props props, DXRootView rootView, MessageVO<Object> item, String key, JSONObject templateData) {
        if (shouldCallOnAppear(item, key)) {
            MessageLog.w(TAG, "sendOnAppear" + key);
            Coordinator.doBackGroundTask(new BaseRunnable() {
                @Override
                public void execute() {
                    JSONObject params = getParams(props, item, null);
                    service.onAppear(
                            params,
                            getData(item, templateData),
                            getUniqueKey(item, null),
                            new WeexCallback() {
                                @Override
                                public void onData(JSONObject jsonObject, boolean isSucc, boolean isJSTimeout) {
                                }
                            });
                }
            });
        } else {
            MessageLog.w(TAG, key + " sendOnAppear too frequently");
        }
    }

    /**
     * The position tag is read on the background task and used as the list index to refresh when
     * onCreate returns data.
     */
    private void onCreateJSEvent(MessageFlowContract.Props props, DXRootView rootView, MessageVO<Object> item, String key, JSONObject templateData) {
        MessageLog.w(TAG, "sendOnCreate" + key);
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                int contentId = (int) rootView.getTag(R.id.message_vo_position_tag);
                JSONObject params = getParams(props, item, null);
                service.onCreate(
                        params,
                        getData(item, templateData),
                        getUniqueKey(item, null),
                        new WeexCallback() {
                            @Override
                            public void onData(JSONObject jsonObject, boolean isSucc, boolean isJSTimeout) {
                                // Timeouts and failures leave the card unchanged; only a
                                // successful result is applied.
                                if (!isDestroyed) {
                                    if (isJSTimeout) {
                                        return;
                                    }
                                    if (isSucc) {
                                        refreshMessageCard(item, jsonObject, contentId);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * 数据更新,不更新数据结构，直接更新数据源
     */
    private void refreshMessageCard(MessageVO<Object> item, JSONObject data, int contentId) {
        // Nothing changes unless the result has a "data" object and saveDataToDB is exactly the
        // string "true".
        if (data == null || data.getJSONObject("data") == null) {
            return;
        }
        //检测是否需要修改
        String changedString = data.getString("saveDataToDB");
        if (!"true".equals(changedString)) {
            return;
        }
        //开始进行替换
        JSONObject dataJson = data.getJSONObject("data");
        JSONObject updatedDataJson = dataJson.getJSONObject("item");//进行数据的直接替换
        JSONObject dinamicxConvertData = dataJson.getJSONObject(DINAMIC_EXT_KET);
        // When the result carries dinamicxConvertData it goes into the message's local ext, which
        // getDinamicxConvertData prefers on the next bind; otherwise the message's original data
        // is replaced by data.item.
        if (dinamicxConvertData != null) {
            ((Message) item.originMessage).getLocalExt().put(DINAMIC_EXT_KET, dinamicxConvertData);
        } else {
            ((Message) item.originMessage).setOriginalData(updatedDataJson);
        }
        // Only the single item at contentId is refreshed, so contentId must still be that card's
        // list position.
        messageFlow.notifyItemRangeChanged(contentId, 1, null);
    }

    /**
     * 获取生命周期的回调参数
     */
    private JSONObject getParams(MessageFlowContract.Props props, MessageVO<Object> item, Object[] extra) {
        // The bridge receives "props", the "MSG$Env" map, the message when present and "args",
        // which is null for onCreate and onAppear calls.
        JSONObject params = new JSONObject();
        JSONObject propsJson = new JSONObject();
        propsJson.put("targetId", props.getTarget().getTargetId());
        propsJson.put("targetType", props.getTarget().getTargetType());
        propsJson.put("bizType", props.getBizType());
        propsJson.put("identifier", mMessageView.getRuntimeContext().getIdentifier());
        params.put("props", propsJson);

        Message message = null;
        if (item.originMessage != null) {
            message = (Message) item.originMessage;
        }
        Map<String, String> env = getEnv(props, item, message);
        params.put("MSG$Env", env);
        if (item.originMessage != null) {
            params.put("message", item.originMessage);
        }
        params.put("args", extra);
        return params;
    }

    /**
     * Returns an empty map when message, item or props is null.
     */
    private Map<String, String> getEnv(MessageFlowContract.Props props, MessageVO vo, Message message) {
        Map<String, String> map = new HashMap<String, String>();
        if (message == null || vo == null) {
            return map;
        }
        if (props == null) {
            return map;
        }
        Message om = (Message) vo.originMessage;
        String newCode = om.getConversationCode();
        String code = newCode;
        // For the im_cc channel, the conversation code is converted with the private-chat
        // converter for entity type "U" and the group converter for "G"; other cases keep the new
        // code.
        if ("im_cc".equals(props.getChannelType())) {
            if ("U".equals(props.getEntityType())) {
                code = AmpUtil.new2OldPrivateCcode(newCode);
            } else if ("G".equals(props.getEntityType())) {
                code = AmpUtil.new2OldGroupCcode(newCode);
            }
        }
        // With fix_env_user_id at its default "1" the userId is the logged-in account's; any other
        // value uses the chat target id.
        if ("1".equals(ConfigCenterManager.getBusinessConfig(FIX_ENV_USER_ID, "1"))) {
            map.put("userId", AccountContainer.getUserId(identity));
        } else {
            map.put("userId", props.getTarget().getTargetId());
        }
        map.put("version", "3");
        map.put("code", message.getCode().getMessageId());
        map.put("id", message.getCode().getMessageId());
        map.put("templateId", String.valueOf(message.getMsgType()));
        map.put("ccode", code);
        map.put("sendId", message.getSender().getTargetId());
        map.put("sendNick", vo.senderName);
        map.put("senderId", ((Message) vo.originMessage).getSender().getTargetId());
        map.put("senderNick", vo.senderName);
        map.put("identifier", mMessageView.getRuntimeContext().getIdentifier());
        map.put("dataSourceType", ChatConstants.getDataSourceType(mMessageView.getRuntimeContext().getParam()));
        map.put("clientId", ((Message) vo.originMessage).getCode().getClientId());
        map.put("newCcode", ((Message) vo.originMessage).getConversationCode());
        map.put("time", String.valueOf(((Message) vo.originMessage).getSendTime()));
        // pageName and spm are added only when the Activity intent or page params carry them.
        if (mMessageView.getRuntimeContext().getContext().getIntent() != null && mMessageView.getRuntimeContext().getContext().getIntent().getStringExtra("mpm_page_name") != null) {
            map.put("pageName", mMessageView.getRuntimeContext().getContext().getIntent().getStringExtra("mpm_page_name"));
        }

        if (conversation.getConversationIdentifier() != null) {
            map.put("bizType", conversation.getConversationIdentifier().getBizType() + "");
            if (conversation.getConversationIdentifier().getTarget() != null) {
                map.put("targetType", conversation.getConversationIdentifier().getTarget().getTargetType());
                map.put("targetId", conversation.getConversationIdentifier().getTarget().getTargetId());
            }
        }
        if (mMessageView.getRuntimeContext().getParam().containsKey("mpm_page_spm")) {
            map.put("spm", mMessageView.getRuntimeContext().getParam().getString("mpm_page_spm"));
        }
        return map;
    }

    /**
     * 获取回调数据
     */
    private JSONObject getData(MessageVO<Object> item, JSONObject templateData) {
        // Recomputes uiData from the message the same way onBindContentHolder does, so the bridge
        // sees the current original data, paired with the template tag JSON.
        Message message = (Message) item.originMessage;
        JSONObject uiData = WeexToDinamicXAdapter.getInstance().optuUiData(message, item);
        DXJSONDataUtil.optMessageUiDataV2(uiData, message);
        JSONObject data = new JSONObject();
        data.put("template", templateData);
        data.put("item", uiData);
        return data;
    }

    /**
     * Builds messageId + clientId, adding "_" and the first argument when there are args. With ids
     * "m1" and "c1": args ["btn"] gives "m1c1_btn", args [5] gives "m1c1_", null args give "m1c1".
     */
    private String getUniqueKey(MessageVO<Object> item, Object[] extra) {
        Message message = (Message) item.originMessage;
        String uniqueKey = message.getCode().getMessageId() + message.getCode().getClientId();
        if (!checkArgs(extra)) {
            return uniqueKey;
        } else {
            uniqueKey += "_" + (extra[0] instanceof String ? (String) extra[0] : "");
        }
        return uniqueKey;
    }

    private boolean checkArgs(Object[] args) {
        if (args == null || args.length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 检测url判断是否有js
     */
    private boolean hasJSURLInfo(int type) {
        // A msgType counts as having JS only when render info exists and its JS type is not -1;
        // this decides between bridge calls and opening the URL directly.
        JSRenderInfo info = RenderAttrsManager.INSTANCE.getJSUrlInfo(type);
        if (info == null || info.getJsType() == -1) {
            return false;
        }
        return true;
    }

    /**
     * Runs the given actions through the action service with page props from the runtime params
     * (bizType defaults to -1), and reports success or failure to the executeMpTap monitor using
     * the last bound item's types.
     */
    private void openWangX(List<String> actions, View view) {
        final JSONObject map = new JSONObject();
        map.put("bizType", mProps.getBizType());
        if (mMessageVO != null) {
            map.put("oriMsgType", ((Message) mMessageVO.originMessage).getMsgType());
            map.put("msgType", mMessageVO.msgType);
        }
        Map<String, Object> props = new HashMap<>();
        props.put("identifier", mMessageView.getRuntimeContext().getIdentifier());
        props.put("bizType", mMessageView.getRuntimeContext().getParam().getInt("bizType", -1) + "");
        props.put("targetId", mMessageView.getRuntimeContext().getParam().getString("targetId"));
        props.put("targetType", mMessageView.getRuntimeContext().getParam().getString("targetType"));
        wangXServive.callActions(mContext, actions, props, view, map, new IWXActionService.IActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                if (Env.isDebug() && Env.isTestVersion()) {
                    IStableProbeProvider probeProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
                    if (probeProvider != null) {
                        JSONObject reqJson = new JSONObject();
                        reqJson.put("reqData", JSONArray.toJSON(actions).toString());
                        reqJson.put("resData", JSONArray.toJSON(result).toString());
                        reqJson.put("api", "openWangX");
                        reqJson.put("success", true);
                        probeProvider.addDiagnosisLog(mMessageDO.getCode().getMessageId(), reqJson);
                    }
                }
                MsgAsyncMonitor.commitSuccess("message", "executeMpTap", map.toJSONString());
            }

            @Override
            public void onError(int code, String info) {
                if (Env.isDebug() && Env.isTestVersion()) {
                    IStableProbeProvider probeProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
                    if (probeProvider != null) {
                        JSONObject reqJson = new JSONObject();
                        reqJson.put("reqData", JSONArray.toJSON(actions).toString());
                        reqJson.put("api", "openWangX");
                        JSONObject errorData = new JSONObject();
                        errorData.put("code", code);
                        errorData.put("info", info);
                        reqJson.put("resData", errorData);
                        reqJson.put("success", false);
                        probeProvider.addDiagnosisLog(mMessageDO.getCode().getMessageId(), reqJson);
                    }
                }
                MsgAsyncMonitor.commitFail("message", "executeMpTap", map.toJSONString(), String.valueOf(code), info);
            }

            @Override
            public void onSuccessResultIntent(int requestCode, Intent data) {
            }
        });
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // The whole subtree of the parent is walked on each addition, so TUrlImageViews nested
        // deeper than the new child are covered too.
        hackTURLImageView(parent);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    /**
     * Recurses through view groups and configures only leaf TUrlImageViews to take their size from
     * layout params and to use this handler for final URLs.
     */
    private void hackTURLImageView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                hackTURLImageView(viewGroup.getChildAt(i));
            }
            return;
        }
        if (view instanceof TUrlImageView) {
            TUrlImageView v = (TUrlImageView) view;
            v.enableSizeInLayoutParams(true);// 在LayoutParams中传入size
            v.setFinalUrlInspector(this);
        }
    }

    /**
     * Renders the new root view once with an empty JSON object and marks it with the hackDX tag so
     * later calls skip it; a null view is ignored.
     */
    private void hackDXRootView(DXRootView view) {
        if (view == null) {
            return;
        }
        if (view.getTag(R.id.hackDX) != null) {
            return;
        }
        engine.a(view, new JSONObject());
        view.setTag(R.id.hackDX, new Object());
    }

    //数据拦截
    private JSONObject getDinamicxConvertData(Message vo) {
        // Returns null when the message or its ext is null, or when neither map has the key. The
        // local ext value is preferred and ext is read only when that is null.
        if (vo == null) {
            return null;
        }
        Map<String, Object> ext = vo.getExt();
        Map<String, Object> localExt = vo.getLocalExt();
        if (ext == null) {
            return null;
        }
        if (!ext.containsKey(DINAMIC_EXT_KET) && !localExt.containsKey(DINAMIC_EXT_KET)) {
            return null;
        }
        JSONObject extData = (JSONObject) localExt.get(DINAMIC_EXT_KET);
        if (extData == null) {
            extData = (JSONObject) ext.get(DINAMIC_EXT_KET);
        }
        return extData;
    }

    /**
     * Config key read by getEnv to choose where the env userId comes from.
     */
    public static final String FIX_ENV_USER_ID = "fix_env_user_id";

    /**
     * Handler whose event method does nothing; componentWillUnmount passes it under the tap,
     * long-tap and subscribe keys.
     */
    public static class EmptyTapHandler extends g_2 {
        @Override
        public void handleEvent(DXEvent dxEvent, Object[] objects, ao runtimeContext) {
        }
    }

    public MessageFlowContract.Interface getMessageFlow() {
        return messageFlow;
    }

    /***
     * 添加activty生命周期回调
     */
    public void addActivityListener(IActivityListener listener) {
        mActivityListeners.add(listener);
    }

    /***
     * 删除activity生命周期回调
     */
    public void removeActivityListener(IActivityListener listener) {
        mActivityListeners.remove(listener);
    }

    /**
     * Receives the bubble events dispatched by the tap handlers from initEngine. It returns true
     * only when the name matches and the payload is a DXEventData; other events are left to the
     * caller.
     */
    public boolean handleEvent(BubbleEvent<?> event) {
        if ("event.message.msgflow.DXCardClick".equals(event.name)) {
            if (event.object instanceof DXEventData) {
                DXEventData data = (DXEventData) event.object;
                sendClickEvent("click", data.getEvent(), data.getArgs(), data.getRuntimeContext());
                return true;
            }
        } else if ("event.message.msgflow.DXCardLongClick".equals(event.name)) {
            if (event.object instanceof DXEventData) {
                DXEventData data = (DXEventData) event.object;
                sendClickEvent("longClick", data.getEvent(), data.getArgs(), data.getRuntimeContext());
                return true;
            }
        }
        return false;
    }
}
