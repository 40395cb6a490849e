/*
 * Looks up the card's views by id once, from the layout inflated in onCreateContentHolder, and
 * keeps them in public fields that the bind methods set directly. Each cast assumes the view with
 * that id in the layout has the declared type.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification.c3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.view.TRecyclerView;

public class SpecificationC3ViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView subTitle;
    /**
     * This is the grid whose layout manager, decoration and adapter are set up when the holder is
     * created.
     */
    public TRecyclerView recyclerView;

    /**
     * The button row wraps both buttons, so hiding it hides them together.
     */
    public View buttonLayout;
    public Button rightButton;
    public Button leftButton;

    /**
     * The footer container is also the click target for the source action.
     */
    public View bottomLayout;
    public TUrlImageView bottomLayoutIcon;
    public TextView bottomLayoutText;

    /**
     * The views are resolved only here. Each bind reuses these references and does not search the
     * view tree again.
     */
    public SpecificationC3ViewHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.c3_title);
        subTitle = (TextView)itemView.findViewById(R.id.c3_sub_title);
        recyclerView = (TRecyclerView)itemView.findViewById(R.id.c3_grid_view);

        buttonLayout = itemView.findViewById(R.id.c3_button_layout);
        rightButton = (Button) itemView.findViewById(R.id.c3_right_button);
        leftButton = (Button) itemView.findViewById(R.id.c3_left_button);


        bottomLayout = itemView.findViewById(R.id.c3_bottom_layout);
        bottomLayoutIcon = (TUrlImageView) itemView.findViewById(R.id.c3_bottom_layout_icon);
        bottomLayoutText = (TextView) itemView.findViewById(R.id.c3_bottom_layout_text);
    }

}
