/*
 * Shows green-screen elements in a RecyclerView, with position 0 as an add tile and all later
 * positions as image tiles sized to fit three per screen width. Both kinds of tile report clicks
 * to one ItemPickedListener as a pair of the last checked position and the clicked position.
 * lastPosition is learned during binding: each time a checked element is bound its position is
 * stored. The adapter itself never changes a checked flag or refreshes rows; selection changes are
 * left to the listener.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.simple.greenscreen;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.ElementData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class GreenScreenSimpleAdapter extends RecyclerView.Adapter {

    /**
     * Position 0 always gets TYPE_ADD and every other position TYPE_NORMAL; see getItemViewType.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_NORMAL = 1;
    List<ElementData> dataList;
    Context mContext;
    ItemPickedListener mItemPickedListener;
    /**
     * -1 until a checked element is bound; passed to the listener as the previous selection.
     */
    int lastPosition = -1;

    public GreenScreenSimpleAdapter(Context context, List<ElementData> data) {
        dataList = data;
        mContext = context;

        // Tile width is one third of the screen width left after 56dp of margins, and height keeps
        // a 9:16 portrait ratio. For a 1080px-wide screen at density 3, 56dp is 168px, so width is
        // (1080-168)/3 = 304px and height is 304*16/9 = 540px after integer division. Screen width
        // comes from the system resources, while the dp conversion uses mContext's density.
        calwidth = (Resources.getSystem().getDisplayMetrics().widthPixels - (int) dpToPx(56)) / 3;
        calHeight = calwidth * 16 / 9;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_ADD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decorate_simple_add_green_layout, parent, false);
            return new GreenAddViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decorate_simple_greenelement_layout, parent, false);
            return new GreenElementHolder(v);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GreenElementHolder) {
            GreenElementHolder holder1 = ((GreenElementHolder) holder);
            // dataList also holds the entry at position 0 for the add tile, so adapter positions
            // map directly to list indexes.
            ElementData data = dataList.get(position);

            // Size is set on every bind so each tile gets the computed width and height regardless
            // of the inflated layout's values.
            ViewGroup.LayoutParams layoutParams = ((GreenElementHolder) holder).mView.getLayoutParams();
            layoutParams.width = calwidth;
            layoutParams.height = calHeight;
            holder1.mView.setLayoutParams(layoutParams);

            holder1.mGreenElementView.setImageUrl(data.anchorGreenScreenDO.picUrl);
            // Nothing here resets lastPosition; it keeps the most recently bound checked position.
            if (data.checked) {
                lastPosition = position;
            }
            holder1.mCheckedView.setVisibility(data.checked ? View.VISIBLE : View.GONE);
            holder1.mCoverView.setVisibility(data.checked ? View.VISIBLE : View.GONE);

            holder1.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemPickedListener != null) {
                        // position is the value captured when this row was bound, while
                        // lastPosition is read at click time.
                        mItemPickedListener.itemSelected(lastPosition, position);
                    }
                }
            });
        } else {
            GreenAddViewHolder holder1 = ((GreenAddViewHolder) holder);
            holder1.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemPickedListener != null) {
                        // The add tile reports position 0 through the same callback, so the
                        // listener tells it apart only by position.
                        mItemPickedListener.itemSelected(lastPosition, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts the add tile too, since it has an entry in dataList.
        return dataList.size();
    }

    public void setItemPickedListener(ItemPickedListener listener) {
        mItemPickedListener = listener;
    }

    public interface ItemPickedListener {
        void itemSelected(int lastposition, int position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ADD;
        }
        return TYPE_NORMAL;
    }

    private float dpToPx(float dp) {
        // Converts using mContext's display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * mCheckedView and mCoverView are shown together, and only for a checked element.
     */
    public class GreenElementHolder extends RecyclerView.ViewHolder {
        public View mView;
        public FrameLayout mCheckedView;
        public TUrlImageView mGreenElementView;
        public View mCoverView;

        public GreenElementHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            mCoverView = mView.findViewById(R.id.greenelement_choose_coverview);
            mGreenElementView = itemView.findViewById(R.id.greenelement_cover);
            mCheckedView = itemView.findViewById(R.id.greenelement_checked);
        }
    }

    public class GreenAddViewHolder extends RecyclerView.ViewHolder {
        private View mContainer;

        public GreenAddViewHolder(@NonNull View itemView) {
            super(itemView);
            mContainer = itemView;
        }
    }

    /**
     * Pixel size of every element tile, computed once in the constructor.
     */
    int calwidth;
    int calHeight;

}
