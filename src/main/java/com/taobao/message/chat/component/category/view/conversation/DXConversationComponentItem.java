/*
 * Renders conversation list rows with a DinamicX engine instead of fixed layouts. Each positive
 * conversation type from an item's var.type gets its own RecyclerView view type and, where the
 * unit center has one, its own template; the other types fall back to a configured or built-in
 * default template. onCreateViewHolder wraps the template's view in a FrameLayout.
 * onBindViewHolder flattens a ConversationViewObject and the parsed Rule into a JSON object and
 * re-renders only when that object differs from the view's current data. Taps in a row come back
 * through the engine's event handler and are dispatched as a BubbleEvent carrying the row's item.
 * componentWillMount must run before the list calls in, since it creates the engine and the maps.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.taobao.message.UserConfigManger;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.AutoRefresh;
import com.taobao.message.chat.component.category.CategoryBaseProps;
import com.taobao.message.chat.component.category.ModelCategory;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.legacy.category.view.conversation.ComponentConversationItem;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.provider.linkmonitor.ILinkMonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.unit.center.data.UnitCenterTemplateData;
import com.taobao.unit.center.mdc.MsgDinamicxEngine;
import com.taobao.unit.center.model.TemplateItem;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@ExportComponent(name = DXConversationComponentItem.NAME, register = true, preload = true)
public class DXConversationComponentItem extends BaseComponent<CategoryBaseProps, BaseState, BaseReactView<BaseState>, BaseReactPresenter<BaseState>, ModelCategory> implements IComponentizedListItem<ConversationViewObject, CategoryBaseProps> {

    public static final String NAME = "component.message.category.conversation2";
    private static final String TAG = "DXConversationComponentItem";
    /**
     * Created for each component in initDinamicX; every template lookup, view creation and render
     * in this class goes through it.
     */
    private az mDXInstance;
    /**
     * Key for the default template in the template sync service; the next field is the fallback
     * item used when that lookup yields nothing. Both are static, so configDefault changes them
     * for every instance.
     */
    private static int DX_TEMPLATE_ID = 120002;
    private static f DX_TEMPLATE_ITEM;
    /**
     * Last view type this component allocated, -1 until the first allocation. getItemViewType
     * returns it for items without a positive type, and onBindViewHolder reuses it when it has to
     * create a view late.
     */
    private int mType = -1;
    /**
     * View type to template item. getItemViewType fills it for typed conversations, possibly with
     * null, and onCreateViewHolder fills an empty slot with the default template.
     */
    private Map<Integer, f> mViewType2DXTemplateMap;
    private Map<Integer, TemplateItem> mViewType2TemplateMap;
    /**
     * Conversation type to allocated view type, so each positive type gets one view type until
     * unmount clears the map.
     */
    private Map<Integer, Integer> mCvsType2ViewTypeMap;

    /**
     * Changes the default for all instances. Call it before the list creates holders, because
     * onCreateViewHolder reads these values only for view types that have no cached template yet.
     */
    public static void configDefault(int templateId, f templateItem) {
        DX_TEMPLATE_ID = templateId;
        DX_TEMPLATE_ITEM = templateItem;
    }

    @Override
    public void componentWillMount(CategoryBaseProps props) {
        super.componentWillMount(props);
        // The engine has to exist before the list asks for holders; initDinamicX also registers
        // the refresh and tap handlers.
        initDinamicX();
        mUniteCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);
        mTemplateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        // The maps are created only if absent, so a remount reuses the maps that unmount cleared.
        if (mViewType2DXTemplateMap == null) {
            mViewType2DXTemplateMap = new HashMap<>();
        }
        if (mViewType2TemplateMap == null) {
            mViewType2TemplateMap = new HashMap<>();
        }
        if (mCvsType2ViewTypeMap == null) {
            mCvsType2ViewTypeMap = new HashMap<>();
        }
        try {
            // The Rule comes from the props' extra JSON. On a parse failure mRule keeps its
            // earlier value, which is null on a first mount, and binding then uses no tip or
            // colour rules.
            mRule = com.alibaba.fastjson.JSON.parseObject(props.getExtra(), Rule.class);
        } catch (Exception e) {

        }
    }

    private void initDinamicX() {
        mDXInstance = MsgDinamicxEngine.createNewEngine();
        // When the engine reports a non-empty result, the parent list is refreshed if it
        // implements AutoRefresh; posting through UIHandler keeps that refresh on the UI thread
        // whichever thread calls the listener.
        mDXInstance.a(new e() {
            @Override
            public void onNotificationListener(b_2 result) {
                if (result == null || result.a == null || result.a.size() <= 0) {
                    return;
                }
                MessageLog.e(TAG, "dinamicx DXNotificationResult finishedTemplateItems come back ");
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() instanceof AutoRefresh) {
                            ((AutoRefresh) getParent()).refresh();
                        }
                    }
                });
            }
        });
        // Looks up the ConversationViewObject stored under R.id.hackDX on the parent of the view
        // from the runtime context; onBindViewHolder stores it on each row's frame. It then
        // dispatches event.message.msgflow.DXCardClick with the first argument as strArg0 and the
        // raw event, arguments and context in data.
        mDXInstance.a(a_2.a(""), new g_2() {
            @Override
            public void handleEvent(DXEvent content, Object[] args, ao runtimeContext) {
                View view = runtimeContext.s();
                ConversationViewObject viewObject = (ConversationViewObject)((View) view.getParent()).getTag(R.id.hackDX);
                BubbleEvent event = new BubbleEvent("event.message.msgflow.DXCardClick", viewObject);
                event.strArg0 = String.valueOf(args[0]);

                Map<String, Object> data = new HashMap<>();
                data.put("event", content);
                data.put("args", args);
                data.put("runtimeContext", runtimeContext);
                event.data = data;
                dispatch(event);
            }
        });
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Replacing both handlers with empty ones drops the engine's references to the anonymous
        // classes from initDinamicX, which hold this component, so a detached component gets
        // neither refreshes nor taps.
        mViewType2DXTemplateMap.clear();
        mViewType2TemplateMap.clear();
        mCvsType2ViewTypeMap.clear();
        if (mDXInstance != null) {
            mDXInstance.a(a_2.a(""), new EmptyTapHandler());
            mDXInstance.a(new MyIDXNotificationListener());
        }
    }

    /**
     * No-op listener, installed only by componentWillUnmount.
     */
    private static class MyIDXNotificationListener implements e {

        @Override
        public void onNotificationListener(b_2 result) {
        }
    }

    /**
     * No-op tap handler, installed only by componentWillUnmount.
     */
    private static class EmptyTapHandler extends g_2 {
        @Override
        public void handleEvent(DXEvent content, Object[] args, ao runtimeContext) {
        }
    }

    @Override
    public int getItemViewType(ConversationViewObject item, @NonNull ItemViewTypeHelper helper) {
        // An item without data counts as type 0 and takes the shared view type below.
        int conversationType = item.data != null ? ObjectUtil.toInt(item.data.get("var.type")) : 0;
        if (conversationType > 0) {
            if (mCvsType2ViewTypeMap.containsKey(conversationType)) {
                return mCvsType2ViewTypeMap.get(conversationType);
            }

            // First item of a new type: allocate a view type, announce it with EVENT_VIEW_TYPE and
            // remember the type's template, or null if the unit center has none, in which case
            // onCreateViewHolder uses the default. Example: the first item with var.type 3 may get
            // view type 7, and every later type-3 item returns 7 from the map.
            mType = helper.allocateItemType();
            BubbleEvent bubbleEvent = BubbleEvent.obtain(ComponentConversationItem.EVENT_VIEW_TYPE);
            bubbleEvent.intArg0 = mType;
            dispatch(bubbleEvent);

            f templateItem = fetchDXTemplateItem(conversationType);

            mViewType2DXTemplateMap.put(mType, templateItem);
            mCvsType2ViewTypeMap.put(conversationType, mType);
        }

        // Allocates one shared view type for items without a positive type. Once any type has been
        // allocated, mType already holds it and this branch does not run again.
        if (mType < 0) {
            mType = helper.allocateItemType();
            BubbleEvent bubbleEvent = BubbleEvent.obtain(ComponentConversationItem.EVENT_VIEW_TYPE);
            bubbleEvent.intArg0 = mType;
            dispatch(bubbleEvent);
        }
        return mType;
    }
    private IUnitCenterService mUniteCenterService;
    private ITemplateSyncService mTemplateSyncService;

    /**
     * Resolves a template for a key in three steps: JSON from the template sync service, parsed
     * into UnitCenterTemplateData, then the unit center's layout info for its nameSpace and
     * layoutId, built into a template item. Returns null when the JSON is empty, fails to parse
     * (logged), or has no layout info.
     */
    private f fetchDXTemplateItem(int conversationType) {
        String jsonData = mTemplateSyncService.getTemplateData(conversationType);
        if (!TextUtils.isEmpty(jsonData)) {
            UnitCenterTemplateData unitCenterTemplateData = null;
            try {
                unitCenterTemplateData = JSONObject.parseObject(jsonData, UnitCenterTemplateData.class);
            } catch (Exception e) {
                MessageLog.e(TAG, e.toString());
            }
            if (unitCenterTemplateData != null) {
                UnitCenterLayoutInfoModel layoutInfo = mUniteCenterService.getUnitCenterLayoutInfoModel(unitCenterTemplateData.nameSpace,
                        unitCenterTemplateData.layoutId);
                if (layoutInfo != null) {
                    return TemplateItem.buildDXTemplateItem(layoutInfo);
                }
            }
        }
        return null;
    }

    @Override
    public DinamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is a FrameLayout with id hackDX, so a holder exists even when the DinamicX
        // view cannot be created; onBindViewHolder retries in that case.
        DinamicViewHolder holder = new DinamicViewHolder(new FrameLayout(parent.getContext()));
        holder.parent.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.parent.setId(R.id.hackDX);
        f templateItem = mViewType2DXTemplateMap.get(viewType);
        // Fallback order when this view type has no template: the unit-center template for
        // DX_TEMPLATE_ID, then the item from configDefault, then the built-in item below.
        if (templateItem == null) {
            f expectItem = fetchDXTemplateItem(DX_TEMPLATE_ID);
            if (expectItem == null) {
                expectItem = DX_TEMPLATE_ITEM;
            }
            if (expectItem == null) {
                // built-in fallback template
                expectItem = new f();
                expectItem.a = "alimp_conversation_item";
                expectItem.b = 1599750502563L;
                expectItem.c = "https://templates.example/rapid-oss-bucket/1599750502563/alimp_conversation_item.zip";
            }
            // The engine's result for expectItem is checked against expectItem. Only a non-null
            // result is cached for this view type, so a failed lookup is tried again for the next
            // holder.
            templateItem = mDXInstance.a(expectItem);
            checkTemplate(templateItem, expectItem);
            if (templateItem != null) {
                mViewType2DXTemplateMap.put(viewType, templateItem);
            }
        }

        if (templateItem != null) {
            an result = mDXInstance.b(parent.getContext(), templateItem);
            // A null result, or one whose b() is true, is reported to the link monitor with code
            // -2011, and the holder is returned without a DinamicX view.
            if (result == null || result.b()) {
                String item = JSON.toJSONString(templateItem);
                String error = result == null ? "null" : result.a().toString();
                ILinkMonitorProvider linkMonitorProvider = UserConfigManger.getInstance(this.getRuntimeContext().getIdentifier()).getLinkMonitorProvider();
                MonitorErrorInfo info = new MonitorErrorInfo("item|" + item + "err|" + error, "-2011", "DXCreateViewError", "", null);
                linkMonitorProvider.monitorError(info,"imConversation");
                MessageLog.e(TAG, "dinamicx createView|err|" + error);
                return holder;
            }

            holder.dinamicXView = (DXRootView) result.a;
        }
        // Also reached when no template could be resolved at all, since dinamicXView is still null
        // then.
        if (holder.dinamicXView == null) {
            String item = JSON.toJSONString(templateItem);
            ILinkMonitorProvider linkMonitorProvider = UserConfigManger.getInstance(this.getRuntimeContext().getIdentifier()).getLinkMonitorProvider();
            MonitorErrorInfo info = new MonitorErrorInfo("item|" + item, "-2011", "DXView is null", "", null);
            linkMonitorProvider.monitorError(info,"imConversation");
            MessageLog.e(TAG, "dinamicx onCreateContentHolder dinamicXView is null ");
            return holder;
        }
        holder.parent.addView(holder.dinamicXView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return holder;
    }

    /**
     * Asks the engine to download expect in two cases: when it returned no template for it, which
     * is also reported to the link monitor, or when the returned item's b field differs from
     * expect's.
     */
    private void checkTemplate(f check, f expect) {
        if (check == null && expect != null) {
            download(expect);
            String item = JSON.toJSONString(check);
            String error = JSON.toJSONString(expect);
            ILinkMonitorProvider linkMonitorProvider = UserConfigManger.getInstance(this.getRuntimeContext().getIdentifier()).getLinkMonitorProvider();
            MonitorErrorInfo info = new MonitorErrorInfo("item|" + item + "expectItem|" + error, "-2011", "DXCheckTemplate", "", null);
            linkMonitorProvider.monitorError(info,"imConversation");
            return;
        }
        if (check != null && expect != null && check.b != expect.b) {
            download(expect);
        }
    }

    private void download(f expect) {
        // Setting the config switch demoteDownloadTemplate to 1 turns off every download; any
        // other value, including the default 0, lets them through.
        String demote = ConfigCenterManager.getBusinessConfig("demoteDownloadTemplate", "0");
        if ("1".equals(demote)) {
            return;
        }
        mDXInstance.a(Collections.singletonList(expect));
    }

    /**
     * Wraps an image reference for the template as imgPath plus imageType: 1 with the text from
     * getIconString, 2 with the text from getAssetString (or the url minus its first two
     * characters when useDXCompatLocalImg is set), and 3 with a plain url. A null url gives null,
     * and a failed icon or asset lookup falls back to type 3 with the url unchanged.
     */
    private JSONObject convertUrl(String url, Context context) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("")) {
            String text = ItemViewObject.getIconString(url, context);
            if (TextUtils.isEmpty(text)) {
                //error handle, 解析失败降级为直出图片
                JSONObject wrapper = new JSONObject();
                wrapper.put("imgPath", url);
                wrapper.put("imageType", 3);
                return wrapper;
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put("imgPath", text);
            wrapper.put("imageType", 1);
            return wrapper;
        }
        if (url.startsWith("")) {
            String text = ItemViewObject.getAssetString(url, context);
            if (TextUtils.isEmpty(text)) {
                //error handle, 解析失败降级为直出图片
                JSONObject wrapper = new JSONObject();
                wrapper.put("imgPath", url);
                wrapper.put("imageType", 3);
                return wrapper;
            }
            if (useDXCompatLocalImg) {
                JSONObject wrapper = new JSONObject();
                wrapper.put("imgPath", url.substring(2));
                wrapper.put("imageType", 2);
                return wrapper;
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put("imgPath", text);
            wrapper.put("imageType", 2);
            return wrapper;
        }
        // A scheme-relative url gets https: put in front.
        if (url.startsWith("//")) {
            JSONObject wrapper = new JSONObject();
            wrapper.put("imgPath", "https:" + url);
            wrapper.put("imageType", 3);
            return wrapper;
        }
        JSONObject wrapper = new JSONObject();
        wrapper.put("imgPath", url);
        wrapper.put("imageType", 3);
        return wrapper;
    }

    /**
     * Parsed in componentWillMount; null means no tip icons and no rule colours.
     */
    protected Rule mRule;

    /**
     * Adds iconFontColor to the JSON object under elemId, but only when a rule is set and that
     * object exists; it is absent when the item had no left icon. The colour is written as # plus
     * the hex of the int, alpha included: a hit whose value is #FF3300 parses to 0xFFFF3300 and
     * becomes #ffff3300.
     */
    private void appendHitColorCompat(JSONObject propData, String elemId, ConversationViewObject item) {
        if (propData == null) {
            return;
        }
        if (mRule == null) {
            return;
        }
        JSONObject itemData = propData.getJSONObject(elemId);
        int leftIconFontColor = ConversationViewObject.configLeftIconColor(mRule.leftIconColors, item.data);   //Rule中的左边ICON支持字体变色
        String hexLeftIconFontColor = Integer.toHexString(leftIconFontColor);
        if (null == itemData || null == hexLeftIconFontColor) {
            return;
        }
        itemData.put("iconFontColor","#"+hexLeftIconFontColor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationViewObject item, int position) {
        // tipTypes turns the item's tipType into an icon url stored in tipValue, which later
        // becomes customIconFont; a type with no entry or an empty url leaves tipValue as it was.
        // This changes the item itself, not only the bound data.
        if (mRule != null && mRule.tipTypes != null) {
            String tipUrl = mRule.tipTypes.get(item.tipType);
            if (!com.taobao.message.kit.util.TextUtils.isEmpty(tipUrl)) {
                item.tipValue = tipUrl;
            }
        }
        DinamicViewHolder dinamicViewHolder = (DinamicViewHolder) viewHolder;
        JSONObject data = new JSONObject();
        // ext goes in first, so the named keys below replace any ext entry of the same name.
        data.putAll(item.ext);
        data.put("title", item.title);
        // Falls back to the theme colour R.color.D when no title rule hits. The int includes
        // alpha, so an opaque grey 0xFF333333 is sent as #ff333333.
        int titleColor = mRule != null ? ConversationViewObject.configTitleColor(mRule.titleColors, item.data) : 0; //Rule中的标题支持变色
        if (titleColor == 0) {
            titleColor = ResourcesCompat.getColor(
                    Env.getApplication().getResources(),
                    R.color.D, Env.getApplication().getTheme());
        }
        data.put("titleColor", "#"+Integer.toHexString(titleColor));
        data.put("titleExt", item.extTitle);
        data.put("headIcon", convertUrl(item.headPic, viewHolder.itemView.getContext()));
        data.put("", item.tipType);
        // The raw count is sent; unlike bindView, nothing here caps it at 99+.
        data.put("tipNumber", String.valueOf(item.unReadNum));
        data.put("leftIcon", convertUrl(item.leftIcon, viewHolder.itemView.getContext()));
        data.put("rightIcon", convertUrl(item.rightIcon, viewHolder.itemView.getContext()));
        data.put("content", item.content);
        data.put("tag", item.titleTip);
        data.put("rightContent", item.rightContent);
        // Booleans reach the template as the strings 1 and 0.
        data.put("isPinned", item.isPinned ? "1" : "0");
        data.put("showSeperateLine", item.hasDiv ? "1" : "0");
        data.put("customIconFont", convertUrl(item.tipValue, viewHolder.itemView.getContext()));
        // Content colour rules are passed to the template as they are rather than resolved here.
        if (mRule != null && mRule.contentColors != null) {
            JSONArray contentColorRules = new JSONArray();
            contentColorRules.addAll(mRule.contentColors);
            data.put("contentColorRules", contentColorRules);
        }
        if (item.data != null) {
            JSONObject originData = new JSONObject();
            originData.putAll(item.data);
            data.put("originData", originData);
        }

        // Must run after leftIcon is put into data, since it colours that nested object.
        appendHitColorCompat(data, "leftIcon", item);
        // A holder left without a view by onCreateViewHolder gets another attempt here, using
        // mType as the view type rather than this holder's own.
        if (dinamicViewHolder.dinamicXView == null) {
            DinamicViewHolder parent = onCreateViewHolder(dinamicViewHolder.parent, mType);
            if (parent != null && parent.dinamicXView != null) {
                dinamicViewHolder.dinamicXView = parent.dinamicXView;
                // the new view was added to the throwaway holder's frame, so it moves into this one
                parent.parent.removeView(parent.dinamicXView);
                dinamicViewHolder.parent.addView(dinamicViewHolder.dinamicXView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        if (dinamicViewHolder.dinamicXView != null) {
            // only re-render when the bound data differs from what the view already shows
            boolean updateViewData = !data.equals(dinamicViewHolder.dinamicXView.getData());
            if (Env.isDebug()) {
                MessageLog.e(TAG, updateViewData + "|" + data.toJSONString() + "|"
                        + (dinamicViewHolder.dinamicXView.getData() == null ? "null" : dinamicViewHolder.dinamicXView.getData().toJSONString()));
            }
            if (updateViewData) {
                ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
                // lp.width is positive only for a fixed pixel width; MATCH_PARENT and WRAP_CONTENT
                // are negative and take the else branch. With a fixed width, an EXACTLY measure
                // spec of that width goes to the engine together with the data.
                if (lp.width > 0) {
                    ai.a_2 net = new ai.a_2().a(
                            View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY));
                    mDXInstance.a(
                            dinamicViewHolder.dinamicXView.getContext(),
                            dinamicViewHolder.dinamicXView,
                            dinamicViewHolder.dinamicXView.getDxTemplateItem(),
                            data,
                            -1,
                            net.a());
                } else {
                    mDXInstance.a(dinamicViewHolder.dinamicXView, data);
                }
            }
            dinamicViewHolder.parent.setVisibility(View.VISIBLE);
        } else {
            // A row whose view could not be created stays INVISIBLE, which keeps its place in the
            // list.
            dinamicViewHolder.parent.setVisibility(View.INVISIBLE);
        }
        // Set on every bind, even without a view, so the tap handler finds the current item on the
        // row's frame.
        viewHolder.itemView.setTag(R.id.hackDX, item);
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /* ========== Abstract Impl ========== */

    @Nullable
    @Override
    protected ModelCategory getModelImpl() {
        // The component has no model, presenter or view of its own; all rendering goes through the
        // list-item methods above.
        return null;
    }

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

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Read by convertUrl on each bind; volatile, so a change made on another thread is seen by the
     * next bind.
     */
    public static volatile boolean useDXCompatLocalImg = false;

}
