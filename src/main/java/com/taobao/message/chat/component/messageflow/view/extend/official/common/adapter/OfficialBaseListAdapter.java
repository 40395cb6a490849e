/*
 * Base list adapter that keeps a list of data objects and recycles row views using view holders.
 * getView inflates a row from one layout resource only when no recycled view is offered. It then
 * asks the subclass for a holder through view2Holder and stores that holder as the view's tag. A
 * recycled view returns its holder from the tag, and bindViewHolder fills the holder with the item
 * at that position.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> Type of using viewholder
 */
public abstract class OfficialBaseListAdapter<T, V> extends BaseAdapter{

	/**
	 * Starts empty, so a null constructor list still gives a count of zero. A non-null list
	 * replaces it by reference, not as a copy.
	 */
	protected List<V> mDataList = new ArrayList<V>();
	protected Context mContext;
	protected int mResourceId;
    
    protected LayoutInflater mInflater;

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final V dataObject = mDataList.get(position);

        T holder = null;
		if (convertView == null) {
			convertView = inflateByResourceId(mResourceId, parent);
			holder = view2Holder(convertView, position);
			convertView.setTag(holder);
		} else {
			// This unchecked cast holds only while view2Holder's result is the sole value stored
			// in the row's untagged tag.
			holder = (T) convertView.getTag();
		}
		
		bindViewHolder(holder, dataObject, position);
		
		return convertView;
	}
	
	public OfficialBaseListAdapter(Context context, int resourceId, List<V> dataObjectList) {
	    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mResourceId = resourceId;
        mContext = context;
        
        // A null list keeps the empty default rather than storing null.
        if (dataObjectList != null) {
            mDataList = dataObjectList;
        }
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
	
	protected View inflateByResourceId(int resourceId, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the row is returned
        // unattached.
        return mInflater.inflate(resourceId, parent, false);
    }
	
	/**
	 * Parse view to view holder, this makes convertView less memory
	 */
	protected abstract T view2Holder(View view, int position);
	
	/**
	 * Bind view holder and data object, in order to make it a participant to AdapterView
	 */
	protected abstract void bindViewHolder(T holder, V dataObject, int possition);
}
