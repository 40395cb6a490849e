/*
 * Drives the header of the explanation-management list. The constructor inflates the header, wires
 * its controls and loads the 1-day overview, then starts the config and anchor-info loads. Each of
 * the four period tabs highlights itself, requests overview metrics for 1, 7, 15 or 30 days and
 * lays the returned figures out in a grid. Two checkboxes each send their new state to the server
 * and flip back if the request fails. The settings popup needs the config from
 * TimeMovingConfigManager and the auto-clip flag from the anchor-info answer, and it opens from
 * its button or from a bus event; destroy unregisters from EventBus2.
 */
package com.taobao.live4anchor.livevideo;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.data.TimeMovingConfig;
import com.taobao.live4anchor.livevideo.data.TimeMovingConfigManager;
import com.taobao.live4anchor.livevideo.data.TimeMovingEffectsData;
import com.taobao.live4anchor.livevideo.view.SpaceTimeMovingItemDecoration;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.RecyclerViewGridLayoutManager;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播讲解顶部控制器
 */
public class TimeMovingHeaderController implements EventListener2 {
    private Context context;
    private View headerView;
    /**
     * Grid of overview figures; its layout manager is replaced on every successful overview load.
     */
    private RecyclerView dataList;
    private TimeMovingHeaderListAdapter listAdapter;
    /**
     * Period tabs. loadOverviewData marks one as selected with white text and the others with dark
     * text, so all four must be found before its first call.
     */
    private TextView tab1Day;
    private TextView tab7Days;
    private TextView tab15Days;
    private TextView tab30Days;

    //类型切换区域
    private TimeMovingHeaderTypeController typeController;
    //自动标记讲解CheckBox
    private CheckBox autoCutCheck;
    //自动异步CheckBox
    private CheckBox autoAsyncCheck;
    /**
     * Created on first use and reused for both description dialogs, with its title, text and
     * button set again each time.
     */
    private ConfirmPopupWindow confirmPopup;
    /**
     * Built once, the first time it opens after config has arrived. Later openings reuse it with
     * the config and autoClipDisabled it was built with.
     */
    private TimeMovingSettingPopupWindow settingPopup;
    /**
     * Stays true until the anchor-info answer carries result 1; a failed request leaves it true.
     */
    private boolean autoClipDisabled = true;
    //直播讲解配置信息
    private TimeMovingConfig config;
    private View autoAsyncContainer;

    /**
     * initViews runs first because it creates the tab views that its own loadOverviewData(1) call
     * touches. The config and anchor-info requests then fill config and autoClipDisabled whenever
     * they answer.
     */
    public TimeMovingHeaderController(Context context) {
        this.context = context;
        initViews();
        initListeners();
        requestAnchorInfo();
    }

    private void initListeners() {
        // Registers for the events named by observeEvents; destroy removes the registration.
        EventBus2.getInstance().addListener(this);

        // Until this callback stores a config, showSettingPopup refuses to open and shows a toast
        // instead. On error, only a non-empty server message is shown.
        TimeMovingConfigManager.getInstance().loadConfig(new TimeMovingConfigManager.ConfigCallback() {
            @Override
            public void onConfigLoaded(TBResponse response, TimeMovingConfig configData) {
                config = configData;
            }

            @Override
            public void onConfigError(TBResponse response) {
                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    ToastUtils2.showCustomToast(context, response.errorMsg);
                }
            }
        });
    }

    private void requestAnchorInfo() {
        // Sends no parameters. onError is empty, so a failure leaves autoClipDisabled at its
        // default.
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.info";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> postParams = new HashMap<>();
        tbRequest.paramMap = postParams;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    Integer result = response.data.getInteger("result");
                    // A missing "result" key gives null and leaves auto clip disabled;
                    // only a value of 1 enables auto clip.
                    autoClipDisabled = !(result != null && result == 1);
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest);
    }

    private void initViews() {
        // Inflated without a parent; the owner places it through getHeaderView.
        headerView = LayoutInflater.from(context).inflate(R.layout.tb_anchor_timemoving_header, null);
        dataList = headerView.findViewById(R.id.timemoving_data_list);
        listAdapter = new TimeMovingHeaderListAdapter(context);

        autoCutCheck = headerView.findViewById(R.id.auto_cutvideo);
        autoAsyncCheck = headerView.findViewById(R.id.auto_async);
        autoAsyncContainer = headerView.findViewById(R.id.auto_async_container);
        //直播类型控制
        typeController = new TimeMovingHeaderTypeController(context, headerView, 1);

        dataList.setAdapter(listAdapter);

        tab1Day = headerView.findViewById(R.id.timemoving_data_1d);
        tab7Days = headerView.findViewById(R.id.timemoving_data_7d);
        tab15Days = headerView.findViewById(R.id.timemoving_data_15d);
        tab30Days = headerView.findViewById(R.id.timemoving_data_30d);

        tab1Day.setOnClickListener(v -> onOneDayClick(v));
        tab7Days.setOnClickListener(v -> onSevenDayClick(v));
        tab15Days.setOnClickListener(v -> onFifteenDayClick(v));
        tab30Days.setOnClickListener(v -> onThirtyDayClick(v));

        // Starts on the 1-day period, which also highlights the 1-day tab; no time_choose event is
        // sent for this first load.
        loadOverviewData(1);

        // This is the same view as autoCutCheck. A CheckBox flips its checked state before its
        // click listener runs, so both handlers read the new state.
        headerView.findViewById(R.id.auto_cutvideo).setOnClickListener(view -> onAutoCutChanged(view));
        headerView.findViewById(R.id.auto_async).setOnClickListener(view -> onAutoAsyncChanged(view));

        headerView.findViewById(R.id.auto_cutvideo_desc).setOnClickListener(view -> showAutoCutDesc(view));
        headerView.findViewById(R.id.auto_async_desc).setOnClickListener(view -> showAutoAsyncDesc(view));

        // Opens the same popup that onEvent opens for the setting event.
        headerView.findViewById(R.id.timemoving_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingPopup();
            }
        });
    }

    /**
     * Each period tab reloads the data and then reports the chosen number of days; for example,
     * the 7-day tab sends time "7".
     */
    private void onOneDayClick(View v) {
        loadOverviewData(1);
        reportTimeChoose(1);
    }

    private void onSevenDayClick(View v) {
        loadOverviewData(7);
        reportTimeChoose(7);
    }

    private void onFifteenDayClick(View v) {
        loadOverviewData(15);
        reportTimeChoose(15);
    }

    private void onThirtyDayClick(View v) {
        loadOverviewData(30);
        reportTimeChoose(30);
    }

    /**
     * 点击了自动讲解开启按钮，进行网络请求
     */
    private void onAutoCutChanged(View v) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.live.config.update.kandian";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> postParams = new HashMap<>();
        // Sends "1" when the box is now checked and "0" when it is now unchecked.
        postParams.put("operate", autoCutCheck.isChecked() ? "1" : "0");
        tbRequest.paramMap = postParams;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    // The toast wording follows the box's state at the moment the answer arrives.
                    ToastUtils2.showCustomToast(context, autoCutCheck.isChecked() ? "智能标记讲解开启成功" : "智能标记讲解关闭成功");
                }
            }

            @Override
            public void onError(TBResponse response) {
                //请求失败，复位
                autoCutCheck.setChecked(!autoCutCheck.isChecked());
            }
        }, tbRequest);
    }

    /**
     * 点击了最新讲解同步宝贝口袋按钮，进行网络请求
     */
    private void onAutoAsyncChanged(View v) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.timemove.default.mouting";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> postParams = new HashMap<>();
        // Follows the auto-cut switch: "1" or "0" from the state just toggled, with an onError
        // that flips the box back.
        postParams.put("timemoveDefaultMouting", autoAsyncCheck.isChecked() ? "1" : "0");
        tbRequest.paramMap = postParams;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils2.showCustomToast(context, autoAsyncCheck.isChecked() ? "最新讲解同步宝贝口袋开启成功" : "最新讲解同步宝贝口袋关闭成功");
                }
            }

            @Override
            public void onError(TBResponse response) {
                //请求失败，复位
                autoAsyncCheck.setChecked(!autoAsyncCheck.isChecked());
            }
        }, tbRequest);
    }

    private void showAutoCutDesc(View v) {
        showConfirmDialog("智能讲解", "开启后，系统将为您自动录制直播讲解，您可在下方管理面板进行查看；当人工录制和系统录制同时存在时，优先保留人工录制的讲解~");
    }

    private void showAutoAsyncDesc(View v) {
        showConfirmDialog("最新讲解同步宝贝口袋", "开启该按钮后，系统将自动将45天内生产的最新讲解同步到直播间的宝贝口袋，用户可点击“看讲解”进行观看，您也可在开播时录制新讲解~");
    }

    /**
     * Needs config; autoClipDisabled is read only when the popup is first built.
     */
    private void showSettingPopup() {
        if (config == null) {
            //直播讲解配置缺失
            ToastUtils2.showCustomToast(context, "缺失关键信息，请退出页面稍后重试");
            return;
        }
        if (settingPopup == null) {
            settingPopup = new TimeMovingSettingPopupWindow(context, config, autoClipDisabled);
        }
        settingPopup.show();
    }

    /**
     * Reuses one ConfirmPopupWindow. hideCloseView is applied once, at creation; title,
     * description and button are set on every call.
     */
    private void showConfirmDialog(String title, String desc) {
        if (confirmPopup == null) {
            confirmPopup = new ConfirmPopupWindow(context);
            confirmPopup.hideCloseView();
        }
        confirmPopup.setTitle(title);
        confirmPopup.setDesc(desc);
        confirmPopup.setPositiveBtn("我知道了", view -> onConfirmClick(view));
        confirmPopup.show();
    }

    private void onConfirmClick(View v) {
        confirmPopup.dismiss();
    }

    /**
     * Sends the chosen day count as a string, so 15 becomes "15".
     */
    private void reportTimeChoose(int time) {
        Map<String, String> args = new HashMap<>();
        args.put("time", "" + time);
        UTTracker.sendCustomEvent("explain_manage", 2101, "time_choose", "", "", args);
    }

    /**
     * First sets the tab highlight: the tab matching period gets white text and the selected
     * state, the others dark text and no selection. Any other period leaves the tabs as they were
     * but is still sent as the "period" parameter. A successful answer rebuilds the grid; an error
     * leaves the current grid unchanged.
     */
    public void loadOverviewData(int period) {
        switch (period) {
            case 1:
                tab1Day.setTextColor(0xFFFFFFFF);
                tab1Day.setSelected(true);
                tab7Days.setTextColor(0xFF111111);
                tab7Days.setSelected(false);
                tab15Days.setTextColor(0xFF111111);
                tab15Days.setSelected(false);
                tab30Days.setTextColor(0xFF111111);
                tab30Days.setSelected(false);
                break;
            case 7:
                tab1Day.setTextColor(0xFF111111);
                tab1Day.setSelected(false);
                tab7Days.setTextColor(0xFFFFFFFF);
                tab7Days.setSelected(true);
                tab15Days.setTextColor(0xFF111111);
                tab15Days.setSelected(false);
                tab30Days.setTextColor(0xFF111111);
                tab30Days.setSelected(false);
                break;
            case 15:
                tab1Day.setTextColor(0xFF111111);
                tab1Day.setSelected(false);
                tab15Days.setTextColor(0xFFFFFFFF);
                tab15Days.setSelected(true);
                tab7Days.setTextColor(0xFF111111);
                tab7Days.setSelected(false);
                tab30Days.setTextColor(0xFF111111);
                tab30Days.setSelected(false);
                break;
            case 30:
                tab1Day.setTextColor(0xFF111111);
                tab1Day.setSelected(false);
                tab30Days.setTextColor(0xFFFFFFFF);
                tab30Days.setSelected(true);
                tab7Days.setTextColor(0xFF111111);
                tab7Days.setSelected(false);
                tab15Days.setTextColor(0xFF111111);
                tab15Days.setSelected(false);
                break;
            default:
                break;
        }

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.query.timemove.overview.data";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> postParams = new HashMap<>();
        postParams.put("period", period + "");
        tbRequest.paramMap = postParams;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    TimeMovingEffectsData effectsData = response.data.toJavaObject(TimeMovingEffectsData.class);
                    List<TimeMovingEffectsData.TimeMovingDataInfo> dataInfos = buildDataInfoList(effectsData);
                    // An empty list returns here, so the grid keeps the items from the previously
                    // loaded period.
                    if (dataInfos == null || dataInfos.size() == 0) {
                        return;
                    }

                    // buildDataInfoList yields 0, 3, 4 or 7 items. Halving and rounding up gives
                    // two columns for both 3 and 4; for example, (4+1)/2 = 2 puts four figures in
                    // a 2 by 2 grid.
                    int spanCount = (dataInfos.size() + 1) / 2;
                    RecyclerViewGridLayoutManager gridLayoutManager = new RecyclerViewGridLayoutManager(context, spanCount);

                    // For 7 items the grid switches to 12 spans. The first three take 4 spans each
                    // (3 × 4 = 12, one row) and the rest take 3 each (4 × 3 = 12), giving a row of
                    // three and a row of four.
                    if (dataInfos.size() >= 5) {
                        gridLayoutManager = new RecyclerViewGridLayoutManager(context, 12);

                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                //前三项各占4格
                                if (position >= 0 && position < 3) {
                                    return 4;
                                } else {
                                    return 3;
                                }
                            }
                        });
                    }

                    // Spacing is chosen from the item count of the first successful load only: 8dp
                    // for five or more items, 20dp otherwise. Later loads keep that spacing even
                    // when the count changes.
                    if (dataList.getItemDecorationCount() <= 0) {//保证只添加一次
                        //间距
                        int spacePx;
                        if (dataInfos.size() >= 5) {
                            spacePx = DisplayUtils2.dpToPx(context, 8);
                        } else {
                            spacePx = DisplayUtils2.dpToPx(context, 20);
                        }
                        SpaceTimeMovingItemDecoration timeMovingItemDecoration = new SpaceTimeMovingItemDecoration(spacePx, 0);
                        dataList.addItemDecoration(timeMovingItemDecoration);
                    }
                    dataList.setLayoutManager(gridLayoutManager);

                    // Replaces the adapter's items and redraws the whole list.
                    listAdapter.setItems(dataInfos);
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest);
    }

    /**
     * 对接数据
     */
    private List<TimeMovingEffectsData.TimeMovingDataInfo> buildDataInfoList(TimeMovingEffectsData effectsData) {
        // The first group adds four entries only when all four source fields are present. The
        // second adds three only when show2PeriodData is set and its three fields are present. The
        // result therefore has 0, 3, 4 or 7 entries in a fixed order.
        List<TimeMovingEffectsData.TimeMovingDataInfo> resultList = new ArrayList<>();

        //第一周期数据
        if (effectsData.markCount != null
                && effectsData.markRate != null
                && effectsData.auditRate != null
                && effectsData.viewPv != null) {
            // markCount and viewPv pass Float.MIN_VALUE where the rate entries pass their
            // rankRate, and they keep their displayValue, while markRate and auditRate pass null
            // for it. The last argument is a fixed description string.
            resultList.add(new TimeMovingEffectsData.TimeMovingDataInfo(
                    Float.MIN_VALUE,
                    effectsData.markCount.oweRate,
                    effectsData.markCount.title,
                    effectsData.markCount.value,
                    effectsData.markCount.displayValue,
                    "所选时间范围内，新增的直播讲解数量（含智能讲解）"));
            resultList.add(new TimeMovingEffectsData.TimeMovingDataInfo(
                    effectsData.markRate.rankRate,
                    effectsData.markRate.oweRate,
                    effectsData.markRate.title,
                    effectsData.markRate.value,
                    null,
                    "所选时间范围内，开播直播间宝贝口袋商品的直播讲解覆盖率"));
            resultList.add(new TimeMovingEffectsData.TimeMovingDataInfo(
                    effectsData.auditRate.rankRate,
                    effectsData.auditRate.oweRate,
                    effectsData.auditRate.title,
                    effectsData.auditRate.value,
                    null,
                    "所选时间范围内，送审直播讲解的审核通过率"));
            resultList.add(new TimeMovingEffectsData.TimeMovingDataInfo(
                    Float.MIN_VALUE,
                    effectsData.viewPv.oweRate,
                    effectsData.viewPv.title,
                    effectsData.viewPv.value,
                    effectsData.viewPv.displayValue,
                    "所选时间范围内，直播讲解的观看量"));
        }

        //第二周期数据
        if (effectsData.show2PeriodData
                && effectsData.guideIpv != null
                && effectsData.guideLiveRoom != null
                && effectsData.guideGmv != null) {
            // Added in the order live-room guidance, item clicks, payment amount, which differs
            // from the order of the null checks above.
            resultList.add(new TimeMovingEffectsData.TimeMovingDataInfo(
                    Float.MIN_VALUE,
                    effectsData.guideLiveRoom.oweRate,
                    effectsData.guideLiveRoom.title,
                    effectsData.guideLiveRoom.value,
                    effectsData.guideLiveRoom.displayValue,
                    "所选时间范围内，通过直播讲解引导到直播间的次数"));
            resultList.add(new TimeMovingEffectsData.TimeMovingDataInfo(
                    Float.MIN_VALUE,
                    effectsData.guideIpv.oweRate,
                    effectsData.guideIpv.title,
                    effectsData.guideIpv.value,
                    effectsData.guideIpv.displayValue,
                    "所选时间范围内，用户在直播讲解对商品的点击次数"));
            resultList.add(new TimeMovingEffectsData.TimeMovingDataInfo(
                    Float.MIN_VALUE,
                    effectsData.guideGmv.oweRate,
                    effectsData.guideGmv.title,
                    effectsData.guideGmv.value,
                    effectsData.guideGmv.displayValue,
                    "所选时间范围内，通过点击直播讲解商品后15天内引导支付成功的总金额"));
        }

        return resultList;
    }

    /**
     * 获取头部view
     */
    public View getHeaderView() {
        return headerView;
    }

    /**
     * Releases the type controller and removes this controller from EventBus2; typeController is
     * created in initViews, so this relies on the constructor having completed.
     */
    public void destroy() {
        //释放直播类型View
        typeController.release();
        EventBus2.getInstance().removeListener(this);
    }

    @Override
    public void onEvent(String eventName, Object object) {
        // The setting event opens the same popup as the header's settings button and goes through
        // the same config check.
        if ("com.taobao.taolive.timemoving.setting".equals(eventName)) {
            showSettingPopup();
        }
    }

    @Override
    public String[] observeEvents() {
        // Lists the one event that onEvent acts on; the two strings must match.
        return new String[]{"com.taobao.taolive.timemoving.setting"};
    }
}
