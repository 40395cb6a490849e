/*
 * Shows a free gift whose available count builds up over time, switching between a countdown ring
 * and a count label. The shared CustomGiftInfoModel holds the count. At 0 the ring runs for the
 * gap time and the gift cannot be selected; when the ring finishes, the count becomes 1. From 1 up
 * to the cap of 6, TimerBus ticks add one for every gap-time worth of ticks, and onReduce from the
 * model rechecks which view to show. The view registers with TimerBus on construction and needs
 * onDestroy to unregister.
 */
package com.taobao.live4anchor.live.gift.view;

import android.content.Context;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.gift.viewmodel.CustomGiftInfoModel;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.live4anchor.utils.TimerBus;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class CountDownGiftView extends GiftView implements CustomGiftInfoModel.OnModelChange, TimerBus.TimerListener{

    private static final int CIRCLE_WIDTH = 2;// 圆圈宽度，单位dp
    private static final int DEFAULT_GAP_TIME = 180;// 如果gap time未从后端获取到的默认时间

    private TextView tvPrice;
    private TextView tvName;
    private TUrlImageView imgGift;
    private TextView tvCount;
    private CountDownCircleView vCountDown;

    private int mCurrentSeconds;//计时器
    private int mMaxSeconds;//间隔时间
    private static final int mMaxFreeGiftCount = 6;//最多累加到几次, 至少为1

    public CountDownGiftView(Context context) {
        super(context);
        inflate(context, R.layout.taolive_gift_count_down_gift, this);

        imgGift = (TUrlImageView) findViewById(R.id.img_gift);
        tvName = (TextView) findViewById(R.id.tv_gift_name);
        tvPrice = (TextView) findViewById(R.id.tv_gift_price);
        tvPrice.setTextColor(ViewConstant.COLOR_RED);

        vCountDown = (CountDownCircleView) findViewById(R.id.v_free_gift_count_down);
        vCountDown.setCircleWidth((int) (CIRCLE_WIDTH * AndroidUtils.getScreenDensity()));
        vCountDown.setCircleColor(ViewConstant.COLOR_PINK);
        vCountDown.setProgressLineColor(ViewConstant.COLOR_RED);
        // tvCount is assigned below, but the listener reads it only when the ring finishes, after
        // construction is complete.
        vCountDown.setOnTimeUpListener(new CountDownCircleView.OnTimerUpListener() {
            @Override
            public void onFinish() {// 到了间隔时间
                if (mCustomModel != null) {//更换样式
                    vCountDown.setVisibility(GONE);
                    tvCount.setVisibility(VISIBLE);
                    // The ring has finished: one free gift is now available and the gift becomes
                    // selectable.
                    mCustomModel.mCurrentFreeGiftCount = 1;
                    mCustomModel.selectable = true;
                    tvCount.setText(mCustomModel.mCurrentFreeGiftCount + "");
                }
            }
        });

        tvCount = (TextView) findViewById(R.id.tv_gift_count);//个数

        TimerBus.getInstance().registerListener(this);
    }

    @Override
    public void bindData(GiftViewModel model) {
        // mCustomModel must already be set, as fillData does before calling here; on a fresh view
        // a direct call would dereference null.
        if(model == null)
            setVisibility(GONE);
        else {
            mCustomModel.setOnModelChangeListener(this);
            imgGift.setImageUrl(model.picUrl);//图片
            tvName.setText(model.name);//名字
            tvPrice.setText(model.displayName);//价格
            tvCount.setText(mCustomModel.mCurrentFreeGiftCount + "");//个数

            // A missing or non-positive gapTime falls back to 180 seconds.
            mMaxSeconds = model.gapTime;
            if(mMaxSeconds <= 0)
                mMaxSeconds = DEFAULT_GAP_TIME;

            checkCount();
        }
    }

    /**
     * 检查现在是显示计时还是显示个数
     */
    private void checkCount(){
        // Any count below 1, including negatives, is clamped to 0 and starts the ring. Once
        // started, initTimer keeps its first period, so a later gapTime change does not reach the
        // ring.
        if(mCustomModel.mCurrentFreeGiftCount < 1){//计时中
            mCustomModel.mCurrentFreeGiftCount = 0;
            vCountDown.initTimer(mMaxSeconds);// 设置圆圈周期
            vCountDown.setVisibility(VISIBLE);
            tvCount.setVisibility(GONE);
            mCustomModel.selectable = false;
        }else{
            vCountDown.setVisibility(GONE);
            tvCount.setVisibility(VISIBLE);
            mCustomModel.selectable = true;
        }
    }

    @Override
    public void onTick(long intervalMillisecond) {

        // Each callback counts as one second, whatever intervalMillisecond says. Count 0 is
        // skipped because the ring covers it, and the cap of 6 stops growth.
        if(mCustomModel != null && mCustomModel.mCurrentFreeGiftCount < mMaxFreeGiftCount && mCustomModel.mCurrentFreeGiftCount != 0){//只有少于上限且不为0才开启计时
            ++mCurrentSeconds;
            // Example: with gapTime 180 and a count of 2, the 180th qualifying tick raises the
            // count to 3 and restarts the tally.
            if(mCurrentSeconds >= mMaxSeconds){//加一个
                ++mCustomModel.mCurrentFreeGiftCount;
                mCurrentSeconds = 0;
                if(tvCount != null)
                    tvCount.setText(mCustomModel.mCurrentFreeGiftCount + "");

                checkCount();
            }
        }
    }

    @Override
    public void onReduce(int leftCount) {//减掉一个

        checkCount();

        // The label takes leftCount directly, after checkCount has switched the views based on the
        // model's count.
        if(tvCount != null)
            tvCount.setText(leftCount + "");//成功扣除一个累加，所以要显示的值是leftCount
    }

    @Override
    public void onDestroy() {
        // Unregisters from the shared TimerBus and stops the ring before super clears the model
        // references.
        TimerBus.getInstance().unRegisterListener(this);
        if(vCountDown != null)
            vCountDown.onDestroy();

        super.onDestroy();
    }
}
