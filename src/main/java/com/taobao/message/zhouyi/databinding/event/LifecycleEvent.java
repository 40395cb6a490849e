package com.taobao.message.zhouyi.databinding.event;

import com.taobao.message.zhouyi.databinding.support.LifecycleModel;

/** A step of a view model's life posted on its bus: the host's lifecycle, data loaded, or a bound weex view's render steps. */
public class LifecycleEvent {

    public enum Action {
        ON_CREATE_VIEW,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESOTRY,
        ON_DATA_LOADED,
        WEEX_VIEW_CREATED,
        WEEX_RENDER_SUCCESS,
        WEEX_REFRESH_SUCCESS,
        WEEX_EXCEPTION
    }

    private Action action;
    public int weexID;
    public String weexPage;
    public int weexWidth;
    public int weexHeight;
    public String weexErrCode;
    public String weexMsg;
    public LifecycleModel lifecycleModel;

    public LifecycleEvent() {
    }

    public LifecycleEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
