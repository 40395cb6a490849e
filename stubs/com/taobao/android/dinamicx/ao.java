// Stand-in for the DinamicX engine's runtime context under its short name
// (com.taobao.android.dinamicx.ao): the same context as DXRuntimeContext.
package com.taobao.android.dinamicx;

import android.content.Context;

import com.taobao.android.dinamicx.template.a.f;

public class ao extends DXRuntimeContext {
    public ao(Context context, f template) {
        super(context, template);
    }
}
