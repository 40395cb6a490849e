/*
 * Lists effects after a leading undo cell: position 0 is the undo item and position n shows
 * effects[n - 1]. Each created holder gets either the EffectTrackEditor or the action listener,
 * depending on which constructor was used, and routes presses there.
 */
package com.taobao.taopai.business.edit.effect;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.taopai.business.edit.EffectTrackEditor;

public class EffectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final EffectItem[] effects;

    private EffectTrackEditor editor;
    private final EffectViewHolder.EffectActionListener undoListener;

    public EffectListAdapter(EffectTrackEditor editor, EffectItem[] effects) {
        setHasStableIds(true);
        this.editor = editor;
        this.effects = effects;
        this.undoListener = null;
    }

    public EffectListAdapter(EffectItem[] effects, EffectViewHolder.EffectActionListener undoListener) {
        setHasStableIds(true);
        this.editor = null;
        this.effects = effects;
        this.undoListener = undoListener;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids: the undo cell uses 0 and each effect its effectId, so effect ids must be
        // distinct and non-zero to keep ids unique.
        if (0 == position) {
            return 0;
        } else {
            return effects[position - 1].effectId;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use EffectViewHolder; the flag selects the undo layout and click
        // handling.
        boolean undo = (VIEW_TYPE_UNDO == viewType);
        return EffectViewHolder.create(parent, editor, undo, undoListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // The undo holder has nothing to bind.
        if (VIEW_TYPE_EFFECT == viewType) {
            EffectItem effect = effects[position - 1];
            ((EffectViewHolder) holder).bind(effect);
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the undo cell, so an empty array still yields one item.
        return effects.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position) {
            return VIEW_TYPE_UNDO;
        } else {
            return VIEW_TYPE_EFFECT;
        }
    }

    private static final int VIEW_TYPE_UNDO = 0;
    private static final int VIEW_TYPE_EFFECT = 1;

}
