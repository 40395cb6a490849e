/*
 * Popup that fetches the multi-link layout choices from the server and shows them in a four-column
 * grid. onCreateContentView builds the grid around an empty list that is shared with the adapter.
 * Each show() then runs the config query, and on success that list's contents are replaced and the
 * adapter is notified. Tapping a cell passes the matching MultiLayoutData to the
 * OnLayoutChooseListener, if one is set, and then always closes the popup.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.multiLayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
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

public class MultiLinkChooseLayoutFrame extends LiveBasePopupWindow {

    private View mContentView;
    private RecyclerView mRecyclerView;
    private List<MultiLayoutData> mMultiLayoutDataList;
    private MultiLayoutAdapter mMultiLayoutAdapter;
    private OnLayoutChooseListener mMultiLayoutChooseInterface;

    public MultiLinkChooseLayoutFrame(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_multi_link_choose_layout, null);
        mRecyclerView = mContentView.findViewById(R.id.multi_layout_recyclerview);
        // The same list instance goes to the adapter, so clear/addAll on it followed by
        // notifyDataSetChanged redraws the grid.
        mMultiLayoutDataList = new LinkedList<>();
        mMultiLayoutAdapter = new MultiLayoutAdapter(mMultiLayoutDataList);
        mMultiLayoutAdapter.setOnItemClickListener(new MultiLayoutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mMultiLayoutChooseInterface != null) {
                    mMultiLayoutChooseInterface.onLayoutChosen(mMultiLayoutDataList.get(position));
                }
                // Dismisses even when no listener is set, so the tap is dropped.
                dismiss();
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.setAdapter(mMultiLayoutAdapter);
        return mContentView;
    }

    @Override
    public void show() {
        super.show();
        // The fetch runs on every show, so the grid is refreshed each time the popup opens.
        getMultiLayout();
    }

    private void getMultiLayout() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.live.linkage.multi.layout.config.query";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> param = new HashMap<>();
        param.put("os", "android");
        // Sent as query parameters along with the API name and version.
        param.put("sdkVersion", "2");
        tbRequest.paramMap = param;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // A missing response, data or "configs" key leaves the grid as it was.
                if (tbResponse == null
                        || tbResponse.data == null
                        || !tbResponse.data.containsKey("configs")) {
                    return;
                }
                List<MultiLayoutData> list = JSONObject.parseArray(tbResponse.data.getJSONArray("configs").toJSONString(),
                        MultiLayoutData.class);
                // An empty or null parse result also keeps the previous entries instead of
                // clearing them.
                if (list == null || list.size() <= 0) return;
                // The list exists only after onCreateContentView has run.
                if (mMultiLayoutDataList != null) {
                    mMultiLayoutDataList.clear();
                    mMultiLayoutDataList.addAll(list);
                    mMultiLayoutAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(TBResponse error) {

            }
        }, tbRequest);
    }

    public void setMultiLayoutChooseInterface(OnLayoutChooseListener multiLayoutChooseInterface) {
        this.mMultiLayoutChooseInterface = multiLayoutChooseInterface;
    }

    public interface OnLayoutChooseListener {
        void onLayoutChosen(MultiLayoutData data);
    }
}
