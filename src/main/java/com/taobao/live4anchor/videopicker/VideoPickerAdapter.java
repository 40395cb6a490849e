/*
 * Feeds a four-column grid of local videos, where each cell shows a thumbnail and a
 * minutes:seconds duration label. The constructor fixes one cell height from the screen width.
 * setData replaces the adapter's own list, and getView reuses cell views through a ViewHolder kept
 * in the view tag. Thumbnails are loaded through the shared LocalImageLoader instance.
 */
package com.taobao.live4anchor.videopicker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.utils.AndroidUtils;
import com.taobao.live4anchor.utils.ConstUtils;
import com.taobao.live4anchor.utils.ConvertUtils;
import com.taobao.live4anchor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerAdapter extends BaseAdapter {

    public final int ITEM_NUM_COLUMNS = 4;

    private List<VideoInfo> mDataSource = new ArrayList<VideoInfo>();
    private Context mContext;
    /**
     * Example: a 1080 px screen at density 3 makes 6dp equal 18 px, so each cell is (1080 - 18) /
     * 4 = 265 px after integer division.
     */
    private int itemHeight;

    private LocalImageLoader loader;

    public VideoPickerAdapter(Context context) {
        loader = LocalImageLoader.getInstance();
        this.mContext = context;
        //初始化每个Item的height
        this.itemHeight = (AndroidUtils.getScreenWidth() - ViewUtils.dip2px(context, 6.0F)) / ITEM_NUM_COLUMNS;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show here, and a null argument throws from addAll. The caller must call
     * notifyDataSetChanged for the grid to redraw.
     */
    public void setData(List<VideoInfo> data) {
        this.mDataSource.clear();
        this.mDataSource.addAll(data);
    }

    public VideoInfo getVideoInfoByPosition(int pos){
       return mDataSource.get(pos);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the video; getVideoInfoByPosition returns the item
        // itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated without a parent, so its root carries no layout params from
            // XML; the params below supply the fixed height.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tb_live_listitem_video_picker_video_thumbnails, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                                           AbsListView.LayoutParams.MATCH_PARENT);
            params.height = itemHeight;
            convertView.setLayoutParams(params);
            holder.ivView = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_video_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoInfo videoInfo = mDataSource.get(position);
        long duration = videoInfo.getDuration();
        long minLeft = ConvertUtils.millis2TimeSpan(duration, ConstUtils.TimeUnit.MIN);
        // Seconds left within the last minute: if the two span calls give 2 and 125, secLeft is
        // 125 - 120 = 5.
        long secLeft = ConvertUtils.millis2TimeSpan(duration, ConstUtils.TimeUnit.SEC) - 60 * minLeft;
        // Minutes are space-padded to two characters and seconds are zero-padded, so 2 min 5 s
        // reads " 2:05".
        String showText = String.format("%2d", minLeft) + ":" + (secLeft < 10 ? "0" + secLeft : secLeft);
        holder.tvTitle.setText(showText);

        // When a video has no thumbnail path, the loader is not called.
        if(!TextUtils.isEmpty(videoInfo.getThumbnails())){
            loader.loadImage(videoInfo.getThumbnails(),holder.ivView);
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView ivView;
        public TextView tvTitle;
    }
}
