// Stand-in for a built-in ability of the host app's ability kit (com.taobao.android.tbabilitykit.a.a_2),
// registered by the DX cards under a numeric id. The host's ability is not here: a call answers the
// ability kit's error result.
package com.taobao.android.tbabilitykit.a;

import com.taobao.android.abilitykit.d;
import com.taobao.android.abilitykit.e;
import com.taobao.android.abilitykit.f;
import com.taobao.android.abilitykit.m;
import com.taobao.android.abilitykit.o;
import com.taobao.android.abilitykit.p;
import com.taobao.android.abilitykit.u;

public class a_2 extends o {
    @Override
    protected f onExecuteWithData(p data, m context, u callback) {
        return new e(new d(10001, "ability not available"));
    }
}
