/*
 * Drives a horizontal list of goods cards in a live panel. Pages of goods are loaded through
 * TimeMoveContentModel and fed into TimeMoveContentListAdapter. The model reports results back
 * through the ITimeMoveContentCallBack methods here, and the adapter's preload hook asks the model
 * for the next page using the shared groupNum cursor. Event-bus notices start a check, ask to
 * confirm a delete, or hide the panel, and opening the panel is handed to the
 * TimeMoveContentFrameCallback owner. The constructor registers with EventCenter, so destory must
 * be called to unregister and release the model.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.bus.EventCenter;
import com.valtebex.framework.event.bus.EventObserver;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.business.goods.AnchorLiveGoodsResponseData;
import com.taobao.tblive_opensdk.business.goods.GoodsLiveItem;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.TimeMoveUtils;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.ITimeMoveContentCallBack;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.model.TimeMoveContentModel;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove.TimeMoveCheckResponseData;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeMoveContentFrame implements View.OnClickListener, EventObserver, ITimeMoveContentCallBack {

    /**
     * Minimum gap in milliseconds between accepted calls; showContentView and onEvent each compare
     * against their own timestamp.
     */
    private static final int FAST_CLICK_DELAY_TIME = 500;  // 快速点击间隔


    private TimeMoveContentRecordView mTimeMoveContentRecordView;
    private TimeMoveContentRecordView mTimeMoveContentGoodsRecordView;
    private ImageView mTimemoveContentCloseImg;

    TUrlImageView tUrlImageView5;
    TextView textView5;

    private Context mContext;
    private View mRoot;

    private RecyclerView contentRecyclerView;  //讲解详情列表


    private TimeMoveUtils timeMoveUtils;

    TimeMoveContentListAdapter mTimeMoveContentListAdapter;

    private TimeMoveContentFrameCallback timeMoveContentFrameCallback;

    private TimeMoveContentModel timeMoveContentModel;

    /**
     * Page size sent with normal list loads; addItemByPmForContentList sends other counts in this
     * slot.
     */
    private final int pageSize = 10;

    /**
     * Paging cursor sent as the third request argument. Zero makes the next successful load
     * replace the adapter instead of appending, and hidenContentView resets it to zero.
     */
    private int groupNum = 0;
    private long lastClickTime = 0;
    private long lastContentClickTime = 0;



    /**
     * initView runs before the model is built, so every view exists before a model callback can
     * arrive; registration with EventCenter comes last.
     */
    public TimeMoveContentFrame(Context context, View baseView, TimeMoveUtils timeMoveUtils, TimeMoveContentFrameCallback timeMoveContentFrameCallback) {
        this.mContext = context;
        this.mRoot = baseView;
        this.timeMoveUtils = timeMoveUtils;
        this.timeMoveContentFrameCallback = timeMoveContentFrameCallback;
        initView();
        timeMoveContentModel = new TimeMoveContentModel(context, this);

        EventCenter.getInstance().register(this);
    }


    private void initView() {
        // The top record view is only wrapped here, while the goods record view below is also
        // rendered straight away.
        mTimeMoveContentRecordView = new TimeMoveContentRecordView(mContext, (FrameLayout) mRoot.findViewById(R.id.timemove_content_record_dx));

        // 关闭按钮
        mTimemoveContentCloseImg = mRoot.findViewById(R.id.timemove_content_close);
        mTimemoveContentCloseImg.setOnClickListener(this);

        contentRecyclerView = mRoot.findViewById(R.id.timemove_content_recyclerView);
        // A horizontal, non-reversed layout, so cards run left to right and paging follows the
        // horizontal scroll.
        LinearLayoutManager scrollLineLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        contentRecyclerView.setLayoutManager(scrollLineLayoutManager);
        contentRecyclerView.addItemDecoration(new SpacesItemDecoration(12));

        mTimeMoveContentGoodsRecordView = new TimeMoveContentRecordView(mContext, (FrameLayout) mRoot.findViewById(R.id.timemove_content_record_dx_list));
        mTimeMoveContentGoodsRecordView.renderDxView();


        timeMoveFloatingNavLayout = (LinearLayout) mRoot.findViewById(R.id.timeMove_floating_Jiangjienav_layout);
        timeMoveFloatingNavLayout.setOnClickListener(this);

        // These two placeholder views are looked up here and not used again in this class.
        tUrlImageView5 = (TUrlImageView) mRoot.findViewById(R.id.iv_right_holder_1);
        textView5 = (TextView) mRoot.findViewById(R.id.tv_right_holder_1);

    }

    private LinearLayout timeMoveFloatingNavLayout;

    /**
     * Checked by showContentView and addItemByPmForContentList; hidenContentView clears it.
     */
    boolean contentLayoutShow = false;


    @Override
    public void onClick(View v) {
        // hidenContentView also hides the floating nav, so the nav is shown again after it; the
        // order matters. A tracking event with the current live id follows.
        if (v.getId() == R.id.timemove_content_close) {
            hidenContentView();
            timeMoveFloatingNavLayout.setVisibility(View.VISIBLE);

            Map<String, String> param = new HashMap<>();
            param.put("liveId", LiveDataManager.getInstance().getLiveId());
            UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2101, "close_jiangjie_click", param);
        } else if (v.getId() == R.id.timeMove_floating_Jiangjienav_layout) {
            if (null != timeMoveContentFrameCallback) {
                timeMoveContentFrameCallback.showTimeMoveContentFrame();
            }
        }
    }


    public void hideTimeMoveFloatingNavLayout() {
        if (null != timeMoveFloatingNavLayout) {
            timeMoveFloatingNavLayout.setVisibility(View.GONE);
        }
    }

    public void showContentView(String curItemId) {
        // A load starts only if a live id exists, at least 500 ms have passed since the last
        // accepted call, the panel is not flagged as shown, and curItemId is empty. Past the first
        // two checks, any other case shows a toast instead. The timestamp is updated before that
        // decision, so a call that only got the toast still blocks calls for the next 500 ms.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }

        if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();


        if (!contentLayoutShow && TextUtils.isEmpty(curItemId) && null != timeMoveContentModel) {
            timeMoveContentModel.requestGoodsForTimeMoveContent(LiveDataManager.getInstance().getLiveId(), pageSize, groupNum);
        } else {
            ToastUtils2.showLongToast(mContext, "当前正在讲解或浮层已展示");
        }


    }


    /**
     * Hides every panel view, including the floating nav. Resetting groupNum to 0 makes the next
     * successful load start a fresh list.
     */
    public void hidenContentView() {
        contentLayoutShow = false;
        if (null != mTimeMoveContentRecordView) {
            mTimeMoveContentRecordView.setVisibility(View.GONE);
        }
        if (null != mTimemoveContentCloseImg) {
            mTimemoveContentCloseImg.setVisibility(View.GONE);
        }
        if (null != contentRecyclerView) {
            contentRecyclerView.setVisibility(View.GONE);
        }
        if (null != mTimeMoveContentGoodsRecordView) {
            mTimeMoveContentGoodsRecordView.setVisibility(View.GONE);
        }
        if (null != timeMoveFloatingNavLayout) {
            timeMoveFloatingNavLayout.setVisibility(View.GONE);
        }

        groupNum = 0;
    }


    // 请求成功
    @Override
    public void goodsRequestSuccess(AnchorLiveGoodsResponseData goodsRequest) {

        if (null != goodsRequest && null != goodsRequest.itemListv1 && goodsRequest.itemListv1.size() > 0) {
            // On the first page the list is replaced by a new adapter; later pages are appended.
            if (0 == groupNum) {
                setAdapter(goodsRequest.itemListv1);
            } else {
                // Creating the adapter and then calling addAllData with the same items adds
                // nothing twice, because addAllData skips itemIds already in the list.
                if (mTimeMoveContentListAdapter == null) {
                    setAdapter(goodsRequest.itemListv1);
                }
                mTimeMoveContentListAdapter.addAllData(goodsRequest.itemListv1);

            }
            handleContentViewByGoods(true);

            // Next cursor is totalNum minus the cards now held plus one. For example, totalNum 25
            // with 10 cards gives groupNum 16, and 25 with 25 gives 1.
            groupNum = goodsRequest.totalNum - mTimeMoveContentListAdapter.getItemCount() + 1;
        } else {
            // An empty response only matters for the first page; an empty later page leaves the
            // shown list alone.
            if (0 == groupNum) {
                handleContentViewByGoods(false);
            }

        }

        // Cleared after every response, empty or not, so the adapter can ask for another page on
        // its next scroll near the end.
        if (mTimeMoveContentListAdapter != null){
            mTimeMoveContentListAdapter.isPreloading = false;
        }

    }


    // 当有讲解上报时候
    public void addItemByPmForContentList(GoodsLiveItem goodsLiveItem) {
        // If the panel is flagged as shown, merges a newly reported card into the list; otherwise
        // it asks the owner to open the panel.
        if (contentLayoutShow) {
            // 当前无商品
            if (mTimeMoveContentListAdapter == null) {
                // With no adapter, goodsIndex 1 becomes a one-card list. Any other index asks for
                // goodsIndex cards, passed in the page-size slot, to fill everything up to that
                // card.
                if (1 != goodsLiveItem.goodsIndex) {
                    timeMoveContentModel.requestGoodsForTimeMoveContent(LiveDataManager.getInstance().getLiveId(), goodsLiveItem.goodsIndex, groupNum);
                } else {
                    List<GoodsLiveItem> itemListv1 = new ArrayList<>();
                    itemListv1.add(goodsLiveItem);
                    setAdapter(itemListv1);
                }
            } else { // 有商品
                // 更新
                if (goodsLiveItem.goodsIndex == mTimeMoveContentListAdapter.getItemCount()) {
                    mTimeMoveContentListAdapter.addData(goodsLiveItem);
                } else if ((goodsLiveItem.goodsIndex - mTimeMoveContentListAdapter.getItemCount() > 1)) {
                    int sti = goodsLiveItem.goodsIndex - mTimeMoveContentListAdapter.getItemCount();
                    timeMoveContentModel.requestGoodsForTimeMoveContent(LiveDataManager.getInstance().getLiveId(), sti, groupNum);
                } else {
                    mTimeMoveContentListAdapter.addData(goodsLiveItem);
                }

            }
            handleContentViewByGoods(true);
        } else {
            if (null != timeMoveContentFrameCallback) {
                timeMoveContentFrameCallback.showTimeMoveContentFrame();
            }
        }

    }


    private void handleContentViewByGoods(boolean goodsShow) {
    }

    //检查跟新讲解结果
    @Override
    public void timemoveCheckSuccess(String liveId, String itemId, TimeMoveCheckResponseData timeMoveCheckResponseData) {
        // requestGenTimeMove is called only when the check found nothing: a null response, or one
        // with neither timeMovingId nor itemId.
        if (timeMoveCheckResponseData == null || (TextUtils.isEmpty(timeMoveCheckResponseData.timeMovingId) && TextUtils.isEmpty(timeMoveCheckResponseData.itemId))) {
            timeMoveContentModel.requestGenTimeMove(liveId, itemId);
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void timemoveDeleteSuccess(String timeMovingId) {
        // The adapter flags the matching cards as deleted and redraws only those rows.
        if (mTimeMoveContentListAdapter != null) {
            mTimeMoveContentListAdapter.deleteTimeMovePlayInfo(timeMovingId);
        }

    }

    public void setAdapter(List<GoodsLiveItem> data) {
        // Each call replaces the previous adapter with a new one over the given list. The preload
        // hook reads groupNum when it fires, so it pages from the cursor current at that moment.
        // The 3 makes preloading start at the fourth card from the end.
        mTimeMoveContentListAdapter = new TimeMoveContentListAdapter(mContext, data, LiveDataManager.getInstance().getLiveId());
        mTimeMoveContentListAdapter.setOnLoadMore(new TimeMoveContentListAdapter.OnLoadMore() {
            @Override
            public void preload() {
                if (!TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId()) && null != timeMoveContentModel && mTimeMoveContentListAdapter != null) {
                    timeMoveContentModel.requestGoodsForTimeMoveContent(LiveDataManager.getInstance().getLiveId(), pageSize, groupNum);
                }
            }
        }, 3);
        contentRecyclerView.setAdapter(mTimeMoveContentListAdapter);
    }

    public void destory() {
        // Unregisters first so no more events reach onEvent, then destroys and drops the model.
        EventCenter.getInstance().unregister(this);
        if (timeMoveContentModel != null) {
            timeMoveContentModel.destory();
            timeMoveContentModel = null;
        }


    }

    @Override
    public void onEvent(String event, Object object) {
        // One debounce covers every observed event: any event within 500 ms of the last accepted
        // one is dropped, whatever its type.
        if ((System.currentTimeMillis() - lastContentClickTime) < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastContentClickTime = System.currentTimeMillis();

        if ("gardelix_anchor_timemove_record_content_notify".equals(event)) {//更新讲解片段
            if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
                return;
            }
            // A content-level notice checks the current live with no item id and goodsIndex "0".
            timeMoveContentModel.requestCheckTimeMoving(LiveDataManager.getInstance().getLiveId(), null, "0");

        } else if ("gardelix_anchor_timemove_record_item_notify".equals(event)) {//更新讲解片段
            if (object instanceof JSONObject) {
                // The item id is read from the nested liveItemDO, while goodsIndex is read from
                // the top-level object.
                JSONObject jsonobj = ((JSONObject) object).getJSONObject("liveItemDO");
                if (jsonobj != null) {
                    String itemId = jsonobj.getString("itemId");
                    String goodsIndex = ((JSONObject) object).getString("goodsIndex");
                    if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
                        return;
                    }
                    timeMoveContentModel.requestCheckTimeMoving(LiveDataManager.getInstance().getLiveId(), itemId, goodsIndex);
                }
            }

        } else if ("gardelix_anchor_timemove_delete_item_notiry".equals(event)) {//删除讲解片段
            if (object instanceof JSONObject) {
                JSONObject jsonobj = ((JSONObject) object).getJSONObject("liveItemDO");
                if (jsonobj != null) {
                    // Delete uses the live id carried in the event, not the one from
                    // LiveDataManager, and always asks for confirmation before any request.
                    String liveId = jsonobj.getString("liveId");
                    String itemId = jsonobj.getString("itemId");
                    if (TextUtils.isEmpty(liveId)) {
                        return;
                    }
                    showDeleteDialog(liveId, itemId);
                }
            }

        } else if ("gardelix_anchor_refresh_jiangjie_bottom_nav_hide".equals(event)) {//其它模块打开
            hidenContentView();

        } else if ("gardelix_anchor_link_start".equals(event) || "gardelix_anchor_link_multi_show".equals(event)) {//连麦浮层
            hidenContentView();
        } else if ("gardelix_anchor_link_end".equals(event) || "gardelix_anchor_link_multi_hide".equals(event)) {//连麦浮层
            if (null != timeMoveContentFrameCallback) {
                timeMoveContentFrameCallback.showTimeMoveContentFrame();
            }
        } else if ("gardelix_anchor_link_voice_chat_show".equals(event)) {//连麦语音浮层
            hidenContentView();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_timemove_record_content_notify",//更新讲解数据
                "gardelix_anchor_timemove_record_item_notify",
                "gardelix_anchor_timemove_delete_item_notiry",
                "gardelix_anchor_refresh_jiangjie_bottom_nav_hide",
                "gardelix_anchor_link_start",
                "gardelix_anchor_link_multi_show",
                "gardelix_anchor_link_end",
                "gardelix_anchor_link_multi_hide",
                "gardelix_anchor_link_voice_chat_show",
        };
    }


    /**
     * Shows the message from the check response. The 确定 button calls requestTimeMoveEnd with the
     * whole response, and 取消 only dismisses. Touching outside does not close the dialog.
     */
    protected void showCheckResultDialog(String liveId, String itemId, TimeMoveCheckResponseData checkResponse) {

        ConfirmPopupWindow popupWindow = new ConfirmPopupWindow(mContext);
        popupWindow.setCanceledOnTouchOutside(false);
        popupWindow.setDesc(checkResponse.showErrDialogMsg);
        popupWindow.setPositiveBtn("取消", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setNegativeBtn("确定", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View v) {
                timeMoveContentModel.requestTimeMoveEnd(liveId, itemId, checkResponse);
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }

    /**
     * Confirmation before a delete. The live id is checked again before requestTimeMoveDelete, and
     * either button closes the dialog.
     */
    protected void showDeleteDialog(String liveId, String itemId) {

        ConfirmPopupWindow popupWindow = new ConfirmPopupWindow(mContext);
        popupWindow.setCanceledOnTouchOutside(false);
        popupWindow.setDesc("确认要删除讲解吗");
        popupWindow.setPositiveBtn("取消", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setNegativeBtn("确定", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View v) {
                if (!TextUtils.isEmpty(liveId)) {
                    timeMoveContentModel.requestTimeMoveDelete(liveId, itemId);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }


}
