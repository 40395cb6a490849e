/*
 * Places one view absolutely by wrapping it in its own ConstraintLayout that fills the parent,
 * using params from AbsoluteProtocol. Each call adds a new wrapper, so several items overlay each
 * other in the same parent.
 */
package com.taobao.message.container.dynamic.layout.absolute;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.layout.MDCLayout;

public class MDCAbsoluteLayout implements MDCLayout<AbsoluteProtocol.AbsoluteItemInfo> {


    @Override
    public void addView(String configStr, View itemView, ViewGroup parent) {
        // parse never returns null, so the string form always reaches the null checks below with
        // an info object.
        addView(AbsoluteProtocol.parse(configStr), itemView, parent);
    }

    @Override
    public void addView(AbsoluteProtocol.AbsoluteItemInfo itemInfo, View itemView, ViewGroup parent) {
        // Any null argument makes the call a silent no-op.
        if (itemInfo != null && itemView != null && parent != null) {
            ConstraintLayout constraintLayout = new ConstraintLayout(itemView.getContext());
            ConstraintLayout.LayoutParams lp = AbsoluteProtocol.convertItemInfo(itemInfo);
            constraintLayout.addView(itemView, lp);
            parent.addView(constraintLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public String getStyleType() {
        return "absolute";
    }
}
