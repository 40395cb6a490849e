/*
 * Chooser popup with three labels: cancel dismisses the popup, while the template and local-upload
 * labels report a fixed index to the registered GreenChooseInterface. The two choice clicks do not
 * dismiss the window themselves, so the listener must close it if that is wanted. Clicks made
 * before a listener is set are ignored.
 */
package com.taobao.pelrerix_opensdk.decorate.operate.greenscreen.greenModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.pelrerix_opensdk.R;

public class GreenChoosePopWindow extends BasePopupWindow {

    private FrameLayout mContentView;

    private TextView mCancelView;
    private TextView mTemplateView;
    private TextView mLocalUploadView;

    private GreenChooseInterface mGreenChooseInterface;

    public GreenChoosePopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_green_choose, null);

        mCancelView = (TextView) mContentView.findViewById(R.id.green_choose_cancel_view);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mTemplateView = (TextView) mContentView.findViewById(R.id.green_choose_template_view);
        mTemplateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGreenChooseInterface != null){
                    // Index 0 means the template option; callers must map these constants
                    // themselves, as no enum ties them together.
                    mGreenChooseInterface.choose(0);
                }
            }
        });

        mLocalUploadView = (TextView) mContentView.findViewById(R.id.green_choose_localupload_view);
        mLocalUploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGreenChooseInterface != null){
                    // Index 1 means the local-upload option.
                    mGreenChooseInterface.choose(1);
                }
            }
        });

        return mContentView;
    }

    public void setGreenChooseInterface(GreenChooseInterface greenChooseInterface){
        this.mGreenChooseInterface = greenChooseInterface;
    }

    public interface GreenChooseInterface{
        /**
         * Receives 0 or 1 depending on which label was tapped.
         */
        void choose(int position);
    }
}
