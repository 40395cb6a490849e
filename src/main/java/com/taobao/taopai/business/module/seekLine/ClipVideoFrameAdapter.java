/*
 * Supplies the frame thumbnails of a horizontal clip strip to a RecyclerView, turning each
 * FrameItem into one CustomRoundUrlImageView whose width is frameWidth multiplied by the item's
 * scale. The holder sets the base width once when it is created. Each bind then overrides that
 * width with the scaled one and gives the first and last cells rounded outer corners through a new
 * CustomRoundRectFeature. Video strips show each item's own bitmap, while music strips show the
 * same placeholder drawable in every cell.
 */
package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;

import java.util.List;

public class ClipVideoFrameAdapter extends RecyclerView.Adapter {

    /**
     * The list is stored as passed in and read by position on every bind and by getItemCount, so
     * its size decides how many cells exist.
     */
    private List<FrameItem> items;
    private float frameWidth;
    private Context context;
    private Type type = Type.TYPE_VIDEO;
    /**
     * Both defaults are always replaced by the only constructor.
     */
    private int placeholderRes = R.drawable.taopai_music_wave_frame;

    public ClipVideoFrameAdapter(List<FrameItem> items, float frameWidth, Context context, Type type, int placeholderRes) {
        this.items = items;
        this.frameWidth = frameWidth;
        this.context = context;
        this.type = type;
        this.placeholderRes = placeholderRes;
    }

    public enum Type {
        TYPE_MUSIC, TYPE_VIDEO
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tp_clip_frame, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameViewHolder.imageView
            .getLayoutParams();
        // Width is frameWidth times scale and is truncated, e.g. 80.5 * 0.5 = 40.25 gives 40
        // px. It is set on every bind, so a recycled holder never keeps an earlier item's width.
        layoutParams.width = (int) (frameWidth * items.get(position).scale);
        // Only a frame whose scale differs from 1 is logged, with its computed width and the base
        // width.
        if (items.get(position).scale != 1f) {
            Log.e("ClipVideoFrame", "----->" + layoutParams.width + "--->" + frameWidth);
        }
        frameViewHolder.imageView.setLayoutParams(layoutParams);
        // A new feature is made on every bind, and addRoundRectFeature clears the view's earlier
        // features, so a recycled holder never stacks masks.
        CustomRoundRectFeature roundRectFeature = new CustomRoundRectFeature();
        if (position == 0) {
            // The radii are four x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so the first cell rounds only its left corners by 15 px. With a single item, this
            // branch wins and its right corners stay square.
            roundRectFeature.setRadii(new float[]{15f, 15f, 0, 0, 0, 0, 15f, 15f});
            frameViewHolder.imageView.addRoundRectFeature(roundRectFeature);
        } else if (position == getItemCount() - 1) {
            roundRectFeature.setRadii(new float[]{0, 0, 15f, 15f, 15f, 15f, 0, 0});
            frameViewHolder.imageView.addRoundRectFeature(roundRectFeature);
        } else {
            // Middle cells leave mRadii null, so the uniform radii are used, and zero keeps all
            // four corners square.
            roundRectFeature.setRadiusX(0);
            roundRectFeature.setRadiusY(0);
            frameViewHolder.imageView.addRoundRectFeature(roundRectFeature);
        }
        if (type == Type.TYPE_VIDEO) {
            frameViewHolder.imageView.setImageBitmap(items.get(position).bitmap);
        } else {
            frameViewHolder.imageView.setImageDrawable(ContextCompat.getDrawable(context, placeholderRes));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private final class FrameViewHolder extends RecyclerView.ViewHolder {

        public CustomRoundUrlImageView imageView;

        FrameViewHolder(View itemView) {
            super(itemView);
            imageView = (CustomRoundUrlImageView) itemView.findViewById(R.id.id_image);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // This is only the starting width, because onBindViewHolder always resets it from the
            // item's scale.
            layoutParams.width = (int) frameWidth;
            imageView.setLayoutParams(layoutParams);
        }
    }

    public static class FrameItem {

        public Bitmap bitmap;
        public float scale = 1f;
    }
}
