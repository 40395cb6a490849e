/*
 * Keeps a ViewPager adapter in step with an observable list by answering each change callback,
 * whatever its range, with a full notifyDataSetChanged on the adapter given at construction.
 */
package com.taobao.taopai.adapter;

import android.databinding.ObservableList;
import android.support.v4.view.PagerAdapter;

public class PagerAdapterCallback<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {
	private final PagerAdapter pagerAdapter;

	public PagerAdapterCallback(final PagerAdapter pagerAdapter) {
		this.pagerAdapter = pagerAdapter;
	}

	@Override
	public void onChanged(final T sender) {
		// PagerAdapter has no range-level notifications, so each callback below does the same full
		// refresh and ignores its position arguments.
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemRangeChanged(final T sender, final int positionStart,
			final int itemCount) {
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemRangeInserted(final T sender, final int positionStart,
			final int itemCount) {
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemRangeMoved(final T sender, final int fromPosition,
			final int toPosition, final int itemCount) {
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemRangeRemoved(final T sender, final int positionStart,
			final int itemCount) {
		pagerAdapter.notifyDataSetChanged();
	}

}
