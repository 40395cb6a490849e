package com.taobao.message.official.component.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view built from its own layout: on creation it inflates getLayoutResId() into itself and
 * hands the inflated view to onViewCreated, where the subclass looks up its children.
 */
public abstract class XCoreUIBaseComponent extends FrameLayout {

    public XCoreUIBaseComponent(Context context) {
        this(context, null);
    }

    public XCoreUIBaseComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCoreUIBaseComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        onViewCreated(view);
    }

    public abstract int getLayoutResId();

    protected void findViews() {
    }

    public void onViewCreated(View view) {
        findViews();
    }
}
