/*
 * Renders one effect cell or the undo cell and turns gestures into edits. Effect cells work by
 * press and hold: touch down starts an effect track, and release or cancel trims it. The undo cell
 * removes an effect on click. Each action goes to the EffectActionListener when one was given and
 * otherwise to the EffectTrackEditor, so one of the two must be non-null.
 */
package com.taobao.taopai.business.edit.effect;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.EffectTrackEditor;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.util2.ViewCompat;

public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

    private final EffectTrackEditor editor;
    private EffectItem selectedEffect;
    private EffectActionListener listener;

    public EffectViewHolder(View itemView, EffectTrackEditor editor, boolean undo, EffectActionListener listener) {
        super(itemView);
        this.editor = editor;
        this.listener = listener; //can be null

        // Undo cells take clicks; effect cells need raw touch events to see both the press and the
        // release.
        if (undo) {
            itemView.setOnClickListener(this);
        } else {
            itemView.setOnTouchListener(this);
        }
    }

    /**
     * Called only for effect cells; the item is kept for the touch events that follow.
     */
    public void bind(EffectItem item) {
        selectedEffect = item;

        ColorStateList stateList = ColorStateList.valueOf(selectedEffect.tintColor);
        ImageView thumbnailView = itemView.findViewById(R.id.iv_effect);
        thumbnailView.setImageResource(selectedEffect.iconResId);
        ViewCompat.setBackgroundTintList(thumbnailView, stateList);

        TextView labelView = itemView.findViewById(R.id.txt_effect);
        labelView.setText(selectedEffect.label);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                itemView.setPressed(true);
                // Stops the parent list from taking over the gesture as a scroll, so the matching
                // up or cancel still reaches this view and the effect gets ended.
                itemView.getParent().requestDisallowInterceptTouchEvent(true);
                TPUTUtil.WatchTracker.buildMagicParams(selectedEffect);
                if (null != listener) {
                    listener.onEffectPress(selectedEffect);
                } else {
                    editor.addEffectTrack(selectedEffect.effectId);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (null != listener) {
                    listener.onEffectRelease(selectedEffect);
                } else {
                    editor.trimEffect();
                }
                itemView.getParent().requestDisallowInterceptTouchEvent(false);
                itemView.setPressed(false);
                break;
        }
        // Consumes every event so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onClick(View v) {
        TPUTUtil.WatchTracker.trackDuangMagicRevoke();
        if (null != listener) {
            listener.onUndoClick();
        } else {
            editor.removeEffect();
        }

    }

    public static EffectViewHolder create(ViewGroup parent, EffectTrackEditor editor, boolean undo, EffectActionListener listener) {
        Context context = parent.getContext();
        // Inflating against the parent without attaching gives the view the parent's layout
        // params.
        int resID = undo ? R.layout.taopai_item_edit_effect_undo : R.layout.taopai_item_edit_effect;
        View itemView = LayoutInflater.from(context)
            .inflate(resID, parent, false);
        return new EffectViewHolder(itemView, editor, undo, listener);
    }

    public interface EffectActionListener {
        void onUndoClick();

        void onEffectPress(EffectItem item);

        void onEffectRelease(EffectItem item);
    }
}
