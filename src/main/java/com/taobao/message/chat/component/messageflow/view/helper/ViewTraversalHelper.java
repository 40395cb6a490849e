package com.taobao.message.chat.component.messageflow.view.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks down the views of a list item.
 */
public class ViewTraversalHelper {
    private final ViewGroup root;

    public ViewTraversalHelper(ViewGroup root) {
        this.root = root;
    }

    /**
     * The deepest descendant that has the root's width and height (the view that really paints
     * the whole item), following the first such child on each level; null when no child of the
     * root has its size.
     */
    public View findDeepestChildOfSameSize() {
        View found = null;
        ViewGroup group = root;
        while (group != null) {
            View next = null;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getWidth() == root.getWidth() && child.getHeight() == root.getHeight()) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                break;
            }
            found = next;
            group = next instanceof ViewGroup ? (ViewGroup) next : null;
        }
        return found;
    }
}
