/*
 * Builds and tracks message card views from unit-center template data. The view and name entry
 * points parse the JSON templateData into a nameSpace and layoutId, fetch the layout info through
 * the layout sync service, and branch on its layoutType and layoutId. Weex cards render
 * asynchronously into a FrameLayout, flex-template cards are inflated by DynamicInflater, and
 * other paths return component names or compatibility codes. Views are recorded per caller key in
 * mViewMap, and Weex instances are keyed by the identity hash of their container, so
 * onDestroyUnitCenter can destroy them when that key is torn down.
 */
package com.taobao.unit.center.mdc;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.a.f;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.g.b_2;
import com.taobao.unit.center.data.UnitCenterTemplateData;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.service.FlexTemplateService;
import com.taobao.unit.center.sync.TemplateSyncManagerV2;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterLog;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterOrangeConfig;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterClickLisenter;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterNameLisenter;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterViewLisenter;
import com.taobao.unit.center.templatesync.unitcenter.model.UnitCenterParams;
import com.taobao.unit.center.templatesync.unitcenter.model.UnitCenterTemplateParams;
import com.taobao.unit.center.util.DXJSUtil;
import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;
import com.taobao.wangxin.inflater.flex.FlexGridConstants;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A single shared object is handed out by getInstance, so the view map, Weex instance map and
 * listener lists below are shared by every caller of that instance.
 */
@TargetApi(12)
public class UnitCenterServiceV2 implements IUnitCenterService {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static UnitCenterServiceV2 instance;

    /**
     * Default logger that writes to android.util.Log; setUnitCenterLog may replace it, but it can
     * never be set back to null.
     */
    private IUnitCenterLog unitCenterLog = new IUnitCenterLog() {
        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void e(String tag, Throwable tr) {
            Log.e(tag, tr.getMessage(), tr);
        }
    };

    /**
     * Resolved once, when the object is constructed. Every layout lookup in this class goes
     * through getUnitCenterLayoutInfoModel, which delegates to this service.
     */
    private ILayoutSyncService layoutSyncService = DelayInitContainer.getInstance().get(ILayoutSyncService.class);

    /**
     * Only checkDownloadDinamicXTemplates reads this config. While it is null, that method never
     * skips the download.
     */
    public void setUnitCenterOrangeConfig(
        IUnitCenterOrangeConfig unitCenterOrangeConfig) {
        this.unitCenterOrangeConfig = unitCenterOrangeConfig;
    }

    private IUnitCenterOrangeConfig unitCenterOrangeConfig;

    /**
     * Maps a caller key to every view created under it. The map is created lazily by the view
     * methods and emptied key by key in onDestroyUnitCenter.
     */
    private Map<String, List<View>> mViewMap;

    /**
     * A listener is appended each time a params object carries one, so passing the same listener
     * again adds it again. Within this class, only the remove methods read these lists afterwards.
     */
    private List<IUnitCenterNameLisenter> mIUnitCenterNameLisenterList;
    private List<IUnitCenterViewLisenter> mUnitCenterViewLisenterList;
    private List<IUnitCenterClickLisenter> mUnitCenterClickLisenterList;

    private static final String TAG = "UnitCenterService";

    private static final String KEY_WEEX_URL = "weexUrl";

    private static final String KEY_LAYOUTJSON = "layoutJson";

    private static final String KEY_NAME = "name";

    private static final String KEY_URL = "url";

    private static final String KEY_VERSION = "version";

    /**
     * Fixed header object attached by onUnitCenterView when a flex template has to be wrapped
     * because it has no "template" key.
     */
    private static final String DEF_HEADER_OBJECT = "{\"groupType\":0,\"title\":\"小旺\",\"summary\":\"SUMMARY\",\"degrade\":{\"alternative\":\"消息类型不支持\",\"strategy\":{\"default\":0}},\"groupid\":1269100658712581000}";

    /**
     * The key is String.valueOf(System.identityHashCode(container)) for the FrameLayout returned
     * by generateWeexView. onDestroyUnitCenter therefore finds an instance from the view itself
     * and needs no other handle.
     */
    private Map<String, WXSDKInstance> mWxInstance = new ConcurrentHashMap<>();

    /**
     * Lazily creates the instance on the first call and returns the same object afterwards.
     */
    public static UnitCenterServiceV2 getInstance() {
        if (null == instance) {
            instance = new UnitCenterServiceV2();
        }
        return instance;
    }

    /**
     * Returns null straight away when wxURL is empty. Otherwise a Weex view is built only if
     * templateData parses, layout info exists, DXJSUtil reports Weex support, and the layout is
     * type 1 or has id 24032 or 37127. In every other case the result is null, yet it is still
     * recorded under the key further down.
     */
    @Override
    public View onUnitCenterWeexView(UnitCenterParams unitCenterParams) {
        if (TextUtils.isEmpty(unitCenterParams.wxURL)) {
            return null;
        }
        UnitCenterTemplateData templateData = null;
        View view = null;
        // The parse result is assigned inside the condition, so templateData is only used when the
        // string is non-empty and parsing returned an object.
        if ((!TextUtils.isEmpty(unitCenterParams.templateData)) && ((templateData = JSONObject.parseObject(unitCenterParams.templateData, UnitCenterTemplateData.class)) != null)) {
            UnitCenterLayoutInfoModel layoutInfoModel = getUnitCenterLayoutInfoModel(templateData.nameSpace, templateData.layoutId);
            if (layoutInfoModel != null) {
                if (DXJSUtil.INSTANCE.hasWeex() && (layoutInfoModel.layoutType == 1 || "24032".equals(layoutInfoModel.layoutId) || "37127".equals(layoutInfoModel.layoutId))) {
                    view = generateWeexView(unitCenterParams);
                }
            }
        }
        // Unlike onUnitCenterView, this records the result under the key even when it is null.
        if (mViewMap == null) {
            mViewMap = new HashMap<>();
        }
        List<View> list = null;
        if (mViewMap.containsKey(unitCenterParams.key)) {
            list = mViewMap.get(unitCenterParams.key);
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(view);
        mViewMap.put(unitCenterParams.key, list);
        return view;
    }

    /**
     * A width of 0 becomes MATCH_PARENT and a height of 0 becomes WRAP_CONTENT. For example,
     * wxWidth 0 and wxHeight 300 give MATCH_PARENT by 300. The FrameLayout is returned empty right
     * away, and the rendered Weex view is added to it later, in onViewCreated.
     */
    private View generateWeexView(UnitCenterParams unitCenterParams) {
        final WXSDKInstance wxInstance = new WXSDKInstance(unitCenterParams.context);
        int wwidth = unitCenterParams.wxWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : unitCenterParams.wxWidth;
        int wheight = unitCenterParams.wxHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : unitCenterParams.wxHeight;
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wwidth, wheight);
        final ViewGroup viewGroup = new FrameLayout(unitCenterParams.context);
        // Registered before rendering starts, so a destroy request that arrives while rendering is
        // still in progress can already find and destroy the instance.
        mWxInstance.put(String.valueOf(System.identityHashCode(viewGroup)), wxInstance);
        wxInstance.registerRenderListener(new IWXRenderListener() {

            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                // Skips attaching when the instance was destroyed in the meantime, for example
                // when onDestroyUnitCenter ran for this key before the asynchronous render
                // produced its view.
                if (instance != null && !instance.isDestroy()) {
                    viewGroup.addView(view, layoutParams);
                }
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {

            }

        });
        // wxURL is passed both as the page name and as the URL, and it is also placed in the
        // options under bundleUrl.
        HashMap<String, Object> options = new HashMap();
        options.put("bundleUrl", unitCenterParams.wxURL);
        // The render data depends on wxData. A null value is sent as an empty string, a String is
        // passed through unchanged, and any other object is serialized with fastjson.
        if (unitCenterParams.wxData == null) {
            wxInstance.renderByUrl(unitCenterParams.wxURL, unitCenterParams.wxURL, options, "", WXRenderStrategy.APPEND_ASYNC);
        } else {
            if (unitCenterParams.wxData instanceof String) {
                wxInstance.renderByUrl(unitCenterParams.wxURL, unitCenterParams.wxURL, options, (String) unitCenterParams.wxData, WXRenderStrategy.APPEND_ASYNC);
            } else {
                wxInstance.renderByUrl(unitCenterParams.wxURL, unitCenterParams.wxURL, options, JSON.toJSONString(unitCenterParams.wxData), WXRenderStrategy.APPEND_ASYNC);
            }
        }
        return viewGroup;
    }

    /**
     * Registers any listeners that come with the params, then builds a view according to
     * layoutType. Type 1 gives a Weex view and type 2 gives a flex-template view; all other types
     * return null. Only non-null views are recorded under unitCenterParams.key.
     */
    @Override
    public View onUnitCenterView(UnitCenterParams unitCenterParams) {
        if (unitCenterParams.viewLisenter != null) {
            if (mUnitCenterViewLisenterList == null) {
                mUnitCenterViewLisenterList = new ArrayList<>();
            }
            mUnitCenterViewLisenterList.add(unitCenterParams.viewLisenter);
        }
        if (unitCenterParams.clickLisenter != null) {
            if (mUnitCenterClickLisenterList == null) {
                mUnitCenterClickLisenterList = new ArrayList<>();
            }
            mUnitCenterClickLisenterList.add(unitCenterParams.clickLisenter);
        }
        UnitCenterTemplateData templateData = null;
        View view = null;
        if (!TextUtils.isEmpty(unitCenterParams.templateData)) {
            templateData = JSONObject.parseObject(unitCenterParams.templateData, UnitCenterTemplateData.class);
            if (templateData != null) {
                UnitCenterLayoutInfoModel layoutInfoModel = getUnitCenterLayoutInfoModel(templateData.nameSpace, templateData.layoutId);
                if (layoutInfoModel != null) {
                    switch (layoutInfoModel.layoutType) {
                        case 1:
                            if (!TextUtils.isEmpty(layoutInfoModel.layoutData)) {
                                // Values in layoutData override fields on the caller's params
                                // object. tplUrl replaces wxURL, and height is multiplied by
                                // wxScale and then truncated. For example, height 100 with scale
                                // 1.33 gives 133.
                                JSONObject weexJsonObject = JSONObject.parseObject(layoutInfoModel.layoutData);
                                if (weexJsonObject != null) {
                                    if (weexJsonObject.containsKey("tplUrl")) {
                                        unitCenterParams.wxURL = weexJsonObject.getString("tplUrl");
                                    }
                                    if (weexJsonObject.containsKey("height")) {
                                        unitCenterParams.wxHeight = (int) (weexJsonObject.getInteger("height") * unitCenterParams.wxScale);
                                    }
                                }
                            }
                            // The message JSON becomes the Weex data. If neither the params nor
                            // the layout supplied a URL, no view is built and the result stays
                            // null.
                            unitCenterParams.wxData = unitCenterParams.jsonMsgData;
                            if (!TextUtils.isEmpty(unitCenterParams.wxURL)) {
                                view = generateWeexView(unitCenterParams);
                            }
                            break;
                        case 2:
                            // Every action the inflated view fires is forwarded to the click
                            // listener, if there is one, with event code 10002 and a map holding
                            // the action list, the template and the target view.
                            final DynamicInflater dynamicInflater = new DynamicInflaterBuilder(unitCenterParams.context).setImageLoader(new IImageLoader() {
                                @Override
                                public void loadImage(ImageView imageView, String url) {
                                    b_2.h().a(url).a(imageView);
                                }
                            }).setActionHandler(new IActionHandler() {
                                @Override
                                public void callActions(final View targetView, final Context context, final Template templatebase, final List<String> actions) {
                                    if (unitCenterParams.clickLisenter != null) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("UNIT_CENTER_KEY_FLEX_TEMPLATE_ACTIONS", actions);
                                        map.put("UNIT_CENTER_KEY_FLEX_TEMPLATE_TEMPLATE", templatebase);
                                        map.put("UNIT_CENTER_KEY_FLEX_TEMPLATE_VIEW", targetView);
                                        unitCenterParams.clickLisenter.onClickEvent(unitCenterParams.key, 10002, map);
                                    }
                                }
                            }).build();
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(layoutInfoModel.layoutData);
                                String flexJsonString = "";
                                JSONObject jsonObjectFlexTemplate = null;
                                if (jsonObject != null) {
                                    if (jsonObject.containsKey(KEY_LAYOUTJSON)) {
                                        String layoutJson = jsonObject.getString(KEY_LAYOUTJSON);
                                        if (!TextUtils.isEmpty(layoutJson)) {
                                            // getFlexTemplate receives both the layoutJson object
                                            // and the parsed message JSON. Its result stays null
                                            // when layoutJson is missing or empty.
                                            jsonObjectFlexTemplate = FlexTemplateService.getInstance().getFlexTemplate(JSONObject.parseObject(layoutJson.toString()), JSONObject.parseObject(unitCenterParams.jsonMsgData));
                                        }
                                        if (jsonObjectFlexTemplate != null) {
                                            // A result without a "template" key is wrapped as
                                            // {template:{id:20014, data:{body:<result>,
                                            // layout:"center"}}, header:<DEF_HEADER_OBJECT>}
                                            // before it is inflated.
                                            if (!jsonObjectFlexTemplate.containsKey("template")) {
                                                JSONObject newFlexTemplateObject = new JSONObject();
                                                JSONObject templateJsonObject = new JSONObject();
                                                JSONObject dataObject = new JSONObject();
                                                dataObject.put("body", jsonObjectFlexTemplate);
                                                dataObject.put("layout", "center");
                                                templateJsonObject.put("data", dataObject);
                                                templateJsonObject.put("id", 20014);
                                                newFlexTemplateObject.put("template", templateJsonObject);
                                                newFlexTemplateObject.put("header", JSONObject.parseObject(DEF_HEADER_OBJECT));
                                                jsonObjectFlexTemplate = newFlexTemplateObject;
                                            }
                                        }
                                    }
                                }
                                // Falls back to FlexGridConstants.DefaultTemplate when no template
                                // was produced. The default is also used when inflating the built
                                // JSON returns null, and when any exception is thrown along the
                                // way.
                                if (jsonObjectFlexTemplate != null && !TextUtils.isEmpty(jsonObjectFlexTemplate.toJSONString())) {
                                    flexJsonString = jsonObjectFlexTemplate.toJSONString();
                                } else {
                                    flexJsonString = FlexGridConstants.DefaultTemplate;
                                }
                                view = dynamicInflater.inflate(flexJsonString);
                                if (view == null) {
                                    view = dynamicInflater.inflate(FlexGridConstants.DefaultTemplate);
                                }
                            } catch (Exception e) {
                                view = dynamicInflater.inflate(FlexGridConstants.DefaultTemplate);
                            }
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            view.setLayoutParams(layoutParams);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        if (view != null) {
            if (mViewMap == null) {
                mViewMap = new HashMap<>();
            }
            List<View> list = null;
            if (mViewMap.containsKey(unitCenterParams.key)) {
                list = mViewMap.get(unitCenterParams.key);
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(view);
            mViewMap.put(unitCenterParams.key, list);
        }
        return view;
    }

    /**
     * Maps layout info to a code. Ids 24032 and 37127 give 1, and id 24029 gives 2. Type 1 gives 4
     * when layoutData has dynamicXData and 3 otherwise, type 2 gives 2, and type 3 gives 4.
     * Anything else, including missing or unparsable data, gives 0. The id checks run before the
     * type checks, so id 24029 returns 2 whatever its type.
     */
    @Override
    public int onCheckUnitCenterCompatible(String templateData) {
        if (!TextUtils.isEmpty(templateData)) {
            UnitCenterTemplateData template = JSONObject.parseObject(templateData, UnitCenterTemplateData.class);
            if (template != null) {
                UnitCenterLayoutInfoModel layoutInfo = getUnitCenterLayoutInfoModel(template.nameSpace, template.layoutId);
                if (layoutInfo != null) {
                    if ("24032".equals(layoutInfo.layoutId) || "37127".equals(layoutInfo.layoutId)) {
                        return 1;
                    } else if ("24029".equals(layoutInfo.layoutId)) {
                        return 2;
                    } else if (layoutInfo.layoutType == 1) {
                        if (!TextUtils.isEmpty(layoutInfo.layoutData)) {
                            JSONObject jsObject = JSON.parseObject(layoutInfo.layoutData);
                            if (jsObject != null && (jsObject.containsKey("dynamicXData"))) {
                                return 4;
                            }
                        }
                        return 3;
                    } else if (layoutInfo.layoutType == 2) {
                        return 2;
                    } else if (layoutInfo.layoutType == 3) {
                        return 4;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the component name used to render a message, or an empty string when none is found.
     * componentName is a one-element array that serves only as a holder for the result.
     */
    @Override
    public String onUnitCenterName(UnitCenterParams unitCenterParams, Message message) {
        String[] componentName = {""};
        if (unitCenterParams.nameLisenter != null) {
            if (mIUnitCenterNameLisenterList == null) {
                mIUnitCenterNameLisenterList = new ArrayList<>();
            }
            mIUnitCenterNameLisenterList.add(unitCenterParams.nameLisenter);
        }
        if (!TextUtils.isEmpty(unitCenterParams.templateData)) {
            UnitCenterTemplateData templateData = null;
            try {
                // A parse failure is logged here rather than thrown, so templateData stays null
                // and the method goes on to return an empty name.
                templateData = JSONObject.parseObject(unitCenterParams.templateData, UnitCenterTemplateData.class);
            } catch (Exception exception) {
                MessageLog.e(TAG, "UnitCenterTemplateData json not match : " + unitCenterParams.templateData);
            }
            if (templateData != null) {
                UnitCenterLayoutInfoModel layoutInfoModel = getUnitCenterLayoutInfoModel(templateData.nameSpace, templateData.layoutId);
                if (layoutInfoModel != null) {
                    // The config maps layoutId to a flag, and its default enables ids 64001 and
                    // 211001. fastjson getIntValue returns 0 for a missing key, so layouts that
                    // are not listed skip the DynamicX check.
                    String dynamicxSwitchString = ConfigCenterManager.getBusinessConfig("support_dynamicx_layouts_V2", "{\"64001\":\"1\",\"211001\":\"1\"}");
                    JSONObject dynamicxSwitch = JSONObject.parseObject(dynamicxSwitchString);
                    if (dynamicxSwitch.getIntValue(layoutInfoModel.layoutId) == 1) {
                        if (!TextUtils.isEmpty(layoutInfoModel.layoutData)) {
                            JSONObject jsonObject = JSONObject.parseObject(layoutInfoModel.layoutData);
                            // The fixed DynamicX name is returned only if eventHandler reads as a
                            // JSON object. If getJSONObject throws, the error is logged and the
                            // method falls through to the layoutType switch.
                            if (jsonObject.containsKey("eventHandler")) {
                                try {
                                    jsonObject.getJSONObject("eventHandler");
                                    MessageLog.e(TAG, "use dynamicx name, msgType is " + message.getMsgType());
                                    return "component.message.flowItem.dynamicXComponent";
                                } catch (Exception e) {
                                    MessageLog.e(TAG, "eventHandler parse Error " + e.getLocalizedMessage());
                                }
                            }

                        }
                    }
                    // Type 0 uses the layout id: 24032 and 37127 get the Weex component, 24029
                    // gets the flex-template component, and any other id is converted through
                    // convertService. Types 1, 2 and 3 each map straight to the Weex,
                    // flex-template and DinamicX components.
                    switch (layoutInfoModel.layoutType) {
                        case 0: //原生卡片
                            if ("24032".equals(layoutInfoModel.layoutId) || "37127".equals(layoutInfoModel.layoutId)) {
                                componentName[0] = unitCenterParams.convertService.getWeexMessageComponent();
                            } else if ("24029".equals(layoutInfoModel.layoutId)) {
                                componentName[0] = unitCenterParams.convertService.getFlextemplateMessageComponent();
                            } else {
                                componentName[0] = unitCenterParams.convertService.convertMessageComponent(layoutInfoModel.layoutId);
                            }
                            break;
                        case 1:
                            componentName[0] = unitCenterParams.convertService.getWeexMessageComponent();
                            break;
                        case 2: //配置化卡片
                            componentName[0] = unitCenterParams.convertService.getFlextemplateMessageComponent();
                            break;
                        case 3://DXL卡片
                            componentName[0] = unitCenterParams.convertService.getDinamicXMessageComponent();
                            break;
                        default:
                            break;
                    }
                }
            }
            // When no name was found but the template data parsed, a single makeup check is
            // requested for its templateId. This also happens when the layout info lookup returned
            // null.
            if (TextUtils.isEmpty(componentName[0]) && templateData != null) {
                TemplateSyncManagerV2.Companion.getInstance().checkDoSingleMakeup(templateData.templateId);
            }
        }
        return componentName[0];

    }

    /**
     * Deprecated and does nothing.
     */
    @Override
    @Deprecated
    public void onSyncUnitCenterTemplate(UnitCenterTemplateParams unitCenterTemplateParams) {
    }

    /**
     * For each view stored under the key, removes the Weex instance keyed by that view's identity
     * hash and destroys it. Flex views never had an entry, so their lookup returns null and they
     * are skipped. The list is then cleared and the key removed; an unknown key does nothing.
     */
    @Override
    public void onDestroyUnitCenter(String key) {
        if (mViewMap != null) {
            if (mViewMap.containsKey(key)) {
                List<View> list = mViewMap.get(key);
                if (list != null) {
                    for (View view : list) {
                        if (view != null) {
                            WXSDKInstance wxInstance = mWxInstance.remove(String.valueOf(System.identityHashCode(view)));
                            if (wxInstance != null) {
                                wxInstance.destroy();
                            }
                        }
                    }
                }
                list.clear();
                mViewMap.remove(key);
            }
        }
    }

    /**
     * List.remove removes only the first equal entry, so a listener that was added twice stays in
     * the list once.
     */
    @Override
    public void removeIUnitCenteNameLisenter(IUnitCenterNameLisenter unitCenterNameLisenter) {
        if (mIUnitCenterNameLisenterList != null) {
            mIUnitCenterNameLisenterList.remove(unitCenterNameLisenter);
        }
    }

    @Override
    public void removeUnitCenterViewLisenter(IUnitCenterViewLisenter unitCenterViewLisenter) {
        if (mUnitCenterViewLisenterList != null) {
            mUnitCenterViewLisenterList.remove(unitCenterViewLisenter);
        }
    }

    @Override
    public void removeUnitCenterClickLisenter(IUnitCenterClickLisenter unitCenterClickLisenter) {
        if (mUnitCenterClickLisenterList != null) {
            mUnitCenterClickLisenterList.remove(unitCenterClickLisenter);
        }
    }

    /**
     * A null argument is ignored, which keeps the current logger in place.
     */
    @Override
    public void setUnitCenterLog(IUnitCenterLog unitCenterLog) {
        if (unitCenterLog == null) {
            return;
        }
        this.unitCenterLog = unitCenterLog;
    }

    /**
     * A null result is treated by every caller in this class as "no layout", which makes them
     * return null, 0 or an empty name.
     */
    @Override
    public UnitCenterLayoutInfoModel getUnitCenterLayoutInfoModel(String nameSpace, String layoutId) {
        return layoutSyncService.getLayoutInfoModel(nameSpace, layoutId);
    }

    /**
     * Stops early when the orange config sets enableDinamicX to "0"; the default is "1". Types 3
     * and 0 read the nested JSON under layoutJson, and type 1 reads it under dynamicXData. From
     * that JSON, name, version and url are copied into fields a, b and c of a new f.
     */
    @Override
    public void checkDownloadDinamicXTemplates(List<UnitCenterLayoutInfoModel> modelList) {
        if (unitCenterOrangeConfig != null) {
            if (TextUtils.equals("0", unitCenterOrangeConfig.getBusinessConfig("enableDinamicX", "1"))) {
                return;
            }
        }
        List<f> templateList = new ArrayList<>();
        for (UnitCenterLayoutInfoModel infoModel : modelList) {
            if (infoModel != null && (infoModel.layoutType == 3 || infoModel.layoutType == 1 || infoModel.layoutType == 0) && !TextUtils.isEmpty(infoModel.layoutData)) {
                try {
                    String dxDataKey = "";
                    String jsonData = "";
                    if (infoModel.layoutType == 3 || infoModel.layoutType == 0) {
                        dxDataKey = "layoutJson";
                        JSONObject jsonObject = JSON.parseObject(infoModel.layoutData);
                        if (jsonObject != null) {
                            jsonData = jsonObject.getString(dxDataKey);
                        }
                    } else if (infoModel.layoutType == 1) {
                        dxDataKey = "dynamicXData";
                        JSONObject jsonObject = JSON.parseObject(infoModel.layoutData);
                        if (jsonObject != null) {
                            jsonData = jsonObject.getString(dxDataKey);
                        }
                    }
                    if (!TextUtils.isEmpty(jsonData)) {
                        JSONObject orderDinamic = JSON.parseObject(jsonData);
                        f template = new f();
                        template.a = orderDinamic.getString(KEY_NAME);
                        template.b = orderDinamic.getLong(KEY_VERSION);
                        template.c = orderDinamic.getString(KEY_URL);
                        templateList.add(template);
                    }
                } catch (Throwable exception) {
                    MessageLog.e(TAG, Log.getStackTraceString(exception));
                }
            }
        }
        // Nothing is sent when no entry produced a template. Otherwise the count is logged before
        // the hand-off.
        if (templateList.isEmpty()) {
            return;
        } else {
            MessageLog.e(TAG, "checkDownloadDinamicXTemplates size=" + templateList.size());
        }
        // A new engine is created on every call, and the whole collected list is passed to it at
        // once.
        MsgDinamicxEngine.createNewEngine().a(templateList);
    }

}
