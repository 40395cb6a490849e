/*
 * Connects the cut screen's SeekLineLayout to the editor's playback and cut range. Dragging the
 * seek line seeks and pauses playback. A restart seeks and, unless cancelled, runs onRangeChanged,
 * which passes the left and right handles to EditorModel.applyRange and tells the hosting activity
 * when the range changed. The owner forwards playback progress and state through onProgressChanged
 * and onPlayStateChanged, so the seek line follows the playhead. The constructor casts the
 * fragment's activity to FastCutHeaderConfig, so that activity must implement it.
 */
package com.taobao.taopai.business.edit.cut;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.CutFeatureFragment;
import com.taobao.taopai.business.edit.FastCutHeaderConfig;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.PlaybackController;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.log.Logger;
import com.taobao.taopai.media.MediaComponent;

public class CutPreviewManager {

    private final CutFeatureFragment fragment;
    private final EditorModel editor;
    private final PlaybackController playback;
    private final Context context;
    private final FastCutHeaderConfig callback;

    /**
     * Handle positions from the last applied range, stored as the progress values times 1000;
     * onRangeChanged compares against them to skip a repeat apply.
     */
    long lastLeftMillis;
    long lastRightMillis;

    private SeekLineLayout seekLine;

    public CutPreviewManager(CutFeatureFragment fragment, View contentView, EditorModel editor) {
        this.fragment = fragment;
        this.editor = editor;
        this.callback = (FastCutHeaderConfig) fragment.getActivity();
        this.playback = editor.getPlaybackController();
        this.context = fragment.getContext();

        seekLine = (SeekLineLayout) contentView.findViewById(R.id.edit_cut_seeklinelayout);
        seekLine.setAutoPlay(true);
        // Both duration arguments are the full editor duration, so the seek line starts out
        // covering the whole clip.
        seekLine.initData(editor.getSessionEngine(), editor.getDuration(), editor.getDuration());
        seekLine.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void onSeek(int positionMillis) {
                // seek
                if (playback != null) {
                    // Converts milliseconds to the seconds the controller takes, e.g. 2500 ms
                    // becomes 2.5 s, then pauses so the frame stays on the scrubbed position.
                    playback.seekSeconds(positionMillis / 1000f);
                    playback.pause();
                }
            }

            @Override
            public void onRestart(int positionMillis, boolean cancel) {
                if (playback != null) {
                    playback.seekSeconds(positionMillis / 1000f);
                }
                // A cancelled restart only moves the playhead and leaves the range as last
                // applied.
                if (!cancel) {
                    CutPreviewManager.this.onRangeChanged();
                }
            }

            @Override
            public void onRangeChanged(long durationMillis) {
                // clips shorter than three seconds cannot be cut
                ToastUtil.showToastThrottled(context, "3秒以下视频不支持裁剪");
            }
        });
    }

    public void onProgressChanged(long positionMillis) {
        // The playhead is read from the controller rather than from the argument, so the seek line
        // shows the position the player reports.
        Logger.debug("TPCutPreviewManager", "progressChanged: " + playback.getPositionMillis());
        int playHeadMillis = playback.getPositionMillis();
        if (seekLine != null) {
            seekLine.updateCurrentTimeMillis(playHeadMillis);
        }
    }

    public void onPlayStateChanged(MediaComponent state) {
        // A ready component counts as playing for the seek line; any other state stops it.
        if (state.isReady()) {
            seekLine.setTargetPlaying(true);
        } else {
            seekLine.setTargetPlaying(false);
        }
    }

    public void refreshPosition() {
        if (seekLine != null) {
            seekLine.positionAnim();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onRangeChanged() {

        // Returns early when both handles match the cached values, so the same range is not
        // applied or tracked twice.
        if (lastLeftMillis == seekLine.getLeftProgress() * 1000L &&
                lastRightMillis == seekLine.getRightProgress() * 1000L) {
            return;
        }

        long startMillis = seekLine.getLeftProgress();
        long endMillis = seekLine.getRightProgress();

        // applyRange reports whether the range changed; the host is told through onCutFinish only
        // then, while the confirm event is tracked either way.
        boolean changeIn = editor.applyRange(startMillis, endMillis);
        // The cache is refreshed after every apply, whatever its result.
        lastLeftMillis = seekLine.getLeftProgress() * 1000L;
        lastRightMillis = seekLine.getRightProgress() * 1000L;

        if (changeIn) {
            callback.onCutFinish();
        }
        TPUTUtil.WatchTracker.trackCutSure();
    }
}
