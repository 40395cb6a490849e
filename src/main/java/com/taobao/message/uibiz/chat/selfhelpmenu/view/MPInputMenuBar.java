/*
 * Horizontally scrolling strip that lays out one MPInputMenuItemView per menu item in a single row
 * and forwards item clicks to one listener. Set the listener and render pool before init, because
 * init hands them to each item view it creates, and later changes do not reach views already
 * built.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MPInputMenuBar extends HorizontalScrollView {

    private Context context;


    public MPInputMenuBar(Context context ) {
        this( context, null );
    }

    public MPInputMenuBar(Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public MPInputMenuBar(Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );


        this.context = context;

        setBackgroundColor(Color.TRANSPARENT);



    }

    public void init(List<MPInputMenuItem> menuItems){
        // Copies the list before iterating, and a null list throws here. Views from any earlier
        // init are removed, so repeated calls replace the row.
        List<MPInputMenuItem> menuItemList = new ArrayList<>(menuItems);
        removeAllViews();

        LinearLayout container = new LinearLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setPadding(DisplayUtil.dip2px(context,12),0,0,0);
        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(7).point(2).ext("type","MPInputMenuItem","size",String.valueOf(menuItemList.size())).build());

        for(int i = 0; i < menuItemList.size(); ++i){
            MPInputMenuItem menuItem = menuItemList.get(i);

            MPInputMenuItemView selfHelpMenu = new MPInputMenuItemView(context);
            selfHelpMenu.setRenderPool(renderPool);
            selfHelpMenu.init(menuItem);

            selfHelpMenu.setOnMenuItemClickListener(onMenuClickListener);

            container.addView(selfHelpMenu);

            // The cast works because LinearLayout.addView has just given the child default
            // LinearLayout layout params, which are margin params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)selfHelpMenu.getLayoutParams();

            // A 6 dp right margin goes on every item except the last, so with three items only the
            // first two get spacing after them.
            if(i != menuItemList.size()-1){
                layoutParams.setMargins(0,0, DisplayUtil.dip2px(context,6),0);
                selfHelpMenu.setLayoutParams(layoutParams);
            }

        }

        addView(container);
    }

    private OnMenuItemClickListener onMenuClickListener;
    private MessageViewRenderPool renderPool;

    public interface OnMenuItemClickListener{
        void onClick(MPInputMenuItem menuItem);
    }
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuClickListener ){
        this.onMenuClickListener = onMenuClickListener;
    }

    public void setRenderPool(MessageViewRenderPool renderPool) {
        this.renderPool = renderPool;
    }
}
