/*
 * Builds the effect tab: a thumbnail timeline RecyclerView whose decorations paint the applied
 * effects as gradients, and a list of effect items that edit the effect track through the model's
 * EffectTrackEditor. Player time scrolls the timeline, and timeline scrolling drives playback
 * through TimelineBinding. Model callbacks for timeline, effect track and overlay changes update
 * the adapter duration and the two gradients, each scaled by the playback controller's duration.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.effect.EffectItem;
import com.taobao.taopai.business.edit.effect.EffectListAdapter;
import com.taobao.taopai.business.edit.effect.EffectTrackVisualizer;
import com.taobao.taopai.business.edit.effect.TimelineAdapter;
import com.taobao.taopai.business.edit.effect.TimelineBinding;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.view.RecyclerViewHorizontalCenterHelper;
import com.taobao.taopai.media.MediaComponent;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;

/**
 *  特效界面
 */

public class EffectFeatureFragment extends TPEditFeatureBaseFragment {

    private EffectTrackVisualizer effectTrackVisualizer;
    private TimelineAdapter timelineAdapter;

    private EffectListAdapter effectListAdapter;

    private ThumbnailSource thumbnailer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final EditorModel model = getModel();
        final PlaybackController playbackController = model.getPlaybackController();
        final EffectTrackEditor effectEditor = model.getEffectEditor();

        final Context context = getContext();
        final EffectItem[] items = EffectItemFactory.createEffectItems(context);

        // The editor session serves as the thumbnail source for the timeline cells.
        thumbnailer = model.getEditorSession();

        {
            timelineAdapter = new TimelineAdapter(context, thumbnailer);
            // Called before the visualizer exists; it only touches timelineAdapter, which must
            // already be set at this point.
            onTimelineChanged();
        }

        {
            // The visualizer shares the timeline adapter and is added below as an item decoration
            // of the same list.
            effectTrackVisualizer = new EffectTrackVisualizer(timelineAdapter);
        }

        effectListAdapter = new EffectListAdapter(effectEditor, items);
        effectTrackVisualizer.updateEffectAlphas(items, 240);

        final View container = getView();

        final RecyclerView timelineView = container.findViewById(R.id.rv_timeline);
        timelineView.setAdapter(timelineAdapter);
        // The centering decoration is added before the effect visualizer, so the decorations run
        // in that order.
        timelineView.addItemDecoration(new RecyclerViewHorizontalCenterHelper());
        timelineView.addItemDecoration(effectTrackVisualizer);
        // Scrolling the timeline is relayed to the playback controller, the reverse path of
        // onTimeChanged.
        timelineView.addOnScrollListener(new TimelineBinding(playbackController, timelineAdapter));

        final RecyclerView effectListView = container.findViewById(R.id.rv_effect_list);
        effectListView.setHasFixedSize(true);
        effectListView.setAdapter(effectListAdapter);

        // Paints both gradients from the current tracks at start-up rather than waiting for a
        // change callback.
        onEffectTrackChanged();
        onEffectTrackOverlayChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tp_edit_effect_fragment, container, false);
    }

    @Override
    void utTabVisible() {
        TPUTUtil.trackDuangClick();
    }

    @Override
    public void onTimelineChanged() {
        final EditorModel model = getModel();
        final PlaybackController playbackController = model.getPlaybackController();
        final float duration = playbackController.getDuration();
        timelineAdapter.setDuration(duration);
    }

    @Override
    public void onTimeChanged(MediaComponent player, long timeMillis) {
        // Player time arrives in milliseconds and the timeline takes seconds, e.g. 2500 becomes
        // 2.5.
        timelineAdapter.scrollToTime(timeMillis / 1000f);
    }

    /**
     * Overlay effects are drawn as the left gradient, and regular effects as the right gradient,
     * both scaled by the playback duration.
     */
    @Override
    protected void onEffectTrackOverlayChanged() {
        final EditorModel model = getModel();
        final EffectTrackEditor effectEditor = model.getEffectEditor();
        final float duration = model.getPlaybackController().getDuration();

        // Reads the overlay group from getEffectTrackGroup, not the regular group used by
        // onEffectTrackChanged.
        effectTrackVisualizer.setLeftGradient(effectEditor.getEffectTrackGroup(), duration);
    }

    @Override
    protected void onEffectTrackChanged() {
        final EditorModel model = getModel();
        final EffectTrackEditor effectEditor = model.getEffectEditor();
        final float duration = model.getPlaybackController().getDuration();

        // Regular effects from getTrackGroup go to the right gradient.
        effectTrackVisualizer.setRightGradient(effectEditor.getTrackGroup(), duration);
    }

}
