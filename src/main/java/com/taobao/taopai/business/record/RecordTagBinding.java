/*
 * Connects the tag picker on the recording screen to the recorder model: a RecyclerView backed by
 * RecordTagAdapter for choosing a tag, and a text view showing the active one. onActiveTagChanged
 * refreshes that text and reports the new tag to the page tracker. onTagListChanged decides
 * whether the list is shown and rebinds every row; the constructor calls it once so the list
 * starts consistent.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.taopai.business.ut.RecordPageTracker;

public class RecordTagBinding {

    public RecorderModel model;

    public TaopaiParams taopaiParams;

    public RecyclerView recyclerView;

    public RecordTagAdapter adapter;

    public TextView tvTagShow;

    public RecordTagBinding(View root, RecorderModel model, TaopaiParams taopaiParams) {
        this.model = model;
        this.taopaiParams = taopaiParams;

        recyclerView = (RecyclerView) root.findViewById(R.id.rv_record_tag);
        adapter = new RecordTagAdapter(this.model);
        recyclerView.setAdapter(adapter);
        tvTagShow = (TextView) root.findViewById(R.id.tv_tag);
        onTagListChanged();
    }

    public void onActiveTagChanged() {
        TagInfo tagInfo = model.getActiveTag();

        // With no active tag the text is cleared rather than left stale, and nothing is tracked.
        String desc = "";
        if (tagInfo != null) {
            desc = tagInfo.desc;
        }
        setTagShow(desc);

        if (tagInfo != null) {
            RecordPageTracker.TRACKER.materialRecordTagChange(tagInfo, taopaiParams);
        }
    }

    public void setTagShow(String tagText) {
        tvTagShow.setText(tagText);
    }


    public void onTagListChanged() {
        boolean tagsAvailable = adapter.getItemCount() > 0;

        // The list is visible only when all of these hold: not recording or paused, tag recording
        // enabled in params, no clips yet, and at least one tag. Otherwise it is INVISIBLE and
        // keeps its layout space.
        boolean showView = !(model.isRecordingOrPaused() || !taopaiParams.isMaterialRecordTag() ||  !model.isClipsEmpty() || !tagsAvailable);
        recyclerView.setVisibility(showView ? View.VISIBLE : View.INVISIBLE);
        // Rows are rebound even when the list is hidden, so they match the model once it is shown.
        adapter.notifyDataSetChanged();
    }

}
