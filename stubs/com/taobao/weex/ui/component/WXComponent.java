// Stand-in for the weex engine's component base (com.taobao.weex.ui.component.WXComponent): holds its
// instance, parent and description and the events added to it; there is no renderer here.
package com.taobao.weex.ui.component;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.LinkedHashSet;
import java.util.Set;

public class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData data;
    private final Set<String> events = new LinkedHashSet<>();

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        this.instance = instance;
        this.parent = parent;
        this.data = data;
        if (data != null) {
            events.addAll(data.getEvents());
        }
    }

    public String getInstanceId() {
        return instance == null ? null : instance.getInstanceId();
    }

    public String getRef() {
        return data == null ? null : data.mRef;
    }

    public void addEvent(String type) {
        if (type != null) {
            events.add(type);
        }
    }

    protected void removeEventFromView(String type) {
        events.remove(type);
    }

    public boolean isVirtualComponent() {
        return false;
    }

    public void destroy() {
        events.clear();
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    /** Told when the host view is clicked; with no renderer no host view is clicked. */
    public interface OnClickListener {
        void onHostViewClick();
    }

    private final java.util.List<OnClickListener> clickListeners = new java.util.ArrayList<>();

    public void addClickListener(OnClickListener listener) {
        if (listener != null) {
            clickListeners.add(listener);
        }
    }

    /** Makes the component's view; each kind of component makes its own. */
    protected T initComponentHostView(android.content.Context context) {
        return null;
    }

    /** The component's view; null until the renderer makes it, which never happens here. */
    public T getHostView() {
        return null;
    }

    /** Applies an attribute or style; true when the component took it. The base takes none. */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    /** Tells the page of an event of this component; with no page running, nobody is told. */
    public void fireEvent(String type, java.util.Map<String, Object> params) {
    }

    /** The view the component really shows (its host view here). */
    public T getRealView() {
        return getHostView();
    }
}
