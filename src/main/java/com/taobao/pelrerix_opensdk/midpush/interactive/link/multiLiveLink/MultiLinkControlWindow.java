/*
 * Shows the anchor's control popup for one link slot, with open mic, close mic, hang up and recall
 * rows. setData reads a LinkStateMachine and picks which rows are visible from whether it has a
 * link user, its state code and isEnabled; it touches views only after onCreateContentView has
 * built them. When a row is tapped, it passes the same stored LinkStateMachine to the matching
 * MultiLinkControlListener callback if one is registered and then dismisses the popup.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

/**
 * 主播连麦控制弹框，包含开麦、闭麦、挂断和重新呼叫等功能
 *
 */
public class MultiLinkControlWindow extends LiveBasePopupWindow {
    public interface MultiLinkControlListener{
        void onOpenMic(LinkStateMachine info);
        void onCloseMic(LinkStateMachine info);
        void onHandUp(LinkStateMachine info);
        void onRecall(LinkStateMachine info);
    }
    private MultiLinkControlListener mMultiControlInterface;
    private TextView mTitleView;
    private LinearLayout mMicOpenedLayout;
    private LinearLayout mMicClosedLayout;
    private LinearLayout mHandUpLayout;
    private LinearLayout mRecallLayout;
    private View mContentView;
    private LinkStateMachine mMultiSubData;

    public MultiLinkControlWindow(Context context) {
        super(context);
    }

    /**
     * Stores info first, so taps use it even when the views do not exist yet; the other row views
     * are assumed non-null whenever the title view is, since they are all found together.
     */
    public void setData(LinkStateMachine info){
        mMultiSubData = info;
        if(mTitleView != null) {
            // No link user means the slot is the anchor's own: hang up is offered, recall is not,
            // and one mic row shows depending on isEnabled.
            if(mMultiSubData.getLinkUser() == null){
                mTitleView.setText("对 “自己” 进行");
                mHandUpLayout.setVisibility(View.VISIBLE);
                mRecallLayout.setVisibility(View.GONE);
                // isEnabled true shows the closed-mic row, whose tap calls onOpenMic; false shows
                // the opened-mic row, whose tap calls onCloseMic.
                if(mMultiSubData.isEnabled()){
                    mMicClosedLayout.setVisibility(View.VISIBLE);
                    mMicOpenedLayout.setVisibility(View.GONE);
                }else {
                    mMicClosedLayout.setVisibility(View.GONE);
                    mMicOpenedLayout.setVisibility(View.VISIBLE);
                }
            }else {
                mTitleView.setText("对 “" + mMultiSubData.getLinkUser().userNick +"” 进行");
                mHandUpLayout.setVisibility(View.VISIBLE);
                // For a linked user the state code picks the rows: 20 or 19 show hang up and
                // recall, 18 or 21 show hang up only, and any other code shows hang up plus one
                // mic row. For example, state 19 hides both mic rows and shows recall.
                if(mMultiSubData.getState() == 20||
                        mMultiSubData.getState() == 19){
                    // 重新呼叫按钮
                    mRecallLayout.setVisibility(View.VISIBLE);
                    mMicClosedLayout.setVisibility(View.GONE);
                    mMicOpenedLayout.setVisibility(View.GONE);
                }else if(mMultiSubData.getState() == 18 ||
                        mMultiSubData.getState() == 21){
                    // 只保留挂断
                    mRecallLayout.setVisibility(View.GONE);
                    mMicClosedLayout.setVisibility(View.GONE);
                    mMicOpenedLayout.setVisibility(View.GONE);
                }else {
                    // Same mic-row choice as in the self branch above.
                    if(mMultiSubData.isEnabled()){
                        mMicClosedLayout.setVisibility(View.VISIBLE);
                        mMicOpenedLayout.setVisibility(View.GONE);
                    }else {
                        mMicClosedLayout.setVisibility(View.GONE);
                        mMicOpenedLayout.setVisibility(View.VISIBLE);
                    }
                    mRecallLayout.setVisibility(View.GONE);
                }
            }
        }
    }
    
    @Override
    public View onCreateContentView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_multi_link_control, null);
        mTitleView = mContentView.findViewById(R.id.multi_control_title);
        mMicOpenedLayout = mContentView.findViewById(R.id.mutli_control_mic_opened);
        mMicClosedLayout = mContentView.findViewById(R.id.mutli_control_mic_closed);
        mHandUpLayout = mContentView.findViewById(R.id.mutli_control_handup);
        mRecallLayout = mContentView.findViewById(R.id.mutli_control_recall);

        // The opened-mic row closes the mic and the closed-mic row opens it, so each row offers
        // the opposite of its name.
        mMicOpenedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMultiControlInterface != null){
                    mMultiControlInterface.onCloseMic(mMultiSubData);
                }
                dismiss();
            }
        });

        mMicClosedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMultiControlInterface != null){
                    mMultiControlInterface.onOpenMic(mMultiSubData);
                }
                dismiss();
            }
        });

        mHandUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMultiControlInterface != null){
                    mMultiControlInterface.onHandUp(mMultiSubData);
                }
                dismiss();
            }
        });

        mRecallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMultiControlInterface != null){
                    mMultiControlInterface.onRecall(mMultiSubData);
                }
                dismiss();
            }
        });
        return mContentView;
    }

    @Override
    public void show() {
        // The exposure log fires after the base show, on each call.
        super.show();
        MultiLinkLogUtils.logControlPanelExposure();
    }

    public void setMultiControlInterface(MultiLinkControlListener multiControlInterface) {
        this.mMultiControlInterface = multiControlInterface;
    }
}
