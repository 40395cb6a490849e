/*
 * Holds the views of one grid cell in three groups: the main picture with its mask, two
 * alternative bottom areas and two alternative middle text layouts. Each lookup runs once, in the
 * constructor, against the cell's root view.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification.c3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Looks up the views of one grid cell of the C3 card once per inflated layout; GridViewAdapter
 * binds the fields directly.
 */
public class GridViewHolder extends RecyclerView.ViewHolder {

    /**
     * The cell's main picture; picMask is the view laid over it.
     */
    public TUrlImageView pic;
    public View picMask;

    /**
     * Bottom area of the first kind: a container with its own small picture and text.
     */
    public View bottomType1;
    public TUrlImageView bottomType1Pic;
    public TextView bottomType1Text;
    /**
     * Bottom area of the second kind: a single image, with no text.
     */
    public TUrlImageView bottomType2;

    /**
     * The middle text is either one line (type 1) or an upper and a lower line (type 2).
     */
    public TextView middleTextType1;
    public TextView middleTextType2Upper;
    public TextView middleTextType2Down;

    public GridViewHolder(View itemView) {
        super(itemView);
        // findViewById gives null for an id that is not in the inflated layout, so that field
        // stays null. Each cast throws ClassCastException if the layout puts a view of another
        // type under the id.
        pic = (TUrlImageView) itemView.findViewById(R.id.c3_item_pic);
        picMask = itemView.findViewById(R.id.c3_item_pic_mask);
        bottomType1 = itemView.findViewById(R.id.c3_item_bottom_type1);
        bottomType1Pic = (TUrlImageView) itemView.findViewById(R.id.c3_item_bottom_type1_pic);
        bottomType1Text = (TextView) itemView.findViewById(R.id.c3_item_bottom_type1_text);
        bottomType2 = (TUrlImageView) itemView.findViewById(R.id.c3_item_bottom_type2);
        middleTextType1 = (TextView) itemView.findViewById(R.id.c3_item_middle_text_type1);
        middleTextType2Upper = (TextView) itemView.findViewById(R.id.c3_item_middle_text_type2_upper);
        middleTextType2Down = (TextView) itemView.findViewById(R.id.c3_item_middle_text_type2_down);
    }
}
