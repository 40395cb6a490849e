/*
 * Renders chat messages whose content is a DynamicTemplate by inflating the template text into
 * views with a DynamicInflater built when the component mounts. getItemViewType gives each new key
 * (template hash plus message ids) its own item type and files that type into a left, center or
 * right head set. onCreateViewHolder reads those sets to choose the bubble head, and
 * getLayoutParams reads them again while binding. Inflated views are kept in an LRU cache under
 * the same key, so a rebind detaches and reuses a view instead of inflating again, and evicted
 * views have their WebView destroyed. componentWillMount must run before any bind, because it
 * builds the inflater and reads identity and type.
 */
package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.TraceHelper;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.protocal.ITemplateMessageViewHandler;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.g.b_2;
import com.taobao.phenix.request.d;
import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exported under NAME, the same string getName returns.
 */
@ExportComponent(name = DynamicMessageView.NAME, register = true, preload = true)
public class DynamicMessageView extends BizMessageView<DynamicTemplate, DynamicMessageView.DynamicViewHolder> implements View.OnLongClickListener{

    public static final String NAME = "component.message.flowItem.dynamic";

    private static final String TAG = "DynamicMessageView";

    /**
     * Host Activity taken from the runtime context on mount; used for drawable lookup, action
     * dispatch and the fallback TextView.
     */
    private Activity mContext;

    /**
     * Maps a fastKey to the item view type allocated for it, so the same message with the same
     * template text always gets the same type.
     */
    private Map<String, Integer> template2typeMap = new HashMap<>();
    /**
     * A type lands in at most one of these sets, or in none. onCreateViewHolder gives left-set
     * types a left head, center-set types no head, and every other type a right head.
     */
    private Set<Integer> leftHeadSet = new HashSet<>();
    private Set<Integer> centerHeadSet = new HashSet<>();
    private Set<Integer> rightHeadSet = new HashSet<>();

    /**
     * identity and type are handed to each DynamicCardLoader, and type is also sent as bizType in
     * the action extParam.
     */
    private String identity;
    private String type;
    private DynamicInflater dynamicInflater;

    private PageHandler pageHelper;

    /**
     * Asked in iteration order before the action service; an empty set sends every action straight
     * to the service.
     */
    private Set<ITemplateMessageViewHandler> handlers = new HashSet<>();

    public DynamicMessageView() {
        MessageLog.i(TAG, "DynamicMessageView");
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        // Must follow the mContext assignment, because the inflater builder and the image loader
        // both use mContext.
        init();
        identity = getRuntimeContext().getIdentifier();
        type = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
        pageHelper = GlobalContainer.getInstance().get(PageHandler.class);
    }

    @SuppressLint("NewApi")
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // evictAll calls entryRemoved for every cached view, so each embedded WebView is detached
        // and destroyed; the hash cache is cleared as well.
        viewCache.evictAll();
        md5Cache.evictAll();
    }

    private void init() {
        dynamicInflater = new DynamicInflaterBuilder(mContext)
                .setImageLoader(new IImageLoader() {
                    @Override
                    public void loadImage(ImageView imageView,String imgName) {
                        // Network URLs are loaded as given. Any other name is taken as a drawable
                        // resource name in the app package, and getIdentifier yields 0 when there
                        // is no such drawable.
                        if(URLUtil.isNetworkUrl(imgName)) {
                            b_2.h().a(imgName).a(imageView);
                        }else {
                            b_2.h().a(d.a(getDrawableIdByName(mContext,imgName))).a(imageView);
                        }
                    }
                })
                .setActionHandler(new IActionHandler() {
                    @Override
                    public void callActions(View view, final Context context, Template template, List<String> actions) {
                        // The VO comes from the tag set during binding and is null if the view
                        // carries no such tag; the null case is checked before extParam is filled.
                        MessageVO messageVO = (MessageVO) view.getTag(R.id.message_flow_vo_tag_id);
                        // Every non-empty action is offered to every handler in turn. The first
                        // handler that returns true ends the whole call, so later actions and the
                        // action service are skipped. When actions is null, the call goes straight
                        // to the service.
                        if (actions != null) {
                            for (String action : actions) {
                                if (!TextUtils.isEmpty(action)) {
                                    for (ITemplateMessageViewHandler handler : handlers) {
                                        if (handler.onAction(view, mContext, messageVO, action, getRuntimeContext().getIdentifier())) {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Looked up per identifier and data-source type; when none is registered,
                        // any action that no handler took is dropped.
                        IWXActionService wxActionService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
                        if (wxActionService == null) {
                            return ;
                        }

                        JSONObject extParam = new JSONObject();
                        extParam.put("bizType",type);
                        if (messageVO != null) {
                            // Assumes originMessage is a Message; any other type throws
                            // ClassCastException here.
                            extParam.put("oriMsgType", ((Message)messageVO.originMessage).getMsgType());
                            extParam.put("msgType",messageVO.msgType);
                        }
                        Map<String,Object> trackParams = new HashMap<>();
                        trackParams.put("identifier",getRuntimeContext().getIdentifier());
                        // Sent as a string, and as "-1" when the params carry no bizType.
                        trackParams.put("bizType",""+getRuntimeContext().getParam().getInt("bizType",-1));
                        trackParams.put("targetId",getRuntimeContext().getParam().getString("targetId"));
                        trackParams.put("targetType",getRuntimeContext().getParam().getString("targetType"));
                        wxActionService.callActions(mContext, actions, trackParams, view, extParam, new IWXActionService.IActionCallback() {
                            @Override
                            public void onSuccess(Map<String, Object> resultData) {

                            }

                            @Override
                            public void onSuccessResultIntent(int requestCode, Intent data) {

                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                            }
                        });
                    }
                })
                .setOnLongClickListener(this)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Right head is the default, so a type found in neither the left nor the center set gets a
        // right head.
        int headType = MessageVO.HEAD_TYPE_RIGHT;

        if (leftHeadSet.contains(viewType))
            headType = MessageVO.HEAD_TYPE_LEFT;
        else if (centerHeadSet.contains(viewType))
            headType = MessageVO.HEAD_TYPE_NONE;

        // The wrapper builds the bubble frame for the chosen head, and the dynamic content holder
        // is created inside its content view.
        BaseMessageViewHolder<DynamicViewHolder> baseMessageViewHolder = wrapViewHolderHelper.onCreateViewHolder(parent.getContext(),parent,headType);
        baseMessageViewHolder.setInnerContentVH(onCreateContentHolder(baseMessageViewHolder.getContentView(),viewType));
        return baseMessageViewHolder;
    }

    @Override
    public DynamicMessageView.DynamicViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // The layout root must be a RoundRectRelativeLayout, or the cast below throws.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_dynamic, parent, false);
        return new DynamicViewHolder((RoundRectRelativeLayout) view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindContentHolder(final DynamicViewHolder holder, final MessageVO<DynamicTemplate> messageVO, final int position) {
        final DynamicTemplate contentImpl = messageVO.content;

        // A new loader is made on each bind to load card content for this VO. Success and failure
        // are handled alike, by notifying every range of the message flow.
        DynamicCardLoader loader = new DynamicCardLoader(identity,type);
        loader.loadCardContent(messageVO, new IWXActionService.ILoadLisenter() {
            @Override
            public void onSuccess() {
                messageFlow.notifyAllRangeChanged();
            }

            @Override
            public void onFail() {
                messageFlow.notifyAllRangeChanged();
            }
        });

        // Only content that has template text and a parsed Template can render; anything else
        // falls through to the degrade text at the end.
        if (!TextUtils.isEmpty(contentImpl.templateContent) && contentImpl.mTemplate != null) {
            int id = contentImpl.mTemplate.getTmpid();
            String layoutType = contentImpl.mTemplate.getLayout();
            // Template id 20014 keeps the holder's padding and does not set a long-click listener
            // on the root. Ids 20002 and 20001 clear the padding and set one. Every other id
            // degrades.
            if (id == 20014) {
                String key = fastKey(contentImpl, (Message)messageVO.originMessage);
                View view = viewCache.get(key);
                // A View can have only one parent, so a cached view still attached to an earlier
                // holder is removed from it first; otherwise addView would throw
                // IllegalStateException.
                if (view != null) {
                    ViewParent vp = view.getParent();
                    if (vp != null && ViewGroup.class.isInstance(vp)) {
                        ((ViewGroup) vp).removeView(view);
                    }
                } else {
                    view = dynamicInflater.inflate(contentImpl.templateContent);
                    viewCache.put(key, view);
                }

                // The holder may be recycled from another message, so its old content is removed
                // before the new view goes in.
                holder.view.removeAllViews();
                RelativeLayout.LayoutParams params = getLayoutParams(contentImpl,messageVO);
                // Sets the holder's own width from the layout type: MATCH_PARENT for fullscreen
                // and center, WRAP_CONTENT otherwise.
                getParentWidth(holder,layoutType);

                // Null params mean the view is added with RelativeLayout's defaults.
                if (params == null) {
                    holder.view.addView(view);
                } else {
                    holder.view.addView(view, params);
                }
                // onLongClick and the action handler read the VO and position back from these
                // tags.
                view.setTag(R.id.message_flow_vo_tag_id, messageVO);
                view.setTag(R.id.message_vo_position_tag, position);
                return ;
            } else if (id == 20002 || id == 20001) {
                // Same cache lookup and detach as the 20014 branch above.
                String key = fastKey(contentImpl, (Message)messageVO.originMessage);
                View view = viewCache.get(key);
                if (view != null) {
                    ViewParent vp = view.getParent();
                    if (vp != null && ViewGroup.class.isInstance(vp)) {
                        ((ViewGroup) vp).removeView(view);
                    }
                } else {
                    view = dynamicInflater.inflate(contentImpl.templateContent);
                    viewCache.put(key, view);
                }

                holder.view.removeAllViews();
                holder.view.setPadding(0,0,0,0);

                RelativeLayout.LayoutParams params = getLayoutParams(contentImpl,messageVO);
                getParentWidth(holder,layoutType);

                // Long presses on the card root go to onLongClick, the same as presses inside the
                // template.
                view.setOnLongClickListener(this);
                if (params == null) {
                    holder.view.addView(view);
                } else {
                    holder.view.addView(view, params);
                }
                view.setTag(R.id.message_flow_vo_tag_id, messageVO);
                view.setTag(R.id.message_vo_position_tag, position);

                return ;
            }
        }
        // Degrade path: the content is replaced by a TextView with the degrade string.
        TraceHelper.renderDegradeLog(messageVO,null);
        //不在支持的范围中，或者DMI渲染没有成功
        holder.view.removeAllViews();
        holder.view.setPadding(0,0,0,0);
        TextView textView = new TextView(mContext);
        textView.setText(R.string.mp_get_degrade_text);
        // Tagged like rendered views, so code reading these tags finds the VO and position here as
        // well.
        textView.setTag(R.id.message_flow_vo_tag_id, messageVO);
        textView.setTag(R.id.message_vo_position_tag, position);
        holder.view.addView(textView);
    }

    private void getParentWidth(DynamicViewHolder holder,String layoutType) {
        // Does nothing while the holder has no layout params yet.
        if (holder.view.getLayoutParams() == null)
            return;

        if (TextUtils.equals(layoutType, "fullscreen") || TextUtils.equals(layoutType, "center")) {
            holder.view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            holder.view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Resolves a drawable by its resource name in this app's package; the result is 0 when no
     * drawable has that name.
     */
    public int getDrawableIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Fullscreen and center layouts get wrap-content params centered in the parent. Every other
     * layout looks up the type allocated in getItemViewType: a left-set or right-set type gets
     * plain wrap-content params, and an unknown key or a center-set type gets null. Example: a
     * "side" template whose VO had headType 2 is in the right set, so it gets wrap-content params.
     */
    private RelativeLayout.LayoutParams getLayoutParams(DynamicTemplate contentImpl,MessageVO<DynamicTemplate> messageVO) {
        String layoutType = contentImpl.mTemplate.getLayout();

        if (TextUtils.equals(layoutType, "fullscreen") || TextUtils.equals(layoutType, "center")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            return params;
        }

        String key = fastKey(contentImpl,(Message)messageVO.originMessage);
        Integer headType = template2typeMap.get(key);
        if (headType == null) {
            return null;
        } else if (leftHeadSet.contains(headType)) {
            return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (rightHeadSet.contains(headType)) {
            return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            return null;
        }
    }

    @SuppressLint("NewApi")
    private LruCache<String, String> md5Cache = new LruCache<>(60);
    /**
     * The key is the MD5 of the template text (empty text when none is set) followed by the
     * message id and the client id. Two messages that share a template therefore still get
     * distinct keys and distinct cached views. Example: hash "h", message id "m1" and client id
     * "c1" give "hm1c1".
     */
    private String fastKey(DynamicTemplate contentImpl,Message message) {
        String content = "";
        if (!TextUtils.isEmpty(contentImpl.templateContent)) {
            content = contentImpl.templateContent;
        }

        String md5String = md5Cache.get(content);
        if (TextUtils.isEmpty(md5String)) {
            md5String = MD5Util.getInstance().getMD5String(content);
            md5Cache.put(content, md5String);
        }

        return md5String + message.getCode().getMessageId() + message.getCode().getClientId();
    }

    @SuppressLint("NewApi")
    private LruCache<String, View> viewCache = new LruCache<String, View>(60) {
        @Override
        protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
            releaseWebView(oldValue);
        }
    };

    /**
     * Looks for a WebView with the webview id inside the view, detaches it and destroys it. Any
     * Throwable is logged instead of thrown, so cache eviction carries on.
     */
    private void releaseWebView(View view){
        try {
            if (view == null || !ViewGroup.class.isInstance(view)) {
                return;
            }

            ViewGroup viewGroup = (ViewGroup) view;
            View temp = viewGroup.findViewById(R.id.webview);
            if (temp != null && WebView.class.isInstance(temp)) {
                WebView webView = (WebView) temp;
                ViewParent vp = webView.getParent();
                if (vp != null && ViewGroup.class.isInstance(vp)) {
                    ((ViewGroup) vp).removeView(webView);
                }
                webView.destroy();
            }
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable);
        }
    }

    @Override
    public int getItemViewType(MessageVO<DynamicTemplate> itemData, @NonNull IComponentizedListItem.ItemViewTypeHelper helper) {
        DynamicTemplate contentImpl = itemData.content;
        Message message = (Message)itemData.originMessage;
        String key = fastKey(contentImpl,message);
        if (template2typeMap.containsKey(key)) {
            return template2typeMap.get(key);
        } else {
            int type = helper.allocateItemType();
            template2typeMap.put(key, type);

            Template template = contentImpl.mTemplate;
            if (template == null) {
                leftHeadSet.add(type);
                return type;
            }

            String layoutType = template.getLayout();
            if (TextUtils.equals(layoutType, "side") || TextUtils.equals(layoutType, "wideside")) {
                if (message  != null) {
                    if (2 == itemData.headType) {
                        rightHeadSet.add(type);
                    } else {
                        leftHeadSet.add(type);
                    }
                } else {
                    centerHeadSet.add(type);
                }
            } else if (TextUtils.equals(layoutType, "fullscreen") || TextUtils.equals(layoutType, "center")) {
                centerHeadSet.add(type);
            }

            return type;
        }
    }

    @Override
    public boolean isSupportType(MessageVO data) {
        if (data == null) {
            return false;
        }

        return data.content instanceof DynamicTemplate;
    }

    /**
     * Content views are added to, and removed from, the RoundRectRelativeLayout root.
     */
    public static class DynamicViewHolder extends RecyclerView.ViewHolder {
        RoundRectRelativeLayout view;

        DynamicViewHolder(View itemView) {
            super(itemView);
            view = (RoundRectRelativeLayout) itemView;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleLongPress");
        event.data = new HashMap<>(4);
        event.data.put("MPMMLMessageVO",v.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble",v);
        final Object position = v.getTag(R.id.message_vo_position_tag);
        if (position != null) {
            event.data.put("MPMMLMessagePosition",position);
        }
        event.object = (MessageVO<DynamicTemplate>) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(event);
        return true;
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

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }
}
