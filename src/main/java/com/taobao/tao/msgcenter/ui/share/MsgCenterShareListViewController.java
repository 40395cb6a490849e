/*
 * Shows one pageable list of goods for a share picker tab, loading pages from a remote goods-list
 * business call as the user pulls up. refresh builds the next request from a page number or a
 * start-time cursor, and getShareGoods sends it. On success, each returned card becomes a list
 * item, items already in the listener's selection are marked, and all are appended to the
 * adapter's list. The downloading flag, end marker and paging cursors are shared between these
 * steps, so one request runs at a time and paging stops at the end. Errors show a dialog and, when
 * nothing has loaded, a reload panel.
 */
package com.taobao.tao.msgcenter.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.tao.msgcenter.business.mtop.getsharegoods.IliadShareItemListBusiness;
import com.taobao.tao.msgcenter.business.mtop.getsharegoods.MtopIliadShareItemListRequest;
import com.taobao.tao.msgcenter.business.mtop.getsharegoods.MtopIliadShareItemListResponse;
import com.taobao.tao.msgcenter.business.mtop.getsharegoods.MtopIliadShareItemListResponseData;
import com.taobao.tao.msgcenter.business.pinkong.CheckGoodsResponseData;
import com.taobao.tao.msgcenter.ui.MsgShareGoodsListAdapter;
import com.taobao.tao.msgcenter.ui.model.GoodCard;
import com.taobao.tao.msgcenter.ui.model.MsgCenterShareGoodsDataObject;
import com.taobao.tao.msgcenter.ui.viewpager.BaseViewController;
import com.taobao.tao.msgcenter.ui.viewpager.CustomTabPage;
import com.taobao.taolive.sdk.business.IRemoteBaseListener;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.feature.features.PullToRefreshFeature;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MsgCenterShareListViewController extends BaseViewController implements AdapterView.OnItemClickListener{
    private IliadShareItemListBusiness mIliadShareItemListBusiness;
    /**
     * Set when a request is sent and cleared by setDoneState; while it is true, refresh sends
     * nothing, so pulls made during a load are dropped.
     */
    private boolean mIsDownloading = false;
    private boolean mIsInited = false;
    private boolean mIsNew;//标记此控制器为新版UI

    protected CustomTabPage mFeedTabPage;
    private List<MsgCenterShareGoodsDataObject> mListData;
    private SwipeDetectorListView mListView;
    private MsgShareGoodsListAdapter mAdapter;
    private PullToRefreshFeature mPullToRefreshFeature;

    private boolean mSingleMode = false;

    private int mSourceID = 0;
    /**
     * Page number sent for non-cursor requests; starts at 1 and is incremented after each
     * successful response.
     */
    private int mNextPageNum = 1;
    /**
     * Cursor from the last response, sent back when the request type is 2.
     */
    private String nextStartTime = "";

    /**
     * Once this is "y", refresh only ends the pull spinner and sends no more requests.
     */
    private String mIsEnd = "n";// y结束，n不结束
    private String mIsHistory = "n";

    private View mMaskView;
    private RelativeLayout mEmptyLayout;
    private TIconFontTextView mEmptyIconView;
    private TextView mEmptyUpperTextView;
    private Button mReloadButton;

    private boolean mShowRecordVideoBtn;
    private String mSysTag;

    /**
     * Held as Object; refresh sends only MtopIliadShareItemListRequest instances, and the same
     * object is mutated and reused for every page.
     */
    private Object mBaseRequest;

    private Activity mActivity;
    private ListChangeDetectorListener mListChangeDetectorListener;

    private CheckGoodsResponseData mGoodsInfo;


    /**
     * Wires the list view for pull-up paging only, registers the host listener for swipes, and
     * binds the adapter to mListData, which the success callback later appends to.
     */
    public MsgCenterShareListViewController(Activity context, View view, CustomTabPage feedTabPage, ListChangeDetectorListener listener
            , int sourceID, Object request, boolean singleMode, boolean showRecordVideoBtn, String sysTag, CheckGoodsResponseData goodsInfo, boolean isNew) {
        super(view);
        mFeedTabPage = feedTabPage;
        mSourceID = sourceID;
        mBaseRequest = request;
        mSingleMode = singleMode;
        mShowRecordVideoBtn = showRecordVideoBtn;
        mSysTag = sysTag;
        mListChangeDetectorListener = listener;
        mActivity = context;
        mGoodsInfo = goodsInfo;
        mIsNew = isNew;
        mListView = (SwipeDetectorListView) view.findViewById(R.id.msgcenter_share_list);
        //注册向左滑动删除监听事件
        mListView.setSwipeListener(listener);
        mPullToRefreshFeature = new PullToRefreshFeature(context);
        mPullToRefreshFeature.enablePullUpToRefresh(true);
        mPullToRefreshFeature.enablePullDownToRefresh(false);
        mListView.addFeature(mPullToRefreshFeature);
        mListView.addFeature(new SmoothScrollFeature());
        mListView.setOnItemClickListener(this);
        // This list is passed to the adapter below and then appended in place, with
        // notifyDataSetChanged called after each change.
        mListData = new ArrayList<>();

        mAdapter = new MsgShareGoodsListAdapter(context, R.layout.msgcenter_share_goods_list_item, mListData, mSingleMode, mShowRecordVideoBtn);
        mListView.setAdapter(mAdapter);

        mPullToRefreshFeature.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener() {
            @Override
            public void onPullUpToRefresh() {
                // Pulling up loads the next page without the full-screen mask.
                refresh(false);
            }

            @Override
            public void onPullDownToRefresh() {

            }
        });
        mMaskView = view.findViewById(R.id.msgcenter_share_progressLayout);
        mEmptyIconView = (TIconFontTextView) view.findViewById(R.id.msgcenter_share_empty_img);
        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.msgcenter_share_empty_bg_layout);
        mEmptyUpperTextView = (TextView) view.findViewById(R.id.msgcenter_share_empty_bg_tip_upper);
        mReloadButton = (Button) view.findViewById(R.id.msgcenter_share_load_error_btn_reload);
        mReloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reload requests the next page from the current paging state, with the mask
                // shown.
                refresh(true);
            }
        });
        // Until this is set, refresh does nothing but end the spinner.
        mIsInited = true;
    }
    @Override
    public void doRefresh() {
        refresh(true);
    }

    @Override
    public void notifyDataChange() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the next page, with showMask choosing whether the progress mask covers the list.
     * Before init, after the end, or with no request, it only resets the loading UI. The list is
     * shown and the empty panel hidden even when a load is already running.
     */
    public void refresh(boolean showMask) {
        if (!mIsInited || "y".equals(mIsEnd) || mBaseRequest == null) {
            setDoneState();
            return;
        }

        mListView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);

        if (!mIsDownloading) {
            mIsDownloading = true;
            if (showMask) {
                mMaskView.setVisibility(View.VISIBLE);
            }

            if (mBaseRequest instanceof MtopIliadShareItemListRequest) {
                MtopIliadShareItemListRequest request = (MtopIliadShareItemListRequest) mBaseRequest;
                // Type 2 pages by start-time cursor and every other type by page number. Example:
                // the first type-2 call sends the initial empty cursor, and later calls send the
                // cursor from the previous response.
                if (request.getType() == 2) {
                    request.setStartTime(nextStartTime);
                } else {
                    request.setPageNo(mNextPageNum);
                }
                getShareGoods(request);
            }

        }
    }

    private void getShareGoods(MtopIliadShareItemListRequest request) {
        // A new business object is made per request and kept in the field, so onDestroy can
        // destroy the latest one.
        mIliadShareItemListBusiness = new IliadShareItemListBusiness(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                onError(i, mtopResponse, o);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                Log.i("msgcenter", " resp = " + new String(mtopResponse.getBytedata()));
                if (baseOutDo != null && baseOutDo instanceof MtopIliadShareItemListResponse) {
                    MtopIliadShareItemListResponseData response = ((MtopIliadShareItemListResponse) baseOutDo).getData();
                    // A response with no data is handled as an error: a dialog and, if nothing is
                    // loaded yet, the reload panel.
                    if (response == null) {
                        onError(i, mtopResponse, o);
                    } else {
                        setDoneState();
                        // Source 0 decides the end by counting, comparing the page just fetched
                        // times the page size against the server total. Other sources trust the
                        // server's isEnd flag, which here can only set the end and never clears
                        // it.
                        if (mSourceID == 0) {
                            // Example: page 2 with page size 20 gives 40, so a total of 35 ends
                            // paging and a total of 50 keeps it open. mNextPageNum is still the
                            // fetched page here because it is incremented only afterwards.
                            long total = mNextPageNum * ((MtopIliadShareItemListRequest) mBaseRequest).getPageSize();
                            if (total >= response.total) {
                                mIsEnd = "y";
                            } else {
                                mIsEnd = "n";
                            }
                        } else {
                            if (response.isEnd) {
                                mIsEnd = "y";
                            }
                        }

                        // Both cursors advance on every success, so the next refresh asks for the
                        // following page in either paging mode.
                        mNextPageNum = mNextPageNum + 1;
                        nextStartTime = response.nextStartTime;

                        List<GoodCard> lists = response.resultList;
                        if (lists != null && lists.size() > 0) {
                            List<MsgCenterShareGoodsDataObject> items = new ArrayList<>();
                            for (int k = 0; k < lists.size(); k++) {
                                // An item is added for every entry, even a null card; such items
                                // carry no goods, and onItemClick ignores them.
                                MsgCenterShareGoodsDataObject item = new MsgCenterShareGoodsDataObject(mIsNew);
                                GoodCard goodCard = lists.get(k);
                                if (goodCard != null) {
                                    // Stamps the card with this tab's source id before it is
                                    // shown.
                                    goodCard.sourceId = mSourceID;
                                    item.setGoods(goodCard);
                                    item.setGoodRules(mGoodsInfo);
                                    if (goodCard.extendVal != null) {
                                        // Cards without extension values are enabled by default.
                                        item.setEnable(goodCard.extendVal.useable);
                                    } else {
                                        item.setEnable(true);
                                    }
                                    // Items whose item id is a key in the host's selection map
                                    // start checked, so earlier selections carry over to newly
                                    // loaded pages.
                                    if(mListChangeDetectorListener != null && mListChangeDetectorListener.getSelectData() != null && mListChangeDetectorListener.getSelectData().containsKey(goodCard.itemId)){
                                        item.setChecked(true);
                                    }
                                }
                                items.add(item);
                            }
                            mListData.addAll(items);
                            mAdapter.notifyDataSetChanged();
                        } else if (mListData.isEmpty()) {
                            setNoDataLayout();
                        }
                    }
                }

            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Builds a confirm-only dialog with the server message, or a generic one.
                // Confirming finishes the activity, and touches outside cannot dismiss it.
                if(mActivity != null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    String msg = "未知错误";
                    if(mtopResponse !=null && !TextUtils.isEmpty(mtopResponse.getRetMsg())){
                        msg = mtopResponse.getRetMsg();
                    }
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            if(mActivity != null){
                                mActivity.finish();
                            }
                        }
                    });
                    builder.setMessage(msg);
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The dialog is shown only when the activity is not already finishing.
                    if (!mActivity.isFinishing()) {
                        dialog.show();
                    }
                    // Loading state is reset after the dialog. The reload panel replaces the list
                    // only when no rows were loaded, with reason 1 selecting the system-error
                    // text.
                    setDoneState();
                    if (mListData.isEmpty()){
                        setReloadLayout(1);
                    }
                }
            }
        });
        mIliadShareItemListBusiness.getGoods(request);
    }

    /**
     * Clears the downloading flag so the next refresh can send, hides the mask and ends the
     * pull-up spinner. Runs on the success and error paths and on refresh's early return.
     */
    private void setDoneState() {
        mIsDownloading = false;
        mMaskView.setVisibility(View.GONE);
        mPullToRefreshFeature.onPullRefreshComplete();
    }

    /**
     * reason 0 selects the network-problem text and any other value the system-error text; the
     * reload button calls refresh(true).
     */
    private void setReloadLayout(int reason){
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mReloadButton.setVisibility(View.VISIBLE);
        if (reason == 0) {//网络问题
            mEmptyUpperTextView.setText("亲，请检查网络连接后重试");
        } else {
            mEmptyUpperTextView.setText("亲，系统发生异常，请稍后重试");
        }
    }

    private void setNoDataLayout(){
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mReloadButton.setVisibility(View.GONE);
        // Source ids are the share page's tab indexes: 0 favorites, 1 cart, 2 purchased, 3
        // footprint, and any other value gets a generic message.
        if(mSourceID == 0){
            mEmptyUpperTextView.setText("当前没有收藏的宝贝");
        }else if(mSourceID == 1){
            mEmptyUpperTextView.setText("当前购物车里没有宝贝");
        }else if(mSourceID == 2){
            mEmptyUpperTextView.setText("当前还未购买过宝贝");
        }else if(mSourceID == 3){
            mEmptyUpperTextView.setText("当前还未浏览过宝贝");
        }else{
            mEmptyUpperTextView.setText("当前页没有宝贝");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> viewgroup, View view, int position,long id) {
        //如果不是选择录制直播视频，就添加选中监听，放置多选模式和单选模式选择商品
        if(!mShowRecordVideoBtn){
            MsgCenterShareGoodsDataObject item = (MsgCenterShareGoodsDataObject) viewgroup.getItemAtPosition(position);
            if (item != null && item.getGoods() != null && !TextUtils.isEmpty(item.getGoods().itemId)) {
                mListView.getSwipeListener().onListItemClicked(item,view);
            }
        }
    }

    /**
     * 将与id匹配的商品设置为指定的选中状态并刷新列表
     */
    public void setItemCheckState(boolean isChecked, String id) {
        // Matches on the goods' id and updates every matching row, so duplicates across pages all
        // change; the adapter is refreshed once afterwards.
        if (mListData != null && mListData.size() > 0) {
            for (MsgCenterShareGoodsDataObject goodItem : mListData) {
                if (goodItem.getGoods().getId().equals(id)) {
                    goodItem.setChecked(isChecked);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setState(int state) {
        // State 3 releases the current request before the base class handles the state.
        if (state == 3) {
            onDestroy();
        }
        super.setState(state);
    }

    @Override
    public void onDestroy() {
        // Destroys only the most recent business object; each new request replaces the one held in
        // the field.
        if(mIliadShareItemListBusiness != null){
            mIliadShareItemListBusiness.destroy();
        }
    }
}
