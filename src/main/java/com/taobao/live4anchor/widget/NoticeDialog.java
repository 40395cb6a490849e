/*
 * Wraps a non-cancelable AlertDialog that shows a notice image, a close icon and either one button
 * or a pair of buttons. Callers set the image URL, close visibility and click listeners, then call
 * show. The close icon always dismisses the dialog. setCloseVisible should come before the
 * listener setters, because both read closeVisible to decide the button layout and whether a
 * positive listener is attached at all.
 */
package com.taobao.live4anchor.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.taobao.live4anchor.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class NoticeDialog {
    private Context context;
    private AlertDialog dialog;

    private TUrlImageView imageView;
    private ImageView closeButton;
    private Button okButton;
    private Button moreButton;
    private Button oneButton;
    private View doubleButtonLayout;

    /**
     * Defaults to true; besides the icon's visibility, it decides which buttons receive listeners.
     */
    private boolean closeVisible = true;

    public NoticeDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.taolive_notice_layout, null);
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        // The back key and outside touches do not close the dialog; only the close icon or a
        // caller's dismiss does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            if(layoutParams!=null){
                // Wrap-content size, no decor padding and no window background let the inflated
                // layout define the dialog's whole size and look.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.getWindow().getDecorView().setPadding(0,0,0,0);
                dialog.getWindow().setBackgroundDrawable(null);
            }
        }

        closeButton = (ImageView) view.findViewById(R.id.notice_x);
        okButton = (Button) view.findViewById(R.id.notice_button_ok);
        oneButton = (Button) view.findViewById(R.id.one_button);
        imageView = (TUrlImageView) view.findViewById(R.id.notice_image_view);
        moreButton = (Button) view.findViewById(R.id.notice_button_more);
        doubleButtonLayout = view.findViewById(R.id.double_button_layout);
        // Only the close icon has a handler here; the other buttons do nothing until the listener
        // setters attach one.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog.this.dismiss();
            }
        });
    }

    public void setImageUrl(String url){
        if(imageView!=null){
            imageView.setImageUrl(url);
        }
    }

    public void setCloseVisible(boolean visible){
        closeVisible=visible;
        // GONE removes the icon from layout instead of leaving an empty gap.
        closeButton.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setOnPositiveListener(View.OnClickListener l) {

        // With the close icon hidden, no positive listener is attached, so the OK and single
        // buttons keep any listener they already had.
        if (!closeVisible) {
            return;
        }

        // The same listener goes to both the OK and the single button, since either may be the
        // visible one.
        if (okButton != null) {
            okButton.setOnClickListener(l);
        }
        if (oneButton != null) {
            oneButton.setOnClickListener(l);
        }
    }

    public void setOnMoreListener(View.OnClickListener l){
        // With close shown, the dialog switches to the two-button row and attaches l to the more
        // button only when l is non-null.
        if(closeVisible){
            if(doubleButtonLayout!=null){
                doubleButtonLayout.setVisibility(View.VISIBLE);
            }
            if (oneButton != null) {
                oneButton.setVisibility(View.GONE);
            }
            if(moreButton!=null && l!=null){
                moreButton.setOnClickListener(l);
            }
        }else{
            // With close hidden, the single button becomes the only action with a fixed label and
            // gets l even when it is null, which clears its listener.
            if(doubleButtonLayout!=null){
                doubleButtonLayout.setVisibility(View.GONE);
            }

            if (oneButton != null) {
                oneButton.setVisibility(View.VISIBLE);
                oneButton.setOnClickListener(l);
                oneButton.setText("查看详情");
            }
        }

    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
