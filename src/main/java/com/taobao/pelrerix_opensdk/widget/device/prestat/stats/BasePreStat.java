/*
 * Base for one step in a chain of pre-broadcast checks that all share one PreStatState. When a
 * step starts, it writes its own index into the shared progress and posts the state as an event.
 * It then passes control to the step linked through setNext when it calls startNext. Subclasses
 * override start, stop, init and destroy and call the base versions.
 */
package com.taobao.pelrerix_opensdk.widget.device.prestat.stats;

import com.alibaba.fastjson.JSON;
import com.valtebex.framework.event.center.EventCenter;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.widget.device.prestat.PreStatState;
import com.taobao.pelrerix_push.live.LivePushInstance;

public abstract class BasePreStat {

    protected final LivePushInstance instance;
    protected final PreStatState state;
    protected final int index;

    /**
     * Following step in the chain; when it is null, startNext does nothing and the chain ends
     * here.
     */
    protected BasePreStat next;

    /**
     * Set by start and cleared by stop; subclasses check it to drop work that arrives while the
     * step is not running.
     */
    protected volatile boolean started = false;

    public BasePreStat(LivePushInstance liveInstance, PreStatState preStatState, int preStatIndex) {
        this.instance = liveInstance;
        this.state = preStatState;
        this.index = preStatIndex;
    }

    public void init() {
        // for child
    }

    public void setNext(BasePreStat next) {
        this.next = next;
    }

    /**
     * Updates the shared progress before posting, so listeners of the event see which step began.
     * Subclasses call this first and then begin their own work.
     */
    public void start() {
        started = true;
        this.state.progress.index = this.index;
        this.state.progress.running = true;
        EventCenter.getInstance().post("gardelix_anchor_pre_stat_notify", this.state);
        TLiveLogger.logError("DevicePreStatCenter", "发送检测开始消息: " + this.getClass().getSimpleName() + ", PreStatState: " + JSON.toJSONString(this.state));
    }

    /**
     * Clears only the started flag; progress.running stays as start left it.
     */
    public void stop() {
        started = false;
    }

    public void destroy() {
        // for child
    }

    protected void startNext() {
        if (next != null) {
            next.start();
        }
    }

    public boolean isStarted() {
        return started;
    }
}
