/*
 * Shows the checked images as a thumbnail strip and lets the host track one of them as current.
 * The host pushes the list, the current position and single inserts or removals through public
 * setters. Each setter stores its value and passes it on to the BottomPreviewAdapter only once
 * that adapter exists; the adapter is created in onAttach. onViewCreated replays the stored list
 * and position. A tap on a thumbnail is turned back into its MediaImage and reported through
 * OnCheckedChangeListener.
 */
package com.taobao.taopai.business.image.preview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.BaseFragment;
import com.taobao.taopai.business.image.preview.adapter.BottomPreviewAdapter;
import com.taobao.taopai.business.image.preview.adapter.LinearItemDecoration;

import java.util.List;

public class CheckedBottomFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private BottomPreviewAdapter mAdapter;
    private List<MediaImage> mCheckedImages;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Stays -1 until the host sets a position; it is kept so onViewCreated can apply a position
     * that was set before the view existed.
     */
    private int mCheckedPos = -1;

    public static CheckedBottomFragment newInstance() {
        return new CheckedBottomFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach, so setter calls made before attach only store their values.
        mAdapter = new BottomPreviewAdapter(getActivity());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_album_preview_bottom;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration decoration = new LinearItemDecoration(getResources().getDimensionPixelSize(R.dimen.taopai_pissarro_horizontal_spacing), getResources().getDimensionPixelSize(R.dimen.taopai_pissarro_vertical_spacing));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // The adapter holds the same list object as mCheckedImages, so adds and removes through
        // the adapter also change the list the click handler reads.
        mAdapter.setImages(mCheckedImages);
        mAdapter.setCheckedPosition(mCheckedPos);

        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Checking against the fragment's own list covers a tap during a removal, when the
                // adapter position is -1, as well as a stale index.
                if (mOnCheckedChangeListener != null && pos >= 0 && pos < mCheckedImages.size()) {
                    mOnCheckedChangeListener.onCheckedChanged(mCheckedImages.get(pos));
                }
            }
        });
    }

    /**
     * Redraws every row; this is needed when the shared list changes without going through addItem
     * or removeItem.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setCheckedList(List<MediaImage> images) {
        this.mCheckedImages = images;
        if (mAdapter != null) {
            mAdapter.setImages(images);
        }
    }

    public void setCheckedPosition(int pos) {
        this.mCheckedPos = pos;
        if (mAdapter != null) {
            mAdapter.setCheckedPosition(pos);
        }
        if (mRecyclerView != null) {
            // Scrolls so the current thumbnail is visible; before the view exists, only the stored
            // value and the adapter state change.
            mRecyclerView.scrollToPosition(pos);
        }
    }

    public void addItem(MediaImage image) {
        if (mAdapter != null) {
            mAdapter.addImage(image);
        }
    }

    public void removeItem(MediaImage image) {
        if (mAdapter != null) {
            mAdapter.removeImage(image);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MediaImage image);
    }
}
