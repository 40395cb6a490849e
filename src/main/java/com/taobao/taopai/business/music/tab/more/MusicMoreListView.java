/*
 * Builds a vertical layout with a bold title above a list view supplied by the caller. The
 * caller's view is attached once, in the constructor, and takes the rest of the space.
 */
package com.taobao.taopai.business.music.tab.more;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.share.imgpicker.a.StorageUtils;

public class MusicMoreListView extends LinearLayout {

    public MusicMoreListView(Context context, View listView) {
        super(context);
        initView(listView);
    }

    private void initView(View listView) {
        setOrientation(VERTICAL);
        addTitleView();
        addListView(listView);
    }

    /**
     * The title text comes from a string resource. Its margins are given in dp and converted to
     * pixels, so the spacing scales with screen density.
     */
    private void addTitleView() {
        TextView  textView = new TextView(getContext());
        textView.setTextSize(18);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(0xffffffff);
        textView.setText(getResources().getString(R.string.taopai_music_title_more));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.topMargin = StorageUtils.dp2px(getContext(), 27);
        params.leftMargin = StorageUtils.dp2px(getContext(), 15);
        params.bottomMargin = StorageUtils.dp2px(getContext(),8);
        addView(textView, params);
    }

    private void addListView(View listView) {
        // Width and height both match the parent, so the list fills whatever room is left below
        // the title.
        addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
