/*
 * Shared base for title-bar actions that need a short page-type string for the current page.
 */
package com.alibaba.triver.kit.widget.action;

import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.action.PopupAware;

public abstract class FrameTypeAction extends Action3 {

    /**
     * With a valid frame type, a home page gives "index", a non-home page with a popup action
     * gives "reflux", and one without gives "subpage". A null context or an invalid frame type
     * gives an empty string.
     */
    protected String resolvePageType(PageContext pageContext, PopupAware popUpAction) {
        if (pageContext != null && FrameType.isValid(pageContext.getAppContext().getFrameType())) {
            if (pageContext.isHomePage()) {
                return "index";
            } else {
                if (popUpAction != null) {
                    return "reflux";
                } else {
                    return "subpage";
                }
            }
        }
        return "";
    }

}
