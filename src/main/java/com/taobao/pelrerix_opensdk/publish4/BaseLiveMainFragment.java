package com.taobao.pelrerix_opensdk.publish4;

import android.support.v4.app.Fragment;

import com.taobao.pelrerix_opensdk.midpush.AssistantCallback;
import com.taobao.tblive_opensdk.common.LivePushControl;

/**
 * The main page of the live screen ({@code LiveFragment5}), held by {@link LiveMidFragment4} in its
 * pager beside the assistant and data pages. The host hands it the push control and itself as the
 * callback that turns the pager; the host asks it about back presses, linking and games.
 */
public class BaseLiveMainFragment extends Fragment {

    protected LivePushControl mTBOpenCallBackcallback;
    protected AssistantCallback mPageChangeCallback;

    public void setOpenCallback(LivePushControl callback) {
        mTBOpenCallBackcallback = callback;
    }

    public void setItemCallbak(AssistantCallback callback) {
        mPageChangeCallback = callback;
    }

    /**
     * @return true when the page handled the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean canLinkLive() {
        return false;
    }

    public boolean isLiveGaming() {
        return false;
    }

    /**
     * The pager came from the page on the left (the assistant page) to this one.
     */
    public void onPageFromLeftSelected() {
    }
}
