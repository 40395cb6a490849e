/*
 * Lists the user's saved green-screen pictures in a 3-column load-more grid and applies the chosen
 * one to the GreenScreenCompat plugin shared through DecorateProcessEngine. onCreate must run
 * first: it registers for events, finds or registers the plugin, seeds the list with a placeholder
 * for the add tile, and wires the tap handler. That handler toggles checked flags, pushes the
 * picture to the plugin, mirrors it into DecorateData and posts "decorate_data_change".
 * onViewCreated loads the first page, and later pages arrive through onLoadMore. The add tile
 * leads to a chooser, then to an image picker, whose upload event triggers a save request followed
 * by a reload from page 1.
 */
package com.taobao.tblive_opensdk.decorate.simple.greenscreen;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.tblive_opensdk.R;

import com.taobao.pelrerix_opensdk.decorate.LiveABReportUtil;
import com.taobao.pelrerix_opensdk.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.pelrerix_opensdk.decorate.operate.greenscreen.greenModel.GreenChoosePopWindow;
import com.taobao.pelrerix_opensdk.decorate.operate.greenscreen.greenModel.GreenModelPopWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.listener.OnRefreshListener;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.greenscreen.ElementData;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GreenScreenSimpleFragment extends Fragment implements IEventObserver, OnRefreshListener, GreenModelPopWindow.AddGreenChooseInterface, GreenChoosePopWindow.GreenChooseInterface {
    private LoadMoreRecylerView  mRecycerView;
    private TextView  mNoElementView;
    /**
     * Shared by reference with the adapter, so any change here must be followed by a notify call
     * on the grid.
     */
    private List<ElementData> mList;

    private ImagePickerDialogFragment  mImagePickerDialogFragment;
     private GreenScreenSimpleAdapter mAdapter;

    /**
     * Next page to request, starting at 1; it rises after each successful response and is reset to
     * 1 after a save, so the next response rebuilds the list.
     */
    private int currentPage = 1;

    private GreenChoosePopWindow  chooseWindow;
    private GreenModelPopWindow  mWindow;

    private DecorateData mDecorateData;
    private DecorateProcessEngine mDecorateProcessEngine;
    private GreenScreenCompat mGreenScreenCompat;

    public GreenScreenSimpleFragment() {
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
        // Observer registration here is paired with unregistration in onDestroy.
        PelreRixEventCenter.getInstance().registerObserver(this);
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        // Reusing a plugin that is already registered keeps one shared instance, together with its
        // current picture id.
        if (mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) == null) {
            mGreenScreenCompat = new GreenScreenCompat();
            mDecorateProcessEngine.registerPlugin(GreenScreenCompat.class.getName(), mGreenScreenCompat);
        } else {
            mGreenScreenCompat = (GreenScreenCompat) mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName());
        }

        mList = new LinkedList<>();
        // Placeholder that occupies index 0 for the add tile; the checked-id loop skips entries
        // that have no anchorGreenScreenDO.
        mList.add(new ElementData());
        mAdapter = new GreenScreenSimpleAdapter(getContext(), mList);

        mAdapter.setItemPickedListener(new GreenScreenSimpleAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(int lastPosition, int position) {
                if (position == 0) {
                    if (chooseWindow == null) {
                        chooseWindow = new GreenChoosePopWindow(getContext());
                        chooseWindow.setGreenChooseInterface(GreenScreenSimpleFragment.this);
                    }
                    chooseWindow.show();
                } else {
                    // Tapping a different cell moves the selection, for example lastPosition 2 and
                    // position 4: item 2 is unchecked and redrawn, the plugin gets item 4's
                    // picture, item 4 is checked, and rebinding it sets the adapter's lastPosition
                    // to 4.
                    if (lastPosition != position) {
                        if (lastPosition >= 0) {
                            mList.get(lastPosition).checked = false;
                            mRecycerView.notifyItemChanged(lastPosition);
                        }

                        // The plugin and DecorateData change only while the plugin is still
                        // registered, but the checked flag below is set either way.
                        if (mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) != null) {
                            mGreenScreenCompat.setGSEnable(true);
                            mGreenScreenCompat.setGSImage(mList.get(position).anchorGreenScreenDO.picUrl, mList.get(position).anchorGreenScreenDO.id);
                            LiveABReportUtil.reportGreen(true);
                            LiveSenceReportUtil.greenScreenSelectedReport();
                            if (mDecorateData.mGreenScreenData == null) {
                                mDecorateData.mGreenScreenData = mDecorateData.new GreenScreenData();
                            }

                            mDecorateData.mGreenScreenData.screenElementUrl = mList.get(position).anchorGreenScreenDO.picUrl;
                            mDecorateData.mGreenScreenData.tid = mList.get(position).anchorGreenScreenDO.id;
                            // Similarity is read back from the plugin after the image is set, so
                            // DecorateData holds the plugin's current value.
                            mDecorateData.mGreenScreenData.similer = mGreenScreenCompat.getGreenScreenSimilarity();

                            // Other observers rebuild their state from DecorateData on this event.
                            PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                        }

                        mList.get(position).checked = true;
                        mRecycerView.notifyItemChanged(position);
                    } else {
                        // Tapping the selected cell toggles it, switching the green screen off or
                        // back on.
                        mList.get(position).checked = !mList.get(position).checked;

                        if (!mList.get(position).checked) {
                            mGreenScreenCompat.setGSEnable(false);
                            LiveSenceReportUtil.greenScreenDeselectedReport();
                            LiveABReportUtil.reportGreen(false);
                            // A null url and an empty id clear the plugin's image along with
                            // disabling it.
                            mGreenScreenCompat.setGSImage(null, "");

                            // A null mGreenScreenData is how DecorateData records that no green
                            // screen is active.
                            mDecorateData.mGreenScreenData = null;
                            PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                        } else {
                            if (mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) != null) {
                                mGreenScreenCompat.setGSEnable(true);
                                mGreenScreenCompat.setGSImage(mList.get(position).anchorGreenScreenDO.picUrl, mList.get(position).anchorGreenScreenDO.id);
                                LiveSenceReportUtil.greenScreenSelectedReport();
                                LiveABReportUtil.reportGreen(true);
                                if (mDecorateData.mGreenScreenData == null) {
                                    mDecorateData.mGreenScreenData = mDecorateData.new GreenScreenData();
                                }

                                mDecorateData.mGreenScreenData.screenElementUrl = mList.get(position).anchorGreenScreenDO.picUrl;
                                mDecorateData.mGreenScreenData.tid = mList.get(position).anchorGreenScreenDO.id;
                                mDecorateData.mGreenScreenData.similer = mGreenScreenCompat.getGreenScreenSimilarity();

                                PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                            }
                        }

                        mRecycerView.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_greenscreen_simple, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mRecycerView = view.findViewById(R.id.greenscreens_recycleView);
        mRecycerView.setOnRefreshListener(this);
        // Three columns match the adapter's cell width, which divides the screen width by 3.
        mRecycerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecycerView.setAdapter(mAdapter);

        mNoElementView = view.findViewById(R.id.title_noelement);

        // The first load starts only after the view exists, because the response callbacks touch
        // mRecycerView and mNoElementView.
        getGreenElement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    private void getGreenElement() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.mypic.get";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "" + currentPage);
        // Pages hold 15 pictures, and currentPage is sent as a string.
        params.put("pageSize", "15");
        request.paramMap = params;

        NetworkRequest networkReq = new NetworkRequest();
        networkReq.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A page-1 response replaces the whole list while keeping the placeholder at index
                // 0.
                if (currentPage == 1) {
                    mList.clear();
                    mList.add(new ElementData());
                }

                // The counter advances even when the page comes back empty.
                currentPage = currentPage + 1;
                if (response != null && response.data != null) {
                    JSONArray jsonArray = response.data.getJSONArray("myTemplatePic");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<ElementData> data = JSON.parseArray(jsonArray.toJSONString(), ElementData.class);

                        mList.addAll(data);
                        // The whole list is scanned, not just the new page, and each element whose
                        // id equals the plugin's current id is marked checked, so the selection is
                        // restored after a reload.
                        for (ElementData elementData: mList) {
                            if ((elementData.anchorGreenScreenDO != null) && (mGreenScreenCompat.getGSTid().equals(elementData.anchorGreenScreenDO.id))) {
                                elementData.checked = true;
                            }

                        }
                        mNoElementView.setVisibility(View.GONE);
                        mRecycerView.notifyDataSetChanged();
                    } else {
                        if (mList.size() <= 0) {
                            mNoElementView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (mList.size() <= 0) {
                        mNoElementView.setVisibility(View.VISIBLE);
                    }
                }

                // The loading state ends on both success and error, so the grid can request more.
                mRecycerView.onLoadComplete();
            }

            @Override
            public void onError(TBResponse response) {
                mRecycerView.onLoadComplete();
            }
        }, request, true);
        new HashMap<>();
        // Records a custom tracking event each time a page is requested.
        UT.utCustom("Page_decoration", 2201, "green_EXP", "", "", null);
    }

    @Override
    public void onLoadMore() {
        getGreenElement();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void chooseGreen(String url) {

    }

    @Override
    public void choose(int i) {
        if (chooseWindow != null) {
            chooseWindow.dismiss();
        }

        if (i == 0) {
            if (mWindow == null) {
                mWindow = new GreenModelPopWindow(getContext());
                mWindow.setAddGreenChooseInterface(this);
            }
            mWindow.show();
        } else {
            if (mImagePickerDialogFragment == null) {
                mImagePickerDialogFragment = new ImagePickerDialogFragment();

                Bundle bundle = new Bundle();
                // "from" comes back in the upload event and is matched in onEvent, and the 9:16
                // crop matches the portrait cells.
                bundle.putString("from", "greenscreen");
                bundle.putBoolean("needCrop", true);
                bundle.putString("crop_ratio", "9:16");
                mImagePickerDialogFragment.setArguments(bundle);
            }

            // The picker is created once and reused, and this check keeps it from being shown
            // while it is already added or being removed.
            if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible() && !mImagePickerDialogFragment.isRemoving()) {
                mImagePickerDialogFragment.show(getActivity().getSupportFragmentManager(), "ImagePickerDialogFragment");
            }
        }
    }

    @Override
    public void onEvent(String eventName, Object object) {
        // The payload is a JSON string carrying upload_path and from, and only uploads tagged
        // "greenscreen" are handled.
        if (eventName.equals("decorate_imagepicker_upload")) {
            JSONObject json = JSON.parseObject((String) object);
            String url = json.getString("upload_path");
            String from = json.getString("from");
            if (from.equals("greenscreen")) {
                if (mImagePickerDialogFragment != null) {
                    mImagePickerDialogFragment.dismissAllowingStateLoss();
                }
                saveGreenElement(url);
            }
        }
    }

    /**
     * Saves an uploaded picture, with the same url used as both thumbnail and picture. On success
     * it resets to page 1 and reloads, so the new picture appears and the selection is re-marked.
     * On error it shows the response's message.
     */
    private void saveGreenElement(String url) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.templatepic.save";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("thumbnailUrl", url);
        params.put("picUrl", url);
        params.put("itemId", "upload-6666666");
        params.put("picTemplateId", "upload-6666666");
        params.put("picTitle", "upload-6666666");
        params.put("picFormContent", "");
        request.paramMap = params;

        NetworkRequest networkReq = new NetworkRequest();
        networkReq.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                ToastUtils.showToast(getContext(), "上传成功");

                currentPage = 1;
                getGreenElement();
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showToast(getContext(), response.errorMsg);
            }
        }, request, true);
    }

    @Override
    public String[] observeEvents() {
        // This name must match the one compared in onEvent, or uploads are never seen.
        return new String[]{"decorate_imagepicker_upload"};
    }
}
