/*
 * Drives live-stream sticker editing. It keeps the shared DecorateData sticker records in line
 * with what the TouchPasterCompat plugin draws, reacting to event codes passed to onEvent, to the
 * plugin's touch callbacks, and to a template-detail network request. Choosing a sticker goes
 * through choosePaster, which fetches the template, may ask to remove the existing sticker first,
 * and opens the editor window. When "live_paster_success" arrives, the image is loaded and then
 * either added or swapped in, depending on mOperationAdd, which choosePaster sets and onTouchEdit
 * clears. Each record change posts "decorate_data_change", which onEvent handles by saving the
 * engine's decorate data. One process-wide instance is built by setInstance and torn down by
 * clearInstance.
 */
package com.taobao.tblive_opensdk.decorate.simple;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateDataUtils;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.tblive_opensdk.decorate.operate.livepaster.pasterModel.LivePasterEditorPopWindow;
import com.taobao.pelrerix_opensdk.decorate.preset.PreSetUtils;
import com.taobao.pelrerix_opensdk.util.AppUtils;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DecorateLiveProcess implements TouchPasterCompat.ITouchCallback{

    /**
     * Confirmation dialog built by choosePaster when a sticker record already exists; a new one is
     * created on every such call.
     */
    private Dialog mAddDialog;
    private Context mContext;
    private DecorateProcessEngine mDecorateProcessEngine;
    private TouchPasterCompat mTouchPasterCompat;
    /**
     * Sticker editor popup, created lazily in choosePaster and reused, hidden on success or cancel
     * events, and dismissed and nulled by clear.
     */
    private LivePasterEditorPopWindow editorWindow;
    /**
     * Built once on the first upload event with the argument "from" = "paster", then reused; the
     * upload-result event only acts when the same "from" value comes back.
     */
    private ImagePickerDialogFragment mImagePickerDialogFragment;
    /**
     * True after choosePaster and false after onTouchEdit. The image-loaded callback reads it to
     * choose between adding and replacing a bitmap, and between stamping or keeping extendInfo and
     * startTime.
     */
    private boolean mOperationAdd;
    /**
     * Taken from the template detail in choosePaster; passed to setTochBitmap when adding and
     * stored as the record's lbExtendInfo.
     */
    private String extendInfo;
    private DecorateData mDecorateData;
    /**
     * Volatile so the double-checked locking in setInstance publishes a fully built object to
     * other threads.
     */
    private static volatile DecorateLiveProcess instance = null;

    /**
     * The arguments are used only when no instance exists yet; later calls return the existing
     * object and ignore the new context, data and engine until clearInstance has run.
     */
    public static DecorateLiveProcess setInstance(Context context, DecorateData decorateData, DecorateProcessEngine decorateProcessEngine) {
        if(instance == null) {
            synchronized (DecorateLiveProcess.class) {
                if(instance == null) {
                    instance = new DecorateLiveProcess(context,decorateData,decorateProcessEngine);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null before setInstance and after clearInstance, so callers must check.
     */
    public static DecorateLiveProcess getInstance() {
        return instance;
    }
    /**
     * Does nothing if the plugin is not registered with the engine. Choosing the live tab makes
     * stickers clickable; leaving it detaches the plugin and turns clicks off. The looked-up
     * plugin is cached in mTouchPasterCompat for the other callbacks.
     */
    public void setTabLiveChoosed(boolean bLiveChoosed){
        if(mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null ||
                mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null){

            return;
        }
        mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
        if(bLiveChoosed){
            mTouchPasterCompat.setClickable(true);
        }else{
            mTouchPasterCompat.detach();
            mTouchPasterCompat.setClickable(false);

        }
    }

    /**
     * Runs the reporting and cleanup in clear before dropping the reference, so the next
     * setInstance builds a fresh object from its new arguments.
     */
    public static void clearInstance() {
        if(instance != null) {
            instance.clear();
        }
        instance = null;
    }

    /**
     * Reports every sticker record still held, resets PreSetUtils, and dismisses the editor. The
     * records themselves stay in mDecorateData.
     */
    private void clear() {
        if(mDecorateData != null){

            if(mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.getPastersSize() > 0){
                //上报所有贴纸上的埋点
                Iterator it = mDecorateData.mTouchPasterDatas.getTouchPasterDatas().iterator();
                while(it.hasNext()){
                    DecorateData.TouchPasterDatas.TouchPasterData data = (DecorateData.TouchPasterDatas.TouchPasterData)it.next();
                    LiveSenceReportUtil.report(data);
                }
            }

        }

        PreSetUtils.clear();

        if (editorWindow != null) {
            editorWindow.dismiss();
            editorWindow = null;
        }

    }

    /**
     * Private so instances only come from setInstance; it only stores references.
     */
    private DecorateLiveProcess(Context mContext, DecorateData data, DecorateProcessEngine mDecorateProcess) {
        this.mContext = mContext;
        this.mDecorateData = data;
        this.mDecorateProcessEngine = mDecorateProcess;
    }


    /**
     * Dispatches on the event code. Every branch except "decorate_data_change" assumes
     * mDecorateProcessEngine is non-null, and unknown codes are ignored.
     */
    public void onEvent(String eventCode, Object object) {
        if ("live_paster_success".equals(eventCode)) {
            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null
            || mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName())  == null) {
                return;
            }
            // The plugin is cached here because the image callback below uses mTouchPasterCompat
            // after the load finishes.
            mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
            if(object instanceof HashMap) {
                HashMap<String,String> resultMap = (HashMap<String,String>) object;
                //选择贴纸,孵化成功回调
                final String pasterUrl = resultMap.get("pasterUrl");
                final String dynamicInfo = resultMap.get("dynamicInfo");
                final String tid = resultMap.get("tid");
                final String id = resultMap.get("id");
                if (!TextUtils.isEmpty(pasterUrl)) {
                    // Loading is asynchronous: the listener is registered first and the fetch call
                    // below starts the load, so the record is only written once the bitmap exists.
                    PhenixCreator creator = Phenix.instance().load(pasterUrl);
                    creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            // Checked again because the load completes later and the plugin may
                            // have been removed by then.
                            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null) {
                                return false;
                            }
                            if(mOperationAdd){
                                //添加贴纸
                                mTouchPasterCompat.setTochBitmap(succPhenixEvent.getDrawable().getBitmap(),id,extendInfo);
                            }else{
                                //替换贴纸
                                mTouchPasterCompat.replaceTochBitmap(succPhenixEvent.getDrawable().getBitmap(),id);
                            }

                            // The container is created lazily, here and in the other callbacks,
                            // because DecorateData may arrive without one.
                            if(mDecorateData.mTouchPasterDatas == null){
                                mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                            }
                            DecorateData.TouchPasterDatas.TouchPasterData data =  mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                            data.pasterUrl = pasterUrl;
                            data.dynamicInfo = dynamicInfo;
                            data.tid = tid;
                            data.id = id;
                            // Only an add stamps extendInfo and the start time and reports a
                            // selection; a replace leaves the record's earlier lbExtendInfo and
                            // startTime as they were.
                            if(mOperationAdd){
                                data.lbExtendInfo = extendInfo;
                                data.startTime = System.currentTimeMillis();

                                //选择贴纸后上报的埋点
                                LiveSenceReportUtil.stickerSelectedReport();
                            }
                            // Copies the layout the plugin gave the new view into the record; when
                            // the plugin has no params for this id, the old geometry stays.
                            FrameLayout.LayoutParams params = mTouchPasterCompat.getPasterParams(id);
                            if (params != null) {
                                data.width = params.width;
                                data.height = params.height;
                                data.leftMargin = params.leftMargin;
                                data.topMargin = params.topMargin;
                                data.gravity = params.gravity;
                            }

                            // Parent size is stored next to the margins, and only when the plugin
                            // returns at least width and height.
                            int[] size = mTouchPasterCompat.getParentSize();
                            if(size != null && size.length > 1){
                                data.parentWidth = size[0];
                                data.parentHeight = size[1];
                            }


                            // Triggers the "decorate_data_change" branch, which persists the
                            // change.
                            PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                            return false;
                        }
                    });
                    creator.fetch();
                }
            }

            // The editor hides on every success event, even when the payload is not a map or the
            // URL is empty, and without waiting for the image load.
            if(editorWindow != null){
                editorWindow.hide();

            }



        }else if(eventCode.equals("decorate_data_change")){
            //装修数据有改变的时候，更新
            if(mDecorateProcessEngine != null){
                // Saves the engine's current decorate data, which may differ from the
                // mDecorateData field; the save is skipped when there is no engine.
                DecorateDataUtils.save(mContext,mDecorateProcessEngine.getDecorateData());

            }

        }else if(eventCode.equals("live_paster_create")) {
            //选择贴纸
            if(object instanceof HashMap){
                // Maps the category keys of the event payload onto choosePaster's parameters; a
                // non-map payload is ignored.
                HashMap<String,String> resultMap = (HashMap<String,String>) object;
                String tid = resultMap.get("tid");
                String id = resultMap.get("categoryId");
                String title = resultMap.get("categoryName");
                choosePaster(tid,id,title);
            }

        }else if("live_paster_cancel".equals(eventCode)) {
            //取消贴纸
            if(editorWindow != null){
                // Hidden rather than dismissed, so the same editor window is reused on the next
                // choose.
                editorWindow.hide();
            }

        }else if("live_paster_image_upload".equals(eventCode)){
            // The picker is a support fragment and needs a FragmentActivity; with any other
            // context, nothing is shown.
            if (mContext instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) mContext;
                if (mImagePickerDialogFragment == null) {
                    mImagePickerDialogFragment = new ImagePickerDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("from","paster");
                    mImagePickerDialogFragment.setArguments(bundle);
                }
                // Guards against showing the same fragment instance twice while it is already
                // attached or on its way out.
                if (!mImagePickerDialogFragment.isAdded()
                        && !mImagePickerDialogFragment.isVisible()
                        && !mImagePickerDialogFragment.isRemoving()) {
                    mImagePickerDialogFragment.show(activity.getSupportFragmentManager(), "ImagePickerDialogFragment");
                }

            }
        }else if("decorate_imagepicker_upload".equals(eventCode)){
            try {
                // The payload is a JSON string carrying upload_path and from. A failed cast, a
                // parse error or a missing from field throws, and the catch below ends handling
                // silently.
                JSONObject obj = JSON.parseObject((String)object);
                String pasterUrl = obj.getString("upload_path");
                String from = obj.getString("from");
                if(from.equals("paster")){
                    if(mImagePickerDialogFragment != null){
                        // dismissAllowingStateLoss lets the picker close even after the activity
                        // has saved its state.
                        mImagePickerDialogFragment.dismissAllowingStateLoss();
                    }
                    if(editorWindow != null){
                        // Hands the uploaded image URL to the editor, which is expected to be open
                        // while picking.
                        editorWindow.sendUploadUrl(pasterUrl);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 松手时的回调，记录贴纸的位置
     */
    @Override
    public void onTouchEnd(String id, FrameLayout.LayoutParams params) {
        // Runs when a drag or resize ends. Preset, auto-card and "bSide" layers are not stored as
        // records, but the change event is still posted for them.
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null
                || mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null) {

            return;
        }
        mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());

        if(!id.equals(PreSetUtils.ID_PRESET) && !id.equals(PreSetUtils.ID_AUTOCARD) && !id.equals(PreSetUtils.ID_AUTOCARD_BG)
                && !id.equals(PreSetUtils.ID_AUTOCARD_GREEN) && !id.equals("bSide")){
            if(mDecorateData.mTouchPasterDatas == null){
                mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
            }

            DecorateData.TouchPasterDatas.TouchPasterData data =  mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
            if (params != null) {
                // Each dimension changes only when it moves by 2 or more, which filters out
                // 1-pixel jitter: a stored width of 300 stays 300 for a new 301 but becomes 302
                // for a new 302. Gravity and parent size are always overwritten.
                if (Math.abs(data.width - params.width) >= 2) {
                    data.width = params.width;
                }
                if (Math.abs(data.height - params.height) >= 2) {
                    data.height = params.height;
                }
                if (Math.abs(data.leftMargin - params.leftMargin) >= 2) {
                    data.leftMargin = params.leftMargin;
                }
                if (Math.abs(data.topMargin - params.topMargin) >= 2) {
                    data.topMargin = params.topMargin;
                }

                int[] size = mTouchPasterCompat.getParentSize();
                if(size != null && size.length > 1){
                    data.parentWidth = size[0];
                    data.parentHeight = size[1];
                }

                data.gravity = params.gravity;
            }
        }
        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");

    }

    /**
     * Nothing is needed when a touch starts; state is recorded in onTouchEnd.
     */
    @Override
    public void onTouch() {

    }

    /**
     * 删除贴纸的回调
     */
    @Override
    public void onDel(String id) {
        // Special layers only have their bitmap cleared (the preset also drops anchorStickerCfg).
        // Ordinary stickers are cleared, reported, and removed from the records. The change event
        // is posted in every case except an ordinary delete with no DecorateData or no record
        // container, which returns first.
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null
                || mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null) {

            return;
        }
        mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());


        if(id.equals(PreSetUtils.ID_PRESET)){
            //大气属性贴纸取消选择的时候埋点
            LiveSenceReportUtil.atmosphereStickerDeselectedReport();
            mTouchPasterCompat.setTochBitmap(null,id, "");

            PreSetUtils.anchorStickerCfg = null;

        }else if(id.equals(PreSetUtils.ID_AUTOCARD)){
            // The auto card and its background are a pair, so deleting the card clears both
            // layers.
            PreSetUtils.removeAutoCard();
            mTouchPasterCompat.setTochBitmap(null,id, "");
            mTouchPasterCompat.setTochBitmap(null,PreSetUtils.ID_AUTOCARD_BG, "");

        }else if(id.equals(PreSetUtils.ID_AUTOCARD_BG)||id.equals(PreSetUtils.ID_AUTOCARD_GREEN) ||
                id.equals("bSide"))
        {
            mTouchPasterCompat.setTochBitmap(null,id, "");

        }else{
            mTouchPasterCompat.setTochBitmap(null,id, "");
            //普通贴纸删除的埋点
            LiveSenceReportUtil.stickerDeselectedReport();
            if(mDecorateData == null ){
                return;
            }
            if(mDecorateData.mTouchPasterDatas == null){
                return;
            }
            DecorateData.TouchPasterDatas.TouchPasterData data =  mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
            //上报贴纸上的埋点
            if(data != null){

                // Reported before removal, while the record still holds its data.
                LiveSenceReportUtil.report(data);
                mDecorateData.mTouchPasterDatas.removeTouchPasterData(id);
            }

        }
        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");


    }


    @Override
    public void onTouchEdit(String id){
        // Cleared before the early returns, so even when editing cannot start, a later success
        // event replaces rather than adds.
        mOperationAdd = false;
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null
                || mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null) {

            return;
        }
        mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());

        if(mDecorateData == null ){
            return;
        }
        if(mDecorateData.mTouchPasterDatas == null){
            return;
        }
        // Only stickers with a stored record can be edited; preset and auto-card layers never get
        // one.
        if(!mDecorateData.mTouchPasterDatas.containsPaster(id)){
            //判断是否包括当前存在着
            return;
        }

        DecorateData.TouchPasterDatas.TouchPasterData data =  mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
        // A "banma" sticker opens a web layer through the anchor-tool event, with the record id in
        // the page address. Environment indexes 0 and 1 pick different hosts, and any other index
        // does nothing.
        if(data.dynamicInfo.equals("banma")){
            if(AppUtils.getEnvIndex() == 0){
                // 跳转到素材编辑页
                Intent intent8 = new Intent();
                intent8.putExtra("action","tblivehost://openWebViewLayer?x=0&y=-0.8&width=1&height=0.8&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=h5&modal=yes&loadingAnimate=no&useMultipleWebView=true&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fmarket.m.taobao.com%2Fapp%2Fmtb%2Flive-material-center-produce-mp%2Findex.html%23%2Fedit%3FinstanceId%3D" + data.id + "%26bizType%3D1%26isliving%3Dtrue");
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_tool_open_action",intent8);
            }else if(AppUtils.getEnvIndex() == 1){
                Intent intent8 = new Intent();
                intent8.putExtra("action","tblivehost://openWebViewLayer?x=0&y=-0.8&width=1&height=0.8&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=h5&modal=yes&loadingAnimate=no&useMultipleWebView=true&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fmarket.wapa.taobao.com%2Fapp%2Fmtb%2Flive-material-center-produce-mp%2Findex.html%23%2Fedit%3FinstanceId%3D" + data.id + "%26bizType%3D1%26isliving%3Dtrue");
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_tool_open_action",intent8);
            }

        }else{
            // 跳鲁班编辑器
            JSONObject liveSquareData = new JSONObject();
            liveSquareData.put("id", data.id);
            liveSquareData.put("tid", data.tid);
            liveSquareData.put("dynamicInfo", data.dynamicInfo);

            JSONArray materials = new JSONArray();
            materials.add(liveSquareData);

            JSONObject pageParams = new JSONObject();
            pageParams.put("bizType", "1");
            pageParams.put("materials", materials);

            HashMap<String, String> map = new HashMap<>();
            map.put("data", pageParams.toJSONString());

            PelreRixEventCenter.getInstance().postEvent("live_material_luban_editor", map);
        }

    }


    /**
     * 选择贴纸后，请求模板详情并打开编辑窗口
     */
    public void choosePaster(final String tid,final String categoryId,final String categoryName) {
        // Set first so that the success event following this choose adds a new sticker instead of
        // replacing one.
        mOperationAdd = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
        request.apiVersion = "1.0";
        request.needLogin =true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "2");
        paramMap.put("tid", tid);
        request.paramMap = paramMap;

        ITBNetworkListener mTBNetworkListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse == null) {
                    return;
                }
                JSONObject obj = tbResponse.data;
                if (obj == null) {
                    return;
                }
                JSONObject detail = obj.getJSONObject("detail");
                if (detail == null) {
                    return;
                }
                final String dsl = detail.getString("layerRenderDsl");
                // extendInfo is assigned before the emptiness check, so the field changes even
                // when this response is rejected.
                extendInfo = detail.getString("extendInfo");
                if (TextUtils.isEmpty(dsl) || TextUtils.isEmpty(extendInfo)) {
                    return;
                }


                // When any sticker record exists, the user must agree to remove it before the
                // editor opens. Accepting deletes it, reports it, and then opens the editor;
                // rejecting just closes the dialog.
                if(!checkAvailable()){
                    mAddDialog = new Dialog(mContext, R.style.talent_daren_dialog);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_livepaster_add_check, null);
                    View tvAccept = view.findViewById(R.id.tv_accept);
                    tvAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null
                                    || mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null) {

                                return;
                            }
                            mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());


                            // The sticker removed is whichever key the container returns first.
                            String id = mDecorateData.mTouchPasterDatas.getFirstKey();
                            mTouchPasterCompat.setTochBitmap(null, id, "");
                            DecorateData.TouchPasterDatas.TouchPasterData data =  mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                            //上报贴纸上的埋点

                            LiveSenceReportUtil.report(data);

                            mDecorateData.mTouchPasterDatas.removeTouchPasterData(id);

                            if(editorWindow == null){
                                editorWindow = new LivePasterEditorPopWindow(mContext);

                            }
                            editorWindow.setAddData(dsl, extendInfo,  tid, categoryId, categoryName);
                            editorWindow.show();

                            mAddDialog.dismiss();
                        }
                    });

                    TextView tvReject = (TextView) view.findViewById(R.id.tv_reject);
                    tvReject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAddDialog.dismiss();
                        }
                    });

                    mAddDialog.setContentView(view);
                    // Taps outside the dialog do not close it, so the user has to pick one of the
                    // two buttons.
                    mAddDialog.setCanceledOnTouchOutside(false);
                    mAddDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    mAddDialog.show();
                }else {

                    // Same lazy creation as in the accept handler; both paths reuse one editor
                    // window.
                    if(editorWindow == null){
                        editorWindow = new LivePasterEditorPopWindow(mContext);

                    }
                    editorWindow.setAddData(dsl, extendInfo,  tid, categoryId, categoryName);
                    editorWindow.show();

                }
            }

            // Failures are ignored, so no dialog or editor appears and mOperationAdd stays true.
            @Override
            public void onError(TBResponse tbResponse) {

            }
        };
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(mTBNetworkListener, request, true);
    }

    /**
     * 是否可以添加
     */
    private boolean checkAvailable(){
        // Creates the container as a side effect, then reports whether there are no sticker
        // records at all; any record makes adding need confirmation.
        if(mDecorateData.mTouchPasterDatas == null){
            mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
        }
        if(mDecorateData.mTouchPasterDatas.getPastersSize() < 1){
            return true;
        }else{
            return false;
        }
    }


}
