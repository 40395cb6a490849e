/*
 * Renders chat messages whose content is a FlexTemplate, turning each template into a view inside
 * a rounded bubble. getItemViewType gives every distinct template-and-message key its own item
 * type and files it into a left, center or right set. onCreateViewHolder and getLayoutParams later
 * read those sets to choose the bubble side and layout params. onBindContentHolder picks a path by
 * template id: dynamic inflation through a view cache, the cloud auto-reply helper, or a fallback
 * text. Clicks inside inflated templates go first to registered handlers and then to an action
 * service, and long presses dispatch a bubble event. componentWillMount must run before any click
 * or bind, because it sets the message-flow parent those paths read.
 */
package com.taobao.message.chat.component.messageflow.view.extend.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.chat.component.messageflow.view.extend.template.protocal.ITemplateMessageViewHandler;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.uikit.util.DensityUtil;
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
 * Registered under NAME; it acts as the long-click listener for inflated templates, for views
 * returned by the cloud auto-reply helper, and for that helper's own callback interface.
 */
@ExportComponent(name = TemplateMessageView.NAME, register = true, preload = true)
public class TemplateMessageView extends BizMessageView<FlexTemplate, TemplateMessageView.TemplateViewHolder> implements View.OnLongClickListener, CloudAutoReplyHelper.OnCloudAutoReplyLongClickLisenter {

    private static final String TAG = "TemplateMessageView";

    /**
     * 代替h5高度的key
     */
    private static final String KEY_HACK_H5_HEIGHT = "keyhackH5Height";

    /**
     * 代替h5高度的保存文件
     */
    private static final String PREF_HACK_H5_HEIGHT = "hackH5Height";

    /**
     * 代表优惠券类型的模板
     */
    private static final String TYPE_H5_CARD_COUPON = "h5CardCoupon";

    /**
     * 代表卡片商品的模板
     */
    private static final String TYPE_H5_CARD_GOODS = "h5CardGoods";

    /**
     * 红包模板ID
     */
    private static final String SUB_TEMPLATE_TYPE_HONGBAO = "100";
    /**
     * Stays null after the no-argument constructor until onCreate takes it from the runtime
     * context; init and every view built here depend on it.
     */
    private Activity mContext;
    /**
     * 云端自动回复的帮助类
     */
    private CloudAutoReplyHelper cloudAutoReplyHelper;
    /**
     * 元素
     */
    private MessageFlowContract.Interface messageFlow;
    /**
     * 属性
     */
    private MessageFlowContract.Props props;

    /**
     * Built in init with an image loader, an action handler and this class as long-click listener,
     * so it cannot be used before init has run.
     */
    private DynamicInflater dynamicInflater;
    public final static String NAME = "component.message.flowItem.template";
    /**
     * The last height read from the memory cache or preferences, or measured by the layout
     * listener; the listener compares new measurements against it to see whether the height has
     * settled.
     */
    private int hackH5Height = 0;

    /**
     * Maps each fastKey result to the item type allocated for it, so every distinct template
     * content and message pair keeps one stable item type.
     */
    private Map<String, Integer> template2typeMap;
    /**
     * Consulted before the action service for every click action; as a HashSet, it has no defined
     * order, so with several handlers the one that claims an action first is not fixed.
     */
    private Set<ITemplateMessageViewHandler> handlers;
    /**
     * Item types that get a left bubble, including those whose template is null.
     */
    private Set<Integer> leftHeadSet;
    /**
     * Item types for fullscreen or center layouts; onCreateViewHolder maps them to wrapper type 0.
     */
    private Set<Integer> centerHeadSet;
    /**
     * Item types for side layouts whose message headType is 2.
     */
    private Set<Integer> rightHeadSet;
    /**
     * Caches template content to its MD5 string (60 entries), so long template text is not
     * rehashed on every bind and type lookup.
     */
    @SuppressLint("NewApi")
    private LruCache<String, String> md5Cache;
    /**
     * Caches inflated views by fastKey (60 entries); its entryRemoved override destroys any
     * embedded WebView when an entry is evicted, replaced, removed or cleared.
     */
    @SuppressLint("NewApi")
    private LruCache<String, View> viewCache;


    /**
     * h5高度的key
     */
    private String h5HackHeightKey = "templateH5Height";

    /**
     * 高度缓存
     */
    private Map<String, Integer> h5CardHeightCache = new HashMap<>(4);

    /**
     * Set once the first layout listener is attached; while it is true, later binds without a
     * known height attach no further listener.
     */
    private boolean isLisentingHeight = false;

    /**
     * Leaves mContext null, so init is deferred until onCreate supplies a context.
     */
    public TemplateMessageView() {
        handlers = new HashSet<>();
        template2typeMap = new HashMap<>();
        leftHeadSet = new HashSet<>();
        centerHeadSet = new HashSet<>();
        rightHeadSet = new HashSet<>();
        // Both caches hold 60 entries; when the view cache drops an entry, releaseWebView tears
        // down that view's WebView.
        md5Cache = new LruCache<>(60);
        viewCache = new LruCache<String, View>(60) {
            @Override
            protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
                releaseWebView(oldValue);
            }
        };

    }


    /**
     * Because init runs here, the non-null mContext makes onCreate skip a second init.
     */
    @SuppressLint("NewApi")
    public TemplateMessageView(Activity context) {
        handlers = new HashSet<>();
        template2typeMap = new HashMap<>();
        leftHeadSet = new HashSet<>();
        centerHeadSet = new HashSet<>();
        rightHeadSet = new HashSet<>();
        md5Cache = new LruCache<>(60);
        viewCache = new LruCache<String, View>(60) {
            @Override
            protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
                releaseWebView(oldValue);
            }
        };

        this.mContext = context;
        init();
    }

    /**
     * Builds the helpers that are bound to mContext; it must run once mContext is set and before
     * any bind or click.
     */
    private void init() {
        cloudAutoReplyHelper = new CloudAutoReplyHelper(mContext);
        dynamicInflater = new DynamicInflaterBuilder(mContext).setImageLoader(new IImageLoader() {
            @Override
            public void loadImage(ImageView view, String url) {
                // Network URLs load directly; any other string is treated as a drawable resource
                // name and resolved by getDrawableIdByName, which yields 0 when the name is
                // unknown.
                if (URLUtil.isNetworkUrl(url)) {
                    b_2.h().a(url).a(view);
                } else {
                    b_2.h().a(d.a(getDrawableIdByName(mContext, url))).a(view);
                }
            }
        }).setActionHandler(new IActionHandler() {
            @Override
            public void callActions(View view, Context context, Template template, List<String> actions) {
                // Clicks do nothing while the list is in multi-choice mode; messageFlow is
                // assigned in componentWillMount.
                if (messageFlow.isMultiChoiceMode()) {
                    return;
                }
                // Reads the message VO that onBindContentHolder tagged onto the view.
                MessageVO<FlexTemplate> vo = (MessageVO<FlexTemplate>) view.getTag(R.id.message_flow_vo_tag_id);
                if (actions != null) {
                    // Each non-empty action is offered to every handler in turn, and the first
                    // handler that returns true ends the whole call. Example: for actions
                    // ["a","b"] where only "b" is claimed, "a" passes all handlers, then "b" is
                    // claimed, and the service is never called.
                    for (String action : actions) {
                        if (!TextUtils.isEmpty(action)) {
                            for (ITemplateMessageViewHandler handler : handlers) {
                                /**
                                 * 自定义的点击action优先级更高，如果处理了后就return
                                 */
                                if (handler.onAction(view, mContext, vo, action, getRuntimeContext().getIdentifier())) {
                                    return;
                                }
                            }
                        }
                    }
                }

                // Looks up the action service by identifier and data source type; if none is
                // registered, actions no handler claimed are dropped.
                IWXActionService service = DelayInitContainer.getInstance()
                    .get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
                if (service == null) {
                    return;
                }
                // bizType defaults to -1; the original and VO message types are added only when
                // the VO's origin message is a Message.
                JSONObject extras = new JSONObject();
                extras.put("bizType", ValueUtil.getInteger(getRuntimeContext().getParam(), getRuntimeContext().getParam(), "bizType", -1));
                if (vo != null && vo.originMessage instanceof Message) {
                    if (vo.originMessage instanceof Message) {
                        extras.put("oriMsgType", ((Message) vo.originMessage).getMsgType());
                    }
                    extras.put("msgType", vo.msgType);
                }

                // bizType is sent here as a string, for example -1 becomes "-1", unlike the
                // integer in extras.
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("identifier", getRuntimeContext().getIdentifier());
                eventParams.put("bizType", getRuntimeContext().getParam().getInt("bizType", -1) + "");
                eventParams.put("targetId", getRuntimeContext().getParam().getString("targetId"));
                eventParams.put("targetType", getRuntimeContext().getParam().getString("targetType"));

                // The callback bodies are empty, so results, intents and errors from the service
                // are ignored.
                service.callActions(mContext, actions, eventParams, view, extras, new IWXActionService.IActionCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> result) {

                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent data) {

                    }

                    @Override
                    public void onError(int code, String info) {

                    }
                });
            }
        }).setOnLongClickListener(this).build();
    }

    /**
     * Covers the no-argument constructor path: it takes the context from the runtime and runs init
     * once.
     */
    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        super.onCreate(runtimeContext);
        if (mContext == null) {//mContext为null时从运行时上下文取得并重新创建
            mContext = runtimeContext.getContext();
            init();
        }
    }

    /**
     * 注册general对应的view扩展点处理器
     */
    public void registerHandler(ITemplateMessageViewHandler handler) {
        handlers.add(handler);
    }

    /**
     * 注销handler
     */
    public void unregisterHandler(ITemplateMessageViewHandler handler) {
        handlers.remove(handler);
    }

    /**
     * No presenter or MVP view is used; all rendering goes through the view-holder callbacks.
     */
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

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Returns null; the message-flow parent is taken from getParent() in componentWillMount
     * instead.
     */
    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }


    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        cloudAutoReplyHelper.setProps(props, getRuntimeContext());
        this.props = props;
        messageFlow = (MessageFlowContract.Interface) getParent();
    }

    @Override
    @SuppressLint("NewApi")
    public void componentWillUnmount() {
        // evictAll fires entryRemoved for each cached view, so every cached WebView is destroyed
        // when the component unmounts.
        super.componentWillUnmount();
        viewCache.evictAll();
        md5Cache.evictAll();
    }

    /**
     * Reads the sets filled by getItemViewType, so that method must have run for itemType first.
     * Example: a type in centerHeadSet gives wrapper type 0, one in leftHeadSet gives 1, and a
     * right-side or unfiled type gives 2.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        int type = 2; // 左侧 -> 1，居中 -> 0，其余(右侧) -> 2
        if (leftHeadSet.contains(itemType)) {
            type = 1;
        } else if (centerHeadSet.contains(itemType)) {
            type = 0;
        }

        // The wrapper holder supplies the content view, and the template holder is inflated into
        // it and attached as its inner holder.
        BaseMessageViewHolder<TemplateViewHolder> wrapViewHolder = wrapViewHolderHelper.onCreateViewHolder(parent.getContext(), parent, type);
        wrapViewHolder.setInnerContentVH(onCreateContentHolder(wrapViewHolder.getContentView(), itemType));
        return wrapViewHolder;
    }

    @Override
    protected TemplateViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The cast requires the layout's root to be a RoundRectRelativeLayout.
        RoundRectRelativeLayout itemView = (RoundRectRelativeLayout) inflater.inflate(R.layout.mp_chat_item_msg_template, parent, false);
        return new TemplateViewHolder(itemView);
    }


    @Override
    @SuppressLint("NewApi")
    protected void onBindContentHolder(TemplateViewHolder holder, MessageVO<FlexTemplate> messageVO, int position) {

        FlexTemplate template = messageVO.content;
        Template tpl = template.getTemplate();
        String layout = tpl == null ? null : tpl.getLayout();
        if (tpl != null && tpl.getTmpid() == 20014) {
            // The holder is recycled, so earlier content and padding are cleared before the new
            // view is added.
            holder.itemView.removeAllViews();
            holder.itemView.setPadding(0, 0, 0, 0);

            View view = null;
            int itemType = getItemTypeFromCache(template, messageVO);
            RelativeLayout.LayoutParams param = getLayoutParams(itemType, template, messageVO);
            // The key includes the message ids, so each message reuses only its own inflated view.
            String key = fastKey(template, (Message)messageVO.originMessage);
            view = viewCache.get(key);
            // A cached view may still be attached to the holder that showed it before; a view can
            // have only one parent, so it is detached first or addView would throw.
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent != null && ViewGroup.class.isInstance(parent)) {
                    ((ViewGroup) parent).removeView(view);
                }
            } else {
                // On a cache miss the template is inflated and cached under the key.
                view = dynamicInflater.inflate(template.getTemplateContent());
                viewCache.put(key, view);
            }

            // These tags are read back by the click handler and onLongClick.
            view.setTag(R.id.message_flow_vo_tag_id, messageVO);
            view.setTag(R.id.message_vo_position_tag, position);
            // Serves as an output flag: hongBaoHack adds true when it wraps the view in a new
            // bubble, and then the wrapper is added without the computed params.
            Set hackSet = new HashSet();
            view = hongBaoHack(messageVO, itemType, tpl, view, hackSet);

            // 菜单宽度随着模板改变
            getParentWidth(holder, layout);

            if (param == null || hackSet.contains(true)) {
                holder.itemView.addView(view);
            } else {
                holder.itemView.addView(view, param);
            }
        } else if (tpl != null && (tpl.getTmpid() == 20002 || tpl.getTmpid() == 20001)) {
            holder.itemView.removeAllViews();
            holder.itemView.setPadding(0, 0, 0, 0);

            View view;
            int itemType = getItemTypeFromCache(template, messageVO);
            RelativeLayout.LayoutParams param = getLayoutParams(itemType, template, messageVO);
            String key = fastKey(template, (Message)messageVO.originMessage);
            view = viewCache.get(key);
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent != null && ViewGroup.class.isInstance(parent)) {
                    ((ViewGroup) parent).removeView(view);
                }
            } else {
                view = dynamicInflater.inflate(template.getTemplateContent());
                viewCache.put(key, view);
            }

            //需要hack里面的view高度然后触发重新layout
            hackSetAndGetH5Height(messageVO, param, template, view);

            view.setTag(R.id.message_flow_vo_tag_id, messageVO);
            view.setTag(R.id.message_vo_position_tag, position);

            // 菜单宽度随着模板改变
            getParentWidth(holder, layout);

            if (param == null) {
                holder.itemView.addView(view);
            } else {
                holder.itemView.addView(view, param);
            }
        } else if (tpl != null && tpl.getTmpid() == 20013) {
            // 需要特殊处理的模板
            holder.itemView.setRadius(0);
            int itemType = getItemTypeFromCache(template, messageVO);
            RelativeLayout.LayoutParams param = getLayoutParams(itemType, template, messageVO);
            // The returned view is not built by dynamicInflater, so the long-click listener is
            // attached here explicitly.
            View view = cloudAutoReplyHelper.handleCloudAutoReply(holder, position, template, this, messageVO, messageFlow);
            view.setTag(R.id.message_flow_vo_tag_id, messageVO);
            view.setTag(R.id.message_vo_position_tag, position);
            view.setOnLongClickListener(this);

            // 菜单宽度随着模板改变
            getParentWidth(holder, layout);

            if (param == null) {
                holder.itemView.addView(view);
            } else {
                holder.itemView.addView(view, param);
            }
        } else {
            // Fallback for a null template or an unhandled id: shows the degrade text, tagged like
            // other content so long press still finds the VO.
            holder.itemView.removeAllViews();
            holder.itemView.setPadding(0, 0, 0, 0);
            TextView tipsTextView = new TextView(mContext);
            tipsTextView.setText(R.string.mp_get_degrade_text);
            tipsTextView.setTag(R.id.message_flow_vo_tag_id, messageVO);
            tipsTextView.setTag(R.id.message_vo_position_tag, position);
            DegradeUtil.logDegrade(messageVO, "TemplateMessageViewonBindContentHolder");
            holder.itemView.addView(tipsTextView);
        }
    }

    /**
     * 注册监听移除监听
     */
    @SuppressLint("NewApi")
    private void hackSetAndGetH5Height(MessageVO<FlexTemplate> messageVO, RelativeLayout.LayoutParams param, FlexTemplate template, View view) {
        // Fixes the content_layout height from a known value; if none is known, it waits for a
        // real measurement and stores it.
        if (template == null) {
            return;
        }

        // The card type comes from a marker substring in the template content; content with
        // neither marker is left unchanged.
        String cardType;
        if (template.getTemplateContent().contains("http://coupons.example/coupon/unify_apply.htm")) {
            cardType = "h5CardCoupon";
        } else if (template.getTemplateContent().contains("客服向你推荐了一个新商品")) {
            cardType = "h5CardGoods";
        } else {
            return;
        }

        if (view == null) {
            return;
        }
        // Without a content_layout child there is nothing to resize.
        View mainView = view.findViewById(R.id.content_layout);
        if (mainView == null) {
            return;
        }

        /**
         * 内存缓存中取出高度
         */
        hackH5Height = ValueUtil.getInteger(h5CardHeightCache, cardType, 0);
        // Lookup order is the memory cache, then preferences, then the layout listener; 0 means
        // unknown at each step.
        if (hackH5Height != 0) {
            if (mainView.getLayoutParams() != null) {
                mainView.getLayoutParams().height = hackH5Height;
            }
            return;
        }

        /**
         * 本地持久化高度取出高度
         */
        hackH5Height = SharedPreferencesUtil.getIntSharedPreference(PREF_HACK_H5_HEIGHT, KEY_HACK_H5_HEIGHT + cardType, 0);
        // Persisted under KEY_HACK_H5_HEIGHT plus the card type, for example "keyhackH5Height" +
        // "h5CardCoupon", in the PREF_HACK_H5_HEIGHT file, so a height measured once is reused
        // later.
        if (hackH5Height != 0) {
            if (mainView.getLayoutParams() != null) {
                mainView.getLayoutParams().height = hackH5Height;
            }
            return;
        }

        /**
         * 取不到高度就注册监听器等待h5模板测量
         */
        if (!isLisentingHeight) {
            // Set before attaching, so concurrent binds of other cards attach no second listener.
            isLisentingHeight = true;
            MessageLog.e(TAG, "addOnLayoutChangeListener set ");
            mainView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int height = mainView.getMeasuredHeight();

                    MessageLog.e(TAG, "onLayoutChange height= " + height);
                    // Measurements below 200 are treated as an unfinished layout and ignored.
                    if (height < 200) {//高度小于200认为测量还未执行完
                        return;
                    }

                    // Example: the first layout measures 350 while hackH5Height is 0, so 350 is
                    // persisted and cached, and because it is non-zero the listener is removed. If
                    // the stored value already equals the measurement, the listener is removed
                    // without writing.
                    if (hackH5Height == height) {//高度相同了就移除监听
                        mainView.removeOnLayoutChangeListener(this);
                        MessageLog.e(TAG, "addOnLayoutChangeListener1 height= " + height + " object=" + this + " view=" + mainView);
                    } else {//高度不同存储一下
                        SharedPreferencesUtil.addIntSharedPreference(PREF_HACK_H5_HEIGHT, KEY_HACK_H5_HEIGHT + cardType, height);
                        hackH5Height = height;
                        h5CardHeightCache.put(cardType, height);//缓存高度

                        if (height != 0) {
                            mainView.removeOnLayoutChangeListener(this);
                            MessageLog.e(TAG, "addOnLayoutChangeListener2 height= " + height + " object=" + this + " view=" + mainView);
                        }
                    }
                }
            });
        }

    }

    /**
     * Sets the bubble root's width, MATCH_PARENT for fullscreen or center layouts and WRAP_CONTENT
     * otherwise, including a null layout; it does nothing when the root has no layout params yet.
     */
    private void getParentWidth(TemplateViewHolder holder, String layout) {
        if (holder.itemView.getLayoutParams() == null) {
            return;
        }
        // 菜单宽度随着模板改变
        if (TextUtils.equals(layout, "fullscreen") || TextUtils.equals(layout, "center")) {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * 红包气泡替换背景
     */
    private View hongBaoHack(MessageVO<FlexTemplate> messageVO, int itemType, Template tpl, View view, Set hackReadSet) {
        // Applies only when the item type is on the left and bgLeft names the red-packet bubble
        // drawable; the inflated view is then wrapped in a new rounded layout that carries that
        // background.
        if (leftHeadSet.contains(itemType)) {// 左气泡模式
            String bgLeft = tpl.getBgLeft();
            if (!TextUtils.isEmpty(bgLeft) && bgLeft.startsWith("drawable://")) {
                String bgName = bgLeft.substring(11);
                if (TextUtils.equals("aliwx_hongbao_bubble_bg", bgName)) {
                    // 修改背景
                    int key = getDrawableIdByName(mContext, "aliwx_hongbao_bubble_bg");
                    if (key != -1) {
                        int width = DensityUtil.getScreenWidth(mContext);
                        RoundRectRelativeLayout contentView = new RoundRectRelativeLayout(mContext);
                        contentView.setRadius(view.getContext().getResources().getDimension(R.dimen.mp_chat_msg_item_round_radius));

                        // When the width from DensityUtil is exactly 840, the bitmap is scaled to
                        // 50×50 before use; this cast requires the resource to be a bitmap
                        // drawable.
                        if (width == 840) {// 屏幕宽度为840时缩放背景
                            Drawable bgDrawable = mContext.getResources().getDrawable(key);
                            Bitmap bitmap = ((BitmapDrawable) bgDrawable).getBitmap();
                            contentView.setBackgroundDrawable(
                                new BitmapDrawable(mContext.getResources(),
                                    Bitmap.createScaledBitmap(bitmap, 50, 50, true)));
                        } else {
                            contentView.setBackgroundResource(key);
                        }
                        contentView.addView(view);
                        // Walks three levels of first children to clear the status view's
                        // background; if the structure differs, the cast or null error is
                        // swallowed and the wrapper is kept as it is.
                        try {
                            // 去掉 dinamic 的背景
                            RelativeLayout relativeLayout =
                                (RelativeLayout) ((RelativeLayout) view).getChildAt(0);
                            RelativeLayout hongBaoLayout =
                                (RelativeLayout) relativeLayout.getChildAt(0);
                            View hongBaoStatusView = hongBaoLayout.getChildAt(0);
                            hongBaoStatusView.setBackgroundDrawable(null);
                        } catch (Throwable e) {
                        }
                        // Tells the caller a wrapper was returned, so it is added without layout
                        // params.
                        hackReadSet.add(true);
                        return contentView;
                    }
                }
            }
        }
        // 右边气泡
        if (rightHeadSet.contains(itemType)) {
            // The right-side path mirrors the left one, using bgRight, and also marks the VO as
            // needing a read status.
            String bgRight = tpl.getBgRight();
            if (!TextUtils.isEmpty(bgRight) && bgRight.startsWith("drawable://")) {
                String bgName = bgRight.substring(11);
                if (TextUtils.equals("aliwx_hongbao_bubble_bg", bgName)) {
                    // 修改背景
                    int key = getDrawableIdByName(mContext,"aliwx_hongbao_bubble_bg");
                    if (key != -1) {
                        int width = DensityUtil.getScreenWidth(mContext);
                        RoundRectRelativeLayout contentView = new RoundRectRelativeLayout(mContext);
                        contentView.setRadius(view.getContext().getResources().getDimension(R.dimen.mp_chat_msg_item_round_radius));

                        if (width == 840) {// 屏幕宽度为840时缩放背景
                            Drawable bgDrawable = mContext.getResources().getDrawable(key);
                            Bitmap bitmap = ((BitmapDrawable) bgDrawable).getBitmap();
                            contentView.setBackgroundDrawable(
                                new BitmapDrawable(mContext.getResources(),
                                    Bitmap.createScaledBitmap(bitmap, 50, 50, true)));
                        } else {
                            contentView.setBackgroundResource(key);
                        }
                        contentView.addView(view);

                        try {
                            // 去掉 dinamic 的背景
                            RelativeLayout relativeLayout =
                                (RelativeLayout) ((RelativeLayout) view).getChildAt(0);
                            RelativeLayout hongBaoLayout =
                                (RelativeLayout) relativeLayout.getChildAt(0);
                            View hongBaoStatusView = hongBaoLayout.getChildAt(0);
                            hongBaoStatusView.setBackgroundDrawable(null);
                        } catch (Throwable e) {
                        }
                        if (messageVO != null) {
                            messageVO.needReadStatus = true;
                        }
                        hackReadSet.add(true);
                        return contentView;
                    }
                }
            }
        }
        // Returned unchanged when no background swap applied.
        return view;
    }

    /**
     * Resources.getIdentifier returns 0 when no drawable has that name; this records a monitor
     * count keyed by the name and still returns 0.
     */
    public int getDrawableIdByName(Context context, String iconName) {
        int anInt = context.getResources().getIdentifier(iconName, "drawable",
            context.getPackageName());
        //等于0说明没有找到这个icon
        if (anInt == 0) {
            MsgMonitor.commitCount("ModuleUiMessage", "noResource", iconName, 1.0);
        }
        return anInt;
    }

    /**
     * Returns -1 when getItemViewType has not yet allocated a type for this template and message.
     */
    private int getItemTypeFromCache(FlexTemplate template, MessageVO<FlexTemplate> vo) {
        String key = fastKey(template, (Message)vo.originMessage);
        Integer itemType = template2typeMap.get(key);
        if (itemType == null) {
            return -1;
        } else {
            return itemType;
        }
    }

    /**
     * Center and fullscreen layouts get centered wrap-content params; left and right types get
     * plain wrap-content; an unknown type (-1) or an unfiled type gets null, and the caller then
     * adds the view with default params. Callers pass only non-null templates.
     */
    private RelativeLayout.LayoutParams getLayoutParams(int itemType, FlexTemplate template, MessageVO<FlexTemplate> vo) {
        String layout = template.getTemplate().getLayout();
        if (TextUtils.equals(layout, "fullscreen") || TextUtils.equals(layout, "center")) {
            // 居中
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            return param;
        } else {
            if (itemType == -1) {
                return null;
            } else if (leftHeadSet.contains(itemType)) {
                // 左边
                return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else if (rightHeadSet.contains(itemType)) {
                // 右边
                return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the key from the content's MD5 plus the message id and client id; null or empty
     * content hashes as an empty string. Example: hash H, id "m1" and client "c1" give "Hm1c1".
     * The origin message must be a non-null Message.
     */
    private String fastKey(FlexTemplate content, Message msg) {
        String text = "";
        if (!TextUtils.isEmpty(content.getTemplateContent())) {
            text = content.getTemplateContent();
        }
        String key = md5Cache.get(text);
        if (TextUtils.isEmpty(key)) {
            key = MD5Util.getInstance().getMD5String(text);
            md5Cache.put(text, key);
        }
        return key + msg.getCode().getMessageId() + msg.getCode().getClientId();
    }

    /**
     * Finds the view with id webview inside a cached view, detaches it and destroys it; any error
     * is logged rather than thrown, so cache eviction never fails.
     */
    private void releaseWebView(View view) {
        try {
            if (view == null || !ViewGroup.class.isInstance(view)) {
                return;
            }
            View webviewView = ((ViewGroup) view).findViewById(R.id.webview);
            if (webviewView != null && WebView.class.isInstance(webviewView)) {
                WebView webView = (WebView) webviewView;
                ViewParent parent = webView.getParent();
                if (parent != null && ViewGroup.class.isInstance(parent)) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.destroy();
            }
        } catch (Throwable t) {
            MessageLog.e(TAG, t);
        }
    }

    /**
     * Reuses the type already assigned to a key; otherwise it allocates a new one and files it. A
     * null template goes left; side and wideside go right when headType is 2 and left otherwise;
     * fullscreen and center go to the center set. Any other layout stays unfiled, so it gets
     * wrapper type 2 and null params.
     */
    @Override
    public int getItemViewType(MessageVO<FlexTemplate> messageVO, @NonNull IComponentizedListItem.ItemViewTypeHelper typeHelper) {
        FlexTemplate template = messageVO.content;
        String key = fastKey(template, (Message)messageVO.originMessage);
        if (template2typeMap.containsKey(key)) {
            return template2typeMap.get(key);
        }
        int itemType = typeHelper.allocateItemType();
        template2typeMap.put(key, itemType);
        if (template.getTemplate() == null) {
            // 按照左气泡处理
            leftHeadSet.add(itemType);
            return itemType;
        }
        String layout = template.getTemplate().getLayout();

        if (TextUtils.equals(layout, "side") || TextUtils.equals(layout, "wideside")) {
            // 需要处理气泡宽度，headType为2时是右侧气泡
            if (2 == messageVO.headType) {
                rightHeadSet.add(itemType);
            } else {
                leftHeadSet.add(itemType);
            }
        } else if (TextUtils.equals(layout, "fullscreen") || TextUtils.equals(layout, "center")) {
            centerHeadSet.add(itemType);
        }

        return itemType;

    }


    /**
     * Claims a message only when its content is a FlexTemplate; a null VO is rejected.
     */
    @Override
    public boolean isSupportType(MessageVO messageVO) {
        if (messageVO == null) {
            return false;
        }
        return messageVO.content instanceof FlexTemplate;
    }

    /**
     * Dispatches a long-press bubble event carrying the tagged VO, the source view and, when
     * present, the position; it returns true to consume the press.
     */
    @Override
    public boolean onLongClick(View view) {

        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleLongPress");
        event.data = new HashMap<>(4);
        event.data.put("MPMMLMessageVO", view.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble", view);
        Object positionObj = view.getTag(R.id.message_vo_position_tag);
        if (positionObj != null) {
            event.data.put("MPMMLMessagePosition", positionObj);
        }
        event.object = (MessageVO)view.getTag(R.id.message_flow_vo_tag_id);
        dispatch(event);
        return true;
    }

    /**
     * Keeps a typed reference to the rounded root, so binding can clear children and set the
     * radius without casting.
     */
    static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        RoundRectRelativeLayout itemView;

        TemplateViewHolder(RoundRectRelativeLayout view) {
            super(view);
            itemView = view;
        }
    }


}
