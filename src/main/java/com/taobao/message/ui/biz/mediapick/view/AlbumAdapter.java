/*
 * Holds its own copy of the albums plus the selected index. Both updateDataAndNotify and setIndex
 * call notifyDataSetChanged, so the list redraws every row. getView rebuilds each row from scratch
 * because a recycled row still shows the previous album.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's album list: each row shows an album's first picture, name and count, and marks the
 * current album. A tapped row goes to the click listener with its index under the album_pic tag.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    private final int defaultImageResId;
    private final View.OnClickListener onClickListener;
    /**
     * The adapter's own list, so changes the caller later makes to the list it passed do not reach
     * the adapter until the next updateDataAndNotify.
     */
    private final List<ImageBucket> buckets = new ArrayList<>();
    /**
     * Defaults to 0, so the first album shows as selected before setIndex is ever called.
     */
    private int index;

    public AlbumAdapter(Context context, int defaultImageResId, View.OnClickListener onClickListener) {
        this.context = context;
        this.defaultImageResId = defaultImageResId;
        this.onClickListener = onClickListener;
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public void updateDataAndNotify(List<ImageBucket> list) {
        // Clears before adding, so a null list leaves the adapter empty rather than keeping the
        // old albums.
        buckets.clear();
        if (list != null) {
            buckets.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no row to reuse; every field below is set on every call
        // because a reused row carries another album's values.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.alimp_multi_pick_album_item, parent, false);
        ImageBucket bucket = buckets.get(position);
        TUrlImageView cover = row.findViewById(R.id.album_pic);
        cover.setPlaceHoldImageResId(defaultImageResId);
        // An album with a null or empty image list passes a null URL instead of reading its first
        // image.
        cover.setImageUrl(bucket.getImageList() == null || bucket.getImageList().isEmpty()
                ? null : bucket.getImageList().get(0).getImagePath());
        ((TextView) row.findViewById(R.id.album_name)).setText(bucket.getBucketName());
        ((TextView) row.findViewById(R.id.album_count)).setText(String.valueOf(bucket.getCount()));
        // INVISIBLE rather than GONE, so the mark keeps its space and rows line up whether or not
        // they are selected.
        row.findViewById(R.id.album_selected).setVisibility(position == index ? View.VISIBLE : View.INVISIBLE);
        // The position is stored under the album_pic id as a tag, separate from the view's plain
        // tag. With one listener shared by every row, the listener reads this tag to tell which
        // album was tapped.
        row.setTag(R.id.album_pic, position);
        row.setOnClickListener(onClickListener);
        return row;
    }
}
