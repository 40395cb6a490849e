/*
 * A RecyclerView adapter that draws each GridItem as a picture with at most one overlay. Every
 * bind first hides all the optional views, loads the main picture, and then shows the first
 * overlay style whose data is present. setData swaps in a new list and asks for a full redraw, and
 * getItemCount reads the size of whichever list is current.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification.c3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewHolder> {

    public static final String TAG = "GridViewAdapter";

    /**
     * Starts as an empty list, so getItemCount is 0 until setData is called. setData stores the
     * caller's list reference and does not copy it.
     */
    protected List<GridItem> mDataList = new ArrayList<>();
    protected Context mContext;
    protected LayoutInflater mInflater;

    public GridViewAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.mp_chat_item_msg_specification_c3_item, parent, false);
        return new GridViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {

        if(null == mDataList){
            return;
        }

        // The position comes from getItemCount, so it indexes the list that was current at the
        // last notifyDataSetChanged.
        GridItem data = mDataList.get(position);
        if(null == data){
            MessageLog.e(TAG,"onBindViewHolder: position:",Integer.valueOf(position), " data is null" );
            return;
        }

        // Holders are recycled, so every optional view is reset to GONE first. Without this, a
        // cell could keep an overlay shown for the item it displayed before.
        holder.picMask.setVisibility(View.GONE);
        holder.bottomType1.setVisibility(View.GONE);
        holder.bottomType1Pic.setVisibility(View.GONE);
        holder.bottomType1Text.setVisibility(View.GONE);
        holder.bottomType2.setVisibility(View.GONE);
        holder.middleTextType1.setVisibility(View.GONE);
        holder.middleTextType2Upper.setVisibility(View.GONE);
        holder.middleTextType2Down.setVisibility(View.GONE);


        // The main picture is set for every item. c3_default_pic is passed for both drawable
        // arguments.
        UiUtils.setImageUrl(holder.pic, data.pic,R.drawable.c3_default_pic,R.drawable.c3_default_pic);


        // The do/while(false) block lets each branch break after it matches, so at most one
        // overlay style is shown. The priority is bottom text, then bottom picture, then centred
        // middle text, then split middle text. For example, an item with both bottomType1Text and
        // middleTextType1 shows only the bottom text.
        do {
            if (!TextUtils.isEmpty(data.bottomType1Text)) {
                holder.bottomType1.setVisibility(View.VISIBLE);
                // The icon is optional: the bottom text is still shown when the icon URL is empty.
                if(!TextUtils.isEmpty(data.bottomType1Pic)){
                    holder.bottomType1Pic.setVisibility(View.VISIBLE);
                    UiUtils.setImageUrl(holder.bottomType1Pic,data.bottomType1Pic);
                }
                holder.bottomType1Text.setVisibility(View.VISIBLE);
                holder.bottomType1Text.setText(data.bottomType1Text);
                break;
            }

            if(!TextUtils.isEmpty(data.bottomType2Pic)){
                holder.bottomType2.setVisibility(View.VISIBLE);
                UiUtils.setImageUrl(holder.bottomType2,data.bottomType2Pic);
                break;
            }

            if(!TextUtils.isEmpty(data.middleTextType1)){
                holder.picMask.setVisibility(View.VISIBLE);
                holder.middleTextType1.setVisibility(View.VISIBLE);
                holder.middleTextType1.setText(data.middleTextType1);
                break;
            }

            // Either half is enough to show both TextViews, which happens when the split length is
            // larger than the title and only the upper half is set.
            if(!TextUtils.isEmpty(data.middleTextType2Down) || !TextUtils.isEmpty(data.middleTextType2Upper)){
                holder.picMask.setVisibility(View.VISIBLE);
                holder.middleTextType2Upper.setVisibility(View.VISIBLE);
                holder.middleTextType2Upper.setText(data.middleTextType2Upper);
                holder.middleTextType2Down.setVisibility(View.VISIBLE);
                holder.middleTextType2Down.setText(data.middleTextType2Down);
                break;
            }

        }while(false);



    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * A null argument is ignored and the current list stays in place. The method is synchronized,
     * but getItemCount and onBindViewHolder read mDataList without holding that lock.
     */
    public synchronized void setData(List<GridItem> data) {
        if(null == data){
            return;
        }

        mDataList = data;
        notifyDataSetChanged();
    }
}
