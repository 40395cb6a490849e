/*
 * Stage output bound to a StageHost; its constructor keeps the host and registers an Observer with
 * it, once per instance.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.Observer;

/**
 * 实现该类专门处理StageHost的信息
 */
public class StageRenderer extends StageOutput {
    public static final int REDNER_STATE_CARD_PRASING_DONE = 10086;
    public static final int REDNER_STATE_RACE_INIT = 10087;
    final protected StageHost stage;
    Observer listener = new Observer() {
    };
    public StageRenderer(StageHost stage)
    {
        this.stage = stage;
        stage.attachObserver(listener);
    }
}
