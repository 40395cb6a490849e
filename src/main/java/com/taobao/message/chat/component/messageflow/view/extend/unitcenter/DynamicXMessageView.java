/*
 * Renders chat messages whose type maps to a synced template layout, using a DinamicX engine
 * cached per context string, and falls back to a degrade view when no template view exists or
 * rendering yields no view. getItemViewType turns each message's template data plus head type into
 * a stable view type. It files that type as left bubble, right bubble or center, and stores the
 * TemplateItem that onCreateContentHolder later uses to build the holder's DXRootView.
 * onBindContentHolder merges the message's UI data with any cached refresh data, adds position and
 * props info, renders, and tags the root and item views for the event, long-press and callback
 * code. Template events registered in initEngine are posted to the UI thread and dispatched as
 * bubble events; a later "refresh" event reaches handleEvent, whose saved Callback re-renders the
 * card with merged data. The sync services, identifier and engine are set only in
 * componentWillMount, so the other methods depend on it having run.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.ai;
import com.taobao.android.dinamicx.an;
import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.az;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.f.b_2;
import com.taobao.android.dinamicx.f.e;
import com.taobao.android.dinamicx.g_2;
import com.taobao.android.dinamicx.template.a.f;
import com.taobao.android.dinamicx.template.c.a_2;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.TraceHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler.DinamicXHandler;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler.MsgIDXNotificationListener;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.configurable.ConfigurableFeatureUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.unit.center.mdc.MsgDinamicxEngine;
import com.taobao.unit.center.mdc.dinamicx.eventhandler.subscribe.DXMpSubscribeEventHandler;
import com.taobao.unit.center.mdc.dinamicx.util.DXJSONDataUtil;
import com.taobao.unit.center.model.TemplateItem;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 展示 业务消息，具体怎么展示还需要去拉取
 */
@ExportComponent(name = DynamicXMessageView.NAME, preload = true, register = true)
public class DynamicXMessageView extends BizMessageView<Object, DynamicXMessageView.ViewHolder> implements ViewGroup.OnHierarchyChangeListener, LongClickListenRelativeLayout.OnLongPressListener, TUrlImageView.FinalUrlInspector, ITemplateSyncService.ISyncLisenter {
    /**
     * Registered component name from the export annotation; getName returns it.
     */
    public static final String NAME = "component.message.flowItem.dynamicXComponent";
    /**
     * 记录layout和type对应的关系，防止getItemType出来全是新的type，
     * key:templateData + headType ,value: type
     */
    private Map<String, Integer> layout2typeMap = new HashMap<>();
    /**
     * Keys are the random strings from getUniqueKey. handleClickEnvent fills the map, and a
     * "refresh" event in handleEvent reads it and, unless keepAlive is set, removes the entry. The
     * map is cleared on unmount.
     */
    private Map<String, Callback> callbackHolderMap = new ConcurrentHashMap<>();
    /**
     * These three sets are filled in getItemViewType. A "bubble" layout with headType 2 goes to
     * rightHeadSet, and any other bubble goes to leftHeadSet. "card" layouts and empty template
     * data go to centerSet. A type whose layout style is something else lands in none of the sets,
     * and fixDXposition then takes its else branch and centers it.
     */
    private Set<Integer> centerSet = new HashSet<>();
    private Set<Integer> leftHeadSet = new HashSet<>();
    private Set<Integer> rightHeadSet = new HashSet<>();
    /**
     * Maps a view type to the template parsed from its layoutJson. onCreateContentHolder reads it,
     * and a type with no entry gets a holder with a null dinamicXView, which later binds as a
     * degrade view.
     */
    private Map<Integer, TemplateItem> dinamicXViewTypeMap = new HashMap<>();
    /**
     * Key is the messageId+clientId string also stored in the inapppush_msgId tag. The value is
     * the last delta map a refresh callback applied, which is merged back in when the same message
     * is bound again.
     */
    private Map<Object, Map<String, Object>> cacheUIDataMap = new HashMap<>();
    private az engine;
    private Activity mContext;
    /**
     * Static and shared by all instances, keyed by mContext.toString(), or "fool" when there is no
     * context. Values are weak, so an entry whose engine has been collected is recreated in
     * initEngine.
     */
    private static Map<String, WeakReference<az>> sDXEngineMap = new HashMap<>();

    /**
     * Both services are looked up from DelayInitContainer in componentWillMount and are used by
     * getItemViewType, handleClickEnvent and fixDXposition.
     */
    private ITemplateSyncService templateSyncService;
    private ILayoutSyncService layoutSyncService;

    /**
     * Passes fresh MsgIDXNotificationListener and EmptyTapHandler instances to the engine for the
     * same listener slot and five event names that initEngine used. The engine can be shared
     * through sDXEngineMap with other instances for the same context, so it should not keep
     * handlers bound to this unmounted component.
     */
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        templateSyncService.removeSyncLisenter(this);
        engine.a(new MsgIDXNotificationListener());
        engine.a(a_2.a("mpTap"), new DinamicXHandler.EmptyTapHandler());
        engine.a(a_2.a("mpLTap"), new DinamicXHandler.EmptyTapHandler());
        engine.a(a_2.a("mpAppear"), new DinamicXHandler.EmptyTapHandler());
        engine.a(a_2.a("mpDisappear"), new DinamicXHandler.EmptyTapHandler());
        engine.a(a_2.a("mpSubscribe"), new DinamicXHandler.EmptyTapHandler());
        dinamicXViewTypeMap.clear();
        callbackHolderMap.clear();
    }

    /**
     * The order matters: identifier must be assigned before initEngine because the mpSubscribe
     * handler is constructed with it, and templateSyncService must exist before getItemViewType is
     * called.
     */
    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        layoutSyncService = DelayInitContainer.getInstance().get(ILayoutSyncService.class);
        templateSyncService.addSyncLisenter(this);
        mContext = getRuntimeContext().getContext();
        identifier = getRuntimeContext().getIdentifier();
        initEngine();

    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Returns null, like getViewImpl below, so no separate presenter or view is supplied; all
     * rendering goes through the content-holder callbacks.
     */
    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    protected ViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // The layout's root is cast to LongClickListenRelativeLayout, so mp_chat_item_msg_unit
        // must keep that root type. The same view becomes itemView, which is why onLongPress
        // receives the item view and its tags.
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_unit, parent, false);
        // fixShowTimeItemView reads leftHeadSet and rightHeadSet, which getItemViewType has
        // already filled for this viewType.
        ViewHolder viewHolder = new ViewHolder(fixShowTimeItemView(view, viewType));
        ((LongClickListenRelativeLayout) view).setOnLongPressListener(this);
        // A type has no entry when its layout info had no layoutJson or empty layoutData. In that
        // case, or when the template lookup below returns null, dinamicXView stays null.
        if (dinamicXViewTypeMap.containsKey(viewType)) {
            TemplateItem item = dinamicXViewTypeMap.get(viewType);
            f dxTemplateItem = TemplateItem.convertToDinamicItem(item);
            f findTemplate = engine.a(dxTemplateItem);
            if (findTemplate != null) {
                // The holder's root view comes from field a of engine.b's result and may itself be
                // null, which the else branch logs.
                viewHolder.dinamicXView = engine.b(mContext, findTemplate).a;
                if (viewHolder.dinamicXView != null) {
                    // Each child added to this root view triggers onChildViewAdded, which
                    // configures every TUrlImageView under it.
                    viewHolder.dinamicXView.setOnHierarchyChangeListener(this);
                    engine.a(viewHolder.dinamicXView, new JSONObject());
                    ((ViewGroup) viewHolder.itemView).addView(viewHolder.dinamicXView);
                } else {
                    MessageLog.w("AbsComponent", "dinamicXView create faild" + dxTemplateItem.c);
                }

            } else {
                MessageLog.w("AbsComponent", "fetchTemplate faild" + (item != null ? item.templateUrl : ""));
            }

        }
        //如果type 找不到对应的dx item，最终dinamicXView 是个空引用
        return viewHolder;
    }

    @Override
    protected void onBindContentHolder(ViewHolder holder, MessageVO<Object> item, int position) {
        item.isNeedHandleClick = false;
        // Code "203" is used when the holder was created without a template view, for example when
        // the template was not found at creation time.
        if (holder.dinamicXView == null) {
            degreeView(holder, item, position, "203", "dinamicxView null");//本地不存在模板data
            return;
        }

        ViewGroup viewGroup = (ViewGroup) holder.itemView;
        // Child 0 may be a degrade view left by an earlier bind of this holder. It is removed
        // unless it is a DXRootView, which is reused and re-bound. The root view is re-added below
        // if a degrade pass had detached it.
        View childView = viewGroup.getChildAt(0);
        if (childView != null) {
            if (!DXRootView.class.isInstance(childView)) { //如果不是DxRootView,就移除，否则需要复用，走bindData流程
                viewGroup.removeViewAt(0);
            }

        }
        if (holder.dinamicXView.getParent() == null) {
            viewGroup.addView(holder.dinamicXView);
        }
        Message originMessage = (Message) item.originMessage;
        // Concatenates messageId and clientId without a separator, so "m1" and "c9" give "m1c9".
        // The same string becomes the inapppush_msgId tag that the refresh callback compares
        // against.
        String uniqueKey = originMessage.getCode().getMessageId() + originMessage.getCode().getClientId();
        //同一条消息，做刷新逻辑
        boolean onAppear = true;
        JSONObject uiData = null;
        // The root view already shows a message with this key only on a re-bind of the same
        // message. In that case onAppear is skipped and the base data is copied into a new object,
        // so the delta cached by a refresh callback can overlay it. For example, a cached
        // {count:2} replaces count in the base data.
        if (holder.dinamicXView.getTag(R.id.message_flow_vo_tag_id) != null) {
            MessageVO<Object> originItem = (MessageVO<Object>) holder.dinamicXView.getTag(R.id.message_flow_vo_tag_id);
            Message originmsg = (Message) originItem.originMessage;
            String oldunkey = originmsg.getCode().getMessageId() + originmsg.getCode().getClientId();
            if (TextUtils.equals(uniqueKey, oldunkey)) {
                onAppear = false;
                uiData = new JSONObject();
                uiData.putAll(optUiData(originMessage));
                //刷新数据的，再加一次
                if (cacheUIDataMap.containsKey(uniqueKey)) {
                    Map<String, Object> refreshMap = cacheUIDataMap.get(uniqueKey);
                    uiData.putAll(refreshMap);
                }
            }
        }
        if (uiData == null) {
            uiData = optUiData(originMessage);
        }
        DXJSONDataUtil.optMessageUiDataV2(uiData, originMessage);
        an renderResult = null;
        // latestReadPoint in item.ext takes precedence over position. Position 0 with the flag set
        // gives "readLasted", position 0 without it gives "top", and anything else gives "normal".
        boolean isLatestReadPoint = ValueUtil.getBoolean(item.ext, "latestReadPoint", false);
        calPositionType(uiData, position, isLatestReadPoint);
        appendInfo(uiData, mProps);
        JSONObject data = new JSONObject(uiData);
        // With a SpanTracer provider for this identifier, the six-argument render is used with
        // options built from the provider's latest context. Otherwise the two-argument form is
        // used.
        if (SpanTracer.getProvider(identifier) != null) {
            ai renderOptions = new ai.a_2().a(SpanTracer.getProvider(identifier).getContextLatest()).a();
            renderResult = engine.a(holder.dinamicXView.getContext(), holder.dinamicXView, holder.dinamicXView.getDxTemplateItem(), data, -1, renderOptions);
        } else {
            renderResult = engine.a(holder.dinamicXView, data);
        }

        // Only debug test builds record this diagnosis. It is logged before renderResult is
        // inspected, so the logged success flag is true here whatever the render produced.
        if (Env.isDebug() && Env.isTestVersion()) {
            IStableProbeProvider ipp = GlobalContainer.getInstance().get(IStableProbeProvider.class);
            if (ipp != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("reqData", data);
                jsonObject.put("api", "renderTemplate");
                jsonObject.put("success", Boolean.valueOf(true));
                ipp.addDiagnosisLog(originMessage.getCode().getMessageId(), jsonObject);
            }
        }

        // Alignment is applied before the result check. fixDXposition looks up layout2typeMap with
        // the same key getItemViewType built, so that method must already have run for this
        // message.
        fixDXposition(holder.dinamicXView, item);
        // A null view means the render produced nothing; the holder is switched to the degrade
        // view, which tags the item view with this message.
        if (renderResult.a == null) {
            MessageLog.e("AbsComponent", "dinamicx render failed: " + (renderResult.b() ? renderResult.a().toString() : ""));
            degreeView(holder, item, position, "10000", "rende fail");
            return;
        }
        ((DXRootView) renderResult.a).setTag(R.id.message_flow_vo_tag_id, item);
        ((DXRootView) renderResult.a).setTag(R.id.message_vo_dinamicx_uidata, data);
        ((DXRootView) renderResult.a).setTag(R.id.message_vo_position_tag, position);
        ((DXRootView) renderResult.a).setTag(R.id.inapppush_msgId, uniqueKey);
        // The item view gets the same message and position tags because onLongPress reads them
        // from the item view, not from the root view.
        holder.itemView.setTag(R.id.message_flow_vo_tag_id, item);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
        holder.itemView.setTag(R.id.inapppush_msgId, uniqueKey);
        // Even when renderResult.a is a view, renderResult.b() being true records a renderRate
        // failure with code "10000" and the text of renderResult.a().
        if (renderResult.b()) {
            JSONObject mapData = new JSONObject();
            mapData.put("templateId", item.msgType);
            mapData.put("dxError", renderResult.a().toString());
            MsgAsyncMonitor.commitFail("message", "renderRate", mapData.toJSONString(), "10000", "error");
        } else {
            JSONObject mapData = new JSONObject();
            mapData.put("templateId", item.msgType);
            MsgAsyncMonitor.commitSuccess("message", "renderRate", mapData.toJSONString());
        }
        // engine.b runs only on the first bind of a given message key, not on re-binds of the same
        // message, which clear onAppear above.
        if (onAppear) {
            MessageLog.w("AbsComponent", "dinamicXView onAppear: " + uniqueKey);
            engine.b((DXRootView) renderResult.a);
        }
    }


    @Override
    public int getItemViewType(MessageVO<Object> item, @NonNull IComponentizedListItem.ItemViewTypeHelper helper) {

        // Template data serves both as part of the cache key and, when non-empty, as a JSON object
        // with nameSpace and layoutId fields.
        String layoutId = templateSyncService.getTemplateData(item.msgType);
        // The key is the template data string plus the head type. For example, data "X" with
        // headType 2 gives "X2", and null data with headType 0 gives "null0". Each distinct key is
        // allocated exactly one view type and keeps it.
        String key = layoutId + item.headType;
        if (layout2typeMap.containsKey(key)) {
            int itemType = layout2typeMap.get(key);
            // For a known type, the base class's mRightLayoutType or mLeftLayoutType is updated to
            // match, just as when the type was first allocated.
            if (rightHeadSet.contains(itemType)) {
                mRightLayoutType = itemType;
            } else if (leftHeadSet.contains(itemType)) {
                mLeftLayoutType = itemType;
            }

            return itemType;
        } else {
            int itemtype = helper.allocateItemType();
            layout2typeMap.put(key, itemtype);
            if (layoutId == null || TextUtils.isEmpty(layoutId)) {
                centerSet.add(itemtype);
            } else {
                String layoutStyle = templateSyncService.getLayoutStyle(layoutId);
                if (TextUtils.equals(layoutStyle, "bubble")) {//气泡样式
                    // Among bubble layouts, only headType 2 is treated as a right-side bubble.
                    if (2 == item.headType) {
                        rightHeadSet.add(itemtype);
                        mRightLayoutType = itemtype;
                    } else {
                        leftHeadSet.add(itemtype);
                        mLeftLayoutType = itemtype;
                    }
                } else if (TextUtils.equals(layoutStyle, "card")) {//卡片样式
                    centerSet.add(itemtype);
                }
                JSONObject dataJson = JSON.parseObject(layoutId);
                String ns = dataJson.getString("nameSpace");
                String layoutIdStr = dataJson.getString("layoutId");
                UnitCenterLayoutInfoModel layoutInfoModel = layoutSyncService.getLayoutInfoModel(ns, layoutIdStr);
                if (layoutInfoModel != null && !TextUtils.isEmpty(layoutInfoModel.layoutData)) {
                    JSONObject layoutJson = JSON.parseObject(layoutInfoModel.layoutData).getJSONObject("layoutJson");
                    if (layoutJson != null) {
                        // Name, version, url and height from layoutJson define the template. The
                        // map entry is written before any download, so onCreateContentHolder can
                        // find it once the engine has the template.
                        TemplateItem templateItem = new TemplateItem(layoutJson.getString("name"), layoutJson.getLongValue("version"), layoutJson.getString("url"), layoutJson.getInteger("height"));
                        dinamicXViewTypeMap.put(itemtype, templateItem);
                        f dxTemplateItem = TemplateItem.convertToDinamicItem(templateItem);
                        f findTemplate = engine.a(dxTemplateItem);
                        // The list form of engine.a is called when the lookup finds nothing or its
                        // field b differs from the requested item's. The notification listener in
                        // initEngine then refreshes the list once dxNotificationResult.a is
                        // non-empty.
                        if (findTemplate == null || findTemplate.b != dxTemplateItem.b) {
                            MessageLog.e("AbsComponent", "dinamicx onCreateContentHolder fetchTemplate version not corret,start download template: " + dxTemplateItem.toString());
                            List<f> dxTemplateItems = new ArrayList<>(1);
                            dxTemplateItems.add(dxTemplateItem);
                            engine.a(dxTemplateItems);
                        }
                    }
                }
            }
            return itemtype;
        }
    }

    @Override
    public void onSync() {
        // Template sync refreshes every visible row. It is posted through UIHandler so the list
        // change runs there instead of on the caller's thread.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                messageFlow.notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void onChildViewAdded(final View parent, View child) {
        // Walks the whole parent subtree rather than just the new child, so image views already
        // inside the parent are configured again on each addition.
        hackTURLImageView(parent);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    /**
     * dinamicXView is null when no template was available at creation, and onBindContentHolder
     * then degrades the row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 显示 UI
         */
        public DXRootView dinamicXView;

        ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onLongPress(View sourceView, MotionEvent event) {
        // The event carries the message, the pressed view, and the position when tagged. Both the
        // data map and the event object get the message from the item view's tags, set in
        // onBindContentHolder or degreeView.
        BubbleEvent bubbleEvent = new BubbleEvent<>("MPMMIEventBubbleLongPress");
        bubbleEvent.data = new HashMap<>(4);
        bubbleEvent.data.put("MPMMLMessageVO", sourceView.getTag(R.id.message_flow_vo_tag_id));
        bubbleEvent.data.put("MPMMLSourceBubble", sourceView);
        Object data = sourceView.getTag(R.id.message_vo_position_tag);
        if (data != null) {
            bubbleEvent.data.put("MPMMLMessagePosition", data);
        }
        bubbleEvent.object = sourceView.getTag(R.id.message_flow_vo_tag_id);
        dispatch(bubbleEvent);
    }

    /**
     * A ViewGroup is recursed into. A TUrlImageView is configured only when it is not itself a
     * ViewGroup, using layout-param sizing and this class as its final-URL inspector.
     */
    private void hackTURLImageView(View group) {
        if (group instanceof ViewGroup) {
            int count = ((ViewGroup) group).getChildCount();
            for (int i = 0; i < count; i++) {
                View view = ((ViewGroup) group).getChildAt(i);
                hackTURLImageView(view);
            }
        } else if (group instanceof TUrlImageView) {
            TUrlImageView urlImageView = (TUrlImageView) group;
            urlImageView.enableSizeInLayoutParams(true);
            urlImageView.setFinalUrlInspector(this);
        }
    }

    @Override
    public String inspectFinalUrl(String url, int targetWidth, int targetHeight) {
        // A URL beginning with two slashes gets "https:" prefixed. Null and every other URL are
        // returned unchanged.
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        } else {
            return url;
        }
    }

    /**
     * Assigned in componentWillMount before initEngine, then used for SpanTracer lookup, props
     * info, the account user id and the subscribe handler.
     */
    private String identifier;

    private void initEngine() {
        // Reuses the engine cached under this context's string. A missing entry or a collected
        // reference creates a new engine and caches it weakly under the same key.
        WeakReference<az> dxEngineWeakReference = sDXEngineMap.get(mContext != null ? mContext.toString() : "fool");
        engine = dxEngineWeakReference != null ? dxEngineWeakReference.get() : null;
        if (engine == null) {
            engine = MsgDinamicxEngine.createNewEngine(mContext);
            sDXEngineMap.put(mContext != null ? mContext.toString() : "fool", new WeakReference<az>(engine));
        }
        //添加刷新 通知
        engine.a(new e() {

            @Override
            public void onNotificationListener(b_2 dxNotificationResult) {

                // A non-empty dxNotificationResult.a causes every row to be re-bound on the UI
                // thread, so cards whose templates were requested in getItemViewType can be
                // rendered again.
                if (dxNotificationResult != null && dxNotificationResult.a != null && dxNotificationResult.a.size() > 0) {
                    MessageLog.e("AbsComponent", "dinamicx DXNotificationResult finishedTemplateItems come back ");
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messageFlow.notifyAllRangeChanged();
                        }
                    });
                }
            }
        });

        //注册click
        engine.a(a_2.a("mpTap"), new g_2() {
            @Override
            public void handleEvent(final DXEvent dxEvent, final Object[] args, final ao runtimeContext) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commitClick(args, runtimeContext);
                        handleClickEnvent("mpTap", dxEvent, args, runtimeContext);
                    }
                });

            }
        });
        //注册LongClick
        engine.a(a_2.a("mpLTap"), new g_2() {
            @Override
            public void handleEvent(final DXEvent dxEvent, final Object[] args, final ao runtimeContext) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commitClick(args, runtimeContext);
                        handleClickEnvent("mpLTap", dxEvent, args, runtimeContext);
                    }
                });

            }
        });
        //注册mpAppear
        engine.a(a_2.a("mpAppear"), new g_2() {
            @Override
            public void handleEvent(final DXEvent dxEvent, final Object[] args, final ao runtimeContext) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleClickEnvent("mpAppear", dxEvent, args, runtimeContext);
                    }
                });

            }
        });
        //注册mpDisappear
        engine.a(a_2.a("mpDisappear"), new g_2() {
            @Override
            public void handleEvent(final DXEvent dxEvent, final Object[] args, final ao runtimeContext) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        handleClickEnvent("mpDisappear", dxEvent, args, runtimeContext);
                    }
                });

            }
        });

        //订阅回调事件
        engine.a(a_2.a("mpSubscribe"), new DXMpSubscribeEventHandler(identifier));
    }

    private void commitClick(Object[] args, ao runtimeContext) {
        // The message and position come from tags that onBindContentHolder sets on a successfully
        // rendered root view. The position tag is unboxed to int, so it must be present.
        MessageVO messageVO = (MessageVO) runtimeContext.s().getTag(R.id.message_flow_vo_tag_id);
        int position = (int) runtimeContext.s().getTag(R.id.message_vo_position_tag);
        BubbleEvent<MessageVO<Object>> bubbleEvent = new BubbleEvent<MessageVO<Object>>("event.message.msgflow.cardClick");
        bubbleEvent.object = messageVO;
        bubbleEvent.intArg1 = position;
        // The first template argument, when it is a String, becomes strArg0. Other arguments are
        // not forwarded.
        if (args.length > 0 && args[0] instanceof String) {
            bubbleEvent.strArg0 = (String) args[0];
        }
        dispatch(bubbleEvent);
    }

    /**
     * Stops silently when the message has no template data, no layout info, no "eventHandler"
     * object, a non-String first argument, or no entry for that argument. Otherwise the entry is a
     * JSON array of event names. Each name is dispatched with the current UI data under one fresh
     * key, and a Callback is saved under that key for the later "refresh" event.
     */
    private void handleClickEnvent(String eventName, DXEvent dxEvent, Object[] args, final ao runtimeContext) {
        final MessageVO messageVO = (MessageVO) runtimeContext.s().getTag(R.id.message_flow_vo_tag_id);
        // The key is captured when the event fires, so the callback can detect that the root view
        // has since been recycled for another message.
        final String msgUniqueKey = (String) runtimeContext.s().getTag(R.id.inapppush_msgId);
        String templateId = templateSyncService.getTemplateData(messageVO.msgType);
        if (TextUtils.isEmpty(templateId)) {
            return;
        }
        JSONObject templateJSON = JSON.parseObject(templateId);
        String ns = templateJSON.getString("nameSpace");
        String layoutIdStr = templateJSON.getString("layoutId");
        final UnitCenterLayoutInfoModel layoutInfoModel = layoutSyncService.getLayoutInfoModel(ns, layoutIdStr);
        if (layoutInfoModel == null) {
            return;
        }
        JSONObject layoutJson = JSONObject.parseObject(layoutInfoModel.layoutData);
        if (layoutJson.containsKey("eventHandler")) {
            JSONObject eventHander = layoutJson.getJSONObject("eventHandler");
            if (args.length > 0 && args[0] instanceof String) {
                String handleKey = (String) args[0];
                if (eventHander.containsKey(handleKey)) {
                    JSONArray data = eventHander.getJSONArray(handleKey);
                    String uniqueKey = getUniqueKey(messageVO);
                    //把callback计入
                    Callback callback = new Callback() {
                        @Override
                        public void onData(final Map<String, Object> data) {
                            DXRootView dxRootView = (DXRootView) runtimeContext.s();
                            if (dxRootView == null) {
                                MessageLog.w("AbsComponent", "dxRootView is null");
                                return;
                            }
                            String tagMsgIddd = (String) dxRootView.getTag(R.id.inapppush_msgId);
                            // Data arriving after the view was re-bound to a different message is
                            // dropped, because the tag no longer matches the captured key.
                            if (!TextUtils.equals(msgUniqueKey, tagMsgIddd)) {//干掉不是复用的消息
                                MessageLog.w("AbsComponent", "uniqueKey is not equal");
                                return;
                            }
                            // notDiff stays true only if every key in data has an equal non-null
                            // value in the current UI data. For example, current {count:1} and
                            // data {count:1} skip the render, while data {count:2} renders. Null
                            // data also counts as no change.
                            boolean notDiff = true;
                            JSONObject pivot = new JSONObject();
                            JSONObject tmpUIData = (JSONObject) dxRootView.getTag(R.id.message_vo_dinamicx_uidata);
                            if (data != null) {
                                for (String key : data.keySet()) {
                                    Object value = tmpUIData.get(key);
                                    if (value == null || !value.equals(data.get(key))) {
                                        notDiff = false;
                                    }
                                }
                            }
                            JSONObject trackData = new JSONObject();
                            trackData.put("templateId", layoutInfoModel.layoutId);
                            if (notDiff) {//前后数据一致，不刷新
                                MsgAsyncMonitor.commitSuccess("alimp_goodService", "refresh", trackData.toJSONString());
                                return;
                            } else {
                                MsgAsyncMonitor.commitFail("alimp_goodService", "refresh", trackData.toJSONString(), "-1", "");
                            }
                            // The new data is the current UI data overlaid with the delta. It is
                            // re-rendered and stored as the new UI-data tag, so a later refresh
                            // compares against it.
                            pivot.putAll(tmpUIData);
                            pivot.putAll(data);
                            engine.a(dxRootView, pivot);
                            dxRootView.setTag(R.id.message_vo_dinamicx_uidata, pivot);
                            Object uniquetag = dxRootView.getTag(R.id.inapppush_msgId);
                            // Only the delta is cached, under the message key, so the next bind of
                            // the same message merges it over the base data again.
                            if (uniquetag != null) cacheUIDataMap.put(uniquetag, data);//再走一次bindView会到refresh或者onbindver进行赋值
                            if (Env.isDebug() && Env.isTestVersion()) {
                                IStableProbeProvider ipp = GlobalContainer.getInstance().get(IStableProbeProvider.class);
                                if (ipp != null) {
                                    MessageVO messageVO = (MessageVO) dxRootView.getTag(R.id.message_flow_vo_tag_id);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("reqData", tmpUIData);
                                    jsonObject.put("api", "renderTemplate");
                                    jsonObject.put("success", Boolean.valueOf(true));
                                    ipp.addDiagnosisLog(((Message) messageVO.originMessage).getCode().getMessageId(), jsonObject);
                                }
                            }
                        }
                    };
                    // The callback is saved before the dispatch loop so a refresh answered during
                    // dispatch can find it. One key covers every event dispatched from this tap.
                    callbackHolderMap.put(uniqueKey, callback);//保存callback函数
                    //多个事件走分发
                    for (int index = 0; index < data.size(); index++) {
                        BubbleEvent<Object> bubbleEvent = new BubbleEvent<Object>("event.message.msgflow.cardEventDispatch");
                        bubbleEvent.data = (Map<String, Object>) runtimeContext.s().getTag(R.id.message_vo_dinamicx_uidata);
                        bubbleEvent.object = args;
                        bubbleEvent.strArg0 = data.getString(index);
                        bubbleEvent.strArg1 = uniqueKey;
                        dispatch(bubbleEvent);
                    }
                }

            }
        }


    }

    /**
     * Removes child 0, which is either the template root view or an older degrade view, then adds
     * a freshly inflated tip view. Both the degrade view and the item view are tagged with message
     * and position so long press keeps working. The degrade is logged and reported as a renderRate
     * failure with the given code and remark.
     */
    private void degreeView(ViewHolder holder, MessageVO<Object> item, int position, String errorCode, String remakr) {
        ViewGroup viewGroup = (ViewGroup) holder.itemView;
        View childView = viewGroup.getChildAt(0);
        if (childView != null) {
            viewGroup.removeViewAt(0);
        }
        ViewGroup degradeView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mp_chat_item_msg_dx_degrade, null, false);
        TextView textView = (TextView) degradeView.findViewById(R.id.degrade_text);
        textView.setText(R.string.alimp_text_dx_fail_tip);
        degradeView.setTag(R.id.message_flow_vo_tag_id, item);
        degradeView.setTag(R.id.message_vo_position_tag, position);
        viewGroup.setTag(R.id.message_flow_vo_tag_id, item);
        viewGroup.setTag(R.id.message_vo_position_tag, position);
        viewGroup.addView(degradeView);

        Map<String, Object> map = new HashMap<>();
        map.put("position", position);
        map.put("msgType", item.msgType);
        map.put("isDynamicXViewDegradge", "1");
        DegradeUtil.logDegrade(item, "AbsComponentdegreeView");
        TraceHelper.renderDegradeLog(item, map);
        JSONObject mapData = new JSONObject();
        mapData.put("templateId", item.msgType);
        MsgAsyncMonitor.commitFail("message", "renderRate", mapData.toJSONString(), errorCode, remakr);
    }

    /**
     * Receives the delta map from a "refresh" event; the implementation is created in
     * handleClickEnvent.
     */
    private interface Callback {
        void onData(Map<String, Object> data);
    }

    private String getUniqueKey(MessageVO<Object> dataItem) {
        // Keys combine a random UUID and the current time in milliseconds, so each tap gets a new
        // callback slot.
        return UUID.randomUUID() + "_" + System.currentTimeMillis();
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // A "refresh" event carries the delta in data and an action map in object. The action map
        // holds "uniqueKey" and an optional Boolean "keepAlive". The callback is removed after one
        // use unless keepAlive is true. Every event, refresh or not, also goes to the base class.
        if (TextUtils.equals(event.name, "refresh")) {
            Map<String, Object> data = event.data;//UI 数据 pivot data
            Map<String, Object> action = (Map<String, Object>) event.object;
            if (action != null) {
                String uniqueKey = (String) action.get("uniqueKey");
                boolean keepAlive = false;//默认刷新完成立即删除
                if (action.containsKey("keepAlive")) {//如果keepAlive = true 不进行删除
                    keepAlive = (boolean) action.get("keepAlive");
                }
                Callback callback = callbackHolderMap.get(uniqueKey);
                if (callback != null) {
                    callback.onData(data);
                }
                if (!keepAlive) {//如果不用保持，立即移除
                    callbackHolderMap.remove(uniqueKey);
                }
            }
        }
        return super.handleEvent(event);
    }

    private JSONObject optUiData(Message msg) {
        // Prefers the pre-converted "dinamicxConvertData" object from local ext and returns that
        // stored object. Otherwise it builds a new object by serializing the original data to JSON
        // text and parsing it back.
        if (msg.getLocalExt().containsKey("dinamicxConvertData")) {
            return (JSONObject) msg.getLocalExt().get("dinamicxConvertData");
        }
        return JSON.parseObject(JSON.toJSONString(msg.getOriginalData()));
    }

    /**
     * 计算当前消息的位置类型
     *
     * @param data
     * @param position
     * @param isLatestReadPoint
     */
    private void calPositionType(JSONObject data, int position, boolean isLatestReadPoint) {
        // A null map is left alone. Otherwise the computed type is written under "mpmCellType" for
        // the template.
        if (data == null) {
            return;
        }
        String type = "";
        if (isLatestReadPoint) {
            type = "readLasted";
        } else if (position == 0) {
            type = "top";
        } else {
            type = "normal";
        }
        data.put("mpmCellType", type);
    }

    /**
     * 给模板incva附加信息
     *
     * @param data
     * @param props
     */
    private void appendInfo(JSONObject data, MessageFlowContract.Props props) {
        if (data == null) {
            return;
        }
        // The props block needs a non-null target and an account for the identifier. Without
        // props, only the SDK version string is added.
        if (props != null) {
            JSONObject props_json = new JSONObject();
            props_json.put("targetId", props.getTarget().getTargetId());
            props_json.put("targetType", props.getTarget().getTargetType());
            props_json.put("bizType", props.getBizType());
            props_json.put("identifier", identifier);
            props_json.put("userId", AccountContainer.getInstance().getAccount(identifier).getUserId());
            props_json.put("supportSubscribe", ConfigurableFeatureUtil.isSupportSubscribe());
            data.put("props", props_json);
        }
        data.put("dinamicxSDKVersion", "21");
    }

    /***
     * @param viewGroup            总view
     * @return
     */
    private ViewGroup fixShowTimeItemView(ViewGroup viewGroup, int viewType) {
        if (viewGroup == null) {
            return viewGroup;
        }
        // Config "fixUCMViewShowTime" defaults to "true" and is compared ignoring case. Only when
        // it is "true" do left and right bubble types get WRAP_CONTENT width, while center types
        // keep the inflated width.
        String fixUCMViewShowTime = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("fixUCMViewShowTime", "true");
        if ("true".equalsIgnoreCase(fixUCMViewShowTime)) {
            int rlType = 0;
            if (leftHeadSet.contains(viewType)) {
                rlType = 1;
            } else if (rightHeadSet.contains(viewType)) {
                rlType = 2;
            }
            if (rlType != 0) {
                ViewGroup.LayoutParams layoutParam = viewGroup.getLayoutParams();
                layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        return viewGroup;
    }

    /**
     * 按气泡左右位置修订dx 的对齐方式
     *
     * @param dxRootView
     * @param item
     */
    private void fixDXposition(DXRootView dxRootView, MessageVO<Object> item) {
        // Rebuilds the key getItemViewType used. The lookup is unboxed to int, so the key must
        // already be in layout2typeMap.
        String templateData = templateSyncService.getTemplateData(item.msgType);
        String key = templateData + item.headType;
        int type = layout2typeMap.get(key);
        if (leftHeadSet.contains(type)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dxRootView.getLayoutParams();
            // Earlier rules are cleared first because the holder's layout params persist across
            // bindings, so each branch leaves a single alignment rule.
            resetLayoutParam(layoutParams);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (rightHeadSet.contains(type)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dxRootView.getLayoutParams();
            resetLayoutParam(layoutParams);
            // Right bubbles align to the parent's right only when the config is "false". When it
            // is "true" the row width is wrap-content instead, and for any other value neither
            // adjustment applies.
            String fixUCMViewShowTime = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("fixUCMViewShowTime", "true");
            if ("false".equalsIgnoreCase(fixUCMViewShowTime)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dxRootView.getLayoutParams();
            resetLayoutParam(layoutParams);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * 重置父容器
     */
    private void resetLayoutParam(RelativeLayout.LayoutParams layoutParams) {
        // removeRule exists only from API 17 (JELLY_BEAN_MR1). On older versions the rules are not
        // cleared and addRule simply adds to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

}
