// Stand-in for the mini program kernel's PageContext (com.alibaba.ariver.app.api.PageContext): the activity a page is shown in.
package com.alibaba.ariver.app.api;

import android.app.Activity;

public interface PageContext {
    Activity getActivity();
}
