/*
 * Feeds a horizontal RecyclerView with the filter list and treats it as a single-choice selector
 * whose checked filter is whichever item sits under the horizontal center. Adapter positions carry
 * one margin item before and after the data, so each data index is the adapter position minus one
 * and is also stored as the item view's id. Scrolling, a snap helper and clicks all end in check,
 * which updates the activated state and informs the listener. Two MarginWidthBinding objects
 * resize the margins so that the first and last filters can be scrolled to the center.
 */
package com.taobao.taopai.business.record.widget;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.utils.TPConstants;

import java.util.List;

@SuppressWarnings({"unchecked", "FieldCanBeLocal", "Range"})
public class TPFilterController extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_MARGIN = 0;
    private static final int VIEW_TYPE_FILTER = 1;

    private final RecyclerView view;
    private final List<TPConstants.TPFilterInfo> filterList;
    @IdRes
    int mCheckedId = 0;
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
    private final MarginWidthBinding bindingLeftMargin = new MarginWidthBinding();
    private final MarginWidthBinding bindingRightMargin = new MarginWidthBinding();

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            final int center = TPFilterController.this.view.getWidth() / 2;
            // Margin items carry NO_ID (-1), which check rejects, so hovering over a margin leaves
            // the selection unchanged.
            View child = TPFilterController.this.view.findChildViewUnder(center, 0);
            if (child != null) {
                TPFilterController.this.check(child.getId());
            }
        }
    };

    public TPFilterController(RecyclerView view) {
        this.view = view;
        this.setHasStableIds(true);
        this.filterList = TPConstants.FILTER_INFOS;

        view.setItemAnimator(null);
        view.addOnScrollListener(this.onScrollListener);
        view.setAdapter(this);
        new LinearSnapHelper().attachToRecyclerView(view);
    }

    public void setCheckedChangeListener(RadioGroup.OnCheckedChangeListener l) {
        this.onCheckedChangeListener = l;
    }

    // Ignores repeats and ids outside the data range; otherwise both the old and new items are
    // rebound so their activated state is refreshed.
    public void check(@IdRes int id) {
        if (this.mCheckedId != id && id >= 0 && id < this.filterList.size()) {
            int lastId = this.mCheckedId;
            this.mCheckedId = id;
            this.notifyDataItemChanged(lastId);
            this.notifyDataItemChanged(id);

            if (this.onCheckedChangeListener != null) {
                // The listener receives null in place of a RadioGroup and the data index as the
                // checked id.
                this.onCheckedChangeListener.onCheckedChanged(null, id);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == VIEW_TYPE_MARGIN) {
            view = inflater.inflate(R.layout.taopai_item_recorder_filter_margin, parent, false);
        } else {
            view = inflater.inflate(R.layout.taopai_item_recorder_filter, parent, false);
            view.setOnClickListener(this);
        }

        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_MARGIN:
                this.onBindMarginView(holder, position);
                break;
            case VIEW_TYPE_FILTER:
                this.onBindDataView(holder, this.fromAdapterPositionToData(position));
                break;
        }
    }

    private void onBindDataView(RecyclerView.ViewHolder holder, int position) {
        TPConstants.TPFilterInfo data = this.filterList.get(position);
        TextView filterView = (TextView) holder.itemView;
        filterView.setText(data.nick);
        // The id is what click and scroll handling read back as the data index.
        filterView.setId(position);
        filterView.setText(data.nick);
        filterView.setActivated(this.mCheckedId == position);

        // The first and last filters become the neighbors whose width sizes the left and right
        // margins.
        if (position == 0) {
            this.bindingLeftMargin.setNeighborView(filterView);
        } else if (position == this.filterList.size() - 1) {
            this.bindingRightMargin.setNeighborView(filterView);
        }
    }

    private void onBindMarginView(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setId(View.NO_ID);
        // Half the list width is an initial guess until the neighbor's width is known.
        holder.itemView.getLayoutParams().width = this.view.getWidth() / 2;
        if (position == 0) {
            this.bindingLeftMargin.setMarginView(holder.itemView);
        } else {
            this.bindingRightMargin.setMarginView(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra entries for the leading and trailing margin items.
        return this.filterList.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are the data index, so the margins get -1 and the list size and never collide
        // with a filter.
        return this.fromAdapterPositionToData(position);
    }

    @Override
    public int getItemViewType(int position) {
        int dataPosition = this.fromAdapterPositionToData(position);
        return dataPosition >= 0 && dataPosition < this.filterList.size() ? VIEW_TYPE_FILTER : VIEW_TYPE_MARGIN;
    }

    private int fromAdapterPositionToData(int position) {
        return position - 1;
    }

    private int fromDataPositionToAdapter(int position) {
        return position + 1;
    }

    private void notifyDataItemChanged(int position) {
        this.notifyItemChanged(this.fromDataPositionToAdapter(position));
    }

    @Override
    public void onClick(View v) {
        LinearLayoutManager lm = (LinearLayoutManager) this.view.getLayoutManager();
        int position = this.fromDataPositionToAdapter(v.getId());
        // Scrolls the clicked item so that it sits centered: a 200 px item in a 1080 px list gets
        // offset 440.
        int offset = (this.view.getWidth() - v.getWidth()) / 2;
        lm.scrollToPositionWithOffset(position, offset);
        this.check(v.getId());
    }

    // Keeps one margin item sized so its neighboring filter can reach the list center; the
    // listener moves with rebinding, so only the newest neighbor is tracked.
    private final class MarginWidthBinding implements View.OnLayoutChangeListener {

        private View marginView;
        private View neighborView;

        public void setMarginView(View view) {
            this.marginView = view;
            this.applyMarginViewSize();
        }

        public void setNeighborView(View view) {
            if (this.neighborView != null) {
                this.neighborView.removeOnLayoutChangeListener(this);
            }
            this.neighborView = view;
            if (this.neighborView != null) {
                this.neighborView.addOnLayoutChangeListener(this);
                this.applyMarginViewSize();
            }
        }

        private void applyMarginViewSize() {
            if (this.neighborView != null && this.marginView != null) {
                // With a 1080 px list and a 200 px neighbor the margin becomes 440, putting the
                // first item's center at 540.
                int width = (TPFilterController.this.view.getWidth() - this.neighborView.getWidth()) / 2;
                ViewGroup.LayoutParams lp = this.marginView.getLayoutParams();
                // Requesting layout only on a real change stops a layout change from retriggering
                // itself indefinitely.
                if (lp.width != width) {
                    lp.width = width;
                    this.marginView.requestLayout();
                }
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            this.applyMarginViewSize();
        }
    }
}
