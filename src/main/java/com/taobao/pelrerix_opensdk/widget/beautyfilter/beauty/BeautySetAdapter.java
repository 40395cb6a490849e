/*
 * Binds a list of BeautySetData to a RecyclerView, using each item's content_type as its view
 * type. Switch items get BeautySwitchViewHolder, while beauty, face-detail and group items share
 * one layout and BeautyShowViewHolder and differ only in which bind method runs. Clicks on any
 * item are forwarded as positions to an optional OnItemChosenListener.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;

import java.util.List;

public class BeautySetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BeautySetData> items;

    public BeautySetAdapter(Context context,List<BeautySetData> items){
        super();
        this.context=context;
        this.items=items;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type compared here comes from getItemViewType, which returns the item's
        // content_type.
        if(viewType== BeautySetData.TYPE_SWITCH){
            return new BeautySwitchViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kb_item_beauty_switch, parent,false));
        }else if(viewType== BeautySetData.TYPE_BEAUTY){
            return new BeautyShowViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kb_item_beauty_show, parent,false));
        }else if(viewType== BeautySetData.TYPE_FACE){
            return new BeautyShowViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kb_item_beauty_show, parent,false));
        }else if(viewType== BeautySetData.TYPE_HOLD){
            return new BeautyShowViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kb_item_beauty_show, parent,false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class first and then on content_type, because three content types
        // share one holder class.
        if(holder instanceof BeautySwitchViewHolder){
            ((BeautySwitchViewHolder) holder).bindSwitchData((items.get(position).mSwitchData));
            ((BeautySwitchViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemListener!=null){
                        // The position is read at click time through getLayoutPosition rather than
                        // captured from the bind argument, so the reported index stays current if
                        // items move without a rebind. Each bind sets a new listener, replacing
                        // the one a recycled view had.
                        itemListener.onItemChoosed(holder.getLayoutPosition());
                    }
                }
            });
        }else if(holder instanceof BeautyShowViewHolder){
            BeautySetData data=items.get(position);
            if(data.content_type==BeautySetData.TYPE_HOLD){
                ((BeautyShowViewHolder) holder).bindHoldData(data);
            }else if(data.content_type==BeautySetData.TYPE_BEAUTY){
                ((BeautyShowViewHolder) holder).bindResData(data);
            }else if(data.content_type==BeautySetData.TYPE_FACE){
                ((BeautyShowViewHolder) holder).bindEditData(data);
            }
            ((BeautyShowViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemListener!=null){
                        itemListener.onItemChoosed(holder.getLayoutPosition());
                    }
                }
            });
            ((BeautyShowViewHolder) holder).itemView.setClickable(items.get(position).enable);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).content_type;
    }

    public interface OnItemChosenListener{
         void onItemChoosed(int pos);
    }

     /**
      * Package-visible and may be null; both click handlers check it, so the adapter works without
      * a listener.
      */
     OnItemChosenListener itemListener;
     public void setItemListener(OnItemChosenListener itemListener){
         this.itemListener=itemListener;
     }
}
