package com.taobao.live4anchor.live;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.widget.CreateShowItemView;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;

/**
 * The create-live form that CreateLiveActivity fills in: covers (1:1 and 16:9), type, title, intro,
 * channel, location, time and video rows, and the start button. A subclass names the page, counts
 * its steps and starts the live.
 */
public abstract class CreateBaseActivity extends PelreRixBaseActivity {
    protected boolean mStartRequest;
    protected CreateShowItemView mTypeView;
    protected CreateShowItemView mTitleView;
    protected CreateShowItemView mIntroView;
    protected CreateShowItemView mChannelView;
    protected CreateShowItemView mLocationView;
    /** The covers' upload urls (1:1, 16:9); a cover counts once its image view is visible. */
    protected String[] photoUrls = {"", ""};
    protected View[] mAchorPhotos;
    protected boolean mIsLandscape;
    protected LocationInfo mLocationInfo;
    protected long mChannelId;
    protected long mColumnId;
    protected boolean mUseLcps;
    protected boolean mIsNewItemLive;

    public abstract void onClickStart();

    public abstract String getTitleName();

    public abstract int getStepCount();

    public abstract int getRestStep();

    public abstract void onStartTest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tb_live_create_base);
        setTitle(getTitleName());
        mAchorPhotos = new View[]{findViewById(R.id.create_cover_1x1), findViewById(R.id.create_cover_16x9)};
        mTypeView = (CreateShowItemView) findViewById(R.id.create_type);
        mTitleView = (CreateShowItemView) findViewById(R.id.create_title);
        mIntroView = (CreateShowItemView) findViewById(R.id.create_intro);
        mChannelView = (CreateShowItemView) findViewById(R.id.create_channel);
        mLocationView = (CreateShowItemView) findViewById(R.id.create_location);
        findViewById(R.id.create_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int rest = getRestStep();
                if (rest > 0) {
                    Toast.makeText(CreateBaseActivity.this, "还有" + rest + "项未完成", Toast.LENGTH_SHORT).show();
                } else {
                    onClickStart();
                }
            }
        });
    }

    protected void hideTimeView() {
        findViewById(R.id.create_time).setVisibility(View.GONE);
    }

    protected void hideVideoSelectView() {
        findViewById(R.id.create_video).setVisibility(View.GONE);
    }

    /** The chosen goods' item ids, comma separated; the tree holds no goods chooser for this form. */
    protected String getGoodIds() {
        return "";
    }

    /** A cover counts while its image view is visible. */
    protected int isComplete(View view) {
        return view.getVisibility() == View.VISIBLE ? 1 : 0;
    }
}
