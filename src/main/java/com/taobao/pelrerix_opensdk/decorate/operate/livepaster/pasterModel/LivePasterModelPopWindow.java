/*
 * Shows a popup for picking a live paster template. It loads a category list into a horizontal
 * strip and loads the templates of the selected category into a four-column grid. Building the
 * content view sets up both lists and starts the category request. A successful category response
 * selects the first category and requests its templates, and clicking another category repeats
 * that request. The selected category id and name are kept in fields so that a template click can
 * hand them on, either to a registered chooser or as a "live_paster_create" event, after which the
 * window closes.
 */
package com.taobao.pelrerix_opensdk.decorate.operate.livepaster.pasterModel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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

public class LivePasterModelPopWindow extends BasePopupWindow {
    private FrameLayout mContentView;
    /**
     * Rows behind mCategoryAdapter. The adapter is given this same list, so it is changed in place
     * and then followed by a notify call rather than replaced; the template list below is handled
     * the same way.
     */
    private List<LivePasterModelCategoryData> mLivePasterModelCategoryDataList;
    private RecyclerView mCategoryView;
    private LivePasterModelCategoryAdapter mCategoryAdapter;
    private List<LivePasterModelItemData> mLivePasterModelItemDataList;
    private RecyclerView mPasterView;
    private LivePasterModelItemAdapter mItemAdapter;
    private AddPasterChooseInterface mAddPasterChooseInterface;
    /**
     * Id and name of the category whose templates were last requested. Both are null until a
     * category response arrives or a category is clicked.
     */
    private String mCurrentCategoryId;
    private String mCurrentCategoryName;

    public LivePasterModelPopWindow(Context context) {
        super(context);
    }


    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popwindow_decorate_livepaster_add, null);

        mLivePasterModelCategoryDataList = new LinkedList<>();
        mCategoryView = (RecyclerView) mContentView.findViewById(R.id.livepaster_category_view);
        mCategoryView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCategoryAdapter = new LivePasterModelCategoryAdapter(mLivePasterModelCategoryDataList);
        mCategoryView.setAdapter(mCategoryAdapter);
        mCategoryAdapter.setOnCategoryItemClickListener(new LivePasterModelCategoryAdapter.OnCategoryItemClickListener() {
            @Override
            public void onItemClick(int last, int current) {
                // A last of -1 means there is no earlier row to clear. Otherwise the previous row
                // is unchecked and redrawn so that only one category shows as checked. For
                // example, moving from row 0 to row 2 clears row 0 and checks row 2.
                if( last != -1) {
                    mLivePasterModelCategoryDataList.get(last).checked = false;
                    mCategoryAdapter.notifyItemChanged(last);
                }
                mLivePasterModelCategoryDataList.get(current).checked = true;
                mCategoryAdapter.notifyItemChanged(current);
                // The category id is passed in directly, so the request does not depend on the
                // fields assigned on the next two lines.
                getTemplates(mLivePasterModelCategoryDataList.get(current).id);
                mCurrentCategoryId = mLivePasterModelCategoryDataList.get(current).id;
                mCurrentCategoryName = mLivePasterModelCategoryDataList.get(current).name;
            }
        });

        mLivePasterModelItemDataList = new LinkedList<>();
        mPasterView = (RecyclerView) mContentView.findViewById(R.id.livepaster_paster_view);
        mPasterView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mItemAdapter = new LivePasterModelItemAdapter(mLivePasterModelItemDataList);
        mPasterView.setAdapter(mItemAdapter);
        mItemAdapter.setOnPasterItemClickListener(new LivePasterModelItemAdapter.OnPasterItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // With a chooser registered, the choice goes only to it. Otherwise the same three
                // values go out as a string map through the event center. In both cases the window
                // is dismissed afterwards.
                if(mAddPasterChooseInterface != null ) {
                    mAddPasterChooseInterface.choosePaster(mLivePasterModelItemDataList.get(index).tid, mCurrentCategoryId, mCurrentCategoryName);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("tid", mLivePasterModelItemDataList.get(index).tid);
                    params.put("categoryId", mCurrentCategoryId);
                    params.put("categoryName", mCurrentCategoryName);
                    PelreRixEventCenter.getInstance().postEvent("live_paster_create", params);
                }
                dismiss();
            }
        });

        // Categories are requested while the view is being built. The lists fill in when the
        // response arrives, and the adapters are then told to refresh.
        getCategorys();

        return mContentView;
    }

    public void setAddPasterChooseInterface(AddPasterChooseInterface addPasterChooseInterface) {
        this.mAddPasterChooseInterface = addPasterChooseInterface;
    }

    /**
     * Receives the chosen template id together with the category id and name that were current at
     * the time of the click.
     */
    public interface AddPasterChooseInterface {
        void choosePaster(String tid, String categoryId, String categoryName);
    }

    /**
     * Queries the categories with type "2" and login required. A failed request leaves the shown
     * categories as they are.
     */
    public void getCategorys() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.material.lb.categories.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A missing or empty categoryList leaves the current categories and selection
                // unchanged. Only a non-empty list replaces them, so index 0 always exists below.
                if(response != null && response.data != null) {
                    JSONArray jsonArray = response.data.getJSONArray("categoryList");
                    if(jsonArray != null && jsonArray.size() > 0) {
                        mLivePasterModelCategoryDataList.clear();
                        List<LivePasterModelCategoryData> articleDataList = JSON.parseArray(jsonArray.toJSONString(), LivePasterModelCategoryData.class);
                        mLivePasterModelCategoryDataList.addAll(articleDataList);
                        // The first category is checked and its templates are loaded, which
                        // mirrors what a click on row 0 does.
                        mLivePasterModelCategoryDataList.get(0).checked = true;
                        mCategoryAdapter.notifyDataSetChanged();
                        getTemplates(mLivePasterModelCategoryDataList.get(0).id);
                        mCurrentCategoryId = mLivePasterModelCategoryDataList.get(0).id;
                        mCurrentCategoryName = mLivePasterModelCategoryDataList.get(0).name;
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);
    }

    /**
     * Requests only page 0, with up to 20 templates, for the given category id. No further pages
     * are fetched.
     */
    public void getTemplates(String category) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.templates";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("category", category);
        params.put("pageNo", "0");
        params.put("pageSize", "20");
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if(response != null && response.data != null) {
                    JSONArray jsonArray = response.data.getJSONArray("templateList");
                    // Unlike the category handler, an empty or missing templateList clears the
                    // grid, so templates from the previous category do not stay visible. A null
                    // response or null data leaves the grid untouched.
                    if(jsonArray != null && jsonArray.size() > 0) {
                        mLivePasterModelItemDataList.clear();
                        List<LivePasterModelItemData> pasterModelItemDataList = JSON.parseArray(jsonArray.toJSONString(), LivePasterModelItemData.class);
                        mLivePasterModelItemDataList.addAll(pasterModelItemDataList);
                        mItemAdapter.notifyDataSetChanged();
                    } else {
                        mLivePasterModelItemDataList.clear();
                        mItemAdapter.notifyDataSetChanged();
                    }
                }
            }

            // A failed template request leaves the grid showing whatever it held before.
            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);
    }

}
