/*
 * Builds and plays the audio of a timeline. onPrepareReady sorts audio and video clips into a
 * source map and a background map, keyed by autoId. It also maps each bind-data name or resource
 * id to its wrapper, so later data updates can refresh a clip's file. During preview, director
 * callbacks drive two AudioPlayer instances, one for source audio and one for background audio.
 * convertAudio composes each map into one m4a file in mDestDir on a two-thread pool and waits on a
 * latch. It then either picks one of the two files or mixes both with AudioMixer, and stores the
 * result in mFinalAudioPath. onPrepareReady has to run before a conversion, and setDestDir has to
 * be called before convertAudio.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.gpuviewx.Log;
import com.taobao.ugcvision.core.director.TimelineDirector;
import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.worker.IWorker;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.TLogUtil;
import com.taobao.ugcvision.liteeffect.UTUtil;
import com.taobao.ugcvision.liteeffect.Utils;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AudioWorker implements IWorker {

    private static final String TAG = "LiteEffectController.AudioWorker";

    /**
     * Supplies the playback mode, the current time and the total time that drive playback offsets
     * and output duration.
     */
    private TimelineDirector mDirector;

    /**
     * Directory where every composed and mixed m4a is written; set it with setDestDir before any
     * conversion.
     */
    private String mDestDir = "";

    /**
     * Plays clip audio from videos, or the composed source track once it exists.
     */
    private final AudioPlayer mSRCAudioPlayer;

    /**
     * Plays background audio, or the composed background track once it exists.
     */
    private final AudioPlayer mBGMAudioPlayer;

    /**
     * 转换为一条音轨
     */
    private AudioComposer mAudioConverterSRC;
    /**
     * Kept as fields, like mAudioConverterSRC, so cancelConvertAudio can stop a composition in
     * progress.
     */
    private AudioComposer mAudioConverterBGM;
    private AudioMixer mAudioMixer;

    /**
     * Wrappers over the composed output files in FROM_MIXER mode; when non-null, onAppear plays
     * them instead of the per-clip wrappers.
     */
    private AudioWrapper mConvertSrcAudioWrapper;
    private AudioWrapper mConvertBgmAudioWrapper;

    /**
     * Source audio wrappers keyed by model autoId; it also holds script audio when mixing is off.
     */
    private final Map<String, AudioWrapper> mSrcAudioWrapperMap = new ConcurrentHashMap<>();
    /**
     * Maps a bind-data name or resource id to its wrapper so the bind-data listener can find the
     * clip to refresh.
     */
    private final Map<String, AudioWrapper> mDataKeyToAudioWrapperMap = new ConcurrentHashMap<>();
    /**
     * Volatile because pool threads write these paths and other threads read them; a null or
     * missing file makes the next conversion recompose that branch.
     */
    private volatile String mOutputAudioPathSRC;
    private volatile String mOutputAudioPathBGM;
    /**
     * Cached result of the last conversion; setting it to null forces the final select or mix step
     * to run again.
     */
    private volatile String mFinalAudioPath;

    /**
     * True only while convertAudio holds the convert lock.
     */
    private volatile boolean mConverting = false;

    /**
     * Set by the pause and resume callbacks; it stops conversion threads and onAppear from
     * starting playback while paused.
     */
    private volatile boolean mPaused = false;

    /**
     * Applied to the players and to the mixer inputs; setBgmSrcVolume updates both values.
     */
    private float mBgmVolume = 1;
    private float mSrcVolume = 1;

    /**
     * Background audio wrappers keyed by autoId; filled only when the config asks for mixing.
     */
    private final Map<String, AudioWrapper> mBgmAudioWrapperMap = new ConcurrentHashMap<>();

    /**
     * The last task started by convertAudioAsync, kept so it can be cancelled.
     */
    private AsyncTask mConvertAudioTask;

    /**
     * Set only while an async task runs convertAudio; isConvertTaskCancelled reads it to detect
     * cancellation.
     */
    private volatile AsyncTask mRunningConvertTask;

    /**
     * A new pool is created for each convertAudio call.
     */
    private ExecutorService mExecutor;

    /**
     * Taken from the config in onPrepareReady, and then forced to false when either map ends up
     * empty.
     */
    private boolean isNeedMixAudio = false; // 是否需要混音
    private boolean isNeedResample = true; // 默认重采样
    private final DataManager mDataManager;

    /**
     * The listener field is assigned by its initializer before this body runs, so the registration
     * below passes a non-null listener.
     */
    public AudioWorker(Context context, TimelineDirector director, DataManager dataManager) {
        this.mDirector = director;
        this.mSRCAudioPlayer = new AudioPlayer(context);
        this.mBGMAudioPlayer = new AudioPlayer(context);
        this.mDataManager = dataManager;
        this.mDataManager.addOnBindDataUpdateListener(mOnBindDataUpdateListener);
    }

    /**
     * Total timeline time; the composers and the mixer receive this value times 1000.
     */
    public long getDurationTime() {
        return mDirector.getTotalTime();
    }

    public void setDestDir(String destDir) {
        this.mDestDir = destDir;
    }

    public boolean isConverting() {
        return mConverting;
    }

    /**
     * True only if a final path exists and Utils reports it as a valid file.
     */
    public boolean isConvertSuccess() {
        return Utils.isFileValid(getFinalAudioPath());
    }

    /**
     * Returns the wrapper when the two maps hold exactly one wrapper between them and its file
     * needs no conversion. For example, one source clip with no background audio returns that
     * clip's wrapper; in every other case the result is null.
     */
    public AudioWrapper getOutputAudioWrapper() {
        AudioWrapper wrapper = null;
        // 只有一个来源的音频
        if (mSrcAudioWrapperMap.size() == 1 && mBgmAudioWrapperMap.size() == 0) {
            wrapper = (AudioWrapper) mSrcAudioWrapperMap.values().toArray()[0];
        }else if (mBgmAudioWrapperMap.size() == 1 && mSrcAudioWrapperMap.size() == 0){
            wrapper = (AudioWrapper) mBgmAudioWrapperMap.values().toArray()[0];
        }

        // 不需要转换时直接返回该音频
        if (wrapper != null && !AudioComposer.needConvertAudio(wrapper.src)) {
            return wrapper;
        }
        return null;
    }

    /**
     * Seek到目标位置
     */
    private void seekTo(long timeMs) {
        mSRCAudioPlayer.seek(timeMs);
        mBGMAudioPlayer.seek(timeMs);
    }

    /**
     * Pauses only the players that are playing, and resumePlayer below only resumes the ones that
     * are not.
     */
    private void pausePlayer() {
        if (mSRCAudioPlayer.isPlaying()) {
            mSRCAudioPlayer.pause();
        }
        if (mBGMAudioPlayer.isPlaying()) {
            mBGMAudioPlayer.pause();
        }
    }

    private void resumePlayer() {
        if (!mSRCAudioPlayer.isPlaying()) {
            mSRCAudioPlayer.resume();
        }
        if (!mBGMAudioPlayer.isPlaying()) {
            mBGMAudioPlayer.resume();
        }
    }

    /**
     * Called on script reset; the players stay usable afterwards, unlike after stopPlayer.
     */
    private void resetPlayer() {
        mSRCAudioPlayer.reset();
        mBGMAudioPlayer.reset();
    }

    /**
     * Stops and releases both players; this runs on script finish.
     */
    private void stopPlayer() {
        mSRCAudioPlayer.stop();
        mSRCAudioPlayer.release();
        mBGMAudioPlayer.stop();
        mBGMAudioPlayer.release();
    }

    /**
     * eventID is the bind-data name or resource id registered in updateDataToAudioWrapperMap;
     * updates for keys not registered there are ignored.
     */
    private final DataManager.OnBindDataUpdateListener mOnBindDataUpdateListener = (eventID, newData, fromPreview) -> {
        AudioWrapper wrapper = mDataKeyToAudioWrapperMap.get(eventID);
        if (wrapper != null) {
            onAudioDataUpdate(wrapper, (String) newData, fromPreview);
        }
    };

    /**
     * updateAudioSrc reads the bound data again from DataManager, so the path argument itself is
     * not used.
     */
    private void onAudioDataUpdate(AudioWrapper wrapper, String path, boolean fromPreview) {
        updateAudioSrc(wrapper);
        if (fromPreview) {
            // Replays only a wrapper that playAudio left pending because its source was empty,
            // that is, an element that appeared before its data arrived.
            if (wrapper.isPending) {
                playAudio(wrapper, true);
            }
        }
    }

    /**
     * 开始音频播放
     *
     * @param audioWrapper 音频信息
     */
    private void playAudio(AudioWrapper audioWrapper, boolean isBGM) {
        // Returns without playing when the wrapper is null.
        if (audioWrapper == null) {
            return;
        }
        // Playback proceeds only when the director reports mode 203.
        if (mDirector.getMode() != 203) {
            return;
        }
        // An empty source marks the wrapper pending, so a later bind-data update can start it
        // through onAudioDataUpdate.
        if (TextUtils.isEmpty(audioWrapper.src)) {
            audioWrapper.setPending(true);
            return;
        }
        audioWrapper.setPending(false);

        if (isBGM) {
            audioWrapper.setVolume(mBgmVolume);
            // A composed FROM_MIXER file starts at timeline zero, so the director's current time
            // is already the file offset.
            if (audioWrapper.audioMode == AudioWrapper.AudioMode.FROM_MIXER) { // 直接使用原始MIX的输出音频
                mBGMAudioPlayer.playFrom(audioWrapper, audioWrapper.src, mDirector.getCurrentTime());
            } else {
                // Per-clip background offset is seekTime plus the time elapsed since the clip's
                // from. For example, seekTime 2000, from 5000 and current 6000 give 3000.
                mBGMAudioPlayer.playFrom(audioWrapper, audioWrapper.src, audioWrapper.seekTime + mDirector.getCurrentTime() - audioWrapper.from);
            }
        } else {
            audioWrapper.setVolume(mSrcVolume);
            if (audioWrapper.audioMode == AudioWrapper.AudioMode.FROM_MIXER) { // 直接使用原始MIX的输出音频
                mSRCAudioPlayer.playFrom(audioWrapper, audioWrapper.src, mDirector.getCurrentTime());
            } else {
                // Unmerged source audio is positioned by the elapsed time since the clip's from.
                // Audio extracted in updateAudioSrc already starts at seekTime; a video path
                // that was not extracted still needs seekTime added.
                long offset = mDirector.getCurrentTime() - audioWrapper.from;
                // For example, current 6000 and from 5000 give 1000 for an extracted file, and
                // 3000 for a video path with seekTime 2000.
                if (AudioHelper.isVideoType(audioWrapper.src)) {
                    offset += audioWrapper.seekTime;
                }
                mSRCAudioPlayer.playFrom(audioWrapper, audioWrapper.src, offset);
            }
        }
    }

    /**
     * bindDataName takes priority over resourceId. Null bound data leaves src unchanged, and a
     * data type that is neither String nor BindData sets an empty src, which makes playAudio mark
     * the wrapper pending.
     */
    private void updateAudioSrc(AudioWrapper audioWrapper) {
        if (audioWrapper == null) {
            return;
        }

        if (!TextUtils.isEmpty(audioWrapper.bindDataName)) {
            Object data = mDataManager.getBindData(audioWrapper.bindDataName);
            if (data == null) {
                return;
            }

            String audioSrc;
            if (data instanceof String) {
                audioSrc = (String) data;
            } else if (data instanceof LiteEffectController.BindData) {
                audioSrc = ((LiteEffectController.BindData) data).mData;
            } else {
                audioSrc = "";
            }

            // A video source is replaced by extracted audio that starts at seekTime and lasts to
            // minus from, which is why playAudio skips adding seekTime for non-video paths.
            if (AudioHelper.isVideoType(audioSrc)) {
                audioSrc = new AudioExtractor(audioSrc, audioWrapper.seekTime, (audioWrapper.to - audioWrapper.from)).extract();
            }

            audioWrapper.setSrc(audioSrc);

        } else if (!TextUtils.isEmpty(audioWrapper.resourceId)) {
            audioWrapper.setSrc((String) mDataManager.getResourceIdData(audioWrapper.resourceId));
        }
    }

    /**
     * 停止音频播放
     *
     * @param audioWrapper 音频信息
     */
    private void stopAudio(AudioWrapper audioWrapper) {
        // Returns without doing anything when the wrapper is null.
        if (audioWrapper == null) {
            return;
        }
        // Clears the pending flag so a later data update won't start a clip that has already
        // disappeared; both players are told to stop because the caller does not say which one
        // holds it.
        audioWrapper.setPending(false);
        mSRCAudioPlayer.stop(audioWrapper);
        mBGMAudioPlayer.stop(audioWrapper);
    }

    /**
     * Clearing mFinalAudioPath makes the next conversion redo its final step. The composed source
     * and background files keep valid paths, so they are reused rather than recomposed.
     */
    public void setBgmSrcVolume(float bgmVolume, float srcVolume) {
        mBgmVolume = bgmVolume;
        mSrcVolume = srcVolume;
        mBGMAudioPlayer.setVolume(bgmVolume);
        mSRCAudioPlayer.setVolume(srcVolume);
        mFinalAudioPath = null;
    }

    /**
     * 异步调用 convertAudio
     */
    @SuppressLint("StaticFieldLeak")
    public void convertAudioAsync() {
        // Does nothing when a valid final file already exists.
        if (Utils.isFileValid(mFinalAudioPath)) {
            return;
        }

        // Cancels any earlier task before starting a new one, so only the latest task's composers
        // are tracked in the fields.
        cancelConvertAudio();

        mConvertAudioTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // The lock serializes this task with direct convertAudio calls; convertAudio takes
                // the same monitor again, which Java allows because synchronized is reentrant.
                synchronized (mConvertLock) {
                    mRunningConvertTask = this;
                    try {
                        convertAudio();
                    } finally {
                        // Cleared in finally so that isConvertTaskCancelled stops referring to
                        // this task even if convertAudio throws.
                        mRunningConvertTask = null;
                    }
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();

                TLogUtil.commitError(TAG, "convertAudio", "convert audio task onCancelled");
            }
        }.execute();
        Log.d(TAG, "start convert audio task");

    }


    /**
     * An empty array used only as a monitor for convertAudio, the async task and
     * waitToConvertFinish.
     */
    private final byte[] mConvertLock = new byte[0];

    /**
     * 阻塞调用，此处不再开启异步线程，执行这个接口之前一定要先设置一下dest dir
     */
    public void convertAudio() {
        // Blocks until any other conversion releases the lock. The two-thread pool lets the source
        // and background compositions run in parallel, and shutdown lets queued work finish.
        synchronized (mConvertLock) {
            mConverting = true;
            mExecutor = Executors.newFixedThreadPool(2);
            convertAudioInternal();
            mExecutor.shutdown();
            mConverting = false;
        }
    }

    /**
     * Blocks until a running conversion releases the lock, then always returns -1.
     */
    public int waitToConvertFinish() {
        synchronized (mConvertLock) {
            return -1;
        }
    }


    /**
     * 转换音频文件
     */
    private void convertAudioInternal() {
        // A valid final file from an earlier run makes the whole conversion a no-op.
        if (Utils.isFileValid(mFinalAudioPath)) {
            return;
        }

        final long t1 = System.currentTimeMillis();

        // A zero or negative timeline length is reported and aborts with no output.
        if (getDurationTime() <= 0) {
            UTUtil.commit("DirectorTotalTimeZero",
                    UTUtil.getDurationStr(System.currentTimeMillis() - t1),
                    UTUtil.getMsgStr("DirectorTotalTimeZero"),
                    UTUtil.getTypeStr("outer"));
            return;
        }

        // The source and background branches each count the latch down once, either on this thread
        // or at the end of their pool task, so await returns when both are done.
        CountDownLatch downLatch = new CountDownLatch(2);

        // 转换素材的音频
        if (mSrcAudioWrapperMap.isEmpty()) {
            mConvertSrcAudioWrapper = null;
            downLatch.countDown();
        } else {
            UTUtil.commit("AudioConvert",
                    UTUtil.getTypeStr("outer"));

            // A single missing source file aborts the whole conversion, background included,
            // before the latch is awaited.
            for (AudioWrapper aw : mSrcAudioWrapperMap.values()) {
                if (!Utils.isFileValid(aw.src)) {
                    UTUtil.commit("AudioConvertFail",
                            UTUtil.getDurationStr(System.currentTimeMillis() - t1),
                            UTUtil.getMsgStr("AudioPathInvalid"),
                            UTUtil.getTypeStr("outer"));
                    downLatch.countDown();
                    return;
                }
            }


            // A valid composed file from an earlier run is reused; reset clears this path to force
            // recomposition.
            if (!Utils.isFileValid(mOutputAudioPathSRC)) {
                Log.d(TAG, "解析原音音频数据");
                mOutputAudioPathSRC = new File(new File(mDestDir), System.currentTimeMillis() + ".m4a").getAbsolutePath();

                // 如果只有一个音频，并且不需要做转换，不需要转换了
                if (mSrcAudioWrapperMap.size() == 1 && mSrcAudioWrapperMap.values().toArray()[0] != null &&
                        !TextUtils.isEmpty(((AudioWrapper) mSrcAudioWrapperMap.values().toArray()[0]).src)
                        && !AudioComposer.needConvertAudio(((AudioWrapper) mSrcAudioWrapperMap.values().toArray()[0]).src)) {
                    // A single file that needs no conversion is copied instead of re-encoded, and
                    // its latch count is released on this thread.
                    Utils.copyToFile(((AudioWrapper) mSrcAudioWrapperMap.values().toArray()[0]).src, mOutputAudioPathSRC);
                    downLatch.countDown();
                    Log.d(TAG, "原音音频数据只有一个不需要解析的，copy跳过");
                } else {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Composes every source wrapper into one track of the timeline's
                            // length; the map is concurrent, so it can be iterated from this pool
                            // thread.
                            mAudioConverterSRC = new AudioComposer(mSrcAudioWrapperMap.values(), mOutputAudioPathSRC, getDurationTime() * 1000, isNeedResample);
                            boolean convertSRCSuccess = mAudioConverterSRC.convert();

                            // A cancelled task counts as a failure even if the composer reports
                            // success.
                            if (convertSRCSuccess && !isConvertTaskCancelled()) {
                                Log.d(TAG, "解析原音音频数据 convertSuccess");
                                // Spans 0 to the total time in FROM_MIXER mode, so playAudio uses
                                // director time directly as the offset.
                                mConvertSrcAudioWrapper = new AudioWrapper(0, mDirector.getTotalTime(), mOutputAudioPathSRC, 0, AudioWrapper.AudioMode.FROM_MIXER, "", "", 0);

                                // When not paused, preview switches to the composed track as soon
                                // as it is ready.
                                if (!mPaused) {
                                    // 如果已经合并好原音音频，直接走合并的逻辑。
                                    playAudio(mConvertSrcAudioWrapper, false);
                                }
                                final long duration = System.currentTimeMillis() - t1;
                                TLogUtil.commitInfo(TAG, "convertSRCAudio", "convertSuccess, cost: " + duration);

                                UTUtil.commit("AudioConvertSuccess",
                                        UTUtil.getDurationStr(duration),
                                        UTUtil.getTypeStr("outer"));
                            } else {
                                // Deleting the partial output makes isFileValid false, so the next
                                // run composes this branch again.
                                Utils.deleteFiles(mOutputAudioPathSRC);
                                final long duration = System.currentTimeMillis() - t1;
                                TLogUtil.commitError(TAG, "convertSRCAudio", "convert audio failed, cost: " + duration
                                        + " convertSRCSuccess: " + convertSRCSuccess);

                                UTUtil.commit("AudioConvertFail",
                                        UTUtil.getDurationStr(duration),
                                        UTUtil.getMsgStr("ConvertMp3Fail"),
                                        UTUtil.getCancelStr(isConvertTaskCancelled()),
                                        UTUtil.getTypeStr("outer"));
                            }

                            // Counted down on both success and failure so the waiting thread is
                            // released either way.
                            downLatch.countDown();
                        }
                    });
                }

            } else {
                Log.d(TAG, "原音音频数据已解析完成，跳过");
                downLatch.countDown();
            }
        }

        // 转换BGM的音频
        if (mBgmAudioWrapperMap.isEmpty()) {
            downLatch.countDown();
            mConvertBgmAudioWrapper = null;
        } else {
            for (AudioWrapper aw : mBgmAudioWrapperMap.values()) {
                if (!Utils.isFileValid(aw.src)) {
                    UTUtil.commit("AudioConvertFail",
                            UTUtil.getDurationStr(System.currentTimeMillis() - t1),
                            UTUtil.getMsgStr("AudioPathInvalid"),
                            UTUtil.getTypeStr("outer"));
                    downLatch.countDown();
                    return;
                }
            }
            // Same reuse rule as the source branch, using the background path.
            if (!Utils.isFileValid(mOutputAudioPathBGM)) {
                Log.d(TAG, "解析背景音频数据");
                mOutputAudioPathBGM = new File(new File(mDestDir), System.currentTimeMillis() + ".m4a").getAbsolutePath();

                // 如果只有一个音频，并且不需要做转换，不需要转换了
                if (mBgmAudioWrapperMap.size() == 1 && mBgmAudioWrapperMap.values().toArray()[0] != null &&
                        !TextUtils.isEmpty(((AudioWrapper) mBgmAudioWrapperMap.values().toArray()[0]).src)
                        && !AudioComposer.needConvertAudio(((AudioWrapper) mBgmAudioWrapperMap.values().toArray()[0]).src)) {
                    // Single background file needing no conversion: copied, then counted down on
                    // this thread.
                    Utils.copyToFile(((AudioWrapper) mBgmAudioWrapperMap.values().toArray()[0]).src, mOutputAudioPathBGM);
                    Log.d(TAG, "背景音频数据只有一个不需要解析的，copy跳过");
                    downLatch.countDown();
                } else {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Composes every background wrapper into one track of the timeline's
                            // length.
                            mAudioConverterBGM = new AudioComposer(mBgmAudioWrapperMap.values(), mOutputAudioPathBGM, getDurationTime() * 1000, isNeedResample);
                            boolean convertSuccessBGM = mAudioConverterBGM.convert();

                            if (convertSuccessBGM && !isConvertTaskCancelled()) {
                                Log.d(TAG, "解析背景音频数据 convertSuccess");
                                // The composed background wrapper also starts at timeline zero in
                                // FROM_MIXER mode.
                                mConvertBgmAudioWrapper = new AudioWrapper(0, mDirector.getTotalTime(), mOutputAudioPathBGM, 0, AudioWrapper.AudioMode.FROM_MIXER, "", "", 0);

                                if (!mPaused) {
                                    // 如果已经合并好音频，直接走合并的逻辑。
                                    playAudio(mConvertBgmAudioWrapper, true);
                                }
                                final long duration = System.currentTimeMillis() - t1;
                                TLogUtil.commitInfo(TAG, "convertBGMAudio", "convertSuccess, cost: " + duration);

                                UTUtil.commit("AudioConvertSuccess",
                                        UTUtil.getDurationStr(duration),
                                        UTUtil.getTypeStr("outer"));
                            } else {
                                // Removes a failed or cancelled background output so it is
                                // recomposed later.
                                Utils.deleteFiles(mOutputAudioPathBGM);
                                final long duration = System.currentTimeMillis() - t1;
                                TLogUtil.commitError(TAG, "convertBGMAudio", "convert audio failed, cost: " + duration
                                        + " convertSuccessBGM: " + convertSuccessBGM);

                                UTUtil.commit("AudioConvertFail",
                                        UTUtil.getDurationStr(duration),
                                        UTUtil.getMsgStr("ConvertBGMMp3Fail"),
                                        UTUtil.getCancelStr(isConvertTaskCancelled()),
                                        UTUtil.getTypeStr("outerBGM"));
                            }
                            // Released whether the background composition succeeded or not.
                            downLatch.countDown();
                        }
                    });
                }
            } else {
                // The background file already exists from an earlier run, so nothing is queued for
                // it.
                downLatch.countDown();
                Log.d(TAG, "背景音频数据已解析完成，跳过");
            }
        }

        try {
            Log.d(TAG, "音频数据处理中，等待");
            // The await result is not checked, so after three minutes the code continues with
            // whatever files exist.
            downLatch.await(3, TimeUnit.MINUTES); // 最多等待3分钟
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(TAG, "音频数据处理中断，返回");
            return;
        }
        Log.d(TAG, "音频数据处理完成，继续");

        // A cancelled task stops here, before choosing or mixing.
        if (isConvertTaskCancelled()) {
            return;
        }


        // 如果不需要混音，且BGM与原音未同时存在，任意取其中一个
        if (!isNeedMixAudio && !(Utils.isFileValid(mOutputAudioPathBGM) && Utils.isFileValid(mOutputAudioPathSRC))) {
            // Reached when mixing is off and the two files are not both valid. For example, with
            // only the source valid, the source path is chosen; with neither valid, the background
            // path is stored and isConvertSuccess stays false.
            final boolean isSrcValid = Utils.isFileValid(mOutputAudioPathSRC);
            mFinalAudioPath = isSrcValid ? mOutputAudioPathSRC : mOutputAudioPathBGM;
            Log.d(TAG, "不需要混音 use :" + (isSrcValid ? "SRC" : "BGM"));

            final long duration = System.currentTimeMillis() - t1;
            TLogUtil.commitInfo(TAG, "mixAudioSuccess", "mixSuccess, total cost: " + duration);
            return;
        }

        // 需要混音
        Log.d(TAG, "开始处理混音");
        // Mixing runs when the config asked for it, or when both composed files are valid even
        // though mixing is off.
        AudioWrapper[] wrapers = new AudioWrapper[2];

        // The background track goes at index 0 and the source track at index 1; each spans the
        // whole timeline and carries its own volume setting.
        wrapers[0] = new AudioWrapper(0, getDurationTime(), mOutputAudioPathBGM, 0,
                AudioWrapper.AudioMode.FROM_AUDIO, null, "", 3000);
        wrapers[0].setVolume(mBgmVolume);
        wrapers[1] = new AudioWrapper(0, getDurationTime(), mOutputAudioPathSRC, 0,
                AudioWrapper.AudioMode.FROM_AUDIO, null, "", 3000);
        wrapers[1].setVolume(mSrcVolume);

        // The mix gets a new timestamp-named file, so earlier final files are not overwritten.
        String fileMIX = new File(new File(mDestDir),
                System.currentTimeMillis() + ".m4a").getAbsolutePath();

        mAudioMixer = new AudioMixer(wrapers, fileMIX, getDurationTime() * 1000, isNeedResample);
        boolean mixSuccess = mAudioMixer.convert();
        // The final path is published only when the mix succeeded and the task was not cancelled;
        // otherwise it stays null.
        if (mixSuccess && !isConvertTaskCancelled()) {
            mFinalAudioPath = fileMIX;
            Log.d(TAG, "混音 mixSuccess");

            final long duration = System.currentTimeMillis() - t1;
            TLogUtil.commitInfo(TAG, "mixAudioSuccess", "mixSuccess, total cost: " + duration);
        } else {
            final long duration = System.currentTimeMillis() - t1;
            TLogUtil.commitError(TAG, "convertMIXAudio", "mixaudio failed, cost: " + duration +
                    " mixSuccess:" + mixSuccess);

            UTUtil.commit("AudioConvertFail",
                    UTUtil.getDurationStr(duration),
                    UTUtil.getMsgStr("ConvertIXMp3Fail"),
                    UTUtil.getCancelStr(isConvertTaskCancelled()),
                    UTUtil.getTypeStr("outerMIX"));
        }
    }

    /**
     * The volatile field is read once into a local so the null check and isCancelled apply to the
     * same task. A direct convertAudio call has no running task, so this returns false.
     */
    private boolean isConvertTaskCancelled() {
        AsyncTask task = mRunningConvertTask;
        if (task != null && task.isCancelled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The composers and the mixer are cancelled only when AsyncTask.cancel succeeds; these fields
     * may still point at objects from an earlier run.
     */
    public void cancelConvertAudio() {
        if (mConvertAudioTask != null) {
            if (mConvertAudioTask.cancel(true)) {
                if (mAudioConverterSRC != null) {
                    mAudioConverterSRC.cancel();
                }

                if (mAudioConverterBGM != null) {
                    mAudioConverterBGM.cancel();
                }

                if (mAudioMixer != null) {
                    mAudioMixer.cancel();
                }
            }
        }
    }

    // 替换视频素材的原音
    public void replaceSrcAudio(List<LayerObject> videos) {
        // Drops all source state and the final file but keeps the background maps, then rebuilds
        // the source wrappers from the given layers.
        reset(false);
        mSRCAudioPlayer.reset();
        if (videos == null || videos.isEmpty()) return;
        for (LayerObject layerObject : videos) {
            // Keeps only layers whose content type is not IMAGE and whose model is not an
            // ImageModel; the model is then cast to VideoModel.
            if (!((layerObject.getContent().mType != LiteEffectController.BindDataType.IMAGE) &&
                    !(layerObject.getBaseModel() instanceof ImageModel))) continue;
            VideoModel videoModel = (VideoModel) layerObject.getBaseModel();
            if (videoModel == null) continue;
            // Writes the layer's content path and time range onto the shared model before building
            // the wrapper from it.
            videoModel.src = layerObject.getContent().mData;
            videoModel.from = layerObject.getBeginTime();
            videoModel.to = layerObject.getBeginTime() + layerObject.getDuration();
            final AudioWrapper srcWrapper = AudioWrapper.createFromVideo(videoModel);
            if (!TextUtils.isEmpty(srcWrapper.src)) {
                // Wrappers with an empty source are not registered, so they neither play nor take
                // part in composition.
                mSrcAudioWrapperMap.put(videoModel.autoId, srcWrapper);
                updateDataToAudioWrapperMap(videoModel, srcWrapper);
            }
        }
        // Starts a new composition immediately; mFinalAudioPath was cleared by reset, so the early
        // return does not apply.
        convertAudioAsync();
    }

    /**
     * Synchronized on this rather than on mConvertLock, so it does not wait for a running
     * conversion; it cancels the task instead.
     */
    public synchronized void reset(boolean resetBgm) {
        Utils.deleteFiles(mFinalAudioPath);
        mFinalAudioPath = null;
        cancelConvertAudio();

        mOutputAudioPathSRC = null;
        // Each wrapper is cleared before the map is emptied, and the same is done for the composed
        // wrapper below.
        for (AudioWrapper aw : mSrcAudioWrapperMap.values()) {
            aw.clear();
        }
        mSrcAudioWrapperMap.clear();
        Log.d(TAG, "原音音频数据清理");
        if (mConvertSrcAudioWrapper != null) {
            mConvertSrcAudioWrapper.clear();
            mConvertSrcAudioWrapper = null;
        }

        // With resetBgm false, the background wrappers and their composed file survive, as
        // replaceSrcAudio needs.
        if (resetBgm) {
            mOutputAudioPathBGM = null;
            for (AudioWrapper aw : mBgmAudioWrapperMap.values()) {
                aw.clear();
            }
            mBgmAudioWrapperMap.clear();
            Log.d(TAG, "背景音频数据清理");
            if (mConvertBgmAudioWrapper != null) {
                mConvertBgmAudioWrapper.clear();
                mConvertBgmAudioWrapper = null;
            }
        }
    }

    /**
     * Keyed by bindDataName, or else by resourceId; a later model with the same key replaces the
     * earlier wrapper, and a model with neither is not registered.
     */
    private void updateDataToAudioWrapperMap(BaseModel model, AudioWrapper srcWrapper) {
        if (!TextUtils.isEmpty(model.bindDataName)) {
            mDataKeyToAudioWrapperMap.put(model.bindDataName, srcWrapper);
        } else if (!TextUtils.isEmpty(model.resourceId)) {
            mDataKeyToAudioWrapperMap.put(model.resourceId, srcWrapper);
        }
    }


    @Override
    public void onPrepareReady(StandardScript standardScript) {
        if (standardScript == null) {
            return;
        }
        // Both flags come from the DataManager config before the clips are sorted, because the
        // sorting depends on them.
        isNeedResample = mDataManager.getConfig().needResample;
        isNeedMixAudio = mDataManager.getConfig().needMixAudio;
        final List<AudioModel> audios = standardScript.getAudios();
        for (AudioModel audio : audios) {
            final AudioWrapper wrapper = AudioWrapper.createFromAudio(audio);
            if (Utils.isFileValid(wrapper.src)) {
                // When mixing, script audio forms the background track; otherwise it joins the
                // video audio in the source map and is composed into the same single track.
                if (isNeedMixAudio) { // 如果需要混音
                    mBgmAudioWrapperMap.put(audio.autoId, wrapper);
                } else { // 如果不需要混音
                    mSrcAudioWrapperMap.put(audio.autoId, wrapper);
                }
                updateDataToAudioWrapperMap(audio, wrapper);
            }
        }
        // With no background audio there is nothing to mix, so this also widens the muted check
        // below.
        if (mBgmAudioWrapperMap.size() == 0) { // 如果背景音频不存在
            isNeedMixAudio = false;
        }

        // 视频的音频{原音}
        final List<? extends BaseModel> videos = standardScript.getContents();
        for (BaseModel video : videos) {
            if (video instanceof VideoModel) {
                // A video is included when it is not muted or when mixing is still on; alpha
                // videos are always excluded, and so are clips whose file is invalid.
                if (!((VideoModel) video).muted || isNeedMixAudio) { // 1.如果 视频是非静音的 2.需要混音
                    if (!((VideoModel) video).isAlphaVideo) {
                        final AudioWrapper srcWrapper = AudioWrapper.createFromVideo((VideoModel) video);
                        if (Utils.isFileValid(srcWrapper.src)) {
                            mSrcAudioWrapperMap.put(video.autoId, srcWrapper);
                            updateDataToAudioWrapperMap(video, srcWrapper);
                        }
                    }
                }
            }
        }
        // Without any source audio, mixing is switched off, so the conversion picks the single
        // background file instead.
        if (mSrcAudioWrapperMap.size() == 0) { // 如果视频素材的音频不存在
            isNeedMixAudio = false;
        }
    }

    /**
     * Clears the paused flag only; playback itself starts when elements appear.
     */
    @Override
    public void onScriptStart(int type) {
        mPaused = false;
    }

    /**
     * Setting mPaused first also stops conversion threads from starting playback while paused.
     */
    @Override
    public void onScriptPause() {
        mPaused = true;
        pausePlayer();
    }

    @Override
    public void onScriptResume() {
        mPaused = false;
        resumePlayer();
    }

    /**
     * Resets both players without releasing them.
     */
    @Override
    public void onScriptReset() {
        resetPlayer();
    }

    /**
     * Releases both players at the end of the script.
     */
    @Override
    public void onScriptFinish() {
        stopPlayer();
    }

    /**
     * A composed track, when present, takes priority over the per-clip wrapper, and nothing starts
     * while paused.
     */
    @Override
    public void onAppear(ElementType type, Object data) {
        switch (((BaseModel) data).elementType) {
            case AUDIO:
                if (!mPaused) {
                    if (mConvertBgmAudioWrapper != null) {
                        playAudio(mConvertBgmAudioWrapper, true);
                    } else {
                        playAudio(mBgmAudioWrapperMap.get(((BaseModel) data).autoId), true);
                    }

                }
                break;
            case VIDEO:
                if (!mPaused) {
                    if (mConvertSrcAudioWrapper != null) {
                        playAudio(mConvertSrcAudioWrapper, false); // 直接播放合并好的音频
                        // After playAudio starts the composed source track, the source player is
                        // moved to the element's from time.
                        mSRCAudioPlayer.seek(((BaseModel) data).from);
                    } else {
                        playAudio(mSrcAudioWrapperMap.get(((BaseModel) data).autoId), false);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Stops only per-clip wrappers looked up by autoId; a composed track is not stopped here.
     */
    @Override
    public void onDisappear(ElementType type, Object data) {
        switch (((BaseModel) data).elementType) {
            case AUDIO:
                stopAudio(mBgmAudioWrapperMap.get(((BaseModel) data).autoId));
                break;
            case VIDEO:
                stopAudio(mSrcAudioWrapperMap.get(((BaseModel) data).autoId));
                break;
            default:
                break;
        }
    }


    /**
     * Time updates go only to players that are currently playing.
     */
    @Override
    public void onTimeChanged(long currentTime) {
        if (mSRCAudioPlayer.isPlaying()) {
            mSRCAudioPlayer.onTimeChanged(currentTime);
        }
        if (mBGMAudioPlayer.isPlaying()) {
            mBGMAudioPlayer.onTimeChanged(currentTime);
        }
    }

    @Override
    public void onSeekTo(long currentTime) {
        seekTo(currentTime);
    }

    @Override
    public void onClear() {

    }

    /**
     * Null until a conversion succeeds, and again after reset or a volume change.
     */
    public String getFinalAudioPath() {
        return mFinalAudioPath;
    }
}
