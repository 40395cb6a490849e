/*
 * Shows a compact live-stream health indicator for network quality, device temperature and audio
 * problems, and opens a detail panel when tapped or when an event asks for it. onCreateView
 * inflates the layout, starts the spinner, attaches this view as the DeviceStatCenter listener and
 * EventCenter observer, then calls refresh. Each onStatInfoUpdated stores the new info and calls
 * refresh again. refresh shows the loading state for three seconds after creation or while no info
 * exists; after that it rebuilds the overall tree and the detail list, copies them into an
 * existing panel, and picks the normal or issue layout. The issue layout posts notifications
 * throttled by one shared timestamp, and tracking events are suppressed when the status list has
 * not changed since the last call.
 */
package com.taobao.pelrerix_opensdk.widget.device;

import com.taobao.tblive_opensdk.widget.device.DeviceStatCenter;
import com.taobao.tblive_opensdk.widget.device.DeviceStatInfo;
import com.taobao.tblive_opensdk.widget.device.DeviceStatShowOverall;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.sdk.base.event.EventCenter;
import com.valtebex.sdk.base.event.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.alilive.framework.mediaplatform.dxkmp.DxKmpPanel;
import com.taobao.login4android.Login;
import com.taobao.phenix.request.d;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Plays three roles: a component with a view lifecycle, a click target for its own container, and
 * a receiver of both device-stat callbacks and EventCenter events.
 */
public class DeviceStatView extends BaseComponent2 implements View.OnClickListener, EventObserver, DeviceStatCenter.DeviceStatListener {

    private ImageView loadingIcon;
    /**
     * Spins loadingIcon forever once started in initViews; it is cancelled only in onDestroy.
     */
    private ObjectAnimator rotationAnimator;

    private ImageView audioIcon;
    private View audioLine;
    private ImageView networkIcon;
    private View networkLine;
    private ImageView temperatureIcon;
    private View temperatureLine;
    private TextView statusText;
    private View arrowView;

    /**
     * Created lazily on the first showPanel call and reused afterwards, so pushToPanel can update
     * it only after it has been opened once.
     */
    private DxKmpPanel panel;

    /**
     * Null until the first onStatInfoUpdated callback, and refresh shows the loading state while
     * it is null.
     */
    private DeviceStatInfo statInfo;

    /**
     * One throttle shared by every issue type. If network and temperature are both bad in one
     * pass, the network notification sets this value and the temperature call returns early.
     */
    private long lastNotifyTime = 0;
    /**
     * Set in onCreateView and used by refresh for the three-second loading grace period.
     */
    private long createTime = 0;

    /**
     * The same final instance is returned by getShowOverall and rebuilt in place by buildOverall,
     * so a holder of the reference sees later updates.
     */
    private final DeviceStatShowOverall overall = new DeviceStatShowOverall();
    /**
     * Cleared and refilled by buildDetailItems on every refresh that gets past the loading checks.
     */
    private final List<DeviceStatShowOverall.DeviceStatShowItem> detailItems = new LinkedList<>();

    /**
     * The last list passed to trackStatus. It is used to skip repeat exposure events and is joined
     * with "|" as the status_type for click and notification tracking.
     */
    private List<String> lastStatusTypes = new LinkedList<>();

    public DeviceStatView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated and no listener or observer is registered.
        if (viewStub != null) {
            createTime = System.currentTimeMillis();

            viewStub.setLayoutResource(R.layout.kb_live_device_stat_frame);

            // mContainer must be set here before initViews looks up child views in it.
            mContainer = viewStub.inflate();

            // Views must exist before refresh runs, because refresh and the show methods
            // dereference them and statusText acts as the readiness guard.
            initViews();
            initListeners();

            // The first refresh always ends in the loading state, since statInfo is still null or
            // createTime was just set.
            refresh();

            // After this, onEvent receives the names returned by observeEvents.
            EventCenter.getInstance().registerObserver(this);
        }
    }

    private void initViews() {
        loadingIcon = mContainer.findViewById(R.id.iv_device_detect_loading);

        audioIcon = mContainer.findViewById(R.id.iv_device_detect_audio);
        audioLine = mContainer.findViewById(R.id.v_device_detect_audio_line);
        networkIcon = mContainer.findViewById(R.id.iv_device_detect_network);
        networkLine = mContainer.findViewById(R.id.v_device_detect_network_line);
        temperatureIcon = mContainer.findViewById(R.id.iv_device_detect_temperature);
        temperatureLine = mContainer.findViewById(R.id.v_device_detect_temperature_line);

        statusText = mContainer.findViewById(R.id.tv_device_detect_text);

        arrowView = mContainer.findViewById(R.id.iv_device_detect_arrow);

        //播放动画
        rotationAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
        // 1000 ms per full turn with a linear interpolator gives a constant spin speed, and
        // INFINITE repeats it until cancel.
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();

        String imageUrl = "https://gw.alicdn.com/imgextra/i4/O1CN01zBWtRk27Xf66caBy8_!!6000000007807-54-tps-156-156.apng";
        com.taobao.phenix.intf.Phenix.instance().load(imageUrl);
    }

    private void initListeners() {
        // The center is reset before this view attaches as its listener, and onDestroy pairs with
        // this by setting the listener to null.
        DeviceStatCenter.getInstance().reset();
        DeviceStatCenter.getInstance().setListener(this);
    }

    @Override
    public void onStatInfoUpdated(DeviceStatInfo info) {
        // Not null-checked, so a null info puts the view back into the loading state on refresh.
        statInfo = info;
        refresh();
    }

    @Override
    public DeviceStatShowOverall getShowOverall() {
        return overall;
    }

    private void refresh() {
        // Guards against callbacks that arrive before onCreateView has inflated and looked up the
        // views; every view is found together in initViews, so checking one is enough.
        if (statusText == null) {
            return;
        }

        if (statInfo == null) {
            showLoading();
            return;
        }

        //创建后3秒内仍显示检测中
        if (System.currentTimeMillis() - createTime < 3 * 1000) {
            // 3 * 1000 = 3000 ms. An update 2.5 s after creation still shows loading, and one at
            // 3.2 s goes on. If no update arrives after the grace period, loading stays until the
            // next callback.
            showLoading();
            return;
        }

        // The container is only clickable outside the loading state; showLoading removes the
        // listener again.
        mContainer.setOnClickListener(this);

        //refresh overall & detail items
        buildOverall();
        // Both builders read statInfo, which the checks above guarantee is non-null, and both must
        // finish before pushToPanel copies their output.
        buildDetailItems();

        pushToPanel();

        // Normal requires all three conditions together. netWorkQuality 0, batteryHealth 0 and
        // audioWarning false gives normal, while netWorkQuality 1 alone goes to showIssues.
        if (!statInfo.audioWarning && statInfo.batteryHealth <= 0 && statInfo.netWorkQuality <= 0) {
            showNormal();
        } else {
            showIssues();
        }
    }

    private void showLoading() {
        loadingIcon.setVisibility(View.VISIBLE);

        audioIcon.setVisibility(View.GONE);
        audioLine.setVisibility(View.GONE);
        networkIcon.setVisibility(View.GONE);
        networkLine.setVisibility(View.GONE);
        temperatureIcon.setVisibility(View.GONE);
        temperatureLine.setVisibility(View.GONE);

        statusText.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.GONE);

        // Stops taps from opening the panel while there is no data to show.
        mContainer.setOnClickListener(null);

        statusText.setText("性能检测中");
    }

    private void showNormal() {

        List<String> statusTypes = new LinkedList<>();
        statusTypes.add("normal");
        // Repeated normal refreshes send no extra event, because trackStatus skips lists equal to
        // the previous one.
        trackStatus(statusTypes);

        loadingIcon.setVisibility(View.GONE);

        audioIcon.setVisibility(View.GONE);
        audioLine.setVisibility(View.GONE);
        networkIcon.setVisibility(View.GONE);
        networkLine.setVisibility(View.GONE);
        temperatureIcon.setVisibility(View.GONE);
        temperatureLine.setVisibility(View.GONE);

        statusText.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);
        statusText.setText("性能正常");
    }

    /**
     * The network issue text, suggestion and icon are reassigned on each network pass in
     * showIssues. The audio issue and suggestion strings below are also read by buildOverall, so
     * editing them changes both the notification and the panel text.
     */
    private String networkIssue = "当前网络波动";
    private String networkSuggestion = "建议尝试切换网络";
    private String networkIconUrl;
    private String audioNoiseIssue = "检测到存在噪音";
    private String audioNoiseSuggestion = "请选择安静的场地开播，或者佩戴领夹麦/耳机";
    private String audioNoiseIconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN018bbqSK1wyGKOJf77R_!!6000000006376-54-tps-156-156.apng";
    private String audioHighSoundIssue = "检测到音量过大/爆音";
    private String audioHighSoundSuggestion = "为保障观看体验，请注意降低设备采集音量";
    private String audioHighSoundIconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN018bbqSK1wyGKOJf77R_!!6000000006376-54-tps-156-156.apng";
    private String audioLowSoundIssue = "检测到音量过小";
    private String audioLowSoundSuggestion = "为保障观看体验，请注意提升设备采集音量或拉近与采集";
    private String audioLowSoundIconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN018bbqSK1wyGKOJf77R_!!6000000006376-54-tps-156-156.apng";
    private String audioNoInputIssue = "检测到无声音输入";
    private String audioNoInputSuggestion = "为保障观看体验，请注意检查声音采集设备";
    private String audioNoInputIconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN018bbqSK1wyGKOJf77R_!!6000000006376-54-tps-156-156.apng";
    private String audioEchoIssue = "检测到存在回声";
    private String audioEchoSuggestion = "注意与声音采集设备保持适当的距离、并佩戴耳机";
    private String audioEchoIconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN018bbqSK1wyGKOJf77R_!!6000000006376-54-tps-156-156.apng";
    private String tempIssue = "当前设备温度过高";
    private String tempSuggestion = "建议移除充电设备、手机壳，使用手持风扇、散热贴等进行降温";
    private String tempIconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN01SP7s1o1DsALWYlxnb_!!6000000000271-54-tps-156-156.apng";

    /**
     * Every icon and line is hidden first, then only the categories with issues are shown again,
     * so the view carries nothing over from the previous pass.
     */
    private void showIssues() {
        List<String> statusTypes = new LinkedList<>();

        // Returns before touching any view when there is no info.
        if (statInfo == null) {
            return;
        }

        loadingIcon.setVisibility(View.GONE);

        audioIcon.setVisibility(View.GONE);
        audioLine.setVisibility(View.GONE);
        networkIcon.setVisibility(View.GONE);
        networkLine.setVisibility(View.GONE);
        temperatureIcon.setVisibility(View.GONE);
        temperatureLine.setVisibility(View.GONE);

        statusText.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);

        // statusCount counts categories (network, temperature, audio), and audioStatusCount counts
        // audio sub-issues. Each one later picks the text.
        int statusCount = 0;

        int audioStatusCount = 0;

        // Levels 1, 2 and 3 are handled below. A level above 3 still counts and shows the icon,
        // but sets no text, type or notification.
        if (statInfo.netWorkQuality > 0) {
            statusCount++;

            networkIconUrl = d.b("device_detect_network_error.apng");

            networkIcon.setVisibility(View.VISIBLE);
            networkLine.setVisibility(View.VISIBLE);
            // Level 1 is tracked as "poornetwork", while levels 2 and 3 both report "nonetwork"
            // with different issue and suggestion text.
            if (statInfo.netWorkQuality == 1) {
                statusTypes.add("poornetwork");
                statusText.setText("网络卡顿");
                networkIcon.setImageResource(R.drawable.ic_device_detect_network_bad);
                networkSuggestion = "建议尝试切换网络";
                networkIssue = "当前网络波动";
                notifyDiagnose(networkIssue, networkSuggestion, networkIconUrl);
            } else if (statInfo.netWorkQuality == 2) {
                statusTypes.add("nonetwork");
                statusText.setText("网络卡顿");
                networkIcon.setImageResource(R.drawable.ic_device_detect_network_error);
                networkSuggestion = "建议尝试切换网络";
                networkIssue = "当前网络不佳";
                notifyDiagnose(networkIssue, networkSuggestion, networkIconUrl);
            } else if (statInfo.netWorkQuality == 3) {
                statusTypes.add("nonetwork");
                statusText.setText("无网络");
                networkIcon.setImageResource(R.drawable.ic_device_detect_network_error);
                networkSuggestion = "请检查你的网络设置并尝试重新连接";
                networkIssue = "当前设备未连接网络";
                notifyDiagnose(networkIssue, networkSuggestion, networkIconUrl);
            }
        }

        // Any positive batteryHealth is treated as the high-temperature issue, whatever its exact
        // value.
        if (statInfo.batteryHealth > 0) {
            statusCount++;

            statusTypes.add("hightemp");

            temperatureIcon.setVisibility(View.VISIBLE);
            temperatureLine.setVisibility(View.VISIBLE);
            if (statInfo.batteryHealth > 0) {
                statusText.setText("设备温度过高");
                notifyDiagnose(tempIssue, tempSuggestion, tempIconUrl);
            }
        }

        // The audio sub-flags are read only when audioWarning is set. Each matching flag
        // overwrites statusText, so with one flag the last match decides the text.
        if (statInfo.audioWarning) {
            statusCount++;

            audioIcon.setVisibility(View.VISIBLE);
            audioLine.setVisibility(View.VISIBLE);

            if (statInfo.largeNoiseWarning) {
                statusTypes.add("noise");
                audioStatusCount++;
                statusText.setText("存在噪音");
                notifyDiagnose(audioNoiseIssue, audioNoiseSuggestion, audioNoiseIconUrl);
            }

            if (statInfo.largeSoundWarning) {
                statusTypes.add("volumehigh");
                audioStatusCount++;
                statusText.setText("音量过大");
                notifyDiagnose(audioHighSoundIssue, audioHighSoundSuggestion, audioHighSoundIconUrl);
            }

            if (statInfo.smallSoundWarning) {
                statusTypes.add("volumelow");
                audioStatusCount++;
                statusText.setText("音量过小");
                notifyDiagnose(audioLowSoundIssue, audioLowSoundSuggestion, audioLowSoundIconUrl);
            }

            if (statInfo.muteWarning) {
                statusTypes.add("nosound");
                audioStatusCount++;
                statusText.setText("无声音");
                notifyDiagnose(audioNoInputIssue, audioNoInputSuggestion, audioNoInputIconUrl);
            }

            if (statInfo.residualWarning) {
                statusTypes.add("echo");
                audioStatusCount++;
                statusText.setText("存在回声");
                notifyDiagnose(audioEchoIssue, audioEchoSuggestion, audioEchoIconUrl);
            }

            // With two or more audio sub-issues, for example noise plus echo, the last specific
            // text is replaced by the generic audio text.
            if (audioStatusCount >= 2) {
                statusText.setText("声音异常");
            }
        }

        // Two or more categories show only icons separated by lines and hide the text. For
        // example, network plus audio gives statusCount 2. A single category shows its icon and
        // text with no separator lines.
        if (statusCount >= 2) {
            statusText.setVisibility(View.GONE);
        } else {
            audioLine.setVisibility(View.GONE);
            networkLine.setVisibility(View.GONE);
            temperatureLine.setVisibility(View.GONE);
        }

        // Tracking happens after the views are updated, so notifyDiagnose calls above still see
        // the previous pass's lastStatusTypes.
        trackStatus(statusTypes);
    }

    private void notifyDiagnose(String title, String text, String imageUrl) {
        // The interval is compared against a difference of currentTimeMillis values, so it is in
        // milliseconds. Calls inside the window are dropped, not queued.
        if (System.currentTimeMillis() - lastNotifyTime < TaoLiveOrangeConfig.getDeviceWarningNotifyInterval()) {
            return;
        }

        lastNotifyTime = System.currentTimeMillis();

        JSONObject args = new JSONObject();
        args.put("title", title);
        args.put("content", text);
        args.put("targetUrl", "tblivehost://showDiagnosePanel");
        // The posted payload carries the text, the icon, a target link for the diagnose panel and
        // a close delay of 5.
        args.put("delaySecondClose", 5);
        args.put("iconUrl", imageUrl);

        EventCenter.getInstance().postEvent("native_notify_message", args);

        String types = TextUtils.join("|", lastStatusTypes);
        // Exposure is tracked only when a notification was actually posted, not when the throttle
        // returns early.
        trackErrorExposure(types);
    }

    /**
     * Builds three categories in a fixed order (network, performance, audio) and sets
     * overall.level to the highest category level. For example, netWorkQuality 2, batteryHealth 1
     * and an audio warning give max(0, 2, 1, 1) = 2.
     */
    private void buildOverall() {
        overall.items = new LinkedList<>();

        //========网络Category========

        overall.category = "overall";
        overall.items = new LinkedList<>();
        overall.level = 0;

        DeviceStatShowOverall.DeviceStatShowCategory networkCategoryItem = new DeviceStatShowOverall.DeviceStatShowCategory();
        networkCategoryItem.category = "network";
        // The category level is the raw quality value. At 0 the category is still added, with an
        // empty item list, so all three categories are always present.
        networkCategoryItem.level = statInfo.netWorkQuality;
        networkCategoryItem.items = new LinkedList<>();
        if (statInfo.netWorkQuality > 0) {
            DeviceStatShowOverall.DeviceStatShowItem subItem = new DeviceStatShowOverall.DeviceStatShowItem();

            subItem.category = "network";
            subItem.type = "networkQuality";
            subItem.level = statInfo.netWorkQuality;
            // Any level other than 3 or 2, including values above 3, falls to the fluctuation
            // text.
            if (statInfo.netWorkQuality == 3) {
                subItem.issue = "当前设备未连接网络";
                subItem.suggestion = "请检查你的网络设置并尝试重新连接";
            } else if (statInfo.netWorkQuality == 2) {
                subItem.issue = "当前网络不佳";
                subItem.suggestion = "建议尝试切换网络";
            } else {
                subItem.issue = "当前网络波动";
                subItem.suggestion = "建议尝试切换网络";
            }

            networkCategoryItem.items.add(subItem);
        }
        overall.items.add(networkCategoryItem);

        overall.level = Math.max(overall.level, networkCategoryItem.level);

        //========温度Category========
        DeviceStatShowOverall.DeviceStatShowCategory performanceCategoryItem = new DeviceStatShowOverall.DeviceStatShowCategory();
        performanceCategoryItem.category = "performance";
        // Copies batteryHealth as the level unchanged, so the overall maximum can take any
        // positive value it carries.
        performanceCategoryItem.level = statInfo.batteryHealth;
        performanceCategoryItem.items = new LinkedList<>();
        if (statInfo.batteryHealth > 0) {
            DeviceStatShowOverall.DeviceStatShowItem subItem2 = new DeviceStatShowOverall.DeviceStatShowItem();

            subItem2.category = "performance";
            subItem2.type = "temperature";
            subItem2.level = statInfo.batteryHealth;
            subItem2.issue = "当前设备温度过高";
            subItem2.suggestion = "建议移除充电设备、手机壳，使用手持风扇、散热贴等进行降温";

            performanceCategoryItem.items.add(subItem2);
        }
        overall.items.add(performanceCategoryItem);

        overall.level = Math.max(overall.level, performanceCategoryItem.level);

        //========音频Category========
        DeviceStatShowOverall.DeviceStatShowCategory audioCategory = new DeviceStatShowOverall.DeviceStatShowCategory();
        audioCategory.category = "audio";
        audioCategory.items = new LinkedList<>();
        if (statInfo.audioWarning) {
            // The audio level is fixed at 1 however many sub-issues are present, and each sub-item
            // also uses level 1.
            audioCategory.level = 1;
            if (statInfo.largeNoiseWarning) {
                DeviceStatShowOverall.DeviceStatShowItem subItem2 = new DeviceStatShowOverall.DeviceStatShowItem();

                subItem2.category = "audio";
                subItem2.type = "noise";
                subItem2.level = 1;
                subItem2.issue = audioNoiseIssue;
                subItem2.suggestion = audioNoiseSuggestion;

                audioCategory.items.add(subItem2);
            }

            if (statInfo.largeSoundWarning) {
                DeviceStatShowOverall.DeviceStatShowItem subItem2 = new DeviceStatShowOverall.DeviceStatShowItem();

                subItem2.category = "audio";
                // The high-volume and low-volume items share the type "audioLevel" and differ only
                // in their issue and suggestion text.
                subItem2.type = "audioLevel";
                subItem2.level = 1;
                subItem2.issue = audioHighSoundIssue;
                subItem2.suggestion = audioHighSoundSuggestion;

                audioCategory.items.add(subItem2);
            }

            if (statInfo.smallSoundWarning) {
                DeviceStatShowOverall.DeviceStatShowItem subItem2 = new DeviceStatShowOverall.DeviceStatShowItem();

                subItem2.category = "audio";
                subItem2.type = "audioLevel";
                subItem2.level = 1;
                subItem2.issue = audioLowSoundIssue;
                subItem2.suggestion = audioLowSoundSuggestion;

                audioCategory.items.add(subItem2);
            }

            if (statInfo.muteWarning) {
                DeviceStatShowOverall.DeviceStatShowItem subItem2 = new DeviceStatShowOverall.DeviceStatShowItem();

                subItem2.category = "audio";
                subItem2.type = "silence";
                subItem2.level = 1;
                subItem2.issue = audioNoInputIssue;
                subItem2.suggestion = audioNoInputSuggestion;

                audioCategory.items.add(subItem2);
            }

            if (statInfo.residualWarning) {
                DeviceStatShowOverall.DeviceStatShowItem subItem2 = new DeviceStatShowOverall.DeviceStatShowItem();

                subItem2.category = "audio";
                subItem2.type = "echo";
                subItem2.level = 1;
                subItem2.issue = audioEchoIssue;
                subItem2.suggestion = audioEchoSuggestion;

                audioCategory.items.add(subItem2);
            }
        } else {
            audioCategory.level = 0;
        }

        overall.items.add(audioCategory);

        overall.level = Math.max(overall.level, audioCategory.level);
    }

    /**
     * Rebuilds six metric rows in a fixed order: rtt, loss rate, cpu, temperature, noise and
     * speech. Each has level 0, a raw value and a display string with a unit.
     */
    private void buildDetailItems() {
        detailItems.clear();

        DeviceStatShowOverall.DeviceStatShowItem rttItem = new DeviceStatShowOverall.DeviceStatShowItem();
        rttItem.displayType = "网络延迟";
        rttItem.category = "network";
        rttItem.level = 0;
        // String concatenation of the raw number. An rtt of 120 gives value "120" and displayValue
        // "120ms".
        rttItem.value = "" + statInfo.rtt;
        rttItem.displayValue = rttItem.value + "ms";
        rttItem.type = "videoRTT";

        detailItems.add(rttItem);

        DeviceStatShowOverall.DeviceStatShowItem lossRateItem = new DeviceStatShowOverall.DeviceStatShowItem();
        lossRateItem.displayType = "网络丢包率";
        lossRateItem.category = "network";
        lossRateItem.level = 0;
        lossRateItem.value = "" + statInfo.lostRate;
        lossRateItem.displayValue = lossRateItem.value + "%";
        lossRateItem.type = "videoLostRatio";

        detailItems.add(lossRateItem);

        DeviceStatShowOverall.DeviceStatShowItem cpuRateItem = new DeviceStatShowOverall.DeviceStatShowItem();
        cpuRateItem.displayType = "CPU占用";
        cpuRateItem.category = "performance";
        cpuRateItem.level = 0;
        // A negative cpuRate gives an empty value and leaves displayValue unset, so the row has no
        // formatted text.
        cpuRateItem.value = statInfo.cpuRate >= 0 ? "" + statInfo.cpuRate : "";
        if (statInfo.cpuRate >= 0) {
            cpuRateItem.displayValue = cpuRateItem.value + "%";
        }
        cpuRateItem.type = "cpu";

        detailItems.add(cpuRateItem);

        DeviceStatShowOverall.DeviceStatShowItem temperatureItem = new DeviceStatShowOverall.DeviceStatShowItem();
        temperatureItem.displayType = "设备温度";
        temperatureItem.category = "performance";
        temperatureItem.level = 0;
        DecimalFormat df = new DecimalFormat("#.#");
        // "#.#" keeps at most one decimal and drops a trailing zero, so 38.24 gives "38.2" and
        // 36.0 gives "36". A negative reading is still formatted but gets no displayValue.
        temperatureItem.value = df.format(statInfo.temperatureInCelsius);
        if (statInfo.temperatureInCelsius >= 0) {
            temperatureItem.displayValue = temperatureItem.value + "℃";
        }
        temperatureItem.type = "temperature";

        detailItems.add(temperatureItem);

        DeviceStatShowOverall.DeviceStatShowItem noiseItem = new DeviceStatShowOverall.DeviceStatShowItem();
        noiseItem.displayType = "噪声音量";
        noiseItem.category = "audio";
        noiseItem.level = 0;
        // "#" rounds to a whole number, for example -42.6 gives "-43". The same formatter is
        // reused for the speech level.
        DecimalFormat dfInt = new DecimalFormat("#");
        noiseItem.value = dfInt.format(statInfo.noiseLevelAfterAgc);
        noiseItem.displayValue = noiseItem.value + " dB";
        noiseItem.type = "noise";

        detailItems.add(noiseItem);

        DeviceStatShowOverall.DeviceStatShowItem speechItem = new DeviceStatShowOverall.DeviceStatShowItem();
        speechItem.displayType = "整体音量";
        speechItem.category = "audio";
        speechItem.level = 0;
        speechItem.value = dfInt.format(statInfo.speechLevelAfterAgc);
        speechItem.displayValue = speechItem.value + " dB";
        speechItem.type = "audioLevel";

        detailItems.add(speechItem);
    }

    /**
     * Only writes fresh JSON into an already created panel's data map. Nothing here calls show, so
     * an unopened panel gets its data in showPanel instead.
     */
    private void pushToPanel() {
        if (panel != null) {
            panel.getData().put("overall", JSONObject.toJSON(overall));
            panel.getData().put("detail", JSONObject.toJSON(detailItems));
        }

        JSONObject detailArgs = new JSONObject();
        detailArgs.put("overall", overall);
        detailArgs.put("detail", detailItems);
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreateView and initListeners, so no further
        // callbacks reach this component.
        EventCenter.getInstance().unregisterObserver(this);
        DeviceStatCenter.getInstance().setListener(null);
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The panel opens before the click is tracked, and the click is tracked even when the
        // panel was already showing.
        showPanel();

        String types = TextUtils.join("|", lastStatusTypes);
        trackClick(types);
    }

    private void showPanel() {
        // The panel page link, name and version are read from config once, at first creation.
        if (panel == null) {
            panel = new DxKmpPanel(mContext);
            panel.init(TaoLiveOrangeConfig.getDeviceDetectDxPageLink(), TaoLiveOrangeConfig.getDeviceDetectDxPageName(), TaoLiveOrangeConfig.getDeviceDetectDxPageVersion());
        }

        // An already visible panel is left as it is; its data is refreshed by pushToPanel instead.
        if (panel.isShowing()) {
            return;
        }

        // Data is written before show so the panel opens with the current overall tree and detail
        // rows.
        panel.getData().put("overall", JSONObject.toJSON(overall));
        panel.getData().put("detail", JSONObject.toJSON(detailItems));

        panel.show();
    }

    private void trackStatus(List<String> statusTypes) {
        // List equality is order-sensitive. showIssues always adds types in the same order, so the
        // same set of issues compares equal and sends nothing. The initial empty list also matches
        // an empty status list.
        if (lastStatusTypes.equals(statusTypes)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        params.put("live_id", LiveDataManager.getInstance().getLiveId());
        params.put("status_type", TextUtils.join("|", statusTypes));
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "livestatus_EXP", "", LiveDataManager.getInstance().getLiveId(), params);

        // Types that are new since the last call each send their own event. For example, going
        // from [poornetwork] to [poornetwork, noise] sends one exposure with "poornetwork|noise",
        // then one new-issue event for "noise".
        if (!statusTypes.isEmpty()) {
            List<String> remainder = new LinkedList<>(statusTypes);
            remainder.removeAll(lastStatusTypes);
            // "normal" is not an issue, so moving into the normal state sends only the exposure
            // event.
            remainder.remove("normal");

            if (!remainder.isEmpty()) {
                for (String type : remainder) {
                    // Reuses the same params map and overwrites status_type for each new type.
                    params.put("status_type", type);
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "diagnoseNewIssue", "", LiveDataManager.getInstance().getLiveId(), params);
                }
            }
        }

        // Keeps the caller's list itself, which each show method creates fresh per pass.
        lastStatusTypes = statusTypes;
    }

    /**
     * Uses the same page name and parameters as the other tracking helpers; only the event name
     * and code differ.
     */
    private void trackClick(String status) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        params.put("live_id", LiveDataManager.getInstance().getLiveId());
        params.put("status_type", status);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "livestatus_CLK", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    private void trackErrorExposure(String status) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        params.put("live_id", LiveDataManager.getInstance().getLiveId());
        params.put("status_type", status);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "error_news_EXP", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    private void trackErrorClick(String status) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        params.put("live_id", LiveDataManager.getInstance().getLiveId());
        params.put("status_type", status);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "error_news_CLK", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    @Override
    public void onEvent(String eventName, Object object) {
        // Only the detail event opens the panel here, and the click is tracked with the last known
        // status types.
        if ("show_device_stat_detail".equals(eventName)) {
            showPanel();

            String types = TextUtils.join("|", lastStatusTypes);
            trackErrorClick(types);
        }
    }

    @Override
    public String[] observeEvents() {
        // Declares the single event name that onEvent handles.
        return new String[]{"show_device_stat_detail"};
    }
}
