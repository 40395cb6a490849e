/*
 * Shows the current seller's goods as a paged list and lets the user upload the edited video
 * either on its own or linked to one selected item, then opens the upload manager. init wires the
 * views and starts refreshData, which fetches page 1 with the activity as the listener; onSuccess
 * rebuilds the list or shows an empty or error panel. Scrolling to the end calls onLoadMore, which
 * requests the next page through a fresh LoadMoreMtopListener whose result is appended. Refresh
 * and load-more share mCurrentPage and mLoadMoreMtopListeners, and a refresh clears that list so
 * load-more results that arrive later are dropped.
 */
package com.taobao.taopai.business.qianniu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.module.upload.UploadManagerActivity;
import com.taobao.taopai.business.qianniu.request.FetchGoodsListBusiness;
import com.taobao.taopai.business.qianniu.request.FetchGoodsListParams;
import com.taobao.taopai.business.qianniu.request.FetchGoodsResultModel;
import com.taobao.taopai.business.qianniu.view.IRecyclerView;
import com.taobao.taopai.business.qianniu.view.LoadMoreFooterView;
import com.taobao.taopai.business.qianniu.view.OnLoadMoreListener;
import com.taobao.taopai.business.qianniu.view.OnRefreshListener;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.file.MediaFiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Serves as the item-selection, pull-to-refresh and load-more listener, and as the request
 * listener for first-page fetches only; later pages use LoadMoreMtopListener instead.
 */
public class GoodsListActivity extends BaseActivity implements GoodsListAdapter.OnItemSelectedListener,
        OnLoadMoreListener, OnRefreshListener, MtopRequestListener<FetchGoodsResultModel> {
    private TextView mTvGoodsCount;
    private IRecyclerView mGoodsListRecyclerView;
    private View mBtnUpload;
    private Button mBindGoods;
    private LinearLayoutManager mLinearLayoutManager;
    private GoodsListAdapter mAdapter;
    private TextView mTvErrorTip;
    private ImageView mImgError;
    private View mContainerError;
    private TextView mTvRefresh;
    private LoadMoreFooterView loadMoreFooterView;

    /**
     * Holds the models built from the latest first-page response and is handed to the adapter with
     * setList; appended pages go straight to the adapter.
     */
    private List<GoodsListItemModel> mGoodsList = new ArrayList<GoodsListItemModel>();
    private ProgressBar mProgressBar;
    private String mUploadToken;
    /**
     * Keeps each in-flight load-more listener referenced until its callback runs or a refresh drops
     * it. Each one removes itself on success or failure, and a dropped one ignores its result.
     */
    private List<LoadMoreMtopListener> mLoadMoreMtopListeners = new ArrayList<>();
    /**
     * Number of the last page loaded. A refresh resets it to 1, and only a successful load-more
     * raises it, so a failed page is asked for again next time.
     */
    private int mCurrentPage = 1;

    @Override
    protected Bundle createResult() {
        return new Bundle();
    }

    @Override
    protected void goToNormalNext() {

    }

    @Override
    protected void init() {
        setContentView(R.layout.taopai_activity_goods_decoration);
        initToolbar(R.id.toolbar_taopai_gooods_decoration, R.id.toolbar_taopai_gooods_decoration_title, "装修至宝贝主图");
        mTvGoodsCount = (TextView) findViewById(R.id.tv_taopai_goods_decoration_goods_count);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_taopai_goods_decoration_gooods_list);

        mBtnUpload = findViewById(R.id.btn_taopai_goods_list_upload_video);
        // Uploads the video without a linked item, so collectShareInfo gets null and leaves cover,
        // title and item ids unset.
        mBtnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareVideoInfo shareVideoInfo = collectShareInfo(null);
                getUploadClient().upload(shareVideoInfo, null);
                startActivityWithTPParam(new Intent(GoodsListActivity.this, UploadManagerActivity.class));

                // Logs the save click with the user id, or an empty id when no login adapter is
                // set.
                Map<String, String> pro = new HashMap<>();
                String taopai_userId = (TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId() : "");
                pro.put("userId", taopai_userId);
                pro.put("templet_id", "0");
                TPUTUtil.commit("Item", "Button", "Save", pro);
            }
        });
        mBindGoods = (Button) findViewById(R.id.btn_taopai_goods_list_upload_video_and_link_goods);
        // Uploads with the selected item's cover, title and id. With no selection nothing is
        // uploaded, but the publish event is still logged without an item_id.
        mBindGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    GoodsListItemModel itemModel = mAdapter.getSelectedItem();
                    Map<String, String> pro = new HashMap<>();
                    if (itemModel != null) {
                        ShareVideoInfo shareVideoInfo = collectShareInfo(itemModel);
                        getUploadClient().upload(shareVideoInfo, null);
                        startActivityWithTPParam(new Intent(GoodsListActivity.this, UploadManagerActivity.class));
                        pro.put("item_id", itemModel.itemId);
                    }
                    String taopai_userId = (TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId() : "");
                    pro.put("userId", taopai_userId);
                    pro.put("templet_id", "0");
                    TPUTUtil.commit("Item", "Button", "Publish", pro);
                }
            }
        });

        mContainerError = findViewById(R.id.ll_taopai_goods_list_request_error);
        mImgError = (ImageView) findViewById(R.id.img_taopai_goods_list_request_error);
        mTvErrorTip = (TextView) findViewById(R.id.tv_taopai_goods_list_request_error);
        mTvRefresh = (TextView) findViewById(R.id.tv_taopai_goods_list_resend_request);
        // Hides the error panel before retrying so the progress bar shown by refreshData is not
        // covered.
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainerError.setVisibility(View.GONE);
                refreshData();

            }
        });
        mGoodsListRecyclerView = (IRecyclerView) findViewById(R.id.rv_taopai_goods_decoration_goods_goods_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mGoodsListRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The footer status drives onLoadMore: LOADING marks a request in flight, and ERROR and
        // THE_END come from the load-more listener.
        loadMoreFooterView = (LoadMoreFooterView) mGoodsListRecyclerView.getLoadMoreFooterView();


        mAdapter = new GoodsListAdapter(this, false);
        mAdapter.setOnItemSelectedListener(this);
        mGoodsListRecyclerView.setIAdapter(mAdapter);
        mGoodsListRecyclerView.setOnRefreshListener(this);
        mGoodsListRecyclerView.setOnLoadMoreListener(this);

        // The first fetch starts as soon as the views are wired.
        refreshData();
    }

    /**
     * Builds the upload request from the launch parameters. Item fields are filled only when
     * itemModel is non-null.
     */
    private ShareVideoInfo collectShareInfo(GoodsListItemModel itemModel) {
        ShareVideoInfo shareVideoInfo = new ShareVideoInfo();
        shareVideoInfo.mUploadVideoBizCode = mTaopaiParams.bizCode;
        shareVideoInfo.mBizType = mTaopaiParams.bizType;
        shareVideoInfo.mLocalVideoPath = mTaopaiParams.videoPath;
        if (itemModel != null) {
            shareVideoInfo.mLocalVideoCoverPath = itemModel.picUrl;
            shareVideoInfo.mTitle = itemModel.title;
            shareVideoInfo.itemIds = itemModel.itemId;
        }
        // Converts microseconds to whole seconds, truncating. For example, 15999999 us gives 15.
        shareVideoInfo.mDuration = (int) (1.0 * MediaFiles.getVideoDurationUs(mTaopaiParams.videoPath) / 1000000);
        shareVideoInfo.setAspectRatio(mTaopaiParams.defaultAspectRatio);
        return shareVideoInfo;
    }


    /**
     * Reports page appearance and attaches user id and template properties to the page for
     * analytics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TPUTUtil.pageAppear(this);
        TPUTUtil.updatePageName(this, "Page_Item");
        Map<String, String> pro = new HashMap<>();
        String taopai_userId = (TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId() : "");
        pro.put("userId", taopai_userId);
        pro.put("templet_id", "0");
        TPUTUtil.updatePageProperties(this, pro);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TPUTUtil.pageDisAppear(this);
    }

    @Override
    public void onItemSelected(GoodsListItemModel selectedItem, ArrayList<GoodsListItemModel> multiItemList) {
        // The link-and-upload button is enabled only while an item is selected, so a null
        // selection disables it again.
        if (selectedItem != null) {
            mBindGoods.setEnabled(true);
        } else {
            mBindGoods.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoadMore() {
        // Starts a page request only when the footer allows loading and the first page has items;
        // setting LOADING here comes before the request.
        if (loadMoreFooterView.canLoadMore() && mAdapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            loadMore();
        }
    }

    private void refreshData() {
        // Resets paging and drops all in-flight load-more listeners, so their late callbacks fail
        // the contains or remove check and change nothing.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        mCurrentPage = 1;
        mLoadMoreMtopListeners.clear();
        // Stays -1 when the login adapter is missing or the user id is not a number; the exception
        // is only logged and the request is still sent.
        long sellerId = -1;
        try {
            String taopai_userId = TPAdapterInstance.mLoginAdapter.getUserId();
            sellerId = Long.parseLong(taopai_userId);
        } catch (Exception e) {
            Log.e("taopai_share", e.toString());
        }
        // Asks for page 1 with 20 items per page, matching the page size used by loadMore.
        FetchGoodsListParams fetchGoodsListParams = new FetchGoodsListParams(1, 20, sellerId);
        FetchGoodsListBusiness fetchGoodsListBusiness = new FetchGoodsListBusiness();
        fetchGoodsListBusiness.execute(fetchGoodsListParams, this);
        showLoading(true);
    }

    @Override
    public void onSuccess(FetchGoodsResultModel response) {
        // A null response is handled like a failed request, showing the error panel with the retry
        // link.
        if (response == null) {
            onFailure(null);
        } else {
            String preStr = "当前店铺有";
            SpannableString spannableString = new SpannableString(preStr + response.totalNum + "个宝贝");
            // Colors only the count digits. For totalNum 128 the span runs from index 5, the
            // prefix length, to 8, covering "128".
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5000")), preStr.length(), preStr.length() + ("" + response.totalNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvGoodsCount.setText(spannableString);
            List<FetchGoodsResultModel.GoodsItemDTO> goodsItemDTOList = response.data;
            // An empty or missing list shows the no-items image and text in the error panel
            // instead of the list.
            if (goodsItemDTOList == null || goodsItemDTOList.isEmpty()) {
                mImgError.setImageResource(R.drawable.taopai_image_goods_list_no_items);
                mTvErrorTip.setText("店铺当前没有可选商品");
                mContainerError.setVisibility(View.VISIBLE);
                mGoodsListRecyclerView.setRefreshing(false);
                showLoading(false);
            } else {
                mContainerError.setVisibility(View.GONE);
                // Clears both the backing list and the adapter so a refresh replaces rather than
                // appends the items.
                mGoodsList.clear();
                mAdapter.clear();
                for (FetchGoodsResultModel.GoodsItemDTO goodsItemDTO : goodsItemDTOList) {
                    GoodsListItemModel itemModel = new GoodsListItemModel(goodsItemDTO);
                    mGoodsList.add(itemModel);
                }
                mAdapter.setList(mGoodsList);
                mAdapter.notifyDataSetChanged();
                mGoodsListRecyclerView.setRefreshing(false);
                showLoading(false);
            }
        }
    }

    /**
     * Also reached from onSuccess with a null response and from onSystemFailure, so all first-page
     * failures end in the same error panel.
     */
    @Override
    public void onFailure(MtopResponse mtopResponse) {
        mGoodsListRecyclerView.setRefreshing(false);
        mImgError.setImageResource(R.drawable.taopai_image_goods_list_request_error);
        mTvErrorTip.setText("任务列表加载失败");
        mContainerError.setVisibility(View.VISIBLE);
        mTvRefresh.setVisibility(View.VISIBLE);
        showLoading(false);
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        onFailure(mtopResponse);
    }

    private void loadMore() {
        // Registering the listener before the request is sent lets a refresh that happens
        // meanwhile remove it.
        LoadMoreMtopListener loadMoreMtopListener = new LoadMoreMtopListener();
        mLoadMoreMtopListeners.add(loadMoreMtopListener);
        // Falls back to -1 like refreshData, but a parse or lookup failure is not logged here.
        long sellerId = -1;
        try {
            String taopai_userId = TPAdapterInstance.mLoginAdapter.getUserId();
            sellerId = Long.parseLong(taopai_userId);
        } catch (Exception e) {

        }
        // Requests the page after the last one loaded; for example, after page 2 loaded the
        // request is for page 3.
        FetchGoodsListParams fetchGoodsListParams = new FetchGoodsListParams(mCurrentPage + 1, 20, sellerId);
        FetchGoodsListBusiness fetchGoodsListBusiness = new FetchGoodsListBusiness();
        fetchGoodsListBusiness.execute(fetchGoodsListParams, loadMoreMtopListener);
    }

    private List<FetchGoodsResultModel.GoodsItemDTO> mockData() {
        List<FetchGoodsResultModel.GoodsItemDTO> goodsItemDTOS = new ArrayList<>();
        for (int i = 0; i < 10; ++i) {
            FetchGoodsResultModel.GoodsItemDTO goodsItemDTO = new FetchGoodsResultModel.GoodsItemDTO();
            goodsItemDTO.category = "category" + (mCurrentPage + i);
            goodsItemDTO.itemId = "item_id:" + (mCurrentPage + i);
            goodsItemDTO.picUrl = "alicdn.com/i2/15203127/TB2bi6wdbXlpuFjSszfXXcSGXXa_!!15203127.jpg";
            goodsItemDTO.title = "啥";
            goodsItemDTOS.add(goodsItemDTO);
        }
        return goodsItemDTOS;
    }

    private void showLoading(boolean showLoading) {
        mProgressBar.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles one page request. It acts only while it is still in mLoadMoreMtopListeners and
     * unregisters itself on success or failure.
     */
    private class LoadMoreMtopListener implements MtopRequestListener<FetchGoodsResultModel> {

        @Override
        public void onSuccess(FetchGoodsResultModel fetchGoodsResultModel) {
            if (!mLoadMoreMtopListeners.contains(this)) {
                return;
            }
            // A null response or null data goes through onFailure, which unregisters this listener
            // and shows the footer error.
            if (fetchGoodsResultModel == null || fetchGoodsResultModel.data == null) {
                onFailure(null);
            } else {
                // Unregisters and advances the page only after a usable response, so mCurrentPage
                // counts pages actually appended.
                mLoadMoreMtopListeners.remove(this);
                mCurrentPage++;
                List<GoodsListItemModel> goodsListItemModelList = new ArrayList<>();
                List<FetchGoodsResultModel.GoodsItemDTO> goodsItemDTOList = fetchGoodsResultModel.data;
                for (FetchGoodsResultModel.GoodsItemDTO goodsItemDTO : goodsItemDTOList) {
                    GoodsListItemModel goodsListItemModel = new GoodsListItemModel(goodsItemDTO);
                    goodsListItemModelList.add(goodsListItemModel);
                }
                mAdapter.append(goodsListItemModelList);
                // THE_END marks the last page; GONE hides the footer so another scroll can trigger
                // the next load.
                if (!fetchGoodsResultModel.hasNext) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                } else {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                }
            }
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {
            // remove returns false when a refresh already cleared the list, so failures of stale
            // requests leave the footer alone.
            if (!mLoadMoreMtopListeners.remove(this)) {
                return;
            }
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        }

        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            onFailure(mtopResponse);
        }
    }
}
