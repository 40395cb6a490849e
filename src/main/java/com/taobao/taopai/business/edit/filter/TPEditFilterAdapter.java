/*
 * Shows a list of TPFilter entries as RecyclerView rows, each with a round thumbnail and a name,
 * and keeps track of which one is selected. The list given to setData is kept by reference, so a
 * tap writes mSelected straight into the caller's objects. A tap clears every other entry's flag,
 * redraws all rows, and then passes the tapped filter to the listener set through
 * setIFilterItemClickListener.
 */
package com.taobao.taopai.business.edit.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.CircleImageView;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.List;

public class TPEditFilterAdapter extends RecyclerView.Adapter<TPEditFilterAdapter.FilterHolder> {
	
	/**
	 * Kept by reference, not copied. setData does not notify the adapter, so rows show a new list
	 * only after a later notify call.
	 */
	private List<TPFilter> mTPFilters;
	private Context mContext;
	
	public TPEditFilterAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(List<TPFilter> list) {
		mTPFilters = list;
	}
	
	public static interface IFilterItemClickListener {
		
		void onClick(TPFilter tpFilter);
	}
	private IFilterItemClickListener mFilterItemClickListener;
	public void setIFilterItemClickListener(IFilterItemClickListener listener) {
		mFilterItemClickListener = listener;
		
	}
	
	@Override
	public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.tp_edit_video_filter_item, parent, false);
		return new FilterHolder(view);
	}

	@Override
	public void onBindViewHolder(final FilterHolder holder, final int position) {
		// Name, drawable resource id and selected flag all come from the same entry at this
		// position.
		holder.mText.setText(mTPFilters.get(position).mName);
		holder.mImg.setImageDrawable(mContext.getResources().getDrawable(mTPFilters.get(position).mImgId));
		holder.mImg.setBorderWidth(TPViewUtil.dip2px(mContext, 3));
		// Selected rows use one highlight color for both border and label; other rows get a black
		// border and white text.
		if (mTPFilters.get(position).mSelected) {
			holder.mImg.setBorderColor(0xffffb200);
			holder.mText.setTextColor(0xffffb200);
		} else {
			holder.mImg.setBorderColor(0xff000000);
			holder.mText.setTextColor(0xffffffff);
		}
		
		holder.mRoot.setTag(Integer.valueOf(position));
		holder.mRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks the whole list so that only the tapped entry stays selected. For example,
				// tapping position 2 in a list of 5 sets index 2 true, sets 0, 1, 3 and 4 false,
				// and leaves clickIndex at 2.
				int size = mTPFilters.size();
				int clickIndex = 0;
				for (int i = 0; i < size; i++) {
					if (i == position) {
						mTPFilters.get(i).mSelected = true;
						clickIndex = i;
					} else {
						mTPFilters.get(i).mSelected = false;
					}
				}
				// Rebinds every row, because both the old and the new selection change color.
				notifyDataSetChanged();
				if (mFilterItemClickListener != null) {
					mFilterItemClickListener.onClick(mTPFilters.get(clickIndex));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so the adapter can be attached before setData is called.
		return mTPFilters == null ? 0 : mTPFilters.size();
	}


	/**
	 * Caches the row's root, image and label once, so binding does no view lookups.
	 */
	static class FilterHolder extends RecyclerView.ViewHolder {
		
		View mRoot;
		CircleImageView mImg;
		TextView mText;
		
		FilterHolder(View itemView) {
			super(itemView);
			mRoot = itemView;
			mImg = (CircleImageView) mRoot.findViewById(R.id.tp_filter_img);
			mText = (TextView) mRoot.findViewById(R.id.tp_filter_text);
		}
	}
	
}
