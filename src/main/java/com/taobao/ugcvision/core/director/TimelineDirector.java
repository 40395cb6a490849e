/*
 * Turns a loaded script into timeline events for a set of workers. prepare loads the script
 * through the reader for the script type and keeps it. onPrepareReady and onReady then hand each
 * worker the script and the mode. Each onTimeChanged asks the script which visual and audio models
 * leave and enter at that time, sends the leaving ones before the entering ones, then gives each
 * worker the time. Seek, pause, resume and reset are passed on to the workers, and release
 * finishes and clears each worker, then drops the workers and the script.
 */
package com.taobao.ugcvision.core.director;

import android.content.Context;

import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.IScriptReader;
import com.taobao.ugcvision.core.script.ModelFilter;
import com.taobao.ugcvision.core.script.ScriptReaderFactory;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.core.worker.IWorker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the script with the reader registered for its type and drives the workers along its
 * timeline: each time change tells them which models leave and which enter their time window.
 */
public class TimelineDirector {

    private final Context mContext;
    private final ILoader mLoader;
    private final String mScriptType;
    /**
     * A copy-on-write list lets every dispatch loop walk a snapshot, so a worker added during a
     * dispatch, or the clear in release, does not break a loop that is running.
     */
    private final List<IWorker> mWorkers = new CopyOnWriteArrayList<>();
    /**
     * Methods copy this into a local before the null check, so a release on another thread between
     * the check and the use cannot cause a NullPointerException.
     */
    private volatile StandardScript mStandardScript;
    private volatile long mCurrentTime;
    private volatile int mMode;

    public TimelineDirector(Context context, ILoader loader, String scriptType) {
        mContext = context;
        mLoader = loader;
        mScriptType = scriptType;
    }

    public void addWorker(IWorker worker) {
        // Null and repeated workers are ignored, so each worker gets each event once.
        if (worker != null && !mWorkers.contains(worker)) {
            mWorkers.add(worker);
        }
    }

    /**
     * Loads the script; extra goes to the reader (the lite effect's DataManager).
     *
     * @return whether the reader made a script
     */
    public boolean prepare(float desireWidth, Object extra) {
        IScriptReader reader = ScriptReaderFactory.getScriptReader(mScriptType);
        reader.loadScript(mContext, mLoader, desireWidth, extra);
        // The script is kept even when loading fails; the return value tells the caller whether to
        // go on.
        mStandardScript = reader.getStandardScript();
        return reader.isScriptLoadSuccess();
    }

    public StandardScript getStandardScript() {
        return mStandardScript;
    }

    public long getTotalTime() {
        StandardScript script = mStandardScript;
        // Gives 0 before prepare or after release.
        return script == null ? 0 : script.getScriptDuration();
    }

    public float getFrameRate() {
        StandardScript script = mStandardScript;
        return script == null ? 0 : script.getFrameRate();
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * @return the mode of the last onReady: 203 preview, 204 export
     */
    public int getMode() {
        return mMode;
    }

    public void onPrepareReady() {
        for (IWorker worker : mWorkers) {
            worker.onPrepareReady(mStandardScript);
        }
    }

    public void onReady(int mode) {
        mMode = mode;
        for (IWorker worker : mWorkers) {
            worker.onScriptStart(mode);
        }
    }

    public void onTimeChanged(long time) {
        mCurrentTime = time;
        StandardScript script = mStandardScript;
        if (script != null) {
            ModelFilter.FilterResult<VisualBaseModel> contents = script.filterContent(time);
            ModelFilter.FilterResult<AudioModel> audios = script.filterAudio(time);
            // Leaving models of both kinds go out before any entering one. At a time where one
            // model ends and the next begins, a worker sees the old one leave first.
            dispatchDisappear(contents.toDisappearModels);
            dispatchDisappear(audios.toDisappearModels);
            dispatchAppear(contents.toAppearModels);
            dispatchAppear(audios.toAppearModels);
        }
        // Workers get the time after the enter and leave events, and they get it even when no
        // script is loaded.
        for (IWorker worker : mWorkers) {
            worker.onTimeChanged(time);
        }
    }

    private void dispatchAppear(List<? extends BaseModel> models) {
        for (BaseModel model : models) {
            for (IWorker worker : mWorkers) {
                worker.onAppear(model.elementType, model);
            }
        }
    }

    private void dispatchDisappear(List<? extends BaseModel> models) {
        for (BaseModel model : models) {
            for (IWorker worker : mWorkers) {
                worker.onDisappear(model.elementType, model);
            }
        }
    }

    public void onSeekTo(long time) {
        // Only the time is recorded here; models that enter or leave at the new time are sent by
        // the next onTimeChanged.
        mCurrentTime = time;
        for (IWorker worker : mWorkers) {
            worker.onSeekTo(time);
        }
    }

    public void onPause() {
        for (IWorker worker : mWorkers) {
            worker.onScriptPause();
        }
    }

    public void onResume() {
        for (IWorker worker : mWorkers) {
            worker.onScriptResume();
        }
    }

    /**
     * Back to the start: the workers drop what they show, and every model appears anew on the next
     * time change.
     */
    public void onReset() {
        mCurrentTime = 0;
        StandardScript script = mStandardScript;
        if (script != null) {
            script.resetAppearingState();
        }
        for (IWorker worker : mWorkers) {
            worker.onScriptReset();
        }
    }

    public void release() {
        for (IWorker worker : mWorkers) {
            // Each worker is finished and then cleared before the list is emptied. After this,
            // onTimeChanged only stores the time.
            worker.onScriptFinish();
            worker.onClear();
        }
        mWorkers.clear();
        mStandardScript = null;
    }
}
