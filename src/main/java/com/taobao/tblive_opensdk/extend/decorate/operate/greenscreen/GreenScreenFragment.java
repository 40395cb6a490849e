/*
 * Lets the anchor pick, upload and delete green-screen background images, and applies the chosen
 * one to the shared GreenScreenCompat plugin and to DecorateData. onCreate looks up the plugin in
 * the DecorateProcessEngine singleton, or registers it there, and wires the adapter's select and
 * delete callbacks. onViewCreated binds the views and fetches the first page of backgrounds, and
 * onLoadMore fetches each later page using the currentPage counter. Adding a background goes
 * through the choose callback either to GreenModelPopWindow or to the image picker, whose upload
 * result comes back as an event, is saved on the server, and triggers a reload from page 1. mList
 * is shared with the adapter by reference, so each change to it is followed by a notify call on
 * the recycler view.
 */
package com.taobao.tblive_opensdk.extend.decorate.operate.greenscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.center.EventCenter;
import com.valtebex.base.event.center.EventObserver;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.extend.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.GreenScreenGuidePopWindow;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.ElementData;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.GreenScreenSettingPopupWindow;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.greenModel.GreenChoosePopWindow;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.greenModel.GreenModelPopWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback.PagingCallback;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GreenScreenFragment extends Fragment implements EventObserver, GreenChoosePopWindow.GreenChooseInterface, GreenModelPopWindow.AddGreenChooseInterface,PagingCallback {
    private GreenChoosePopWindow chooseWindow;
    private List<ElementData> mList;
    private TextView mTitleView;
    private TextView mSettingView;
    private ImageView mAddGreenView;
    private LoadMoreRecylerView mRecycerView;
    private GreenScreenOperateAdapter mAdapter;
    private GreenScreenCompat mGreenScreenCompat;
    private GreenScreenSettingPopupWindow mGreenScreenSettingPopupWindow;
    private DecorateProcessEngine mDecorateProcessEngine;
    private DecorateData mDecorateData;
    private Dialog mDelDialog;
    /**
     * Next page to request from the list API. While it is 1, the next successful response replaces
     * the list instead of appending to it; saveGreenElement sets it back to 1 to force a full
     * reload.
     */
    private int currentPage = 1;
    public GreenScreenFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeObserver in onDestroy. Until then, onEvent receives the event names
        // returned by observeEvents.
        EventCenter.getInstance().addObserver(this);
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        // The plugin is shared through the engine under its class name. Reusing an existing
        // instance keeps the current enabled flag, image and similarity across fragment instances
        // instead of creating a second plugin.
        if(mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) == null){
            mGreenScreenCompat = new GreenScreenCompat();
            mDecorateProcessEngine.registerPlugin(GreenScreenCompat.class.getName(),mGreenScreenCompat);
        }else {
            mGreenScreenCompat = (GreenScreenCompat) mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName());
        }

        // The adapter reads this same list object, so additions and removals made here appear once
        // a notify call follows them.
        mList = new LinkedList<>();
        mAdapter = new GreenScreenOperateAdapter(mList);
        mAdapter.setItemPickedListener(new GreenScreenOperateAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(int previousPos, final int position) {
                // previousPos is the adapter's lastPosition, which is -1 when no checked row has
                // been bound yet. Clicking a different row unchecks the old row and selects the
                // new one. For example, with row 2 checked, clicking row 0 calls this with (2, 0).
                // Clicking the same row toggles it instead.
                if (previousPos != position) {
                    // previousPos can be -1, or past the end after a removal shrinks the list, so
                    // it is bounds-checked before use.
                    if (previousPos >= 0 && previousPos < mList.size()) {
                        mList.get(previousPos).checked = false;
                        mRecycerView.notifyItemChanged(previousPos);
                    }
                    // The plugin and DecorateData are touched only while the plugin is still
                    // registered in the engine, but the row is marked checked either way.
                    if(mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) != null){
                        mGreenScreenCompat.setGSEnable(true);
                        mGreenScreenCompat.setGSImage(mList.get(position).anchorGreenScreenDO.picUrl,mList.get(position).anchorGreenScreenDO.id);
                        LiveSenceReportUtil.greenScreenSelectedReport(mList.get(position).anchorGreenScreenDO.picUrl,mList.get(position).anchorGreenScreenDO.id);
                        if(mDecorateData.mGreenScreenData == null){
                            mDecorateData.mGreenScreenData = mDecorateData.new GreenScreenData();
                        }
                        mDecorateData.mGreenScreenData.screenElementUrl = mList.get(position).anchorGreenScreenDO.picUrl;
                        mDecorateData.mGreenScreenData.tid = mList.get(position).anchorGreenScreenDO.id;
                        // Similarity is read back from the plugin so that the stored DecorateData
                        // matches the plugin's current setting.
                        mDecorateData.mGreenScreenData.similer = mGreenScreenCompat.getGreenScreenSimilarity();
                        EventCenter.getInstance().postEvent("decorate_data_change");
                    }
                    mList.get(position).checked = true;
                    mRecycerView.notifyItemChanged(position);

                } else {
                    mList.get(position).checked = !mList.get(position).checked;
                    if (!mList.get(position).checked) {
                        // Deselecting disables the effect, clears the plugin image with an empty
                        // id, and drops mGreenScreenData, so that listeners of
                        // decorate_data_change see no green screen.
                        mGreenScreenCompat.setGSEnable(false);
                        LiveSenceReportUtil.greenScreenDeselectedReport();
                        mGreenScreenCompat.setGSImage(null,"");
                        mDecorateData.mGreenScreenData = null;
                        EventCenter.getInstance().postEvent("decorate_data_change");
                    }else{
                        if(mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) != null){
                            mGreenScreenCompat.setGSEnable(true);
                            LiveSenceReportUtil.greenScreenSelectedReport(mList.get(position).anchorGreenScreenDO.picUrl,mList.get(position).anchorGreenScreenDO.id);
                            mGreenScreenCompat.setGSImage(mList.get(position).anchorGreenScreenDO.picUrl,mList.get(position).anchorGreenScreenDO.id);
                            if(mDecorateData.mGreenScreenData == null){
                                mDecorateData.mGreenScreenData = mDecorateData.new GreenScreenData();
                            }
                            mDecorateData.mGreenScreenData.screenElementUrl = mList.get(position).anchorGreenScreenDO.picUrl;
                            mDecorateData.mGreenScreenData.tid = mList.get(position).anchorGreenScreenDO.id;
                            mDecorateData.mGreenScreenData.similer = mGreenScreenCompat.getGreenScreenSimilarity();
                            EventCenter.getInstance().postEvent("decorate_data_change");
                        }
                    }
                    mRecycerView.notifyItemChanged(position);
                }
            }

            @Override
            public void itemDel(final int position) {
                // A new confirmation dialog is built for each delete click. Outside touches do not
                // close it, so only the accept or reject button ends it.
                mDelDialog = new Dialog(getContext(),R.style.talent_daren_dialog);
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_livepaster_del, null);
                dialogView.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read when the user confirms, from the row at this position at
                        // that moment.
                        delItem(position,mList.get(position).anchorGreenScreenDO.id);
                        mDelDialog.dismiss();
                    }
                });
                TextView mNegativeButton = (TextView) dialogView.findViewById(R.id.tv_reject);
                 mNegativeButton.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        mDelDialog.dismiss();
                     }
                 });
                mDelDialog.setContentView(dialogView);
                mDelDialog.setCanceledOnTouchOutside(false);
                mDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                     @Override
                     public void onDismiss(DialogInterface dialog) {

                     }
                 });
                mDelDialog.show();

            }
        });

        Map<String, String> mParams = new HashMap<String, String>();
        UTTracker.sendCustomEvent("Page_decoration",2201,"green_EXP","","",null);
    }

    /**
     * Deletes the background on the server. Only after a non-null response with data does it drop
     * the row, and, when the deleted row was the selected one, turn the green screen off and clear
     * DecorateData. Errors are ignored and the list is left unchanged.
     */
    private void delItem(final int position, String id){

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.templatepic.delete";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        tbRequest.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    if (mList.get(position).checked) {
                        mGreenScreenCompat.setGSEnable(false);
                        LiveSenceReportUtil.greenScreenDeselectedReport();
                        mGreenScreenCompat.setGSImage(null,"");
                        mDecorateData.mGreenScreenData = null;
                    }
                    // Removing a row shifts every later row down by one. The full refresh rebinds
                    // all rows so their checked visuals match the new indices.
                    mList.remove(position);
                    mRecycerView.notifyDataSetChanged();

                }

            }

            @Override
            public void onError(TBResponse response) {

            }
        }, tbRequest, true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().removeObserver(this);
        // The popups hold this fragment as their callback. Clearing it before dropping the
        // references stops them from calling back into a destroyed fragment.
        if(window != null){
            window.setAddGreenChooseInterface(null);
            window = null;
        }
        if(null != chooseWindow){
            chooseWindow.setGreenChooseInterface(null);
            chooseWindow = null;
        }
        if(null != mGreenScreenSettingPopupWindow){
            mGreenScreenSettingPopupWindow = null;
        }
        // Dismissal allows state loss because onDestroy can run after the activity's state has
        // been saved.
        if(mImagePickerDialogFragment != null){
            mImagePickerDialogFragment.dismissAllowingStateLoss();
            mImagePickerDialogFragment = null;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_greenscreen, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mRecycerView = view.findViewById(R.id.greenscreens_recycleView);
        // The fragment is the paging callback, so reaching the end of the list calls onLoadMore,
        // which fetches the page held in currentPage.
        mRecycerView.setOnRefreshListener(this);
        mRecycerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycerView.setAdapter(mAdapter);
        mTitleView = view.findViewById(R.id.greenscreens_title);
        mSettingView = view.findViewById(R.id.greenscreens_setting);
        mSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings popup opens only while the plugin's green screen is enabled, which
                // the selection code here turns on. Otherwise a toast is shown and nothing opens.
                if(!mGreenScreenCompat.isGSEnable()){
                    ToastUtils2.showToast(getContext(),"检测到您并没有配置绿幕背景，无法开启功能");
                    return;
                }
                // The settings popup is created on the first click and reused on later clicks.
                if(null == mGreenScreenSettingPopupWindow){
                    mGreenScreenSettingPopupWindow = new GreenScreenSettingPopupWindow(getContext(),mGreenScreenCompat,mDecorateData);
                }
                mGreenScreenSettingPopupWindow.show();
            }
        });
        mAddGreenView = view.findViewById(R.id.add_greenscreen_add_imageview);
        mAddGreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null == chooseWindow){
                    chooseWindow = new GreenChoosePopWindow(getContext());
                    chooseWindow.setGreenChooseInterface(GreenScreenFragment.this);
                }
                chooseWindow.show();
            }
        });


        // Loads the first page, with currentPage still at its initial value of 1.
        getGreenElement();

        // The preference defaults to true, so the guide shows on the first entry. Writing false
        // right after means later entries skip it.
        if(PreferenceUtils.getBooleanOrDefault(getContext(),"greenscreen_un_guide",true)){
            GreenScreenGuidePopWindow window = new GreenScreenGuidePopWindow(getContext());
            window.show();
            PreferenceUtils.putBoolean(getContext(),"greenscreen_un_guide",false);
        }

    }
    /**
     * Requests page currentPage with 15 items per page. Both success and error end with
     * onLoadComplete, which releases the recycler view's loading state. For example, after an
     * upload sets currentPage to 1, the list is cleared, page 1 is loaded and the counter becomes
     * 2. The next onLoadMore then asks for page 2 and appends it.
     */
    private void getGreenElement(){
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.mypic.get";
        tbRequest.apiVersion = "2.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", currentPage+"");
        params.put("pageSize", "15");
        tbRequest.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (1 == currentPage){
                    mList.clear();
                }
                // The counter grows by one, so after the first load it goes from 1 to 2, then 3,
                // and so on. It is incremented even when the response is null or empty.
                currentPage += 1;
                if (response != null && response.data != null) {
                    JSONArray myDefaultPic = response.data.getJSONArray("myTemplatePic");
                    // A missing or empty array leaves the list, and the visibility of the title
                    // and setting views, unchanged.
                    if(myDefaultPic != null && myDefaultPic.size() > 0){
                        List<ElementData> addList = JSONObject.parseArray(myDefaultPic.toJSONString(),ElementData.class);
                        mList.addAll(addList);
                        // Checked rows are re-marked across the whole list, not just the new page,
                        // by matching the plugin's current template id. getGSTid is dereferenced
                        // here, so it has to return a non-null value.
                        for(ElementData bg : mList){
                            if(mGreenScreenCompat.getGSTid().equals(bg.anchorGreenScreenDO.id)){
                                bg.checked = true;
                            }
                        }
                        // The title and the setting button stay hidden until at least one
                        // background has loaded.
                        mSettingView.setVisibility(View.VISIBLE);
                        mTitleView.setVisibility(View.VISIBLE);
                        mRecycerView.notifyDataSetChanged();
                    }

                }
                mRecycerView.onLoadComplete();
            }

            @Override
            public void onError(TBResponse response) {
                mRecycerView.onLoadComplete();
            }
        }, tbRequest, true);

    }

    @Override
    public void onLoadMore() {
        getGreenElement();
    }

    @Override
    public void onReload() {

    }

    /**
     * Created on the first choice of position 0 and reused afterwards. Its callback is cleared in
     * onDestroy.
     */
    private GreenModelPopWindow window;
    private ImagePickerDialogFragment mImagePickerDialogFragment;
    @Override
    public void choose(int position) {
        if(null != chooseWindow){
            chooseWindow.dismiss();
        }
        if(position == 0){
            if(null == window){
                window = new GreenModelPopWindow(getContext());
                window.setAddGreenChooseInterface(this);
            }
            window.show();
        }else {
            if (mImagePickerDialogFragment == null) {
                mImagePickerDialogFragment = new ImagePickerDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from", "greenscreen");
                bundle.putBoolean("needCrop", true);
                bundle.putString("crop_ratio",  "9:16");
                mImagePickerDialogFragment.setArguments(bundle);
            }

            // Prevents showing the same DialogFragment instance again while the FragmentManager
            // still has it added, visible or being removed.
            if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible()
                    && !mImagePickerDialogFragment.isRemoving()) {
                mImagePickerDialogFragment.show(getActivity().getSupportFragmentManager(), "ImagePickerDialogFragment");
            }

        }
    }

    @Override
    public void chooseGreen(String model) {
    }

    @Override
    public void onEvent(String event, Object eventObj) {
        // The payload is a JSON string. Only uploads whose "from" is "greenscreen", the value this
        // fragment put into the picker's arguments, are handled; uploads started from other pages
        // are ignored.
        if ("decorate_imagepicker_upload".equals(event)) {
            JSONObject commonData = JSONObject.parseObject((String)eventObj);
            String imgPath = commonData.getString("upload_path");
            String from = commonData.getString("from");
            if("greenscreen".equals(from)){
                if (mImagePickerDialogFragment != null) {
                    mImagePickerDialogFragment.dismissAllowingStateLoss();
                }
                saveGreenElement(imgPath);

            }
        }
    }
    /**
     * Saves the uploaded image path as both the thumbnail and the full picture. On success, it
     * resets currentPage to 1 and reloads, so the list is replaced and includes the new item. On
     * error, it shows the server's error message.
     */
    private  void saveGreenElement( String imgPath){

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.templatepic.save";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<String, String>();
        params.put("thumbnailUrl", imgPath);
        params.put("picUrl", imgPath);
        params.put("itemId", "upload-6666666");
        params.put("picTemplateId", "upload-6666666");
        params.put("picTitle", "upload-6666666");
        params.put("picFormContent", "");
        tbRequest.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                ToastUtils2.showToast(getContext(), "上传成功");
                currentPage = 1;
                getGreenElement();

            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showToast(getContext(), (CharSequence) response.errorMsg);

            }
        }, tbRequest, true);

    }
    /**
     * These are the event names this observer subscribes to, and they have to include every name
     * that onEvent checks.
     */
    @Override
    public String[] observeEvents() {

        return new String[]{
                "decorate_imagepicker_upload"
        };
    }
}
