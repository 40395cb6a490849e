package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;

import java.util.Map;

/**
 * One call of wangx actions: the actions' JSON uri, the context and props they run with, their
 * tracking parameters, whether they run on their own thread and whether an intent is asked back.
 */
public class ActionParam {
    private Context context;
    private String uri;
    private Map<String, Object> props;
    private Object utParam;
    private boolean async;
    private boolean returnIntent;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Map<String, Object> getProps() {
        return props;
    }

    public void setProps(Map<String, Object> props) {
        this.props = props;
    }

    public Object getUtParam() {
        return utParam;
    }

    public void setUtParam(Object utParam) {
        this.utParam = utParam;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isReturnIntent() {
        return returnIntent;
    }

    public void setReturnIntent(boolean returnIntent) {
        this.returnIntent = returnIntent;
    }
}
