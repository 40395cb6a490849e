/*
 * Shows template items in a RecyclerView and reports taps through ITemplateItemClick. Each entry
 * gets one inflated row with a logo image and a name. setData swaps the list and triggers a full
 * rebind, and a null list shows no rows. Images load through the shared
 * TPAdapterInstance.mImageAdapter, and rows are left unbound while it is null.
 */
package com.taobao.taopai.business.qianniu.template;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.qianniu.request.template.TemplateListModel;
import com.taobao.taopai.common.TPAdapterInstance;

import java.util.ArrayList;

public class PickerTemplateRecyclerAdapter extends RecyclerView.Adapter<PickerTemplateRecyclerAdapter.TemplateVH>{
	public ArrayList<TemplateListModel.TemplateItemInfo> templateList;
	public ITemplateItemClick iTemplateItemClick;

	/**
	 * The listener is read at click time, so one set after binding still receives taps.
	 */
	public void setTemplateItemClick(ITemplateItemClick iTemplateItemClick) {
		this.iTemplateItemClick = iTemplateItemClick;
	}

	public PickerTemplateRecyclerAdapter(ArrayList<TemplateListModel.TemplateItemInfo> templateList){
		this.templateList = templateList;
	}

	/**
	 * Replaces the list reference as given and redraws every row.
	 */
	public void setData(ArrayList<TemplateListModel.TemplateItemInfo> templateList) {
		this.templateList = templateList;
		notifyDataSetChanged();
	}

	@Override
	public TemplateVH onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qn_picker_template_item,parent,false);
		return new TemplateVH(view);
	}

	@Override
	public void onBindViewHolder(TemplateVH holder, int position) {
		// With no list or no image adapter, the holder keeps whatever it was created or last bound
		// with.
		if(templateList != null && TPAdapterInstance.mImageAdapter != null){
			// The position is copied at bind time, so a tap reports the position from the last
			// bind, not a live adapter position.
			final  int intPosition= position;
			final TemplateListModel.TemplateItemInfo info = templateList.get(position);
			// An empty logo URL or name leaves that view unchanged.
			if (!TextUtils.isEmpty(info.logoUrl)) {
				TPAdapterInstance.mImageAdapter.setImage(info.logoUrl, holder.imgCover);
			}
			if (!TextUtils.isEmpty(info.name)) {
				holder.tvName.setText(info.name);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(iTemplateItemClick != null){
						iTemplateItemClick.itemClick(intPosition, info);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return templateList == null ? 0 : templateList.size();
	}

	public static class TemplateVH extends RecyclerView.ViewHolder{
		public ImageView imgCover;
		public TextView tvName;

		public TemplateVH(View itemView) {
			super(itemView);
			imgCover = (ImageView) itemView.findViewById(R.id.img_cover);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}
}
