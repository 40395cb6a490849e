/*
 * Renders template-driven chat messages in the message flow. For each message it picks a weex
 * view, a natively built view, a weex view driven by layout info, or a DinamicX card handed to
 * DinamicXHandler, and it shows a degrade tip when no view comes back. getItemViewType assigns
 * each layout key a view type and files that type in the left, right or center set.
 * onCreateViewHolder and onBindContentHolder read those sets to choose the head type and
 * alignment, so types must be allocated before holders are created or bound. componentWillMount
 * must run first to fetch the services and register this object for template sync. Sync and view
 * callbacks post a full refresh of the flow to the UI handler.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler.DinamicXHandler;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.unit.center.data.UnitCenterTemplateData;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterClickLisenter;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterNameLisenter;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterViewLisenter;
import com.taobao.unit.center.templatesync.unitcenter.model.UnitCenterParams;
import com.taobao.unit.center.util.DXJSUtil;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The maps, sets and caches below are shared by every item this instance binds, while messageDO is
 * overwritten on each bind and so holds only the latest message.
 */
@ExportComponent(name = UnitCenterMessageView.NAME, register = true,preload = true)
public class UnitCenterMessageView extends BizMessageView<Object, UnitCenterMessageView.UnitCenterHolder> implements LongClickListenRelativeLayout.OnLongPressListener, ITemplateSyncService.ISyncLisenter, IUnitCenterClickLisenter, IUnitCenterNameLisenter, IUnitCenterViewLisenter {

    /**
     * Used both as the registered component name and, through getName, as the tag for degrade
     * logging.
     */
    public static final String NAME = "component.message.flowItem.unitcenter";
    /**
     * Config key read in fixShowTimeItemView with a default of "true"; any other value, compared
     * without case, keeps bubble items at their inflated width.
     */
    public static final String ORANGE_SHOW_TIME = "fixUCMViewShowTime";
    private static final String TAG = "UnitCenterMessageView";
    /**
     * Data source type taken from runtime params on mount and passed to weex templates as env
     * dataSourceType.
     */
    private String type;
    /**
     * Runtime identifier set on mount; it is used for the env userId lookup and is also sent as
     * env identifier.
     */
    private String identifier;
    /**
     * Config key behind mFixWrapContent, read on mount with a default of "true".
     */
    public static final String FIX_WRAP_CONTENT = "FIX_WRAP_CONTENT";

    private Activity activity;
    /**
     * Maps a layout key to the item view type allocated for it. getItemViewType fills the map and
     * onBindContentHolder reads it back to find currentType; it is also passed to dinamicXHandler
     * on mount.
     */
    private Map<String, Integer> layout2typeMap = new HashMap<>();

    /**
     * item全屏展示
     */
    private Set<Integer> centerSet = new HashSet<>();
    /**
     * 左头像类型（气泡左）
     */
    private Set<Integer> leftHeadSet = new HashSet<>();
    /**
     * 右头像类型（气泡右）
     */
    private Set<Integer> rightHeadSet = new HashSet<>();

    /**
     * Source of template data per message type and of the layout style; fetched on mount, and bind
     * and type lookup depend on it being set.
     */
    private ITemplateSyncService templateSyncService;

    /**
     * Original message of the item bound most recently; bind may replace its original data with
     * the processed map.
     */
    private Message messageDO;

    /**
     * When true, bubble views are added without the left or right parent-alignment rule.
     */
    private boolean mFixWrapContent;

    /**
     * Corner radius in pixels for the rounded wrapper around weex views; it stays 0 until mount
     * sets it.
     */
    private float radius = 0;
    /**
     * Runs the action lists of DX click events in onClickEvent; fetched for this identifier and
     * data source type.
     */
    private IWXActionService dynamicCardService;

    /**
     * Builds the weex, native and layout-info views, checks template compatibility and looks up
     * layout info.
     */
    private IUnitCenterService unitCenterService;
    /**
     * Chat target from props; when present its type and id, with bizType, are added to the weex
     * env.
     */
    private Target target;
    private int bizType;
    private String entityType;

    /**
     * Memoizes the MD5 of serialized original data for fastKey, keeping at most 60 entries and
     * evicting the least recently used.
     */
    @SuppressLint("NewApi")
    private LruCache<String, String> md5Cache = new LruCache<>(60);
    /**
     * Holds native (type 2) views by fastKey so a rebind of the same message can first detach the
     * old view from its parent; 60 entries at most.
     */
    @SuppressLint("NewApi")
    private LruCache<String, View> viewCache = new LruCache<>(60);
    private DinamicXHandler dinamicXHandler = new DinamicXHandler();

    /**
     * Accepts every message, so which messages reach this view is decided outside this check.
     */
    @Override
    public boolean isSupportType(MessageVO messageVO) {
        return true;
    }

    /**
     * Builds UnitCenterParams from the processed message and the template, then branches on the
     * compatibility type. The weex, layout-info and native paths each leave exactly one view, or
     * the degrade tip, in holder.parent. The DX path is bound wholly by dinamicXHandler.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onBindContentHolder(final UnitCenterHolder holder,final MessageVO<Object> messageVO, int position) {
        // Stored in the field so onBindContentHolder and later reads use the same message object.
        messageDO = (Message) messageVO.originMessage;

        // Template data for this message type; getItemViewType files an empty value as a centered
        // item.
        String templateData = templateSyncService.getTemplateData(messageVO.msgType);

        // 1 weex，2 原生视图，3 layoutInfo weex，4 dx
        int unitcenterType = unitCenterService.onCheckUnitCenterCompatible(templateData);

        // Original data is serialized and run through DXMsgDataProcessor together with the local
        // extensions. When that returns a result, the message's original data is replaced in
        // place, so fastKey and later reads see the processed map.
        String messageStr = JSON.toJSONString(messageDO.getOriginalData());
        JSONObject processedData = DXMsgDataProcessor.processor(messageStr, messageDO.getLocalExt());
        if(processedData != null){
            messageDO.setOriginalData(processedData.getInnerMap());
            messageStr = processedData.toJSONString();
        }

        // Both listeners point back at this object, so view results and clicks come back through
        // onSuccess, onError, onRefresh and onClickEvent.
        UnitCenterParams unitCenterParams = new UnitCenterParams();

        unitCenterParams.context = activity;
        unitCenterParams.key = String.valueOf(bizType);
        unitCenterParams.msgData = messageDO;
        unitCenterParams.jsonMsgData = messageStr;
        unitCenterParams.templateData = templateData;
        unitCenterParams.viewLisenter = this;
        unitCenterParams.clickLisenter = this;


        // Design-to-pixel scale: on a 1080 px wide screen scale is 1080 / 750 = 1.44, so a
        // template height of 200 becomes 288 px.
        float scale = DisplayUtil.getScreenWidth() / 750f;
        unitCenterParams.wxScale = scale;
        int wxHeight = 0;
        // This is the same key getItemViewType builds for non-DX templates, so currentType is the
        // type allocated there. A null result is in none of the sets and so takes the centered
        // path.
        String viewKey = templateData + ((Message) messageVO.originMessage).getCode().getMessageId() + ((Message) messageVO.originMessage).getCode().getClientId();
        Integer currentType = layout2typeMap.get(viewKey);
        String wxData = "";
        // The weex path runs only for type 1 with weex present; type 1 without weex falls to the
        // last branch and plain onUnitCenterView.
        if (unitcenterType == 1 && DXJSUtil.INSTANCE.hasWeex()) {
            String wxURL = "";
            Map dataMap = null;
            // Empty message JSON leaves wxURL and wxData empty and wxHeight at 0.
            if (!TextUtils.isEmpty(messageStr)){
                JSONObject jsonObject = JSONObject.parseObject(messageStr);
                if (jsonObject.containsKey("wxTplUrl")) {
                    wxURL = jsonObject.getString("wxTplUrl");
                }
                if (jsonObject.containsKey("wxData")) {
                    String string = jsonObject.getString("wxData");
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            // wxData is a JSON string nested in the message. If it does not parse
                            // to a map, an empty map is used so the env block is still attached.
                            Object o = JSON.parse(string);
                            if (o instanceof Map) {
                                dataMap = (Map) o;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageLog.e(TAG, Log.getStackTraceString(e));
                        }
                    }
                    if (dataMap == null) {
                        dataMap = new HashMap();
                    }
                    // In the im_cc channel the conversation code is converted to its old form for
                    // entity type U or G; other entity types keep it as is, and newCcode always
                    // carries the unconverted code.
                    String ccode = ((Message) messageVO.originMessage).getConversationCode();
                    if ("im_cc".equals(getProps().getChannelType())){
                        if ("U".equals(entityType)){
                            ccode = AmpUtil.new2OldPrivateCcode(ccode);
                        } else if ("G".equals(entityType)){
                            ccode = AmpUtil.new2OldGroupCcode(ccode);
                        }
                    }
                    Map<String, Object > env = new HashMap<>();
                    // Config fix_env_user_id defaults to "1", which takes userId from the account
                    // for this identifier; any other value uses the chat target's id instead.
                    if ("1".equals(ConfigCenterManager.getBusinessConfig("fix_env_user_id","1"))){
                        env.put("userId", AccountContainer.getUserId(identifier));
                    }else{
                        env.put("userId", getProps().getTarget().getTargetId());
                    }
                    env.put("version", 3);
                    // code and id both carry the message id, as sendId/senderId and
                    // sendNick/senderNick carry the same values, so templates reading either name
                    // get the same data.
                    env.put("code", ((Message) messageVO.originMessage).getCode().getMessageId());
                    env.put("id", ((Message) messageVO.originMessage).getCode().getMessageId());
                    env.put("templateId",String.valueOf(messageDO.getMsgType()));
                    env.put("ccode", ccode);
                    env.put("sendId", ((Message) messageVO.originMessage).getSender().getTargetId());
                    env.put("sendNick", messageVO.senderName);
                    env.put("senderId", ((Message) messageVO.originMessage).getSender().getTargetId());
                    env.put("senderNick", messageVO.senderName);
                    env.put("identifier",identifier);
                    env.put("dataSourceType",type);
                    env.put("clientId",((Message) messageVO.originMessage).getCode().getClientId());
                    env.put("newCcode", ((Message) messageVO.originMessage).getConversationCode());
                    if(jsonObject.containsKey("wxIdentity")) {
                        env.put("identity",jsonObject.getString("wxIdentity"));
                    }
                    // The target fields go in only when props supplied a target on mount.
                    if (target != null){
                        env.put("bizType",String.valueOf(bizType));
                        env.put("targetType",target.getTargetType());
                        env.put("targetId",target.getTargetId());
                    }
                    // The env map is placed under MSG$Env before the map is serialized back.
                    // wxData is set only when the message has a wxData key; otherwise it stays
                    // empty.
                    dataMap.put("MSG$Env", env);
                    wxData = JSON.toJSONString(dataMap);
                }

                // wxOpt.height is scaled like other design units: 200 at scale 1.44 gives 288 px.
                // A value that cannot be read as an integer is caught and logged, leaving the
                // height at 0.
                if (jsonObject.containsKey("wxOpt")) {
                    try {
                        JSONObject optJsonObject = jsonObject.getJSONObject("wxOpt");
                        if (optJsonObject != null && optJsonObject.containsKey("height")) {
                            int contentHeight = optJsonObject.getInteger("height");
                            wxHeight = (int) (contentHeight * unitCenterParams.wxScale);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageLog.e(TAG, Log.getStackTraceString(e));
                    }
                }
            }


            unitCenterParams.wxURL = wxURL;
            unitCenterParams.wxData = wxData;
            // Bubble types get the narrower width: on a 1080 px screen, 1080 * 0.65066665 gives
            // 702 px for bubbles, and 1080 * 0.936 gives 1010 px for all other types.
            if(leftHeadSet.contains(currentType) || rightHeadSet.contains(currentType)) {
                unitCenterParams.wxWidth = (int) (DisplayUtil.getScreenWidth() * 0.65066665f);
            } else {
                unitCenterParams.wxWidth = (int) (DisplayUtil.getScreenWidth() * 0.936f);
            }
            unitCenterParams.wxHeight = wxHeight;
            // The holder's weex view carries the params it was built with as its tag; bind
            // compares them with the new params to decide whether to reuse it.
            UnitCenterParams cacheParams = null;
            if(holder.wxView != null && holder.wxView.getTag() != null
                    && holder.wxView.getTag() instanceof UnitCenterParams) {
                cacheParams = (UnitCenterParams) holder.wxView.getTag();
            }
            View cacheView;
            if (cacheParams != null) {
                // A holder keeps its current weex view; when the template URL still
                // matches, that view is reused, and only a change in wxData asks the service for a
                // fresh view instead.
                if (cacheParams.wxURL.equals(unitCenterParams.wxURL)) {
                    cacheView = holder.wxView;
                    if (!cacheParams.wxData.equals(unitCenterParams.wxData)) {
                        cacheView = unitCenterService.onUnitCenterView(unitCenterParams);
                    }
                } else {
                    // A different template URL, like a holder with no tagged view, builds a new
                    // weex view.
                    cacheView = unitCenterService.onUnitCenterWeexView(unitCenterParams);
                }
            } else {
                cacheView = unitCenterService.onUnitCenterWeexView(unitCenterParams);
            }

            // A null view means the service could not render. The holder drops its weex view so
            // the next bind builds afresh, and the degrade tip takes its place.
            if (cacheView == null) {//降级
                holder.wxView = null;
                addDegradeView(holder, messageVO, currentType);
            } else {
                // The rounded wrapper is added whenever the view differs from the holder's
                // current one, replacing earlier children; a reused view keeps its already
                // attached wrapper.
                if(cacheView != holder.wxView) {
                    // Earlier children, either a degrade tip or an older wrapper, are cleared
                    // before the new wrapper goes in.
                    holder.parent.removeAllViews();
                    // Tagged here so the next bind of this holder can compare the URL and data.
                    cacheView.setTag(unitCenterParams);
                    holder.wxView = cacheView;
                    RoundRectRelativeLayout roundedRelativeLayout = new RoundRectRelativeLayout(activity);
                    roundedRelativeLayout.setRadius(radius);//设置相应圆角值。
                    roundedRelativeLayout.addView(cacheView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    roundedRelativeLayout.setWillNotDraw(false);//在ViewGroup上覆写onDraw方法需要执行的操作
                    // The wrapper's size comes from wxWidth and wxHeight computed above, not from
                    // the weex view's own layout params.
                    ViewGroup.LayoutParams relativeLayoutParam = new ViewGroup.LayoutParams(unitCenterParams.wxWidth, unitCenterParams.wxHeight);
                    // Bubble types align to their side unless mFixWrapContent is set; card and
                    // unfiled types are centered.
                    if (leftHeadSet.contains(currentType)) {
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(relativeLayoutParam.width, relativeLayoutParam.height);
                        if (!mFixWrapContent) {
                            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        }
                        holder.parent.addView(roundedRelativeLayout, param);
                    } else if (rightHeadSet.contains(currentType)) {
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(relativeLayoutParam.width, relativeLayoutParam.height);
                        if (!mFixWrapContent) {
                            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        holder.parent.addView(roundedRelativeLayout, param);
                    } else {
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(relativeLayoutParam.width, relativeLayoutParam.height);
                        param.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.parent.addView(roundedRelativeLayout, param);
                    }
                }
            }

        } else if (unitcenterType == 4 && WeexToDinamicXAdapter.getInstance().isEnableDinamicX()) {
            //dx
            dinamicXHandler.onBindContentHolder(holder, messageVO,position,templateData);
        } else {
            // Covers native (2) and layout-info weex (3) templates and every other case, including
            // type 1 or 3 without weex and type 4 without DX enabled.
            View view = null;
            String viewCacheKey = null;
            // A view cached earlier for the same message key is detached from its old parent. The
            // service still builds a new view, which then replaces the cache entry.
            if (unitcenterType == 2) {
                viewCacheKey = fastKey((Message) messageVO.originMessage);
                View cachedView = viewCache.get(viewCacheKey);
                if (cachedView != null) {
                    ViewParent viewParent = cachedView.getParent();
                    if (viewParent != null && ViewGroup.class.isInstance(viewParent)) {
                        ((ViewGroup) viewParent).removeView(cachedView);
                    }
                }
                view = unitCenterService.onUnitCenterView(unitCenterParams);
            } else if (unitcenterType == 3 && DXJSUtil.INSTANCE.hasWeex()) {
                // Layout-info weex uses the whole message JSON as its data and reads the URL and
                // height from the layout info looked up by namespace and layout id.
                unitCenterParams.wxData = unitCenterParams.jsonMsgData;
                UnitCenterTemplateData templateModel = JSONObject.parseObject(templateData, UnitCenterTemplateData.class);
                UnitCenterLayoutInfoModel layoutInfoModel = unitCenterService.getUnitCenterLayoutInfoModel(templateModel.nameSpace, templateModel.layoutId);
                // Missing layout info leaves wxURL unset and the height at 0.
                if (layoutInfoModel != null && !TextUtils.isEmpty(layoutInfoModel.layoutData)) {
                    JSONObject jsonObject = JSONObject.parseObject(layoutInfoModel.layoutData);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("tplUrl")) {
                            unitCenterParams.wxURL = jsonObject.getString("tplUrl");
                        }
                        if (jsonObject.containsKey("height")) {
                            int contentHeight = jsonObject.getInteger("height");
                            unitCenterParams.wxHeight = (int) (contentHeight * unitCenterParams.wxScale);
                        }
                    }
                }
                // This uses the same tag comparison as the weex path, and a matching URL reuses
                // the held view.
                UnitCenterParams cacheParams = null;
                if (holder.wxView != null && holder.wxView.getTag() != null
                        && holder.wxView.getTag() instanceof UnitCenterParams) {
                    cacheParams = (UnitCenterParams) holder.wxView.getTag();
                }
                if (cacheParams != null) {
                    if (cacheParams.wxURL.equals(unitCenterParams.wxURL)) {
                        view = holder.wxView;
                        cacheParams.wxData.equals(unitCenterParams.wxData);
                    } else {
                        view = unitCenterService.onUnitCenterView(unitCenterParams);
                    }
                } else {
                    view = unitCenterService.onUnitCenterView(unitCenterParams);
                }

            } else {
                view = unitCenterService.onUnitCenterView(unitCenterParams);
            }

            // A null view from any of these paths shows the degrade tip, aligned by currentType.
            if (view == null) {//降级
                addDegradeView(holder, messageVO, currentType);
            } else {
                if(unitcenterType == 2) {
                    // Cached under the fastKey computed above so the next bind of the same message
                    // can detach this view first.
                    viewCache.put(viewCacheKey, view);
                }else if(unitcenterType == 3 && DXJSUtil.INSTANCE.hasWeex()){
                    //仅首次绑定时缓存weex视图
                    if(holder.wxView == null){
                        view.setTag(unitCenterParams);
                        holder.wxView = view;
                    }
                }
                // A view without layout params is added with the container's defaults and no
                // alignment rule. Otherwise its own width and height are kept and alignment
                // follows the type sets.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Clearing first keeps one content view per holder.
                holder.parent.removeAllViews();
                if (layoutParams == null) {
                    holder.parent.addView(view);
                } else {
                    if (leftHeadSet.contains(currentType)) {
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
                        if (!mFixWrapContent) {
                            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        }
                        holder.parent.addView(view, param);
                    } else if (rightHeadSet.contains(currentType)) {
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
                        if (!mFixWrapContent) {
                            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        holder.parent.addView(view, param);
                    } else {
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
                        param.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.parent.addView(view, param);
                    }
                }
            }


        }
        //set tag
        holder.itemView.setTag(R.id.message_flow_vo_tag_id, messageVO);
        // onLongPress reads both tags back from the view it receives.
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
    }

    /**
     * Replaces the holder's content with the degrade tip, aligned as a bubble or card of
     * currentType but without the mFixWrapContent check. It logs under this component's name, and
     * degreeView also logs under its own tag.
     */
    private void addDegradeView(UnitCenterHolder holder,MessageVO<Object> messageVO,Integer currentType){
        View degradeView = degreeView(messageVO);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(leftHeadSet.contains(currentType)) {
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if(rightHeadSet.contains(currentType)) {
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else{
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        holder.parent.removeAllViews();
        holder.parent.addView(degradeView, param);
        DegradeUtil.logDegrade(messageVO, getName());
    }

    /**
     * Sets the item view to wrap content when the given int is in a bubble set and to match parent
     * otherwise. It does nothing when the item view has no layout params.
     */
    private void getParentWidth(UnitCenterHolder holder,int position){
        if(holder.itemView.getLayoutParams() == null){
            return;
        }
        if(leftHeadSet.contains(position) || rightHeadSet.contains(position)) {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * The item view is the long-press-aware layout. wxView keeps the current weex or layout-info
     * view, tagged with its build params, across binds; dinamicXView is not assigned in this
     * class.
     */
    public static class UnitCenterHolder extends RecyclerView.ViewHolder {
        public LongClickListenRelativeLayout parent;
        public View wxView;
        public DXRootView dinamicXView;
        UnitCenterHolder(View itemView) {
            super(itemView);
            // The cast requires the root of mp_chat_item_msg_unit, returned through
            // fixShowTimeItemView, to be a LongClickListenRelativeLayout.
            parent = (LongClickListenRelativeLayout) itemView;
        }
    }

    /**
     * Posted to the UI handler so the refresh runs there whatever thread delivers the callback;
     * every item is rebound so bind picks up the newly synced template data.
     */
    @Override
    public void onSync() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                //更新ViewHolder.parent
                messageFlow.notifyAllRangeChanged();
            }
        });
    }

    /**
     * Success, error and refresh from a unit-center view all lead to the same full rebind; the
     * view and params passed in are not used.
     */
    @Override
    public void onSuccess(View view, Map<String, Object> params) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                messageFlow.notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void onError(View view, String eCode, String eMessage) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                messageFlow.notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void onRefresh(View view, Map<String, Object> params) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                messageFlow.notifyAllRangeChanged();
            }
        });
    }

    /**
     * Weex callbacks have no effect on this component.
     */
    @Override
    public void onUnitCenterWeexCallBack(Map<String, Object> params) {
        //ignore
    }

    /**
     * 点击回调，仅处理dx事件（10002）
     */
    @Override
    public void onClickEvent(String name, int eventCode, Map<String, Object> params) {
        // Event codes other than 10002 are ignored.
        if(eventCode == 10002){
            // The action list, root view and template are read from the params map under fixed
            // keys; if any of them is missing, the event is dropped.
            List eventList = (List)params.get("UNIT_CENTER_KEY_FLEX_TEMPLATE_ACTIONS");
            View rootView = (View)params.get("UNIT_CENTER_KEY_FLEX_TEMPLATE_VIEW");
            Template dinamicTemplate = (Template)params.get("UNIT_CENTER_KEY_FLEX_TEMPLATE_TEMPLATE");

            if(eventList == null || rootView == null || dinamicTemplate == null){
                return;
            }
            JSONObject eventArgs = new JSONObject();
            // bizType comes from runtime params with a default of -1; it goes into eventArgs as an
            // int and into extra as a string.
            int bizType  = ValueUtil.getInteger(getRuntimeContext().getParam(), getRuntimeContext().getParam(), "bizType", -1);
            eventArgs.put("bizType",bizType);
            // Message types are added only when the root view carries a MessageVO tag.
            if(rootView.getTag(R.id.message_flow_vo_tag_id) instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) rootView.getTag(R.id.message_flow_vo_tag_id);
                eventArgs.put("oriMsgType",((Message)messageVO.originMessage).getMsgType());
                eventArgs.put("msgType",messageVO.msgType);
            }
            Map<String, Object> extra = new HashMap<>();
            extra.put("identifier", getRuntimeContext().getIdentifier());
            extra.put("bizType", "" + getRuntimeContext().getParam().getInt("bizType", -1));
            extra.put("targetId", getRuntimeContext().getParam().getString("targetId"));
            extra.put("targetType", getRuntimeContext().getParam().getString("targetType"));

            // The results passed back through the action callback are not used.
            dynamicCardService.callActions(activity, eventList, extra, rootView, eventArgs, new IWXActionService.IActionCallback() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(Map<String, Object> map) {

                }

                @Override
                public void onSuccessResultIntent(int requestCode, Intent intent) {

                }

            });
        }

    }

    /**
     * Name-listener results are only logged, at error level, like onError and onRefresh below.
     */
    @Override
    public void onSuccess(String name, Map<String, Object> result) {
        MessageLog.e(TAG,"onSuccess name:"+name+",reuslt:"+JSONObject.toJSONString(result));
    }

    @Override
    public void onError(String name, String eMessage, String eCode) {
        MessageLog.e(TAG,"onError name:"+name+",eMessage:"+eMessage+",eCode:"+eCode);
    }

    @Override
    public void onRefresh(String name, Map<String, Object> result) {
        MessageLog.e(TAG,"onRefresh name:"+name+",reuslt:"+JSONObject.toJSONString(result));
    }

    /**
     * Long clicks reported by the service are not handled; long presses come through onLongPress
     * instead.
     */
    @Override
    public void onLongClick(String name, int eventCode, Map<String, Object> result) {

    }

    /**
     * Builds a long-press bubble event from the tags set during bind and dispatches it. The
     * position goes in only when its tag exists, while the message entry is put even when it is
     * null.
     */
    @Override
    public void onLongPress(View longClickstate, MotionEvent motionEvent) {
        BubbleEvent<MessageVO> bubbleEvent = new BubbleEvent<>("MPMMIEventBubbleLongPress");
        bubbleEvent.data = new HashMap<>(4);
        bubbleEvent.data.put("MPMMLMessageVO", longClickstate.getTag(R.id.message_flow_vo_tag_id));
        bubbleEvent.data.put("MPMMLSourceBubble", longClickstate);
        Object position = longClickstate.getTag(R.id.message_vo_position_tag);
        if(position != null) {
            bubbleEvent.data.put("MPMMLMessagePosition", position);
        }
        bubbleEvent.object = (MessageVO) longClickstate.getTag(R.id.message_flow_vo_tag_id);
        dispatch(bubbleEvent);
    }

    /**
     * Captures context, biz type, target and entity type from props. It then fetches the three
     * services and registers this object for template sync. Bind and type lookup both need these
     * fields.
     */
    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        identifier = getRuntimeContext().getIdentifier();
        type = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
        this.activity = getRuntimeContext().getContext();
        bizType = props.getBizType();
        target = props.getTarget();
        entityType = props.getEntityType();

        templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        // This registration is undone in componentWillUnmount.
        templateSyncService.addSyncLisenter(UnitCenterMessageView.this);
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        unitCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);

        // 12 dp in pixels, which is 36 px on a screen with density 3.
        radius = DensityUtil.dip2px(activity,12.0f);
        // The type sets and layout map are passed as the same objects, so the handler sees each
        // entry getItemViewType adds.
        dinamicXHandler.componentWillMount(this,props,messageFlow,unitCenterService,templateSyncService,centerSet,leftHeadSet,rightHeadSet,layout2typeMap);

        // Default is "true", so bubble views lose their side alignment unless the config sets
        // another value.
        mFixWrapContent = "true".equalsIgnoreCase(ConfigManager.getInstance().getConfigCenter().getBusinessConfig(FIX_WRAP_CONTENT, "true"));
    }

    /**
     * Clears both caches, removes the sync listener and detaches this object from the unit-center
     * service before releasing the activity.
     */
    @Override
    @SuppressLint("NewApi")
    public void componentWillUnmount() {
        super.componentWillUnmount();

        viewCache.evictAll();
        md5Cache.evictAll();
        templateSyncService.removeSyncLisenter(UnitCenterMessageView.this);

        // Service cleanup is keyed by the bizType string, matching the key given in bind params.
        if(unitCenterService != null){
            unitCenterService.onDestroyUnitCenter(String.valueOf(bizType));
            unitCenterService.removeIUnitCenteNameLisenter(UnitCenterMessageView.this);
            unitCenterService.removeUnitCenterViewLisenter(UnitCenterMessageView.this);
            unitCenterService.removeUnitCenterClickLisenter(UnitCenterMessageView.this);
        }


        dinamicXHandler.componentWillUnmount();
        // Cleared last so the activity is not held after unmount.
        activity = null;
    }

    /**
     * The head type comes from the sets filled in getItemViewType, so the wrapper gets the avatar
     * layout for this type before the content holder is built inside it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 居中，1 左头像，2 右头像
        int headType = MessageVO.HEAD_TYPE_NONE;
        if(leftHeadSet.contains(viewType)) {
            headType = MessageVO.HEAD_TYPE_LEFT;
        } else if(rightHeadSet.contains(viewType)) {
            headType = MessageVO.HEAD_TYPE_RIGHT;
        }
        BaseMessageViewHolder<UnitCenterHolder> commonViewHolder = wrapViewHolderHelper.onCreateViewHolder(parent.getContext(), parent, headType);
        // content vh
        UnitCenterHolder holder = onCreateContentHolder(commonViewHolder.getContentView(), viewType);
        // Every content layout reports long presses to this object.
        holder.parent.setOnLongPressListener(UnitCenterMessageView.this);
        commonViewHolder.setInnerContentVH(holder);

        return commonViewHolder;
    }

    /**
     * 气泡类型的item宽度改为自适应，以便正确展示时间。
     * @param parent
     * @param viewType
     * @return
     */
    private ViewGroup fixShowTimeItemView(ViewGroup parent ,int viewType){
        // A null parent is returned unchanged as null.
        if(parent == null){
            return null;
        }
        // Only bubble types are changed; when ORANGE_SHOW_TIME is not "true", the width stays as
        // inflated.
        String enable = ConfigManager.getInstance().getConfigCenter().getBusinessConfig(ORANGE_SHOW_TIME,"true");
        if ("true".equalsIgnoreCase(enable)){
            int headType = MessageVO.HEAD_TYPE_NONE;
            if (leftHeadSet.contains(viewType)) {
                headType = MessageVO.HEAD_TYPE_LEFT;
            } else if (rightHeadSet.contains(viewType)) {
                headType = MessageVO.HEAD_TYPE_RIGHT;
            }

            if (headType!=MessageVO.HEAD_TYPE_NONE){
                parent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        return parent;
    }

    @Override
    protected UnitCenterHolder onCreateContentHolder(RelativeLayout contentView, int viewType) {
        // Inflated with contentView as the source of layout params but not attached to it.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(contentView.getContext()).inflate(R.layout.mp_chat_item_msg_unit, contentView, false);
        UnitCenterHolder holder = new UnitCenterHolder(fixShowTimeItemView(itemView,viewType));
        // DX holder setup runs only while DX is enabled, the same switch the DX paths in bind and
        // type lookup check.
        if(WeexToDinamicXAdapter.getInstance().isEnableDinamicX()){
            //创建dX的Holder。
            dinamicXHandler.onCreateContentHolder(holder,viewType);
        }
        return holder;
    }

    /**
     * Inflated without a parent, so it has no layout params until addDegradeView supplies them; it
     * uses the activity set on mount.
     */
    private View degreeView(MessageVO<Object> messageVO) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.mp_chat_item_msg_degrade, null, false);
        TextView tipsTv = (TextView) contentView.findViewById(R.id.degrade_text);
        tipsTv.setText(R.string.alimp_text_degrade_tip);
        DegradeUtil.logDegrade(messageVO, "UnitCenterMessageViewdegreeView");
        return contentView;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * This component has no parent component, presenter or view implementation.
     */
    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Override
    @Nullable
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * The key is the MD5 of the serialized original data plus message id and client id. The MD5 is
     * memoized by the JSON string so repeat binds of the same content skip hashing, and null
     * original data is keyed by an empty JSON string.
     */
    @SuppressLint("NewApi")
    private String fastKey(Message message) {
        String json = message.getOriginalData() != null ? JSON.toJSONString(message.getOriginalData()) : "";
        String key = md5Cache.get(json);
        if(TextUtils.isEmpty(key)) {
            key = MD5Util.getInstance().getMD5String(json);
            md5Cache.put(json, key);
        }

        return key + message.getCode().getMessageId() + message.getCode().getClientId();
    }


    /**
     * Allocates one view type per layout key and caches it, so repeated calls for the same message
     * return the same type. Non-DX keys include message and client id, so each message gets its
     * own type. DX keys join template and head type, so DX items of one template and side share a
     * type.
     */
    @Override
    public int getItemViewType(MessageVO<Object> messageVO, @NonNull IComponentizedListItem.ItemViewTypeHelper helper) {
        //基于layout去重
        Message message = (Message) messageVO.originMessage;
        String currentKey;
        String templateData = templateSyncService.getTemplateData(messageVO.msgType);
        int unitcenterType = unitCenterService.onCheckUnitCenterCompatible(templateData);
        if (WeexToDinamicXAdapter.getInstance().isEnableDinamicX()){
            if(unitcenterType == 4 &&
                    !TextUtils.isEmpty(templateData)){
                //dx模版按模版和头像类型归一，提高复用性。
                currentKey = templateData + messageVO.headType;
            }else{
                currentKey = templateSyncService.getTemplateData(messageVO.msgType) + message.getCode().getMessageId() + message.getCode().getClientId();
            }
        }else{
            //非dx分支，保持原逻辑。
            currentKey = templateSyncService.getTemplateData(messageVO.msgType) + message.getCode().getMessageId() + message.getCode().getClientId();
        }

        // A cached type returns before any set or handler setup, so filing happens only on first
        // allocation.
        if(layout2typeMap.containsKey(currentKey)) {
            //从缓冲map里去取
            return layout2typeMap.get(currentKey);
        }
        int type = helper.allocateItemType();
        layout2typeMap.put(currentKey, type);

        // On first allocation, empty template data files the type as centered. Layout style
        // "bubble" files it by headType, 2 as right and any other value as left, and "card" files
        // it as centered; other styles join no set.
        if(TextUtils.isEmpty(templateData)){
            centerSet.add(type);
        }else{
            String mode = templateSyncService.getLayoutStyle(templateData);

            if(TextUtils.equals(mode, "bubble")) {
                if (2 == messageVO.headType) {
                    rightHeadSet.add(type);
                } else {
                    leftHeadSet.add(type);
                }
            } else if(TextUtils.equals(mode, "card")) {//其他全屏展示，当做居中处理
                centerSet.add(type);
            }

        }
        // DX templates also get handler-side setup for the newly allocated type.
        if(WeexToDinamicXAdapter.getInstance().isEnableDinamicX()){
            if (unitcenterType == 4) {
                //dx模版交由dinamicXHandler处理
                dinamicXHandler.handleItemViewType(messageVO, helper, type,templateData);
            }
        }
        return type;
    }

    /**
     * Events the base component does not consume are offered to dinamicXHandler.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        boolean result = super.handleEvent(bubbleEvent);
        if(!result){
            if(null != dinamicXHandler)
                result = dinamicXHandler.handleEvent(bubbleEvent);
        }
        return result;
    }

}
