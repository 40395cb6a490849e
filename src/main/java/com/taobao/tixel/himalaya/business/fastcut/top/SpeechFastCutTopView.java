/*
 * Builds a top bar as a FrameLayout whose visible control is a single-line, white, size-14 text
 * button labelled 720P. The button sits on a dark rounded background and is pinned to the vertical
 * center of the right edge. The constructor runs the setup once; hideButton and showButton then
 * switch that button between GONE and VISIBLE.
 */
package com.taobao.tixel.himalaya.business.fastcut.top;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.util.ui.DrawableBgUtil;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;
import com.taobao.tixel.himalaya.business.common.view.ViewFactory;

public class SpeechFastCutTopView extends FrameLayout {

    private TextView mExportView;
    private ImageView mHelpView;

    public SpeechFastCutTopView(@NonNull Context context, ExportListener l) {
        super(context);
        initView(l);
    }


    /**
     * Runs the icon setup before the export button setup; both use getContext, which the super
     * constructor has already set.
     */
    private void initView(ExportListener l) {
        initLeftIconView();
        initExportBtnView(l);
    }


    private void initLeftIconView() {
        mHelpView = new ImageView(getContext());
        mHelpView.setImageResource(R.drawable.icon_help);
        LayoutParams params = new LayoutParams(UiConstants.dp28, UiConstants.dp28);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = UiConstants.dp16;
    }


    private void initExportBtnView(ExportListener l) {
        mExportView = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        mExportView.setBackground(DrawableBgUtil.getFullRectBg(UiConstants.color_303030, UiConstants.dp20));
        mExportView.setGravity(Gravity.CENTER);
        mExportView.setText("720P");
        mExportView.setOnClickListener(v -> {
        });
        LayoutParams params = new LayoutParams(UiConstants.dp60, UiConstants.dp29);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        params.rightMargin = UiConstants.dp12;
        addView(mExportView, params);
    }


    /**
     * GONE, unlike INVISIBLE, also takes the button's space out of the layout.
     */
    public void hideButton() {
        mExportView.setVisibility(GONE);
    }

    public void showButton() {
        mExportView.setVisibility(VISIBLE);
    }


    public interface ExportListener {


    }

}
