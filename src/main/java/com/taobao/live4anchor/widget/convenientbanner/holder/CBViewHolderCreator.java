package com.taobao.live4anchor.widget.convenientbanner.holder;

import android.view.View;

import com.taobao.tblive_opensdk.widget.convenientbanner.holder.Holder;

/**
 *
 * The holder creator interface.
 */
public interface CBViewHolderCreator {

    /**
     * create the custom holder.
     *@param itemView the item view
     * @return the custom holder.
     */
    Holder createHolder(View itemView);

    /**
     * return your own layout id.
     * @return the layout id.
     */
    int getLayoutId();
}
