/*
 * Lists the anchor's saved green-screen backgrounds in a three-column paging grid and applies the
 * tapped one to the live preview. onCreate finds or registers the shared green-screen plugin in
 * the decorate engine and seeds the list with a placeholder at position 0 that opens a source
 * chooser. onViewCreated wires the grid and loads the first page, and onLoadMore fetches later
 * pages, with currentPage advanced after each successful response. A chooser option can open the
 * image picker; its upload result comes back through the event center, is saved on the server, and
 * triggers a reload from page one. Each selection change writes into the engine's shared
 * DecorateData and posts "decorate_data_change".
 */
package com.taobao.tblive_opensdk.extend.decorate.simple.greenscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.common.event.EventCenter;
import com.valtebex.core.common.event.EventObserver;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.a.FeatureManager;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.simple.greenscreen.GreenScreenSimpleAdapter;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.extend.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.ElementData;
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

public class GreenScreenSimpleFragment extends Fragment implements
        EventObserver, GreenChoosePopWindow.GreenChooseInterface,
        GreenModelPopWindow.AddGreenChooseInterface,
        PagingCallback{

    /**
     * Engine singleton that holds the plugin registry and the DecorateData shared with other
     * decorate screens.
     */
    private DecorateProcessEngine mDecorateProcessEngine;
    private DecorateData mDecorateData;

    private LoadMoreRecylerView mRecycerView;
    private GreenScreenSimpleAdapter mAdapter;
    private TextView mNoElementView;
    private ImagePickerDialogFragment mImagePickerDialogFragment;
    /**
     * Either created and registered here or taken from the engine, so the current image and tid
     * survive across fragment instances.
     */
    private GreenScreenCompat mGreenScreenCompat;
    /**
     * One-based page number of the next list request; it is set back to 1 after an upload so the
     * next success rebuilds the list from scratch.
     */
    private int currentPage = 1;

    /**
     * Index 0 holds an empty ElementData used as the chooser tile; server items follow from index
     * 1.
     */
    private List<ElementData> mList;

    /**
     * Both popups are created on first use and then reused.
     */
    private GreenChoosePopWindow chooseWindow;
    private GreenModelPopWindow mWindow;

    public GreenScreenSimpleFragment() {
        // Required empty public constructor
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
        // Paired with the unregister in onDestroy so events stop once the fragment is gone.
        EventCenter.getInstance().register(this);
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        // Reuses an already registered plugin instead of replacing it, so its selection state is
        // kept.
        if (mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) == null) {
            mGreenScreenCompat = new GreenScreenCompat();
            mDecorateProcessEngine.registerPlugin(GreenScreenCompat.class.getName(), mGreenScreenCompat);
        } else {
            mGreenScreenCompat = (GreenScreenCompat) mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName());
        }
        // The placeholder is added before any network data so the chooser tile shows at once.
        mList = new LinkedList<>();
        mList.add(new ElementData());
        mAdapter = new GreenScreenSimpleAdapter(getContext(), mList);
        mAdapter.setItemPickedListener(new GreenScreenSimpleAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(int pre, int cur) {
                // Position 0 is the placeholder and is never marked checked; tapping it only opens
                // the chooser.
                if (cur == 0) {  //点击了从直播预览中选择
                    if (chooseWindow == null) {
                        chooseWindow = new GreenChoosePopWindow(getContext());
                        chooseWindow.setGreenChooseInterface(GreenScreenSimpleFragment.this);
                    }
                    chooseWindow.show();
                    return;
                }
                // A second tap on the same item flips its checked flag, so it toggles between
                // applied and removed.
                if (pre == cur) {  //重复点击
                    mList.get(cur).checked = !mList.get(cur).checked;
                    if (!mList.get(cur).checked) {//选择状态改变，关闭直播预览并反选
                        // Deselect turns the effect off, clears the plugin image and drops the
                        // shared green-screen data before notifying listeners.
                        mGreenScreenCompat.setGSEnable(false);

                        //UT埋点--绿幕场景反选
                        LiveSenceReportUtil.greenScreenDeselectedReport();
                        FeatureManager.applyGreenScreen(false);

                        //清空当前的直播预览中的绿幕数据
                        mGreenScreenCompat.setGSImage(null, "");
                        //剔除直播预览绿幕数据
                        mDecorateData.mGreenScreenData = null;
                        EventCenter.getInstance().postEvent("decorate_data_change");
                    }
                    else {//选择状态改变，显示直播预览并应用所选绿幕
                        // The apply path runs only while the plugin is registered; without it the
                        // flag still flips but nothing reaches the preview or the shared data.
                        if (mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) != null) {
                            //选择绿幕
                            mGreenScreenCompat.setGSEnable(true);
                            mGreenScreenCompat.setGSImage(mList.get(cur).anchorGreenScreenDO.picUrl, mList.get(cur).anchorGreenScreenDO.id);

                            //UT埋点--绿幕场景选择
                            String elementUrl = mList.get(cur).anchorGreenScreenDO.picUrl;
                            String elementTid = mList.get(cur).anchorGreenScreenDO.id;
                            LiveSenceReportUtil.greenScreenSelectedReport(elementUrl,elementTid);
                            FeatureManager.applyGreenScreen(true);

                            //更新绿幕数据
                            if (mDecorateData.mGreenScreenData == null) {
                                // GreenScreenData is an inner class, so it is created through the
                                // DecorateData instance it belongs to.
                                mDecorateData.mGreenScreenData = mDecorateData.new GreenScreenData();
                            }
                            mDecorateData.mGreenScreenData.screenElementUrl = mList.get(cur).anchorGreenScreenDO.picUrl;
                            mDecorateData.mGreenScreenData.tid = mList.get(cur).anchorGreenScreenDO.id;
                            // Similarity is copied from the plugin at the moment of selection, not
                            // from the list item.
                            mDecorateData.mGreenScreenData.similer = mGreenScreenCompat.getGreenScreenSimilarity();
                            EventCenter.getInstance().postEvent("decorate_data_change");
                        }
                    }
                    // Redraws only the tapped cell, which is enough because no other item changed.
                    mRecycerView.notifyItemChanged(cur);
                }
                else {
                    // pre is negative when nothing was selected before; e.g. pre = -1, cur = 3
                    // updates only item 3.
                    if (pre >= 0) {
                        mList.get(pre).checked = false;
                        mRecycerView.notifyItemChanged(pre);
                    }
                    if (mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) != null) {
                        //选择绿幕
                        mGreenScreenCompat.setGSEnable(true);
                        mGreenScreenCompat.setGSImage(mList.get(cur).anchorGreenScreenDO.picUrl, mList.get(cur).anchorGreenScreenDO.id);

                        FeatureManager.applyGreenScreen(true);

                        //UT埋点--绿幕场景选择
                        LiveSenceReportUtil.greenScreenSelectedReport(mList.get(cur).anchorGreenScreenDO.picUrl, mList.get(cur).anchorGreenScreenDO.id);

                        //更新绿幕数据
                        if (mDecorateData.mGreenScreenData == null) {
                            mDecorateData.mGreenScreenData = mDecorateData.new GreenScreenData();
                        }
                        mDecorateData.mGreenScreenData.screenElementUrl = mList.get(cur).anchorGreenScreenDO.picUrl;
                        mDecorateData.mGreenScreenData.tid = mList.get(cur).anchorGreenScreenDO.id;
                        mDecorateData.mGreenScreenData.similer = mGreenScreenCompat.getGreenScreenSimilarity();
                        EventCenter.getInstance().postEvent("decorate_data_change");
                    }
                    // The new item is marked checked even when the plugin lookup failed.
                    mList.get(cur).checked = true;
                    mRecycerView.notifyItemChanged(cur);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_greenscreen_simple, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mRecycerView = (LoadMoreRecylerView)view.findViewById(R.id.greenscreens_recycleView);
        // Registers this fragment for the grid's paging callbacks, onLoadMore and onReload.
        mRecycerView.setOnRefreshListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRecycerView.setLayoutManager(layoutManager);
        mRecycerView.setAdapter(mAdapter);
        mNoElementView = view.findViewById(R.id.title_noelement);
        // Requests whatever page currentPage holds each time the view is created.
        getGreenElement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
    }

    private void getGreenElement() {
        final TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.mypic.get";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        final Map<String, String> paramMap = new HashMap<>();
        // Fifteen items per page; the page number is sent as a string.
        paramMap.put("currentPage", "" + currentPage);
        paramMap.put("pageSize", "15");
        request.paramMap = paramMap;
        final NetworkRequest networkRequest = new NetworkRequest();

        final RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // On page 1 the list is rebuilt as only the placeholder, so a reload after an
                // upload replaces the items instead of appending duplicates.
                if (currentPage == 1) {
                    mList.clear();
                    mList.add(new ElementData());
                }
                // The page advances on every success, even when the response carries no items;
                // e.g. after the first success a load-more asks for page 2.
                currentPage++;
                if (response != null && response.data != null) {
                    JSONArray jsonArray = response.data.getJSONArray("myTemplatePic");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        String jsonStr = jsonArray.toJSONString();
                        List<ElementData> list = JSONObject.parseArray(jsonStr, ElementData.class);
                        mList.addAll(list);

                        // Walks the whole list, earlier pages included, and marks items whose id
                        // matches the tid the plugin currently shows, restoring the highlight
                        // after a reload; the placeholder is skipped because it has no
                        // anchorGreenScreenDO.
                        for (ElementData data : mList) {
                            if (data.anchorGreenScreenDO != null) {
                                if (mGreenScreenCompat.getGSTid().equals(data.anchorGreenScreenDO.id)) {
                                    data.checked = true;
                                }
                            }
                        }
                        mNoElementView.setVisibility(View.GONE);
                        // Full refresh because items were appended and checked flags may have
                        // changed anywhere.
                        mRecycerView.notifyDataSetChanged();
                    }
                    else {
                        if (mList.size() <= 0) {
                            mNoElementView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    if (mList.size() <= 0) {
                        mNoElementView.setVisibility(View.VISIBLE);
                    }
                }
                // Ends the grid's loading state so further load-more calls can fire; the error
                // path does the same.
                mRecycerView.onLoadComplete();
            }

            @Override
            public void onError(TBResponse response) {
                mRecycerView.onLoadComplete();
            }
        };

        networkRequest.sendRequest(callback, request, true);

        Map<String, String> map = new HashMap<>();
        // Sends a custom tracking event each time a page is requested, independent of the
        // response.
        UTTracker.sendCustomEvent("Page_decoration",
                2201, "green_EXP",
                "", "", null);

    }

    @Override
    public void onLoadMore() {
        getGreenElement();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void choose(int cur) {
        if (chooseWindow != null) {
            chooseWindow.dismiss();
        }
        // Option 0 opens the model popup; any other option opens the image picker.
        if (cur == 0) {
            if (mWindow == null) {
                mWindow = new GreenModelPopWindow(getContext());
                mWindow.setAddGreenChooseInterface(this);
            }
            mWindow.show();
            return;
        }
        // The picker is built once; "from" = "greenscreen" is what onEvent checks to claim the
        // upload, and uploads are cropped to 9:16.
        if (mImagePickerDialogFragment == null) {
            mImagePickerDialogFragment = new ImagePickerDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("from", "greenscreen");
            bundle.putBoolean("needCrop", true);
            bundle.putString("crop_ratio", "9:16");
            mImagePickerDialogFragment.setArguments(bundle);
        }
        // Showing is skipped while the dialog is already added, visible or being removed, because
        // the FragmentManager rejects adding the same fragment twice.
        if(mImagePickerDialogFragment.isAdded() || mImagePickerDialogFragment.isVisible() || mImagePickerDialogFragment.isRemoving()){

        } else {
            mImagePickerDialogFragment.show(getActivity().getSupportFragmentManager(), "ImagePickerDialogFragment");
        }
    }

    @Override
    public void chooseGreen(String path) {
    }

    @Override
    public void onEvent(String event, Object data) {
        // The payload is a JSON string with "upload_path" and "from"; only uploads tagged for the
        // green screen are handled here.
        if (event.equals("decorate_imagepicker_upload")) {
            JSONObject json = JSONObject.parseObject((String) data);
            String path = json.getString("upload_path");
            String from = json.getString("from");
            if (from.equals("greenscreen")) {
                if (mImagePickerDialogFragment != null) {
                    // dismissAllowingStateLoss lets the dialog close even if the activity state
                    // has already been saved.
                    mImagePickerDialogFragment.dismissAllowingStateLoss();
                }
                // Saving happens after the picker closes; the list refresh follows in the save
                // callback.
                saveGreenElement(path);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // The only event this observer subscribes to.
        return new String[]{"decorate_imagepicker_upload",};
    }

    private void saveGreenElement(String path) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.templatepic.save";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        // The uploaded path is sent as both the thumbnail and the full picture URL.
        paramMap.put("thumbnailUrl", path);
        paramMap.put("picUrl", path);
        paramMap.put("itemId", "upload-6666666");
        paramMap.put("picTemplateId", "upload-6666666");
        paramMap.put("picTitle", "upload-6666666");
        paramMap.put("picFormContent", "");
        request.paramMap = paramMap;
        final NetworkRequest networkRequest = new NetworkRequest();

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // After a successful save the page is reset to 1 and reloaded, so the new
                // background appears and the current selection is marked again.
                ToastUtils2.showToast(getContext(), "上传成功");
                currentPage = 1;
                getGreenElement();
            }

            @Override
            public void onError(TBResponse response) {
                // Shows the server's error message from the response.
                ToastUtils2.showToast(getContext(), response.errorMsg);
            }
        };

        networkRequest.sendRequest(callback, request, true);
    }
}
