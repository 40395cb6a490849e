/*
 * Supplies a view holder that inflates one fixed line layout and binds no component data, so every
 * instance looks the same whatever component it is given.
 */
package com.alibaba.android.ultron.vfw.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.R;
import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.taobao.android.ultron.common.model.IDMComponent;

public class BundleLineViewHolder extends AbsViewHolder {

    /**
     * Shared factory that builds this holder from an engine without callers naming the class.
     */
    public static final IViewHolderCreator CREATOR = new IViewHolderCreator() {
        @Override
        public AbsViewHolder create(ViewEngine engine) {
            return new BundleLineViewHolder(engine);
        }
    };

    public BundleLineViewHolder(ViewEngine engine) {
        super(engine);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        // Passing false keeps the view unattached, leaving that to the caller; the parent only
        // supplies layout parameters and may be null.
        return LayoutInflater.from(mEngine.getContext()).inflate(R.layout.bundle_line_layout, parent, false);
    }

    /**
     * Left empty, so binding changes nothing on the view.
     */
    @Override
    protected void onBindData(@NonNull IDMComponent component) {
    }
}
