/*
 * Shows a non-cancelable loading dialog with a title and a whole-number percent that callers
 * update while a long task runs. Title and progress can be pushed at any time. The title is kept
 * in a field and applied once the view exists, while progress updates are posted to the label's
 * view queue and dropped silently before onCreateView. When shown, the window switches to
 * fullscreen immersive mode without a dimmed backdrop.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;

public class LiteEffectLoadingFragment extends DialogFragment {

    private TextView mTitleTv;
    private TextView mProgressTv;
    private String mTitle;

    /**
     * Posting lets a worker thread report progress, since the label is then only touched on the UI
     * thread.
     */
    public void setProgress(final double progress){
        if (mProgressTv != null){
            mProgressTv.post(new Runnable() {
                @Override
                public void run() {
                    mProgressTv.setText(getProgressText(progress));
                }
            });
        }
    }

    public void setTitle(String title){
        mTitle = title;
        if (mTitleTv != null){
            mTitleTv.setText(title);
        }
    }

    /**
     * Truncates to a whole percent: 0.456 gives "45" and 1.0 gives "100".
     */
    private String getProgressText(double progress){
        int iProgress = (int)(progress * 100);
        return String.valueOf(iProgress);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lay_template_le_loading_fragment, container);
        mTitleTv = (TextView)root.findViewById(R.id.placehold_view);
        mTitleTv.setText(mTitle);
        mProgressTv = (TextView)root.findViewById(R.id.progress);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window starts non-focusable and becomes focusable only inside the show listener,
        // right before the fullscreen flags are applied.
        Dialog dialog =getDialog();
        if (dialog != null && dialog.getWindow() != null){
            final Window window = dialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    fullScreen(window);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) stops the back key from closing the dialog; onStart separately
        // blocks outside touches.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.loadingDialog);
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // There is no dim layer, and the dialog spans the full width while its height fits its
            // content.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Hides both the status and navigation bars; IMMERSIVE keeps them hidden until the user swipes
     * in from an edge.
     */
    public static void fullScreen(Window window) {
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void dismiss() {
        // Allowing state loss avoids an IllegalStateException when the dialog is dismissed after
        // the host has saved its state.
        dismissAllowingStateLoss();
    }
}
