/*
 * Bridges material-center requests from an H5 page in a PelreRixWebView to the live decoration
 * engine. Paster stickers go through a TouchPasterCompat plugin and green-screen keying through a
 * GreenScreenCompat plugin; the constructor looks up or registers both on the shared
 * DecorateProcessEngine. Most handlers parse a JSON string stored under the "data" key of a
 * HashMap, change the plugin, mirror the change into the engine's DecorateData and post
 * "decorate_data_change". The restore methods read that DecorateData and the plugin's current
 * keying values back into one JSON payload for the page, scaled the same way the setters unscale
 * them. Template editing fetches detail over the network and opens a LivePasterEditorPopWindow;
 * the later success call places the finished paster using the extendInfo kept from
 * handleLubanCreate.
 */
package com.taobao.tblive_opensdk.decorate;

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
import android.widget.TextView;

import com.ali.alihadeviceevaluator.AliHardware;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData.TouchPasterDatas;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.tblive_opensdk.decorate.operate.livepaster.pasterModel.LivePasterEditorPopWindow;
import com.taobao.tblive_opensdk.decorate.simple.DecorateLiveProcess;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the auto-threshold listener so that GreenScreenCompat can call back when automatic
 * threshold detection ends; onAutoThresholdComplete then re-sends the restore payload to the
 * cached web view.
 */
public class MaterialCompat implements GreenScreenCompat.OnAutoThresholdEventListener{
    /**
     * Shared engine on which plugins are found by class name; the asynchronous image callbacks ask
     * it again with findPlugin before touching the view, because they run after the request that
     * started them.
     */
    private DecorateProcessEngine mDecorateProcessEngine;
    private TouchPasterCompat mTouchPasterCompat;
    private GreenScreenCompat mGreenScreenCompat;
    private Activity mActivity;
    /**
     * Taken from the engine once in the constructor and mutated in place by every handler, so its
     * paster and green-screen entries are exactly what the restore methods later report back to
     * the page.
     */
    private DecorateData mDecorateData;

    /**
     * Single editor popup for template work: handleLubanEditor always replaces it,
     * handleLubanCreate reuses it when present, handleLubanSuccess dismisses it and
     * handleLubanFailed hides it, and none of these last three clear the reference.
     */
    private LivePasterEditorPopWindow editorWindow;
    /**
     * extendInfo from the last successful handleLubanCreate response; handleLubanSuccess needs it
     * to add a new paster and resets it to an empty string once it has been used, so each create
     * response feeds at most one add.
     */
    private String extendInfo;
    /**
     * Confirmation dialog built by handleLubanCreate when a paster already exists; a new dialog
     * object is created on each such response and both buttons close it.
     */
    private Dialog mAddDialog;
    /**
     * Created on the first pick and reused afterwards; handleImageUploaded closes it once a
     * "materialCenter" upload result arrives.
     */
    private ImagePickerDialogFragment mImagePickerDialogFragment;

    /**
     * Bound to the looper of the thread that builds this object; only handleGreenModeSet posts to
     * it, to delay mode switches by one second.
     */
    private Handler mHandler = new Handler();

    /**
     * Web view that receives the restore payload after auto threshold detection; set by
     * handleGreenAutoSet and by handleMaterialRestore when deviceTest is true, never cleared.
     */
    private PelreRixWebView mCacheWebView;

    /**
     * Finds or creates the two plugins so that every instance built on the same engine shares one
     * TouchPasterCompat and one GreenScreenCompat. Views are attached only when the paster plugin
     * is first registered, so the Activity must already contain the container, cover and dispatch
     * layouts when the first instance is constructed.
     */
    public MaterialCompat(DecorateProcessEngine decorateProcessEngine, Activity activity) {
        mDecorateProcessEngine = decorateProcessEngine;
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        mActivity = activity;
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null) {
            mTouchPasterCompat = new TouchPasterCompat();
            mDecorateProcessEngine.registerPlugin(TouchPasterCompat.class.getName(), mTouchPasterCompat);
            // Hands the plugin the main paster container plus the four cover views around it, all
            // looked up by id in the Activity; the cast assumes ly_container is a FrameLayout.
            mTouchPasterCompat.attachContainer((FrameLayout) mActivity.findViewById(R.id.ly_container),
                    mActivity.findViewById(R.id.ly_container_left_cover),
                    mActivity.findViewById(R.id.ly_container_top_cover),
                    mActivity.findViewById(R.id.ly_container_right_cover),
                    mActivity.findViewById(R.id.ly_container_bottom_cover));
            mTouchPasterCompat.attachDispatchContainer((FrameLayout) mActivity.findViewById(R.id.ly_dispatch_container));
            // Touch callbacks go to the DecorateLiveProcess singleton rather than to this object.
            mTouchPasterCompat.setITouchCallback(DecorateLiveProcess.getInstance());
        } else {
            // An already registered plugin is reused as is, so its containers and callback remain
            // those set up by the first instance on this engine.
            mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
        }

        if (mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) == null) {
            mGreenScreenCompat = new GreenScreenCompat();
            mDecorateProcessEngine.registerPlugin(GreenScreenCompat.class.getName(), mGreenScreenCompat);
        } else {
            mGreenScreenCompat = (GreenScreenCompat) mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName());
        }
        // Registers this instance as the auto-threshold listener on the plugin whether it was
        // found or newly created.
        mGreenScreenCompat.setOnAutoThresholdEventListener(this);
    }

    /**
     * 贴纸和抠像编辑
     */
    public void handleMaterialApply(Object params, PelreRixWebView webView) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            // The request is a JSON string under "data"; a null map entry or a null parse result
            // leaves the request unapplied.
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                // bizType "1" routes to paster handling and "4" to green-screen handling; any
                // other value is ignored without a reply to the page.
                String bizType = jsonObject.getString("bizType");
                if (bizType.equals("1")) {
                    handlePasterSticker(jsonObject, webView);
                } else if (bizType.equals("4")) {
                    handleGreenScreen(jsonObject);
                }
            }
        }
    }

    /**
     * Walks the materials array in order and applies each item's operate value: "add" removes
     * every existing paster and then loads one new paster from url, "delete" removes all pasters,
     * and "replace" swaps the image of a paster that already exists. Image loads are asynchronous,
     * so the data for add and replace is written only in the Phenix success callback, after this
     * method has returned.
     */
    private void handlePasterSticker(JSONObject jsonObject, PelreRixWebView webView) {
        JSONArray materials = jsonObject.getJSONArray("materials");
        if (materials != null && materials.size() > 0) {
            // Items are handled one after another; an early return on the add or replace paths
            // abandons all items after the current one.
            for (int i=0; i<materials.size(); i++) {
                JSONObject itemObject = materials.getJSONObject(i);
                String operate = itemObject.getString("operate");
                if (operate.equals("add")) {
                    final String id = itemObject.getString("id");
                    final String tid = itemObject.getString("tid");
                    final String url = itemObject.getString("url");
                    // The restriction object, lbExtend and dynamicInfo decide which extend string
                    // the new paster is given and what is stored for it.
                    JSONObject restrictionJObj = itemObject.getJSONObject("restriction");
                    final String lbExtend = itemObject.getString("lbExtend");
                    final String dynamicInfo = itemObject.getString("dynamicInfo");

                    // restriction is serialized only when the item has a restriction object and an
                    // empty lbExtend, after a layers array holding one {"id":"new"} entry is put
                    // into it. Example: restriction {"w":1} with empty lbExtend becomes
                    // {"w":1,"layers":[{"id":"new"}]}; any non-empty lbExtend leaves restriction
                    // as an empty string and lbExtend is used instead.
                    String restrictionTemp = "";
                    if (restrictionJObj != null && TextUtils.isEmpty(lbExtend)) {
                        JSONArray layers = new JSONArray();
                        JSONObject obj = new JSONObject();
                        obj.put("id", "new");
                        layers.add(obj);
                        restrictionJObj.put("layers", layers);
                        restrictionTemp = restrictionJObj.toJSONString();
                    }
                    // Copied into a final local so the anonymous success listener below can
                    // capture it.
                    final String restriction = restrictionTemp;

                    //目前只能设置一个
                    if(mDecorateData.mTouchPasterDatas != null &&
                            mDecorateData.mTouchPasterDatas.containsPaster(id)) {
                        // Adding an id that is already present returns from the whole method, so
                        // any later items in materials are not processed either.
                        return;
                    }

                    //新增前先删除已有的贴纸
                    if(mDecorateData.mTouchPasterDatas != null &&
                            mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
                        // Iterates over a copy of mValues because removeTouchPasterData changes
                        // the underlying collection inside the loop. Each paster is reported while
                        // its entry still exists, then removed from the data, then cleared from
                        // the view by passing a null bitmap with an empty extend string.
                        for (TouchPasterDatas.TouchPasterData pasterData:new ArrayList<TouchPasterDatas.TouchPasterData>(mDecorateData.mTouchPasterDatas.mValues)) {
                            LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(pasterData.id));
                            mDecorateData.mTouchPasterDatas.removeTouchPasterData(pasterData.id);
                            mTouchPasterCompat.setTochBitmap(null, pasterData.id, "");
                        }
                    }

                    // The old pasters are already gone when the load starts, so if the image never
                    // loads the screen is left with no paster at all.
                    PhenixCreator creator = Phenix.instance().load(url);
                    creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            // Everything in the callback is skipped if the engine no longer
                            // returns the paster plugin by the time the image arrives.
                            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                // The restriction JSON wins when it is non-empty; otherwise
                                // lbExtend is passed to the plugin as the extend string.
                                mTouchPasterCompat.setTochBitmap(succPhenixEvent.getDrawable().getBitmap(),
                                        id, TextUtils.isEmpty(restriction) ? lbExtend : restriction);
                                // The container is created lazily, since the handlers treat a null
                                // mTouchPasterDatas as having no pasters.
                                if (mDecorateData.mTouchPasterDatas == null) {
                                    mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                                }
                                // The entry for this id is filled in field by field so that
                                // restore and reporting see the url, tid and extend data of the
                                // paster now on screen.
                                TouchPasterDatas.TouchPasterData pasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                                pasterData.pasterUrl = url;
                                pasterData.id = id;
                                pasterData.tid = tid;
                                // Without a restriction the item's own dynamicInfo and lbExtend
                                // are stored; with one, dynamicInfo is stored as the fixed string
                                // "banma" and the restriction JSON takes the place of
                                // lbExtendInfo, matching what was passed to setTochBitmap above.
                                if (TextUtils.isEmpty(restriction)) {
                                    pasterData.dynamicInfo = dynamicInfo;
                                    pasterData.lbExtendInfo = lbExtend;
                                } else {
                                    pasterData.dynamicInfo = "banma";
                                    pasterData.lbExtendInfo = restriction;
                                }
                                // Stamped with the wall-clock time at which the image finished
                                // loading, not the time of the request.
                                pasterData.startTime = System.currentTimeMillis();
                                // Copies the size, margins and gravity the plugin gave the paster
                                // view, plus the parent container's size, so the stored data keeps
                                // the geometry next to the url; a null params or a size array
                                // shorter than two leaves those fields at their previous values.
                                FrameLayout.LayoutParams layoutParams = mTouchPasterCompat.getPasterParams(pasterData.id);
                                if (layoutParams != null) {
                                    pasterData.width = layoutParams.width;
                                    pasterData.height = layoutParams.height;
                                    pasterData.leftMargin = layoutParams.leftMargin;
                                    pasterData.topMargin = layoutParams.topMargin;
                                    pasterData.gravity = layoutParams.gravity;
                                }
                                int[] pSize = mTouchPasterCompat.getParentSize();
                                if (pSize != null && pSize.length > 1) {
                                    pasterData.parentWidth = pSize[0];
                                    pasterData.parentHeight = pSize[1];
                                }
                                // Listeners on the event center learn that DecorateData changed;
                                // the sticker-selected report that follows is sent only on this
                                // add path, not on replace.
                                PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                                LiveSenceReportUtil.stickerSelectedReport();
                            }
                            return false;
                        }
                    });
                    // Starts the load; the listener body above runs later, once the drawable is
                    // available.
                    creator.fetch();
                } else if (operate.equals("delete")) {
                    //删除全部贴纸
                    if (mDecorateData.mTouchPasterDatas != null) {
                        for (TouchPasterDatas.TouchPasterData pasterData:new ArrayList<TouchPasterDatas.TouchPasterData>(mDecorateData.mTouchPasterDatas.mValues)) {
                            LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(pasterData.id));
                            mDecorateData.mTouchPasterDatas.removeTouchPasterData(pasterData.id);
                            mTouchPasterCompat.setTochBitmap(null, pasterData.id, "");
                        }
                    }
                }else if (operate.equals("replace")) {
                    final String id = itemObject.getString("id");
                    final String url = itemObject.getString("url");
                    // The page is told to refresh before any checks, so it refreshes even when no
                    // paster is replaced.
                    WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixMaterialRefresh", "");
                    if(mDecorateData.mTouchPasterDatas == null) {
                        // A null container returns from the whole method and also skips any later
                        // items in materials.
                        return;
                    }
                    if(mDecorateData.mTouchPasterDatas.containsPaster(id)) {
                        PhenixCreator creator = Phenix.instance().load(url);
                        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                    // Uses replaceTochBitmap with the existing id and no extend
                                    // string, so the paster keeps its extend data while only the
                                    // image changes.
                                    mTouchPasterCompat.replaceTochBitmap(succPhenixEvent.getDrawable().getBitmap(), id);
                                    // Checked again inside the callback because it runs later than
                                    // the check above.
                                    if (mDecorateData.mTouchPasterDatas == null) {
                                        mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                                    }
                                    // Only url and id are refreshed in the data, together with the
                                    // geometry read back from the view below.
                                    TouchPasterDatas.TouchPasterData pasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                                    pasterData.pasterUrl = url;
                                    pasterData.id = id;

                                    FrameLayout.LayoutParams layoutParams = mTouchPasterCompat.getPasterParams(id);
                                    if (layoutParams != null) {
                                        pasterData.width = layoutParams.width;
                                        pasterData.height = layoutParams.height;
                                        pasterData.leftMargin = layoutParams.leftMargin;
                                        pasterData.topMargin = layoutParams.topMargin;
                                        pasterData.gravity = layoutParams.gravity;
                                    }
                                    int[] pSize = mTouchPasterCompat.getParentSize();
                                    if (pSize != null && pSize.length > 1) {
                                        pasterData.parentWidth = pSize[0];
                                        pasterData.parentHeight = pSize[1];
                                    }
                                    // No selection report is sent for a replace, only the
                                    // data-change event.
                                    PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                                }
                                return false;
                            }
                        });
                        creator.fetch();
                    }
                }
            }
        }
    }

    /**
     * Applies green-screen items in order; because each add overwrites the single GreenScreenData
     * and each delete nulls it, with several items the last one decides the final state.
     */
    private void handleGreenScreen(JSONObject jsonObject) {
        JSONArray materials = jsonObject.getJSONArray("materials");
        if (materials != null && materials.size() > 0) {
            for (int i=0; i<materials.size(); i++) {
                JSONObject itemObject = materials.getJSONObject(i);
                String operate = itemObject.getString("operate");
                // "add" turns keying on with the item's url as background; "delete" turns it off;
                // any other operate value is ignored.
                if (operate.equals("add")) {
                    final String id = itemObject.getString("id");
                    itemObject.getString("tid");
                    final String url = itemObject.getString("url");

                    // Keying is enabled before the background image is set, and both selection
                    // reports go out immediately rather than after any load.
                    mGreenScreenCompat.setGSEnable(true);
                    mGreenScreenCompat.setGSImage(url, id);
                    LiveSenceReportUtil.greenScreenSelectedReport();
                    LiveABReportUtil.reportGreen(true);

                    if(mDecorateData.mGreenScreenData == null) {
                        mDecorateData.mGreenScreenData = mDecorateData.new GreenScreenData();
                    }
                    // The item's id is stored in the tid field, and the restore methods send that
                    // tid back under "id", so the page gets back the same id it sent.
                    mDecorateData.mGreenScreenData.screenElementUrl = url;
                    mDecorateData.mGreenScreenData.tid = id;
                    // similer snapshots the plugin's similarity at selection time; the slider
                    // setters change the plugin but do not update this stored copy.
                    mDecorateData.mGreenScreenData.similer = mGreenScreenCompat.getGreenScreenSimilarity();
                    PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                } else if (operate.equals("delete")) {
                    // Delete disables keying, clears the image with a null url and empty id, and
                    // drops the stored data, so restore then omits the bizType 4 entry from its
                    // list.
                    mGreenScreenCompat.setGSEnable(false);
                    LiveSenceReportUtil.greenScreenDeselectedReport();
                    LiveABReportUtil.reportGreen(false);
                    mGreenScreenCompat.setGSImage(null, "");
                    mDecorateData.mGreenScreenData = null;
                    PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                }
            }
        }
    }

    /**
     * 抠像功能，orange下发配置
     */
    public static int greenScrenFeature() {
        // Reads the "greenScrenFeature" config on every call with "3" as the default;
        // handleMaterialRestore maps 3, 1 and 0 to restoreNew, restoreDegree and restoreOld.
        // Integer.parseInt throws NumberFormatException for a value that is not an integer.
        String value = OrangeConfig.getInstance().getConfig("taolive", "greenScrenFeature", "3");
        return Integer.parseInt(value);
    }

    /**
     * 恢复之前的历史操作
     * 动态贴纸和抠像恢复
     */
    public void handleMaterialRestore(PelreRixWebView webView, boolean deviceTest) {
        // deviceTest true caches the web view for the auto-threshold callback; that callback
        // passes false so it leaves the cached view as it is.
        if(deviceTest) {
            mCacheWebView = webView;
        }
        // The config is read afresh for each comparison; a value other than 3, 1 or 0 sends
        // nothing to the page.
        if(greenScrenFeature() == 3) {
            restoreNew(webView);
        } else if(greenScrenFeature() == 1){
            restoreDegree(webView);
        } else if(greenScrenFeature() == 0){
            restoreOld(webView);
        }
    }

    /**
     * Sends the oldest payload shape: the material list plus a single similarity slider on a
     * 0..100 scale. Example: a similarity of 0.4 is sent as value 40, the same as the default
     * string "40"; the fallback of 0.4 is used only when mGreenScreenCompat is null.
     */
    private void restoreOld(PelreRixWebView webView) {
        JSONObject object = new JSONObject();
        JSONArray list = new JSONArray();
        // The list has at most two entries: a bizType 4 entry holding the single green-screen
        // material and a bizType 1 entry holding every paster. Each is omitted when absent or
        // empty, so with nothing applied the page receives an empty list.
        if (mDecorateData != null) {
            if (mDecorateData.mGreenScreenData != null) {
                JSONObject greenScreenObject = new JSONObject();
                greenScreenObject.put("bizType", 4);
                JSONArray greenScreenMaterials = new JSONArray();
                JSONObject greenScreenData = new JSONObject();
                greenScreenData.put("id", mDecorateData.mGreenScreenData.tid);
                greenScreenData.put("url", mDecorateData.mGreenScreenData.screenElementUrl);
                greenScreenMaterials.add(greenScreenData);
                greenScreenObject.put("materials",  greenScreenMaterials);
                list.add(greenScreenObject);
            }
            if(mDecorateData.mTouchPasterDatas != null &&
                    mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
                JSONObject pasterObject = new JSONObject();
                pasterObject.put("bizType", 1);
                JSONArray pasterMaterials = new JSONArray();
                JSONObject pasterData = null;
                // Each paster contributes its id, tid and url, the same keys handlePasterSticker
                // reads on an add.
                for (TouchPasterDatas.TouchPasterData data:mDecorateData.mTouchPasterDatas.mValues) {
                    pasterData = new JSONObject();
                    pasterData.put("id", data.id);
                    pasterData.put("tid", data.tid);
                    pasterData.put("url", data.pasterUrl);
                    pasterMaterials.add(pasterData);
                }
                pasterObject.put("materials",  pasterMaterials);
                list.add(pasterObject);
            }
        }
        object.put("list", list);

        JSONArray jsonArray = new JSONArray();
        float similarValue = 0.4f;
        if (mGreenScreenCompat != null) {
            similarValue = mGreenScreenCompat.getGreenScreenSimilarity();
        }
        JSONObject similarObj = new JSONObject();
        similarObj.put("bizType", 4);
        similarObj.put("type", "live_material_green_similarity_set");
        similarObj.put("title", "相似度");
        // Multiplied by 100 to match the 0..100 integer range in limit below.
        similarObj.put("value", similarValue * 100);
        similarObj.put("viewType", "range");
        similarObj.put("defaultValue", "40");

        JSONObject limitObj = new JSONObject();
        limitObj.put("min", "0");
        limitObj.put("max", "100");
        limitObj.put("step", "1");
        similarObj.put("limit", limitObj);

        jsonArray.add(similarObj);

        object.put("config", jsonArray);
        // The payload goes out as a JSON string on the restore event; the page gets no other reply
        // from this method.
        WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixMaterialRestore", object.toJSONString());
    }

    /**
     * Builds the full payload: seven keying sliders, one AI matting slider, the matting-mode radio
     * and the auto-detect button. Unlike restoreNew it offers only mode "0", because enablePure
     * stays false here.
     */
    private void restoreDegree(PelreRixWebView webView) {
        JSONObject object = new JSONObject();
        JSONArray list = new JSONArray();
        // The material list is built the same way as in restoreOld.
        if (mDecorateData != null) {
            if (mDecorateData.mGreenScreenData != null) {
                JSONObject greenScreenObject = new JSONObject();
                greenScreenObject.put("bizType", 4);
                JSONArray greenScreenMaterials = new JSONArray();
                JSONObject greenScreenData = new JSONObject();
                greenScreenData.put("id", mDecorateData.mGreenScreenData.tid);
                greenScreenData.put("url", mDecorateData.mGreenScreenData.screenElementUrl);
                greenScreenMaterials.add(greenScreenData);
                greenScreenObject.put("materials",  greenScreenMaterials);
                list.add(greenScreenObject);
            }
            if(mDecorateData.mTouchPasterDatas != null &&
                    mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
                JSONObject pasterObject = new JSONObject();
                pasterObject.put("bizType", 1);
                JSONArray pasterMaterials = new JSONArray();
                JSONObject pasterData = null;
                for (TouchPasterDatas.TouchPasterData data:mDecorateData.mTouchPasterDatas.mValues) {
                    pasterData = new JSONObject();
                    pasterData.put("id", data.id);
                    pasterData.put("tid", data.tid);
                    pasterData.put("url", data.pasterUrl);
                    pasterMaterials.add(pasterData);
                }
                pasterObject.put("materials",  pasterMaterials);
                list.add(pasterObject);
            }
        }
        object.put("list", list);

        JSONArray jsonArray = new JSONArray();
        JSONObject similarObj = new JSONObject();
        similarObj.put("bizType", 4);
        similarObj.put("type", "live_material_green_similarity_set");
        similarObj.put("title", "相似度");
        // Similarity, smoothness and spill are multiplied by 1000 so that the 0..1000 integer
        // sliders keep three decimals; the matching setters divide by 1000. Example: similarity
        // 0.35 is sent as 350, the default, and a slider value of 350 comes back as 0.35.
        similarObj.put("value", mGreenScreenCompat.getGreenScreenSimilarity() * 1000);
        similarObj.put("viewType", "range");
        similarObj.put("defaultValue", 350f);

        JSONObject similarLimitObj = new JSONObject();
        similarLimitObj.put("min", "0");
        similarLimitObj.put("max", "1000");
        similarLimitObj.put("step", "1");
        similarObj.put("limit", similarLimitObj);

        jsonArray.add(similarObj);

        JSONObject smoothnessObject = new JSONObject();
        smoothnessObject.put("bizType", 4);
        smoothnessObject.put("type", "live_material_green_smoothness_set");
        smoothnessObject.put("title", "平滑度");
        // Example: smoothness 0.08 is sent as 80, the default for this slider.
        smoothnessObject.put("value", mGreenScreenCompat.getGreenScreenSmoothness() * 1000);
        smoothnessObject.put("viewType", "range");
        smoothnessObject.put("defaultValue", 80f);

        JSONObject smoothnessLimitObj = new JSONObject();
        smoothnessLimitObj.put("min", "0");
        smoothnessLimitObj.put("max", "1000");
        smoothnessLimitObj.put("step", "1");
        smoothnessObject.put("limit", smoothnessLimitObj);

        jsonArray.add(smoothnessObject);

        JSONObject spillObject = new JSONObject();
        spillObject.put("bizType", 4);
        spillObject.put("type", "live_material_green_spill_set");
        spillObject.put("title", "溢色度");
        // Example: spill 0.1 is sent as 100, the default for this slider.
        spillObject.put("value", mGreenScreenCompat.getGreenScreenSpill() * 1000);
        spillObject.put("viewType", "range");
        spillObject.put("defaultValue", 100f);

        JSONObject spillLimitObj = new JSONObject();
        spillLimitObj.put("min", "0");
        spillLimitObj.put("max", "1000");
        spillLimitObj.put("step", "1");
        spillObject.put("limit", spillLimitObj);

        jsonArray.add(spillObject);

        JSONObject brightnessObject = new JSONObject();
        brightnessObject.put("bizType", 4);
        brightnessObject.put("type", "live_material_green_brightness_set");
        brightnessObject.put("title", "亮度");
        // Brightness, contrast, opacity and gamma are sent unscaled with 0.01 steps, and their
        // setters apply the slider value directly.
        brightnessObject.put("value", mGreenScreenCompat.getGreenScreenBrightness());
        brightnessObject.put("viewType", "range");
        brightnessObject.put("defaultValue", 0);

        JSONObject brightnessLimitObj = new JSONObject();
        brightnessLimitObj.put("min", "0");
        brightnessLimitObj.put("max", "1");
        brightnessLimitObj.put("step", "0.01");
        brightnessObject.put("limit", brightnessLimitObj);

        jsonArray.add(brightnessObject);

        JSONObject contrastObject = new JSONObject();
        contrastObject.put("bizType", 4);
        contrastObject.put("type", "live_material_green_contrast_set");
        contrastObject.put("title", "对比度");
        contrastObject.put("value", mGreenScreenCompat.getGreenScreenContrast());
        contrastObject.put("viewType", "range");
        contrastObject.put("defaultValue", 0);

        JSONObject contrastLimitObj = new JSONObject();
        contrastLimitObj.put("min", "0");
        contrastLimitObj.put("max", "1");
        contrastLimitObj.put("step", "0.01");
        contrastObject.put("limit", contrastLimitObj);

        jsonArray.add(contrastObject);

        JSONObject opacityObject = new JSONObject();
        opacityObject.put("bizType", 4);
        opacityObject.put("type", "live_material_green_opacity_set");
        opacityObject.put("title", "透明度");
        opacityObject.put("value", mGreenScreenCompat.getGreenScreenOpacity());
        opacityObject.put("viewType", "range");
        opacityObject.put("defaultValue", 1);

        JSONObject opacityLimitObj = new JSONObject();
        opacityLimitObj.put("min", "0");
        opacityLimitObj.put("max", "1");
        opacityLimitObj.put("step", "0.01");
        opacityObject.put("limit", opacityLimitObj);

        jsonArray.add(opacityObject);

        JSONObject gammaObject = new JSONObject();
        gammaObject.put("bizType", 4);
        gammaObject.put("type", "live_material_green_gama_set");
        gammaObject.put("title", "伽玛");
        gammaObject.put("value", mGreenScreenCompat.getGreenScreenGamma());
        gammaObject.put("viewType", "range");
        gammaObject.put("defaultValue", 0.1f);

        JSONObject gammaLimitObj = new JSONObject();
        // Gamma is the only slider whose range goes negative, from -1 to 1.
        gammaLimitObj.put("min", "-1");
        gammaLimitObj.put("max", "1");
        gammaLimitObj.put("step", "0.01");
        gammaObject.put("limit", gammaLimitObj);

        jsonArray.add(gammaObject);

        // The seven keying sliders go under greenScreenConfig; the AI matting slider is kept in
        // its own array under AIGreenScreenConfig.
        object.put("greenScreenConfig", jsonArray);

        JSONArray jsonArrayAI = new JSONArray();
        JSONObject smoothMatting = new JSONObject();
        smoothMatting.put("bizType", 4);
        smoothMatting.put("type", "live_material_green_smoothmatting_set");
        smoothMatting.put("title", "平滑度");
        // Unscaled like brightness; handleGreenSmoothMattingSet passes the slider value straight
        // back to the plugin.
        smoothMatting.put("value", mGreenScreenCompat.getSmoothMatting());
        smoothMatting.put("viewType", "range");
        smoothMatting.put("defaultValue", 0.5f);

        JSONObject smoothMattingObj = new JSONObject();
        smoothMattingObj.put("min", "0");
        smoothMattingObj.put("max", "1");
        smoothMattingObj.put("step", "0.01");
        smoothMatting.put("limit", smoothMattingObj);

        jsonArrayAI.add(smoothMatting);

        object.put("AIGreenScreenConfig", jsonArrayAI);

        //高级设置（抠图模式）
        boolean enablePure = false;
        JSONArray advancedArray = new JSONArray();
        JSONObject advancedConfigObj = new JSONObject();
        advancedConfigObj.put("bizType", 4);
        advancedConfigObj.put("type", "live_material_green_mode_set");
        advancedConfigObj.put("title", "扣图模式");
        // The radio shows "0" only when the plugin's type equals TYPE_USE_GREEN; any other type
        // shows as "1", the mapping handleGreenModeSet reverses.
        advancedConfigObj.put("value", mGreenScreenCompat.getGreenType().equals(GreenScreenCompat.TYPE_USE_GREEN) ? "0" : "1");
        advancedConfigObj.put("viewType", "radio");
        advancedConfigObj.put("defaultValue", "0");
        advancedConfigObj.put("showAutoSetConfigValue", "0");
        advancedConfigObj.put("showAIGreenScreenConfigValue", "1");

        JSONObject limitGreenType = new JSONObject();
        JSONArray typeArray = new JSONArray();
        // range, rangeDesc and rangeDetails are parallel arrays, so option i of each must be added
        // together; with enablePure false each holds a single entry for mode "0".
        typeArray.add("0");
        if(enablePure) {
            typeArray.add("1");
        }
        limitGreenType.put("range", typeArray);

        JSONArray descArray = new JSONArray();
        descArray.add("绿幕抠图");
        if(enablePure) {
            descArray.add("免绿幕抠图");
        }
        limitGreenType.put("rangeDesc", descArray);

        JSONArray descDetailArray = new JSONArray();
        descDetailArray.add("适合有绿幕的直播间，推荐绿色、蓝色\n1.自动检测可以检测出最适合当前直播间的设置\n2.高级设置提供更多的配置信息");
        if(enablePure) {
            descDetailArray.add("适合无绿幕的直播间，在纯色背景、坐播的场景下效果会更佳");
        }
        limitGreenType.put("rangeDetails", descDetailArray);
        advancedConfigObj.put("limit", limitGreenType);
        advancedArray.add(advancedConfigObj);
        object.put("advancedConfig", advancedArray);

        JSONObject autoConfigObj = new JSONObject();
        autoConfigObj.put("bizType", 4);
        autoConfigObj.put("type", "live_material_green_auto_set");
        autoConfigObj.put("btnDesc", "自动检测");
        autoConfigObj.put("viewType", "button");
        // The auto-detect button goes out under its own key, alongside the other sections of the
        // same restore event.
        object.put("autoSetConfig", autoConfigObj);
        WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixMaterialRestore", object.toJSONString());
    }

    /**
     * Builds the same payload as restoreDegree, except that the second matting mode is offered
     * when the device passes the level, system version and model blacklist checks below.
     */
    private void restoreNew(PelreRixWebView webView) {
        JSONObject object = new JSONObject();
        JSONArray list = new JSONArray();
        // The material list is built the same way as in restoreOld and restoreDegree.
        if (mDecorateData != null) {
            if (mDecorateData.mGreenScreenData != null) {
                JSONObject greenScreenObject = new JSONObject();
                greenScreenObject.put("bizType", 4);
                JSONArray greenScreenMaterials = new JSONArray();
                JSONObject greenScreenData = new JSONObject();
                greenScreenData.put("id", mDecorateData.mGreenScreenData.tid);
                greenScreenData.put("url", mDecorateData.mGreenScreenData.screenElementUrl);
                greenScreenMaterials.add(greenScreenData);
                greenScreenObject.put("materials",  greenScreenMaterials);
                list.add(greenScreenObject);
            }
            if(mDecorateData.mTouchPasterDatas != null &&
                    mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
                JSONObject pasterObject = new JSONObject();
                pasterObject.put("bizType", 1);
                JSONArray pasterMaterials = new JSONArray();
                JSONObject pasterData = null;
                for (TouchPasterDatas.TouchPasterData data:mDecorateData.mTouchPasterDatas.mValues) {
                    pasterData = new JSONObject();
                    pasterData.put("id", data.id);
                    pasterData.put("tid", data.tid);
                    pasterData.put("url", data.pasterUrl);
                    pasterMaterials.add(pasterData);
                }
                pasterObject.put("materials",  pasterMaterials);
                list.add(pasterObject);
            }
        }
        object.put("list", list);

        // Slider scaling and defaults match restoreDegree: similarity, smoothness and spill are
        // multiplied by 1000, the rest are sent unscaled.
        JSONArray jsonArray = new JSONArray();
        JSONObject similarObj = new JSONObject();
        similarObj.put("bizType", 4);
        similarObj.put("type", "live_material_green_similarity_set");
        similarObj.put("title", "相似度");
        similarObj.put("value", mGreenScreenCompat.getGreenScreenSimilarity() * 1000);
        similarObj.put("viewType", "range");
        similarObj.put("defaultValue", 350f);

        JSONObject similarLimitObj = new JSONObject();
        similarLimitObj.put("min", "0");
        similarLimitObj.put("max", "1000");
        similarLimitObj.put("step", "1");
        similarObj.put("limit", similarLimitObj);

        jsonArray.add(similarObj);

        JSONObject smoothnessObject = new JSONObject();
        smoothnessObject.put("bizType", 4);
        smoothnessObject.put("type", "live_material_green_smoothness_set");
        smoothnessObject.put("title", "平滑度");
        smoothnessObject.put("value", mGreenScreenCompat.getGreenScreenSmoothness() * 1000);
        smoothnessObject.put("viewType", "range");
        smoothnessObject.put("defaultValue", 80f);

        JSONObject smoothnessLimitObj = new JSONObject();
        smoothnessLimitObj.put("min", "0");
        smoothnessLimitObj.put("max", "1000");
        smoothnessLimitObj.put("step", "1");
        smoothnessObject.put("limit", smoothnessLimitObj);

        jsonArray.add(smoothnessObject);

        JSONObject spillObject = new JSONObject();
        spillObject.put("bizType", 4);
        spillObject.put("type", "live_material_green_spill_set");
        spillObject.put("title", "溢色度");
        spillObject.put("value", mGreenScreenCompat.getGreenScreenSpill() * 1000);
        spillObject.put("viewType", "range");
        spillObject.put("defaultValue", 100f);

        JSONObject spillLimitObj = new JSONObject();
        spillLimitObj.put("min", "0");
        spillLimitObj.put("max", "1000");
        spillLimitObj.put("step", "1");
        spillObject.put("limit", spillLimitObj);

        jsonArray.add(spillObject);

        JSONObject brightnessObject = new JSONObject();
        brightnessObject.put("bizType", 4);
        brightnessObject.put("type", "live_material_green_brightness_set");
        brightnessObject.put("title", "亮度");
        brightnessObject.put("value", mGreenScreenCompat.getGreenScreenBrightness());
        brightnessObject.put("viewType", "range");
        brightnessObject.put("defaultValue", 0);

        JSONObject brightnessLimitObj = new JSONObject();
        brightnessLimitObj.put("min", "0");
        brightnessLimitObj.put("max", "1");
        brightnessLimitObj.put("step", "0.01");
        brightnessObject.put("limit", brightnessLimitObj);

        jsonArray.add(brightnessObject);

        JSONObject contrastObject = new JSONObject();
        contrastObject.put("bizType", 4);
        contrastObject.put("type", "live_material_green_contrast_set");
        contrastObject.put("title", "对比度");
        contrastObject.put("value", mGreenScreenCompat.getGreenScreenContrast());
        contrastObject.put("viewType", "range");
        contrastObject.put("defaultValue", 0);

        JSONObject contrastLimitObj = new JSONObject();
        contrastLimitObj.put("min", "0");
        contrastLimitObj.put("max", "1");
        contrastLimitObj.put("step", "0.01");
        contrastObject.put("limit", contrastLimitObj);

        jsonArray.add(contrastObject);

        JSONObject opacityObject = new JSONObject();
        opacityObject.put("bizType", 4);
        opacityObject.put("type", "live_material_green_opacity_set");
        opacityObject.put("title", "透明度");
        opacityObject.put("value", mGreenScreenCompat.getGreenScreenOpacity());
        opacityObject.put("viewType", "range");
        opacityObject.put("defaultValue", 1);

        JSONObject opacityLimitObj = new JSONObject();
        opacityLimitObj.put("min", "0");
        opacityLimitObj.put("max", "1");
        opacityLimitObj.put("step", "0.01");
        opacityObject.put("limit", opacityLimitObj);

        jsonArray.add(opacityObject);

        JSONObject gammaObject = new JSONObject();
        gammaObject.put("bizType", 4);
        gammaObject.put("type", "live_material_green_gama_set");
        gammaObject.put("title", "伽玛");
        gammaObject.put("value", mGreenScreenCompat.getGreenScreenGamma());
        gammaObject.put("viewType", "range");
        gammaObject.put("defaultValue", 0.1f);

        JSONObject gammaLimitObj = new JSONObject();
        gammaLimitObj.put("min", "-1");
        gammaLimitObj.put("max", "1");
        gammaLimitObj.put("step", "0.01");
        gammaObject.put("limit", gammaLimitObj);

        jsonArray.add(gammaObject);

        object.put("greenScreenConfig", jsonArray);

        JSONArray jsonArrayAI = new JSONArray();
        JSONObject smoothMatting = new JSONObject();
        smoothMatting.put("bizType", 4);
        smoothMatting.put("type", "live_material_green_smoothmatting_set");
        smoothMatting.put("title", "平滑度");
        smoothMatting.put("value", mGreenScreenCompat.getSmoothMatting());
        smoothMatting.put("viewType", "range");
        smoothMatting.put("defaultValue", 0.5f);

        JSONObject smoothMattingObj = new JSONObject();
        smoothMattingObj.put("min", "0");
        smoothMattingObj.put("max", "1");
        smoothMattingObj.put("step", "0.01");
        smoothMatting.put("limit", smoothMattingObj);

        jsonArrayAI.add(smoothMatting);

        object.put("AIGreenScreenConfig", jsonArrayAI);

        //高级设置（抠图模式），按设备等级、系统版本和机型黑名单决定是否支持免绿幕抠图
        boolean enablePure = true;
        // Trace of the condition: level 0 or 1 always goes on to the blacklist check; level 2
        // disables pure mode; any other level disables it below Android 10 (Q) and otherwise goes
        // on to the blacklist check.
        int level = AliHardware.getDeviceLevel();
        if (level != 0 && level != 1 && (level == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            enablePure = false;
        } else {
            // The blacklist comes from config with an empty default; AndroidUtils.isInList matches
            // the device's Build.MODEL against it, and a match disables pure mode.
            String config = OrangeConfig.getInstance().getConfig("taolive", "pureBGBlackList", "");
            boolean isInBlackList = AndroidUtils.isInList(Build.MODEL, config);
            if(isInBlackList) {
                enablePure = false;
            }
        }
        JSONArray advancedArray = new JSONArray();
        JSONObject advancedConfigObj = new JSONObject();
        advancedConfigObj.put("bizType", 4);
        advancedConfigObj.put("type", "live_material_green_mode_set");
        advancedConfigObj.put("title", "扣图模式");
        advancedConfigObj.put("value", mGreenScreenCompat.getGreenType().equals(GreenScreenCompat.TYPE_USE_GREEN) ? "0" : "1");
        advancedConfigObj.put("viewType", "radio");
        advancedConfigObj.put("defaultValue", "0");
        advancedConfigObj.put("showAutoSetConfigValue", "0");
        advancedConfigObj.put("showAIGreenScreenConfigValue", "1");

        JSONObject limitGreenType = new JSONObject();
        JSONArray typeArray = new JSONArray();
        typeArray.add("0");
        // Pure mode adds option "1" and its description at the same index of all three parallel
        // arrays.
        if(enablePure) {
            typeArray.add("1");
        }
        limitGreenType.put("range", typeArray);

        JSONArray descArray = new JSONArray();
        descArray.add("绿幕抠图");
        if(enablePure) {
            descArray.add("免绿幕抠图");
        }
        limitGreenType.put("rangeDesc", descArray);

        JSONArray descDetailArray = new JSONArray();
        descDetailArray.add("适合有绿幕的直播间，推荐绿色、蓝色\n1.自动检测可以检测出最适合当前直播间的设置\n2.高级设置提供更多的配置信息");
        if(enablePure) {
            descDetailArray.add("适合无绿幕的直播间，在纯色背景、坐播的场景下效果会更佳");
        }
        limitGreenType.put("rangeDetails", descDetailArray);
        advancedConfigObj.put("limit", limitGreenType);
        advancedArray.add(advancedConfigObj);
        object.put("advancedConfig", advancedArray);

        JSONObject autoConfigObj = new JSONObject();
        autoConfigObj.put("bizType", 4);
        autoConfigObj.put("type", "live_material_green_auto_set");
        autoConfigObj.put("btnDesc", "自动检测");
        autoConfigObj.put("viewType", "button");
        object.put("autoSetConfig", autoConfigObj);
        // Sent on the same restore event as the other variants, so the page tells them apart only
        // by which keys are present.
        WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixMaterialRestore", object.toJSONString());
    }

    /**
     * Convenience overload that always caches the web view for a later auto-threshold result.
     */
    public void handleMaterialRestore(PelreRixWebView webView) {
        handleMaterialRestore(webView, true);
    }

    /**
     * 拉起绘道，编辑态
     */
    public void handleLubanEditor(Object params) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                String bizType = jsonObject.getString("bizType");
                // Only bizType "1" is handled, and only the first material of the array is edited;
                // further entries are ignored.
                if (bizType.equals("1")) {
                    JSONArray materials = jsonObject.getJSONArray("materials");
                    if (materials != null && materials.size() > 0) {
                        JSONObject object = materials.getJSONObject(0);
                        final String id = object.getString("id");
                        final String lbTid = object.getString("tid");
                        final String dynamicInfo = object.getString("dynamicInfo");

                        // Requests template detail by tid with type "2" and login required;
                        // handleLubanCreate builds the same request.
                        TBRequest request = new TBRequest();
                        request.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
                        request.apiVersion = "1.0";
                        request.needLogin = true;
                        request.responseClass = TBResponse.class;
                        Map<String,String> paramMap = new HashMap<String,String>();
                        paramMap.put("type","2");
                        paramMap.put("tid",lbTid);
                        request.paramMap=paramMap;
                        new NetworkRequest().sendRequest(new ITBNetworkListener() {
                            @Override
                            public void onSuccess(TBResponse tbResponse) {
                                if(tbResponse!=null&&tbResponse.data!=null){
                                    JSONObject dataObj = tbResponse.data;
                                    JSONObject detailObj = dataObj.getJSONObject("detail");
                                    if(detailObj!=null){
                                        String layerRenderDsl = detailObj.getString("layerRenderDsl");
                                        // This local extendInfo shadows the field, so editing
                                        // leaves the field set by handleLubanCreate untouched.
                                        String extendInfo = detailObj.getString("extendInfo");
                                        String tid = detailObj.getString("tid");
                                        // The editor opens only when both layerRenderDsl and
                                        // extendInfo are non-empty; otherwise the response is
                                        // dropped without telling the page.
                                        if (!TextUtils.isEmpty(layerRenderDsl) && !TextUtils.isEmpty(extendInfo)) {
                                            // Any open editor is dismissed and replaced, so
                                            // editing always starts in a fresh window.
                                            if (editorWindow != null) {
                                                editorWindow.dismiss();
                                                editorWindow = null;
                                            }
                                            editorWindow = new LivePasterEditorPopWindow(mActivity);

                                            // The window gets the paster id from the request but
                                            // the tid from the response.
                                            editorWindow.setEditData(layerRenderDsl, extendInfo, dynamicInfo, tid, id);
                                            editorWindow.show();
                                        }
                                    }

                                }

                            }

                            // A failed request is dropped without notifying the page or opening
                            // anything.
                            @Override
                            public void onError(TBResponse tbResponse) {
                                //接口失败
                            }
                        }, request, true);
                    }
                }
            }
        }
    }

    /**
     * 拉起绘道，新增态
     */
    public void handleLubanCreate(Object params) {
        if (params != null && params instanceof HashMap) {
            // The cast is unchecked; tid, categoryId and categoryName are read as strings and
            // captured for the response callback.
            final HashMap<String, String> paramsMap = (HashMap<String, String>) params;
            final String lbTid = paramsMap.get("tid");
            final String categoryId = paramsMap.get("categoryId");
            final String categoryName = paramsMap.get("categoryName");
            //网络请求，获取配置信息
            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String,String> paramMap = new HashMap<String,String>();
            paramMap.put("type","2");
            paramMap.put("tid",lbTid);
            request.paramMap=paramMap;
            // Sends the same template-detail request as handleLubanEditor; all work happens in the
            // success callback.
            new NetworkRequest().sendRequest(new ITBNetworkListener() {
                @Override
                public void onSuccess(TBResponse tbResponse) {
                    if(tbResponse!=null&&tbResponse.data!=null){
                        JSONObject dataObj = tbResponse.data;
                        JSONObject detailObj = dataObj.getJSONObject("detail");
                        if(detailObj!=null){
                            String layerRenderDsl = detailObj.getString("layerRenderDsl");
                            // Written to the field rather than a local because handleLubanSuccess
                            // reads it later to add the finished paster; it is overwritten even
                            // when layerRenderDsl turns out empty.
                            extendInfo = detailObj.getString("extendInfo");
                            if (!TextUtils.isEmpty(layerRenderDsl) && !TextUtils.isEmpty(extendInfo)) {
                                //已有贴纸时先弹窗确认替换
                                boolean isAvailable = checkAvailable();
                                // checkAvailable is false once any paster exists, so the add has
                                // to be confirmed in a dialog that removes the current paster
                                // first.
                                if(!isAvailable) {
                                    mAddDialog = new Dialog(mActivity, R.style.talent_daren_dialog);
                                    // A new dialog and view are built for every such response,
                                    // replacing the previous mAddDialog reference.
                                    View view = LayoutInflater.from(mActivity).inflate(R.layout.tb_anchor_dialog_livepaster_add_check, null);
                                    View mTvAccept = view.findViewById(R.id.tv_accept);
                                    mTvAccept.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The plugin is looked up again at click time; if the
                                            // engine no longer returns it, the click does nothing
                                            // and the dialog stays open.
                                            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                                mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                                                //目前只能设置一个
                                                String removeId = mDecorateData.mTouchPasterDatas.getFirstKey();
                                                // Only the paster under getFirstKey is cleared from
                                                // the view, reported and removed from the data; here
                                                // the bitmap is cleared before the report.
                                                mTouchPasterCompat.setTochBitmap(null, removeId, "");
                                                LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(removeId));
                                                mDecorateData.mTouchPasterDatas.removeTouchPasterData(removeId);


                                                // Reuses an existing editor window, unlike
                                                // handleLubanEditor, which always creates a new one.
                                                if (editorWindow == null) {
                                                    editorWindow = new LivePasterEditorPopWindow(mActivity);
                                                }
                                                editorWindow.setAddData(layerRenderDsl, extendInfo, lbTid, categoryId, categoryName);
                                                editorWindow.show();
                                                // The dialog closes only after the editor has been
                                                // shown.
                                                mAddDialog.dismiss();
                                            }
                                        }
                                    });
                                    TextView mTvReject = (TextView) view.findViewById(R.id.tv_reject);
                                    mTvReject.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Rejecting just closes the dialog; the existing
                                            // paster and the stored extendInfo stay as they are.
                                            mAddDialog.dismiss();
                                        }
                                    });
                                    mAddDialog.setContentView(view);
                                    // Touching outside does not cancel the dialog, so the user
                                    // must choose accept or reject.
                                    mAddDialog.setCanceledOnTouchOutside(false);
                                    mAddDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                        }
                                    });
                                    mAddDialog.show();
                                } else {
                                    // No paster present: the editor opens directly without a
                                    // confirmation step.
                                    if (editorWindow == null) {
                                        editorWindow = new LivePasterEditorPopWindow(mActivity);
                                    }
                                    editorWindow.setAddData(layerRenderDsl, extendInfo, lbTid, categoryId, categoryName);
                                    editorWindow.show();
                                }
                            }
                        }

                    }

                }

                @Override
                public void onError(TBResponse tbResponse) {
                    //接口失败
                }
            }, request, true);
        }
    }

    /**
     * Creates the paster container if it is missing, then reports true only when it holds no
     * pasters. Example: one existing paster gives size 1, which is >= 1, so the result is false;
     * an empty container gives 0 and true.
     */
    private boolean checkAvailable() {
        if (mDecorateData.mTouchPasterDatas == null) {
            mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
        }
        if(mDecorateData.mTouchPasterDatas.getPastersSize() >= 1) {
            return false;
        }
        return true;
    }

    /**
     * Handles the editor's finished paster: it loads pasterUrl, then either replaces the image of
     * an existing id (edit) or adds a new paster with the extendInfo kept by handleLubanCreate
     * (add). The refresh event and the editor dismissal happen right away, before the image
     * arrives, and also when pasterUrl is empty.
     */
    public void handleLubanSuccess(Object params, PelreRixWebView webView) {
        if (params instanceof HashMap) {
            HashMap data = (HashMap) params;
            final String pasterUrl = (String) data.get("pasterUrl");
            final String dynamicInfo = (String) data.get("dynamicInfo");
            final String lbTid = (String) data.get("tid");
            final String id = (String) data.get("id");

            if (!TextUtils.isEmpty(pasterUrl)) {
                PhenixCreator creator = Phenix.instance().load(pasterUrl);
                creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        // Skips the whole update if the engine no longer returns the paster plugin
                        // when the image arrives.
                        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                            if (mDecorateData.mTouchPasterDatas == null) {
                                mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                            }
                            String newExtendInfo = null;
                            // An id that already exists means edit mode: only the bitmap is
                            // swapped and lbExtendInfo keeps its stored value.
                            if(mDecorateData.mTouchPasterDatas.containsPaster(id)) {//编辑情况
                                mTouchPasterCompat.replaceTochBitmap(succPhenixEvent.getDrawable().getBitmap(), id);
                            } else {
                                if(TextUtils.isEmpty(extendInfo)) {
                                    // Since the field is reset after every add, a second add
                                    // without a new handleLubanCreate response stops here and
                                    // leaves the data unchanged.
                                    return false;
                                }
                                // The add uses the template extendInfo as the paster's extend
                                // string and is the only path here that sends the sticker-selected
                                // report.
                                mTouchPasterCompat.setTochBitmap(succPhenixEvent.getDrawable().getBitmap(), id, extendInfo);
                                LiveSenceReportUtil.stickerSelectedReport();
                                // Clearing the field prevents a later add from reusing this
                                // template's extendInfo. The stored data uses the copy kept
                                // here.
                                newExtendInfo = extendInfo;
                                extendInfo = "";
                            }
                            // Both branches then refresh url, dynamicInfo, tid, startTime and
                            // geometry from the current view before posting the change event.
                            TouchPasterDatas.TouchPasterData pasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                            pasterData.pasterUrl = pasterUrl;
                            pasterData.dynamicInfo = dynamicInfo;
                            pasterData.tid = lbTid;
                            pasterData.id = id;
                            if (newExtendInfo != null) {
                                pasterData.lbExtendInfo = newExtendInfo;
                            }
                            pasterData.startTime = System.currentTimeMillis();
                            FrameLayout.LayoutParams layoutParams = mTouchPasterCompat.getPasterParams(pasterData.id);
                            if (layoutParams != null) {
                                pasterData.width = layoutParams.width;
                                pasterData.height = layoutParams.height;
                                pasterData.leftMargin = layoutParams.leftMargin;
                                pasterData.topMargin = layoutParams.topMargin;
                                pasterData.gravity = layoutParams.gravity;
                            }
                            int[] pSize = mTouchPasterCompat.getParentSize();
                            if (pSize != null && pSize.length > 1) {
                                pasterData.parentWidth = pSize[0];
                                pasterData.parentHeight = pSize[1];
                            }
                            PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                        }

                        return false;
                    }
                });
                creator.fetch();
            }
            // Sent whether or not the image load later succeeds, and even when no load was
            // started.
            WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixMaterialRefresh", "");
            // The editor is dismissed but the reference is kept, so a later handleLubanCreate
            // reuses the same window.
            if(editorWindow != null) {
                editorWindow.dismiss();
            }
        }
    }

    /**
     * Hides the editor without dismissing it or clearing the reference; nothing is reported to the
     * page.
     */
    public void handleLubanFailed() {
        if(editorWindow != null) {
            editorWindow.hide();
        }
    }

    /**
     * 拉起本地图片
     */
    public void handleImagePick(Object params) {
        // Only a FragmentActivity can host the picker dialog fragment; with any other Activity the
        // call does nothing.
        if(mActivity instanceof FragmentActivity) {
            String cropScale = "";
            if (params instanceof HashMap) {
                HashMap hashMap = (HashMap) params;
                // cropRatio is forwarded only when it is non-empty, and in that case needCrop is
                // switched on as well.
                cropScale = (String) hashMap.get("cropRatio");
            }
            FragmentActivity homeActivity = (FragmentActivity) mActivity;
            if (mImagePickerDialogFragment == null) {
                mImagePickerDialogFragment = new ImagePickerDialogFragment();
            }
            Bundle args = new Bundle();
            // The "materialCenter" tag returns in the upload result and is what
            // handleImageUploaded filters on.
            args.putString("from", "materialCenter");
            if(!TextUtils.isEmpty(cropScale)) {
                args.putBoolean("needCrop", true);
                args.putString("crop_ratio", cropScale);
            }
            // The reused fragment's arguments are replaced on every call, so the crop settings of
            // the latest request apply.
            mImagePickerDialogFragment.setArguments(args);
            // Skips show while the fragment is still added, visible or being removed, so repeated
            // calls never add it twice.
            if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible() && !mImagePickerDialogFragment.isRemoving()) {
                mImagePickerDialogFragment.show(homeActivity.getSupportFragmentManager(), "ImagePickerDialogFragment");
            }
        }
    }

    /**
     * 图片选择器传过来的上传结果
     */
    public void handleImageUploaded(Object result, PelreRixWebView webView) {
        // Any exception, such as a non-String result, unparsable JSON or a missing from key, ends
        // the method silently.
        try {
            String str = (String) result;
            JSONObject jsonObject = JSON.parseObject(str);
            final String upload_path = jsonObject.getString("upload_path");
            String from = jsonObject.getString("from");
            // Results tagged by other callers are ignored here.
            if (from.equals("materialCenter")) {
                if (mImagePickerDialogFragment != null) {
                    // dismissAllowingStateLoss lets the picker close even after the Activity has
                    // saved its state.
                    mImagePickerDialogFragment.dismissAllowingStateLoss();
                }
                // The uploaded path goes to an open editor window and also, as imageUrl, to the
                // page.
                if(editorWindow != null) {
                    editorWindow.sendUploadUrl(upload_path);
                }
                if (webView != null) {
                    JSONObject obj = new JSONObject();
                    obj.put("imageUrl", upload_path);
                    WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.PelreRixPasterImageRdy", obj.toJSONString());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Slider values arrive on the 0..1000 scale used by restoreNew and restoreDegree and are
     * divided by 1000 before reaching the plugin. Example: 350 becomes 0.35.
     */
    public void handleGreenSimilarySet(Object params) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                Float value = jsonObject.getFloat("value");
                mGreenScreenCompat.setGreenScreenSimilarity(value/1000);
            }
        }
    }

    /**
     * Same 1000 scaling as similarity; the default 80 becomes 0.08.
     */
    public void handleGreenSmoothnessSet(Object params) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                Float value = jsonObject.getFloat("value");
                mGreenScreenCompat.setSmoothness(value/1000);
            }
        }
    }

    /**
     * Same 1000 scaling; the default 100 becomes 0.1.
     */
    public void handleGreenSpillSet(Object params) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                Float value = jsonObject.getFloat("value");
                mGreenScreenCompat.setSpill(value/1000);
            }
        }
    }

    /**
     * Brightness arrives on its 0..1 range and is passed to the plugin unscaled.
     */
    public void handleGreenBrightSet(Object params) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                Float value = jsonObject.getFloat("value");
                mGreenScreenCompat.setBrightness(value);
            }
        }
    }

    /**
     * Opacity is applied exactly as sent; its restore default is 1.
     */
    public void handleGreenOpacitySet(Object params) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                Float value = jsonObject.getFloat("value");
                mGreenScreenCompat.setOpacity(value);
            }
        }
    }

    /**
     * Contrast is applied exactly as sent on its 0..1 range.
     */
    public void handleGreenContrastSet(Object params) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                Float value = jsonObject.getFloat("value");
                mGreenScreenCompat.setContrast(value);
            }
        }
    }

    /**
     * Gamma is applied exactly as sent on its -1..1 range.
     */
    public void handleGreenGamaSet(Object params) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                Float value = jsonObject.getFloat("value");
                mGreenScreenCompat.setGamma(value);
            }
        }
    }

    /**
     * The AI matting slider's value is applied exactly as sent; its restore default is 0.5.
     */
    public void handleGreenSmoothMattingSet(Object params) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                Float value = jsonObject.getFloat("value");
                mGreenScreenCompat.setSmoothMatting(value);
            }
        }
    }

    /**
     * Debounces mode changes: each call clears everything pending on mHandler and schedules the
     * switch 1000 ms later, so of several rapid toggles only the last one is applied.
     */
    public void handleGreenModeSet(Object params) {
        if (params != null && params instanceof HashMap) {
            HashMap map = (HashMap) params;
            String data = (String) map.get("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                final int mode = jsonObject.getInteger("value");
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mGreenScreenCompat != null) {
                            // Only a value of exactly 1 sends the AI report, while any non-zero
                            // value selects TYPE_USE_AI; 0 selects TYPE_USE_GREEN.
                            if(mode == 1) {
                                LiveSenceReportUtil.greenScreenAIReport();
                            }
                            mGreenScreenCompat.setGreenType(mode == 0 ? GreenScreenCompat.TYPE_USE_GREEN : GreenScreenCompat.TYPE_USE_AI);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * A null web view skips both caching and detection, since the result would have nowhere to go.
     */
    public void handleGreenAutoSet(PelreRixWebView webView) {
        if(webView != null){
            mCacheWebView = webView;
            // Detection ends in onAutoThresholdComplete, which re-sends restore to this cached
            // view.
            mGreenScreenCompat.autoAIAutoThreshold();
        }
    }


    /**
     * Re-sends restore with deviceTest false so the cached view is kept; the payload reads the
     * plugin's current values again, so the page shows whatever detection left in place.
     */
    @Override
    public void onAutoThresholdComplete() {
        if(mCacheWebView != null) {
            handleMaterialRestore(mCacheWebView, false);
        }
    }
}
