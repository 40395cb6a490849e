/*
 * Builds a popup with a horizontal category strip above a four-column template grid, each backed
 * by a list that its adapter shares with the network callbacks. Creating the content view starts a
 * category query. On success it fills the category list, checks the first entry, remembers its id
 * and name, and requests that category's templates, which replace the grid's list. Tapping a
 * category moves the checked flag and fetches its templates the same way. Tapping a template
 * passes its tid, with the current category id and name, to the registered chooser, or posts them
 * as a "live_paster_create" event when none is set, then dismisses the popup.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.pasterModel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.event.bus.EventCenter;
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

public class LivePasterModelPopWindow extends LiveBasePopupWindow {

    private FrameLayout mContentView;
    private RecyclerView mCategoryView;
    private RecyclerView mPasterView;
    /**
     * Id and name of the checked category, set both by the first category load and by category
     * taps, and read when a template is chosen; both stay null until categories arrive.
     */
    private String mCurrentCategoryId;
    private String mCurrentCategoryName;
    private LivePasterModelCategoryAdapter mCategoryAdapter;
    /**
     * The adapter holds this same list, so the code mutates it in place and notifies the adapter
     * instead of assigning a new list.
     */
    private List<LivePasterModelCategoryData> mLivePasterModelCategoryDataList;
    private LivePasterModelItemAdapter mItemAdapter;
    private List<LivePasterModelItemData> mLivePasterModelItemDataList;


    public LivePasterModelPopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popwindow_decorate_livepaster_add, null);
        mLivePasterModelCategoryDataList = new LinkedList<>();
        mCategoryView = (RecyclerView) mContentView.findViewById(R.id.livepaster_category_view);
        mCategoryView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mCategoryAdapter = new LivePasterModelCategoryAdapter(mLivePasterModelCategoryDataList);
        mCategoryView.setAdapter(mCategoryAdapter);
        mCategoryAdapter.setOnCategoryItemClickListener(new LivePasterModelCategoryAdapter.OnCategoryItemClickListener() {
            @Override
            public void onItemClick(int preSelected, int adaptPosition) {
                // preSelected is -1 when no category was checked before, so there is no old row to
                // uncheck.
                if (preSelected != -1) {
                    mLivePasterModelCategoryDataList.get(preSelected).checked = false;
                    mCategoryAdapter.notifyItemChanged(preSelected);
                }
                mLivePasterModelCategoryDataList.get(adaptPosition).checked = true;
                mCategoryAdapter.notifyItemChanged(adaptPosition);
                // Each tap refetches templates, even when the already checked category is tapped
                // again.
                getTemplates(mLivePasterModelCategoryDataList.get(adaptPosition).id);
                 mCurrentCategoryId = mLivePasterModelCategoryDataList.get(adaptPosition).id;
                 mCurrentCategoryName =  mLivePasterModelCategoryDataList.get(adaptPosition).name;

            }
        });

        mLivePasterModelItemDataList = new LinkedList<>();
        mPasterView = (RecyclerView) mContentView.findViewById(R.id.livepaster_paster_view);
        mPasterView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mItemAdapter = new LivePasterModelItemAdapter(mLivePasterModelItemDataList);
        mPasterView.setAdapter(mItemAdapter);
        mItemAdapter.setOnPasterItemClickListener(new LivePasterModelItemAdapter.OnPasterItemClickListener() {
            @Override
            public void onItemClick(int adaptPosition) {
                // The chooser callback takes precedence; the event bus, with keys tid, categoryId
                // and categoryName, is used only when no chooser has been set.
                if (null != mAddPasterChooseInterface) {
                    mAddPasterChooseInterface.choosePaster(mLivePasterModelItemDataList.get(adaptPosition).tid,mCurrentCategoryId,mCurrentCategoryName);
                }else {
                    Map<String,Object> map = new HashMap<>();
                    map.put("tid",mLivePasterModelItemDataList.get(adaptPosition).tid);
                    map.put("categoryId",mCurrentCategoryId);
                    map.put("categoryName",mCurrentCategoryName);
                    EventCenter.getInstance().postEventWithData("live_paster_create",map);
                }
                // Dismisses on both paths, so each template tap ends the popup.
                LivePasterModelPopWindow.this.dismiss();
            }
        });

        // Runs on every content-view creation; both lists start empty and fill only when the
        // asynchronous responses arrive.
        getCategorys();
        return mContentView;
    }

    /**
     * Optional receiver of the chosen template; it must be set before a template is tapped to take
     * effect.
     */
    private AddPasterChooseInterface mAddPasterChooseInterface;
    public void setAddPasterChooseInterface(AddPasterChooseInterface addPasterChooseInterface){
        this.mAddPasterChooseInterface = addPasterChooseInterface;
    }

    /**
     * Queries categories with type "2" and login required. A null response, missing or empty
     * categoryList, or an error leaves the current list untouched.
     */
    public void getCategorys() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.material.lb.categories.query";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "2");
        tbRequest.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (null != response && null != response.data) {
                    JSONArray jsonArray = response.data.getJSONArray("categoryList");
                    // The non-empty check also guards the get(0) calls below, which would throw on
                    // an empty list.
                    if (null != jsonArray && jsonArray.size() > 0) {
                        mLivePasterModelCategoryDataList.clear();
                        // Round-trips the array through a JSON string so fastjson maps each
                        // element onto LivePasterModelCategoryData.
                        List<LivePasterModelCategoryData> liveRotateOrbitDataList = JSONObject.parseArray(jsonArray.toJSONString(), LivePasterModelCategoryData.class);
                        mLivePasterModelCategoryDataList.addAll(liveRotateOrbitDataList);
                        mLivePasterModelCategoryDataList.get(0).checked = true;
                        mCategoryAdapter.notifyDataSetChanged();
                        // Mirrors a tap on the first category: fetch its templates, then record it
                        // as current.
                        getTemplates(mLivePasterModelCategoryDataList.get(0).id);
                        mCurrentCategoryId = mLivePasterModelCategoryDataList.get(0).id;
                        mCurrentCategoryName =  mLivePasterModelCategoryDataList.get(0).name;
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, tbRequest, true);
    }

    /**
     * Requests page "0" with size "20" for the given category; no other page is ever requested
     * here.
     */
    public void getTemplates(String category) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.templates";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "2");
        paramMap.put("category", category);
        paramMap.put("pageNo", "0");
        paramMap.put("pageSize", "20");
        tbRequest.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (null != response && null != response.data) {
                    JSONArray jsonArray = response.data.getJSONArray("templateList");
                    // A non-empty list replaces the grid contents. An empty or missing list clears
                    // them, so the previous category's templates do not linger. A null response,
                    // null data or an error leaves the grid as it was.
                    if (null != jsonArray && jsonArray.size() > 0) {
                        mLivePasterModelItemDataList.clear();
                        List<LivePasterModelItemData> livePasterModelItemDataList = JSONObject.parseArray(jsonArray.toJSONString(), LivePasterModelItemData.class);
                        mLivePasterModelItemDataList.addAll(livePasterModelItemDataList);
                        mItemAdapter.notifyDataSetChanged();
                    }else {
                        mLivePasterModelItemDataList.clear();
                        mItemAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, tbRequest, true);
    }

    /**
     * Receives the chosen template's tid together with the category that was current at tap time.
     */
    public interface AddPasterChooseInterface{
         void choosePaster(String tid,String categoryId,String categoryName);
    }

}
