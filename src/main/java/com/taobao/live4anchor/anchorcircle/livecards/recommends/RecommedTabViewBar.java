/*
 * Tab strip for the recommendation pages. Each tab is inflated from its own layout with the name
 * in a text view. On selection, the chosen tab gets white text on the selected background and is
 * passed to adjustView; every other tab gets gray text on the unselected background.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.tao.msgcenter.ui.viewpager.CunstomTabViewBar;

public class RecommedTabViewBar extends CunstomTabViewBar {

    public RecommedTabViewBar(Context context) {
        super(context);
    }

    public RecommedTabViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View makeTabView(String name) {
        ViewGroup tabViewContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.recommed_tab_view, this, false);
        TextView nameView = (TextView) tabViewContainer.findViewById(R.id.recommend_tab_text);
        nameView.setText(name);
        return tabViewContainer;
    }

    @Override
    protected void onTabViewSelected(View tabView) {
        // A null selection leaves all tab styling unchanged.
        if (tabView == null) {
            return;
        }

        // Restyles every child on each selection, so the previously selected tab is turned back to
        // the unselected look.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            TextView textView = (TextView) child.findViewById(R.id.recommend_tab_text);
            if (child == tabView) {
                textView.setTextColor(0xFFFFFFFF);
                textView.setBackgroundResource(R.drawable.recommed_tab_bg_selected);
                adjustView(child);
            } else {
                textView.setTextColor(0xFF666666);
                textView.setBackgroundResource(R.drawable.recommed_tab_bg_unselected);
            }
        }
    }
}
