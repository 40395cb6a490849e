/*
 * Lets the user lay special effects over the video timeline by holding an effect button.
 * onViewCreated registers a listener, reads the effect, video and player components from the
 * session, and builds a thumbnail timeline whose scrolling drives player seeks plus an effect list
 * whose press and release send enable and disable commands. Effect data changes redraw the two
 * gradients drawn over the timeline, and progress events scroll it to the playing time. The
 * listener is kept in a field so onDestroyView can remove the same instance.
 */
package com.taobao.taopai.container.edit.impl.modules.effect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.EffectItemFactory;
import com.taobao.taopai.business.edit.effect.EffectItem;
import com.taobao.taopai.business.edit.effect.EffectListAdapter;
import com.taobao.taopai.business.edit.effect.EffectTrackVisualizer;
import com.taobao.taopai.business.edit.effect.EffectViewHolder;
import com.taobao.taopai.business.edit.effect.TimelineAdapter;
import com.taobao.taopai.business.view.RecyclerViewHorizontalCenterHelper;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.component.EditViewModel;
import com.taobao.taopai.container.edit.component.EffectEditor;
import com.taobao.taopai.container.edit.player.PlaybackViewModel;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;
import com.taobao.tixel.dom.v1.EffectTrack;

public final class EffectPanelFragment extends CustomFragment<EffectPanelModule> {
    private ThumbnailSource mThumbnailer;
    private EffectTrackVisualizer mEffectTrackVisualizer;
    private EffectListAdapter mEffectListAdapter;
    private TimelineAdapter mTimelineAdapter;
    private EffectEditor mEffectEditor;
    private EditViewModel mVideoEditor;
    private PlaybackViewModel mPlayerController;
    private EditorListener observer;
    /**
     * In point, in timeline units, of the last pressed effect; a release uses it as the start of
     * its track, so a release with no earlier press starts at 0.
     */
    private float lastS;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_effect_panel,null);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditorController container = getModule().getSession();
        // The listener is kept so that onDestroyView removes it.
        container.addListener(observer = new EditorListener() {
            @Override
            public void onEditorDataChanged(String property) {
                switch(property){
                    // Any effect data change redraws both gradients, since either effect group may
                    // have changed.
                    case "state_data_speffectchange":
                        onEffectTrackOverlayChanged();
                        onEffectTrackChanged();
                        break;
                }
            }

            @Override
            public void onPlayStateChanged(String state, Object args) {
                switch(state){
                    case "state_player_video_progress":
                        int currentTime = (int) args;
                        // Player times are divided by 1000 to reach the timeline's unit throughout
                        // this class, e.g. 2500 becomes 2.5.
                        float curr = currentTime / 1000.f;
                        mTimelineAdapter.scrollToTime(curr);
                        break;
                }
            }

            @Override
            public void onCommandResponse(String command, Object args) {

            }
        });
        mEffectEditor = container.getPreviewComponent();
        mVideoEditor = container.getVideoComponent();
        mPlayerController = container.getPlayerController();

        if (getArguments() != null){
            String colorKey = getArguments().getString("key_module_bgcolor");
            if (colorKey != null && !"".equals(colorKey)){
                int colorResId = CustomizerManager.getInstance().getResourceId(colorKey);
                if (colorResId != Integer.MIN_VALUE)
                    view.setBackgroundColor(ContextCompat.getColor(getContext(),colorResId));
            }

        }

        EffectItem[] items = EffectItemFactory.createEffectItems(getContext());

        mThumbnailer = mVideoEditor.getTrackSource();

        // setup timeline:
        mTimelineAdapter = new TimelineAdapter(getContext(), mThumbnailer);
        // The cast to float comes before the division so fractions survive: 12345 becomes 12.345,
        // not 12.
        mTimelineAdapter.setDuration((float) mVideoEditor.getDuration() / 1000);

        // setup effect track visualizer:
        mEffectTrackVisualizer = new EffectTrackVisualizer(mTimelineAdapter);
        mEffectListAdapter = new EffectListAdapter(items, new EffectViewHolder.EffectActionListener() {

            @Override
            public void onEffectPress(EffectItem that) {
                // Pressing sends an enabled track from the current position to the end: at 3000 of
                // 10000 it spans 3.0 to 10.0, and lastS becomes 3.0.
                EffectEditor.EffectItem effectCommand = new EffectEditor.EffectItem();
                effectCommand.type = "type_speffect";
                effectCommand.enabled = true;

                EffectTrack track = mEffectEditor.createEffectTrack();
                track.setEffect(that.effectId);
                track.setInPoint((float)mPlayerController.getCurrentPosition() / 1000);
                track.setOutPoint((float)mPlayerController.getDuration() / 1000);

                effectCommand.data = track;

                mEffectEditor.applyEffect(effectCommand);
                lastS = track.getInPoint();
            }

            @Override
            public void onEffectRelease(EffectItem that) {
                // Releasing sends a disabled track from lastS to the current position: released at
                // 5000 it spans 3.0 to 5.0, so the pair covers the time the button was held.
                EffectEditor.EffectItem effectCommand = new EffectEditor.EffectItem();
                effectCommand.type = "type_speffect";
                effectCommand.enabled = false;

                EffectTrack track = mEffectEditor.createEffectTrack();
                track.setEffect(that.effectId);
                track.setInPoint(lastS);
                track.setOutPoint((float)mPlayerController.getCurrentPosition() / 1000);
                effectCommand.data = track;
                mEffectEditor.applyEffect(effectCommand);
            }

            @Override
            public void onUndoClick() {
                // Undo clears every track of type "type_speffect", not only the last one.
                mEffectEditor.clearSpeffects("type_speffect");
            }
        });
        // Effect colors are drawn with alpha 240 out of 255.
        mEffectTrackVisualizer.updateEffectAlphas(items, 240);

        RecyclerView rvTimeline = (RecyclerView) view.findViewById(R.id.rv_timeline);
        rvTimeline.setAdapter(mTimelineAdapter);
        // Decorations draw in the order added, so the visualizer paints after the centering
        // helper.
        rvTimeline.addItemDecoration(new RecyclerViewHorizontalCenterHelper());
        rvTimeline.addItemDecoration(mEffectTrackVisualizer);
        rvTimeline.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                switch (state) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops, including after a fling settles, the player seeks
                        // to the centered time, rounded back to player units: 2.5 gives 2500.
                        float time = mTimelineAdapter.getCurrentTime();
                        mPlayerController.seekTo(Math.round(time * 1000));
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Starting a drag pauses playback; onScrolled then keeps seeking to
                        // follow the finger.
                        mPlayerController.play();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx == 0) {
                    // ignore vertical scroll.
                    return;
                }
                switch (recyclerView.getScrollState()) {
                    // Only finger drags seek here; the idle case above covers where a fling ends.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        float time = mTimelineAdapter.getCurrentTime();
                        mPlayerController.seekTo(Math.round(time * 1000));
                        break;
                    default:
                        break;
                }
            }
        });

        RecyclerView rvEffectList = (RecyclerView) view.findViewById(R.id.rv_effect_list);
        rvEffectList.setHasFixedSize(true);
        rvEffectList.setAdapter(mEffectListAdapter);
        // Both gradients are drawn once now so existing effects show before any change event
        // arrives.
        onEffectTrackOverlayChanged();
        onEffectTrackChanged();
    }

    @Override
    public void onDestroyView() {
        getModule().getSession().removeListener(observer);
        super.onDestroyView();
    }

    /**
     * The left gradient comes from getEffectGroup, laid out against the duration divided by 1000.
     */
    protected void onEffectTrackOverlayChanged() {
        mEffectTrackVisualizer.setLeftGradient(
                mEffectEditor.getEffectGroup(),
                (float)mPlayerController.getDuration() / 1000);
    }

    /**
     * The right gradient comes from findEffectGroup, laid out the same way.
     */
    protected void onEffectTrackChanged() {
        mEffectTrackVisualizer.setRightGradient(
                mEffectEditor.findEffectGroup(),
                (float)mPlayerController.getDuration() / 1000);
    }

}
