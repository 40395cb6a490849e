/*
 * Backs a four-column grid of local videos, where each cell shows a thumbnail loaded through the
 * shared LocalImageLoader and the video's duration as minutes and seconds. setData replaces the
 * adapter's own copy of the list. The adapter does not notify observers itself, so callers refresh
 * the view after calling it.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.share.imgpicker.LocalImageLoader;
import com.taobao.taopai.business.util.ConstUtils;
import com.taobao.taopai.business.util.ConvertUtils;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerAdapter extends BaseAdapter {
    public final int ITEM_NUM_COLUMNS = 4;
    private Context mContext;

    private LocalImageLoader loader;
    private List<VideoInfo> mDataSource = new ArrayList<>();

    private int itemHeight;

    public VideoPickerAdapter(Context context) {
        loader = LocalImageLoader.getInstance();
        this.mContext = context;

        int screenWidth = ScreenUtils.getScreenWidth(context);
        int margin = SizeUtils.dp2px(context, 6);
        screenWidth = screenWidth - margin;
        // Cell height is a quarter of the screen width minus 6dp, keeping cells about square in
        // four columns; a 1080 px screen at density 3 gives (1080 − 18) / 4 = 265 px.
        itemHeight = screenWidth / 4;
    }

    public void setData(List<VideoInfo> data) {
        // A null list is ignored and the current data is kept; otherwise the contents are copied,
        // so later changes to the caller's list don't show here.
        if(data != null){
            mDataSource.clear();
            mDataSource.addAll(data);
        }
    }


    public VideoInfo getVideoInfoByPosition(int pos) {
        return mDataSource.get(pos);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the VideoInfo; getVideoInfoByPosition gives the item and
        // throws for positions outside the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params are set by hand to apply the fixed
            // itemHeight.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.taopai_listitem_video_picker_video_thumbnails, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            layoutParams.height = itemHeight;
            convertView.setLayoutParams(layoutParams);
            holder.ivView = convertView.findViewById(R.id.iv_thumbnail);
            holder.tvTitle = convertView.findViewById(R.id.tv_video_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoInfo videoInfo = mDataSource.get(position);
        long duration = videoInfo.getDuration();
        long minSec = ConvertUtils.millis2TimeSpan(duration, ConstUtils.TimeUnit.MIN);
        long sec = ConvertUtils.millis2TimeSpan(duration, ConstUtils.TimeUnit.SEC);
        // sec holds the total seconds, so removing whole minutes leaves the remainder: 125 s with
        // 2 minutes gives 5. That shows as " 2:05", since %2d pads minutes to two characters and
        // seconds below 10 get a leading zero.
        sec = sec - minSec * 60;
        String sb = String.format("%2d", minSec) +
                ":" +
                (sec < 10 ? ("0" + sec) : sec);
        holder.tvTitle.setText(sb);
        if(!TextUtils.isEmpty(videoInfo.getThumbnails())){
            loader.loadImage(videoInfo.getThumbnails(), holder.ivView);
        }
        return convertView;
    }


    static class ViewHolder {
        public ImageView ivView;
        public TextView tvTitle;
    }
}
