/*
 * Keeps touch-draggable stickers in a live-room decoration in step with their saved records.
 * String events from an event bus and touch callbacks from the TouchPasterCompat plugin drive it.
 * Adding starts in choosePaster, which fetches a template and opens the editor popup; when the
 * editor reports "live_paster_success", the image is loaded and placed as a new sticker or swapped
 * onto an existing id, chosen by mOperationAdd, and its layout is copied into DecorateData.
 * Changes post "decorate_data_change", which onEvent handles by saving the engine's decorate data.
 * A single shared instance is built by setInstance and torn down by clearInstance, and most
 * callbacks look the plugin up from the engine again before using it.
 */
package com.taobao.tblive_opensdk.extend.decorate.simple;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.bus.EventCenter;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.e;
import com.taobao.phenix.g.a.g;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateDataUtils;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.extend.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.tblive_opensdk.extend.decorate.operate.livepaster.pasterModel.LivePasterEditorPopWindow;
import com.taobao.pelrerix_opensdk.extend.decorate.preset.PreSetUtils;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播间装修贴纸处理
 */
public class DecorateLiveProcess implements TouchPasterCompat.ITouchCallback {
    /**
     * 上下文用于inflate
     */
    private Context mContext;

    /**
     * Sticker records keyed by paster id; its mTouchPasterDatas container is created on demand
     * wherever it is found null.
     */
    private DecorateData mDecorateData;
    /**
     * 用于查找插件
     */
    private DecorateProcessEngine mDecorateProcessEngine;
    /**
     * 贴纸触摸插件
     */
    private TouchPasterCompat mTouchPasterCompat;

    /**
     * Created on the first image-upload event and reused afterwards; its "from" argument of
     * "paster" is the tag the upload-result branch of onEvent checks for.
     */
    private ImagePickerDialogFragment mImagePickerDialogFragment;

    /**
     * Editor popup, created on the first add and reused; hidden on success or cancel, and
     * dismissed and dropped in clear.
     */
    private LivePasterEditorPopWindow editorWindow;

    /**
     * Set from the latest template detail response in choosePaster, then read when the loaded
     * image is placed; it is stored on the record only for adds.
     */
    private String extendInfo;

    // 是否是添加操作，否为编辑操作
    private boolean mOperationAdd;

    /**
     * Replace-confirmation dialog; a new one is built each time an add finds an existing sticker.
     */
    private Dialog mAddDialog;

    /**
     * Double-checked locking: once an instance exists, later calls return it and their arguments
     * are ignored until clearInstance runs.
     */
    public static DecorateLiveProcess setInstance(Context context, DecorateData decorateData, DecorateProcessEngine engine) {
        if (instance == null) {
            synchronized (DecorateLiveProcess.class) {
                if (instance == null) {
                    instance = new DecorateLiveProcess(context, decorateData, engine);
                }
            }
        }
        return instance;
    }

    /**
     * volatile so a thread reading instance outside the lock sees a fully constructed object.
     */
    private static volatile DecorateLiveProcess instance;

    /**
     * Returns null before setInstance or after clearInstance, so callers must check.
     */
    public static DecorateLiveProcess getInstance() {
        return instance;
    }

    /**
     * Clears first and then drops the reference, so the next setInstance builds a fresh object
     * with the new context, data and engine.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.clear();
        }
        instance = null;
    }

    /**
     * Reports each sticker still on record, resets preset state, then dismisses the editor so no
     * popup outlives the instance.
     */
    private void clear() {
        if (this.mDecorateData != null && this.mDecorateData.mTouchPasterDatas != null && this.mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
            for (DecorateData.TouchPasterDatas.TouchPasterData pasterData : this.mDecorateData.mTouchPasterDatas.getTouchPasterDatas()) {
                LiveSenceReportUtil.report(pasterData);
            }
        }
        PreSetUtils.clear();

        if (editorWindow != null) {
            editorWindow.dismiss();
            editorWindow = null;
        }
    }

    private DecorateLiveProcess(Context context, DecorateData decorateData, DecorateProcessEngine engine) {
        this.mContext = context;
        this.mDecorateData = decorateData;
        this.mDecorateProcessEngine = engine;
    }

    /**
     * Dispatches on the event name; the success branch always returns, and the save branch returns
     * only when an engine is present, otherwise falling through to checks that cannot match that
     * name.
     */
    public void onEvent(String event, Object data) {
        if ("live_paster_success".equals(event)) {
            // Without the touch plugin the whole success event is ignored.
            if (this.mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                if (data instanceof HashMap) {
                    HashMap<String, Object> map = (HashMap<String, Object>) data;
                    // The map is expected to hold Strings under these keys; each value is captured
                    // for use when the image arrives.
                    final String pasterUrl = (String) map.get("pasterUrl");
                    final String dynamicInfo = (String) map.get("dynamicInfo");
                    final String tid = (String) map.get("tid");
                    final String id = (String) map.get("id");

                    if (!TextUtils.isEmpty(pasterUrl)) {
                        // Requests the image at pasterUrl and attaches a listener; onHappen
                        // forwards each event to onImageLoaded.
                        com.taobao.phenix.g.b_2.h().a(pasterUrl).b(new b_2() {
                            @Override
                            public boolean onHappen(e e) {
                                return onImageLoaded((g) e);
                            }

                            public boolean onImageLoaded(g monitorEvent) {
                                // The plugin is checked again at the moment the image result
                                // arrives, since it may no longer be registered by then.
                                if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                    //加载后的图片处理
                                    if (mOperationAdd) {
                                        // mOperationAdd is set true by choosePaster and false by
                                        // onTouchEdit, so the same success event either adds a
                                        // sticker with extendInfo or replaces the bitmap of the
                                        // sticker under edit.
                                        mTouchPasterCompat.setTochBitmap(monitorEvent.a().getBitmap(), id, extendInfo);
                                    } else {
                                        mTouchPasterCompat.replaceTochBitmap(monitorEvent.a().getBitmap(), id);
                                    }
                                    if (mDecorateData.mTouchPasterDatas == null) {
                                        mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                                    }
                                    // The record is fetched by id for both adds and edits, and the
                                    // fields below overwrite whatever it held.
                                    DecorateData.TouchPasterDatas.TouchPasterData pasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                                    pasterData.pasterUrl = pasterUrl;
                                    pasterData.dynamicInfo = dynamicInfo;
                                    pasterData.tid = tid;
                                    pasterData.id = id;
                                    // Only adds get the template extendInfo, a start time and a
                                    // selection report; an edit keeps the original start time.
                                    if (mOperationAdd) {
                                        pasterData.lbExtendInfo = extendInfo;
                                        pasterData.startTime = System.currentTimeMillis();
                                        LiveSenceReportUtil.stickerSelectedReport();
                                    }
                                    // Copies the plugin's current layout so the saved record
                                    // matches the sticker's position and size on screen.
                                    FrameLayout.LayoutParams p = mTouchPasterCompat.getPasterParams(id);
                                    if (p != null) {
                                        pasterData.width = p.width;
                                        pasterData.height = p.height;
                                        pasterData.leftMargin = p.leftMargin;
                                        pasterData.topMargin = p.topMargin;
                                        pasterData.gravity = p.gravity;
                                    }
                                    int[] parentSize = mTouchPasterCompat.getParentSize();
                                    // Needs at least two entries, read as parent width then parent
                                    // height.
                                    if (parentSize != null && parentSize.length > 1) {
                                        pasterData.parentWidth = parentSize[0];
                                        pasterData.parentHeight = parentSize[1];
                                    }
                                    // The same event name is handled further down in this method,
                                    // where it saves the decorate data.
                                    EventCenter.getInstance().postEvent("decorate_data_change");
                                }
                                return false;
                            }

                        }).g();
                    }
                }
                // Runs after the load is started, whether or not pasterUrl was empty, so the
                // editor hides as soon as success is reported.
                if (editorWindow == null) {
                    return;
                }
                editorWindow.hide();
            }
            return;

        }
        // Saves the engine's decorate data rather than mDecorateData directly.
        if (event.equals("decorate_data_change")) {
            if (mDecorateProcessEngine != null) {
                DecorateDataUtils.save(mContext, mDecorateProcessEngine.getDecorateData());
                return;
            }
        }
        // Starts the add flow with the template id and category taken from the event map.
        if (event.equals("live_paster_create")) {

            if (data instanceof HashMap) {
                HashMap<String, Object> map = (HashMap<String, Object>) data;
                String tid = (String) map.get("tid");
                String categoryId = (String) map.get("categoryId");
                String categoryName = (String) map.get("categoryName");
                choosePaster(tid, categoryId, categoryName);
                return;
            }
        } else if ("live_paster_cancel".equals(event)) {
            // Cancel only hides the editor; it keeps its content for the next show.
            if (editorWindow == null) {
                return;
            }
            editorWindow.hide();
        } else if ("live_paster_image_upload".equals(event)) {
            // A FragmentActivity is required for its fragment manager; with any other context the
            // event does nothing.
            if (mContext instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) mContext;
                if (mImagePickerDialogFragment == null) {
                    mImagePickerDialogFragment = new ImagePickerDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "paster");
                    mImagePickerDialogFragment.setArguments(bundle);
                }
                // Guards against showing the same fragment instance twice, which the fragment
                // manager rejects when it is already added.
                if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible() && !mImagePickerDialogFragment.isRemoving()) {
                    mImagePickerDialogFragment.show(activity.getSupportFragmentManager(), "ImagePickerDialogFragment");
                }
                return;
            }
        } else if ("decorate_imagepicker_upload".equals(event)) {
            // Data is a JSON string carrying upload_path and from; any failure, such as non-JSON
            // data or a missing from field, is caught and ignored.
            try {
                JSONObject jsonObject = JSONObject.parseObject((String) data);
                String imagePath = jsonObject.getString("upload_path");
                String tag = jsonObject.getString("from");
                if (tag.equals("paster")) {
                    if (mImagePickerDialogFragment != null) {
                        mImagePickerDialogFragment.dismissAllowingStateLoss();
                    }
                    if (editorWindow != null) {
                        // Hands the uploaded image path to the open editor; with no editor the
                        // path is dropped.
                        editorWindow.sendUploadUrl(imagePath);
                    }
                }
            } catch (Exception err) {

            }
        }
    }

    /**
     * Touch start needs no handling; only the end of a gesture is recorded.
     */
    @Override
    public void onTouch() {

    }

    /**
     * Records a sticker's final layout after a drag or resize and posts a change so it is saved.
     */
    @Override
    public void onTouchEnd(String id, FrameLayout.LayoutParams p) {
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
            mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
            // Preset, auto-card and "bSide" stickers get no record here, but the change event
            // below is still posted for them.
            if (id.equals(PreSetUtils.ID_PRESET) || id.equals(PreSetUtils.ID_AUTOCARD) || id.equals(PreSetUtils.ID_AUTOCARD_BG) || id.equals(PreSetUtils.ID_AUTOCARD_GREEN) || id.equals("bSide")) {
            } else {
                if (mDecorateData.mTouchPasterDatas == null) {
                    mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                }
                DecorateData.TouchPasterDatas.TouchPasterData pasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                if (p != null) {

                    // Small jitter is ignored: with a stored width of 300, a new width of 301 is
                    // dropped and 302 is stored; the same two-pixel rule applies to height and
                    // both margins.
                    if (Math.abs(pasterData.width - p.width) >= 2) {
                        pasterData.width = p.width;
                    }
                    if (Math.abs(pasterData.height - p.height) >= 2) {
                        pasterData.height = p.height;
                    }

                    if (Math.abs(pasterData.leftMargin - p.leftMargin) >= 2) {
                        pasterData.leftMargin = p.leftMargin;
                    }
                    if (Math.abs(pasterData.topMargin - p.topMargin) >= 2) {
                        pasterData.topMargin = p.topMargin;
                    }
                    int[] parentSize = mTouchPasterCompat.getParentSize();
                    if (parentSize != null && parentSize.length > 1) {
                        pasterData.parentWidth = parentSize[0];
                        pasterData.parentHeight = parentSize[1];
                    }
                    // Gravity has no threshold and is always copied.
                    pasterData.gravity = p.gravity;
                }

            }
            EventCenter.getInstance().postEvent("decorate_data_change");
        }
    }

    /**
     * Marks the next success event as a replacement, then opens the editor that matches the
     * sticker's type.
     */
    @Override
    public void onTouchEdit(String id) {
        mOperationAdd = false;
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
            mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
            if (mDecorateData == null) {
                return;
            }
            if (mDecorateData.mTouchPasterDatas == null) {
                return;
            }
            // Stickers without a record, such as presets, cannot be edited and are ignored.
            if (!mDecorateData.mTouchPasterDatas.containsPaster(id)) {
                return;
            }
            DecorateData.TouchPasterDatas.TouchPasterData pasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
            // 发通知让正确插件打开编辑页面
            if (pasterData.dynamicInfo.equals("banma")) {
                if (TaoLiveOrangeConfig.isNewLiveDecorationEnabled()) {
                    // Only environment indices 0 and 1 have a URL; any other index opens nothing.
                    if (EnvUtils.getEnvIndex() == 0) {
                        Intent miniLayerIntent = new Intent();
                        miniLayerIntent.putExtra("action", "tblivehost://openWebViewLayer?x=0&y=-1&width=1&height=1&onlyOneOpen=yes&loadingBackgroundColor=#00000000&enterAnimation=0&exitAnimation=0&renderType=h5&modal=yes&loadingAnimate=no&useMultipleWebView=true&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Flive.example%2Fapp%2Fliveanchor%2Ftbla-mobile-decoration%2Fedit%3FinstanceId%3D" + pasterData.id + "%26bizType%3D1%26isliving%3Dtrue%26isSource%3Dtrue%26isEdit%3Dtrue");
                        EventCenter.getInstance().postEventWithData("gardelix_anchor_tool_open_action", miniLayerIntent);
                    } else if (EnvUtils.getEnvIndex() == 1) {
                        Intent miniLayerIntent = new Intent();
                        miniLayerIntent.putExtra("action", "tblivehost://openWebViewLayer?x=0&y=-1&width=1&height=1&onlyOneOpen=yes&loadingBackgroundColor=#00000000&enterAnimation=0&exitAnimation=0&renderType=h5&modal=yes&loadingAnimate=no&useMultipleWebView=true&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fpre.live.example%2Fapp%2Fliveanchor%2Ftbla-mobile-decoration%2Fedit%3FinstanceId%3D" + pasterData.id + "%26bizType%3D1%26isliving%3Dtrue%26isSource%3Dtrue%26isEdit%3Dtrue");
                        EventCenter.getInstance().postEventWithData("gardelix_anchor_tool_open_action", miniLayerIntent);
                    }
                } else {
                    if (EnvUtils.getEnvIndex() == 0) {
                        Intent miniLayerIntent = new Intent();
                        miniLayerIntent.putExtra("action", "tblivehost://openWebViewLayer?x=0&y=-0.8&width=1&height=0.8&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=h5&loadingBackgroundColor=#00000000&modal=yes&loadingAnimate=no&useMultipleWebView=true&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fmarket.example%2Fapp%2Fmtb%2Flive-material-center-produce-mp%2Findex.html%23%2Fedit%3FinstanceId%3D" + pasterData.id + "%26bizType%3D1%26isliving%3Dtrue%26isSource%3Dtrue%26tabKey%3Dmy%26edit%3Dtrue");
                        EventCenter.getInstance().postEventWithData("gardelix_anchor_tool_open_action", miniLayerIntent);
                    } else if (EnvUtils.getEnvIndex() == 1) {
                        Intent miniLayerIntent = new Intent();
                        miniLayerIntent.putExtra("action", "tblivehost://openWebViewLayer?x=0&y=-0.8&width=1&height=0.8&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=h5&loadingBackgroundColor=#00000000&modal=yes&loadingAnimate=no&useMultipleWebView=true&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fpre.market.example%2Fapp%2Fmtb%2Flive-material-center-produce-mp%2Findex.html%23%2Fedit%3FinstanceId%3D" + pasterData.id + "%26bizType%3D1%26isliving%3Dtrue%26isSource%3Dtrue%26tabKey%3Dmy%26edit%3Dtrue");
                        EventCenter.getInstance().postEventWithData("gardelix_anchor_tool_open_action", miniLayerIntent);
                    }
                }
            } else {
                // Other types go to the material editor with a payload such as
                // {"bizType":"1","materials":[{"id":..,"tid":..,"dynamicInfo":..}]}, sent as a
                // JSON string under the key "data".
                JSONObject material = new JSONObject();
                material.put("id", pasterData.id);
                material.put("tid", pasterData.tid);
                material.put("dynamicInfo", pasterData.dynamicInfo);
                JSONArray array = new JSONArray();
                array.add(material);
                JSONObject editorData = new JSONObject();
                editorData.put("bizType", "1");
                editorData.put("materials", array);
                HashMap<String, String> params = new HashMap<>();
                params.put("data", editorData.toJSONString());
                EventCenter.getInstance().postEventWithData("live_material_luban_editor", params);
            }
        }
    }

    /**
     * Fetches the template detail for tid and opens the editor with its render DSL; when a sticker
     * already exists, the user must first confirm replacing it.
     */
    public void choosePaster(final String tid, final String categoryId, final String categoryName) {
        // Set before the request so the later success event places a new sticker instead of
        // replacing one.
        this.mOperationAdd = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap();
        paramMap.put("type", "2");
        paramMap.put("tid", tid);
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    JSONObject detail = response.data.getJSONObject("detail");
                    if (detail != null) {
                        final String layerRenderDsl = detail.getString("layerRenderDsl");
                        // Stored in the field even when the check below fails, replacing the
                        // previous template's value.
                        extendInfo = detail.getString("extendInfo");


                        // Both the render DSL and extendInfo must be non-empty, otherwise the
                        // response is ignored.
                        if (!TextUtils.isEmpty(layerRenderDsl) && !TextUtils.isEmpty(extendInfo)) {
                            // checkAvailable is true only when no sticker record exists.
                            if (!checkAvailable()) {
                                mAddDialog = new Dialog(mContext, R.style.talent_daren_dialog); // 创建自定义样式dialog
                                View contentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_livepaster_add_check, null);
                                View acceptBtn = contentView.findViewById(R.id.tv_accept);
                                acceptBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                            mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                                            // 换成空图删掉已有贴图
                                            String firstKey = mDecorateData.mTouchPasterDatas.getFirstKey();
                                            // A null bitmap removes the first existing sticker
                                            // from the plugin; its record is then reported and
                                            // deleted before the editor opens for the new one.
                                            mTouchPasterCompat.setTochBitmap(null, firstKey, "");
                                            LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(firstKey));
                                            mDecorateData.mTouchPasterDatas.removeTouchPasterData(firstKey);
                                            if (editorWindow == null) {
                                                editorWindow = new LivePasterEditorPopWindow(mContext);
                                            }
                                            editorWindow.setAddData(layerRenderDsl, extendInfo, tid, categoryId, categoryName);
                                            editorWindow.show();
                                            // The dialog closes only when the plugin is found;
                                            // otherwise tapping accept does nothing.
                                            mAddDialog.dismiss();
                                        }
                                    }
                                });

                                TextView cancelBtn = (TextView) contentView.findViewById(R.id.tv_reject);
                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mAddDialog.dismiss();
                                    }
                                });
                                mAddDialog.setContentView(contentView);
                                // Touching outside does not close the dialog, so the user has to
                                // answer it.
                                mAddDialog.setCanceledOnTouchOutside(false);
                                mAddDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                });
                                mAddDialog.show();
                            } else {
                                // With no existing sticker the editor opens straight away; the
                                // same popup is reused across adds.
                                if (editorWindow == null) {
                                    editorWindow = new LivePasterEditorPopWindow(mContext);
                                }
                                editorWindow.setAddData(layerRenderDsl, extendInfo, tid, categoryId, categoryName);
                                editorWindow.show();
                            }
                        }
                    }
                }
            }

            // A failed query does nothing, and mOperationAdd stays true.
            @Override
            public void onError(TBResponse tbResponse) {

            }
        }, request, true);

    }

    /**
     * Creates the container if missing, then returns true when it is empty: 0 records gives true
     * and the editor opens directly, 1 record gives false and the replace dialog is shown.
     */
    private boolean checkAvailable() {
        if (this.mDecorateData.mTouchPasterDatas == null) {
            this.mDecorateData.mTouchPasterDatas = this.mDecorateData.new TouchPasterDatas();
        }
        return this.mDecorateData.mTouchPasterDatas.getPastersSize() > 0 ? false : true;
    }

    /**
     * Clears the bitmap for the id, then handles the type: preset clears the anchor sticker
     * config, auto-card also clears its background sticker, background, green and "bSide" need
     * nothing more, and others are reported and their record removed.
     */
    @Override
    public void onDel(String id) {
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
            mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
            mTouchPasterCompat.setTochBitmap(null, id, "");
            if (id.equals(PreSetUtils.ID_PRESET)) {
                LiveSenceReportUtil.atmosphereStickerDeselectedReport();
                PreSetUtils.anchorStickerCfg = null;
            } else if (id.equals(PreSetUtils.ID_AUTOCARD)) {
                PreSetUtils.removeAutoCard();
                mTouchPasterCompat.setTochBitmap(null, PreSetUtils.ID_AUTOCARD_BG, "");

            } else if (id.equals(PreSetUtils.ID_AUTOCARD_BG) || id.equals(PreSetUtils.ID_AUTOCARD_GREEN) || id.equals("bSide")) {
            } else {
                LiveSenceReportUtil.stickerDeselectedReport();
                if (mDecorateData == null || mDecorateData.mTouchPasterDatas == null) {
                    // Returns before the change event, so nothing is saved when there is no record
                    // container.
                    return;
                }
                DecorateData.TouchPasterDatas.TouchPasterData pasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                if (pasterData != null) {
                    LiveSenceReportUtil.report(pasterData);
                    mDecorateData.mTouchPasterDatas.removeTouchPasterData(id);
                }
            }
            EventCenter.getInstance().postEvent("decorate_data_change");
        }
    }

    /**
     * Leaving the live tab detaches the sticker plugin and disables clicks; returning to it only
     * re-enables clicks.
     */
    public void setTabLiveChoosed(boolean isLive) {
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
            mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
            if (!isLive) {
                mTouchPasterCompat.detach();
                mTouchPasterCompat.setClickable(false);
            }else {
                mTouchPasterCompat.setClickable(true);
            }
        }
    }
}
