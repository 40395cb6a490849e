/*
 * Drives the anchor's time-move UI from live push messages. Recording, explanation and stop
 * messages start or finish a 20-minute per-second timer, switch a status icon and text colour,
 * feed the content staging panel, and send tracking events. initView() must run first, because it
 * looks up the views and builds the end card, content panel and switch helper that the handlers
 * use. mRecordTimer and mTimeMovingSpeakId are shared state: a new id cancels the old timer and
 * starts another, a repeated id is ignored, and finishing clears the id.
 * showTimeMoveContentFrame() is reached from the panel's callback and from the new-style timer's
 * finish.
 */
package com.taobao.tblive_opensdk.extend.timemoveCompat;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.utils.AppEnvironment;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.taobao.login4android.api.Login;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.business.goods.GoodsLiveItem;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.ITimeMoveCallBack;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.TimeMoveOrangUtils;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.TimeMoveEndView;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.TimeMoveUtils;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.view.TimeMoveContentFrame;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.view.TimeMoveContentFrameCallback;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.util.timestamp.ServerTimeHelper;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class TimeMoveManager {
    /**
     * At most one timer is live, because every start path cancels the previous one before
     * replacing it.
     */
    private CountDownTimer mRecordTimer;
    private TextView mTimemovingRecordTime;
    private View mTimemovingRecordContainer;
    /**
     * Null before the first start. Set to "" when a timer finishes, so the same id can start again
     * afterwards.
     */
    private String mTimeMovingSpeakId; //讲解中的商品id
    private TimeMoveUtils mTimeMoveUtils; //适配开关控制
    //时光析卡片
    private TimeMoveEndView mTimeMoveEndView;


    /**
     * Status icon and label. Start messages turn them red, stop messages turn them dim, and
     * explanation messages turn them to a third style.
     */
    TUrlImageView ivRightHolder1 ;
    TextView tvRightHolder1 ;

    //内容暂存面板UI
    private  TimeMoveContentFrame timeMoveContentFrame;
    private ITimeMoveCallBack timeMoveCallBackImpl;

    private GoodsPackageController mGoodListFrame;

    /**
     * When the remote switch allows it, this goods panel is hidden each time a new-style card
     * starts.
     */
    public void setData(GoodsPackageController frame) {
        this.mGoodListFrame = frame;
    }


    /**
     * Every view and helper is created here, so messages handled before this call hit null fields.
     */
    public void initView(Context mContext, View anchorRootView) {
        mTimeMoveUtils = new TimeMoveUtils();
        mTimemovingRecordContainer = anchorRootView.findViewById(R.id.timemoving_record_parent);
        mTimemovingRecordTime = anchorRootView.findViewById(R.id.timemoving_record_time);

        //时光析
        mTimeMoveEndView = new TimeMoveEndView(mContext, anchorRootView.findViewById(R.id.timemoving_record_dx_viewstub));


        //导航栏和向上滑面板
        timeMoveContentFrame = new TimeMoveContentFrame(mContext, anchorRootView, mTimeMoveUtils, new TimeMoveContentFrameCallback() {
            @Override
            public void showTimeMoveContentFrame() {
                // The qualified this targets the outer manager, so a panel request runs the same
                // show logic the timer's finish uses.
                com.taobao.tblive_opensdk.extend.timemoveCompat.TimeMoveManager.this.showTimeMoveContentFrame();
            }
        });

        ivRightHolder1 = anchorRootView.findViewById(R.id.iv_right_holder_1);
        tvRightHolder1 = anchorRootView.findViewById(R.id.tv_right_holder_1);
    }


    /**
     * Calls onFinish() directly rather than only cancel(). That runs the finish cleanup, which
     * cancels the timer, hides the card and clears the id, before the field is dropped.
     */
    public void onDestory() {
        if (mTimeMoveEndView != null) {
            mTimeMoveEndView.onDestory();
        }
        if (timeMoveContentFrame != null) {
            //内容暂存面板退出
            timeMoveContentFrame.destory();
        }

        if (mRecordTimer != null) {
            mRecordTimer.onFinish();
            mRecordTimer = null;
        }
    }
    /**
     * 接受音视频端消息
     */
    public void onMessageReceived(int TYPE, final Object powerMessage) {

        // Only types 1009 and 1018 are handled. Every other type is ignored.
        switch (TYPE) {
            case 1009:
                // For type 1009 the object is cast to ShareGoodsListMessage.
                ShareGoodsListMessage shareGoodsListMessage = (ShareGoodsListMessage) powerMessage;

                if (shareGoodsListMessage != null) {
                    if (mTimeMoveUtils != null && mTimeMoveUtils.showJiangJieNav()) {
                        // The whole message is round-tripped through JSON into a GoodsLiveItem.
                        // Its liveItemDO is then replaced with the first goods entry before it is
                        // added to the panel.
                        GoodsLiveItem offerData = AppEnvironment.parseBody(JSON.toJSONString(powerMessage), GoodsLiveItem.class);
                        // Only the first entry is used; an empty array is skipped.
                        if (shareGoodsListMessage.goodsList != null && shareGoodsListMessage.goodsList.length > 0 && shareGoodsListMessage.goodsList[0] != null) {
                            //仅处理第一个讲解商品
                            offerData.liveItemDO = (JSONObject) JSONObject.toJSON(shareGoodsListMessage.goodsList[0]);
                            timeMoveContentFrame.addItemByPmForContentList(offerData);
                        }
                    }
                }

                break;
            case 1018:
                // Type 1018 carries a TLiveMsg. Its sub-type picks a branch, and its data bytes
                // are parsed as JSON text.
                TLiveMsg towerMessage = (TLiveMsg) powerMessage;
                String logStr1 = "powerMessage.type ： " + towerMessage.type;

                if (towerMessage.type == 880000234) {
                    //时光录 - 开始录制
                    JSONObject messageData = JSONObject.parseObject(new String(towerMessage.data));
                    long timestamp = messageData.getLong("timeStamp");
                    String timeMovingId = messageData.getString("timeMovingId");
                    // A start is applied only with a non-empty timeMovingId. It always takes the
                    // card path, whatever the switch says.
                    if (timeMovingId != null && !TextUtils.isEmpty(timeMovingId)) {
                        ToastUtils2.showToast(tvRightHolder1.getContext(),"开始录制");
                        ivRightHolder1.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01QXJQwt1YGhqnuTqtC_!!6000000003032-2-tps-84-84.png");
                        tvRightHolder1.setTextColor(Color.parseColor("#FF3333"));
                        // If this id is already being counted, the call returns without restarting
                        // the timer.
                        handleTimemovingRecordNew(timestamp, timeMovingId, messageData);

                        /*展示高光时刻卡片*/
                        final Map<String, String> args = new HashMap<>();
                        args.put("spm-cnt", "a21171.8904213");
                        args.put("spm-url", "a21171.8904628");
                        args.put("account_id", Login.getUserId());
                        UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2001, "Show-HighlightCard", args);

                    }
                } else if (towerMessage.type == 880000235) {
                    JSONObject messageData = JSONObject.parseObject(new String(towerMessage.data));

                    ivRightHolder1.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01IU0Xaa1e1wmUbK2EW_!!6000000003812-2-tps-84-84.png");
                    tvRightHolder1.setTextColor(Color.parseColor("#CCFFFFFF"));

                    if (messageData != null) {
                        String timeMovingId = messageData.getString("timeMovingId");
                        // Only a matching id finishes the timer, so a stop for a different id
                        // leaves the running card in place. The icon is reset either way.
                        if (mRecordTimer != null && TextUtils.equals(timeMovingId, mTimeMovingSpeakId)) {
                            mRecordTimer.onFinish();
                        }
                    }
                } else if (towerMessage.type == 880000236) {
                    JSONObject messageData = JSONObject.parseObject(new String(towerMessage.data));

                    ivRightHolder1.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01IU0Xaa1e1wmUbK2EW_!!6000000003812-2-tps-84-84.png");
                    tvRightHolder1.setTextColor(Color.parseColor("#CCFFFFFF"));

                    if (messageData != null) {
                        String timeMovingId = messageData.getString("timeMovingId");
                        // Handled exactly like the branch above.
                        if (mRecordTimer != null && TextUtils.equals(timeMovingId, mTimeMovingSpeakId)) {
                            mRecordTimer.onFinish();
                        }
                    }
                } else if (towerMessage.type == 30006) {
                    //讲解
                    try {
                        final Map<String, String> args = new HashMap<>();
                        args.put("spm-cnt", "a21171.8904213");
                        args.put("spm-url", "a21171.8904628");
                        args.put("account_id", Login.getUserId());

                        JSONObject dataJSON = JSONObject.parseObject(new String(towerMessage.data));
                        String playUrl = dataJSON.getJSONObject("extendVal").getString("playUrl");
                        String itemId = dataJSON.getString("itemId");

                        if (TextUtils.isEmpty(playUrl) && playUrl == null) {
                            if (mRecordTimer != null && (TextUtils.equals(itemId, mTimeMovingSpeakId) || mTimeMovingSpeakId.isEmpty())) {
                                mRecordTimer.onFinish();
                            }
                            ivRightHolder1.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01IU0Xaa1e1wmUbK2EW_!!6000000003812-2-tps-84-84.png");
                            tvRightHolder1.setTextColor(Color.parseColor("#CCFFFFFF"));
                        } else {
                            // With a play url present, timepoint gives the explanation's start
                            // time. The switch then picks the card timer or the older plain timer.
                            long timestamp = dataJSON.getJSONObject("extendVal").getLong("timepoint");
                            if (mTimeMoveUtils != null && mTimeMoveUtils.showTimeMovingInExplanation()) {
                                handleTimemovingRecordNew(timestamp, itemId, dataJSON);
                            } else {
                                handleTimemovingRecord(timestamp, itemId);
                            }

                            /*展示商品卡片*/
                            UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2001, "Show-ProductIntroduction", args);

                            ivRightHolder1.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01VUg2fN1LyanWh3cT3_!!6000000001368-2-tps-84-84.png");
                            tvRightHolder1.setTextColor(Color.parseColor("#80FFFFFF"));
                        }

                        // Sent whether or not a timer started, with startkandian true. The stop
                        // branch sends the same event with false.
                        final LiveItem liveItem = AppEnvironment.parseBody(dataJSON.toJSONString(), LiveItem.class);
                        /**触发看点监控*/
                        if (liveItem != null) {
                            final Map<String, String> startFocusPointMonitor = new HashMap<>();
                            startFocusPointMonitor.put("liveId", liveItem.liveId);
                            startFocusPointMonitor.put("itemId", String.valueOf(liveItem.itemId));
                            startFocusPointMonitor.put("startkandian", "true");
                            UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2101,
                                    "kandianPmReceive", startFocusPointMonitor);
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else if (towerMessage.type == 880000090) {//停止讲解
                    try {
                        // Errors here are swallowed without logging.
                        JSONObject dataJSON = JSONObject.parseObject(new String(towerMessage.data));

                        String itemid = dataJSON.getString("itemId");
                        // Only the item currently counted is finished, so stopping another item
                        // leaves its card.
                        if (mRecordTimer != null && TextUtils.equals(itemid, mTimeMovingSpeakId)) {
                            mRecordTimer.onFinish();
                        }

                        ivRightHolder1.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01IU0Xaa1e1wmUbK2EW_!!6000000003812-2-tps-84-84.png");
                        tvRightHolder1.setTextColor(Color.parseColor("#CCFFFFFF"));

                        /**进行看点埋点*/
                        final LiveItem liveItem = AppEnvironment.parseBody(dataJSON.toJSONString(), LiveItem.class);
                        if (liveItem != null) {
                            final Map<String, String> args = new HashMap<>();
                            args.put("liveId", liveItem.liveId);
                            args.put("itemId", String.valueOf(liveItem.itemId));
                            args.put("startkandian", "false");
                            UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2101,
                                    "kandianPmReceive", args);
                        }
                    } catch (Throwable e) {

                    }
                }

                break;
        }
    }

    /**
     * 老逻辑 只显示时光录定时器
     */
    private void handleTimemovingRecord(final long timestamp, final String timeMovingId) {
        // When the config switch is off, nothing is shown and the id is not recorded.
        if (!TaoLiveOrangeConfig.isTimemovingRecordEnabled()) {
            return;
        }
        // An unchanged id returns early, so a repeated start message does not reset the running
        // display.
        if (TextUtils.isEmpty(mTimeMovingSpeakId) || !mTimeMovingSpeakId.equals(timeMovingId)) {//讲解中移除不一致的商品才生成时间器
            mTimeMovingSpeakId = timeMovingId;
        } else {//讲解中移除相同的商品
            return;
        }

        if (mRecordTimer != null) {
            mRecordTimer.cancel();
        }
        mTimemovingRecordContainer.setVisibility(View.VISIBLE);
        // Runs for a fixed 20 minutes from this call. Each one-second tick shows the server time
        // elapsed since timestamp, not the remaining countdown.
        mRecordTimer = new CountDownTimer(20 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ServerTimeHelper serverTimeHelper = ServerTimeHelper.getInstance();
                long currentTimeMillis = serverTimeHelper.getCurrentTime();
                long bwTime = currentTimeMillis - timestamp;
                mTimemovingRecordTime.setText(parseAdDataAndTime(bwTime));
            }

            @Override
            public void onFinish() {
                // Clearing the id lets the next message for the same item start a new timer.
                mTimemovingRecordContainer.setVisibility(View.GONE);
                if (mRecordTimer != null) {
                    mRecordTimer.cancel();
                }
                mTimeMovingSpeakId = "";
            }
        };
        mRecordTimer.start();

    }

    /**
     * Splits milliseconds into hours, minutes and seconds with hours uncapped. For example,
     * 3725000 ms gives "01:02:05" and 90000000 ms gives "25:00:00".
     */
    private String parseAdDataAndTime(long times) {
        long second = times / 1000;
        long hh = second / (60 * 60);
        long mm = second % (60 * 60) / 60;
        long ss = second % 60;

        return String.format("%02d:%02d:%02d", hh, mm, ss);
    }



    /**
     * 讲解中卡片：通过时光析组件按倒计时渲染，结束时收起卡片并打开内容暂存面板
     *
     * @param timestamp 当前讲解商品开始时间
     * @param timeMovingId 用于与结束消息对比是否为同一商品
     * @param messageData 原始pm数据
     */
    private void handleTimemovingRecordNew(final long timestamp, final String timeMovingId, final JSONObject messageData) {
        String str = "改动前获取到的ID为：" + mTimeMovingSpeakId;
        if (TextUtils.isEmpty(mTimeMovingSpeakId) || !mTimeMovingSpeakId.equals(timeMovingId)) {//讲解中移除不一致的商品才生成时间器
            mTimeMovingSpeakId = timeMovingId;
            str = "改动后获取到的ID为：" + mTimeMovingSpeakId;
        } else {//讲解中移除相同的商品,不处理
            return;
        }

        // Cancelling first keeps a replaced timer from ticking onto the card.
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
        }

        //上方气泡面板
        mTimeMoveEndView.setVisibility(View.VISIBLE);

        // The goods list is collapsed only when a panel was supplied through setData() and the
        // remote switch is on.
        if (mGoodListFrame != null && TimeMoveOrangUtils.closeGoodsListInKandianOpt()) { //收起 商品面板
            mGoodListFrame.hide();
        }
        //下方通知栏 时光栈面板
        if (timeMoveContentFrame != null) {
            // The staging panel is hidden while the card counts. The timer's finish reopens it.
            timeMoveContentFrame.hidenContentView();
        }


        // Each tick re-renders the card with elapsed server milliseconds. For example, server time
        // 90000 ms past timestamp renders 90000.
        mRecordTimer = new CountDownTimer(20 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ServerTimeHelper serverTimeHelper = ServerTimeHelper.getInstance();
                long currentTimeMillis = serverTimeHelper.getCurrentTime();
                long bwTime = currentTimeMillis - timestamp;
                mTimeMoveEndView.renderDxView(messageData, bwTime);
            }

            @Override
            public void onFinish() {
                mTimeMoveEndView.setVisibility(View.GONE);
                if (mRecordTimer != null) {
                    mRecordTimer.cancel();
                }
                // The id is cleared before showTimeMoveContentFrame(), so that method sees an
                // empty id and also hides the end card.
                mTimeMovingSpeakId = "";
                showTimeMoveContentFrame();
            }
        };
        // Gives the card its own reference to this timer.
        mTimeMoveEndView.setmRecordTimer(mRecordTimer);
        mRecordTimer.start();

        // The exposure event is sent only after the card and timer have started, and only when the
        // message parses into a LiveItem.
        final LiveItem liveItem = AppEnvironment.parseBody(messageData.toJSONString(), LiveItem.class);
        if (liveItem != null) {
            final Map<String, String> args = new HashMap<>();
            args.put("liveId", liveItem.liveId);
            args.put("itemId", String.valueOf(liveItem.itemId));
            UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2201,
                    "kandianCardExpo", args);
        }

    }


    /**
     * 内容暂存面板开启
     */
    public void showTimeMoveContentFrame() {
        if (timeMoveContentFrame != null) {
            if (mTimeMoveUtils != null && mTimeMoveUtils.showJiangJieNav()) {
                // The panel opens only when the explanation-nav switch is on. It receives the
                // current id, which is empty once a timer has finished.
                timeMoveContentFrame.showContentView(mTimeMovingSpeakId);
                timeMoveContentFrame.hideTimeMoveFloatingNavLayout();
                // While an id is still being counted, the end card stays visible next to the
                // opened panel.
                if (mTimeMoveEndView != null && TextUtils.isEmpty(mTimeMovingSpeakId)) {
                    mTimeMoveEndView.setVisibility(View.GONE);
                }
            }
        }
    }
}
