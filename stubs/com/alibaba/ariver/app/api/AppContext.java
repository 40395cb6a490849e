// Stand-in for the mini program kernel's AppContext (com.alibaba.ariver.app.api.AppContext): the host
// (activity context, tab bar, view specs) a running mini program is shown in.
package com.alibaba.ariver.app.api;

import android.content.Context;

public interface AppContext {
    Context getContext();
}
