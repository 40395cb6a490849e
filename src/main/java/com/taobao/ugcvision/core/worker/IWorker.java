package com.taobao.ugcvision.core.worker;

import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.script.StandardScript;

/**
 * A worker the TimelineDirector drives along the script's timeline (the effect renderer, the audio
 * player). Times are milliseconds on the script's timeline.
 */
public interface IWorker {

    void onPrepareReady(StandardScript script);

    /**
     * @param mode 203 preview, 204 export
     */
    void onScriptStart(int mode);

    void onScriptPause();

    void onScriptResume();

    void onScriptReset();

    void onScriptFinish();

    /**
     * A model enters its time window; data is the model.
     */
    void onAppear(ElementType type, Object data);

    /**
     * A model leaves its time window; data is the model.
     */
    void onDisappear(ElementType type, Object data);

    void onTimeChanged(long currentTime);

    void onSeekTo(long currentTime);

    void onClear();
}
