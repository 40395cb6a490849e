/*
 * Shows a trim bar for the edited video and applies the chosen range as a trim. onViewCreated
 * reads the player and video components from the module's session, registers a listener, styles
 * the seek line from resource names passed as arguments, and wires the seek callbacks. Releasing a
 * handle calls cutVideo, which skips a range it already applied and otherwise asks the video
 * component to trim. Player events come back through the listener to move the seek line's cursor
 * and playing state, and the listener is removed in onDestroyView.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.report.InfoCollector;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.component.EditViewModel;
import com.taobao.taopai.container.edit.player.PlaybackViewModel;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.file.ImportMonitor;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;

public final class CutPanelFragment extends CustomFragment<CutPanelModule> {
    private EditViewModel mVideoEditor;
    private PlaybackViewModel mPlayerController;
    private SeekLineLayout mSeekLineLayout;
    /**
     * The last range sent to applyTrim, as progress times 1000. Both start at 0, so a first range
     * with both ends at 0 counts as already applied.
     */
    private long lastLeft, lastRight;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent; the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.ly_cut_panel,null);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The module's session must be available here; every callback below uses the player and
        // video components read from it.
        EditorController editorContainer = getModule().getSession();
        mPlayerController = editorContainer.getPlayerController();
        mVideoEditor = editorContainer.getVideoComponent();
        // The listener is added here and removed in onDestroyView. Its callbacks check
        // mSeekLineLayout for null because they may arrive before the view is bound.
        editorContainer.addListener(observer);

        mSeekLineLayout = (SeekLineLayout) view.findViewById(R.id.edit_cut_seeklinelayout);
        if (getArguments() != null){
            // Arguments carry resource names, not ids; each is turned into an id through
            // CustomizerManager before use.
            String left = getArguments().getString("key_seekBarLeft");
            String right = getArguments().getString("key_seekBarRight");
            String center = getArguments().getString("key_seekBarLRCenter");
            String color = getArguments().getString("key_colorShader");
            int leftResId = CustomizerManager.getInstance().getResourceId(left);
            int rightResId = CustomizerManager.getInstance().getResourceId(right);
            int centerId = CustomizerManager.getInstance().getResourceId(center);
            int colorId = CustomizerManager.getInstance().getResourceId(color);
            mSeekLineLayout.setCustomSeekbarRes(leftResId,rightResId,centerId,colorId);

            String colorKey = getArguments().getString("key_module_bgcolor");
            // A missing or empty key keeps the layout's background, and a lookup result of
            // Integer.MIN_VALUE is treated as no match.
            if (colorKey != null && !"".equals(colorKey)){
                int colorResId = CustomizerManager.getInstance().getResourceId(colorKey);
                if (colorResId != Integer.MIN_VALUE)
                    view.setBackgroundColor(ContextCompat.getColor(getContext(),colorResId));
            }
        }

        mSeekLineLayout.setAutoPlay(true);

        ThumbnailSession thumbnailSession = mVideoEditor.getTimeline();
        mSeekLineLayout.initData(thumbnailSession, mVideoEditor.getDuration(), mVideoEditor.getDuration());
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void onSeek(int time) {
                // Seeking during a drag also starts playback from the new position.
                if (mPlayerController != null){
                    mPlayerController.seekTo(time);
                    mPlayerController.play();
                }

            }

            @Override
            public void onRestart(int time, boolean isDown) {
                if (mPlayerController != null){
                    mPlayerController.seekTo(time);
                }
                //判断触屏是否结束，true时代表按下状态
                if (!isDown){
                    // Trimming waits until the touch ends, so moving a handle does not trigger a
                    // trim on every step.
                    cutVideo();
                }
            }

            @Override
            public void onRangeChanged(long minRange) {
                // Shows a throttled toast so repeated range events during one drag don't stack
                // messages.
                ToastUtil.showToastThrottled(getContext(), "3秒以下视频不支持裁剪");
            }
        });
    }

    /**
     * Example: handles at 2 and 8 give 2000 and 8000; releasing again without moving them returns
     * at the first check, so neither the trim nor the tracking event repeats.
     */
    private void cutVideo(){
        if (lastLeft == mSeekLineLayout.getLeftProgress() * 1000L
                && lastRight == mSeekLineLayout.getRightProgress() * 1000L){
            return;
        }
        lastLeft = mSeekLineLayout.getLeftProgress() * 1000L;
        lastRight = mSeekLineLayout.getRightProgress() * 1000L;
        // Dividing by 1000 reports the plain progress values again, 2000 back to 2.
        InfoCollector.getInstance().setTimeRange(lastLeft/1000, lastRight/1000);
        // The listener shows a progress indicator before the commit, hides it after, and on
        // failure shows a toast and reports an import failure.
        mVideoEditor.applyTrim(mSeekLineLayout.getLeftProgress() *1000L,mSeekLineLayout.getRightProgress()*1000L, new EditViewModel.EditListener() {
            @Override
            public void onBeforeCommit() {
                showProgress();
            }

            @Override
            public void onCommitted(boolean success) {
                dismissProgress();
                if (!success) {
                    ToastUtil.showToast(getContext(), "视频裁剪失败！");
                    ImportMonitor.reportImportFailure("", "2", "fail to cut video");
                }
            }
        });
        // Tracking runs once the trim is requested, before and regardless of whether the commit
        // later succeeds.
        TPUTUtil.WatchTracker.trackCutSure();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed with the same instance that onViewCreated added, before the base
        // class tears the view down.
        getModule().getSession().removeListener(observer);
        super.onDestroyView();
    }

    /**
     * Created with the fragment, so addListener and removeListener always receive the same object.
     */
    private final EditorListener observer = new EditorListener(){

        @Override
        public void onEditorDataChanged(String property) {
        }

        @Override
        public void onPlayStateChanged(String state, Object args) {
            switch(state){
                // On prepare the seek line replays its position animation.
                case "state_player_prepare":
                    if(mSeekLineLayout != null){
                        mSeekLineLayout.positionAnim();
                    }
                    break;
                case "state_player_play":
                    if(mSeekLineLayout != null){
                        mSeekLineLayout.setTargetPlaying(true);
                    }
                    break;
                case "state_player_pause":
                    if(mSeekLineLayout != null){
                        mSeekLineLayout.setTargetPlaying(false);
                    }
                    break;
                case "state_player_video_progress":
                    if(mSeekLineLayout != null){
                        // Progress events must carry an Integer; the cast unboxes, so a null or
                        // other type throws here.
                        int currentTime = (int)args;
                        mSeekLineLayout.updateCurrentTimeMillis(currentTime);
                    }
                    break;
            }
        }

        @Override
        public void onCommandResponse(String command, Object args) {

        }
    };
}
