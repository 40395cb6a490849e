/*
 * Runs a popup where the user pages through two lists of goods (pocket items and items waiting to
 * be published) in a stacked RecyclerView. The user picks one, views its generated info card,
 * confirms or edits it, and puts it on or takes it off screen. onCreateContentView wires the views
 * and starts the first requests; a Handler then repeats a realtime-info query every 5000 ms and,
 * while a card is still being generated, polls its detail with a server-given key. mCCDataList
 * backs the adapter, lastPosition is the selected row, chooseItemId and chooseCardInfo hold the
 * fetched card, and currentOnId and currentOnIndex mark the item now on screen. Selecting a row
 * goes through choose, then cardInfoGet, then changeState to set the buttons.
 */
package com.taobao.pelrerix_opensdk.auto.ccpopwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.auto.AutoSenceReportUtils;
import com.taobao.pelrerix_opensdk.auto.ccActivity.CCData;
import com.taobao.pelrerix_opensdk.auto.editForm.EditFormPopwindow;
import com.taobao.pelrerix_opensdk.auto.simulation.SimulationData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.decorate.preset.PreSetUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Extends BasePopupWindow, whose onCreateContentView builds the content, and implements
 * EditFormPopwindow.MergeInterface so the edit window opened in onEdit can hand back the edited
 * image and form through success.
 */
public class AutoConfimControlPopwindow extends BasePopupWindow implements EditFormPopwindow.MergeInterface {

    private FrameLayout mContentView;

    private TUrlImageView mCardView;
    private TextView mCCGoodsPre;
    private TextView mCCGoodsPost;
    private TextView mCCGoodsConfrom;
    private TextView mCCGoodsScreenOn;
    private TextView mCCGoodsScreenOff;
    private TextView mCCGoodsLoding;
    private TextView mCCGoodsEdit;
    private TextView mCCStateView;
    private TextView mCCGoodsReload;

    private RecyclerView mRecyclerView;

    private FrameLayout mRdyGoodsLayout;
    private FrameLayout mUnRdyGoodsLayout;
    private TextView mRdyGoodsTextView;
    private TextView mUnRdyGoodsTextView;
    private View mRdyGoodsLine;
    private View mUnRdyGoodsLine;

    /**
     * True while the pocket tab is selected, false for the waiting tab; it picks which list
     * onLoadMore pages, the itemType that cardInfoGet sends (1 or 0), and whether changeState
     * offers the screen-on and screen-off buttons.
     */
    private boolean mRdyGoodSelect = true;

    private LinearLayout mEmptyShowLayout;
    private FrameLayout mShowLayout;
    private LinearLayout mControlLayout;

    private TextView mEditView;

    private TBCircularProgress mProgress;

    /**
     * Stacked layout whose findShouldSelectPosition gives the row the user has settled on; every
     * scroll end, arrow click and first-index jump reads it before calling choose.
     */
    StackLayoutManager layoutManager;

    private CCPopAdapter mAdapter;
    /**
     * Backs mAdapter directly, so each change to it must be followed by a notify call on the
     * adapter; it is replaced or appended to by babyPocketsGet and unLineGoodsGet depending on
     * mState.
     */
    List<CCData> mCCDataList;

    /**
     * Load mode for the list requests: at 256 a response replaces mCCDataList, selects row 0 and
     * scrolls to it; at 257 the response is appended and the selection is left alone. Tab clicks
     * set 256, onLoadMore and FirstIndexChoose set 257.
     */
    private int mState = 256;

    /**
     * Last totalNum from the pocket list, shown as the total in the on-screen status text built by
     * changeState.
     */
    private int mGoodsTotalCount;

    /**
     * Position of the selected row, or -1 when none; choose skips the request when asked for this
     * same position, which is why the reload button resets it first.
     */
    private int lastPosition = -1;

    /**
     * Message code for one step of card-detail polling; its obj carries the poll key handed to
     * cardInfoGet.
     */
    private static int WHAT_POLL = 273;

    /**
     * Message code that makes the handler call getInfo(false) for the periodic realtime-info
     * refresh.
     */
    private static int WHAT_INFO = 274;

    private Handler pollhandler;

    /**
     * Delay in ms between card-detail polls; overwritten by the server's frequency value whenever
     * a card is still being generated.
     */
    private int frequency = 300;

    /**
     * Polling budget in ms, also overwritten from the server; the handler gives up once countTime
     * reaches it.
     */
    private int timeout = 5000;

    /**
     * Sum of the poll delays scheduled for the current item; reset to 0 when cardInfoGet switches
     * item or reload is pressed. With frequency 300 and timeout 5000 the handler runs polls at
     * countTime 0, 300, up to 4800, that is 17 polls, and shows the failure tip once it reaches
     * 5100.
     */
    private int countTime = 0;

    /**
     * Item whose card detail is being fetched; responses carrying any other item id are dropped in
     * cardInfoGet's success callback.
     */
    private String chooseItemId = "";

    /**
     * Card detail of the selected item as last returned by the server, or null while none is
     * loaded; confirm, edit and the two simulation builders read from it.
     */
    private JSONObject chooseCardInfo;

    /**
     * Form JSON returned by the edit window; confirmCard sends it instead of the card's own
     * formData when non-empty, and both choose and a confirm success clear it.
     */
    private String changedFormString;

    /**
     * Created on the first edit and reused afterwards; its result arrives through success.
     */
    private EditFormPopwindow mEditPopWindow;

    private Dialog mGreenShowDialog;
    private View mGreenShowCoverView;
    private View mGreenShowTipView;

    /**
     * Overlays on the card area: the loading layout while a card is fetched, the tip layout for
     * errors or missing data; while either is visible, play and pause are refused.
     */
    private FrameLayout mShowLoadingLayout;
    private FrameLayout mShowTipLayout;
    private TextView mShowTipView;

    /**
     * Lets applaySetting add the top padding to the card view only once per popup instance.
     */
    boolean applay = true;
    /**
     * Id of the item the server reports as on screen, empty when none; showProcess and hideProcess
     * use it to find and clear the previous row's playing flag.
     */
    private String currentOnId = "";
    /**
     * Display index of the on-screen item as a string; changeState parses it as an int to name the
     * next item, so it must hold digits whenever non-empty.
     */
    private String currentOnIndex = "";
    /**
     * Set by the list requests when fewer rows are loaded than totalNum; onLoadMore and
     * FirstIndexChoose fetch further pages only while it is true.
     */
    private boolean hasMore = false;
    /**
     * Paging cursor used differently per tab: babyPocketsGet sends it as the s parameter,
     * unLineGoodsGet sends it plus one as pageIndex.
     */
    private int currentPage = 0;

    public AutoConfimControlPopwindow(Context context) {
        super(context);
    }

    /**
     * Redraws one row of the adapter; the method is synchronized on this popup, so two calls never
     * run at the same time.
     */
    private synchronized void notifyItemChangedSafety(int position) {
            mAdapter.notifyItemChanged(position);
    }

    /**
     * Inflates the layout and wires every control, then shows the spinner and starts the
     * realtime-info query, which goes on to load the pocket list, plus the waiting-tab count
     * query.
     */
    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.popwindow_auto_confirmcontrol, null);

        // Handler on the looper of the thread building the view; it serves both the card-detail
        // polling and the repeated realtime-info refresh, and dismiss clears it.
        pollhandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == WHAT_POLL){
                    // Keep polling while the time already scheduled is under the budget; once it
                    // is not, swap the spinner for the failure tip and offer reload in place of
                    // the loading label.
                    if(countTime < timeout) {
                        cardInfoGet(chooseItemId, (String) msg.obj);
                    } else {
                        mShowLoadingLayout.setVisibility(View.GONE);
                        mShowTipLayout.setVisibility(View.VISIBLE);
                        mShowTipView.setText("信息卡获取失败，请稍后重试~");
                        mCCGoodsReload.setVisibility(View.VISIBLE);
                        mCCGoodsLoding.setVisibility(View.GONE);
                    }
                } else if (msg.what == WHAT_INFO) {
                    getInfo(false);
                }
                return false;
            }
        });


        // ACTION_OUTSIDE reaches the decor view for touches outside the window, so tapping outside
        // closes the popup; returning false lets the event continue.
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

        // Spinner for list loads and confirm, separate from the card's own loading layout.
        mProgress = (TBCircularProgress) mContentView.findViewById(R.id.taolive_loading_progress);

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

        // LinkedList shared by reference with the adapter; it is cleared and refilled in place,
        // never replaced.
        mCCDataList = new LinkedList<>();

        mAdapter = new CCPopAdapter(mCCDataList);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        // When a drag or fling settles, select the row the layout manager settled on and prefetch
        // once within two rows of the end: with 10 rows, landing on row 8 gives 10 >= 10 and calls
        // onLoadMore.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        choose(layoutManager.findShouldSelectPosition());
                        if(layoutManager.findShouldSelectPosition() + 2 >= mCCDataList.size()) {
                            onLoadMore();
                        }
                        break;
                }
            }
        });

        // Assigned after the scroll listener is added; the listener reads this field when it
        // fires, not when it is created.
        layoutManager = new StackLayoutManager(getContext());

        mRecyclerView.setLayoutManager(layoutManager);

        mCCGoodsPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step back one card unless already on the first; after the animation the same
                // select-and-prefetch steps as a settled scroll run.
                if (layoutManager.findShouldSelectPosition() > 0) {
                    layoutManager.smoothScrollToPosition(layoutManager.findShouldSelectPosition() - 1
                            , new StackLayoutManager.OnStackListener() {
                                @Override
                                public void onFocusAnimEnd() {
                                    choose(layoutManager.findShouldSelectPosition());
                                    if(layoutManager.findShouldSelectPosition() + 2 >= mCCDataList.size()) {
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
                // Step forward one card; the callback again selects the settled row and prefetches
                // when near the end.
                if (layoutManager.findShouldSelectPosition() < mCCDataList.size()) {
                    layoutManager.smoothScrollToPosition(layoutManager.findShouldSelectPosition() + 1
                            , new StackLayoutManager.OnStackListener() {
                                @Override
                                public void onFocusAnimEnd() {
                                    choose(layoutManager.findShouldSelectPosition());
                                    if(layoutManager.findShouldSelectPosition() + 2 >= mCCDataList.size()) {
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
                // Switching to the pocket tab resets paging, selection and the on-screen markers,
                // sets mode 256 so the next page replaces the list, and reloads through
                // getInfo(true), which looks for the on-screen item before loading pockets.
                if (!mRdyGoodSelect) {
                    currentPage = 0;
                    lastPosition = -1;
                    hasMore = false;
                    mState = 256;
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
                // Switching to the waiting tab resets paging and selection the same way but loads
                // the waiting list directly; currentOnId and currentOnIndex are kept.
                if (mRdyGoodSelect) {
                    currentPage = 0;
                    lastPosition = -1;
                    hasMore = false;
                    mState = 256;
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
                // Play is refused while the card is still loading or a tip is shown, since the
                // selected item's card is not ready then.
                if (mShowLoadingLayout.getVisibility() == View.VISIBLE || mShowTipLayout.getVisibility() == View.VISIBLE) {
                    ToastUtils.showToast(mContext, "当前状态无法进行操作哦~");
                } else {
                    screenOn();
                    // The report's second argument is 0 for play, while the pause handler below
                    // sends 1.
                    AutoSenceReportUtils.cardStudioControlReport(LiveDataManager.getInstance().getLiveId(), "0");
                }
            }
        });
        mCCGoodsScreenOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowLoadingLayout.getVisibility() == View.VISIBLE || mShowTipLayout.getVisibility() == View.VISIBLE) {
                    ToastUtils.showToast(mContext, "当前状态无法进行操作哦~");
                } else {
                    screenOff();
                    AutoSenceReportUtils.cardStudioControlReport(LiveDataManager.getInstance().getLiveId(), "1");
                }
            }
        });

        mCCGoodsConfrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs the fetched card because confirmCard reads the title, picture,
                // price, form and template from it.
                if (chooseCardInfo != null)
                    confirmCard();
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
                // Reload forgets the selection so choose does not skip the same position, zeroes
                // the poll budget, and fetches the card again.
                if(-1!= lastPosition){
                    int pos = lastPosition;
                    lastPosition = -1;
                    countTime = 0;
                    choose(pos);
                }
            }
        });

        mGreenShowCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enlarged preview opens only once a card image url has been set on the card
                // view.
                if(!TextUtils.isEmpty(mCardView.getImageUrl()))
                    loadGreenShowDialog(mCardView.getImageUrl());
            }
        });

        // Initial load: the realtime query both starts the periodic refresh and fills the pocket
        // list, while the waiting-tab query only updates that tab's count label.
        showLoading();
        getInfo(true);
        unLineGoodsInfoGet();

        return mContentView;
    }

    /**
     * Opens the form editor for the selected card. It does nothing without a card, stops with a
     * toast when the card has no formData or the remote switch disables editing, and reuses one
     * EditFormPopwindow whose result comes back through success.
     */
    private void onEdit() {
        if(chooseCardInfo != null) {
            String formConfig = chooseCardInfo.getString("formData");
            if(TextUtils.isEmpty(formConfig)) {
                ToastUtils.showToast(mContext, "缺失必备数据，请刷新重试~");
                return;
            }
            if(!OrangeUtils.enableFormEdit()) {
                ToastUtils.showToast(mContext, "当前版本缺失编辑必须数据，请升级至APP最新版本~");
                return;
            }
            if(mEditPopWindow == null) {
                mEditPopWindow = new EditFormPopwindow(mContext);
                mEditPopWindow.setMergeInterface(this);
            }
            mEditPopWindow.attachData(formConfig
                    , LiveDataManager.getInstance().getLiveId()
                    , chooseItemId);
            mEditPopWindow.show();

            AutoSenceReportUtils.cardStudioEditReport(LiveDataManager.getInstance().getLiveId());

        }
    }

    /**
     * Swaps the list, status line, card and controls out for the empty-state layout.
     */
    private void showEmpty(){
        mRecyclerView.setVisibility(View.GONE);
        mCCStateView.setVisibility(View.GONE);
        mShowLayout.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);
        mEmptyShowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showEmpty, used whenever a list page has at least one row.
     */
    private void showData(){
        mRecyclerView.setVisibility(View.VISIBLE);
        mCCStateView.setVisibility(View.VISIBLE);
        mShowLayout.setVisibility(View.VISIBLE);
        mControlLayout.setVisibility(View.VISIBLE);
        mEmptyShowLayout.setVisibility(View.GONE);
    }

    /**
     * Selects a row and starts loading its card. Calls for the current row or a position past the
     * end are ignored; the pending edited form is dropped because it belonged to the previous
     * card. lastPosition is set before the request, so the response's changeState applies to the
     * new row.
     */
    public void choose(int postion) {
        if(lastPosition != postion && postion < mCCDataList.size()) {
            lastPosition = postion;
            changedFormString = "";
            cardInfoGet(mCCDataList.get(lastPosition).id, "");
        }
    }

    /**
     * Button state without offering the edit button.
     */
    private void changeState(int postion){
        changeState(postion, false);
    }

    /**
     * Sets the action buttons and status line for the row from its isPlaying flag and status. A
     * playing row offers pause only on the pocket tab; status 0 means unconfirmed and shows
     * confirm, or edit when needEdit is true; any other status is confirmed and offers play on the
     * pocket tab. Example: currentOnIndex "5" with 12 goods gives a status naming item 5 of 12 and
     * item 4 as next.
     */
    private void changeState(int postion, boolean needEdit){
        String s = mCCDataList.get(postion).status;
        if (mCCDataList.get(postion).isPlaying) {
            mCCGoodsConfrom.setVisibility(View.GONE);
            if (mRdyGoodSelect) {
                mCCGoodsScreenOff.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(currentOnIndex))
                    mCCStateView.setText("当前投放：第" + currentOnIndex + "号商品(共" + mGoodsTotalCount + "个)，下一个：" + (Integer.parseInt(currentOnIndex) - 1) + "号商品");
            } else {
                mCCStateView.setText("商品信息已确认，添加到宝贝口袋就可以投放咯~");
                mCCGoodsScreenOff.setVisibility(View.GONE);
            }
            mCCGoodsScreenOn.setVisibility(View.GONE);
            mCCStateView.setTextColor(Color.BLACK);
        } else {
            if ("0".equals(s)) {
                if(needEdit) {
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
                if (mRdyGoodSelect) {
                    mCCGoodsScreenOn.setVisibility(View.VISIBLE);
                } else {
                    mCCGoodsScreenOn.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(currentOnIndex))
                    mCCStateView.setText("当前投放：第" + currentOnIndex + "号商品(共" + mGoodsTotalCount + "个)，下一个：" + (Integer.parseInt(currentOnIndex) - 1) + "号商品");
                else
                    mCCStateView.setText("");
                mCCGoodsScreenOff.setVisibility(View.GONE);
                mCCGoodsConfrom.setVisibility(View.GONE);
                mCCStateView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Hook run by babyPocketsGet after a page has been merged into the list; FirstIndexChoose uses
     * it to search the new rows.
     */
    interface Callback {
        void onRdy();
    }

    /**
     * Queries which item is on screen now. With start true it clears the list and lets
     * FirstIndexChoose page until that item is found; with start false it only moves the playing
     * marker through showProcess or hideProcess. When nothing is on screen at start on the pocket
     * tab, it just loads the first pocket page.
     */
    private void getInfo(boolean start) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.realtime.info.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("cardType", "0");

        tbRequest.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse.data == null) {
                    return;
                }
                JSONObject jo = tbResponse.data.getJSONObject("realtimeInfo");
                if (jo != null) {
                    CCCurrentInfo info = JSON.parseObject(jo.toJSONString(), CCCurrentInfo.class);
                    if (info != null && info.itemVO != null) {
                        if(start) {
                            mCCDataList.clear();
                            FirstIndexChoose(info.itemVO.id,info.itemVO.index);
                        }
                        else if (!TextUtils.isEmpty(info.itemVO.id)) {
                            showProcess(info.itemVO.id,info.itemVO.index);
                        }
                    } else {
                        if(start && mRdyGoodSelect) {
                            hideLoading();
                            babyPocketsGet();
                        }
                        hideProcess();
                    }
                } else {
                    if(start && mRdyGoodSelect) {
                        hideLoading();
                        babyPocketsGet();
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // After a failed first query the pocket list is still loaded, unless rows are
                // already present or the waiting tab is shown.
                if(start && mCCDataList.size()<=0 && mRdyGoodSelect)
                    babyPocketsGet();
            }
        }, tbRequest);

        // Queued right after sending, whatever the outcome, so each call schedules the next one
        // 5000 ms later; the chain ends when dismiss clears the handler's queue.
        Message message = new Message();
        message.what = WHAT_INFO;
        pollhandler.sendMessageDelayed(message, 5000);
    }

    /**
     * Pages the pocket list until newId appears. After each page it searches the whole list; if
     * absent and more pages exist it recurses for the next page, otherwise it selects row 0. When
     * found it waits 200 ms, jumps to that row and, after the jump animation, marks it playing,
     * selects it and prefetches if near the end.
     */
    final void FirstIndexChoose(final String newId, final String itemIndex){
        // Append mode, so pages add to the list getInfo just cleared, and babyPocketsGet neither
        // selects row 0 nor scrolls to it.
        mState = 257;
        babyPocketsGet(new Callback() {
            @Override
            public void onRdy() {
                int pos = getPlayingIndex(newId);
                if(pos == -1){
                    if(hasMore) {
                        FirstIndexChoose(newId, itemIndex);
                    } else {
                        hideLoading();
                        choose(0);
                    }
                }
                else {
                    hideLoading();
                    final int targetPos = pos;
                    new Handler().postDelayed(()->
                            layoutManager.smoothQuickScrollToPosition(targetPos, new StackLayoutManager.OnStackListener() {
                                @Override
                                public void onFocusAnimEnd() {
                                    showProcess(newId,itemIndex);
                                    choose(layoutManager.findShouldSelectPosition());
                                    if(layoutManager.findShouldSelectPosition() + 2 >= mCCDataList.size()) {
                                        onLoadMore();
                                    }
                                }
                            })
                    , 200);
                }
            }
        });
    }

    /**
     * Fetches only the first waiting page to show its total in the waiting tab label; the rows
     * themselves are loaded by unLineGoodsGet.
     */
    private void unLineGoodsInfoGet(){
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.items.wait.publish.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("pageIndex", "0");
        paramMap.put("pageSize", "10");
        paramMap.put("cardType", "0");
        tbRequest.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse.data == null) {
                    return;
                }
                int totalNum = tbResponse.data.getInteger("totalNum");
                mUnRdyGoodsTextView.setText("待播商品(" + totalNum + ")");
            }

            @Override
            public void onError(TBResponse tbResponse) {

            }
        }, tbRequest);
    }

    /**
     * Loads the next pocket page without a completion hook.
     */
    private void babyPocketsGet(){
        babyPocketsGet(null);
    }

    /**
     * Requests 10 pocket items starting at currentPage, merges them by mState, then updates
     * paging. Example with totalNum 35: the first call sends s=0, loads 10 rows, sets currentPage
     * to 35 and then 35-10+1 = 26; the next call sends s=26 and, with 20 rows loaded, leaves
     * 26-10+1 = 17.
     */
    private void babyPocketsGet(Callback callback) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.items.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("s", currentPage+"");
        paramMap.put("n", "10");
        paramMap.put("cardType", "0");
        tbRequest.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse.data == null) {
                    return;
                }

                // A missing totalNum counts as 0, so the label and mGoodsTotalCount still get a
                // number.
                int totalNum = tbResponse.data.getInteger("totalNum") == null ? 0 : tbResponse.data.getInteger("totalNum");
                mRdyGoodsTextView.setText("口袋商品(" + totalNum + ")");
                mGoodsTotalCount = totalNum;

                JSONArray jsonArrayHots = tbResponse.data.getJSONArray("items");

                if (jsonArrayHots != null) {
                    List<CCData> dirtyList = JSON.parseArray(jsonArrayHots.toJSONString(), CCData.class);

                    if (dirtyList != null) {
                        // In mode 256 the page replaces the list; in 257 it is appended.
                        if(mState == 256){
                            mCCDataList.clear();
                        }

                        mCCDataList.addAll(dirtyList);

                        if (mCCDataList.size() > 0) {
                            if(mState == 256) {
                                // Only a replacing load selects the first row; appended pages keep
                                // the current selection.
                                choose(0);
                            }
                            showData();
                            // currentPage is set to totalNum only while it is still 0, then moved
                            // back by 9 for each loaded page, as in the example above.
                            if(mCCDataList.size()< totalNum) {
                                hasMore = true;
                                if(currentPage == 0) {
                                    currentPage = totalNum;
                                }
                                currentPage = currentPage - 10 +1;
                            }
                            else {
                                hasMore = false;
                            }
                            mAdapter.notifyDataSetChanged();
                            if(mState == 256) {
                                layoutManager.smoothQuickScrollToPosition(0,null);
                            }
                        } else {
                            showEmpty();
                        }
                        // The callback runs after any parsed page, empty or not; on an error or
                        // missing data it is not called, so FirstIndexChoose then stops.
                        if(callback != null){
                            callback.onRdy();
                        }
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                ToastUtils.showToast(mContext, tbResponse.errorMsg);
            }
        }, tbRequest);
    }

    /**
     * Requests the next waiting page of 10 and merges it by mState like the pocket loader, with a
     * plain page counter: from currentPage 0 it asks for pageIndex 1, and if 10 of 25 rows are
     * then loaded currentPage becomes 1, so the next call asks for page 2. The spinner is hidden
     * as soon as any response arrives.
     */
    private void unLineGoodsGet() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.items.wait.publish.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("pageIndex", (currentPage+1)+ "");
        paramMap.put("pageSize", "10");
        paramMap.put("cardType", "0");
        tbRequest.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                hideLoading();
                if (tbResponse.data == null) {
                    return;
                }

                int totalNum = tbResponse.data.getInteger("totalNum");
                mUnRdyGoodsTextView.setText("待播商品(" + totalNum + ")");

                JSONArray jsonArrayHots = tbResponse.data.getJSONArray("items");

                if (jsonArrayHots != null) {
                    List<CCData> dirtyList = JSON.parseArray(jsonArrayHots.toJSONString(), CCData.class);

                    if (dirtyList != null) {
                        if(mState == 256){
                            mCCDataList.clear();
                        }

                        mCCDataList.addAll(dirtyList);

                        if (mCCDataList.size() > 0) {
                            if(mState == 256) {
                                choose(0);
                            }
                            showData();
                            if(mCCDataList.size()< totalNum) {
                                hasMore = true;
                                currentPage++;
                            }
                            else {
                                hasMore = false;
                            }
                            mAdapter.notifyDataSetChanged();
                            if(mState == 256) {
                                layoutManager.smoothQuickScrollToPosition(0,null);
                            }
                        } else {
                            showEmpty();
                        }
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                hideLoading();
                ToastUtils.showToast(mContext, tbResponse.errorMsg);
            }
        }, tbRequest);
    }

    /**
     * Toggles only the circular progress; the card area's loading layout is handled in
     * cardInfoGet.
     */
    private void showLoading() {
        if(mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    final void hideLoading() {
        if(mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the generated card for itemId. An empty pollKey starts a fresh fetch: the card area
     * takes its loading look and, if the server has no card yet, its pollKey, frequency and
     * timeout are taken and a WHAT_POLL is queued. A non-empty pollKey is one poll step, which
     * queues its successor itself and adds frequency to countTime.
     */
    private void cardInfoGet(String itemId, String pollKey){
        if(pollhandler == null) {
            return;
        }
        // Cancels any poll step still queued, including one for a previously selected item.
        pollhandler.removeMessages(WHAT_POLL);
        // Switching items resets the poll budget and drops the old card, so confirm and edit wait
        // for the new one.
        if(!chooseItemId.equals(itemId)){
            countTime = 0;
            chooseItemId = itemId;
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

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.detail.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("itemId", itemId);

        // The poll key is sent only on poll steps.
        if(!TextUtils.isEmpty(pollKey)){
            paramMap.put("pollKey", pollKey);
        }

        if (mRdyGoodSelect) {
            paramMap.put("itemType", "1");
        } else {
            paramMap.put("itemType", "0");
        }

        paramMap.put("cardType", "0");
        tbRequest.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {

                    // Drops late responses: after dismiss has nulled the handler, or when the user
                    // has moved to another item meanwhile.
                    if (tbResponse.data == null || pollhandler == null || !itemId.equals(chooseItemId)) {
                        return;
                    }

                    JSONObject jsonObject = tbResponse.data.getJSONObject("cardDetail");

                    // A cardDetail object means the card is ready; otherwise the response carries
                    // polling settings instead.
                    if (jsonObject != null) {
                        hideLoading();
                        chooseCardInfo = jsonObject;
                        // 展示数据
                        JSONArray jsonArray = jsonObject.getJSONArray("mergedPicUrls");
                        // With at least one merged picture the first is shown; cardApplyScene 1
                        // shows the green-screen cover and tip with center crop and the one-time
                        // padding, 0 hides them and fits the image inside.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            String imageUrl = jsonArray.getString(0);
                            mCardView.setImageUrl(imageUrl);
                            String type = jsonObject.getString("cardApplyScene");
                            if("0".equals(type)){
                                mGreenShowCoverView.setVisibility(View.GONE);
                                mGreenShowTipView.setVisibility(View.GONE);
                                mCardView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            } else if("1".equals(type)){
                                mGreenShowCoverView.setVisibility(View.VISIBLE);
                                mGreenShowTipView.setVisibility(View.VISIBLE);
                                mCardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                applaySetting();
                            }
                            mShowLoadingLayout.setVisibility(View.GONE);
                            mCCGoodsLoding.setVisibility(View.GONE);
                            changeState(lastPosition);

                        } else {
                            // No picture: show the missing-info tip and let changeState offer the
                            // edit button in place of confirm.
                            mShowLoadingLayout.setVisibility(View.GONE);
                            mShowTipLayout.setVisibility(View.VISIBLE);
                            mCCGoodsLoding.setVisibility(View.GONE);
                            mShowTipView.setText("当前商品缺失相关必备信息，请点击信息修改进行填充");
                            changeState(lastPosition, true);
                        }

                        // The card has arrived, so any queued poll step is cancelled.
                        pollhandler.removeMessages(WHAT_POLL);
                    } else {
                        // Both settings are read as strings and parsed, so they must be digit
                        // strings whenever cardDetail is absent.
                        frequency = Integer.parseInt(tbResponse.data.getString("frequency"));
                        timeout = Integer.parseInt(tbResponse.data.getString("timeout"));
                        // Only the fresh fetch queues the first poll; poll steps queue their
                        // successor at the end of cardInfoGet, so each response adds no second
                        // step.
                        if (TextUtils.isEmpty(pollKey)) {
                            Message message = new Message();
                            message.what = WHAT_POLL;
                            message.obj = tbResponse.data.getString("pollKey");
                            pollhandler.sendMessageDelayed(message, frequency);
                        }
                    }
            }
            @Override
            public void onError(TBResponse tbResponse) {
                // Errors are shown only for the fresh fetch; a failed poll step is ignored and the
                // already queued next step tries again.
                if (TextUtils.isEmpty(pollKey)) {
                    mShowLoadingLayout.setVisibility(View.GONE);
                    mShowTipLayout.setVisibility(View.VISIBLE);
                    mShowTipView.setText(tbResponse.errorMsg);
                    mCCGoodsReload.setVisibility(View.VISIBLE);
                    mCCGoodsLoding.setVisibility(View.GONE);
                }
            }
        }, tbRequest);

        // Queued right after sending, not on response, so a step runs every frequency ms even
        // while replies are slow; countTime sums these scheduled delays rather than measured time.
        if (!TextUtils.isEmpty(pollKey)) {
            Message message = new Message();
            message.what = WHAT_POLL;
            message.obj = pollKey;
            pollhandler.sendMessageDelayed(message, frequency);
            countTime+= frequency;
        }
    }

    /**
     * Adds 430 dp of top padding to the card view the first time a scene-1 card is shown; the
     * padding is not reset anywhere in this class.
     */
    private void applaySetting(){
        if(applay){
            mCardView.setPadding(0, ScreenUtils.dpToPx(getContext(),430),0,0);
            applay = false;
        }
    }

    /**
     * Confirms the selected card with its title, picture, price, template and form, preferring the
     * edited form in changedFormString. The item id is captured before sending, so if the
     * selection moves during the request the success still updates the confirmed row, and
     * changeState runs only if that row is still selected.
     */
    private void confirmCard(){
        showLoading();

        AutoSenceReportUtils.cardStudioConfrimReport(LiveDataManager.getInstance().getLiveId(), chooseItemId);

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.confirm";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("itemId", chooseItemId);
        paramMap.put("cardType", "0");
        paramMap.put("itemTitle", chooseCardInfo.getString("itemTitle"));
        paramMap.put("itemPictureUrl",chooseCardInfo.getString("itemPicUrl"));
        paramMap.put("itemPrice",chooseCardInfo.getString("itemPrice"));
        paramMap.put("formData", TextUtils.isEmpty(changedFormString) ? chooseCardInfo.getString("formData") : changedFormString);

        paramMap.put("templateId", chooseCardInfo.getString("templateId"));
        final String confirmItemId = chooseItemId;

        tbRequest.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse.data == null) {
                    return;
                }
                changedFormString="";
                hideLoading();
                int pos = getPlayingIndex(confirmItemId);
                if (pos != -1) {
                    // Status 1 marks the row confirmed, which changeState treats as ready to play.
                    mCCDataList.get(pos).status = "1";
                    notifyItemChangedSafety(pos);
                    if (pos == lastPosition) {
                        changeState(pos);
                    }
                }
            }
            @Override
            public void onError(TBResponse tbResponse) {
                hideLoading();
                ToastUtils.showToast(mContext,tbResponse.errorMsg);
            }
        }, tbRequest);
    }

    /**
     * Asks the server to put the selected row on screen; on success it replays the change locally
     * through buildOnSimulation, so the playing marker moves now instead of at the next 5000 ms
     * refresh.
     */
    private void screenOn() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.play";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("itemId", mCCDataList.get(lastPosition).id);
        paramMap.put("cardType", "0");
        tbRequest.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse.data == null) {
                    return;
                }
                if(chooseCardInfo != null)
                buildOnSimulation();
            }
            @Override
            public void onError(TBResponse tbResponse) {
                ToastUtils.showToast(getContext(),tbResponse.errorMsg);
            }
        }, tbRequest);
    }

    /**
     * Counterpart of screenOn using the pause call; it returns early when no row is selected and
     * on success replays the removal through buildOffSimulation.
     */
    private void screenOff() {
        if(lastPosition < 0) {
            return;
        }
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.pause";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("itemId", mCCDataList.get(lastPosition).id);
        paramMap.put("cardType", "0");
        tbRequest.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse.data == null) {
                    return;
                }
                if(chooseCardInfo != null)
                buildOffSimulation();
            }

            @Override
            public void onError(TBResponse tbResponse) {
                ToastUtils.showToast(getContext(),tbResponse.errorMsg);
            }
        }, tbRequest);
    }

    /**
     * Builds a card message from chooseCardInfo: ids, index, template and every merged picture as
     * an infoCard, plus scene extras (scene 1 adds the item picture and segmented extend info,
     * other scenes the card extend info). Its JSON form goes to PreSetUtils with the decorate
     * engine and then to handleAutoCardMessage, where non-empty infoCards mark the item playing.
     */
    private void buildOnSimulation() {
        int type = chooseCardInfo.getInteger("cardApplyScene");

        SimulationData simulationData = new SimulationData();
        simulationData.cardApplyScene = chooseCardInfo.getInteger("cardApplyScene");
        simulationData.itemId = chooseCardInfo.getLong("itemId");
        simulationData.itemIndex = chooseCardInfo.getInteger("itemIndex");
        simulationData.liveId = chooseCardInfo.getLong("liveId");
        simulationData.templateId = chooseCardInfo.getString("templateId");

        JSONArray ja = chooseCardInfo.getJSONArray("mergedPicUrls");

        if (ja != null && ja.size() > 0) {
            simulationData.infoCards = new LinkedList<>();
            for (int i = 0; i < ja.size(); i++) {
                SimulationData.InfoCardsDTO infoCard = new SimulationData.InfoCardsDTO();
                infoCard.picUrl = ja.getString(i);
                simulationData.infoCards.add(infoCard);
            }
        }

        if(type == 1){
            simulationData.itemPicUrl = chooseCardInfo.getString("itemPicUrl");
            simulationData.extendInfo = chooseCardInfo.getString("segmentedPicExtendInfo");
        } else {
            simulationData.extendInfo = chooseCardInfo.getString("cardExtendInfo");
        }

        JSONObject seg = (JSONObject) JSON.toJSON(simulationData);
        PreSetUtils.handleAutoCardMessage(seg, DecorateProcessEngine.getInstance());
        handleAutoCardMessage(seg);

    }

    /**
     * Builds the pause message: the same ids but no infoCards, so handleAutoCardMessage takes the
     * hide path; scene 1 adds the green-screen background url when present.
     */
    private void buildOffSimulation(){
        int type = chooseCardInfo.getInteger("cardApplyScene");

        SimulationData simulationData = new SimulationData();
        simulationData.cardApplyScene = chooseCardInfo.getInteger("cardApplyScene");
        simulationData.liveId = chooseCardInfo.getLong("liveId");
        simulationData.itemId = chooseCardInfo.getLong("itemId");
        simulationData.itemIndex = chooseCardInfo.getInteger("itemIndex");
        simulationData.templateId = chooseCardInfo.getString("templateId");

        if(type == 1) {
            if(!TextUtils.isEmpty(chooseCardInfo.getString("greenScreenBackGroundUrl"))) {
                simulationData.greenScreenBackGroundUrl = chooseCardInfo.getString("greenScreenBackGroundUrl");
            }
        }

        JSONObject seg = (JSONObject) JSON.toJSON(simulationData);
        PreSetUtils.handleAutoCardMessage(seg, DecorateProcessEngine.getInstance());
        handleAutoCardMessage(seg);
    }

    /**
     * Applies a card message to the list markers: a missing or empty infoCards array means nothing
     * is on screen, otherwise the message's itemId and itemIndex become the playing item. A null
     * message, or one with cards but no itemId, changes nothing.
     */
    public void handleAutoCardMessage(JSONObject msgJson) {
        if(msgJson != null) {
            JSONArray jsonArray = msgJson.getJSONArray("infoCards");
            if(jsonArray == null || jsonArray.size() == 0) {
                hideProcess();
            } else {
                if(!TextUtils.isEmpty(msgJson.getString("itemId"))) {
                    showProcess(msgJson.getString("itemId"), msgJson.getString("itemIndex"));
                }
            }
        }
    }

    /**
     * Clears the playing marker. It acts only when an item is recorded as on screen: that row's
     * flag is cleared and redrawn, the selected row's buttons are recomputed, and the on-screen id
     * and index are emptied.
     */
    private void hideProcess(){
        if(!TextUtils.isEmpty(currentOnId)){
            int lastPos = getPlayingIndex(currentOnId);
            if (-1 != lastPos) {
                mCCDataList.get(lastPos).isPlaying = false;
                notifyItemChangedSafety(lastPos);
            }
            if(-1!= lastPosition){
                changeState(lastPosition);
            }
            currentOnId = "";
            currentOnIndex = "";
        }
    }

    /**
     * Moves the playing marker to newId. Nothing happens when newId is already current, so the
     * 5000 ms refresh does not redraw unchanged rows. The old row is cleared only when found and
     * different from the new one; the new row is flagged if found. The id and index are stored
     * even when newId is not among the loaded rows, so changeState's status text can still name
     * it.
     */
    final void showProcess(String newId, String itemIndex){
        if(!currentOnId.equals(newId)) {
            int lastPos = getPlayingIndex(currentOnId);
            int newPos = getPlayingIndex(newId);
            if (newPos != lastPos && -1!= lastPos && mCCDataList.size() > lastPos) {
                mCCDataList.get(lastPos).isPlaying = false;
                notifyItemChangedSafety(lastPos);
            }
            if (-1 != newPos && mCCDataList.size() > newPos) {
                mCCDataList.get(newPos).isPlaying = true;
                notifyItemChangedSafety(newPos);
            }
            currentOnId = newId;
            currentOnIndex = itemIndex;
            if(-1!= lastPosition){
                changeState(lastPosition);
            }
        }
    }

    /**
     * Linear search of the loaded rows by id, returning the first match or -1; itemID must not be
     * null because equals is called on it, and an empty id matches only a row whose id is empty.
     */
    final int getPlayingIndex(String itemID) {
        if(mCCDataList != null && mCCDataList.size()>0) {
            for(int i = 0;i<mCCDataList.size();i++){
                CCData ccData = mCCDataList.get(i);
                if(itemID.equals(ccData.id)){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Called by the edit window with the re-rendered image and the edited form. The editor is
     * closed, the new image shown with the cover that matches the card's scene, and the form kept
     * for confirmCard. An already confirmed row switches to a re-confirm state so the change gets
     * sent; an unconfirmed row gets its usual buttons from changeState.
     */
    @Override
    public void success(String imgUrl, String formString) {
        mEditPopWindow.dismiss();
        mCardView.setImageUrl(imgUrl);
        if(chooseCardInfo != null){
            String type = chooseCardInfo.getString("cardApplyScene");
            if("0".equals(type)){
                mGreenShowCoverView.setVisibility(View.GONE);
                mGreenShowTipView.setVisibility(View.GONE);
                mCardView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if("1".equals(type)){
                mGreenShowCoverView.setVisibility(View.VISIBLE);
                mGreenShowTipView.setVisibility(View.VISIBLE);
                mCardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        mShowTipLayout.setVisibility(View.GONE);
        changedFormString = formString;
        if(!mCCDataList.get(lastPosition).status.equals("0")){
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
     * Fetches the next page of whichever tab is shown, in append mode, and only while the last
     * load reported more rows.
     */
    public void onLoadMore() {
        if(hasMore){
            mState = 257;
            if(mRdyGoodSelect){
                babyPocketsGet();
            } else {
                unLineGoodsGet();
            }
        }
    }

    /**
     * Shows the card image full size in a new Dialog on each call; the text button dismisses it,
     * and touches outside do not.
     */
    private void loadGreenShowDialog(String url) {
        mGreenShowDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_cc_show_green, null);
        TUrlImageView mShow = view.findViewById(R.id.taolive_cc_show_green_view);
        mShow.setImageUrl(url);
        view.findViewById(R.id.taolive_cc_show_green_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGreenShowDialog.dismiss();
            }
        });

        mGreenShowDialog.setContentView(view);

        mGreenShowDialog.setCanceledOnTouchOutside(false);

        mGreenShowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        mGreenShowDialog.show();
    }

    /**
     * After closing, drops every queued poll and refresh message and nulls the handler;
     * cardInfoGet and its callbacks check for null, which stops polling and ignores late card
     * responses.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(pollhandler != null){
            pollhandler.removeCallbacksAndMessages(null);
            pollhandler = null;
        }
    }
}
