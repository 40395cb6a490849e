/*
 * The tab strip: a horizontal row of title texts (keyboard, then word effect) on the left and a
 * confirm icon at the end. The callback's getSelectedTitle sets the initial highlight. A title
 * click calls onTitleSelected and then recolours the titles, so the presenter's state changes
 * before the visuals. The index in TITLE_RES_ARRAY is the tab index TextEditPresenter uses, with 0
 * for the keyboard.
 */
package com.taobao.tixel.himalaya.business.textedit;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

class WordTitleLayout extends FrameLayout {

    private static final int[] TITLE_RES_ARRAY = {
        R.string.keyboard,
        R.string.word_effect

    };

    /**
     * One TextView per title resource, in the same order; filled in initTitleView.
     */
    private final TextView[] mTitleArray = new TextView[TITLE_RES_ARRAY.length];
    private final TitleCallback mCallBack;

    WordTitleLayout(@NonNull Context context, TitleCallback callBack) {
        super(context);
        mCallBack = callBack;
        initView();
    }

    void updateSelected(int position) {
        for (int i = 0; i < TITLE_RES_ARRAY.length; i++) {
            // The selected title turns white and every other title 30% white; a position outside
            // the array leaves all titles dimmed.
            mTitleArray[i].setTextColor(i == position ? Color.WHITE : UiConstants.percent_30_white);
        }
    }

    private void initView() {
        initTitleView();
        initConfirmButton();
    }

    private void initTitleView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        for (int i = 0; i < TITLE_RES_ARRAY.length; i++) {
            mTitleArray[i] = createTitleText(TITLE_RES_ARRAY[i]);
            LinearLayout.LayoutParams lp = createTitleLayoutLp(i);
            layout.addView(mTitleArray[i], lp);
            // Runs from the constructor after mCallBack is assigned, so the callback must already
            // answer getSelectedTitle.
            mTitleArray[i].setTextColor(i == mCallBack.getSelectedTitle() ? Color.WHITE :
                    UiConstants.percent_70_white);
            // A final copy of the loop index for the click lambda.
            final int position = i;
            mTitleArray[i].setOnClickListener(v -> {
                mCallBack.onTitleSelected(position);
                updateSelected(position);
            });
        }
    }

    private void initConfirmButton() {
        ImageView confirmImg = new ImageView(getContext());
        confirmImg.setImageResource(R.drawable.icon_complete);
        confirmImg.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lps = new LayoutParams(UiConstants.dp60, LayoutParams.MATCH_PARENT);
        // 60dp wide and pinned to the end edge, where it overlays the full-height strip beside the
        // title row.
        lps.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        addView(confirmImg, lps);
        confirmImg.setOnClickListener((v) -> mCallBack.onConfirm());
    }

    private TextView createTitleText(int resId) {
        TextView view = new TextView(getContext());
        view.setText(resId);
        view.setTextColor(UiConstants.percent_30_white);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        return view;
    }

    private LinearLayout.LayoutParams createTitleLayoutLp(int position) {
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER_VERTICAL;
        // The first title sits 12dp from the start edge; each later one sits 24dp after its
        // neighbour.
        lps.leftMargin = position == 0 ? UiConstants.dp12 : UiConstants.dp24;
        return lps;
    }

    /**
     * Implemented by the owner of the strip: it receives tab clicks and confirm, and it supplies
     * the initially selected tab.
     */
    interface TitleCallback {

        void onTitleSelected(int position);

        int getSelectedTitle();

        void onConfirm();
    }
}
