/*
 * Builds the content of a popup that shows a guide image fetched by URL. Tapping the
 * notice_go_setting view closes the popup. The content is created in onCreateContentView, and the
 * root is kept in mContentView.
 */
package com.taobao.pelrerix_opensdk.decorate.operate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class GreenScreenGuidePopWindow extends BasePopupWindow {

    private FrameLayout mContentView;

    public GreenScreenGuidePopWindow(Context context) {
        super(context);
    }


    @Override
    public View onCreateContentView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so no container layout params are applied to the root view.
        mContentView = (FrameLayout) inflater.inflate(R.layout.popwindow_decorate_greenscreen_guide, null);

        TUrlImageView imageView = mContentView.findViewById(R.id.guide_image);
        // The image loads from a remote address each time the content is created.
        imageView.setImageUrl("https://gw.alicdn.com/imgextra/i4/O1CN01kz4gZm1FeXTXS8TVl_!!6000000000512-2-tps-572-1192.png");
        // Tapping this view only dismisses the popup.
        mContentView.findViewById(R.id.notice_go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return mContentView;
    }


}
