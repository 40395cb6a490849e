/*
 * Backs a grid of video entries: each cell shows a VideoInfo's frame bitmap as its thumbnail and
 * its duration as minutes:seconds text. The list given to the constructor is kept by reference and
 * read on every count, item and view request. Cell views are recycled, with their child views
 * cached in a ViewHolder stored in the view tag.
 */
package com.alibaba.triver.embed.video.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.triver.embed.video.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GridViewAdapter extends BaseAdapter {
	
	private Context mContext;
	List<VideoInfo> videoInfos;
	
	public GridViewAdapter(Context c,List<VideoInfo> list) {
		mContext = c;
		videoInfos = list;
	}

	@Override
	public int getCount() {
		return videoInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return videoInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell is inflated and its two child views are looked up once and cached in the tag;
		// a recycled cell reuses that holder instead of searching again.
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.triver_gridview_item, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.trv_img);
			holder.durationText = (TextView) convertView.findViewById(R.id.trv_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			holder.thumbnail.setImageBitmap(videoInfos.get(position).frame);
			// duration is in milliseconds, shown as minutes:seconds
			long min = TimeUnit.SECONDS.toMinutes(Long.parseLong(videoInfos.get(position).duration+"")/1000);
			// Example: a duration of 125000 gives 125 seconds, so min is 2 and sec is 125 - 120 =
			// 5.
			long sec = TimeUnit.SECONDS.toSeconds(Long.parseLong(videoInfos.get(position).duration+"")/1000)
			          - TimeUnit.MINUTES.toSeconds(min);
			// %2d pads the minutes to width two with a leading space, and seconds below ten get a
			// leading zero, so the example becomes " 2:05".
			String  text = String.format("%2d",min) +":" 
					+ ((sec<10)?"0"+sec :sec);
			holder.durationText.setText(text);
		} catch (Exception e) {
			// A duration that does not parse as a long ends up here; the cell is still returned.
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView thumbnail;
		TextView durationText;
	}
}
