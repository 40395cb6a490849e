/*
 * Wraps a DWComponent as an Argo common adapter, keeping the component given at construction.
 */
package com.taobao.alilive.interactive.component.h5;

import com.alibaba.argo.adapter.IArgoCommonAdapter;
import com.taobao.tblive_common.interactive.component.DWComponent;

public class DWArgoWebviewAdapter implements IArgoCommonAdapter {
    private DWComponent mComponent;

    public DWArgoWebviewAdapter(DWComponent component) {
        mComponent=component;
    }

}
