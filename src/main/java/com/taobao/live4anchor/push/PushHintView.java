/*
 * Shows a banner for an incoming push on top of the current activity. init inflates a separate
 * root view rather than filling this layout; setData fills its title and text from a JSON string,
 * show adds that root view to the activity's decor view, plays a beep and schedules hide after
 * five seconds, and a tap opens the push message activity. mContext must be an Activity, because
 * show and hide cast it to reach the window.
 */
package com.taobao.live4anchor.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.live4anchor.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.taobao.pelrerix_common.utils.PreferenceUtils;

public class PushHintView extends RelativeLayout implements IHandler {
    View mMarginStatusBar;
    WeakHandler mHandler;
    TextView mTitle;
    TextView mSubTitle;
    TextView mHintTime;
    View mRootView;
    Context mContext;
    /**
     * Posted by show through mHandler and removed again when the banner is tapped.
     */
    Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PushHintView(Context context) {
        super(context);
        init(context);
    }

    public PushHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PushHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // Inflated without a parent, so it is not a child of this view; show attaches it to the
        // decor view instead.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.taolive_push_hint_view, null);
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRootView != null) {
                    hide();
                    Intent intent = new Intent();
                    intent.setClass(mContext, PelreRixAnchorPushMsgActivity.class);
                    mContext.startActivity(intent);
                    PreferenceUtils.putString(getContext(), "push_mess_is_read", "true");
                    // The banner has already been removed by the tap, so the pending auto-hide is
                    // cancelled rather than left to run.
                    if (mHandler != null) {
                        mHandler.removeCallbacks(hideHintRunnable);
                    }
                    TBS.Adv.ctrlClickedOnPage("Page_TaobaoLive_Pushlayer", CT.Button, "Button-push");
                }
            }
        });
        mMarginStatusBar = mRootView.findViewById(R.id.taolive_margin_status_bar);
        mTitle = (TextView) mRootView.findViewById(R.id.taolive_push_msg_title);
        mSubTitle = (TextView) mRootView.findViewById(R.id.taolive_push_hint_txt);

        mHandler = new WeakHandler(this);
    }

    /**
     * The raw string is set as the subtitle first, so if it is not valid JSON the parse exception
     * is swallowed and the raw text stays; on success the title and text replace it. Null or empty
     * input changes nothing.
     */
    public void setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                mSubTitle.setText(data);
                PushHintData hintData = JSON.parseObject(data, PushHintData.class);
                if (hintData != null) {
                    mTitle.setText(hintData.title);
                    mSubTitle.setText(hintData.text);
                }
            } catch (Exception e) {

            }
        }
    }


    public void show() {
        if (mRootView == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        // Looks up the platform status bar height dimension; if the lookup finds nothing the
        // spacer gets height 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        ViewGroup.LayoutParams lp = mMarginStatusBar.getLayoutParams();
        // Sizing the top spacer to the status bar height pushes the banner content down by that
        // amount, since the view is added to the whole decor view.
        lp.height = statusBarHeight;
        mMarginStatusBar.setLayoutParams(lp);
        // Added at full width with a fixed height of 500 pixels.
        decorView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        // A new SoundPool is made on each show; playback waits for the load-complete callback
        // because a sample can only play once loaded, and status 0 means the load succeeded. play
        // uses full volume on both channels, no loop and normal rate.
        SoundPool soundPool = new SoundPool.Builder().build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0) {
                    pool.play(sampleId, 1, 1, 0, 0, 1);
                }
            }
        });
        soundPool.load(mContext, R.raw.beep, 1);
        // Auto-hide after 5000 ms unless a tap cancels it first.
        mHandler.postDelayed(hideHintRunnable, 5000);
    }

    public void hide() {
        ViewGroup decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        decorView.removeView(mRootView);
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
