/*
 * Presents a two-choice popup for landscape or portrait and reports the pick to an
 * OrientationListener. Each show marks the option that matches the isLandscape flag given to the
 * constructor. Tapping an option moves the check mark, notifies the listener with true for
 * horizontal or false for vertical, and closes the popup. The close button dismisses without
 * notifying.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

public class KBSettingOrientationPopupWindow extends LiveBasePopupWindow {
    private LinearLayout mContentView;
    private AppCompatCheckedTextView tvHorizontal;
    private AppCompatCheckedTextView tvVertical;
    private OrientationListener mListener;
    /**
     * Set only in the constructor; taps do not update it, so showing the same instance again
     * restores the constructor's choice.
     */
    private boolean mIsLandscape;

    public KBSettingOrientationPopupWindow(Context context, OrientationListener listener, boolean isLandscape){
        super(context);
        mListener = listener;
        mIsLandscape = isLandscape;
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_orientation_popup, null);
        mContentView.findViewById(R.id.orientation_setting_close).setOnClickListener(v -> dismiss());

        tvHorizontal = (AppCompatCheckedTextView) mContentView.findViewById(R.id.tv_horizontal);
        tvVertical = (AppCompatCheckedTextView) mContentView.findViewById(R.id.tv_vertical);

        tvHorizontal.setOnClickListener(view -> {
            tvHorizontal.setChecked(true);
            tvVertical.setChecked(false);
            if (mListener != null) mListener.onOrientationChange(true);
            dismiss();
        });

        tvVertical.setOnClickListener(view -> {
            tvHorizontal.setChecked(false);
            tvVertical.setChecked(true);
            if (mListener != null) mListener.onOrientationChange(false);
            dismiss();
        });

        return mContentView;
    }

    @Override
    public void show() {

        // Dereferences tvHorizontal and tvVertical, so onCreateContentView must already have bound
        // them before this runs.
        if (mIsLandscape) {
            tvHorizontal.setChecked(true);
            tvVertical.setChecked(false);
        } else {
            tvHorizontal.setChecked(false);
            tvVertical.setChecked(true);
        }

        super.show();
    }

    public interface OrientationListener {
        void onOrientationChange(boolean landscape);
    }
}
