/*
 * Popup that lists green-screen templates in a four-column grid and lets the user pick one.
 * Creating the content view builds an empty list shared with GreenModelItemAdapter and immediately
 * sends the template query; on success the parsed records are appended to that list and the
 * adapter is told to redraw. A tap hands the chosen template's tid to an AddGreenChooseInterface
 * if one is set, otherwise posts it as a live_paster_create event, and then dismisses the popup.
 */
package com.taobao.pelrerix_opensdk.decorate.operate.greenscreen.greenModel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.pelrerix_opensdk.R;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GreenModelPopWindow extends BasePopupWindow {


    private FrameLayout mContentView;
    private RecyclerView mGreenRecycleView;
    private GreenModelItemAdapter mItemAdapter;

    private List<GreenModelItemData> mGreenModelItemDataList;

    public GreenModelPopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popwindow_decorate_livepaster_add, null);

        // The same list instance is handed to the adapter below, so filling it in getTemplates is
        // what makes items appear.
        mGreenModelItemDataList = new LinkedList<>();

        mGreenRecycleView = (RecyclerView) mContentView.findViewById(R.id.livepaster_paster_view);
        mGreenRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mItemAdapter = new GreenModelItemAdapter(mGreenModelItemDataList);
        mGreenRecycleView.setAdapter(mItemAdapter);
        mItemAdapter.setOnGreenItemClickListener(new GreenModelItemAdapter.OnGreenItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (mAddGreenChooseInterface != null){
                    // The index comes from the adapter position and is used against the same list,
                    // so both stay aligned.
                    mAddGreenChooseInterface.chooseGreen(mGreenModelItemDataList.get(index).tid);
                }else{
                    Map<String,String> params = new HashMap<>();
                    params.put("tid", mGreenModelItemDataList.get(index).tid);
                    // Without a registered listener, the choice goes out as an event whose params
                    // map holds only the tid.
                    PelreRixEventCenter.getInstance().postEvent("live_paster_create",params);
                }

                // The popup is dismissed after either path, so one tap selects at most one
                // template.
                dismiss();
            }
        });

        // Runs on every content-view creation, starting from the freshly created empty list.
        getTemplates();
        return mContentView;
    }

    private AddGreenChooseInterface mAddGreenChooseInterface;
    public void setAddGreenChooseInterface(AddGreenChooseInterface addGreenChooseInterface){
        this.mAddGreenChooseInterface = addGreenChooseInterface;
    }

    public interface AddGreenChooseInterface{
        void chooseGreen(String tid);
    }

    public void getTemplates(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.query.lb.template";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        // The query sends no parameters, and needLogin above marks it as requiring a login.
        request.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();

        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null){
                    JSONObject jsonObject = response.data;
                    if (jsonObject != null){


                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray != null && jsonArray.size() > 0){
                            List<GreenModelItemData> greenModelItemDataList = JSON.parseArray(jsonArray.toJSONString(), GreenModelItemData.class);
                            // Results are appended to the list and do not replace existing
                            // entries.
                            mGreenModelItemDataList.addAll(greenModelItemDataList);
                            mItemAdapter.notifyDataSetChanged();
                        }else{
                            // An absent or empty list array clears the grid, while a null response
                            // or null data leaves it unchanged.
                            mGreenModelItemDataList.clear();
                            mItemAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            @Override
            public void onError(TBResponse tbResponse) {
            }
        }, request,true);
    }


}
