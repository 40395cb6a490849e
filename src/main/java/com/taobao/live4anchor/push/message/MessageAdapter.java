/*
 * Shows a list of typed objects in a RecyclerView and picks each row's layout from its position
 * alone. The first row is a secondary row, the second a push-item header, the last a push-item
 * footer and the rest plain push items. Holders are inflated through the activity, and each row is
 * bound by passing its object to the holder's bind method.
 */
package com.taobao.live4anchor.push.message;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.push.BaseViewHolder;
import com.taobao.live4anchor.push.message.holder.PushItemHolder;
import com.taobao.live4anchor.push.message.holder.SecondaryHolder;
import com.taobao.pelrerix_opensdk.business.TypedObject;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    public MessageAdapter(Activity activity, List<TypedObject> items) {
        this.activity = activity;
        this.items = items;
    }

    public static final int TYPE_SECONDARY = 0;
    public static final int TYPE_PUSHITEM = 1;
    public static final int TYPE_PUSHITEM_HEADER = 2;
    public static final int TYPE_PUSHITEM_FOOTER = 3;

    private List<TypedObject> items;

    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder returns only BaseViewHolder subclasses.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The position checks run before the size check. With 5 items the rows are 0 secondary, 1
        // header, 2 and 3 plain, 4 footer. With 2 items, position 1 matches the header check
        // first, so no footer appears.
        if (position == 0) {
            return TYPE_SECONDARY;
        } else if (position == 1) {
            return TYPE_PUSHITEM_HEADER;
        } else if (position == items.size() - 1) {
            return TYPE_PUSHITEM_FOOTER;
        } else {
            return TYPE_PUSHITEM;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every type except TYPE_SECONDARY gives a PushItemHolder, and only the layout differs; any
     * unknown type falls through to the plain push-item layout. A null parent means the layout
     * root's own layout parameters are not applied.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int ItemType) {
        if (ItemType == TYPE_SECONDARY) {
            return new SecondaryHolder(LayoutInflater.from(activity).inflate(R.layout.tb_item_secondary
                    , null, false), activity);
        }
        if (TYPE_PUSHITEM_HEADER == ItemType) {
            return new PushItemHolder(LayoutInflater.from(activity).inflate(R.layout.tb_item_pushiitem_header
                    , null, false), activity);
        }
        if (TYPE_PUSHITEM_FOOTER == ItemType) {
            return new PushItemHolder(LayoutInflater.from(activity).inflate(R.layout.tb_item_pushitem_footer
                    , null, false), activity);
        }
        return new PushItemHolder(LayoutInflater.from(activity).inflate(R.layout.tb_item_pushitem
                , null, false), activity);

    }

    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
