/*
 * Binds a list of VideoInfo to grid cells, each with a thumbnail, a min:sec duration label and a
 * checkbox. Checked state is kept as image IDs in mChecedIds rather than in the views, and getView
 * reapplies it on every bind, so recycled cells show the right state. Checkbox clicks update that
 * list, capped at 20, then report to ItemCheckListener, which the activity uses to keep its own
 * selection in step.
 */
package com.taobao.pelrerix_opensdk.videopicker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ConstUtils;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerAdapter extends BaseAdapter {
    public final int ITEM_NUM_COLUMNS = 4;
    private List<VideoInfo> mDataSource = new ArrayList<>();
    private Context mContext;
    private ThumbnailLoader loader = ThumbnailLoader.getInstance();
    private ItemCheckListener mlistener;
    /**
     * Checked image IDs; this list, not the recycled CheckBox views, is the source of truth for
     * checked state.
     */
    private List<Long> mChecedIds = new ArrayList<>();
    private boolean isSingleSelect = false;
    private int itemHeight;
    public VideoPickerAdapter(Context context) {
        mContext = context;
        // Cell height is a quarter of the screen width minus 6 dp, using integer division; for
        // example, with a 1080 px screen where 6 dp is 18 px, (1080 - 18) / 4 = 265.
        itemHeight = (DisplayUtils.getScreenWidth() - DensityUtils.dp2px(context, 6)) / ITEM_NUM_COLUMNS;
    }

    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }

    public void setlistener(ItemCheckListener listener) {
        this.mlistener = listener;
    }

    /**
     * Copies into the adapter's own list; the caller must still call notifyDataSetChanged for the
     * grid to refresh.
     */
    public void setData(List<VideoInfo> data) {
        mDataSource.clear();
        mDataSource.addAll(data);
    }


    public void setCheckedData(List<Long> data) {
        mChecedIds.clear();
        mChecedIds.addAll(data);
    }

    public void setDataChecked(int index, boolean checked) {
        mDataSource.get(index).setChecked(checked);
    }

    public VideoInfo getVideoInfoByPosition(int position) {
        return mDataSource.get(position);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the VideoInfo; use getVideoInfoByPosition for the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        // A new cell is inflated only when there is no view to recycle, and its child views are
        // cached in the tag to avoid repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tb_live_listitem_video_picker_video_thumbnails, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            layoutParams.height = itemHeight;
            convertView.setLayoutParams(layoutParams);
            holder.thumbnail = convertView.findViewById(R.id.iv_thumbnail);
            holder.nameText = convertView.findViewById(R.id.tv_video_name);
            holder.checkBox = convertView.findViewById(R.id.tv_video_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        view = convertView;
        final ViewHolder finalHolder = holder;
        final VideoInfo info = mDataSource.get(position);
        long durationMs = info.getDuration();
        // sec is the total seconds minus the whole minutes. %2d pads minutes to two characters
        // with a space, and seconds under 10 get a leading zero: min 2 and sec 5 give " 2:05".
        long min = DensityUtils.toUnit(durationMs, ConstUtils.TimeUnit.MIN);
        long sec = DensityUtils.toUnit(durationMs, ConstUtils.TimeUnit.SEC) - min * 60;
        holder.nameText.setText(String.format("%2d", min).toString() + ":" + (sec < 10 ? "0" + sec : sec));
        // For id 42 the URI has path segments 1 and 42 and the query kind=1.
        Uri url = getVideoThumbnailUri(info.getImageId(), 1);
        if (null != url) {
            holder.thumbnail.asyncSetImageUrl(url.toString());
        }
        // Both branches must run because a recycled checkbox keeps the previous item's state.
        if(mChecedIds.contains(info.getImageId())){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        // A new listener is attached on every bind and captures this position's info, so a
        // recycled view acts on its current item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalHolder.checkBox.isChecked()) {
                    // The checkbox has already toggled when onClick runs, so going over 20
                    // unchecks it again and returns without notifying the listener.
                    if (mChecedIds.size() >= 20) {
                        ToastUtils2.showToast(mContext, "最多20个视频哦~");
                        finalHolder.checkBox.setChecked(false);
                        return;
                    }
                    mChecedIds.add(info.getImageId());
                } else {
                    // A long argument cannot narrow to remove(int), so it is boxed and removes the
                    // matching ID by value.
                    mChecedIds.remove(info.getImageId());
                }

                if (mlistener != null) {
                    mlistener.onSelectionChanged(finalHolder.checkBox.isChecked(), info);
                }
            }
        });

        // Hidden in single-select mode, where a tap on the cell selects instead.
        holder.checkBox.setVisibility(isSingleSelect ? View.GONE : View.VISIBLE);
        return view;
    }

    static class ViewHolder {
        public TUrlImageView thumbnail;
        public CheckBox checkBox;
        public TextView nameText;
    }

    /**
     * Builds the thumbnail URI that the cell's image view loads by string.
     */
    public static Uri getVideoThumbnailUri(long id, int kind) {
        return new Uri.Builder().scheme("taopai-thumb").appendPath("1")
                .appendPath("" + id).appendQueryParameter("kind", "" + kind).build();
    }

    public interface ItemCheckListener {
        public void onSelectionChanged(boolean isSelected, VideoInfo info);
    }
}
