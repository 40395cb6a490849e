/*
 * Binds each voice to a row cell with its name, icon and selected look, and turns touches on a
 * cell into three callbacks by adapter position. A tap calls onChoose; a long press calls
 * onLongClickStart and sets a per-holder flag; the finger's release or cancel calls onLongClickEnd
 * only while that flag is set. The list is held, not copied, so changes made to it elsewhere show
 * after the owner's notify calls. No callback fires while no listener is set.
 */
package com.taobao.pelrerix_opensdk.extend.audio.transformer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * The transformer panel's row of voices. A tap chooses a voice; a long press starts the preview
 * and the finger's release ends it (the panel decides what each does).
 */
public class TransformerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TransformerData> mTransformerDataList;
    private OnTransformerInterface mOnTransformerInterface;

    public TransformerAdapter(List<TransformerData> transformerDataList) {
        mTransformerDataList = transformerDataList;
    }

    public void setOnTransformerInterface(OnTransformerInterface onTransformerInterface) {
        mOnTransformerInterface = onTransformerInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.taolive_anchor_transformer_item, viewGroup, false);
        return new TransformerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((TransformerViewHolder) viewHolder).bind(mTransformerDataList.get(i));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the row shows no cells.
        return mTransformerDataList == null ? 0 : mTransformerDataList.size();
    }

    public class TransformerViewHolder extends RecyclerView.ViewHolder {
        private TUrlImageView mIconView;
        private TextView mTitleView;
        private boolean mLongPressed;

        @SuppressLint("ClickableViewAccessibility")
        public TransformerViewHolder(@NonNull View itemView) {
            super(itemView);
            mIconView = itemView.findViewById(R.id.transformer_item_icon);
            mTitleView = itemView.findViewById(R.id.transformer_item_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time; NO_POSITION (for example, a cell on its
                    // way out of the list) gets no callback.
                    int position = getAdapterPosition();
                    if (mOnTransformerInterface != null && position != RecyclerView.NO_POSITION) {
                        mOnTransformerInterface.onChoose(position);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (mOnTransformerInterface == null || position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    // The flag lets the touch listener tell a release after a long press from the
                    // end of a plain tap.
                    mLongPressed = true;
                    mOnTransformerInterface.onLongClickStart(position);
                    // Returning true consumes the long press, so no onChoose follows when the
                    // finger lifts.
                    return true;
                }
            });
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    // ACTION_CANCEL counts as a release, so the preview also ends when the gesture
                    // is taken away, for example by the list scrolling.
                    if (mLongPressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                        mLongPressed = false;
                        // The position is read again at release; the flag is cleared even when
                        // that read gives NO_POSITION and no end callback goes out.
                        int position = getAdapterPosition();
                        if (mOnTransformerInterface != null && position != RecyclerView.NO_POSITION) {
                            mOnTransformerInterface.onLongClickEnd(position);
                        }
                    }
                    // Returning false leaves the event to the view's own handling, which is what
                    // detects the taps and long presses above.
                    return false;
                }
            });
        }

        public void bind(TransformerData data) {
            mTitleView.setText(data.getName());
            // The selected voice's title is red, and every other title is near black.
            mTitleView.setTextColor(data.isSelected() ? Color.parseColor("#FF3333") : Color.parseColor("#111111"));
            mIconView.setImageUrl(data.getIconUrl());
            itemView.setSelected(data.isSelected());
            // The exposure report goes out on every bind, so a cell that is rebound, for example
            // after a notify, reports again.
            TransformerUTUtils.transformerItemExpReport(data.getTid());
        }
    }

    /**
     * Each callback gets the adapter position of the cell that was touched.
     */
    public interface OnTransformerInterface {
        void onChoose(int position);

        void onLongClickStart(int position);

        void onLongClickEnd(int position);
    }
}
