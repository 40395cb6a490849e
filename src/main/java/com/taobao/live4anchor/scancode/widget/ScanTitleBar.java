/*
 * Title bar for the scan screen that inflates its own layout and handles its two buttons itself.
 * The album button is passed on to an optional listener, and the back button closes the hosting
 * activity.
 */
package com.taobao.live4anchor.scancode.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;

/**
 * 扫码页面titlebar
 *
 */
public class ScanTitleBar extends RelativeLayout implements View.OnClickListener {
    private TextView mAlbumBtn;

    public ScanTitleBar(Context context) {
        this(context, null);
    }

    public ScanTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaches the inflated layout directly to this view, so the findViewById lookups below
        // search it.
        LayoutInflater.from(getContext()).inflate(R.layout.scan_title_bar, this, true);

        mAlbumBtn = (TextView) findViewById(R.id.btn_album);
        mAlbumBtn.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_album) {
            // With no listener set, album clicks are ignored.
            if (mOnScanTitleBarClickListener != null) {
                mOnScanTitleBarClickListener.onAlbumClicked();
            }
        } else if (v.getId() == R.id.btn_back) {
            // Only finishes when the view's context is itself an Activity; with any other context
            // the back click does nothing.
            if (getContext() instanceof Activity) {
                ((Activity)getContext()).finish();
            }
        }
    }

    private AlbumClickListener mOnScanTitleBarClickListener;

    /**
     * Replaces any earlier listener, and passing null turns the album action off.
     */
    public void setOnScanTitleBarClickListener(AlbumClickListener onScanTitleBarClickListener) {
        this.mOnScanTitleBarClickListener = onScanTitleBarClickListener;
    }

    public interface AlbumClickListener {
        /**
         * 相册按钮点击事件
         */
        void onAlbumClicked();

    }

}
