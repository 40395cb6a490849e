/*
 * Shows the first marketing entry from the room's shared video info as a tappable banner placed
 * just below a 16:9 video area. onCreateView inflates the layout, sets the top margin and then
 * calls setupView, which reads the video info once and binds type, title and a click that opens
 * the entry's url through NavUtils. A video status of 5 hides the frame.
 */
package com.taobao.taolive.room.ui.brandlive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

public class BrandLiveFrame extends ViewComponent {
    private TextView mType;
    private TextView mTitle;


    public BrandLiveFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_frame_brandlive);
            // The text views and mContainer are only set here, so setupView and the margin code
            // below need the stub to have been inflated first.
            mContainer = stub.inflate();

            mType = (TextView) mContainer.findViewById(R.id.taolive_frame_brandlive_type);
            mTitle = (TextView) mContainer.findViewById(R.id.taolive_frame_brandlive_title);
            //place below the 16:9 video area
            int elseHeight = mContext.getResources().getDimensionPixelSize(R.dimen.taolive_video_top_margin);
            // Integer math on the shorter screen side, so it holds in either orientation; e.g. a
            // min width of 1080 gives 1080 * 9 = 9720, and 9720 / 16 = 607 after truncation.
            int defaultVideoHeight = (AndroidUtils.getScreenMinWidth() * 9)/16;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mContainer.getLayoutParams();
            int offSetDimens = AndroidUtils.dip2px(mContext, 13);
            if(lp!=null) {
                // Top margin is the video top margin plus the 16:9 video height plus 13 dp of
                // spacing; when the container has no margin params it keeps its layout position.
                lp.topMargin = elseHeight+defaultVideoHeight+offSetDimens;
            }

            setupView();
        }
    }

    private void setupView() {

        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // With no video info or an empty marketing list the texts stay as the layout defines them
        // and no click listener is set.
        if (videoInfo == null || videoInfo.liveMarketingInfo == null || videoInfo.liveMarketingInfo.size() <= 0) {
            return;
        }
        // Only the first marketing entry is shown; any later entries are ignored.
        final VideoInfo.LiveMarketingInfo marketingInfo = videoInfo.liveMarketingInfo.get(0);
        if (marketingInfo == null) {
            return;
        }

        mType.setText(marketingInfo.type);
        mTitle.setText(marketingInfo.title);

        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is read from the entry captured at setup time, so a tap always navigates
                // to the entry shown.
                NavUtils.nav(mContext, marketingInfo.url);
            }
        });
    }

    @Override
    public void onVideoStatusChanged(int status) {
        super.onVideoStatusChanged(status);

        // Status 5 hides the banner; every other status only goes through the base handling.
        if (status == 5) {
            hide();
        }

    }


}
