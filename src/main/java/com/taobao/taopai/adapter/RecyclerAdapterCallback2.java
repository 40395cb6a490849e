/*
 * Bridges an observable list to a RecyclerView adapter. A whole-list change becomes
 * notifyDataSetChanged, and each range change, insert or removal is passed on with the same start
 * and count, so only the affected rows rebind.
 */
package com.taobao.taopai.adapter;

import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;

public class RecyclerAdapterCallback2<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {
	private final RecyclerView.Adapter adapter;

	public RecyclerAdapterCallback2(final RecyclerView.Adapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onChanged(final T sender) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemRangeChanged(final T sender, final int positionStart,
			final int itemCount) {
		adapter.notifyItemRangeChanged(positionStart, itemCount);
	}

	@Override
	public void onItemRangeInserted(final T sender, final int positionStart,
			final int itemCount) {
		adapter.notifyItemRangeInserted(positionStart, itemCount);
	}

	@Override
	public void onItemRangeMoved(final T sender, final int fromPosition,
			final int toPosition, final int itemCount) {

		// Notify the single moves in an order that keeps the
		// positions of the items not yet moved valid
		if (fromPosition > toPosition) {
			// Example: three items moved from 5 to 2 are sent as 5 to 2, 6 to 3, then 7 to 4.
			for (int i = 0; i < itemCount; ++i) {
				adapter.notifyItemMoved(fromPosition + i, toPosition + i);
			}
		} else {
			// Example: three items moved from 2 to 6 are sent last first, as 4 to 8, 3 to 7, then
			// 2 to 6.
			for (int i = itemCount - 1; i >= 0; --i) {
				adapter.notifyItemMoved(fromPosition + i, toPosition + i);
			}
		}
	}

	@Override
	public void onItemRangeRemoved(final T sender, final int positionStart,
			final int itemCount) {
		adapter.notifyItemRangeRemoved(positionStart, itemCount);
	}

}
