package com.taobao.gardelix.framework.mediaplatform.container.dx;

import com.taobao.android.abilitykit.d;
import com.taobao.android.abilitykit.e;
import com.taobao.android.abilitykit.f;
import com.taobao.android.abilitykit.m;
import com.taobao.android.abilitykit.o;
import com.taobao.android.abilitykit.p;
import com.taobao.android.abilitykit.u;

/**
 * The DX container's "mtopStream" ability (DxView registers it under that name): a template's
 * streamed server call. Nothing in the tree says which call data a template sends or which
 * callbacks it waits for, so every call answers the ability kit's error result (code 10002, as
 * the home cards' abilities answer a call they can't serve) and the template shows its failure.
 */
public class FastCutHeaderConfig extends o {

    @Override
    protected f onExecuteWithData(p data, m context, u callback) {
        return new e(new d(10002, "mtopStream"));
    }
}
