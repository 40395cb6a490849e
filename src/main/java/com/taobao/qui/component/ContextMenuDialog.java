/*
 * Builds a context-menu view: an optional title over a scrollable list of one-line text rows
 * separated by thin dividers. Each row is tagged with its position and wired to one shared click
 * listener. The static builder does the work: createView inflates the menu layout and addItems
 * fills its list, and AlertDialogController uses createView to show items inside an alert dialog.
 * The dialog class itself dismisses on a row click.
 */
package com.taobao.qui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.DisplayUtil2;
import com.taobao.qui.R;
import com.taobao.qui.cell.CeMaxHeightScrollView;

/**
 * 右键菜单 dialog
 */

public class ContextMenuDialog extends Dialog implements  View.OnClickListener{

    private static final int SECONDARY_TEXT_COLOR = Color.parseColor("#999999");
    private static final int TEXT_COLOR = Color.parseColor("#3D4145");

    protected ContextMenuDialog() {
        super(null);
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // A click on a row closes the dialog.
        dismiss();
    }

    public static class ContextMenuBuilder{
        /**
         * limitHeight of 100 or less sets no maximum height here; titles and items are optional.
         */
        static View createView(Context context, CharSequence title, CharSequence[] items,View.OnClickListener listener,int limitHeight){
            // Inflated without a parent, so the caller decides where the returned view is added.
            View view = LayoutInflater.from(context).inflate(R.layout.qui_context_menu, null);
            CeMaxHeightScrollView root_scroll = (CeMaxHeightScrollView) view.findViewById(R.id.root_scroll);
            LinearLayout rootLl = (LinearLayout)view.findViewById(R.id.root);

            TextView titleV = (TextView) view.findViewById(R.id.title_view);
            if(limitHeight > 100){
                root_scroll.setMaxHeight(limitHeight);
            }

            // Null or empty title text leaves the title view as the layout defines it.
            if(title != null && title.length() >0 ){
                titleV.setVisibility(View.VISIBLE);
                titleV.setText(title);
            }
            addItems(items,listener,rootLl);
            return view;
        }
        static void addItems(CharSequence[] items,View.OnClickListener listener,LinearLayout rootLl){
            // A null container or null or empty items add no rows.
            if(rootLl == null || items == null || items.length == 0 ){
                return;
            }
            Context context = rootLl.getContext();
            // Dimension resources are converted to pixels and truncated to int.
            int itemHeight = (int)context.getResources().getDimension(R.dimen.qw_context_menu_item_height);
            int paddingLeft = (int)context.getResources().getDimension(R.dimen.qw_context_menu_item_left_padding);
            for(int i = 0; i<items.length; i++) {
                CharSequence item = items[i];
                // A null item stops the loop, so the items after it are not added.
                if (item == null) {
                    return;
                }
                // A divider precedes every row except the first, so n rows get n - 1 dividers of 1
                // pixel height.
                if (i > 0) {
                    View sep = new View(context);
                    sep.setBackgroundColor(context.getResources().getColor(R.color.context_menu_divider));
                    sep.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    rootLl.addView(sep);
                }
                TextView tv = new TextView(context);
                tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                tv.setMinWidth(DisplayUtil2.dipToPx(context, 240.0f));
                tv.setPadding(paddingLeft, 0, paddingLeft, 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setText(item);
                tv.setTextSize(16.0f);
                tv.setTextColor(TEXT_COLOR);
                tv.setMaxLines(1);
                // The position is stored as an Integer, which the click listeners read back with a
                // cast.
                tv.setTag(i);
                tv.setOnClickListener(listener);
                rootLl.addView(tv);
            }
        }
    }
}
