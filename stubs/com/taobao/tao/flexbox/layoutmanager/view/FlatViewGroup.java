// Stand-in for the flexbox layout engine's flat view group (com.taobao.tao.flexbox.layoutmanager.view.FlatViewGroup,
// which draws its nodes' drawables itself; the engine core is not in the tree): plain, a frame that holds the views
// added to it at their positions and draws no node drawables.
package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.yoga.YogaNode;

public class FlatViewGroup extends FrameLayout {
    public FlatViewGroup(Context context) {
        super(context);
    }

    public void addView(View view, YogaNode node, int x, int y) {
        addView(view);
        updateNewPositionForView(view, x, y);
    }

    public void updateNewPositionForView(View view, int x, int y) {
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    public void addDrawable(Drawable[] drawables, YogaNode node, int x, int y) {
    }

    public void updateNewPositionForDrawable(Drawable[] drawables, int x, int y) {
    }

    public void removeDrawable(Drawable[] drawables) {
    }

    public void addFloatView(View view, boolean matchParent) {
        addView(view);
    }

    public void addFloatView(View view, boolean matchParent, int index) {
        addView(view, index);
    }
}
