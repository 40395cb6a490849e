/*
 * Keeps a process-wide single current playback and a map of remembered positions for videos, keyed
 * by their index. openPlayable takes a playable from PlayableFactory, makes this manager its event
 * listener, initialises it and installs it as current; playPlayable then attaches its view to the
 * component and starts it. destroyPlayable saves the position, detaches and destroys the current
 * playable. The playable's events return through handleEvent: a start event seeks to a remembered
 * position of 1000 or more, an end event resets the saved position to 0 and tears down
 * non-full-screen playback, and a click is handed to the component.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.playvideo.attrs.PlayableAttrs;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.callback.EventListener;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.BaseEvent;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.PlayableEndEvent;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.playable.IPlayable;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.playable.InteractPlayable;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.playable.PlayableFactory;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.widget.IPlayableComponent;

import java.util.HashMap;
import java.util.Map;

public class PlayableManager  implements EventListener {

    ///当前正在播放的IPlayable暂存对象
    private PlayableHolder current;
    //正在播放中的视频播放记录
    private Map<String, PlayableState> playableStateMap = new HashMap<String, PlayableState>();

    private PlayableManager() {

    }

    /**
     * Created lazily by getInstance.
     */
    private static PlayableManager sInstance;
    ///标志位是否要自动播放
    private boolean autoPlay = true;

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized PlayableManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayableManager();
        }
        return sInstance;
    }

    /**
     * 准备好IPlayable对象
     */
    public void openPlayable(IPlayableComponent component, Context context, int desiredWidth, int desiredHeight, String index, PlayableAttrs attrs) {
        // An empty videoSource leaves the current playback untouched and creates nothing; attrs
        // must not be null.
        if (TextUtils.isEmpty(attrs.videoSource)) {
            return;
        }
        IPlayable playable = PlayableFactory.getPlayable();
        // Registering the manager as listener is what routes this playable's start, end and click
        // events into handleEvent.
        playable.setListener(this);
        PlayableHolder holder = new PlayableHolder(playable, component);
        holder.index = index;
        // The playable is initialised before the switch; if the switch keeps an existing holder on
        // the same component, this new playable is not stored and the old one remains current.
        playable.init(context, desiredWidth, desiredHeight, attrs);
        ///待命播放
        switchPlayingPlayable(holder);
    }

    /**
     * Does nothing until openPlayable has installed a holder; the background colour is set to 0
     * before the view is attached and play is called.
     */
    public void playPlayable() {
        if (current != null && current.playable != null && current.playableComponent != null) {
            current.playable.setPlayableBackgroundColor(0);
            current.playableComponent.onAttachPlayableView(current.playable.getPlayableView());
            current.playable.play();
        }
    }

    /**
     * 销毁IPlayable对象
     */
    public void destroyPlayable() {
        // The position is recorded before detaching and destroying, because
        // recordCurrentPlayableState reads it from the still-live playable.
        if (current != null) {
            if (current.playable != null) {
                recordCurrentPlayableState(false);

                if (current.playableComponent != null) {
                    current.playableComponent.onDettachPlayableView(current.playable.getPlayableView());
                }
                current.playable.destroy();
            }

            // clean references
            current = null;
        }
    }


    /**
     * Returns true only when a holder is current and its index matches; two null indexes count as
     * equal under TextUtils.equals.
     */
    public boolean isCurrentPlayable(String index) {
        if (hasNoPlayablePlay()) {
            return false;
        }
        if (current != null) {
            return TextUtils.equals(current.index, index);
        }
        return false;
    }


    /**
     * 将当前播放的视频静音
     */
    public void setPlayableMute() {

        if (hasNoPlayablePlay()) {
            return;
        }
        // Only InteractPlayable instances can be muted; any other playable is left as is.
        if (current.playable instanceof InteractPlayable) {
            ((InteractPlayable) current.playable).mute(true);
        }
    }

    public boolean hasNoPlayablePlay() {
        return current == null;
    }

    /**
     * 检查运行过程中是否需要stop
     */
    public void checkStop() {
        if (current == null) {
            return;
        }
        // Passes null to the component and assumes the current holder has a component; a true
        // answer tears the playback down.
        if (current.playableComponent.shouldStop(null)) {
            destroyPlayable();
        }
    }


    /**
     * 置换到正在播放的playable
     *
     * @param holder playable持有者
     */
    private void switchPlayingPlayable(PlayableHolder holder) {
        // hold, do nothing
        if (holder == current) {
            // Reinstalling the same holder must not destroy it.
            return;
        }
        if (current != null && holder != null) {
            // if playing in the same container, we do not stop
            if (current.playableComponent == holder.playableComponent) {

                // A new holder for the same component is dropped and the current playback
                // continues uninterrupted.
                return;
            }
        }
        // stop existing
        destroyPlayable();
        // Reached only after the previous playback has been destroyed, so at most one playable is
        // ever current.
        current = holder;
    }

    /**
     * 记录当前播放进度
     */
    private void recordCurrentPlayableState(boolean fromStart) {
        // Saves state only while playing or paused, or when forced from the start; for example,
        // paused at 12000 stores 12000 under the index, and fromStart stores 0.
        if (current != null && current.playable != null && (current.playable.playing() || current.playable.paused() || fromStart)) {
            PlayableState state = new PlayableState();
            state.index = current.index;
            if (fromStart) {
                ///强制重新播放
                state.position = 0;
            } else {
                state.position = current.playable.position();
            }
            putPlayableState(state, current.index);
        }
    }


    private void putPlayableState(PlayableState state, String index) {
        if (state == null) {
            return;
        }
        // Holders without an index never get a saved position.
        if (TextUtils.isEmpty(index)) {
            return;
        }
        playableStateMap.put(index, state);
    }

    public PlayableState getPlayableState(String index) {
        if (TextUtils.isEmpty(index)) {
            return null;
        }
        return playableStateMap.get(index);
    }

    /**
     * Returns 0 both when nothing is saved and when the video was reset to the start.
     */
    public int getPlayableSeekPosition(String openId) {
        if (TextUtils.isEmpty(openId)) {
            return 0;
        }
        PlayableState state = playableStateMap.get(openId);
        if (state != null) {
            return state.position;
        }
        return 0;
    }

    /**
     * True only for a saved position above 0, so a video reset by an end event cannot continue.
     */
    public boolean canContinuePlay(String openId) {
        if (getPlayableSeekPosition(openId) > 0) {
            return true;
        }
        return false;
    }

    private Map<String, String> mCurrentPlayingIndexMap = new HashMap<String, String>();

    /**
     * 从正在播放的视频列表中移除该视频
     */
    public void clearPlayingPlayableIndexsWhenPausing(String currentIndex) {
        if (mCurrentPlayingIndexMap != null && mCurrentPlayingIndexMap.get(currentIndex) != null) {
            mCurrentPlayingIndexMap.remove(currentIndex);
        }
    }

    /**
     * 清理所有视频的播放状态
     */
    public void clearAllPlayableState() {
        // Afterwards every lookup returns null or 0, so each video starts from the beginning.
        if (playableStateMap != null) {
            playableStateMap.clear();
        }
    }


    /**
     * The result follows EventListener: true stops further dispatch; unknown event types return
     * false.
     */
    @Override
    public boolean handleEvent(BaseEvent event) {
        // 1: 开始播放 2: 播放结束 3: 点击
        switch (event.type) {
            case 3:
                return handlePlayableClick(event);
            case 1:
                return handlePlayableStart(event);
            case 2:
                return handlePlayableEnd(event);
            default:
                return false;
        }
    }

    /**
     * With no saved state it returns true without seeking.
     */
    private boolean handlePlayableStart(BaseEvent event) {
        if (current == null) {
            return false;
        }

        PlayableState playableState = getPlayableState(current.index);
        if (playableState != null) {
            // For example, saved 800 returns false with no seek, while saved 15000 with the
            // playable at 0 seeks to 15000 and returns true.
            if (playableState.position < 1000) {
                return false;
            } else {
                // The seek happens only when the event came from the current playable and it is
                // not already at the saved position.
                if (event != null && event.src == current.playable && playableState.position != current.playable.position()) {
                    current.playable.seek(playableState.getPosition());
                }
            }
        }

        return true;
    }

    private boolean handlePlayableEnd(BaseEvent event) {
        // Type-2 events are cast to PlayableEndEvent. Recording fromStart first stores 0, so the
        // next start event returns false and canContinuePlay reports false.
        PlayableEndEvent playableEndEvent = (PlayableEndEvent) event;
        recordCurrentPlayableState(true);
        if (current != null && current.playable != null) {
            // In full-screen mode the playable stays alive; only its saved position is reset.
            if (playableEndEvent.isFullScreen) {

            } else {
                //非全屏模式播放结束后执行销毁方法
                if (event.src == current.playable) {
                    // An end event from a playable that is no longer current does not tear down
                    // the current one.
                    destroyPlayable();
                }
            }
        }
        return true;
    }


    /**
     * Pause and resume are forwarded only when the current playable is an InteractPlayable.
     */
    public void onActivityPause() {
        if(current==null){
            return;
        }
        if(current.playable instanceof InteractPlayable){
            ((InteractPlayable)current.playable).onActivityPause();
        }
    }

    public void onActivityResume() {
        if(current==null){
            return;
        }
        if(current.playable instanceof InteractPlayable){
            ((InteractPlayable)current.playable).onActivityResume();
        }
    }

    /**
     * The click goes to the current component with a null argument, and its answer decides whether
     * dispatch stops.
     */
    private boolean handlePlayableClick(BaseEvent event) {

        if (current == null) {
            return false;
        }
        if (current.playableComponent != null) {
            return current.playableComponent.click(null);
        }

        return false;
    }


    /**
     * Saved playback record: the video's index and the value IPlayable.position() returned, or 0
     * after a forced reset.
     */
    public static class PlayableState {
        String index;
        int position;


        public int getPosition() {
            return position;
        }
    }


}
