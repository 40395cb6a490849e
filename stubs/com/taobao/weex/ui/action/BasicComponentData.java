// Stand-in for the weex engine's component description (com.taobao.weex.ui.action.BasicComponentData):
// the component's ref, type, parent ref and the events the page declared on it.
package com.taobao.weex.ui.action;

import java.util.ArrayList;
import java.util.List;

public class BasicComponentData {
    public final String mRef;
    public final String mComponentType;
    public final String mParentRef;
    private final List<String> events = new ArrayList<>();

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }

    public List<String> getEvents() {
        return events;
    }
}
