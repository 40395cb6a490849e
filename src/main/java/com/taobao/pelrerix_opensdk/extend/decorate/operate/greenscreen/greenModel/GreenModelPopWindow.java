/*
 * A popup listing green-screen templates in a four-column grid. onCreateContentView creates an
 * empty list, hands it to a GreenModelItemAdapter, and then calls getTemplates. When the network
 * callback succeeds, it fills or clears that same list and notifies the adapter. Tapping a cell
 * passes its tid to the AddGreenChooseInterface if one is set, or otherwise broadcasts
 * "live_paster_create" with a "tid" param. Either way, the popup then dismisses itself.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.greenModel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.core.event.EventCenter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GreenModelPopWindow extends LiveBasePopupWindow {


    private FrameLayout mContentView;


    private RecyclerView mGreenRecycleView;
    private GreenModelItemAdapter mItemAdapter;

    /**
     * The same instance the adapter reads; it is only mutated by the request callback.
     */
    private List<GreenModelItemData> mGreenModelItemDataList;
    public GreenModelPopWindow(Context context) {
        super(context);
    }
    private AddGreenChooseInterface mAddGreenChooseInterface;

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popwindow_decorate_livepaster_add, null);

        // Created before the adapter so both share one list; a new list replaces the old one each
        // time the content view is built.
        mGreenModelItemDataList = new LinkedList<>();
        mGreenRecycleView = (RecyclerView)mContentView.findViewById(R.id.livepaster_paster_view);
        mGreenRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mItemAdapter = new GreenModelItemAdapter(mGreenModelItemDataList);
        mGreenRecycleView.setAdapter(mItemAdapter);


        mItemAdapter.setOnGreenItemClickListener(new GreenModelItemAdapter.OnGreenItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mAddGreenChooseInterface != null){
                    // The position comes from the adapter bind, so it indexes this same list.
                    mAddGreenChooseInterface.chooseGreen(mGreenModelItemDataList.get(position).tid);
                }else {
                    Map<String,String> params = new HashMap<>();
                    params.put("tid",mGreenModelItemDataList.get(position).tid);
                    // Fallback when no listener is set: the tid travels as a string param named
                    // "tid".
                    EventCenter.getInstance().sendEventWithParams("live_paster_create",params);
                }

                // Dismisses on every tap, whichever path handled it.
                dismiss();
            }
        });
        // The query starts as soon as the grid exists, so items appear once the callback fills the
        // list.
        getTemplates();
        return mContentView;
    }

    public void setAddGreenChooseInterface(AddGreenChooseInterface addGreenChooseInterface){
        this.mAddGreenChooseInterface = addGreenChooseInterface;
    }

    /**
     * Sends an empty-param request to the template query API with login required.
     */
    public void getTemplates(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.query.lb.template";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        request.paramMap = new HashMap<>();

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse resp) {

                // A null response or null data leaves the list unchanged.
                if (resp == null || resp.data == null){
                    return;
                }

                JSONArray templatesArray = resp.data.getJSONArray("list");
                if (templatesArray != null && templatesArray.size() > 0){
                    // The array is serialized back to a JSON string so fastjson can map each
                    // element by field name onto GreenModelItemData.
                    List<GreenModelItemData> list = JSONObject.parseArray(templatesArray.toJSONString(),GreenModelItemData.class);
                    // Appends to whatever the list already holds; it does not replace it.
                    mGreenModelItemDataList.addAll(list);
                    mItemAdapter.notifyDataSetChanged();
                }else {
                    // A missing or empty "list" array empties the grid.
                    mGreenModelItemDataList.clear();
                    mItemAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(TBResponse resp) {

            }
        },request,true);
    }

    /**
     * Receives the tid of the tapped template; when set, it replaces the event broadcast.
     */
    public interface AddGreenChooseInterface{
        void chooseGreen(String tid);
    }
}
