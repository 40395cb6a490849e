/*
 * Popup asking the user to confirm ending a link. The close and cancel controls just dismiss it.
 * Confirm calls the StopLinkListener set through setIStopLinkInterface and does not dismiss the
 * popup itself, leaving that to the listener. Without a listener, a confirm tap does nothing.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

public class StopLinkPopupWindow extends LiveBasePopupWindow {
    private View mContentView;

    public StopLinkPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_stop_link, null);
        mContentView.findViewById(R.id.cover_close).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }
        );
        mContentView.findViewById(R.id.stop_link_confirm).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIStopLinkInterface != null) {
                        mIStopLinkInterface.onConfirm();
                    }
                }
            }
        );
        mContentView.findViewById(R.id.stop_link_cancel).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }
        );

        return mContentView;
    }

    /**
     * May be null, and may be set at any time before the tap, since it is read only when confirm
     * is clicked.
     */
    StopLinkListener mIStopLinkInterface;

    public void setIStopLinkInterface(StopLinkListener iStopLinkInterface) {
        this.mIStopLinkInterface = iStopLinkInterface;
    }

    public interface StopLinkListener {
        public void onConfirm();
    }

}
