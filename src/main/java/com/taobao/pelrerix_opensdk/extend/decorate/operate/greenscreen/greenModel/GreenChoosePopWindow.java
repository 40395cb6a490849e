/*
 * A chooser popup with three actions. Cancel dismisses it. The template and local-upload labels
 * report type 0 or 1 to the GreenChooseInterface set through setGreenChooseInterface. A choice
 * does not dismiss the popup, so closing it is left to the listener, and with no listener set
 * those two labels do nothing.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.greenModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

public class GreenChoosePopWindow extends LiveBasePopupWindow {


    private FrameLayout mContentView;


    private TextView mCancelView;
    private TextView mTemplateView;
    private TextView mLocalUploadView;

    public GreenChoosePopWindow(Context context) {
        super(context);
    }
    /**
     * Optional callback; it may be set before or after the content view is built, since each click
     * reads it at click time.
     */
    private GreenChooseInterface mGreenChooseInterface;
    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_green_choose,null);

        mCancelView = (TextView) mContentView.findViewById(R.id.green_choose_cancel_view);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTemplateView = (TextView) mContentView.findViewById(R.id.green_choose_template_view);
        mTemplateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGreenChooseInterface != null){
                    // Type 0 stands for the template option.
                    mGreenChooseInterface.choose(0);
                }

            }
        });

        mLocalUploadView = (TextView) mContentView.findViewById(R.id.green_choose_localupload_view);
        mLocalUploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGreenChooseInterface != null){
                    // Type 1 stands for the local-upload option.
                    mGreenChooseInterface.choose(1);
                }

            }
        });
        return mContentView;
    }

    public void setGreenChooseInterface(GreenChooseInterface greenChooseInterface){
        this.mGreenChooseInterface = greenChooseInterface;
    }

    /**
     * Receives the picked type, 0 or 1 as sent by the labels above.
     */
    public interface GreenChooseInterface{
        void choose(int type);
    }
}
