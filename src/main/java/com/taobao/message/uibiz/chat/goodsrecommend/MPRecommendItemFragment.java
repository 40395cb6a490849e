/*
 * Dialog fragment that shows a view supplied by the caller instead of inflating a layout, with an
 * optional bitmap set as that view's background. The caller must call setContentView, and may call
 * setBackground, before the fragment creates its view. A single listener hears about every
 * dismissal.
 */
package com.taobao.message.uibiz.chat.goodsrecommend;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description : Fragment for interest recommend
 */
public class MPRecommendItemFragment extends DialogFragment {

    /**
     * Optional; when null, the content view keeps its own background.
     */
    private Bitmap background;
    /**
     * Kept across showings, so the same view can be attached again each time the fragment is
     * shown.
     */
    private View    contentView;

    private OnDismissListener onDismissListener;

    public static MPRecommendItemFragment newInstance() {
        return new MPRecommendItemFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a dialog without a title and a theme without a title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setContentView must be called before the view is created. A dialog that the system
        // restores after its activity was recreated has no content view, so it closes itself.
        View view = contentView;
        if (view == null) {
            dismissAllowingStateLoss();
            return null;
        }
        // A view can have only one parent; a view still attached from an earlier showing would
        // make the dialog's addView throw, so it is detached first.
        if(view.getParent() != null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
        if (background != null) {
            // The bitmap replaces whatever background the content view had.
            view.setBackgroundDrawable(new BitmapDrawable(background));
        }
        return view;
    }

    public void setBackground(Bitmap background){
        this.background = background;
    }

    public void setContentView(View contentView){
        this.contentView = contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super, for every dismissal route, including dismiss(),
        // dismissAllowingStateLoss() and closing by the user.
        if(onDismissListener != null){
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        onDismissListener = dismissListener;
    }

    /**
     * Callback with no arguments; MPRecommendItemComponent implements it to learn that the dialog
     * has closed.
     */
    public interface OnDismissListener {
        public void onDismiss();
    }

}
