package com.taobao.message.container.common.component.componentizedlist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.message.container.common.component.IComponentized;

/**
 * A Component should include all methods if want to implements this interface
 */
public interface IComponentizedListItem<VO, PROPS> extends IComponentized<PROPS> {
    /**
     * unknown view type
     */
    int UNKOWN_TYPE = -1;

    /**
     * Get item view type.
     * If the method return < 0, the base adapter could not handle view type of this item correctly.
     *
     * @param t              item view object
     * @param itemTypeHelper allocates view types
     * @return view type
     */
    int getItemViewType(VO t, @NonNull ItemViewTypeHelper itemTypeHelper);

    /**
     * Call this method to create view holder
     *
     * @param parent   parent view group
     * @param viewType view type
     * @return new view holder
     */
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Call this method to update view
     *
     * @param holder    view holder
     * @param t         view object
     * @param position position
     */
    void onBindViewHolder(RecyclerView.ViewHolder holder, VO t, int position);


    /**
     * Lets items get adapter-wide unique view types without clashing with other items.
     */
    interface ItemViewTypeHelper {

        /**
         * Returns a new type each time, never reused.
         */
        int allocateItemType();

        /**
         * Returns the last allocated type without allocating one; -1 before any allocation.
         */
        int getItemType();
    }
}
