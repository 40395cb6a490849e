/*
 * Builds the header panel of a live-explanation management screen: metric tiles for a chosen
 * period, two server-backed switches, a pending-upload banner, help dialogs and a settings entry.
 * The constructor inflates and wires the views first, because the network callbacks started by the
 * later init steps write into those views and fields. Three startup requests fill shared state:
 * mConfig from the account config, mHideThrid from anchor info, and the banner from the
 * pending-upload count. handleSettingClick reads the first two and is reached both from the
 * settings button and from an event-center event. Period tabs call requestTimeMovingData, which
 * highlights the tab and rebuilds the grid from convertData; onDestroy must be called to undo the
 * observer registration made in initData.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AccountTimeMoveLiveConfigInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.RecyclerViewGridLayoutManager;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingConfig;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingEffectsData;
import com.taobao.pelrerix_opensdk.publish4.livevideo.purity.PurityUploadActivity;
import com.taobao.taolive.room.ui.component.SpaceItemDecoration;
import com.taobao.pelrerix_opensdk.util.PushViewUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeMovingHeaderController implements IEventObserver {
    CheckBox mAutoAsyncView;
    CheckBox mAutoCutVideoView;
    Context mContext;
    private RecyclerView mHeaderDataRecyclerView;
    private TextView mTvData15d;
    private TextView mTvData1d;
    private TextView mTvData30d;
    private TextView mTvData7d;
    /**
     * Stays null until the account config request succeeds; handleSettingClick refuses to open
     * settings while it is null.
     */
    private TimeMovingConfig mConfig;
    private View rootView;
    private TextView mPureView;
    private FrameLayout mPureLayout;
    private TimeMovingHeaderTypeController mTimeMovingHeaderTypeController;
    private TimeMovingHeaderListAdapter mTimeMovingHeaderListAdapter;

    /**
     * Created once, on the first settings open, with the mConfig and mHideThrid values of that
     * moment; later changes to either field do not reach an existing window.
     */
    private TimeMovingSettingPopupWindow popupWindow;
    /**
     * Starts true and becomes false only when the anchor-info response carries result 1; it is
     * handed to the settings window.
     */
    private boolean mHideThrid = true;
    private View mAutoAsyncContainer;
    /**
     * One dialog is shared by both help texts and is refilled on every showDesc call.
     */
    private ConfirmPopupWindow mConfirmPop;

    /**
     * initView must run before the three request methods, since their success callbacks use
     * mPureLayout, mPureView and the list views it looks up.
     */
    public TimeMovingHeaderController(Context context) {
        mContext = context;
        initView();
        initData();
        initinfo();
        initPure();
    }

    private void initData() {
        // Registration makes onEvent receive the settings event; onDestroy removes it, so the
        // controller is otherwise kept by the event center.
        PelreRixEventCenter.getInstance().registerObserver(this);
        AccountTimeMoveLiveConfigInfo.getInstance().getLiveConfig(new AccountTimeMoveLiveConfigInfo.ILiveConfigNetworkListener() {
            @Override
            public void onSuccess(TBResponse response,
                                  TimeMovingConfig config) {
                // Only a successful response sets the config; on error it stays null and a toast
                // shows the server message when there is one.
                mConfig = config;
            }

            @Override
            public void onError(TBResponse response) {
                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    ToastUtils.showTextToast(mContext, response.errorMsg);
                }
            }
        });
    }


    /**
     * Sends the anchor-info request with no parameters; an error response is ignored, so
     * mHideThrid keeps its default of true.
     */
    private void initinfo() {

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.info";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        tbRequest.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    // getInteger returns a boxed Integer; a missing "result" key gives null and
                    // keeps the third entry hidden.
                    Integer result = response.data.getInteger("result");
                    mHideThrid = result == null || result != 1;
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {

            }
        }, tbRequest);
    }

    /**
     * Asks how many explanations are still waiting to be uploaded and shows or hides the clickable
     * banner from that count.
     */
    private void initPure() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.timemove.pureflow.query";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        tbRequest.paramMap = paramMap;

        ITBNetworkListener mNetworkListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                JSONObject data = response.data;
                if (data == null) {
                    return;
                }
                String waitPureNumber = data.getString("waitPureNumber");
                int count;
                try {
                    count = Integer.parseInt(waitPureNumber);
                } catch (NumberFormatException e) {
                    // A missing or non-numeric waitPureNumber leaves the banner unchanged.
                    return;
                }
                // For waitPureNumber "3" the count is 3, so the banner is shown with that text;
                // "0" or a negative number hides it.
                if (count > 0) {
                    mPureLayout.setVisibility(View.VISIBLE);
                    // The message uses the raw string rather than the parsed count, so a reply of
                    // "03" is shown as "03".
                    mPureView.setText("【重要】您有" + waitPureNumber + "条讲解处于待上传状态");
                } else {
                    mPureLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(TBResponse response) {
            }
        };
        new NetworkRequest().sendRequest(mNetworkListener, tbRequest);
    }


    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_timemoving_header, null);
        mHeaderDataRecyclerView = rootView.findViewById(R.id.timemoving_data_list);
        mTimeMovingHeaderListAdapter = new TimeMovingHeaderListAdapter(mContext);
        mAutoAsyncView = rootView.findViewById(R.id.auto_async);
        mAutoAsyncContainer = rootView.findViewById(R.id.auto_async_container);
        // This sub-controller works on the same rootView and is released in onDestroy.
        mTimeMovingHeaderTypeController = new TimeMovingHeaderTypeController(mContext, rootView, 1);
        mAutoCutVideoView = rootView.findViewById(R.id.auto_cutvideo);


        // The layout manager is not set here; each successful period response installs one before
        // data is shown.
        mHeaderDataRecyclerView.setAdapter(mTimeMovingHeaderListAdapter);
        mTvData15d = rootView.findViewById(R.id.timemoving_data_15d);
        mTvData7d = rootView.findViewById(R.id.timemoving_data_7d);
        mTvData1d = rootView.findViewById(R.id.timemoving_data_1d);
        mTvData30d = rootView.findViewById(R.id.timemoving_data_30d);
        mPureView = rootView.findViewById(R.id.auto_pure_tip_view);
        mPureLayout = rootView.findViewById(R.id.auto_pure_container);

        // Tapping the pending-upload banner opens the upload screen.
        mPureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面
                Intent intent = new Intent(mContext, PurityUploadActivity.class);
                mContext.startActivity(intent);
            }
        });

        // Each period tab triggers the same request and records the chosen period; the four
        // handlers differ only in the number passed.
        mTvData1d.setOnClickListener((v) -> {
            requestTimeMovingData(1);
            UTTrack(1);
        });
        mTvData7d.setOnClickListener((v) -> {
            requestTimeMovingData(7);
            UTTrack(7);
        });
        mTvData15d.setOnClickListener((v) -> {
            requestTimeMovingData(15);
            UTTrack(15);

        });
        mTvData30d.setOnClickListener((v) -> {
            requestTimeMovingData(30);
            UTTrack(30);
        });
        // The initial load selects the 1-day tab without recording a tracking event.
        requestTimeMovingData(1);

        // A CheckBox has already toggled by the time its click listener runs, so isChecked() here
        // is the state the user asked for, sent as operate 1 or 0.
        mAutoCutVideoView.setOnClickListener((v) -> {
            TBRequest tbRequest = new TBRequest();
            tbRequest.apiName = "mtop.taobao.dreamweb.anchor.live.config.update.kandian";
            tbRequest.apiVersion = "1.0";
            tbRequest.needLogin = true;
            tbRequest.responseClass = TBResponse.class;

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("operate", mAutoCutVideoView.isChecked() ? "1" : "0");//1开启 0关闭
            tbRequest.paramMap = paramMap;

            ITBNetworkListener mNetworkListener = new ITBNetworkListener() {
                @Override
                public void onSuccess(TBResponse response) {
                    if (response != null && response.data != null) {
                        // The toast reports the box's current state; a success reply with no data
                        // shows nothing and does not revert the box.
                        ToastUtils.showTextToast(mContext, !mAutoCutVideoView.isChecked() ? "智能标记讲解关闭成功" : "智能标记讲解开启成功");
                    }
                }

                @Override
                public void onError(TBResponse response) {
                    // On failure the box is flipped back, undoing the user's toggle so it matches
                    // the server again.
                    mAutoCutVideoView.setChecked(!mAutoCutVideoView.isChecked());
                }
            };
            new NetworkRequest().sendRequest(mNetworkListener, tbRequest);
        });
        // Same optimistic pattern as the switch above: send the new checked state, confirm with a
        // toast on success, revert the box on error.
        mAutoAsyncView.setOnClickListener((v) -> {
            TBRequest tbRequest = new TBRequest();
            tbRequest.apiName = "mtop.taobao.dreamweb.anchor.timemove.default.mouting";
            tbRequest.apiVersion = "1.0";
            tbRequest.needLogin = true;
            tbRequest.responseClass = TBResponse.class;

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("timemoveDefaultMouting", mAutoAsyncView.isChecked() ? "1" : "0");
            tbRequest.paramMap = paramMap;

            ITBNetworkListener mNetworkListener = new ITBNetworkListener() {
                @Override
                public void onSuccess(TBResponse response) {
                    if (response != null && response.data != null) {
                        ToastUtils.showTextToast(mContext, mAutoAsyncView.isChecked() ? "最新讲解同步宝贝口袋开启成功" : "最新讲解同步宝贝口袋关闭成功");
                    }
                }

                @Override
                public void onError(TBResponse response) {
                    // Reverts the toggle the user just made, since the server did not accept it.
                    mAutoAsyncView.setChecked(!mAutoAsyncView.isChecked());
                }
            };
            new NetworkRequest().sendRequest(mNetworkListener, tbRequest);
        });
        // Both help icons reuse one dialog, differing only in title and text.
        rootView.findViewById(R.id.auto_cutvideo_desc).setOnClickListener((v) -> {
            showDesc("智能讲解", "开启后，系统将为您自动录制直播讲解，您可在下方管理面板进行查看；当人工录制和系统录制同时存在时，优先保留人工录制的讲解~");
        });
        rootView.findViewById(R.id.auto_async_desc).setOnClickListener((v) -> {
            showDesc("最新讲解同步宝贝口袋", "开启该按钮后，系统将自动将45天内生产的最新讲解同步到直播间的宝贝口袋，用户可点击“看讲解”进行观看，您也可在开播时录制新讲解~");
        });
        // The settings button shares handleSettingClick with the event-center path in onEvent.
        rootView.findViewById(R.id.timemoving_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSettingClick();
            }
        });
    }

    /**
     * Without a loaded config the window cannot be built, so the user is told to retry instead.
     */
    private void handleSettingClick() {
        if (mConfig == null) {
            ToastUtils.showTextToast(mContext, "缺失关键信息，请退出页面稍后重试");
            return;
        }
        if (popupWindow == null) {
            popupWindow = new TimeMovingSettingPopupWindow(mContext, mConfig, mHideThrid);
        }
        popupWindow.show();
    }

    /**
     * The close view is hidden only once, at creation; title, text and button action are reset on
     * each call so the shared dialog shows the latest help text.
     */
    private void showDesc(String title, String desc) {
        if (mConfirmPop == null) {
            mConfirmPop = new ConfirmPopupWindow(mContext);
            mConfirmPop.hideCloseView();
        }

        mConfirmPop.setTitle(title);
        mConfirmPop.setDesc(desc);
        mConfirmPop.setPositiveBtn("我知道了", v -> {
            mConfirmPop.dismiss();
        });

        mConfirmPop.show();
    }

    /**
     * Sends a custom tracking event with the selected period in days as the "time" argument.
     */
    private void UTTrack(int date) {
        Map<String, String> args = new HashMap<>();
        args.put("time", "" + date);

        UT.utCustom("explain_manage", 2101, "time_choose", "", "", args);
    }

    /**
     * Highlights the tab for the period, then fetches and rebuilds the metric grid; a period other
     * than 1, 7, 15 or 30 leaves the tab styling unchanged but is still requested.
     */
    public void requestTimeMovingData(int period) {

        switch (period) {
            case 30:
                // The selected tab gets white text and the selected state; the other three get
                // dark text and are unselected.
                mTvData1d.setTextColor(0xff111111);
                mTvData1d.setSelected(false);
                mTvData30d.setTextColor(0xffffffff);
                mTvData30d.setSelected(true);
                mTvData7d.setTextColor(0xff111111);
                mTvData7d.setSelected(false);
                mTvData15d.setTextColor(0xff111111);
                mTvData15d.setSelected(false);
                break;
            case 15:
                mTvData1d.setTextColor(0xff111111);
                mTvData1d.setSelected(false);
                mTvData15d.setTextColor(0xffffffff);
                mTvData15d.setSelected(true);
                mTvData7d.setTextColor(0xff111111);
                mTvData7d.setSelected(false);
                mTvData30d.setTextColor(0xff111111);
                mTvData30d.setSelected(false);
                break;
            case 7:
                mTvData1d.setTextColor(0xff111111);
                mTvData1d.setSelected(false);
                mTvData7d.setTextColor(0xffffffff);
                mTvData7d.setSelected(true);
                mTvData15d.setTextColor(0xff111111);
                mTvData15d.setSelected(false);
                mTvData30d.setTextColor(0xff111111);
                mTvData30d.setSelected(false);
                break;
            case 1:
                mTvData1d.setTextColor(0xffffffff);
                mTvData1d.setSelected(true);
                mTvData7d.setTextColor(0xff111111);
                mTvData7d.setSelected(false);
                mTvData15d.setTextColor(0xff111111);
                mTvData15d.setSelected(false);
                mTvData30d.setTextColor(0xff111111);
                mTvData30d.setSelected(false);
                break;
            default:
        }
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.query.timemove.overview.data";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("period", period + "");
        tbRequest.paramMap = paramMap;

        ITBNetworkListener mNetworkListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    // fastjson maps the response JSON onto the effects model by field name.
                    TimeMovingEffectsData data = response.data.toJavaObject(TimeMovingEffectsData.class);

                    List<TimeMovingEffectsData.TimeMovingDataInfo> datas = convertData(data);
                    // An empty result returns early, leaving the previously shown grid in place.
                    if (datas == null || datas.size() == 0) {
                        return;
                    }
                    // With fewer than five tiles, the span count is half the tile count rounded
                    // up, e.g. 4 tiles give (4+1)/2 = 2 spans.
                    RecyclerViewGridLayoutManager recyclerViewGridManager = new RecyclerViewGridLayoutManager(mContext, (datas.size() + 1) / 2);
                    if (datas.size() >= 5) {
                        // Five or more tiles use 12 spans: the first three items take 4 spans each
                        // (3 per row) and the rest take 3 each (4 per row), so 7 tiles lay out as
                        // 3 then 4.
                        recyclerViewGridManager = new RecyclerViewGridLayoutManager(mContext, 12);
                        recyclerViewGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (position >= 0 && position < 3) {
                                    return 4;
                                } else {
                                    return 3;
                                }
                            }
                        });
                    }
                    // The spacing decoration is added only once, so its padding comes from the
                    // first successful response; if that had 4 tiles (20dp), a later 7-tile
                    // response keeps 20dp.
                    if (mHeaderDataRecyclerView.getItemDecorationCount() <= 0) {
                        int padding = 0;
                        if (datas.size() >= 5) {
                            padding = PushViewUtils.dip2px(mContext, 8f);
                        } else {
                            padding = PushViewUtils.dip2px(mContext, 20f);
                        }

                        SpaceItemDecoration mDecor = new SpaceItemDecoration(padding, 0);
                        mHeaderDataRecyclerView.addItemDecoration(mDecor);
                    }
                    // A new layout manager is installed on every response so the span setup
                    // matches the current tile count.
                    mHeaderDataRecyclerView.setLayoutManager(recyclerViewGridManager);
                    mTimeMovingHeaderListAdapter.setData(datas);
                    mTimeMovingHeaderListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        };
        new NetworkRequest().sendRequest(mNetworkListener, tbRequest);
    }

    /**
     * Builds tiles in a fixed order: the four base metrics only when all four are present, then
     * the three guide metrics only when show2PeriodData is set and all three are present, so the
     * list holds 0, 3, 4 or 7 entries.
     */
    private List<TimeMovingEffectsData.TimeMovingDataInfo> convertData(TimeMovingEffectsData data) {
        List<TimeMovingEffectsData.TimeMovingDataInfo> datas = new ArrayList<>();
        if (data.markCount != null && data.markRate != null && data.auditRate != null && data.viewPv != null) {
            // Count-style tiles pass Float.MIN_VALUE as the first argument together with a
            // displayValue, while the two rate tiles pass their rankRate and a null displayValue.
            datas.add(new TimeMovingEffectsData.TimeMovingDataInfo(Float.MIN_VALUE, data.markCount.oweRate, data.markCount.title, data.markCount.value, data.markCount.displayValue, "所选时间范围内，新增的直播讲解数量（含智能讲解）"));
            datas.add(new TimeMovingEffectsData.TimeMovingDataInfo(data.markRate.rankRate, data.markRate.oweRate, data.markRate.title, data.markRate.value, null, "所选时间范围内，开播直播间宝贝口袋商品的直播讲解覆盖率"));
            datas.add(new TimeMovingEffectsData.TimeMovingDataInfo(data.auditRate.rankRate, data.auditRate.oweRate, data.auditRate.title, data.auditRate.value, null, "所选时间范围内，送审直播讲解的审核通过率"));
            datas.add(new TimeMovingEffectsData.TimeMovingDataInfo(Float.MIN_VALUE, data.viewPv.oweRate, data.viewPv.title, data.viewPv.value, data.viewPv.displayValue, "所选时间范围内，直播讲解的观看量"));
        }
        // The guide metrics are added after the base ones, so they fill the second grid row when
        // seven tiles are present.
        if (data.show2PeriodData) {
            if (data.guideIpv != null && data.guideLiveRoom != null && data.guideGmv != null) {
                datas.add(new TimeMovingEffectsData.TimeMovingDataInfo(Float.MIN_VALUE, data.guideLiveRoom.oweRate, data.guideLiveRoom.title, data.guideLiveRoom.value, data.guideLiveRoom.displayValue, "所选时间范围内，通过直播讲解引导到直播间的次数"));
                datas.add(new TimeMovingEffectsData.TimeMovingDataInfo(Float.MIN_VALUE, data.guideIpv.oweRate, data.guideIpv.title, data.guideIpv.value, data.guideIpv.displayValue, "所选时间范围内，用户在直播讲解对商品的点击次数"));
                datas.add(new TimeMovingEffectsData.TimeMovingDataInfo(Float.MIN_VALUE, data.guideGmv.oweRate, data.guideGmv.title, data.guideGmv.value, data.guideGmv.displayValue, "所选时间范围内，通过点击直播讲解商品后15天内引导支付成功的总金额"));
            }
        }
        return datas;
    }

    /**
     * Returns the inflated header; the caller attaches it to its own layout.
     */
    public View getView() {
        return rootView;
    }

    /**
     * Must be called when the host goes away to release the sub-controller and stop event
     * delivery.
     */
    public void onDestroy() {
        mTimeMovingHeaderTypeController.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.timemoving.setting"
        };
    }

    @Override
    public void onEvent(String event, Object data) {
        // Another component can open the settings window through the event center, subject to the
        // same mConfig check as the button.
        if ("com.taobao.taolive.timemoving.setting".equals(event)) {
            handleSettingClick();
        }
    }
}
