/*
 * Shows a modal notice dialog built from an inflated layout that has a close icon, an image, a
 * two-button row (confirm and more) and a lone single button. The constructor creates the dialog,
 * sizes its window to wrap its content and wires the close icon to dismiss(). Callers then attach
 * listeners, optionally load an image and call show(). setOnMoreListener decides which button
 * layout is visible, so it should run before the dialog is shown. The single button gets both the
 * positive listener and, in single mode, the more listener, so the later call's listener wins.
 */
package com.taobao.pelrerix_opensdk.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 确认操作弹层
 *
 */
public class ConfirmDialog {

    /**
     * Picks the branch both listener setters take: true uses the two-button row, false the single
     * button. Nothing shown changes it.
     */
    private boolean doubleButtonMode = true;

    private Context context;
    private AlertDialog dialog;
    private ImageView closeButton;
    private Button okButton;
    private Button singleButton;
    private Button moreButton;
    private TUrlImageView noticeImage;

    private View doubleButtonLayout;


    /**
     * Inflates the notice layout with no parent, so its root layout params come from the dialog
     * window rather than a container.
     */
    public ConfirmDialog(Context context) {
        this.context = context;
        View noticeView = LayoutInflater.from(context).inflate(R.layout.taolive_notice_layout, null);
        dialog = new AlertDialog.Builder(context).setView(noticeView)
            .create();
        // Back key and outside taps cannot close the dialog; only the close icon or an explicit
        // dismiss() can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // getWindow() can be null before the dialog is attached, so the size and padding tweaks
        // are skipped in that case.
        if(null != dialog.getWindow()){
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            if(null != p){
                p.width = ViewGroup.LayoutParams.WRAP_CONTENT; //设置宽度
                p.height =  ViewGroup.LayoutParams.WRAP_CONTENT; //设置高度

                // 去掉窗口的内边距和默认背景
                dialog.getWindow().setAttributes(p);     //设置生效
                // Clearing the decor padding and the default background leaves only the inflated
                // layout's own drawing visible around the content.
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                dialog.getWindow().setBackgroundDrawable(null);
            }

        }

        closeButton = (ImageView) noticeView.findViewById(R.id.notice_x);
        okButton = (Button) noticeView.findViewById(R.id.notice_button_ok);
        singleButton = (Button) noticeView.findViewById(R.id.one_button);
        noticeImage = (TUrlImageView) noticeView.findViewById(R.id.notice_image_view);
        moreButton = (Button) noticeView.findViewById(R.id.notice_button_more);
        doubleButtonLayout = noticeView.findViewById(R.id.double_button_layout);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void loadImage(String imagePath) {
        if (null != noticeImage) {
            noticeImage.setImageUrl(imagePath);
        }
    }

    /**
     * Gives the same listener to both the confirm button and the single button, so either layout
     * reports a positive tap the same way. In single mode it returns early and sets neither.
     */
    public void setOnPositiveListener(View.OnClickListener onClickListener) {
        if (!doubleButtonMode) {
            return;
        }
        if (null !=  okButton) {
            okButton.setOnClickListener(onClickListener);
        }
        if (null != singleButton) {
            singleButton.setOnClickListener(onClickListener);
        }

    }

    /**
     * In double mode it shows the two-button row, hides the single button and attaches the
     * listener to the more button only when that listener is non-null. In single mode it hides the
     * row and turns the single button into a details button that uses this listener.
     */
    public void setOnMoreListener(View.OnClickListener onClickListener) {
        if (doubleButtonMode) {
            if (null !=  doubleButtonLayout) {
                doubleButtonLayout.setVisibility(View.VISIBLE);
            }
            if (null !=  singleButton) {
                singleButton.setVisibility(View.GONE);
            }
            if (null !=  moreButton &&  null != onClickListener) {
                moreButton.setOnClickListener(onClickListener);
            }
        } else {
            if (null !=  doubleButtonLayout) {
                doubleButtonLayout.setVisibility(View.GONE);
            }
            if (null !=  singleButton) {
                singleButton.setVisibility(View.VISIBLE);
                singleButton.setOnClickListener(onClickListener);
                // The single button's label is set only here, so it keeps its layout text until
                // this branch runs.
                singleButton.setText("查看详情");
            }
        }

    }

    public void show() {
        if (null != dialog) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

}
