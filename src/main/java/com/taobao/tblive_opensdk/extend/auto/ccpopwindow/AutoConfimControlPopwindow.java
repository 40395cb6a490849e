/*
 * Shows goods cards from one of two remote lists in a popup, and lets the host confirm a card,
 * edit it through an EditFormPopwindow, or put it on or take it off the screen. Each list page is
 * fetched over the network and either replaces or extends mCCDataList, depending on mState. The
 * card centered in the stack is passed to choose, which loads that item's card detail. If the
 * detail is not ready, it polls with a pollKey through pollhandler until the detail arrives or the
 * accumulated wait reaches timeout. A realtime request reschedules itself every five seconds to
 * learn which item is on screen, and marks it through showProcess or hideProcess. changeState
 * derives the visible buttons and status text from the selected item's status, its isPlaying flag
 * and the selected tab, and every method relies on the views, adapter, layout manager and handler
 * that onCreateContentView builds first.
 */
package com.taobao.tblive_opensdk.extend.auto.ccpopwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.auto.AutoSenceReportUtils;
import com.taobao.pelrerix_opensdk.auto.ccActivity.CCData;
import com.taobao.pelrerix_opensdk.extend.auto.editForm.EditFormPopwindow;
import com.taobao.pelrerix_opensdk.extend.auto.simulation.SimulationData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.extend.decorate.preset.PreSetUtils;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the MergeInterface of its own EditFormPopwindow, so a finished edit there reports back
 * through success with the merged image URL and the changed form data.
 */
public class AutoConfimControlPopwindow extends LiveBasePopupWindow implements EditFormPopwindow.MergeInterface {
    private FrameLayout mRdyGoodsLayout;
    private FrameLayout mUnRdyGoodsLayout;
    private TextView mRdyGoodsTextView;
    private TextView mUnRdyGoodsTextView;
    private View mRdyGoodsLine;
    private View mUnRdyGoodsLine;
    private LinearLayout mEmptyShowLayout;
    private FrameLayout mShowLayout;
    private LinearLayout mControlLayout;
    private TextView mEditView;

    private View mGreenShowCoverView;
    private View mGreenShowTipView;
    private Dialog mGreenShowDialog;
    /**
     * True while the pocket tab is selected, false for the waiting tab; it decides which list
     * request onLoadMore sends, the itemType sent for card detail, and whether on and off screen
     * buttons are offered at all.
     */
    private boolean mRdyGoodSelect = true;
    /**
     * STATE_RELOAD makes the next page response clear the list, select position 0 and scroll to
     * the start; STATE_LOADMORE appends the page and leaves the selection alone. Tab switches set
     * it back to STATE_RELOAD, while onLoadMore and FirstIndexChoose set STATE_LOADMORE.
     */
    private int mState = STATE_RELOAD;
    private static final int STATE_RELOAD = 256;
    private static final int STATE_LOADMORE = 257;
    private TextView mCCGoodsReload;
    private TextView mCCGoodsLoding;
    private FrameLayout mShowLoadingLayout;
    private FrameLayout mShowTipLayout;
    private TextView mShowTipView;
    /**
     * Index into mCCDataList of the item whose card is shown, or -1 when there is none; choose
     * compares against it to skip re-requesting the same position.
     */
    private int lastPosition = -1;
    /**
     * Message codes for pollhandler: WHAT_POLL repeats a card detail request with a pollKey, and
     * WHAT_INFO repeats the realtime on-screen request.
     */
    private static int WHAT_POLL = 273;
    private static int WHAT_INFO = 274;
    /**
     * Delay in milliseconds between card detail polls; the initial value is replaced by the
     * frequency field of any detail response that carries no cardDetail.
     */
    private int frequency = 300;
    /**
     * Upper bound in milliseconds for countTime, also replaced from the server response; once
     * countTime reaches it, the handler shows the failure tip instead of polling again.
     */
    private int timeout = 5000;
    /**
     * Milliseconds of polling spent on chooseItemId; it grows by frequency with each poll request
     * and is reset to 0 only when cardInfoGet receives a different item id.
     */
    private int countTime = 0;
    /**
     * Id of the item whose card detail is being fetched; it starts empty, so the first cardInfoGet
     * with a real id counts as a new item.
     */
    private String chooseItemId = "";
    /**
     * cardDetail object of the selected item. It is null until that item's detail request
     * succeeds, and null again whenever another item is chosen; confirm, edit and both screen
     * simulations read it.
     */
    private JSONObject chooseCardInfo;
    private EditFormPopwindow mEditPopWindow;
    boolean applay = true;//第一次打开如果是绿幕的话，文字遮挡的适配

    /**
     * 当前投放的商品id，初始化投放状态
     */
    private String currentOnId = "";
    /**
     * 当前投放的商品index id，初始化投放状态
     */
    private String currentOnIndex = "";

    /**
     * Set by a page response when the list still holds fewer items than the reported totalNum;
     * onLoadMore requests nothing while it is false.
     */
    private boolean hasMore = false;

    /**
     * Paging cursor whose meaning differs per tab. The pocket request sends it as "s" and lowers
     * it by nine after each page; the waiting request sends it plus one as pageIndex and then adds
     * one. Both tab switches reset it to 0.
     */
    private int currentPage = 0;

    public AutoConfimControlPopwindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popwindow_auto_confirmcontrol, null);

        // The handler is created before any request, because getInfo and cardInfoGet post delayed
        // messages on it at the end of this method. Returning false lets the Handler's own
        // handleMessage run as well.
        pollhandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == WHAT_POLL) {
                    // Example with frequency 300 and timeout 5000: each poll adds 300, so after
                    // sixteen polls countTime is 4800 and one more poll runs, raising it to 5100.
                    // The next message then takes the else branch, which shows the failure tip and
                    // the reload button.
                    if (countTime < timeout) {
                        cardInfoGet(chooseItemId, (String) msg.obj);
                    } else {
                        mShowLoadingLayout.setVisibility(View.GONE);
                        mShowTipLayout.setVisibility(View.VISIBLE);
                        mShowTipView.setText("信息卡获取失败，请稍后重试~");
                        mCCGoodsReload.setVisibility(View.VISIBLE);
                        mCCGoodsLoding.setVisibility(View.GONE);
                    }
                } else if (msg.what == WHAT_INFO) {
                    // Periodic refresh with reset false: it only updates which item is marked as
                    // on screen, and getInfo posts the next WHAT_INFO itself.
                    getInfo(false);
                }
                return false;
            }
        });

        // ACTION_OUTSIDE reaches this listener only when the window watches outside touches; such
        // a touch closes the popup, and returning false leaves the event to other handlers.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                return false;
            }
        });
        mContentView.findViewById(R.id.taolive_green_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mProgress = mContentView.findViewById(R.id.taolive_loading_progress);

        mCardView = mContentView.findViewById(R.id.taolive_cc_show_card);
        mCCGoodsPre = mContentView.findViewById(R.id.taolive_cc_goods_pre);
        mCCGoodsPost = mContentView.findViewById(R.id.taolive_cc_goods_post);
        mCCGoodsConfrom = mContentView.findViewById(R.id.taolive_cc_goods_cur_corfim);
        mCCGoodsScreenOn = mContentView.findViewById(R.id.taolive_cc_goods_cur_screen_on);
        mCCGoodsScreenOff = mContentView.findViewById(R.id.taolive_cc_goods_cur_screen_off);
        mCCGoodsLoding = mContentView.findViewById(R.id.taolive_cc_goods_cur_loading);
        mCCGoodsEdit = mContentView.findViewById(R.id.taolive_cc_goods_cur_edit);
        mCCGoodsReload = mContentView.findViewById(R.id.taolive_cc_goods_cur_reload);
        mCCStateView = mContentView.findViewById(R.id.taolive_cc_state_view);
        mRecyclerView = mContentView.findViewById(R.id.taolive_cc_recycleview);
        mRdyGoodsLayout = mContentView.findViewById(R.id.taolive_cc_rdy_goods_layout);
        mUnRdyGoodsLayout = mContentView.findViewById(R.id.taolive_cc_unrdy_goods_layout);
        mRdyGoodsTextView = mContentView.findViewById(R.id.taolive_cc_rdy_goods);
        mUnRdyGoodsTextView = mContentView.findViewById(R.id.taolive_cc_unrdy_goods);
        mRdyGoodsLine = mContentView.findViewById(R.id.taolive_cc_rdy_lines);
        mUnRdyGoodsLine = mContentView.findViewById(R.id.taolive_cc_unrdy_goods_lines);
        mEmptyShowLayout = mContentView.findViewById(R.id.taolive_cc_show_empty_layout);
        mShowLayout = mContentView.findViewById(R.id.taolive_cc_show_layout);
        mControlLayout = mContentView.findViewById(R.id.taolive_cc_control_layout);
        mEditView = mContentView.findViewById(R.id.taolive_cc_edit_view);

        mGreenShowCoverView = mContentView.findViewById(R.id.taolive_cc_show_green_cover);
        mGreenShowTipView = mContentView.findViewById(R.id.taolive_cc_show_green_tip);

        mShowLoadingLayout = mContentView.findViewById(R.id.taolive_cc_show_loading_layout);
        mShowTipLayout = mContentView.findViewById(R.id.taolive_cc_show_tip_layout);
        mShowTipView = mContentView.findViewById(R.id.taolive_cc_show_tip_view);
        mCCDataList = new LinkedList<>();
        mAdapter = new CCPopAdapter(mCCDataList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        // The listener uses layoutManager, which is only assigned below; this works because the
        // callback runs on scrolling, after the assignment.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the stack settles, the centered card becomes the selection, and if it is
                // one of the last two loaded the next page is requested. Example: with 10 items
                // loaded, settling on position 8 gives 8 + 2 >= 10, so onLoadMore runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    choose(layoutManager.findShouldSelectPosition());
                    if (layoutManager.findShouldSelectPosition() + 2 >= mCCDataList.size()) {
                        onLoadMore();
                    }
                }
            }
        });

        layoutManager = new StackLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mCCGoodsPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one card back only when not on the first; selection and paging run after
                // the focus animation ends, the same way as in the idle scroll listener.
                if (layoutManager.findShouldSelectPosition() > 0) {
                    layoutManager.smoothScrollToPosition(layoutManager.findShouldSelectPosition() - 1, new StackLayoutManager.OnStackListener() {
                        @Override
                        public void onFocusAnimEnd() {
                            choose(layoutManager.findShouldSelectPosition());
                            if (layoutManager.findShouldSelectPosition() + 2 >= mCCDataList.size()) {
                                onLoadMore();
                            }
                        }
                    });
                }
            }
        });
        mCCGoodsPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one card forward; again, the selection and the near-end paging check wait
                // for the focus animation to end.
                if (layoutManager.findShouldSelectPosition() < mCCDataList.size()) {
                    layoutManager.smoothScrollToPosition(layoutManager.findShouldSelectPosition() + 1, new StackLayoutManager.OnStackListener() {
                        @Override
                        public void onFocusAnimEnd() {
                            choose(layoutManager.findShouldSelectPosition());
                            if (layoutManager.findShouldSelectPosition() + 2 >= mCCDataList.size()) {
                                onLoadMore();
                            }
                        }
                    });
                }
            }
        });
        mRdyGoodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to the pocket tab resets paging and selection, and clears the
                // on-screen markers. It then rebuilds the list through getInfo(true), which either
                // jumps to the item on screen or loads the first pocket page.
                if (!mRdyGoodSelect) {
                    currentPage = 0;
                    lastPosition = -1;
                    hasMore = false;
                    mState = STATE_RELOAD;
                    mRdyGoodSelect = true;
                    mRdyGoodsLine.setVisibility(View.VISIBLE);
                    mUnRdyGoodsLine.setVisibility(View.INVISIBLE);
                    mUnRdyGoodsTextView.setTextColor(Color.parseColor("#333333"));
                    mRdyGoodsTextView.setTextColor(Color.parseColor("#FF0040"));
                    currentOnId = "";
                    currentOnIndex = "";
                    showLoading();
                    getInfo(true);
                }
            }
        });
        mUnRdyGoodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the waiting tab resets paging and selection and reloads from the
                // first waiting page; unlike the pocket switch, currentOnId and currentOnIndex are
                // kept.
                if (mRdyGoodSelect) {
                    currentPage = 0;
                    lastPosition = -1;
                    hasMore = false;
                    mState = STATE_RELOAD;
                    mRdyGoodSelect = false;
                    mUnRdyGoodsLine.setVisibility(View.VISIBLE);
                    mRdyGoodsLine.setVisibility(View.INVISIBLE);
                    mRdyGoodsTextView.setTextColor(Color.parseColor("#333333"));
                    mUnRdyGoodsTextView.setTextColor(Color.parseColor("#FF0040"));
                    showLoading();
                    unLineGoodsGet();
                }
            }
        });
        mCCGoodsScreenOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Screen actions are refused while the card is still loading or a tip covers it,
                // because the selected item's detail may be missing then.
                if (mShowLoadingLayout.getVisibility() != View.VISIBLE && mShowTipLayout.getVisibility() != View.VISIBLE) {
                    screenOn();
                    AutoSenceReportUtils.cardStudioControlReport(LiveDataManager.getInstance().getLiveId(), "0");
                } else {
                    ToastUtils2.showToast(mContext, "当前状态无法进行操作哦~");
                }

            }
        });
        mCCGoodsScreenOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowLoadingLayout.getVisibility() != View.VISIBLE && mShowTipLayout.getVisibility() != View.VISIBLE) {
                    screenOff();
                    AutoSenceReportUtils.cardStudioControlReport(LiveDataManager.getInstance().getLiveId(), "1");
                } else {
                    ToastUtils2.showToast(mContext, "当前状态无法进行操作哦~");
                }
            }
        });
        mCCGoodsConfrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation needs the loaded card detail, because confirmCard copies its title,
                // picture, price, form and template fields into the request.
                if (chooseCardInfo != null) {
                    confirmCard();
                }
            }
        });
        mCCGoodsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEdit();
            }
        });
        mEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEdit();
            }
        });

        mCCGoodsReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastPosition is cleared first, so choose does not skip the unchanged position
                // and requests the card again. chooseItemId stays the same, so cardInfoGet keeps
                // the current countTime.
                if (-1 != lastPosition) {
                    int cc = lastPosition;
                    lastPosition = -1;
                    choose(cc);
                }
            }
        });
        mGreenShowCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a card whose image is already set can be enlarged, and the dialog shows
                // that same URL.
                if (!TextUtils.isEmpty(mCardView.getImageUrl())) {
                    loadGreenShowDialog(mCardView.getImageUrl());
                }
            }
        });
        // The first load targets the pocket tab: getInfo(true) builds its list, while
        // unLineGoodsInfoGet only fills in the waiting tab's count.
        showLoading();
        getInfo(true);
        unLineGoodsInfoGet();
        return mContentView;
    }

    /**
     * Editing requires a loaded card, a non-empty formData and a config switch that enables form
     * editing, and each missing condition shows its own toast. The editor is created once and
     * reused, with the current form, live id and item id attached before each show.
     */
    private void onEdit() {
        if (chooseCardInfo != null) {
            String formData = chooseCardInfo.getString("formData");
            if (TextUtils.isEmpty(formData)) {
                ToastUtils2.showToast(mContext,"缺失必备数据，请刷新重试~");
            } else if (!TaoLiveOrangeConfig.isFormEditEnabled()) {
                ToastUtils2.showToast(mContext,"当前版本缺失编辑必须数据，请升级至APP最新版本~");
            } else {
                if (mEditPopWindow == null) {
                    mEditPopWindow = new EditFormPopwindow(mContext);
                    mEditPopWindow.setMergeInterface(this);
                }
                mEditPopWindow.attachData(formData, LiveDataManager.getInstance().getLiveId(), chooseItemId);
                mEditPopWindow.show();
                AutoSenceReportUtils.cardStudioEditReport(LiveDataManager.getInstance().getLiveId());
            }
        }
    }

    /**
     * Hides the stack, status line, card and controls and shows only the empty layout; a page
     * response calls it when the merged list has no items.
     */
    private void showEmpty() {
        mRecyclerView.setVisibility(View.GONE);
        mCCStateView.setVisibility(View.GONE);
        mShowLayout.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);
        mEmptyShowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showEmpty; page responses call it whenever the merged list holds at least one item.
     */
    private void showData() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mCCStateView.setVisibility(View.VISIBLE);
        mShowLayout.setVisibility(View.VISIBLE);
        mControlLayout.setVisibility(View.VISIBLE);
        mEmptyShowLayout.setVisibility(View.GONE);
    }

    /**
     * Ignores the position already shown and any index at or past the list end. A new position
     * clears changedFormString, so an edit made on the previous card is never confirmed with this
     * one, and then starts a fresh detail request with an empty pollKey.
     */
    public void choose(int position) {
        if (lastPosition != position && position < mCCDataList.size()) {
            lastPosition = position;
            changedFormString = "";
            cardInfoGet(mCCDataList.get(lastPosition).id, "");
        }
    }

    /**
     * 进行状态切换
     */
    private void changeState(int position) {
        // Normal state refresh, used wherever the card has pictures and no edit button is needed.
        changeState(position, false);
    }

    /**
     * 进行状态切换
     */
    private void changeState(int position, boolean isEdit) {
        // Chooses among three cases. An item on screen offers only the off button, and only in the
        // pocket tab. An unconfirmed item (status "0") offers confirm, or edit when isEdit is set.
        // Any other item offers the on button in the pocket tab. position must be a valid index
        // into mCCDataList.
        String itemStatus = mCCDataList.get(position).status;
        if (mCCDataList.get(position).isPlaying) {
            mCCGoodsConfrom.setVisibility(View.GONE);
            //这里需要做一个判断是否能进行上卡
            if (mRdyGoodSelect) {
                mCCGoodsScreenOff.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentOnIndex)) {
                    // The next item is one number below the current one; for example,
                    // currentOnIndex "5" shows item 5 as current and item 4 as next.
                    // currentOnIndex must parse as an integer here.
                    mCCStateView.setText("当前投放：第" + currentOnIndex + "号商品(共" + mGoodsTotalCount + "个)，下一个：" + (Integer.parseInt(currentOnIndex) - 1) + "号商品");
                }
            } else {
                mCCStateView.setText("商品信息已确认，添加到宝贝口袋就可以投放咯~");
                mCCGoodsScreenOff.setVisibility(View.GONE);
            }
            mCCGoodsScreenOn.setVisibility(View.GONE);
            mCCStateView.setTextColor(Color.parseColor("#000000"));
        } else {
            if ("0".equals(itemStatus)) {
                // isEdit comes from a card with no merged pictures, where confirming makes no
                // sense until the form is filled in, so edit replaces confirm.
                if (isEdit) {
                    mCCGoodsEdit.setVisibility(View.VISIBLE);
                    mCCGoodsConfrom.setVisibility(View.GONE);
                } else {
                    mCCGoodsEdit.setVisibility(View.GONE);
                    mCCGoodsConfrom.setVisibility(View.VISIBLE);
                }
                mCCGoodsConfrom.setText("确认信息");
                mCCGoodsScreenOff.setVisibility(View.GONE);
                mCCGoodsScreenOn.setVisibility(View.GONE);
                mCCStateView.setText("该商品信息暂未确认，请先确认商品信息！");
                mCCStateView.setTextColor(Color.parseColor("#FF9201"));
            } else {
                //这里需要做一个判断是否能进行上卡
                if (mRdyGoodSelect) {
                    mCCGoodsScreenOn.setVisibility(View.VISIBLE);
                } else {
                    mCCGoodsScreenOn.setVisibility(View.GONE);
                }
                // The status line names the on-screen item even when a different card is selected;
                // with nothing on screen it is blanked.
                if (!TextUtils.isEmpty(currentOnIndex)) {
                    mCCStateView.setText("当前投放：第" + currentOnIndex + "号商品(共" + mGoodsTotalCount + "个)，下一个：" + (Integer.parseInt(currentOnIndex) - 1) + "号商品");
                } else {
                    mCCStateView.setText("");
                }
                mCCGoodsScreenOff.setVisibility(View.GONE);
                mCCGoodsConfrom.setVisibility(View.GONE);
                mCCStateView.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    /**
     * Asks which item is on screen now. With reset, a playing item makes the list rebuild around
     * it through FirstIndexChoose; without reset, only the markers are updated through
     * showProcess. When nothing plays and reset is set in the pocket tab, the first pocket page is
     * loaded instead. Every call posts the next WHAT_INFO five seconds later, whatever the
     * outcome, so the refresh keeps running until dismiss clears the handler.
     */
    private void getInfo(boolean reset) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.realtime.info.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("cardType", "0");
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }
                JSONObject realtimeInfo = response.data.getJSONObject("realtimeInfo");
                if (realtimeInfo != null) {
                    CCCurrentInfo reslutData = JSONObject.parseObject(realtimeInfo.toJSONString(), CCCurrentInfo.class);
                    if (reslutData != null && reslutData.itemVO != null) {
                        // The list is cleared here, before FirstIndexChoose switches mState to
                        // STATE_LOADMORE, so the pages it loads append to an empty list.
                        if (reset) {
                            mCCDataList.clear();
                            FirstIndexChoose(reslutData.itemVO.id, reslutData.itemVO.index);
                        } else {
                            if (!TextUtils.isEmpty(reslutData.itemVO.id)) {
                                showProcess(reslutData.itemVO.id, reslutData.itemVO.index);
                            }
                        }
                    } else {
                        //当前没有商品在上卡
                        if (reset && mRdyGoodSelect) {
                            hideLoading();
                            babyPocketsGet();
                        }
                        // hideProcess runs for both reset values, dropping the on-screen marker
                        // once the server reports no item playing.
                        hideProcess();
                    }
                } else {
                    if (reset && mRdyGoodSelect) {
                        hideLoading();
                        babyPocketsGet();
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                // When a reset request fails in the pocket tab, the first page is still loaded,
                // but only if the list is empty so that loaded items are not duplicated.
                if (reset && mCCDataList.size() <= 0 && mRdyGoodSelect) {
                    babyPocketsGet();
                }
            }
        }, request);
        //定时执行
        Message msg = new Message();
        msg.what = WHAT_INFO;
        pollhandler.sendMessageDelayed(msg, 5000L);
    }

    /**
     * Loads pocket pages in append mode until the item with this id is in mCCDataList, calling
     * itself again after each page that lacks it. Once the item is found, it waits 200 ms, scrolls
     * to that position, marks it as playing and selects the centered card. It stops only when the
     * item appears in a loaded page.
     */
    private void FirstIndexChoose(String id, String index) {
        mState = STATE_LOADMORE;

        babyPocketsGet(new BabyPocketsCallback() {
            @Override
            public void onItemsLoaded() {
                int targit = getPlayingIndex(id);
                if (targit == -1) {
                    FirstIndexChoose(id,index);
                } else {
                    hideLoading();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The quick scroll runs from a delayed post, which lets the adapter
                            // take in the newly merged items before the stack moves.
                            layoutManager.smoothQuickScrollToPosition(targit, new StackLayoutManager.OnStackListener() {
                                @Override
                                public void onFocusAnimEnd() {
                                    showProcess(id, index);
                                    choose(layoutManager.findShouldSelectPosition());
                                    if (layoutManager.findShouldSelectPosition() + 2 >= mCCDataList.size()) {
                                        onLoadMore();
                                    }
                                }
                            });
                        }
                    },200);
                }
            }
        });
    }

    /**
     * 待播商品数量更新
     */
    private void unLineGoodsInfoGet() {
        // Requests the first waiting page only to read totalNum for the tab label; the returned
        // items are not used.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.items.wait.publish.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("pageIndex", "0");
        paramMap.put("pageSize", "10");
        paramMap.put("cardType", "0");
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }

                int totalNum = response.data.getInteger("totalNum");

                mUnRdyGoodsTextView.setText("待播商品(" + totalNum + ")");
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    private void babyPocketsGet() {
        babyPocketsGet(null);
    }

    /**
     * 获取宝贝口袋
     **/
    private void babyPocketsGet(BabyPocketsCallback callback) {
        // Fetches up to ten pocket items starting at currentPage, updates the pocket tab count and
        // mGoodsTotalCount, and merges the items according to mState. The optional callback runs
        // after the merge, including when the merged list is empty; it does not run on error, or
        // when data or items are missing.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.items.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("s", currentPage + "");
        paramMap.put("n", "10");
        paramMap.put("cardType", "0");
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }

                // A missing totalNum counts as 0, which makes hasMore false for this page.
                int totalNum = response.data.getInteger("totalNum") == null ? 0 : response.data.getInteger("totalNum");

                mRdyGoodsTextView.setText("口袋商品(" + totalNum + ")");

                mGoodsTotalCount = totalNum;

                JSONArray dataArray = response.data.getJSONArray("items");
                if (dataArray != null) {
                    List<CCData> resultList = JSONObject.parseArray(dataArray.toJSONString(), CCData.class);
                    if (resultList != null) {
                        // In reload mode the old items are dropped only now that a new page has
                        // arrived, so a failed request leaves the previous list on screen.
                        if (mState == STATE_RELOAD) {
                            mCCDataList.clear();
                        }
                        mCCDataList.addAll(resultList);
                        if (mCCDataList.size() > 0) {
                            if (mState == STATE_RELOAD) {
                                // choose(0) runs before notifyDataSetChanged; it reads only
                                // mCCDataList, so it does not need the adapter to be refreshed.
                                choose(0);
                            }
                            showData();
                            // Cursor example: with totalNum 25, the first request sends s=0. Since
                            // 10 < 25, currentPage becomes 25 and then 25 - 10 + 1 = 16. After the
                            // second page (20 < 25) it becomes 16 - 9 = 7.
                            if (mCCDataList.size() < totalNum) {
                                hasMore = true;
                                if (currentPage == 0) {
                                    currentPage = totalNum;
                                }
                                currentPage = currentPage - 10 + 1;
                            } else {
                                hasMore = false;
                            }
                            mAdapter.notifyDataSetChanged();
                            if (mState == STATE_RELOAD) {
                                layoutManager.smoothQuickScrollToPosition(0, null);
                            }
                        } else {
                            showEmpty();
                        }
                        if (callback != null) {
                            callback.onItemsLoaded();
                        }
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showToast(mContext, response.errorMsg);
            }
        }, request);
    }

    /**
     * Lets FirstIndexChoose act only after a pocket page has been merged into mCCDataList.
     */
    private interface BabyPocketsCallback {
        void onItemsLoaded();
    }

    /**
     * 获取待播商品列表
     **/
    private void unLineGoodsGet() {
        // Uses the same merge rules as babyPocketsGet, but paging is a plain page index: with
        // currentPage 0 it sends pageIndex 1, and each page that leaves items outstanding raises
        // currentPage by one. The loading indicator is hidden as soon as any response arrives.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.items.wait.publish.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("pageIndex", (currentPage + 1) + "");
        paramMap.put("pageSize", "10");
        paramMap.put("cardType", "0");
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                hideLoading();
                if (response.data == null) {
                    return;
                }

                int totalNum = response.data.getInteger("totalNum");

                mUnRdyGoodsTextView.setText("待播商品(" + totalNum + ")");

                JSONArray dataArray = response.data.getJSONArray("items");
                if (dataArray != null) {
                    List<CCData> resultList = JSONObject.parseArray(dataArray.toJSONString(), CCData.class);
                    if (resultList != null) {
                        if (mState == STATE_RELOAD) {
                            mCCDataList.clear();
                        }
                        mCCDataList.addAll(resultList);
                        if (mCCDataList.size() > 0) {
                            if (mState == STATE_RELOAD) {
                                choose(0);
                            }
                            showData();
                            if (mCCDataList.size() < totalNum) {
                                hasMore = true;
                                currentPage = currentPage + 1;
                            } else {
                                hasMore = false;
                            }
                            mAdapter.notifyDataSetChanged();
                            if (mState == STATE_RELOAD) {
                                layoutManager.smoothQuickScrollToPosition(0, null);
                            }
                        } else {
                            showEmpty();
                        }
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                hideLoading();
                ToastUtils2.showToast(mContext, response.errorMsg);
            }
        }, request);
    }

    /**
     * The null check covers calls made before the progress view is bound in onCreateContentView.
     */
    private void showLoading() {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 轮询获取信息卡
     */
    private void cardInfoGet(String id, String pollKey) {
        // Works in two modes. With an empty pollKey it starts a fresh request for id and resets
        // the card area to its loading look; with a pollKey it repeats a pending request and
        // schedules the next poll itself. A response with cardDetail ends polling and shows the
        // card, while one without it supplies frequency, timeout and, for a fresh request, the key
        // that starts polling. After dismiss the handler is null and nothing is requested.
        if (pollhandler == null) {
            return;
        }
        // Any poll already scheduled is dropped, so at most one WHAT_POLL is pending, and it
        // belongs to the latest request.
        pollhandler.removeMessages(WHAT_POLL);
        // A different item restarts the timeout budget and forgets the previous card detail, so
        // confirm and edit cannot act on stale data.
        if (!chooseItemId.equals(id)) {
            countTime = 0;
            chooseItemId = id;
            chooseCardInfo = null;
        }
        if (TextUtils.isEmpty(pollKey)) {
            mGreenShowCoverView.setVisibility(View.GONE);
            mGreenShowTipView.setVisibility(View.GONE);
            mShowLoadingLayout.setVisibility(View.VISIBLE);
            mCCGoodsLoding.setVisibility(View.VISIBLE);
            mCCGoodsConfrom.setVisibility(View.GONE);
            mCCGoodsScreenOff.setVisibility(View.GONE);
            mCCGoodsScreenOn.setVisibility(View.GONE);
            mCCGoodsEdit.setVisibility(View.GONE);
            mCCGoodsReload.setVisibility(View.GONE);
            mShowTipLayout.setVisibility(View.GONE);
            mCardView.setImageUrl(null);
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.detail.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("itemId", id);
        if (!TextUtils.isEmpty(pollKey)) {
            paramMap.put("pollKey", pollKey);
        }
        if (mRdyGoodSelect) {//在口袋找的商品
            paramMap.put("itemType", "1");
        } else {//在待播商品找的商品
            paramMap.put("itemType", "0");
        }
        paramMap.put("cardType", "0");
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }
                JSONObject cardDetail = response.data.getJSONObject("cardDetail");
                if (cardDetail != null) {
                    hideLoading();
                    chooseCardInfo = cardDetail;
                    JSONArray picUrlArray = cardDetail.getJSONArray("mergedPicUrls");
                    // Only the first merged picture is shown here, while buildOnSimulation uses
                    // all of them.
                    if (picUrlArray != null && picUrlArray.size() > 0) {
                        String bestUrl = picUrlArray.getString(0);
                        mCardView.setImageUrl(bestUrl);
                        String cardSence = cardDetail.getString("cardApplyScene");
                        // cardApplyScene "0" shows the card whole; "1" crops it, shows the green
                        // cover and tip, and applies the one-time top padding. Other values leave
                        // the previous look in place.
                        if ("0".equals(cardSence)) {
                            mGreenShowCoverView.setVisibility(View.GONE);
                            mGreenShowTipView.setVisibility(View.GONE);
                            mCardView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        } else if ("1".equals(cardSence)) {
                            mGreenShowCoverView.setVisibility(View.VISIBLE);
                            mGreenShowTipView.setVisibility(View.VISIBLE);
                            mCardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            applaySetting();
                        }
                        mShowLoadingLayout.setVisibility(View.GONE);
                        mCCGoodsLoding.setVisibility(View.GONE);
                        changeState(lastPosition);
                    } else {
                        mShowLoadingLayout.setVisibility(View.GONE);
                        mShowTipLayout.setVisibility(View.VISIBLE);
                        mCCGoodsLoding.setVisibility(View.GONE);
                        mShowTipView.setText("当前商品缺失相关必备信息，请点击信息修改进行填充");
                        // With no pictures, the missing-information tip covers the card, and
                        // changeState with isEdit offers the edit button so the form can be filled
                        // in.
                        changeState(lastPosition, true);
                    }
                    // Clears any poll scheduled while this response was in flight, which ends
                    // polling for this item.
                    pollhandler.removeMessages(WHAT_POLL);
                } else {
                    // parseInt requires the response to carry frequency and timeout as numeric
                    // strings.
                    frequency = Integer.parseInt(response.data.getString("frequency"));
                    timeout = Integer.parseInt(response.data.getString("timeout"));
                    //轮询
                    if (TextUtils.isEmpty(pollKey)) {
                        Message msg = new Message();
                        msg.what = WHAT_POLL;
                        msg.obj = response.data.getString("pollKey");
                        pollhandler.sendMessageDelayed(msg, frequency);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Errors from individual polls are ignored; only a failing fresh request shows the
                // error text and the reload button.
                if (TextUtils.isEmpty(pollKey)) {
                    mShowLoadingLayout.setVisibility(View.GONE);
                    mShowTipLayout.setVisibility(View.VISIBLE);
                    mShowTipView.setText(response.errorMsg);
                    mCCGoodsReload.setVisibility(View.VISIBLE);
                    mCCGoodsLoding.setVisibility(View.GONE);
                }
            }
        }, request);
        // The next poll is scheduled as soon as this one is sent, so polls continue at frequency
        // intervals whether or not the previous one answered; countTime counts sent polls, not
        // responses.
        if (!TextUtils.isEmpty(pollKey)) {
            Message msg = new Message();
            msg.what = WHAT_POLL;
            msg.obj = pollKey;
            pollhandler.sendMessageDelayed(msg, frequency);
            countTime = countTime + frequency;
        }
    }

    /**
     * Adds 430 dp of top padding to the card view the first time a green-screen card is shown;
     * every later call does nothing because applay is then false.
     */
    private void applaySetting() {
        if (applay) {
            mCardView.setPadding(0, (int) dpToPx(430), 0, 0);
            applay = false;
        }
    }

    /**
     * 将DP转成PX
     */
    private float dpToPx(float dp) {
        // Scales by the display density; for example, at density 3.0, 430 dp becomes 1290 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 商品信息确认
     **/
    private void confirmCard() {
        // Sends the chosen card's fields for confirmation, using changedFormString when an edit
        // produced one and the card's own formData otherwise. On success it marks the item at
        // lastPosition as confirmed (status "1"), clears changedFormString and refreshes the
        // buttons. lastPosition must still point at the chosen item when the response arrives.
        showLoading();
        AutoSenceReportUtils.cardStudioConfrimReport(LiveDataManager.getInstance().getLiveId(), chooseItemId);
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.confirm";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("itemId", chooseItemId);
        paramMap.put("cardType", "0");
        paramMap.put("itemTitle", chooseCardInfo.getString("itemTitle"));
        paramMap.put("itemPictureUrl", chooseCardInfo.getString("itemPicUrl"));
        paramMap.put("itemPrice", chooseCardInfo.getString("itemPrice"));
        paramMap.put("formData", TextUtils.isEmpty(changedFormString) ? chooseCardInfo.getString("formData") : changedFormString);
        paramMap.put("templateId", chooseCardInfo.getString("templateId"));
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }
                changedFormString = "";
                hideLoading();
                mCCDataList.get(lastPosition).status = "1";
                notifyItemChangedSafety(lastPosition);
                changeState(lastPosition);
            }

            @Override
            public void onError(TBResponse response) {
                hideLoading();
                ToastUtils2.showToast(mContext, response.errorMsg);
            }
        }, request);
    }

    /**
     * 讲商品上卡
     **/
    private void screenOn() {
        // Asks the server to put the selected item on screen. On success, the card detail is
        // turned into local display data through buildOnSimulation, which in turn marks the item
        // as playing. A valid lastPosition is required.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.play";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("itemId", mCCDataList.get(lastPosition).id);
        paramMap.put("cardType", "0");
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }
                if (chooseCardInfo != null) {
                    buildOnSimulation();
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showToast(getContext(), response.errorMsg);
            }
        }, request);
    }

    /**
     * 讲商品从屏幕上移除
     **/
    private void screenOff() {
        // Does nothing without a selection; on success, buildOffSimulation clears the local
        // on-screen marker.
        if (lastPosition < 0) {
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.pause";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("itemId", mCCDataList.get(lastPosition).id);
        paramMap.put("cardType", "0");
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }
                if (chooseCardInfo != null) {
                    buildOffSimulation();
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showToast(getContext(), response.errorMsg);
            }
        }, request);
    }

    /**
     * 模拟数据卡片展示
     **/
    private void buildOnSimulation() {
        // Builds the JSON used to show the card locally from the detail, with one infoCards entry
        // per merged picture URL. The JSON goes both to the preset handler and to
        // handleAutoCardMessage, which marks the item as playing. cardApplyScene must be present,
        // since it is unboxed into an int. Green-screen cards (scene 1) carry the item picture and
        // the segmented extend info; other scenes carry the card extend info.
        int cardApplyScene = chooseCardInfo.getInteger("cardApplyScene");
        SimulationData sData = new SimulationData();
        sData.cardApplyScene = chooseCardInfo.getInteger("cardApplyScene");
        sData.itemId = chooseCardInfo.getLong("itemId");
        sData.itemIndex = chooseCardInfo.getInteger("itemIndex");
        sData.liveId = chooseCardInfo.getLong("liveId");
        sData.templateId = chooseCardInfo.getString("templateId");
        JSONArray picUrlArray = chooseCardInfo.getJSONArray("mergedPicUrls");
        if (picUrlArray != null && picUrlArray.size() > 0) {
            sData.infoCards = new LinkedList<>();
            for (int i = 0; i < picUrlArray.size(); i++) {
                SimulationData.InfoCardsDTO infodto = new SimulationData.InfoCardsDTO();
                infodto.picUrl = picUrlArray.getString(i);
                sData.infoCards.add(infodto);
            }
        }

        if (cardApplyScene == 1) {
            sData.itemPicUrl = chooseCardInfo.getString("itemPicUrl");
            sData.extendInfo = chooseCardInfo.getString("segmentedPicExtendInfo");
        } else {
            sData.extendInfo = chooseCardInfo.getString("cardExtendInfo");
        }
        JSONObject data = (JSONObject) JSONObject.toJSON(sData);
        //自动上卡的预置配置
        PreSetUtils.handleAutoCardMessage(data, DecorateProcessEngine.getInstance());
        handleAutoCardMessage(data);
    }

    private void buildOffSimulation() {
        // Copies the same identifying fields as buildOnSimulation but sets no infoCards, and adds
        // the background URL only for scene 1 cards that have one. When the resulting JSON carries
        // no infoCards entries, handleAutoCardMessage clears the on-screen marker.
        int cardApplyScene = chooseCardInfo.getInteger("cardApplyScene");
        SimulationData sData = new SimulationData();
        sData.cardApplyScene = chooseCardInfo.getInteger("cardApplyScene");
        sData.liveId =  chooseCardInfo.getLong("liveId");
        sData.itemId = chooseCardInfo.getLong("itemId");
        sData.itemIndex = chooseCardInfo.getInteger("itemIndex");
        sData.templateId = chooseCardInfo.getString("templateId");
        if (cardApplyScene == 1 && !TextUtils.isEmpty(chooseCardInfo.getString("greenScreenBackGroundUrl"))) {
            sData.greenScreenBackGroundUrl = chooseCardInfo.getString("greenScreenBackGroundUrl");
        }
        JSONObject data = (JSONObject) JSONObject.toJSON(sData);
        //自动上卡的预置配置
        PreSetUtils.handleAutoCardMessage(data, DecorateProcessEngine.getInstance());
        handleAutoCardMessage(data);
    }

    /**
     * Non-empty infoCards together with a non-empty itemId mark that item as on screen; absent or
     * empty infoCards clear the marker; null input does nothing.
     */
    public void handleAutoCardMessage(JSONObject jsonData) {
        if (jsonData != null) {
            JSONArray dataArray = jsonData.getJSONArray("infoCards");
            if (dataArray != null && dataArray.size() != 0) {
                if (!TextUtils.isEmpty(jsonData.getString("itemId"))) {
                    showProcess(jsonData.getString("itemId"), jsonData.getString("itemIndex"));
                }
            } else {
                hideProcess();
            }
        }
    }

    /**
     * Clears the playing flag of the recorded on-screen item if it is in the loaded list,
     * refreshes the buttons for the selection and forgets the recorded id and index. It does
     * nothing when no item is recorded.
     */
    private void hideProcess() {
        if (!TextUtils.isEmpty(currentOnId)) {
            int playingIndex = getPlayingIndex(currentOnId);
            // the playing item may not be in the currently shown list
            if (-1 != playingIndex && mCCDataList.size() > playingIndex) {
                mCCDataList.get(playingIndex).isPlaying = false;
                notifyItemChangedSafety(playingIndex);
            }
            if (-1 != lastPosition) {
                changeState(lastPosition);
            }
            currentOnId = "";
            currentOnIndex = "";
        }
    }

    /**
     * Moves the playing flag from the previously recorded item to the item with this id, changing
     * each only if it is loaded. It then records id and index even when the item is not in the
     * list, so the status line can still name it. An id equal to the current one returns at once,
     * which keeps the five-second refresh from re-notifying the adapter.
     */
    private void showProcess(String id, String index) {
        if (currentOnId.equals(id)) {
            return;
        }
        int oldOnId = getPlayingIndex(currentOnId);
        int newOnId = getPlayingIndex(id);
        // The old flag is cleared only when it sits at a different position from the new one; if
        // both resolve to the same index, the flag is simply set again below.
        if (newOnId != oldOnId && -1 != oldOnId) {
            if (mCCDataList.size() > oldOnId) {
                mCCDataList.get(oldOnId).isPlaying = false;
                notifyItemChangedSafety(oldOnId);
            }
        }

        if (-1 != newOnId && mCCDataList.size() > newOnId) {
            mCCDataList.get(newOnId).isPlaying = true;
            notifyItemChangedSafety(newOnId);
        }
        currentOnId = id;
        currentOnIndex = index;
        if (-1 != lastPosition) {
            changeState(lastPosition);
        }
    }

    /**
     * Linear search for the first item with this id, returning -1 when none matches or the list is
     * empty. id must not be null; an empty id matches only an item whose id is empty.
     */
    private int getPlayingIndex(String id) {
        if (mCCDataList != null && mCCDataList.size() > 0) {
            for (int i = 0; i < mCCDataList.size(); i++) {
                if (id.equals(mCCDataList.get(i).id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Shows the merged image and keeps changedForm for confirmCard. An item that was already
     * confirmed must be confirmed again, so the confirm button appears with a second label and a
     * warning; an unconfirmed item keeps the normal state from changeState. lastPosition must
     * point at the edited item.
     */
    @Override
    public void success(String imgUrl, String changedForm) {
        mEditPopWindow.dismiss();//跟merge框一起消失
        mCardView.setImageUrl(imgUrl);
        if (null != chooseCardInfo) {
            String cardSence = chooseCardInfo.getString("cardApplyScene");
            if ("0".equals(cardSence)) {
                mGreenShowCoverView.setVisibility(View.GONE);
                mGreenShowTipView.setVisibility(View.GONE);
                mCardView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if ("1".equals(cardSence)) {
                mGreenShowCoverView.setVisibility(View.VISIBLE);
                mGreenShowTipView.setVisibility(View.VISIBLE);
                mCardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        mShowTipLayout.setVisibility(View.GONE);
        changedFormString = changedForm;
        if (!mCCDataList.get(lastPosition).status.equals("0")) {
            mCCGoodsConfrom.setVisibility(View.VISIBLE);
            mCCGoodsScreenOff.setVisibility(View.GONE);
            mCCGoodsScreenOn.setVisibility(View.GONE);
            mCCGoodsConfrom.setText("修改确认");
            mCCStateView.setText("该商品信息有相关修改，请先确认商品信息！");
            mCCStateView.setTextColor(Color.parseColor("#FF9201"));
        } else {
            changeState(lastPosition);
        }
    }

    /**
     * Requests the next page of whichever tab is selected, in append mode, but only while hasMore
     * is true.
     */
    public void onLoadMore() {
        if (hasMore) {
            mState = STATE_LOADMORE;
            if (mRdyGoodSelect) {
                babyPocketsGet();
            } else {
                unLineGoodsGet();
            }
        }
    }

    /**
     * Creates a new dialog on each call that shows the card image full size. Touches outside are
     * ignored, so only its text button closes it.
     */
    private void loadGreenShowDialog(String imgUrl) {
        mGreenShowDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_cc_show_green, null);
        ((TUrlImageView) contentView.findViewById(R.id.taolive_cc_show_green_view)).setImageUrl(imgUrl);
        contentView.findViewById(R.id.taolive_cc_show_green_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGreenShowDialog.dismiss();
            }
        });
        mGreenShowDialog.setContentView(contentView);
        mGreenShowDialog.setCanceledOnTouchOutside(false);
        mGreenShowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mGreenShowDialog.show();
    }

    private FrameLayout mContentView;
    /**
     * Status line whose text and colour are set by changeState and by success.
     */
    private TextView mCCStateView;
    /**
     * 前一个商品
     **/
    private TextView mCCGoodsPre;
    /**
     * 后一个商品
     **/
    private TextView mCCGoodsPost;
    /**
     * 确认商品信息
     **/
    private TextView mCCGoodsConfrom;
    /**
     * 将商品投放到屏幕
     **/
    private TextView mCCGoodsScreenOn;
    /**
     * 将商品移除屏幕
     **/
    private TextView mCCGoodsScreenOff;
    /**
     * 修编
     */
    private TextView mCCGoodsEdit;
    private RecyclerView mRecyclerView;
    /**
     * Stack layout that reports the centered card through findShouldSelectPosition and animates
     * scrolls, calling back when the focus animation ends.
     */
    private StackLayoutManager layoutManager;

    private CCPopAdapter mAdapter;
    /**
     * Items of the selected tab, shared with the adapter, so every change here is followed by a
     * notify call.
     */
    private List<CCData> mCCDataList;
    private TBCircularProgress mProgress;
    /**
     * Main-thread handler for WHAT_POLL and WHAT_INFO; it is null after dismiss.
     */
    private Handler pollhandler;
    private TUrlImageView mCardView;
    /**
     * Form data from the last successful edit of the selected card. It is null until the first
     * choose, and cleared by choose and by a successful confirmation.
     */
    private String changedFormString;

    /**
     * totalNum of the latest pocket page, shown in the status line as the item count.
     */
    private int mGoodsTotalCount;

    @Override
    public void dismiss() {
        // Removing every pending message stops both the detail polling and the five-second
        // refresh, and the null handler makes cardInfoGet return at once.
        super.dismiss();
        if (pollhandler != null) {
            pollhandler.removeCallbacksAndMessages(null);
            pollhandler = null;
        }
    }

    /**
     * Synchronized on the popup itself; refreshes the single row at index through the adapter.
     */
    private synchronized void notifyItemChangedSafety(int index) {
        mAdapter.notifyItemChanged(index);
    }
}
