/*
 * Provides a text button inflated once from a layout. setButton makes it visible with the given
 * string resource and click listener. setTheme uses black text on the dark border for dark styles
 * and white text on the regular border otherwise, and both methods act only after getView.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.widget.Action3;

public class MenuAction extends Action3 {

    /**
     * Protected so subclasses can reach the button, as TextMenuAction does.
     */
    protected TextView textView;
    private View rootView;

    @Override
    public View getView(Context context) {
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.triver_menu_layout, null);
            textView = rootView.findViewById(R.id.menu_button);
        }
        return rootView;
    }

    public void setButton(int resid, View.OnClickListener listener) {
        // Before getView this does nothing, and the text and listener are not kept for later.
        if(textView != null){
            textView.setVisibility(View.VISIBLE);
            textView.setText(resid);
            textView.setOnClickListener(listener);
        }
    }


    @Override
    public void setTheme(String theme) {
        super.setTheme(theme);
        if (textView != null) {
            textView.setTextColor(isDarkStyle(theme) ? Color.BLACK : Color.WHITE);
            textView.setBackgroundResource(isDarkStyle(theme) ? R.drawable.triver_round_border_dark : R.drawable.triver_round_border);
        }
    }

}
