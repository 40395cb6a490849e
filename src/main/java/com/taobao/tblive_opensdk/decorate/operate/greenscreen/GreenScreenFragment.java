/*
 * Shows the anchor's saved green-screen background pictures, loads them page by page from a remote
 * API, and lets one be picked as the active background. Picking or toggling a row drives the
 * shared GreenScreenCompat plugin (enable flag, image and tid), copies the choice into the shared
 * DecorateData and posts "decorate_data_change". New pictures come from an image picker dialog;
 * its upload result returns as an event, is saved remotely, and then the list reloads from page 1.
 * Deleting a row needs a confirmation dialog and a successful delete call. onCreate must run
 * before onViewCreated, because the adapter and plugin it builds are used by the view code.
 */
package com.taobao.tblive_opensdk.decorate.operate.greenscreen;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.tblive_opensdk.R;

import com.taobao.pelrerix_opensdk.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.pelrerix_opensdk.decorate.operate.GreenScreenGuidePopWindow;
import com.taobao.pelrerix_opensdk.decorate.operate.greenscreen.greenModel.GreenChoosePopWindow;
import com.taobao.pelrerix_opensdk.decorate.operate.greenscreen.greenModel.GreenModelPopWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.listener.OnRefreshListener;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.greenscreen.ElementData;
import com.taobao.pelrerix_opensdk.widget.greenscreen.GreenScreenOperateAdapter;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the event observer for picker uploads, as the load-more listener of the list, and as the
 * callback target of the two add-picture popups. It registers with the event center in onCreate
 * and unregisters in onDestroy.
 */
public class GreenScreenFragment extends Fragment implements OnRefreshListener, IEventObserver, GreenModelPopWindow.AddGreenChooseInterface, GreenChoosePopWindow.GreenChooseInterface {

    //绿幕
    private GreenScreenOperateAdapter mAdapter;
    /**
     * Backing list handed to the adapter, so the adapter sees every change to it; each change is
     * followed by a notify call on the recycler view.
     */
    private List<ElementData> mList;
    private LoadMoreRecylerView mRecycerView;
    private GreenModelPopWindow window;
    private GreenChoosePopWindow chooseWindow;
    private ImageView mAddGreenView;
    private Dialog mDelDialog;
    private TextView mSettingView;
    private TextView mTitleView;
    /**
     * Page number sent with the next list request; it starts at 1 and is reset to 1 after a save.
     */
    private int currentPage = 1;
    private GreenScreenSettingPopupWindow mGreenScreenSettingPopupWindow;
    private DecorateProcessEngine mDecorateProcessEngine;
    private DecorateData mDecorateData;
    /**
     * Either the plugin already registered in the engine or a new one registered by this fragment,
     * so its state outlives a single fragment instance.
     */
    private GreenScreenCompat mGreenScreenCompat;
    private ImagePickerDialogFragment mImagePickerDialogFragment;

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelreRixEventCenter.getInstance().registerObserver(this);
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        // Looks the plugin up by class name first, so a plugin registered earlier keeps its enable
        // flag and tid instead of being replaced.
        if(mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) == null) {
            mGreenScreenCompat = new GreenScreenCompat();
            mDecorateProcessEngine.registerPlugin(GreenScreenCompat.class.getName(), mGreenScreenCompat);
        } else {
            mGreenScreenCompat = (GreenScreenCompat)mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName());
        }

        mList = new LinkedList<>();
        mAdapter = new GreenScreenOperateAdapter(mList);
        mAdapter.setItemPickedListener(new GreenScreenOperateAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(int lastPosition, int position) {
                //选择规则为单选
                if (lastPosition != position) {
                    // Clears the old row only when lastPosition is a valid index; an out-of-range
                    // value such as a negative one just skips the uncheck.
                    if(lastPosition >= 0 && lastPosition < mList.size()) {
                        mList.get(lastPosition).checked = false;
                        mRecycerView.notifyItemChanged(lastPosition);
                    }
                    // The plugin and DecorateData are updated only while the plugin is still
                    // registered, but the new row is marked checked either way.
                    if(mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) != null) {
                        mGreenScreenCompat.setGSEnable(true);
                        mGreenScreenCompat.setGSImage(mList.get(position).anchorGreenScreenDO.picUrl, mList.get(position).anchorGreenScreenDO.id);
                        LiveSenceReportUtil.greenScreenSelectedReport();
                        if (mDecorateData.mGreenScreenData == null) {
                            // GreenScreenData is an inner class, so it must be created through the
                            // DecorateData instance it belongs to.
                            mDecorateData.mGreenScreenData = mDecorateData.new GreenScreenData();
                        }
                        mDecorateData.mGreenScreenData.screenElementUrl = mList.get(position).anchorGreenScreenDO.picUrl;
                        mDecorateData.mGreenScreenData.tid = mList.get(position).anchorGreenScreenDO.id;
                        // Stores the plugin's current similarity so the saved decoration carries
                        // the threshold in force when the picture was chosen.
                        mDecorateData.mGreenScreenData.similer = mGreenScreenCompat.getGreenScreenSimilarity();
                        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                    }
                    mList.get(position).checked = true;

                    mRecycerView.notifyItemChanged(position);
                } else {
                    // Tapping the selected row again flips it. Turning it off disables the plugin,
                    // clears its image with an empty tid and drops the stored data. Turning it
                    // back on repeats the selection path.
                    mList.get(position).checked = !mList.get(position).checked;
                    if (!mList.get(position).checked) {
                        mGreenScreenCompat.setGSEnable(false);
                        LiveSenceReportUtil.greenScreenDeselectedReport();
                        mGreenScreenCompat.setGSImage(null, "");
                        mDecorateData.mGreenScreenData = null;
                        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                    }else {
                        if(mDecorateProcessEngine.findPlugin(GreenScreenCompat.class.getName()) != null) {
                            mGreenScreenCompat.setGSEnable(true);
                            LiveSenceReportUtil.greenScreenSelectedReport();
                            mGreenScreenCompat.setGSImage(mList.get(position).anchorGreenScreenDO.picUrl, mList.get(position).anchorGreenScreenDO.id);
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

            @Override
            public void itemDel(int position) {
                // A new dialog is built for each delete request; mDelDialog always points at the
                // latest one, which the button handlers dismiss.
                mDelDialog = new Dialog(getContext(), R.style.talent_daren_dialog);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_livepaster_del, null);
                view.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is fixed when the dialog is built, while the id is read
                        // from the list at click time.
                        delItem(position,mList.get(position).anchorGreenScreenDO.id);
                        mDelDialog.dismiss();
                    }
                });
                TextView mTvReject = (TextView) view.findViewById(R.id.tv_reject);
                mTvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelDialog.dismiss();
                    }
                });
                mDelDialog.setContentView(view);
                mDelDialog.setCanceledOnTouchOutside(false);
                mDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                mDelDialog.show();
            }
        });

        Map<String, String> push = new HashMap<>();
        // Logs one exposure event each time the fragment is created.
        UT.utCustom("Page_decoration", 2201, "green_EXP", "", "", null);
    }

    /**
     * Sends the delete request and changes the list only on a success with non-null data; errors
     * are ignored. For example, confirming row 2 of 5 leaves 4 rows and redraws the whole list.
     */
    private void delItem(final int position, String id) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.templatepic.delete";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String,String> params = new HashMap<String,String>();
        params.put("id",id);
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    return;
                }
                // A successful delete of the selected item turns green screen off and clears the
                // stored data.
                if (mList.get(position).checked) {
                    mGreenScreenCompat.setGSEnable(false);
                    LiveSenceReportUtil.greenScreenDeselectedReport();
                    mGreenScreenCompat.setGSImage(null, "");
                    mDecorateData.mGreenScreenData = null;
                }
                // The removal uses the position captured when the dialog opened, so the list must
                // not have shifted before the response arrives.
                mList.remove(position);
                mRecycerView.notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request, true);
    }

    /**
     * Detaches this fragment from the event center and the popups so none of them call back into
     * it after destruction, and dismisses the picker without saving state.
     */
    public void onDestroy() {
        super.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        if (window != null) {
            window.setAddGreenChooseInterface(null);
            window = null;
        }
        if (chooseWindow != null) {
            chooseWindow.setGreenChooseInterface(null);
            chooseWindow = null;
        }
        if  (mGreenScreenSettingPopupWindow != null) {
            mGreenScreenSettingPopupWindow = null;
        }
        if(mImagePickerDialogFragment != null) {
            mImagePickerDialogFragment.dismissAllowingStateLoss();
            mImagePickerDialogFragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_greenscreen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter built in onCreate is attached here, and this fragment becomes the load-more
        // listener for the list.
        mRecycerView = (LoadMoreRecylerView) view.findViewById(R.id.greenscreens_recycleView);
        mRecycerView.setOnRefreshListener(this);
        mRecycerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycerView.setAdapter(mAdapter);

        mTitleView = (TextView) view.findViewById(R.id.greenscreens_title);

        mSettingView = (TextView) view.findViewById(R.id.greenscreens_setting);
        mSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings popup opens only while green screen is on. Otherwise a toast says
                // no green-screen background is set, so the feature can't be opened.
                if (!mGreenScreenCompat.isGSEnable()){
                    ToastUtils.showToast(getContext(), "检测到您并没有配置绿幕背景，无法开启功能");
                }else {
                    // The settings popup is created once with the shared plugin and decorate data,
                    // and reused.
                    if (mGreenScreenSettingPopupWindow == null) {
                        mGreenScreenSettingPopupWindow = new GreenScreenSettingPopupWindow(getContext(),mGreenScreenCompat,mDecorateData);
                    }
                    mGreenScreenSettingPopupWindow.show();
                }
            }
        });
        mAddGreenView = (ImageView) view.findViewById(R.id.add_greenscreen_add_imageview);
        mAddGreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chooseWindow == null) {
                    chooseWindow = new GreenChoosePopWindow(getContext());
                    chooseWindow.setGreenChooseInterface(GreenScreenFragment.this);
                }
                chooseWindow.show();
            }
        });
        // Loads the first page as soon as the views exist.
        getGreenElement();
        // The flag defaults to true, so the guide pops up on first use; it is then set to false so
        // it shows only once.
        if (SharedPreferencesHelper.getBoolean(getContext(), "greenscreen_un_guide", true)) {
            GreenScreenGuidePopWindow window = new GreenScreenGuidePopWindow(getContext());
            window.show();
            SharedPreferencesHelper.setBoolean(getContext(), "greenscreen_un_guide", false);
        }
    }

    /**
     * Asks for 15 pictures of page currentPage, parses the "myTemplatePic" array into ElementData
     * and appends it. Each row whose id equals the plugin's tid is then marked checked. The title
     * and settings views appear only when a page brings rows. onLoadComplete runs on success and
     * on error, so the load-more state always ends.
     */
    private void getGreenElement() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.mypic.get";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String,String> params = new HashMap<String,String>();
        params.put("currentPage",currentPage+"");
        params.put("pageSize","15");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (currentPage == 1) {
                    mList.clear();
                }
                // currentPage is sent as the page number and grows by one after each success, so
                // it goes 1, 2, 3. Only a value of 1 clears the list, so only a reset to 1 (as
                // after a save) starts a fresh list.
                currentPage += 1;
                // The counter has already moved even if this page is empty or missing, so an empty
                // page 3 still leaves currentPage at 4.
                if (response != null && response.data != null) {
                    JSONArray array = response.data.getJSONArray("myTemplatePic");
                    if (array != null && array.size() > 0) {
                        List<ElementData> list = JSON.parseArray(array.toJSONString(),ElementData.class);
                        mList.addAll(list);
                        // Runs over the whole list, not just the new page, so a selection restored
                        // from the plugin shows up whichever page holds it.
                        for (ElementData element : mList) {
                            // After a deselect the tid is "", so only an element whose id is also
                            // "" could match.
                            if (mGreenScreenCompat.getGSTid().equals(element.anchorGreenScreenDO.id)) {
                                element.checked = true;
                            }
                        }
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
        }, request, true);
    }

    /**
     * Each scroll to the end fetches the page held in currentPage, which the previous success has
     * already moved forward.
     */
    @Override
    public void onLoadMore() {
        getGreenElement();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void chooseGreen(String tid) {

    }

    /**
     * Called by the choose popup after it is dismissed. Type 0 opens the preset-model popup; any
     * other value opens the image picker, set up for green screen with a 9:16 crop. Both popups
     * are created once and reused.
     */
    public void choose(int type) {
        if (chooseWindow != null) {
            chooseWindow.dismiss();
        }
        if (type == 0) {
            if (window == null) {
                window = new GreenModelPopWindow(getContext());
                window.setAddGreenChooseInterface(this);
            }
            window.show();
        } else {
            if(mImagePickerDialogFragment == null) {
                mImagePickerDialogFragment = new ImagePickerDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from", "greenscreen");
                bundle.putBoolean("needCrop", true);
                bundle.putString("crop_ratio", "9:16");
                mImagePickerDialogFragment.setArguments(bundle);
            }
            // Showing a DialogFragment that is already added throws, so show is called only when
            // the picker is not added, visible or being removed.
            if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible() && !mImagePickerDialogFragment.isRemoving()) {
                mImagePickerDialogFragment.show(getActivity().getSupportFragmentManager(), "ImagePickerDialogFragment");
            }
        }
    }

    /**
     * The data is a JSON string with upload_path and from. Only uploads whose from is
     * "greenscreen" are handled, so uploads started from other screens are ignored here.
     */
    public void onEvent(String event, Object data) {
        if ("decorate_imagepicker_upload".equals(event)) {
            JSONObject jsonObject = (JSONObject) JSON.parseObject((String) data);
            String uploadPath = jsonObject.getString("upload_path");
            String from = jsonObject.getString("from");
            if("greenscreen".equals(from)){
                if(mImagePickerDialogFragment != null) {
                    mImagePickerDialogFragment.dismissAllowingStateLoss();
                }
                // The picker is closed before the save, so the result isn't blocked by an open
                // dialog.
                saveGreenElement(uploadPath);
            }
        }
    }

    /**
     * Saves the uploaded file with its path used as both thumbnail and picture. On success it
     * resets currentPage to 1, so the reload clears the list and rebuilds it with the new picture.
     * On error it shows the server's message.
     */
    private void saveGreenElement(String uploadPath) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.templatepic.save";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String,String> params = new HashMap<String,String>();
        params.put("thumbnailUrl",uploadPath);
        params.put("picUrl",uploadPath);
        params.put("itemId","upload-6666666");
        params.put("picTemplateId","upload-6666666");
        params.put("picTitle","upload-6666666");
        params.put("picFormContent","");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                ToastUtils.showToast(GreenScreenFragment.this.getContext(),"上传成功");
                currentPage = 1;
                getGreenElement();
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showToast(GreenScreenFragment.this.getContext(),response.errorMsg);
            }
        }, request, true);
    }

    /**
     * Only this event reaches onEvent.
     */
    public String[] observeEvents() {
        return new String[]{"decorate_imagepicker_upload"};
    }

}
