/*
 * Two-tile entrance card, one tile for live and one for video, filled from an
 * AnchorHomePageObject.Entrances. Every constructor inflates the layout and looks up the tile
 * views. setData then fills each tile whose data is present and picks the title colour by whether
 * a background image is given. It also binds a click on the background image that logs an event
 * and navigates to the tile's action.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.live4anchor.utils.UT;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 入口卡片
 */
public class EntrancesView extends LinearLayout {
    private TextView mTvLiveName, mTvVideoName, mTvLiveSubName, mTvVideoSubName;
    private TUrlImageView mIvLiveBackground, mIvVideoBackground, mIvLiveIcon, mIvVideoIcon;

    public EntrancesView(Context context) {
        super(context);
        init();
    }

    public EntrancesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EntrancesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EntrancesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates into this layout itself, so the lookups below find its children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_entrances, this, true);
        mIvLiveBackground = findViewById(R.id.live_background);
        mIvVideoBackground = findViewById(R.id.video_background);
        mIvLiveIcon = findViewById(R.id.live_icon);
        mIvVideoIcon = findViewById(R.id.video_icon);
        mTvLiveName = findViewById(R.id.live_name);
        mTvVideoName = findViewById(R.id.video_name);
        mTvLiveSubName = findViewById(R.id.live_sub_name);
        mTvVideoSubName = findViewById(R.id.video_sub_name);
    }

    /**
     * 设置数据
     *
     * @param entrances
     */
    public void setData(final AnchorHomePageObject.Entrances entrances) {
        // A null live entry skips the whole tile, which keeps whatever it showed before, including
        // any older click listener.
        if (entrances.live != null) {
            // With no background image, the title is black and the subtitle is shown. With a
            // background image, the title turns white and the subtitle is hidden.
            if (TextUtils.isEmpty(entrances.live.backgroundImage)) {
                mTvLiveName.setTextColor(Color.BLACK);
                mTvLiveSubName.setVisibility(VISIBLE);
            } else {
                mTvLiveName.setTextColor(Color.WHITE);
                mTvLiveSubName.setVisibility(GONE);
            }
            mIvLiveBackground.setImageUrl(entrances.live.backgroundImage);
            mIvLiveIcon.setImageUrl(entrances.live.image);
            mTvLiveName.setText(entrances.live.title);
            mTvLiveSubName.setText(entrances.live.subtitle);

            // Clicks are bound to the background image view only. The listener reads entrances
            // when tapped, so it uses the object passed to this call.
            mIvLiveBackground.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is read at click time and must be non-null. "AnchorEntrances" logs
                    // Button-phoneLive_CLK, and any other type logs Button-shownoliveright.
                    if (entrances.type.equals("AnchorEntrances")) {
                        UT.utClick("Page_TaobaoLive_HomePage", "Button-phoneLive_CLK");
                    } else {
                        UT.utClick("Page_TaobaoLive_HomePage", "Button-shownoliveright");
                    }
                    Nav.from(getContext()).toUri(entrances.live.action);
                }
            });
        }
        // The video tile follows the same rules as the live tile, except that its click always
        // logs one event whatever the type.
        if (entrances.video != null) {
            if (TextUtils.isEmpty(entrances.video.backgroundImage)) {
                mTvVideoName.setTextColor(Color.BLACK);
                mTvVideoSubName.setVisibility(VISIBLE);
            } else {
                mTvVideoName.setTextColor(Color.WHITE);
                mTvVideoSubName.setVisibility(GONE);
            }
            mIvVideoBackground.setImageUrl(entrances.video.backgroundImage);
            mIvVideoIcon.setImageUrl(entrances.video.image);
            mTvVideoName.setText(entrances.video.title);
            mTvVideoSubName.setText(entrances.video.subtitle);

            mIvVideoBackground.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UT.utClick("Page_TaobaoLive_HomePage", "Button-takeVideo_CLK");
                    Nav.from(getContext()).toUri(entrances.video.action);
                }
            });
        }
    }
}
