/*
 * Binds a list of GIF emotions into RecyclerView items that show an image and report taps. Each
 * bound item view carries two tags: its position as the plain tag, and the emotion under a
 * resource-id key. The adapter itself is the click listener; it reads both tags back and forwards
 * them to the registered item listener. The list is held by reference, so the owner changes it in
 * place and then calls notifyDataSetChanged.
 */
package com.taobao.message.uibiz.chat.gifexpression.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.gifexpression.model.MPGifEmotion;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class MPEmotionSearchAdapter extends RecyclerView.Adapter<MPEmotionSearchAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "GifSearchAdapter";

    private List<MPGifEmotion> mGifList;

    private Context mContext;

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * The list is kept as given; a null list yields zero items.
     */
    public MPEmotionSearchAdapter(Context context, List<MPGifEmotion> data) {
        this.mContext = context;
        this.mGifList = data;
    }

    @Override
    public MPEmotionSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mp_emotion_search_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取position
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (MPGifEmotion) v.getTag(R.id.mp_chat_gif_expression_click),(int)v.getTag());
        }
    }


    @Override
    public void onBindViewHolder(MPEmotionSearchAdapter.ViewHolder holder, int position) {
        // Tags are refreshed on every bind, so a recycled view reports its current position and
        // item, not those from an earlier bind.
        holder.itemView.setTag(position);
        holder.itemView.setTag(R.id.mp_chat_gif_expression_click,mGifList.get(position));
        MPGifEmotion itemBean = mGifList.get(position);
        String url = itemBean.getGifUrl();
        String thumbUrl = itemBean.getGifThumbUrl();
        // The thumbnail wins when present: with both URLs set, the thumbnail is loaded. An empty
        // or null thumbnail falls back to the full GIF URL.
        if (!TextUtils.isEmpty(thumbUrl)) {
            url = thumbUrl;
        }
        holder.gifView.asyncSetImageUrl(url);
        holder.itemView.setOnClickListener(this);
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item that moves gets a different id.
        return position;
    }


    @Override
    public int getItemCount() {
        return mGifList == null ? 0 : mGifList.size();
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Holds the image view found by id in the item layout, so binding does not search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView gifView;


        public ViewHolder(View itemView) {
            super(itemView);
            gifView = (TUrlImageView) itemView.findViewById(R.id.mp_iv_gif);
        }

    }


    /**
     * Implemented by the adapter's owner to receive the tapped view, its emotion and its position.
     */
    interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, MPGifEmotion mpGifEmotion, int position);
    }

}
