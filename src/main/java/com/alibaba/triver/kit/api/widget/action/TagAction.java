package com.alibaba.triver.kit.api.widget.action;

/** A title bar piece that shows a tag under the title. */
public interface TagAction {
    void setTag(String tag);
}
