/*
 * Renders chat message cards from a layout-info protocol. For each message, binding looks up the
 * template and layout model from the sync services and builds a ViewObject from the message data.
 * A WidgetRenderImpl renders that ViewObject into the holder's long-press-aware container, which
 * is then aligned left, right or centred according to the view type chosen in getItemViewType.
 * Layout events flow through EventActionDispatcher into sendClickEvent, which reports the click,
 * applies config-driven interception, and then either opens the fallback URL or asks the JS bridge
 * and acts on its callback. Binding also sends a once-per-message onCreate and throttled onAppear
 * events through the bridge. componentWillMount registers the sync listener and creates the
 * bridge, and componentWillUnmount must run to undo both and dispose the tracked renders.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.probe.MessageFlowStableProbeCache;
import com.taobao.message.chat.component.messageflow.probe.MessageFlowStableProbeHook;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge.DinamicXWeexBridgeImpl;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge.IDinamicXWeexBridge;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.config.OrangeConfigCacheUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.inner.Schedules;
import com.taobao.message.lab.comfrm.inner2.LayoutProtocol;
import com.taobao.message.lab.comfrm.inner2.config.EventHandlerItem;
import com.taobao.message.lab.comfrm.render.WidgetRenderImpl;
import com.taobao.message.lab.comfrm.util.StyleUtil;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.unit.center.data.JSRenderInfo;
import com.taobao.unit.center.data.UnitCenterTemplateData;
import com.taobao.unit.center.mdc.dinamicx.util.DXJSONDataUtil;
import com.taobao.unit.center.model.WeexCallback;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.renderattrs.RenderAttrsManager;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基于LayoutInfo布局协议渲染的消息卡片，点击、创建、曝光事件通过JS桥转发。
 */
@ExportComponent(name = VerticalMessageView.NAME, preload = true, register = true)
public class VerticalMessageView extends BizMessageView<Object,VerticalMessageView.Holder> implements ITemplateSyncService.ISyncLisenter, LongClickListenRelativeLayout.OnLongPressListener {

    /**
     * Registration name used by the ExportComponent annotation and returned by getName.
     */
    public final static String NAME="component.message.flowItem.vertical";

    /**
     * The parent field is the inflated item view cast to LongClickListenRelativeLayout, so the
     * item layout's root must be that type or the constructor throws ClassCastException. The
     * render field keeps the WidgetRenderImpl whose view is currently attached, so a rebind can
     * dispose the previous one.
     */
    public static class Holder extends RecyclerView.ViewHolder   {
        public View verticalView;
        public LongClickListenRelativeLayout parent;
        WidgetRenderImpl render;
        Holder(View itemView) {
            super(itemView);
            parent = (LongClickListenRelativeLayout) itemView;
        }
    }

    private static final String TAG = "cbq@" + "vertical";

    /**
     * The key is the template string concatenated with headType, and the value is the view type
     * allocated for it. For example, template "T" with headType 2 gives key "T2". getItemViewType
     * fills this map, and getItemType reads it back during binding.
     */
    private Map<String,Integer> layout2typeMap=new HashMap<>();


    /**
     * getItemViewType puts each allocated view type into at most one of these sets. Every reader
     * checks leftHeadSet first, then rightHeadSet, and treats any type in neither set as centred.
     */
    private Set<Integer> centerSet=new HashSet<>();
    private Set<Integer> leftHeadSet=new HashSet<>();
    private Set<Integer> rightHeadSet=new HashSet<>();

    private ITemplateSyncService templateSyncService;

    private Activity activity;

    private MessageFlowStableProbeHook mMessageFlowStableProbeHook;

    /**
     * Holds the message of the most recent bind and is overwritten on every onBindContentHolder
     * call.
     */
    private Message messageDO;

    private ILayoutSyncService layoutSyncService;
    private Activity mContext;
    /**
     * JS bridge that receives onCreate, onAppear, onClick and onLongClick. It is created in
     * componentWillMount and destroyed in componentWillUnmount.
     */
    private IDinamicXWeexBridge service = null;
    private String type;
    private int bizType;
    private String identifier;
    /**
     * Both action services are looked up with the same identifier and data source type. openWangX
     * runs its URL actions through wangXServive.
     */
    private IWXActionService dynamicCardService;
    private IWXActionService wangXServive;
    /**
     * Set by componentWillUnmount. The bridge callbacks check it so a late answer never refreshes
     * a card or opens a URL after unmount.
     */
    private boolean isDestroyed = false;
    private Conversation conversation;
    /**
     * Holds message keys (messageId followed by clientId) whose onCreate JS event this instance
     * has already sent. This lets onCreate fire at most once per key, while onAppear may repeat
     * subject to throttling.
     */
    private Set<String> cardOnCreatedSet = new HashSet<>();
    /**
     * The current render of each bound holder is kept here so it can be disposed in
     * componentWillUnmount.
     */
    private HashSet<WidgetRenderImpl> renderSet = new HashSet<>();

    //msgUniqueKey,timestamp
    private static volatile HashMap<String, Long>  lastAppearTimeMap = new HashMap<>(8);

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        // The super call runs first. templateSyncService, layoutSyncService and service must be
        // assigned here, because getItemViewType, binding and the event paths dereference them
        // without null checks.
        super.componentWillMount(props);
        final RuntimeContext runtimeContext = getRuntimeContext();
        // The probe hook key is the conversation code followed by the container id. For example,
        // code "abc" with id 7 gives "abc7", and a missing id gives the suffix -1.
        mMessageFlowStableProbeHook = MessageFlowStableProbeCache.getInstance().getHook(getRuntimeContext().getParam().getString("conversation_code") + getRuntimeContext().getParam().getInt("containerUniqueId", -1));
        identifier = getRuntimeContext().getIdentifier();
        this.mContext = runtimeContext.getContext();
        type = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
        // The runtime context is cast to Activity, so this component only works when hosted
        // directly by an Activity.
        this.activity = (Activity) getRuntimeContext().getContext();
        this.bizType = props.getBizType();
        templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        // From here on, onSync is called for template updates until componentWillUnmount removes
        // this listener.
        templateSyncService.addSyncLisenter(this);
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        layoutSyncService = DelayInitContainer.getInstance().get(ILayoutSyncService.class);
        service = new DinamicXWeexBridgeImpl(this);
        wangXServive = DelayInitContainer.getInstance().get(IWXActionService.class, runtimeContext.getIdentifier(),
                ChatConstants.getDataSourceType(runtimeContext.getParam()));
        // getEnv later dereferences this conversation for its identifier, bizType and target.
        conversation = (Conversation) runtimeContext.getParam().getSerializable("conversation");
    }

    @SuppressLint("NewApi")
    @Override
    public void componentWillUnmount() {
        // The listener is removed first so no further onSync refresh is posted. The bridge is then
        // destroyed and isDestroyed is raised so callbacks still in flight return early. Finally,
        // every render still in renderSet is disposed.
        super.componentWillUnmount();
        templateSyncService.removeSyncLisenter(this);
        activity = null;
        service.onDestroyed();
        isDestroyed = true;
        // renderSet holds only the current render of each bound holder. Renders replaced during a
        // rebind were already removed and disposed in onBindContentHolder, so nothing is disposed
        // twice.
        for (WidgetRenderImpl widgetRender : renderSet) {
            widgetRender.dispose();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1:左侧头像 2:右侧头像 0:居中
        int direction;
        // Example: a type allocated for a "bubble" template with headType 2 sits in rightHeadSet
        // and gets direction 2. A "card" or empty template lands in centerSet, and any style that
        // lands in no set, falls through to direction 0.
        if(leftHeadSet.contains(viewType)){
            direction=1;
        }else if(rightHeadSet.contains(viewType)){
            direction=2;
        }else{
            direction=0;
        }
        // The wrapper helper builds the outer holder for the given direction. The content holder
        // is created inside the wrapper's content view and attached back to it via
        // setInnerContentVH.
        BaseMessageViewHolder<Holder> wrapperViewHolder = wrapViewHolderHelper.onCreateViewHolder(parent.getContext(), parent, direction);
        Holder viewHolder = onCreateContentHolder(wrapperViewHolder.getContentView(), viewType);
        // Long presses on the content container reach onLongPress, which reads the message tags
        // set during binding.
        viewHolder.parent.setOnLongPressListener(this);
        wrapperViewHolder.setInnerContentVH(viewHolder);
        return wrapperViewHolder;
    }
    /* 气泡类型的item使用固定宽度并加圆角 */
    private ViewGroup fixShowTimeItemView(ViewGroup itemView, int viewType) {
        // Left and right bubble types get the fixed UED width and a 12dp corner radius, while
        // centred types keep the layout's width.
        if (null == itemView)
            return null;
        if(leftHeadSet.contains(viewType)){
            itemView.getLayoutParams().width = DensityUtil.getUEDWidth();
            if (itemView instanceof LongClickListenRelativeLayout) {
                ((LongClickListenRelativeLayout)itemView).setRadius(DensityUtil.dip2px(itemView.getContext(), 12));
            }
        }else if(rightHeadSet.contains(viewType)){
            itemView.getLayoutParams().width = DensityUtil.getUEDWidth();
            if (itemView instanceof LongClickListenRelativeLayout) {
                ((LongClickListenRelativeLayout)itemView).setRadius(DensityUtil.dip2px(itemView.getContext(), 12));
            }
        }
        ((LongClickListenRelativeLayout)itemView).setBackgroundColor(Color.parseColor("#FFFFFF"));
        return itemView;
    }
    @Override
    protected Holder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // attachToRoot is false, so the view is only created here; the wrapper holder is
        // responsible for placing it.
        ViewGroup itemView =(ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_vertical,parent, false);
        Holder holder=new Holder(fixShowTimeItemView(itemView,viewType));
        return holder;
    }

    /**
     * Binding rebuilds the card from scratch on every bind in this order: resolve template and
     * layout, preprocess message data, build the ViewObject, render it, swap it into the holder,
     * fix alignment, tag the item, and send JS lifecycle events. Any Throwable is logged where
     * noted and rethrown.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onBindContentHolder(Holder viewHolder, MessageVO<Object> messageVO, int position) {
        try {
            // The template string from getTemplateData is used only for alignment lookups. The
            // template model supplies the namespace and layoutId used to fetch the layout-info
            // model.
            messageDO= (Message) messageVO.originMessage;
            String layout=templateSyncService.getTemplateData(messageVO.msgType);
            // 每条消息有自己的templateId
            UnitCenterTemplateData templateModel = templateSyncService.getTemplateDataModel(messageVO.msgType);
            UnitCenterLayoutInfoModel layoutInfoModel = layoutSyncService.getLayoutInfoModel(templateModel.nameSpace,templateModel.layoutId) ;
            // The original data is round-tripped to a JSON string and handed to DXMsgDataProcessor
            // together with the local ext. When the processor returns a result, the message's
            // original data is replaced, so getMessageFullData below sees the processed form.
            String msgData = JSON.toJSONString(messageDO.getOriginalData());
            //对消息数据进行预处理
            JSONObject newMsgData = DXMsgDataProcessor.processor(msgData, messageDO.getLocalExt());
            if (newMsgData != null) {
                messageDO.setOriginalData(newMsgData.getInnerMap());
            }
            JSONObject messageFullData = DXJSONDataUtil.getMessageFullData(messageDO);
            //预处理布局
            LayoutProtocol.processLayout(layoutInfoModel.layoutInfo);
            Object layoutInfoViewObjectObj = LayoutProtocol.buildViewObject(layoutInfoModel.layoutInfo, messageFullData
                    ,null,false);
            ViewObject layoutInfoViewObject = null;
            // If buildViewObject does not return a ViewObject, nothing is rendered. In that case
            // the holder keeps whatever view it had, and alignment, tags and JS events still run
            // against that view.
            if (layoutInfoViewObjectObj instanceof ViewObject) {
                layoutInfoViewObject = (ViewObject)layoutInfoViewObjectObj;
            }
            // The layoutJson object from layoutData becomes the "template" value for the
            // dispatcher context and for the bridge's data payload.
            JSONObject templateData = JSON.parseObject(layoutInfoModel.layoutData).getJSONObject("layoutJson");
            // Clicks on this card are routed through the render's ActionDispatcher rather than the
            // generic message click handling.
            messageVO.isNeedHandleClick = false;
            try {
                // A new render is created on every bind, even when the holder is rebound with the
                // same message.
                WidgetRenderImpl mRender = new WidgetRenderImpl(activity);
                if ( layoutInfoViewObject != null) {
                    Map<String,Object> context = new HashMap<>();
                    context.put("messageVO", messageVO);
                    context.put("position", position);
                    if (templateData != null) {
                        context.put("template", templateData);
                    }
                    // The dispatcher captures messageVO, position and template at bind time, plus
                    // the view object's data as shared state. Event handlers therefore report the
                    // position the item had when it was last bound.
                    ActionDispatcher actionDispatcher = new EventActionDispatcher(this, identifier, context, layoutInfoViewObject.data, viewHolder.itemView);
                    mRender.render(layoutInfoViewObject, actionDispatcher);
                    MessageLog.e(TAG, "render success, msgType is " + messageVO.msgType);
                    // The new render is tracked before the swap so componentWillUnmount can
                    // dispose it even if a later step throws.
                    renderSet.add(mRender);
                    viewHolder.verticalView = mRender.getView();
                    // Removing all children first ensures the container holds exactly one rendered
                    // view per bind.
                    viewHolder.parent.removeAllViews();
                    viewHolder.parent.addView(viewHolder.verticalView);
                    // The previous render is disposed and untracked only after the new view is
                    // attached. The identity check prevents disposing the render just installed.
                    if (viewHolder.render != null && viewHolder.render != mRender) {
                        renderSet.remove(viewHolder.render);
                        viewHolder.render.dispose();
                    }
                    viewHolder.render = mRender;
                    // Applies the layout root's style object to the rendered view.
                    StyleUtil.processStyle(viewHolder.verticalView, layoutInfoViewObject.info.style);
                }
            } catch (Throwable throwable) {
                MessageLog.e(TAG, "render fail, msgType is " + messageVO.msgType);
                MessageLog.e(TAG, Log.getStackTraceString(throwable));
                // The failure is rethrown after logging, so the list's bind fails instead of
                // showing a half-built card.
                throw throwable;
            }
        try {
            //调整dx视图的对齐位置
            if (viewHolder.verticalView != null) {
                // Alignment rules are applied after the view has been added, because fixDXposition
                // edits the layout params the view received from its new parent.
                fixDXposition(viewHolder.verticalView,messageDO,messageVO,layout);
            }
        } catch (Throwable throwable) {
            MessageLog.e(TAG, "render fail, msgType is " + messageVO.msgType);
            MessageLog.e(TAG, Log.getStackTraceString(throwable));
            throw throwable;
        }
        // onLongPress reads these two tags back to fill the long-press bubble event.
        viewHolder.itemView.setTag(R.id.message_flow_vo_tag_id,messageVO);
        viewHolder.itemView.setTag(R.id.message_vo_position_tag, position);
        // This is a no-op unless the template has JS render info.
        sendOnCreateOrAppearEvent(mProps, viewHolder.verticalView,messageVO,templateData,position);
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    private  void fixDXposition(View view,Message messageDO, MessageVO<Object> messageVO,String layout) {
        // The view type is recomputed from the maps rather than taken from the holder. Existing
        // rules are cleared first because holders are reused, and a rule left from an earlier bind
        // would otherwise stack with the new one. For right-head types the rules are only cleared.
        int viewType = getItemType(messageDO,messageVO,layout);
        if(leftHeadSet.contains(viewType)){
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)view.getLayoutParams();
            resetLayoutParam(layoutParams);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else if(rightHeadSet.contains(viewType)){
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)view.getLayoutParams();
            resetLayoutParam(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)view.getLayoutParams();
            resetLayoutParam(layoutParams);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    private int getItemType(Message messageDO, MessageVO messageVO,String oriLayout) {
        // The primary key matches getItemViewType's key (template plus headType). The fallback key
        // is oriLayout followed by messageId and clientId. In the bind path, both layout and
        // oriLayout come from getTemplateData(msgType).
        String layout =templateSyncService.getTemplateData(messageVO.msgType);
        String layoutWidthMessage=layout+messageVO.headType;
        Integer result=layout2typeMap.get(layoutWidthMessage);
        if(result==null){
            result=layout2typeMap.get(oriLayout+messageDO.getCode().getMessageId()+messageDO.getCode().getClientId());
        }
        return result;
    }
    private void resetLayoutParam(RelativeLayout.LayoutParams layoutParams) {
        // RelativeLayout.LayoutParams.removeRule exists only from API 17. On older versions no
        // rules are cleared, so earlier alignment rules stay in place.
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    @Override
    public int getItemViewType(MessageVO<Object> messageVO, @NonNull IComponentizedListItem.ItemViewTypeHelper typeHelper) {
        // View types are shared by every message with the same template and headType. The first
        // sighting of a combination allocates a new type and classifies it.
        String template =templateSyncService.getTemplateData(messageVO.msgType);
        String layoutWidthMessage=template+messageVO.headType;
        if(layout2typeMap.containsKey(layoutWidthMessage)){
            return layout2typeMap.get(layoutWidthMessage);
        }
        int viewType= typeHelper.allocateItemType();
        layout2typeMap.put(layoutWidthMessage,viewType);
        // An empty template goes to centerSet. A "bubble" layout style goes to rightHeadSet when
        // headType is 2 and to leftHeadSet otherwise. A "card" style goes to centerSet. Any other
        // style lands in no set and is therefore aligned as centred.
        if(TextUtils.isEmpty(template)) {
            centerSet.add(viewType);
        }else {
            String layoutStyle= templateSyncService.getLayoutStyle(template);
            if(TextUtils.equals(layoutStyle,"bubble")){
                int dirction = messageVO.headType;
                if (2==dirction){
                    rightHeadSet.add(viewType);
                }else {
                    leftHeadSet.add(viewType);
                }
            }else if(TextUtils.equals(layoutStyle,"card")) {
                centerSet.add(viewType);
            }
        }
        return viewType;
    }


    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // No separate MVP view or presenter is supplied; rendering is done entirely in the bind
        // methods.
        return null;
    }

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        // Accepts every message; selection of this component is left to its registration.
        return true;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // Component version reported to the container; fixed at 0.
        return 0;
    }

    @Override
    public void onSync() {
        // Posts to the UI handler so notifyAllRangeChanged runs on the main thread whichever
        // thread reports the sync. Every bound card is then rebound against the updated templates.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                messageFlow.notifyAllRangeChanged();
            }
        });
    }
    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }

    @Override
    public void onLongPress(View view, MotionEvent ev) {
        // The event is built from the tags set in onBindContentHolder. The position entry is added
        // only when that tag is present, so a view that was never bound sends just the message and
        // source view.
        BubbleEvent event = new BubbleEvent<Object>("MPMMIEventBubbleLongPress");
        event.data = new HashMap<>(4);
        event.data.put("MPMMLMessageVO", view.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble", view);
        Object position= view.getTag(R.id.message_vo_position_tag);
        if( position!=null){
            event.data.put("MPMMLMessagePosition", position);
        }
        event.object = (MessageVO<Object>) view.getTag(R.id.message_flow_vo_tag_id);
        dispatch(event);
    }
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // No extra handling; the base class decides whether the event is consumed.
        boolean handled = super.handleEvent(event);
        return handled;
    }

    /**
     * Connects the render's actions to this component. Each action is resolved to the layout's
     * event handlers for its name, and each handler becomes one sendClickEvent call carrying the
     * bind-time context.
     */
    private static class EventActionDispatcher implements ActionDispatcher {
        private final VerticalMessageView verticalMessageView;
        private final Map<String,Object> context;
        private final Object sharedState;
        private String identifier;
        private View holderView;
        public EventActionDispatcher(VerticalMessageView messageView, String identifier, Map<String,Object> context, Object sharedState, View holderView) {
            this.verticalMessageView = messageView;
            this.identifier = identifier;
            this.context = context;
            this.sharedState = sharedState;
            this.holderView = holderView;
        }
        @Override
        public void dispatch(final Action action) {
            // The work runs on the logic schedule rather than the caller's thread. The ViewObject
            // that fired the action is taken from the action context, and its handlers are looked
            // up by action name.
            Schedules.logic(new Runnable() {
                @Override
                public void run() {
                    ViewObject viewObject = (ViewObject) action.getContext().get("viewObject");
                    List<EventHandlerItem> eventHandlerItemList = viewObject.info.eventHandler.get(action.getName());
                    if (eventHandlerItemList != null) {
                        for (EventHandlerItem eventHandlerItem : eventHandlerItemList) {
                            // Without shared state no event action can be built, so every handler
                            // is skipped and the click is dropped.
                            if (sharedState != null) {
                                Action action2 = LayoutProtocol.buildEventAction(eventHandlerItem, (Object) sharedState, viewObject.indexs, (Map<String, Object>) action.getContext());
                                String name = action2.getName();
                                Object data = action2.getData();
                                String type = eventHandlerItem.type;
                                MessageLog.e(TAG, "event send, name is " + name);
                                // The clickType is always "click" here, so sendClickEvent takes
                                // its onClick bridge path. The args array comes from the built
                                // action's context, and the template and position come from the
                                // map captured at bind time.
                                verticalMessageView.sendClickEvent("click", (Object[]) action2.getContext().get("args"), holderView, (MessageVO<Object>) context.get("messageVO"), (JSONObject) context.get("template"), (Integer) context.get("position"), type, name, data);
                            }
                        }
                    }
                }
            });
        }
    }

    private void sendClickEvent(String clickType, Object[] args, View holderView, MessageVO<Object> messageVO, JSONObject templateData, int position, String type, String name, Object data) {

        // A null or empty args array ends the click here, before any report or navigation.
        if (!checkArgs(args)) {
            return;
        }

        //组件事件
        JSONObject eventObject = new JSONObject();
        eventObject.put("name", name);
        eventObject.put("type", type);
        eventObject.put("data", data);

        //点击上报
        commitClick(args, messageVO, position);

        //点击拦截
        JSONObject params = getParams(mProps,messageVO, args);
        params.put("event", eventObject);
        // A config entry for this msgType shows its toast and stops the click.
        if (checkInterceptClickById(messageVO)) {
            return;
        }


        // args[1], when it is a String, is treated as the card's default URL. Here it is checked
        // against the URL interception config.
        if (args.length >= 2 && args[1] instanceof String && DegradeConvertHelper.INSTANCE.checkInterceptByUrl(mContext, (String) args[1], "dxclick_url_2_text")) {
            return;
        }

        //没有jsurl，直接走
        if (!hasJSURLInfo(messageVO.msgType)) {
            if (args.length >= 2 && args[1] instanceof String) {
                String defaultUrl = (String)args[1];
                if (!TextUtils.isEmpty(defaultUrl)) {
                    openWangX(Arrays.asList(defaultUrl), holderView);
                }
            }
            return;
        }

        if ("click".equals(clickType)) {
            // The bridge decides the outcome, and its callback either refreshes the card or falls
            // back to the default URL. The unique key includes args[0] as the view id, so separate
            // buttons of one card get separate keys.
            service.onClick(params, getData(messageVO, templateData), getUniqueKey(messageVO, args), new WeexCallback() {
                @Override
                public void onData(JSONObject data, boolean isEventHandled, boolean isTimeout) {
                    clickEventCallBack(messageVO, position, args, holderView, data, isEventHandled, isTimeout);
                }
            });
        } else {
            service.onLongClick(params, getData(messageVO, templateData), getUniqueKey(messageVO, args), new WeexCallback() {
                @Override
                public void onData(JSONObject data, boolean isEventHandled, boolean isTimeout) {
                    clickEventCallBack(messageVO, position, args, holderView, data, isEventHandled, isTimeout);
                }
            });
        }
    }

    private void commitClick(Object[] args, MessageVO<Object> messageVO, int position) {
        // The bubble event carries the message and its bind-time position. args[0], when it is a
        // String, is passed along as strArg0.
        BubbleEvent bubbleEvent = new BubbleEvent<>("event.message.msgflow.cardClick");
        bubbleEvent.object = messageVO;
        bubbleEvent.intArg1 = position;

        if (args.length > 0 && args[0] instanceof String) {
            String strArg = (String) args[0];
            bubbleEvent.strArg0 = strArg;
        }
        dispatch(bubbleEvent);
    }

    //    判断是否降级，如果降级了，就给出提示
    private boolean checkInterceptClickById(MessageVO<Object> messageVO) {
        // The "dxclick_id_2_text" config maps a msgType string to toast text, and its default "{}"
        // intercepts nothing. For example, an entry for "1001" with non-empty text makes a msgType
        // 1001 click post that toast on the UI thread and return true. Any exception is logged and
        // counts as not intercepted.
        try {
            JSONObject cachedJSONConfig = OrangeConfigCacheUtil.getCachedJSONConfig("dxclick_id_2_text", Env.getDefaultConfig("dxclick_id_2_text", "{}"));
            final String toast = cachedJSONConfig.getString(String.valueOf(messageVO.msgType));
            if (!TextUtils.isEmpty(toast)) {
                MessageLog.w(TAG, "DX tap intercepted toast for : " + messageVO.msgType);
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
                    }
                });
                return true;
            }
        } catch (Throwable throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(throwable));
        }
        return false;
    }

    private void clickEventCallBack(MessageVO<Object> messageVO, int position, Object[] args, View view, JSONObject data, boolean isEventHandled, boolean isTimeout) {
        // Late answers after unmount and timed-out answers are ignored. A handled event refreshes
        // the card with the returned data. An unhandled one falls back to opening args[1] when it
        // is a non-empty String.
        if (!isDestroyed) {
            if (isTimeout) {
                return;
            }
            if (isEventHandled) {
                refreshMessageCard(messageVO, data, position);
            } else {
                if (args.length >= 2 && args[1] instanceof String) {
                    String defaultUrl = (String)args[1];
                    if (!TextUtils.isEmpty(defaultUrl)) {
                        openWangX(Arrays.asList(defaultUrl), view);
                    }
                }
            }
        }
    }

    //如果有JSUrl的话，才能发送相应的事件
    private void sendOnCreateOrAppearEvent(final MessageFlowContract.Props props, final View rootView, final MessageVO messageVO, final JSONObject templateData, final int position) {
        // Requires JS render info for the template. The first bind of a message key sends onCreate
        // and then checks onAppear; later binds of that key only check onAppear.
        if (!hasJSURLInfo(messageVO.msgType)) {
            return;
        }
        final Message originMsg = (Message) messageVO.originMessage;
        final String msgUniqueKey = originMsg.getCode().getMessageId() + originMsg.getCode().getClientId();
        if (cardOnCreatedSet.contains(msgUniqueKey)) {
            checkCallonAppearJSEvent(props, rootView, messageVO, msgUniqueKey, templateData);
        } else {
            cardOnCreatedSet.add(msgUniqueKey);
            onCreateJSEvent(props, rootView, messageVO, msgUniqueKey, templateData, position);
            checkCallonAppearJSEvent(props, rootView, messageVO, msgUniqueKey, templateData);
        }
    }

    private boolean shouldCallOnAppear(MessageVO<Object> messageVO, String msgUniqueKey) {
        // The appear gap comes from the "js_onappear_event_timegap" config: a per-msgType entry,
        // else "all", else 5000 ms. The first call for a key records the current time and returns
        // true. Later calls return true only when more than the gap has passed since the recorded
        // time, and only then is the time updated. Example: gap 5000, last 10000, now 14000 gives
        // 9000, which is not greater than 10000, so false; at 15001 it returns true. Errors return
        // false.
        try {
            JSONObject cachedJSONConfig = OrangeConfigCacheUtil.getCachedJSONConfig("js_onappear_event_timegap", "{}");
            Long nativeDefaultGapTime = 5000L;
            Long appearGapTime = nativeDefaultGapTime;
            Long gapTime = cachedJSONConfig.getLong(String.valueOf(messageVO.msgType));
            Long defaultGapTime = cachedJSONConfig.getLong("all");
            if (gapTime != null) {
                appearGapTime = gapTime;
                MessageLog.w(TAG, "appearGapTime use specific for " + messageVO.msgType + ":" + appearGapTime);
            } else if (defaultGapTime != null) {
                appearGapTime = defaultGapTime;
                MessageLog.w(TAG, "appearGapTime use defaultGapTime for " + messageVO.msgType + ":" + appearGapTime);
            } else  {
                MessageLog.w(TAG, "appearGapTime use nativeDefaultGapTime for " + messageVO.msgType + ":" + appearGapTime);
            }
            // lastAppearTimeMap is static, so the throttle applies across all instances of this
            // component, keyed by message.
            Long lastInvokeTime = lastAppearTimeMap.get(msgUniqueKey);
            if (lastInvokeTime == null) {
//                这里不需要减去appearGapTime,因为这里只是代表第一次显示
                lastAppearTimeMap.put(msgUniqueKey, System.currentTimeMillis());
                MessageLog.w(TAG, "appear first called for  " +  msgUniqueKey);
                return true;
            }
            long thisCallTime = System.currentTimeMillis();
            if (thisCallTime - appearGapTime > lastInvokeTime) {
                lastAppearTimeMap.put(msgUniqueKey, thisCallTime);
                MessageLog.w(TAG, "appear called for " +  msgUniqueKey);

                return true;
            }
        } catch (Throwable throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(throwable));
        }
        return false;
    }

    private void checkCallonAppearJSEvent(final MessageFlowContract.Props props, final View rootView, final MessageVO<Object> messageVO, final String msgUniqueKey, final JSONObject templateData) {
        if (shouldCallOnAppear(messageVO, msgUniqueKey)) {
            MessageLog.w(TAG, "sendOnAppear" + msgUniqueKey);
            // The bridge call runs on a background task with no args. Its callback result is
            // ignored, so an onAppear answer never refreshes the card.
            Coordinator.doBackGroundTask(new BaseRunnable() {
                @Override
                public void execute() {
                    JSONObject params = getParams(props, messageVO,null);
                    service.onAppear(params, getData(messageVO, templateData), getUniqueKey(messageVO, null), new WeexCallback() {
                        @Override
                        public void onData(JSONObject data, boolean isEventHandled, boolean isTimeout) {
//不需要处理结果
                        }
                    });
                }
            });
        } else {
            MessageLog.w(TAG, msgUniqueKey + " sendOnAppear too frequently");
        }
    }

    private void onCreateJSEvent(final MessageFlowContract.Props props, final View rootView, final MessageVO<Object> messageVO, final String msgUniqueKey, final JSONObject templateData, final int position) {

        MessageLog.w(TAG, "sendOnCreate" + msgUniqueKey);
        // onCreate is sent on a background task. A handled, non-timed-out answer received before
        // unmount refreshes the card at the bind-time position.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                JSONObject params = getParams(props, messageVO,null);
                service.onCreate(params, getData(messageVO, templateData), getUniqueKey(messageVO, null), new WeexCallback() {
                    @Override
                    public void onData(JSONObject data, boolean isEventHandled, boolean isTimeout) {
                        if (!isDestroyed) {
                            if (isTimeout) {
                                return;
                            }
                            if (isEventHandled) {
                                refreshMessageCard(messageVO, data, position);
                            }
                        }
                    }
                });
            }
        });

    }

    private void refreshMessageCard(MessageVO<Object> messageVO, JSONObject newData, int position) {
        // The answer must contain a "data" object, and saveDataToDB must read as "true". A boolean
        // true also passes, since it reads back as that string.
        if (newData == null || newData.getJSONObject("data") == null) {
            return;
        }
        // key：saveDataToDB ,value:boolean
//        newData {
//            saveDataToDB: true,
//            "data": {
//                "item":{...},
//                "dinamicxConvertData",
//            }
//        }
        String saveDataToDB = newData.getString("saveDataToDB");
        if (!"true".equals(saveDataToDB)) {
            return;
        }
        // When dinamicxConvertData is present it is stored in the message's local ext and the
        // original data is left alone. Otherwise the original data is replaced by "item". Either
        // way, only the single item at the bind-time position is rebound.
        JSONObject data = newData.getJSONObject("data");
        JSONObject uiData = data.getJSONObject("item");
        JSONObject dinamicxConvertData = data.getJSONObject("dinamicxConvertData");
        if (dinamicxConvertData != null) {
            Message messageDO = (Message) messageVO.originMessage;
            Map<String, Object> localExt = messageDO.getLocalExt();
            localExt.put("dinamicxConvertData", dinamicxConvertData);
        } else {
            Message messageDO = (Message) messageVO.originMessage;
            messageDO.setOriginalData(uiData);
        }
        messageFlow.notifyItemRangeChanged(position, 1, null);
    }

    private JSONObject getParams(MessageFlowContract.Props props, MessageVO<Object> messageVO, Object[] args) {

        // Params hold the conversation props, the MSG$Env map, the raw message when present, and
        // args. Args is null for onCreate and onAppear.
        JSONObject params = new JSONObject();

        JSONObject propsObj = new JSONObject();
        propsObj.put("targetId", props.getTarget().getTargetId());
        propsObj.put("targetType", props.getTarget().getTargetType());
        propsObj.put("bizType", props.getBizType());
        propsObj.put("identifier", getRuntimeContext().getIdentifier());
        params.put("props",propsObj);

        params.put("MSG$Env",getEnv(props, messageVO, (Message)messageVO.originMessage));
        if (((Message) messageVO.originMessage) != null){
            params.put("message", messageVO.originMessage);
        }
        params.put("args", args);
        return params;
    }

    private Map<String,String> getEnv(MessageFlowContract.Props props, MessageVO messageVO, Message messageDO) {

        // Returns an empty map if the message, VO or props is null. The conversation code is
        // converted to the older private or group format for entity types "U" and "G", and the
        // unconverted code is also kept as newCcode.
        Map<String, String> env = new HashMap<>();
        if (messageDO == null || messageVO == null || props == null) {
            return env;
        }
        String ccode = ((Message)messageVO.originMessage).getConversationCode();
        if ("U".equals(props.getEntityType())) {
            ccode = AmpUtil.new2OldPrivateCcode(ccode);
        } else if ("G".equals(props.getEntityType())) {
            ccode = AmpUtil.new2OldGroupCcode(ccode);
        }
        env.put("userId", AccountContainer.getUserId(identifier));
        env.put("version", "3");
        env.put("code", messageDO.getCode().getMessageId());
        env.put("id", messageDO.getCode().getMessageId());
        env.put("templateId", String.valueOf(messageDO.getMsgType()));
        env.put("ccode", ccode);
        env.put("sendId", messageDO.getSender().getTargetId());
        env.put("sendNick", messageVO.senderName);
        env.put("senderId", ((Message)messageVO.originMessage).getSender().getTargetId());
        env.put("senderNick", messageVO.senderName);
        env.put("identifier", getRuntimeContext().getIdentifier());
        env.put("dataSourceType", ChatConstants.getDataSourceType(getRuntimeContext().getParam()));

        env.put("clientId", ((Message)messageVO.originMessage).getCode().getClientId());
        env.put("newCcode", ((Message)messageVO.originMessage).getConversationCode());
        env.put("time", String.valueOf(((Message)messageVO.originMessage).getSendTime()));
        // The page name comes from the hosting Activity's intent extra and is added only when
        // present.
        if (getRuntimeContext().getContext().getIntent() != null && getRuntimeContext().getContext().getIntent().getStringExtra("mpm_page_name") != null) {
            env.put("pageName", getRuntimeContext().getContext().getIntent().getStringExtra("mpm_page_name"));
        }
        // bizType and target from the conversation identifier are added when available. They are
        // written after any earlier entries under the same names.
        if (conversation.getConversationIdentifier() != null) {
            env.put("bizType", "" + conversation.getConversationIdentifier().getBizType());
            if (conversation.getConversationIdentifier().getTarget() != null) {
                env.put("targetType", conversation.getConversationIdentifier().getTarget().getTargetType());
                env.put("targetId", conversation.getConversationIdentifier().getTarget().getTargetId());
            }
        }

        // The spm value comes from the runtime params and is added only when that key exists.
        if (getRuntimeContext().getParam().containsKey("mpm_page_spm")) {
            env.put("spm", getRuntimeContext().getParam().getString("mpm_page_spm"));
        }
        return env;
    }

    private JSONObject getData(MessageVO<Object> messageVO, JSONObject template) {
        // The UI data is produced by the adapter and then adjusted in place by optMessageUiDataV2.
        // It is wrapped together with the layout template as {template, item} for the bridge.
        Message originMsg = (Message) messageVO.originMessage;
        JSONObject uiData = WeexToDinamicXAdapter.getInstance().optuUiData(originMsg, messageVO);
        DXJSONDataUtil.optMessageUiDataV2(uiData, originMsg);
        JSONObject data = new JSONObject();
        data.put("template", template);
        data.put("item", uiData);
        return data;
    }

    //消息级别的唯一key，带参数时拼接viewId
    private String getUniqueKey(MessageVO<Object> messageVO, Object[] args) {
        // Example: messageId "m1" and clientId "c1" give "m1c1" when args is null or empty. With
        // args ["btn"] the key is "m1c1_btn", and a non-String args[0] gives "m1c1_".
        Message originMsg = (Message) messageVO.originMessage;
        String msgUniqueKey = originMsg.getCode().getMessageId() + originMsg.getCode().getClientId();
        if (!checkArgs(args)) {
            return msgUniqueKey;
        }
        String viewId = "";
        if (args[0] instanceof String) {
            viewId = (String) args[0];
        }

        return msgUniqueKey + "_" + viewId;
    }

    private boolean checkArgs(Object[] args) {
        // True only for a non-null array with at least one element. Click handling and key
        // building both use it to decide whether args[0] may be read.
        return (args != null && args.length >= 1);
    }

    private boolean hasJSURLInfo(int templateId) {
        // A template counts as having JS info only when render info exists and its jsType is not
        // -1. This gates both the lifecycle events and the bridge click path.
        JSRenderInfo jsUrlInfo = RenderAttrsManager.INSTANCE.getJSUrlInfo(templateId);
        return jsUrlInfo != null && jsUrlInfo.getJsType() != -1;
    }

    private void openWangX(List<String> actionList, View view) {
        // The URLs run through the action service with this view as source. All three callbacks
        // are empty, so success and errors are not acted on.
        wangXServive.callActions(mContext, actionList, getRuntimeContext().getIdentifier(), view, null, new IWXActionService.IActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> reuslt) {

            }

            @Override
            public void onSuccessResultIntent(int code, Intent intent) {

            }

            @Override
            public void onError(int code, String info) {

            }
        });
    }
}
