/*
 * Connects a web material panel to the live-stream decoration engine. It turns JSON messages from
 * the page into paster and green-screen changes, and posts the current state back to the page as
 * JSON notifications. The constructor finds or registers the paster plugin and the green-screen
 * plugin on the engine. Most handlers then edit the engine's shared DecorateData, push bitmaps or
 * settings into those plugins, and post decorate_data_change. Paster images arrive through an
 * asynchronous callback, and the create and success handlers of the editor flow share the
 * extendInfo field. The restore methods pick one of three payload layouts from a remote config
 * value, and a cached web view lets the auto-threshold callback post that payload again.
 */
package com.taobao.tblive_opensdk.extend.decorate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.alihadeviceevaluator.c_2;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.event.bus.EventCenter;
import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.g;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.a.FeatureManager;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.extend.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.pelrerix_opensdk.extend.decorate.greenNew.GreenSettingPopWindow;
import com.taobao.pelrerix_opensdk.extend.decorate.greenNew.GreenSettingValueUtils;
import com.taobao.tblive_opensdk.extend.decorate.operate.livepaster.pasterModel.LivePasterEditorPopWindow;
import com.taobao.tblive_opensdk.extend.decorate.simple.DecorateLiveProcess;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.pelrerix_plugin.compat.GreenScreenRaceCompat;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The listener method onAutoThresholdComplete only posts the restore data again to mCacheWebView,
 * so it has an effect only after handleMaterialRestore with fitler true, or handleGreenAutoSet,
 * has cached a web view.
 */
public class MaterialCompat implements GreenScreenCompat.OnAutoThresholdEventListener {
    /**
     * Holds the plugin registry, where plugins are looked up by their class-name string; the
     * paster callbacks repeat that lookup before they touch mTouchPasterCompat.
     */
    private DecorateProcessEngine mDecorateProcessEngine;
    /**
     * The engine's own DecorateData, read once in the constructor. Its mTouchPasterDatas and
     * mGreenScreenData are created lazily or set to null by the handlers below, and most changes
     * are followed by a decorate_data_change event.
     */
    private DecorateData mDecorateData;
    private Activity mActivity;
    /**
     * Shared with any other MaterialCompat built on the same engine, because the constructor
     * reuses a registered instance; the confirm-dialog accept handler also reloads it from the
     * engine.
     */
    private TouchPasterCompat mTouchPasterCompat;
    /**
     * Shared the same way as the paster plugin; only setGSImage, setGSEnable and
     * GreenSettingValueUtils.apply drive it from this class.
     */
    private GreenScreenRaceCompat mGreenScreenRaceCompat;
    /**
     * Current paster editor popup. The edit path dismisses it and replaces it, while the create
     * path reuses it. handleLubanSuccess, handleLubanFailed and handleImageUploaded act on
     * whatever instance is held at the time.
     */
    private LivePasterEditorPopWindow editorWindow;
    /**
     * Rebuilt on every handleLubanCreate reply that finds a paster already on screen; its buttons
     * close it through this field.
     */
    private Dialog mAddDialog;
    /**
     * Holds the extendInfo from the last create-template reply. handleLubanSuccess uses it for one
     * new paster and then resets it to an empty string.
     */
    private String extendInfo;
    /**
     * Created on the first pick and reused afterwards; its arguments are rewritten on each
     * handleImagePick call.
     */
    private ImagePickerDialogFragment mImagePickerDialogFragment;
    /**
     * Target of the repeated restore post. It is set by handleMaterialRestore when fitler is true,
     * and by handleGreenAutoSet when the argument is non-null.
     */
    private PelreRixWebView mCacheWebView;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, and Android
     * throws if that thread has none, so construction must happen on a looper thread such as the
     * main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Built on the first handleMaterialSetting call and kept afterwards, so only the first
     * LivePushInstance passed in is ever used.
     */
    private GreenSettingPopWindow mGreenSettingPopWindow;

    /**
     * Looks up each plugin by class name and registers a new one only when none is present.
     * Several instances on one engine therefore share one TouchPasterCompat and one
     * GreenScreenRaceCompat. Only the instance that creates the paster plugin wires it to the
     * activity's views and the touch callback; a reused plugin keeps the wiring its creator set
     * up.
     */
    public MaterialCompat(DecorateProcessEngine engine, Activity act) {
        mDecorateProcessEngine = engine;
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        mActivity = act;
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null) {
            mTouchPasterCompat = new TouchPasterCompat();
            mDecorateProcessEngine.registerPlugin(TouchPasterCompat.class.getName(), mTouchPasterCompat);
            // All these ids are looked up in the activity passed in, so its layout has to contain
            // them. findViewById returns null for a missing id, and the cast to FrameLayout lets
            // that null through.
            mTouchPasterCompat.attachContainer((FrameLayout) mActivity.findViewById(R.id.ly_container),
                    mActivity.findViewById(R.id.ly_container_left_cover), mActivity.findViewById(R.id.ly_container_top_cover),
                    mActivity.findViewById(R.id.ly_container_right_cover), mActivity.findViewById(R.id.ly_container_bottom_cover), mActivity.findViewById(R.id.ly_container_tip));
            mTouchPasterCompat.attachDispatchContainer((FrameLayout) mActivity.findViewById(R.id.ly_dispatch_container));
            // The callback is the process-wide DecorateLiveProcess instance, so touch events on
            // pasters go there rather than to this class.
            mTouchPasterCompat.setITouchCallback(DecorateLiveProcess.getInstance());
        } else {
            mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
        }

        // The green-screen plugin is registered without any view attachment; it is configured
        // later, per material, by handleGreenScreen.
        if (mDecorateProcessEngine.findPlugin(GreenScreenRaceCompat.class.getName()) == null) {
            mGreenScreenRaceCompat = new GreenScreenRaceCompat();
            mDecorateProcessEngine.registerPlugin(GreenScreenRaceCompat.class.getName(), mGreenScreenRaceCompat);
        } else {
            mGreenScreenRaceCompat = (GreenScreenRaceCompat) mDecorateProcessEngine.findPlugin(GreenScreenRaceCompat.class.getName());
        }
    }

    /***
     * 处理素材中心拿到的分享对象
     * @param o
     */
    public void handleMaterialApply(Object o, PelreRixWebView webView) {
        // The page message must be a HashMap whose data entry holds a JSON string; any other
        // object, or a null parse result, is ignored. bizType 1 is sent to paster handling
        // together with the web view, 4 to green-screen handling, and any other value does
        // nothing.
        if (o != null && o instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) o;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                String bizType = jsonObj.getString("bizType");

                if (bizType.equals("1")) { // 贴纸
                    handlePasterSticker(jsonObj, webView);
                } else if ((bizType.equals("4"))) { // 绿幕素材
                    handleGreenScreen(jsonObj);
                }
            }
        }
    }

    /***
     * 处理绿幕设置入口
     * @param instance
     */
    public void handleMaterialSetting(LivePushInstance instance) {
        // Later calls only show the same popup again and ignore their LivePushInstance argument.
        if (mGreenSettingPopWindow == null) {
            mGreenSettingPopWindow = new GreenSettingPopWindow(mActivity, instance);
        }

        mGreenSettingPopWindow.show();
    }

    /**
     * Walks materials in order and acts on each item's operate value. add replaces whatever
     * pasters are showing with one new paster, delete clears every paster, and replace swaps the
     * bitmap of a paster that already exists. add and replace fetch the image asynchronously, so
     * DecorateData is updated inside the callback, after this method has returned.
     */
    private void handlePasterSticker(JSONObject jsonObj, PelreRixWebView webView) {
        JSONArray jsonArray = jsonObj.getJSONArray("materials");
        // A null or empty materials array leaves everything unchanged.
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String operate = obj.getString("operate");
                String restriction = null;

                if (operate.equals("add")) {

                    // The item fields are read into final locals because the image callback below
                    // runs later and captures them.
                    final String id = obj.getString("id");
                    String tid = obj.getString("tid");
                    final String url = obj.getString("url");
                    JSONObject restrictionObject = obj.getJSONObject("restriction");
                    final String lbExtend = obj.getString("lbExtend");

                    final String dynamicInfo = obj.getString("dynamicInfo");

                    // A restriction object is used only when lbExtend is empty. Its layers key is
                    // overwritten with a single entry whose id is new, and the object is
                    // serialized. Example: restriction {w:1} with no lbExtend becomes
                    // {w:1,layers:[{id:new}]}. If lbExtend is x, the restriction is dropped and
                    // the empty string signals that lbExtend applies.
                    if (restrictionObject != null && TextUtils.isEmpty(lbExtend)) {
                        JSONArray layers = new JSONArray();
                        JSONObject newObj = new JSONObject();
                        newObj.put("id", "new");
                        layers.add(newObj);
                        restrictionObject.put("layers", layers);
                        restriction = restrictionObject.toJSONString();
                    } else {
                        restriction = "";
                    }

                    final String restrictionFinal = restriction;

                    // An id that is already on screen ends the whole method with return, not just
                    // this item, so later entries in materials are not processed.
                    if (mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.containsPaster(id)) {
                        return;
                    }

                    // 如果已经应用，这次点击素材就会去掉之前的贴纸
                    if (mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
                        // Each paster is reported while its record still exists, then dropped from
                        // the data and cleared from the plugin with a null bitmap and an empty
                        // string. No change event is posted here; the one posted by the success
                        // callback below also covers these removals, so it comes only if that
                        // callback runs.
                        Iterator<DecorateData.TouchPasterDatas.TouchPasterData> iterator = new ArrayList<>(mDecorateData.mTouchPasterDatas.mValues).iterator();
                        DecorateData.TouchPasterDatas.TouchPasterData data;
                        while (iterator.hasNext()) {
                            data = iterator.next();
                            LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(data.id));
                            // The loop walks a copy of mValues, so removeTouchPasterData does not
                            // disturb it.
                            mDecorateData.mTouchPasterDatas.removeTouchPasterData(data.id);
                            mTouchPasterCompat.setTochBitmap(null, data.id, "");
                        }
                    }

                    // The url goes into the call chain below, whose callback receives an event
                    // that yields the bitmap. Everything inside that callback runs when it fires,
                    // not during this loop.
                    com.taobao.phenix.g.b_2.h().a(url).b(new b_2<g>() {
                        @Override
                        public boolean onHappen(g succEvent) {
                            // The plugin is checked again when the callback fires; if it is no
                            // longer registered, the bitmap is ignored and no data is written. The
                            // bitmap is applied through the mTouchPasterCompat field, not through
                            // the instance the lookup returns.
                            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                // The string passed with the bitmap is the prepared restriction
                                // when one was built and lbExtend otherwise, which matches the
                                // choice made before the load.
                                mTouchPasterCompat.setTochBitmap(succEvent.a().getBitmap(), id, TextUtils.isEmpty(restrictionFinal) ? lbExtend : restrictionFinal);

                                // Created here when an add arrives before any paster data exists.
                                if (mDecorateData.mTouchPasterDatas == null) {
                                    mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                                }
                                // The record's fields are written without a null check, so
                                // getTouchPasterData is expected to return an entry for id at this
                                // point. The record is filled only after setTochBitmap, so the
                                // geometry read below belongs to the paster just placed.
                                DecorateData.TouchPasterDatas.TouchPasterData tempData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                                tempData.pasterUrl = url;
                                tempData.id = id;
                                tempData.tid = tid;
                                // In the restriction case the record stores the fixed string banma
                                // as dynamicInfo and the restriction JSON as lbExtendInfo;
                                // otherwise both values come straight from the material item.
                                if (TextUtils.isEmpty(restrictionFinal)) {
                                    tempData.dynamicInfo = dynamicInfo;
                                    tempData.lbExtendInfo = lbExtend;
                                } else {
                                    tempData.dynamicInfo = "banma";
                                    tempData.lbExtendInfo = restrictionFinal;
                                }
                                // Wall-clock milliseconds at the moment the bitmap was applied.
                                tempData.startTime = System.currentTimeMillis();
                                // Copies the plugin's layout params so the record holds the
                                // paster's size, margins and gravity; a null result leaves those
                                // fields as they were.
                                FrameLayout.LayoutParams params = mTouchPasterCompat.getPasterParams(tempData.id);
                                if (params != null) {
                                    tempData.width = params.width;
                                    tempData.height = params.height;
                                    tempData.leftMargin = params.leftMargin;
                                    tempData.topMargin = params.topMargin;
                                    tempData.gravity = params.gravity;
                                }
                                // The parent size is kept only when at least two values come back,
                                // with index 0 as width and index 1 as height, so the stored
                                // margins keep the container size they were measured against.
                                int[] sizes = mTouchPasterCompat.getParentSize();
                                if (sizes != null && sizes.length > 1) {
                                    tempData.parentWidth = sizes[0];
                                    tempData.parentHeight = sizes[1];
                                }
                                // Posted once the record is complete, so listeners read the final
                                // url, ids and geometry.
                                EventCenter.getInstance().postEvent("decorate_data_change");

                                LiveSenceReportUtil.stickerSelectedReport();
                            }
                            return false;
                        }
                    }).g();

                } else if (operate.equals("delete")) {
                    // A delete item ignores its own id and removes every paster. With no paster
                    // data the loop moves on to the next material instead of returning. One
                    // decorate_data_change is posted per removed paster, so three pasters produce
                    // three events.
                    if (mDecorateData.mTouchPasterDatas == null) continue;
                    Iterator<DecorateData.TouchPasterDatas.TouchPasterData> iterator = new ArrayList<>(mDecorateData.mTouchPasterDatas.mValues).iterator();
                    DecorateData.TouchPasterDatas.TouchPasterData data;
                    while (iterator.hasNext()) {
                        data = iterator.next();
                        LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(data.id));
                        mDecorateData.mTouchPasterDatas.removeTouchPasterData(data.id);
                        mTouchPasterCompat.setTochBitmap(null, data.id, "");
                        EventCenter.getInstance().postEvent("decorate_data_change");
                    }
                } else if (operate.equals("replace")) {
                    // The page is told to refresh before any check, so it is notified even when
                    // nothing ends up being replaced.
                    final String id = obj.getString("id");
                    final String url = obj.getString("url");

                    // 发送保存给js，刷新js中某些数据
                    WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixMaterialRefresh", "");

                    // With no paster data at all the method returns, so later materials are
                    // skipped; a replace for an id that is not present is passed over silently.
                    if (mDecorateData.mTouchPasterDatas == null) return;

                    if (mDecorateData.mTouchPasterDatas.containsPaster(id)) {
                        com.taobao.phenix.g.b_2.h().a(url).b(new b_2<g>() {
                            @Override
                            public boolean onHappen(g succEvent) {
                                if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                    // Only the image for id changes. The record's tid,
                                    // dynamicInfo, lbExtendInfo and startTime keep the values from
                                    // the original add.
                                    mTouchPasterCompat.replaceTochBitmap(succEvent.a().getBitmap(), id);

                                    if (mDecorateData.mTouchPasterDatas == null) {
                                        mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                                    }
                                    DecorateData.TouchPasterDatas.TouchPasterData tempData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                                    tempData.pasterUrl = url;
                                    tempData.id = id;

                                    // Geometry and parent size are read again after the swap, the
                                    // same way as in the add path.
                                    FrameLayout.LayoutParams params = mTouchPasterCompat.getPasterParams(id);
                                    if (params != null) {
                                        tempData.width = params.width;
                                        tempData.height = params.height;
                                        tempData.leftMargin = params.leftMargin;
                                        tempData.topMargin = params.topMargin;
                                        tempData.gravity = params.gravity;
                                    }
                                    int[] sizes = mTouchPasterCompat.getParentSize();
                                    if (sizes != null && sizes.length > 1) {
                                        tempData.parentWidth = sizes[0];
                                        tempData.parentHeight = sizes[1];
                                    }
                                    EventCenter.getInstance().postEvent("decorate_data_change");
                                }
                                return false;
                            }
                        }).g();
                    }
                }
            }
        }
    }

    /***
     * 处理绿幕抠图设置
     * @param jsonObj
     */
    private void handleGreenScreen(JSONObject jsonObj) {
        // Sets or removes the green-screen background for each item in materials. When there are
        // several add items, the last one processed is the image left in the plugin and in the
        // record.
        JSONArray jsonArray = jsonObj.getJSONArray("materials");
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String operate = obj.getString("operate");
                if (operate.equals("add")) {
                    // 设置绿幕图片
                    final String id = obj.getString("id");
                    obj.getString("tid");
                    final String url = obj.getString("url");
                    // The image is set before the saved settings are applied, and the feature flag
                    // and data record are updated afterwards.
                    mGreenScreenRaceCompat.setGSImage(url, id);

                    // 应用全部绿幕设置
                    GreenSettingValueUtils.apply(mActivity, mGreenScreenRaceCompat, true);

                    LiveSenceReportUtil.greenScreenSelectedReport(url, id);

                    FeatureManager.applyGreenScreen(true);

                    if (mDecorateData.mGreenScreenData == null) {
                        mDecorateData.mGreenScreenData = mDecorateData.new GreenScreenData();
                    }
                    mDecorateData.mGreenScreenData.screenElementUrl = url;
                    // The material id is stored in the tid field, and the restore methods send
                    // that value back under the key id. An add with id 42 is therefore reported to
                    // the page as id 42.
                    mDecorateData.mGreenScreenData.tid = id;
                    EventCenter.getInstance().postEvent("decorate_data_change");
                } else if (operate.equals("delete")) {
                    // Delete turns keying off, reports, clears the feature flag and the plugin
                    // image, then drops the record so the restore payloads carry no green-screen
                    // entry. The item's id is not read.
                    mGreenScreenRaceCompat.setGSEnable(false);

                    LiveSenceReportUtil.greenScreenDeselectedReport();

                    FeatureManager.applyGreenScreen(false);

                    mGreenScreenRaceCompat.setGSImage(null, "");
                    mDecorateData.mGreenScreenData = null;
                    EventCenter.getInstance().postEvent("decorate_data_change");
                }
            }
        }
    }

    /**
     * Reads the layout selector from OrangeConfig, using the string 3 when the key is unset;
     * handleMaterialRestore maps 3, 1 and 0 to the three restore layouts. A value that is not an
     * integer makes parseInt throw NumberFormatException to the caller.
     */
    public static int greenScrenFeature() {
        return Integer.parseInt(OrangeConfig.getInstance().getConfig("taolive", "greenScrenFeature", "3"));
    }

    /***
     * 同步贴纸素材信息到素材中心，同步应用的绿幕信息到绿幕设置面板
     * @param webView
     * @param fitler
     */
    public void handleMaterialRestore(PelreRixWebView webView, boolean fitler) {
        // With fitler true the web view is cached for a later auto-threshold post, and
        // onAutoThresholdComplete passes false so its own post leaves the cache alone. Each
        // comparison below reads the config again, and a value other than 3, 1 or 0 posts nothing.
        if (fitler) {
            mCacheWebView = webView;
        }

        if (MaterialCompat.greenScrenFeature() == 3) { // 新样式
            restoreNew(webView);
        } else if (MaterialCompat.greenScrenFeature() == 1) { // 老绿幕抠图
            restoreDegree(webView);
        } else if (MaterialCompat.greenScrenFeature() == 0) { // 简单绿幕抠图
            restoreOld(webView);
        }
    }

    /***
     * 简单绿幕抠图数据恢复
     * @param webView
     */
    private void restoreOld(PelreRixWebView webView) {
        // Builds the payload for layout 0: the list of applied materials plus a single similarity
        // slider under the key config, not greenScreenConfig as in the other two layouts. The
        // slider's value and defaultValue are both 40, with a range of 0 to 100 in steps of 1, and
        // only this layout sends a value field.
        JSONObject restore = new JSONObject();
        JSONArray arrRestore = new JSONArray();
        // The list holds at most two groups: bizType 4 with the one green-screen material, then
        // bizType 1 with every paster in mValues order. Example: a green image with tid g1 and
        // pasters p1 and p2 give [{bizType 4, materials [g1]}, {bizType 1, materials [p1, p2]}];
        // with neither present, list is empty.
        if (mDecorateData != null) {
            if (mDecorateData.mGreenScreenData != null) {
                JSONObject obj = new JSONObject();
                obj.put("bizType", 4);
                JSONArray materials = new JSONArray();
                JSONObject materialItem = new JSONObject();
                materialItem.put("id", mDecorateData.mGreenScreenData.tid);
                materialItem.put("url", mDecorateData.mGreenScreenData.screenElementUrl);
                materials.add(materialItem);
                obj.put("materials", materials);
                arrRestore.add(obj);
            }

            if (mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("bizType", 1);
                JSONArray materials = new JSONArray();
                // Iterates mValues itself rather than a copy, because nothing is removed during
                // this read.
                Iterator<DecorateData.TouchPasterDatas.TouchPasterData> iterator = mDecorateData.mTouchPasterDatas.mValues.iterator();
                DecorateData.TouchPasterDatas.TouchPasterData data;
                while (iterator.hasNext()) {
                    data = iterator.next();
                    JSONObject materialItem = new JSONObject();
                    materialItem.put("id", data.id);
                    materialItem.put("tid", data.tid);
                    materialItem.put("url", data.pasterUrl);
                    materials.add(materialItem);
                }
                obj.put("materials", materials);
                arrRestore.add(obj);
            }
        }
        restore.put("list", arrRestore);

        JSONArray arrConfig = new JSONArray();
        JSONObject objSimilar = new JSONObject(); // 相似度
        objSimilar.put("bizType", 4);
        objSimilar.put("type", "live_material_green_similarity_set");
        objSimilar.put("title", "相似度");
        objSimilar.put("value", 40f);
        objSimilar.put("viewType", "range");
        objSimilar.put("defaultValue", "40");
        JSONObject limit = new JSONObject();
        limit.put("min", "0");
        limit.put("max", "100");
        limit.put("step", "1");
        objSimilar.put("limit", limit);
        arrConfig.add(objSimilar);

        restore.put("config", arrConfig);
        // The payload is serialized once and posted to the page under the MaterialRestore event.
        WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixMaterialRestore", restore.toJSONString());
    }

    /**
     * 老绿幕抠图数据恢复
     * @param webView
     */
    private void restoreDegree(PelreRixWebView webView) {
        // Builds the payload for layout 1: the same list as restoreOld, then seven sliders under
        // greenScreenConfig, one AI smoothness slider under AIGreenScreenConfig, a mode radio
        // under advancedConfig and an auto-detect button under autoSetConfig. It matches
        // restoreNew except that the mode radio here offers only the first option.
        JSONObject restore = new JSONObject();
        JSONArray arrRestore = new JSONArray();
        if (mDecorateData != null) {
            if (mDecorateData.mGreenScreenData != null) {
                JSONObject obj = new JSONObject();
                obj.put("bizType", 4);
                JSONArray materials = new JSONArray();
                JSONObject materialItem = new JSONObject();
                materialItem.put("id", mDecorateData.mGreenScreenData.tid);
                materialItem.put("url", mDecorateData.mGreenScreenData.screenElementUrl);
                materials.add(materialItem);
                obj.put("materials", materials);
                arrRestore.add(obj);
            }

            if (mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("bizType", 1);
                JSONArray materials = new JSONArray();
                Iterator<DecorateData.TouchPasterDatas.TouchPasterData> iterator = mDecorateData.mTouchPasterDatas.mValues.iterator();
                DecorateData.TouchPasterDatas.TouchPasterData data;
                while (iterator.hasNext()) {
                    data = iterator.next();
                    JSONObject materialItem = new JSONObject();
                    materialItem.put("id", data.id);
                    materialItem.put("tid", data.tid);
                    materialItem.put("url", data.pasterUrl);
                    materials.add(materialItem);
                }
                obj.put("materials", materials);
                arrRestore.add(obj);
            }
        }
        restore.put("list", arrRestore);

        // Each slider carries bizType 4, a type key, a title, viewType range, a numeric
        // defaultValue and a limit whose min, max and step are strings. Similarity, smoothness and
        // spill use 0 to 1000 in steps of 1; brightness, contrast and opacity use 0 to 1 in steps
        // of 0.01; gamma uses -1 to 1.
        JSONArray arrConfig = new JSONArray();
        JSONObject objSimilar = new JSONObject(); // 相似度
        objSimilar.put("bizType", 4);
        objSimilar.put("type", "live_material_green_similarity_set");
        objSimilar.put("title", "相似度");
        objSimilar.put("viewType", "range");
        // The similarity default here is 350 on a 0 to 1000 scale, while restoreOld sends 40 on a
        // 0 to 100 scale.
        objSimilar.put("defaultValue", 350f);
        JSONObject limitSimilar = new JSONObject();
        limitSimilar.put("min", "0");
        limitSimilar.put("max", "1000");
        limitSimilar.put("step", "1");
        objSimilar.put("limit", limitSimilar);
        arrConfig.add(objSimilar);

        JSONObject objSmoothness = new JSONObject(); // 平滑度
        objSmoothness.put("bizType", 4);
        objSmoothness.put("type", "live_material_green_smoothness_set");
        objSmoothness.put("title", "平滑度");
        objSmoothness.put("viewType", "range");
        objSmoothness.put("defaultValue", 80f);
        JSONObject limitSmoothness = new JSONObject();
        limitSmoothness.put("min", "0");
        limitSmoothness.put("max", "1000");
        limitSmoothness.put("step", "1");
        objSmoothness.put("limit", limitSmoothness);
        arrConfig.add(objSmoothness);

        JSONObject objSpill = new JSONObject(); // 边缘消除强度
        objSpill.put("bizType", 4);
        objSpill.put("type", "live_material_green_spill_set");
        objSpill.put("title", "边缘消除强度");
        objSpill.put("viewType", "range");
        objSpill.put("defaultValue", 100f);
        JSONObject objSpillLimit = new JSONObject();
        objSpillLimit.put("min", "0");
        objSpillLimit.put("max", "1000");
        objSpillLimit.put("step", "1");
        objSpill.put("limit", objSpillLimit);
        arrConfig.add(objSpill);

        JSONObject objBright = new JSONObject(); // 亮度
        objBright.put("bizType", 4);
        objBright.put("type", "live_material_green_brightness_set");
        objBright.put("title", "亮度");
        objBright.put("viewType", "range");
        objBright.put("defaultValue", 0);
        JSONObject objBrightLimit = new JSONObject();
        objBrightLimit.put("min", "0");
        objBrightLimit.put("max", "1");
        objBrightLimit.put("step", "0.01");
        objBright.put("limit", objBrightLimit);
        arrConfig.add(objBright);

        JSONObject objContrast = new JSONObject(); // 对比度
        objContrast.put("bizType", 4);
        objContrast.put("type", "live_material_green_contrast_set");
        objContrast.put("title", "对比度");
        objContrast.put("viewType", "range");
        objContrast.put("defaultValue", 0);
        JSONObject objContrastLimit = new JSONObject();
        objContrastLimit.put("min", "0");
        objContrastLimit.put("max", "1");
        objContrastLimit.put("step", "0.01");
        objContrast.put("limit", objContrastLimit);
        arrConfig.add(objContrast);

        JSONObject objOpacity = new JSONObject(); // 透明度
        objOpacity.put("bizType", 4);
        objOpacity.put("type", "live_material_green_opacity_set");
        objOpacity.put("title", "透明度");
        objOpacity.put("viewType", "range");
        objOpacity.put("defaultValue", 1);
        JSONObject objOpacityLimit = new JSONObject();
        objOpacityLimit.put("min", "0");
        objOpacityLimit.put("max", "1");
        objOpacityLimit.put("step", "0.01");
        objOpacity.put("limit", objOpacityLimit);
        arrConfig.add(objOpacity);

        JSONObject objGama = new JSONObject(); // 伽玛
        objGama.put("bizType", 4);
        objGama.put("type", "live_material_green_gama_set");
        objGama.put("title", "伽玛");
        objGama.put("viewType", "range");
        objGama.put("defaultValue", 0.1f);
        JSONObject objGamaLimit = new JSONObject();
        objGamaLimit.put("min", "-1");
        objGamaLimit.put("max", "1");
        objGamaLimit.put("step", "0.01");
        objGama.put("limit", objGamaLimit);
        arrConfig.add(objGama);
        restore.put("greenScreenConfig", arrConfig);

        JSONArray arrAIConfig = new JSONArray();
        JSONObject objSmoothMatting = new JSONObject(); // ai抠图 平滑度
        objSmoothMatting.put("bizType", 4);
        objSmoothMatting.put("type", "live_material_green_smoothmatting_set");
        objSmoothMatting.put("title", "平滑度");
        objSmoothMatting.put("viewType", "range");
        objSmoothMatting.put("defaultValue", 0.5f);
        JSONObject objSmoothMattingLimit = new JSONObject();
        objSmoothMattingLimit.put("min", "0");
        objSmoothMattingLimit.put("max", "1");
        objSmoothMattingLimit.put("step", "0.01");
        objSmoothMatting.put("limit", objSmoothMattingLimit);
        arrAIConfig.add(objSmoothMatting);
        restore.put("AIGreenScreenConfig", arrAIConfig);

        JSONArray arrAdvanced = new JSONArray();
        // range, rangeDesc and rangeDetails are parallel arrays in which index i of each array
        // describes the same option; this layout fills only index 0.
        JSONObject objMode = new JSONObject(); // 抠图模式
        objMode.put("bizType", 4);
        objMode.put("type", "live_material_green_mode_set");
        objMode.put("title", "扣图模式");
        objMode.put("viewType", "radio");
        objMode.put("defaultValue", "0");
        objMode.put("showAutoSetConfigValue", "0");
        objMode.put("showAIGreenScreenConfigValue", "1");
        JSONObject objModeLimit = new JSONObject();
        JSONArray arrRange = new JSONArray();
        arrRange.add("0"); // 绿幕的value

        objModeLimit.put("range", arrRange);

        JSONArray arrRangeDesc = new JSONArray();
        arrRangeDesc.add("绿幕抠图");

        objModeLimit.put("rangeDesc", arrRangeDesc);

        JSONArray arrRangeDetail = new JSONArray();
        arrRangeDetail.add("适合有绿幕的直播间，推荐绿色、蓝色\n" +
                "1.自动检测可以检测出最适合当前直播间的设置\n" +
                "2.高级设置提供更多的配置信息");

        objModeLimit.put("rangeDetails", arrRangeDetail);
        objMode.put("limit", objModeLimit);
        arrAdvanced.add(objMode);
        restore.put("advancedConfig", arrAdvanced);

        // Unlike the slider entries, the auto-detect button is sent as a single object, not inside
        // an array.
        JSONObject objAutoSetting = new JSONObject(); // 自动检测
        objAutoSetting.put("bizType", 4);
        objAutoSetting.put("type", "live_material_green_auto_set");
        objAutoSetting.put("btnDesc", "自动检测");
        objAutoSetting.put("viewType", "button");
        restore.put("autoSetConfig", objAutoSetting);
        WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixMaterialRestore", restore.toJSONString());
    }

    // 新样式
    private void restoreNew(PelreRixWebView webView) {
        // Builds the payload for layout 3, which is also the config default. Its content is
        // identical to restoreDegree up to the AI slider, then the mode radio gains a second
        // option when the device check below passes.
        JSONObject restore = new JSONObject();
        JSONArray arrRestore = new JSONArray();
        if (mDecorateData != null) {
            if (mDecorateData.mGreenScreenData != null) {
                JSONObject obj = new JSONObject();
                obj.put("bizType", 4);
                JSONArray materials = new JSONArray();
                JSONObject materialItem = new JSONObject();
                materialItem.put("id", mDecorateData.mGreenScreenData.tid);
                materialItem.put("url", mDecorateData.mGreenScreenData.screenElementUrl);
                materials.add(materialItem);
                obj.put("materials", materials);
                arrRestore.add(obj);
            }

            if (mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("bizType", 1);
                JSONArray materials = new JSONArray();
                Iterator<DecorateData.TouchPasterDatas.TouchPasterData> iterator = mDecorateData.mTouchPasterDatas.mValues.iterator();
                DecorateData.TouchPasterDatas.TouchPasterData data;
                while (iterator.hasNext()) {
                    data = iterator.next();
                    JSONObject materialItem = new JSONObject();
                    materialItem.put("id", data.id);
                    materialItem.put("tid", data.tid);
                    materialItem.put("url", data.pasterUrl);
                    materials.add(materialItem);
                }
                obj.put("materials", materials);
                arrRestore.add(obj);
            }
        }
        restore.put("list", arrRestore);

        JSONArray arrConfig = new JSONArray();
        JSONObject objSimilar = new JSONObject(); // 相似度
        objSimilar.put("bizType", 4);
        objSimilar.put("type", "live_material_green_similarity_set");
        objSimilar.put("title", "相似度");
        objSimilar.put("viewType", "range");
        objSimilar.put("defaultValue", 350f);
        JSONObject limitSimilar = new JSONObject();
        limitSimilar.put("min", "0");
        limitSimilar.put("max", "1000");
        limitSimilar.put("step", "1");
        objSimilar.put("limit", limitSimilar);
        arrConfig.add(objSimilar);

        JSONObject objSmoothness = new JSONObject(); // 平滑度
        objSmoothness.put("bizType", 4);
        objSmoothness.put("type", "live_material_green_smoothness_set");
        objSmoothness.put("title", "平滑度");
        objSmoothness.put("viewType", "range");
        objSmoothness.put("defaultValue", 80f);
        JSONObject limitSmoothness = new JSONObject();
        limitSmoothness.put("min", "0");
        limitSmoothness.put("max", "1000");
        limitSmoothness.put("step", "1");
        objSmoothness.put("limit", limitSmoothness);
        arrConfig.add(objSmoothness);

        JSONObject objSpill = new JSONObject(); // 边缘消除强度
        objSpill.put("bizType", 4);
        objSpill.put("type", "live_material_green_spill_set");
        objSpill.put("title", "边缘消除强度");
        objSpill.put("viewType", "range");
        objSpill.put("defaultValue", 100f);
        JSONObject objSpillLimit = new JSONObject();
        objSpillLimit.put("min", "0");
        objSpillLimit.put("max", "1000");
        objSpillLimit.put("step", "1");
        objSpill.put("limit", objSpillLimit);
        arrConfig.add(objSpill);

        JSONObject objBright = new JSONObject(); // 亮度
        objBright.put("bizType", 4);
        objBright.put("type", "live_material_green_brightness_set");
        objBright.put("title", "亮度");
        objBright.put("viewType", "range");
        objBright.put("defaultValue", 0);
        JSONObject objBrightLimit = new JSONObject();
        objBrightLimit.put("min", "0");
        objBrightLimit.put("max", "1");
        objBrightLimit.put("step", "0.01");
        objBright.put("limit", objBrightLimit);
        arrConfig.add(objBright);

        JSONObject objContrast = new JSONObject(); // 对比度
        objContrast.put("bizType", 4);
        objContrast.put("type", "live_material_green_contrast_set");
        objContrast.put("title", "对比度");
        objContrast.put("viewType", "range");
        objContrast.put("defaultValue", 0);
        JSONObject objContrastLimit = new JSONObject();
        objContrastLimit.put("min", "0");
        objContrastLimit.put("max", "1");
        objContrastLimit.put("step", "0.01");
        objContrast.put("limit", objContrastLimit);
        arrConfig.add(objContrast);

        JSONObject objOpacity = new JSONObject(); // 透明度
        objOpacity.put("bizType", 4);
        objOpacity.put("type", "live_material_green_opacity_set");
        objOpacity.put("title", "透明度");
        objOpacity.put("viewType", "range");
        objOpacity.put("defaultValue", 1);
        JSONObject objOpacityLimit = new JSONObject();
        objOpacityLimit.put("min", "0");
        objOpacityLimit.put("max", "1");
        objOpacityLimit.put("step", "0.01");
        objOpacity.put("limit", objOpacityLimit);
        arrConfig.add(objOpacity);

        JSONObject objGama = new JSONObject(); // 伽玛
        objGama.put("bizType", 4);
        objGama.put("type", "live_material_green_gama_set");
        objGama.put("title", "伽玛");
        objGama.put("viewType", "range");
        objGama.put("defaultValue", 0.1f);
        JSONObject objGamaLimit = new JSONObject();
        objGamaLimit.put("min", "-1");
        objGamaLimit.put("max", "1");
        objGamaLimit.put("step", "0.01");
        objGama.put("limit", objGamaLimit);
        arrConfig.add(objGama);
        restore.put("greenScreenConfig", arrConfig);

        JSONArray arrAIConfig = new JSONArray();
        JSONObject objSmoothMatting = new JSONObject(); // ai抠图 平滑度
        objSmoothMatting.put("bizType", 4);
        objSmoothMatting.put("type", "live_material_green_smoothmatting_set");
        objSmoothMatting.put("title", "平滑度");
        objSmoothMatting.put("viewType", "range");
        objSmoothMatting.put("defaultValue", 0.5f);
        JSONObject objSmoothMattingLimit = new JSONObject();
        objSmoothMattingLimit.put("min", "0");
        objSmoothMattingLimit.put("max", "1");
        objSmoothMattingLimit.put("step", "0.01");
        objSmoothMatting.put("limit", objSmoothMattingLimit);
        arrAIConfig.add(objSmoothMatting);
        restore.put("AIGreenScreenConfig", arrAIConfig);

        JSONArray arrAdvanced = new JSONArray();

        // 免绿幕的判断
        int pureBgType = c_2.a();
        // Tracing the condition: a value of 0 or 1 always goes to the blacklist check, and 2
        // always disables the option. Any other value disables it below Android 10 (API 29, Q) and
        // goes to the blacklist check on 10 and later. Example: a value of 3 on API 30 is decided
        // by the blacklist, while on API 28 the option is off.
        boolean isEnbalePureBg;
        if (pureBgType != 0 && pureBgType != 1 && (pureBgType == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            isEnbalePureBg = false;
        } else {
            // The blacklist string comes from remote config, and the option is enabled when
            // DeviceModelChecker.isInList does not find Build.MODEL in it.
            String configListStr = OrangeConfig.getInstance().getConfig("taolive",
                    "pureBGBlackList", "");
            isEnbalePureBg = !com.taobao.taobaoavsdk.util.DeviceModelChecker.isInList(Build.MODEL, configListStr);
        }

        JSONObject objMode = new JSONObject(); // 抠图模式
        objMode.put("bizType", 4);
        objMode.put("type", "live_material_green_mode_set");
        objMode.put("title", "扣图模式");
        objMode.put("viewType", "radio");
        objMode.put("defaultValue", "0");
        objMode.put("showAutoSetConfigValue", "0");
        objMode.put("showAIGreenScreenConfigValue", "1");
        JSONObject objModeLimit = new JSONObject();
        JSONArray arrRange = new JSONArray();
        arrRange.add("0"); // 绿幕的value

        // range, rangeDesc and rangeDetails each gain their second element under the same flag,
        // which keeps index 1 aligned across all three arrays.
        if (isEnbalePureBg) {
            arrRange.add("1"); // 免绿幕抠图的value
        }

        objModeLimit.put("range", arrRange);

        JSONArray arrRangeDesc = new JSONArray();
        arrRangeDesc.add("绿幕抠图");
        if (isEnbalePureBg) {
            arrRangeDesc.add("免绿幕抠图");
        }

        objModeLimit.put("rangeDesc", arrRangeDesc);

        JSONArray arrRangeDetail = new JSONArray();
        arrRangeDetail.add("适合有绿幕的直播间，推荐绿色、蓝色\n" +
                "1.自动检测可以检测出最适合当前直播间的设置\n" +
                "2.高级设置提供更多的配置信息");

        if (isEnbalePureBg) {
            arrRangeDetail.add("适合无绿幕的直播间，在纯色背景、坐播的场景下效果会更佳");
        }

        objModeLimit.put("rangeDetails", arrRangeDetail);
        objMode.put("limit", objModeLimit);
        arrAdvanced.add(objMode);
        restore.put("advancedConfig", arrAdvanced);

        JSONObject objAutoSetting = new JSONObject(); // 自动检测
        objAutoSetting.put("bizType", 4);
        objAutoSetting.put("type", "live_material_green_auto_set");
        objAutoSetting.put("btnDesc", "自动检测");
        objAutoSetting.put("viewType", "button");
        restore.put("autoSetConfig", objAutoSetting);
        WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixMaterialRestore", restore.toJSONString());
    }

    /***
     * 同步贴纸素材信息到素材中心，同步应用的绿幕信息到绿幕设置面板,多一个拆开
     * @param webView
     */
    public void handleMaterialRestore(PelreRixWebView webView) {
        // Always caches the web view (fitler true), so a restore started by the page also becomes
        // the target of later auto-threshold posts.
        handleMaterialRestore(webView, true);
    }

    /***
     * 处理抽佣编辑贴纸
     * @param view
     */
    public void handleLubanEditor(Object view) {
        // Edit path for an existing paster. For bizType 1 it takes only the first entry of
        // materials and queries the template detail by that entry's tid with type 2. If the reply
        // has both layerRenderDsl and extendInfo, it opens a fresh editor in edit mode. Other
        // bizType values, an empty array or an unparsable message do nothing.
        if (view != null && view instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) view;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                String bizType = jsonObj.getString("bizType");

                if (bizType.equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("materials");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject obj = jsonArray.getJSONObject(0);
                        final String id = obj.getString("id");
                        final String tid = obj.getString("tid");
                        final String dynamicInfo = obj.getString("dynamicInfo");

                        //调用抽佣接口
                        TBRequest request = new TBRequest();
                        // Uses the same API, version and parameters as handleLubanCreate; login is
                        // required and the reply is read as TBResponse.
                        request.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
                        request.apiVersion = "1.0";
                        request.needLogin = true;
                        request.responseClass = TBResponse.class;
                        Map<String, String> requestParams = new HashMap<String, String>();
                        requestParams.put("type", "2");
                        requestParams.put("tid", tid);

                        request.paramMap = requestParams;
                        NetworkRequest networkRequest = new NetworkRequest();
                        // The callback runs when the request completes, after this method has
                        // returned, and reads the captured final locals id and dynamicInfo.
                        networkRequest.sendRequest(new RequestCallback() {
                            @Override
                            public void onSuccess(TBResponse response) {
                                if (response != null && response.data != null) {
                                    JSONObject dataObj = response.data.getJSONObject("detail");
                                    if (dataObj != null) {
                                        String layerRenderDsl = dataObj.getString("layerRenderDsl");
                                        // This extendInfo stays local and is passed only to the
                                        // editor. It does not set the field that
                                        // handleLubanSuccess uses, so a later success for a new id
                                        // finds whatever that field already held.
                                        String extendInfoTemp = dataObj.getString("extendInfo");
                                        String tidTemp = dataObj.getString("tid");

                                        if (!TextUtils.isEmpty(layerRenderDsl) && !TextUtils.isEmpty(extendInfoTemp)) {
                                            // Any open editor is dismissed and replaced, so each
                                            // edit starts from a new popup. The editor receives
                                            // the tid from the reply, not the tid that was sent.
                                            if (editorWindow != null) {
                                                editorWindow.dismiss();
                                                editorWindow = null;
                                            }
                                            editorWindow = new LivePasterEditorPopWindow(mActivity);
                                            editorWindow.setEditData(layerRenderDsl, extendInfoTemp, dynamicInfo, tidTemp, id);
                                            editorWindow.show();
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onError(TBResponse response) {

                            }
                        }, request, true);
                    }
                }
            }
        }
    }

    /***
     * 处理抽佣创建贴纸，先给出提示弹窗
     * @param view
     */
    public void handleLubanCreate(Object view) {
        // Create path: tid, categoryId and categoryName are read directly from the map, not from a
        // data JSON string. After the same template query as the edit path, an empty room opens
        // the editor in add mode at once. A room that already has a paster first shows a confirm
        // dialog, because accepting removes the current paster.
        if (view != null && view instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) view;
            final String tid = map.get("tid");
            final String categoryId = map.get("categoryId");
            final String categoryName = map.get("categoryName");

            //调用抽佣接口
            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("type", "2");
            requestParams.put("tid", tid);

            request.paramMap = requestParams;
            NetworkRequest networkRequest = new NetworkRequest();
            networkRequest.sendRequest(new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    if (response != null && response.data != null) {
                        JSONObject dataObj = response.data.getJSONObject("detail");
                        if (dataObj != null) {
                            String layerRenderDsl = dataObj.getString("layerRenderDsl");
                            // Stored in the field even when layerRenderDsl is empty, so
                            // handleLubanSuccess can later use it for a new paster. A null or
                            // empty value from the reply makes that later add return without
                            // placing anything.
                            extendInfo = dataObj.getString("extendInfo");

                            if (!TextUtils.isEmpty(layerRenderDsl) && !TextUtils.isEmpty(extendInfo)) {
                                // checkAvailable also creates an empty TouchPasterDatas when none
                                // exists, so the accept handler can read mTouchPasterDatas without
                                // a null check.
                                if (!checkAvailable()) {
                                    mAddDialog = new Dialog(mActivity, R.style.talent_daren_dialog);

                                    View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.tb_anchor_dialog_livepaster_add_check, null);

                                    dialogView.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Accept removes only the first paster, found by
                                            // getFirstKey, reports it and then opens the editor;
                                            // no decorate_data_change is posted for this removal.
                                            // If the paster plugin is not registered, the click
                                            // does nothing and the dialog stays open.
                                            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                                mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                                                String id = mDecorateData.mTouchPasterDatas.getFirstKey();
                                                mTouchPasterCompat.setTochBitmap(null, id, "");
                                                LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(id));
                                                mDecorateData.mTouchPasterDatas.removeTouchPasterData(id);

                                                // A new editor is created only when none is held, so
                                                // a popup dismissed earlier is reused with the new
                                                // add data.
                                                if (editorWindow == null) {
                                                    editorWindow = new LivePasterEditorPopWindow(mActivity);
                                                }
                                                editorWindow.setAddData(layerRenderDsl, extendInfo, tid, categoryId, categoryName);
                                                editorWindow.show();

                                                mAddDialog.dismiss();
                                            }
                                        }
                                    });

                                    dialogView.findViewById(R.id.tv_reject).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mAddDialog.dismiss();
                                        }
                                    });

                                    mAddDialog.setContentView(dialogView);
                                    // A touch outside does not close the dialog, so it ends only
                                    // through its two buttons or the back key.
                                    mAddDialog.setCanceledOnTouchOutside(false);
                                    mAddDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                        }
                                    });
                                    mAddDialog.show();
                                } else {
                                    if (editorWindow == null) {
                                        editorWindow = new LivePasterEditorPopWindow(mActivity);
                                    }
                                    editorWindow.setAddData(layerRenderDsl, extendInfo, tid, categoryId, categoryName);
                                    editorWindow.show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(TBResponse response) {
                }
            }, request, true);
        }
    }

    /***
     * 检测直播间是否已有贴纸
     * true 没有贴纸，可以创建编辑，false 有贴纸，要更换吗？
     * @return
     */
   private boolean checkAvailable() {
        // Returns true when no paster is present, and creates an empty TouchPasterDatas first if
        // needed; that creation is a side effect that leaves mTouchPasterDatas non-null for the
        // caller.
        if (mDecorateData.mTouchPasterDatas == null) {
            mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
        }
        return mDecorateData.mTouchPasterDatas.getPastersSize() <= 0;
    }

    /***
     * 抽佣编辑贴纸成功后，直接显示到直播间
     * @param object
     * @param webView
     */
    public void handleLubanSuccess(Object object, PelreRixWebView webView) {
        // Ends an editor session using pasterUrl, dynamicInfo, tid and id from the map. The page
        // refresh and editor dismissal below run right away, before the bitmap arrives; with an
        // empty pasterUrl only those two steps happen.
        if (object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            final String pasterUrl = map.get("pasterUrl");
            final String dynamicInfo = map.get("dynamicInfo");
            final String tid = map.get("tid");
            final String id = map.get("id");

            if (!TextUtils.isEmpty(pasterUrl)) {
                com.taobao.phenix.g.b_2.h().a(pasterUrl).b(new b_2<g>() {
                    @Override
                    public boolean onHappen(g succEvent) {
                        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {

                            if (mDecorateData.mTouchPasterDatas == null) {
                                mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                            }
                            String usedExtendInfo = null;
                            // An id already on screen has its bitmap replaced and keeps its
                            // lbExtendInfo. A new id needs the extendInfo left by
                            // handleLubanCreate and is dropped when that field is empty. Example:
                            // create stores E, and a success for new p1 places it with E and
                            // clears the field; a second success for a new p2 then adds nothing.
                            if (mDecorateData.mTouchPasterDatas.containsPaster(id)) {
                                mTouchPasterCompat.replaceTochBitmap(succEvent.a().getBitmap(), id);
                            } else {
                                if (TextUtils.isEmpty(extendInfo)) {
                                    return false;
                                }
                                mTouchPasterCompat.setTochBitmap(succEvent.a().getBitmap(), id, extendInfo);
                                LiveSenceReportUtil.stickerSelectedReport();
                                usedExtendInfo = extendInfo;
                                extendInfo = "";
                            }

                            // Unlike the material add path, dynamicInfo and tid come from the map
                            // here even for a replaced paster, and startTime is reset in both
                            // cases.
                            DecorateData.TouchPasterDatas.TouchPasterData tempData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                            tempData.pasterUrl = pasterUrl;
                            tempData.dynamicInfo = dynamicInfo;
                            tempData.tid = tid;
                            tempData.id = id;
                            // A new paster stores the extendInfo value that was in effect before it
                            // was cleared above; an edited one keeps its stored value.
                            if (usedExtendInfo != null) {
                                tempData.lbExtendInfo = usedExtendInfo;
                            }
                            tempData.startTime = System.currentTimeMillis();
                            FrameLayout.LayoutParams params = mTouchPasterCompat.getPasterParams(tempData.id);
                            if (params != null) {
                                tempData.width = params.width;
                                tempData.height = params.height;
                                tempData.leftMargin = params.leftMargin;
                                tempData.topMargin = params.topMargin;
                                tempData.gravity = params.gravity;
                            }
                            int[] sizes = mTouchPasterCompat.getParentSize();
                            if (sizes != null && sizes.length > 1) {
                                tempData.parentWidth = sizes[0];
                                tempData.parentHeight = sizes[1];
                            }
                            EventCenter.getInstance().postEvent("decorate_data_change");
                        }
                        return false;
                    }
                }).g();
            }

            WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixMaterialRefresh", "");

            // The popup is dismissed but kept in the field, so the next handleLubanCreate reuses
            // the same object.
            if (editorWindow != null) {
                editorWindow.dismiss();
            }
        }
    }

    /***
     * 抽佣编辑界面自助失败消息处理
     */
    public void handleLubanFailed() {
      // Calls hide rather than dismiss and keeps the popup in the field.
      if (editorWindow != null) {
          editorWindow.hide();
      }
    }

    /***
     * 素材中心自定义贴纸需要裁剪的情况
     * @param object
     */
    public void handleImagePick(Object object) {
        // Works only when the activity is a FragmentActivity, because the picker is shown through
        // its support fragment manager. A non-empty cropRatio from the map turns on cropping with
        // that ratio; an absent or empty one sends only the from marker.
        if (mActivity instanceof FragmentActivity) {
            String cropRatio = "";
            if (object instanceof HashMap) {
                HashMap<String, String> map = (HashMap<String, String>) object;
                cropRatio = map.get("cropRatio");
            }

            FragmentActivity act = (FragmentActivity) mActivity;
            if (mImagePickerDialogFragment == null) {
                mImagePickerDialogFragment = new ImagePickerDialogFragment();
            }
            Bundle bundle = new Bundle();
            // The value materialCenter is the same one handleImageUploaded checks before it acts
            // on an upload result.
            bundle.putString("from", "materialCenter");
            if (!TextUtils.isEmpty(cropRatio)) {
                bundle.putBoolean("needCrop", true);
                bundle.putString("crop_ratio", cropRatio);
            }
            mImagePickerDialogFragment.setArguments(bundle);
            // show is skipped while the fragment is added, visible or being removed, so repeated
            // requests do not stack a second dialog, although the new arguments are still set.
            if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible() && !mImagePickerDialogFragment.isRemoving()) {
                mImagePickerDialogFragment.show(act.getSupportFragmentManager(), "ImagePickerDialogFragment");
            }
        }
    }

    /***
     * 素材中心自定义贴纸图片回传解析
     * @param object
     * @param webView
     */
    public void handleImageUploaded(Object object, PelreRixWebView webView) {
        // object must be a JSON string that has upload_path and from. A different type, unparsable
        // text or a missing from throws inside the try, and the whole result is dropped with no
        // effect.
        try {
            JSONObject obj = JSONObject.parseObject((String) object);
            String imgUrl = obj.getString("upload_path");

            String from = obj.getString("from");
            if (from.equals("materialCenter")) {
                if (mImagePickerDialogFragment != null) {
                    // dismissAllowingStateLoss closes the picker even after the activity has saved
                    // its state, a case where plain dismiss throws.
                    mImagePickerDialogFragment.dismissAllowingStateLoss();
                }

                if (editorWindow != null) {
                    // The uploaded url goes to the editor when one is held and to the page as
                    // imageUrl when a web view is given; either target may be absent.
                    editorWindow.sendUploadUrl(imgUrl);
                }

                if (webView != null) {
                    JSONObject eventData = new JSONObject();
                    eventData.put("imageUrl", imgUrl);
                    WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixPasterImageRdy", eventData.toJSONString());
                }
            }
        } catch (Exception e) {

        }
    }

    /***
     * 处理绿幕相似度设置事件
     * @param object
     */
    public void handleGreenSimilarySet(Object object) {
        if (object != null && object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                jsonObj.getFloat("value");
            }
        }
    }

    /***
     * 处理绿幕平滑度设置事件
     * @param object
     */
    public void handleGreenSmoothnessSet(Object object) {
        if (object != null && object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                jsonObj.getFloat("value");
            }
        }
    }

    /***
     * 处理绿幕边缘消除强度设置事件
     * @param object
     */
    public void handleGreenSpillSet(Object object) {
        if (object != null && object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                jsonObj.getFloat("value");
            }
        }
    }

    /***
     * 处理绿幕亮度设置事件
     * @param object
     */
    public void handleGreenBrightSet(Object object) {
        if (object != null && object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                jsonObj.getFloat("value");
            }
        }
    }

    /***
     * 处理绿幕透明度设置事件
     * @param object
     */
    public void handleGreenOpacitySet(Object object) {
        if (object != null && object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                jsonObj.getFloat("value");
            }
        }
    }

    /***
     * 处理绿幕对比度设置事件
     * @param object
     */
    public void handleGreenContrastSet(Object object) {
        if (object != null && object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                jsonObj.getFloat("value");
            }
        }
    }

    /***
     * 处理绿幕伽玛设置事件
     * @param object
     */
    public void handleGreenGamaSet(Object object) {
        if (object != null && object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                jsonObj.getFloat("value");
            }
        }
    }

    /**
     * 处理ai抠图平滑度设置事件
     * @param object
     */
    public void handleGreenSmoothMattingSet(Object object) {
        if (object != null && object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                jsonObj.getFloat("value");
            }
        }
    }

    /**
     * 处理扣图模式设置事件
     * @param object
     */
    public void handleGreenModeSet(Object object) {
        if (object != null && object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            String result = map.get("data");
            JSONObject jsonObj = JSONObject.parseObject(result);
            if (jsonObj != null) {
                jsonObj.getInteger("value").intValue(); // 0 : 绿幕抠图，1：免绿幕抠图
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);
            }
        }
    }

    /***
     * 自动检测
     * @param
     */
    public void handleGreenAutoSet(PelreRixWebView webView) {
        // Only caches the web view, and a null argument keeps the previous one; the restore post
        // happens later in onAutoThresholdComplete.
        if (webView != null) {
            mCacheWebView = webView;
        }
    }

    @Override
    public void onAutoThresholdComplete() {
        // Posts the full restore payload again to the cached web view, passing fitler false so the
        // cache stays as it is; with nothing cached, the callback does nothing.
        if (mCacheWebView != null) {
            handleMaterialRestore(mCacheWebView, false);
        }
    }

}
