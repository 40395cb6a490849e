/*
 * A horizontal pager of AssistantData pages that shows an exhibition grid on page 0 and notice
 * views on every later page. Child views are created only when the banner asks for a holder, and
 * they are kept in fields so that onPause, onResume and onDestroy can reach each one created so
 * far. The banner listens on EventCenter only between onResume and onPause or onDestroy. While it
 * listens, a new-notice event moves it from the grid page to the first notice page. Looping is
 * turned off on each setData.
 */
package com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valtebex.base.event.center.EventCenter;
import com.valtebex.base.event.center.EventObserver;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.AssistantData;
import com.taobao.tblive_opensdk.widget.convenientbanner.ConvenientBanner;
import com.taobao.tblive_opensdk.widget.convenientbanner.holder.Holder;
import com.taobao.tblive_opensdk.widget.convenientbanner.holder.HolderCreator;

import java.util.ArrayList;
import java.util.List;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LiveExhibitionGridView;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LiveNoticeView;

/**
 * Page 0 is the data grid and every later page is the notice view. Views are created lazily, and
 * every notice page holder gets its own notice view.
 */
public class DataBannerView extends ConvenientBanner<AssistantData> implements EventObserver {

    /**
     * Notice view reused by the first notice holder of every setData call. It is created once and
     * kept across calls.
     */
    private LiveNoticeView mLiveNoticeFrame;
    /**
     * Notice views for any further notice holders. Entries are only added here, so lifecycle calls
     * reach every one created so far.
     */
    private final List<LiveNoticeView> mExtraNoticeFrames = new ArrayList<>();
    /**
     * The single grid view that every data-type holder wraps and binds through. It is created
     * once.
     */
    private LiveExhibitionGridView mLiveExhibitionFrame;

    /**
     * Returned by getItemViewType and checked in createViewHolder to pick the page kind.
     */
    private final int VIEW_TYPE_NOTICE = 1;
    private final int VIEW_TYPE_DATA = 2;


    public DataBannerView(Context context) {
        super(context);
    }

    public DataBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only views already created are forwarded to. Removing the observer stops event-driven page
     * switches while paused.
     */
    public void onPause() {
        if (mLiveExhibitionFrame != null) {
            mLiveExhibitionFrame.onPause();
        }
        if (mLiveNoticeFrame != null) {
            mLiveNoticeFrame.onPause();
        }
        for (LiveNoticeView noticeView : mExtraNoticeFrames) {
            noticeView.onPause();
        }
        // Pairs with addObserver in onResume.
        EventCenter.getInstance().removeObserver(this);
    }

    /**
     * Forwards destroy to every created child and unregisters, the same way onPause does.
     */
    public void onDestroy() {
        if (mLiveExhibitionFrame != null) {
            mLiveExhibitionFrame.onDestroy();
        }

        if (mLiveNoticeFrame != null) {
            mLiveNoticeFrame.onDestroy();
        }
        for (LiveNoticeView noticeView : mExtraNoticeFrames) {
            noticeView.onDestroy();
        }
        EventCenter.getInstance().removeObserver(this);
    }

    /**
     * Registers for events here, so the banner acts on events only after this call and before
     * onPause or onDestroy.
     */
    public void onResume() {
        if (mLiveExhibitionFrame != null) {
            mLiveExhibitionFrame.onResume();
        }
        if (mLiveNoticeFrame != null) {
            mLiveNoticeFrame.onResume();
        }
        for (LiveNoticeView noticeView : mExtraNoticeFrames) {
            noticeView.onResume();
        }
        EventCenter.getInstance().addObserver(this);
    }


    @Override
    public void onEvent(String eventName, Object data) {
        // Acts only on the grid page (index 0), animating to index 1, the first notice page. On
        // any notice page the event is ignored.
        if ("gardelix_anchor_data_new_notice".equals(eventName)) {
            if (getCurrentItem() == 0) {
                setCurrentItem(1, true);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_data_new_notice"};
    }

    /**
     * Sets the two indicator drawables, installs a fresh holder creator, and disables looping, so
     * the pages run from first to last only.
     */
    public void setData(List<AssistantData> dataList) {
        setPageIndicator(new int[]{R.drawable.tb_anchor_page_data_indicator_white, R.drawable.tb_anchor_page_data_indicator_white_stroke});
        setPages(new HolderCreator() {
            // Belongs to this creator instance, so each setData call starts it at false again.
            private boolean mNoticeFrameUsed;

            @Override
            public Holder createViewHolder(ViewGroup parent, int viewType) {
                if (viewType == VIEW_TYPE_NOTICE) {
                    // Each holder of this type gets its own notice view, inflated against the
                    // parent it is created for; the first one per setData reuses the shared one.
                    LiveNoticeView noticeView;
                    if (!mNoticeFrameUsed) {
                        mNoticeFrameUsed = true;
                        if (mLiveNoticeFrame == null) {
                            mLiveNoticeFrame = new LiveNoticeView(getContext());
                            mLiveNoticeFrame.inflateView(parent);
                        }
                        noticeView = mLiveNoticeFrame;
                    } else {
                        noticeView = new LiveNoticeView(getContext());
                        noticeView.inflateView(parent);
                        mExtraNoticeFrames.add(noticeView);
                    }
                    NoticeHolderView holder = new NoticeHolderView(noticeView.getView());
                    holder.mNoticeView = noticeView;
                    return holder;
                }
                if (viewType == VIEW_TYPE_DATA) {
                    // Every data holder wraps this one view instance.
                    if (mLiveExhibitionFrame == null) {
                        mLiveExhibitionFrame = new LiveExhibitionGridView(getContext());
                        mLiveExhibitionFrame.createView(parent);
                    }
                    return new DataHolderView(mLiveExhibitionFrame.getView());
                }
                // Not reached for types from getItemViewType below, which returns only the two
                // known types.
                return null;
            }

            @Override
            public int getItemViewType(int position) {
                // With three items the pages are data, notice, notice.
                if (position == 0) {
                    return VIEW_TYPE_DATA;
                } else {
                    return VIEW_TYPE_NOTICE;
                }
            }
        }, dataList);
        setCanLoop(false);
    }

    /**
     * The creator sets mNoticeView right after construction, so it is non-null by the time
     * bindData runs.
     */
    public class NoticeHolderView extends Holder<AssistantData> {

        private LiveNoticeView mNoticeView;

        public NoticeHolderView(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(AssistantData data) {
            // pageName is passed for both of the middle arguments, and the last flag is always
            // false here.
            mNoticeView.bind(data.liveId, data.pageName, data.pageName, false);
        }
    }

    public class DataHolderView extends Holder<AssistantData> {

        public DataHolderView(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(AssistantData data) {
            // Binds through the shared grid view field instead of a per-holder reference.
            mLiveExhibitionFrame.bind(data.liveId, data.pageName, data.pageName);
        }
    }
}
