/*
 * Shows a draggable flat view group and writes each new drag position back into the node's
 * measured x and y, so later reads of the measure result see the dragged location. The auto-side
 * attribute is passed to the view as its auto-adsorb setting, and the component registers itself
 * as the location listener.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;
import com.taobao.tao.flexbox.layoutmanager.view.DragFlatViewGroup;

import java.util.HashMap;

public class DragButtonComponent extends DivComponent implements DragFlatViewGroup.OnLocationChangeListener {

    @Override
    public View onCreateView(Context context) {
        return new DragFlatViewGroup(context);
    }

    @Override
    protected void bindEvent() {
        // viewParams comes from generateViewParams below, so this cast holds.
        DragButtonViewParams params = (DragButtonViewParams) viewParams;
        ((DragFlatViewGroup) view).setAutoAdsorb(params.autoSide);
        view.setClickable(true);
        ((DragFlatViewGroup) view).setOnLocationChangeListener(this);
    }

    @Override
    protected ViewParams generateViewParams() {
        return new DragButtonViewParams();
    }

    @Override
    public void detach() {
        // Only the attached flag is cleared; the view and its listener stay in place.
        attached = false;
    }

    @Override
    public void onLocationChange(int locationX, int locationY) {
        // Overwrites the measured coordinates in place rather than triggering a new layout.
        node.getMeasureResult().x = locationX;
        node.getMeasureResult().y = locationY;
    }

    @Override
    public boolean canbeDrawable() {
        return false;
    }

    public class DragButtonViewParams extends ViewParams {
        public boolean autoSide;

        @Override
        public void parseViewParams(Context context, HashMap map) {
            super.parseViewParams(context, map);
            // When the attribute is absent, the value falls back to false.
            autoSide = Util.getBoolean(map.get("auto-side"), false);
        }
    }
}
