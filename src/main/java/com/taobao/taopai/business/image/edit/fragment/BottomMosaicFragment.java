/*
 * Bottom bar for the mosaic tool. An undo button and a three-step size selector report to
 * MosaicCallback, and the cancel and confirm buttons report to the OnBottomActionListener type
 * declared in BottomColorFragment. Both listeners are read at click time, so they may be set
 * before or after the view exists. A click while the matching listener is unset does nothing.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.MosaicSizeView;

/**
 * Function: 马赛克选取大小
 */
public class BottomMosaicFragment extends BaseFragment implements View.OnClickListener {

    private MosaicCallback                    mCallback;
    private BottomColorFragment.OnBottomActionListener mOnBottomClickListener;
    /**
     * Brush size for each selector position: check 0, 1 and 2 map to 48, 68 and 88.
     */
    private int[] mPaintSize = {48, 68, 88};
    private View                              mUndoView;

    public interface MosaicCallback {
        void onUndo();
        void onSizeChanged(int size);
    }

    public void setMosaicCallback(MosaicCallback callback) {
        mCallback = callback;
    }

    public void setOnBottomClickListener(BottomColorFragment.OnBottomActionListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_mosaic_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUndoView = view.findViewById(R.id.undo);
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onUndo();
                }
            }
        });
        setUndoAlpha(0.3f);

        MosaicSizeView mosaicSizeView = (MosaicSizeView) view.findViewById(R.id.size_selector);
        mosaicSizeView.setOnCheckChangedListener(new MosaicSizeView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(int check) {
                // A position past the end of mPaintSize is ignored rather than throwing; for
                // example check 3 with these three sizes sends nothing.
                if (mCallback != null && check < mPaintSize.length) {
                    mCallback.onSizeChanged(mPaintSize[check]);
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and confirm ids are handled; any other clicked view is ignored.
        int i = v.getId();
        if (i == R.id.cancel) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onCancel();
            }
        } else if (i == R.id.confirm) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onConfirm();
            }
        }
    }


    public void setUndoAlpha(float alpha) {
    }
}
