package com.taobao.live4anchor.widget.convenientbanner.holder;

import android.view.View;

/**
 * A banner page's holder as the home cards write it: views found once in initView, data bound in updateUI.
 * It is the banner's page holder, which binds through bindData.
 */
public abstract class Holder<T> extends com.taobao.tblive_opensdk.widget.convenientbanner.holder.Holder<T> {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);

    @Override
    public void bindData(T data) {
        updateUI(data);
    }
}
