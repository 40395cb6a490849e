// Stand-in for the mini program kernel's extension point com.alibaba.ariver.app.api.ui.fragment.RVFragmentLifeCyclePoint:
// told when a page fragment resumes, pauses, or is attached, detached or pushed by the fragment manager.
package com.alibaba.ariver.app.api.ui.fragment;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface RVFragmentLifeCyclePoint extends Extension {
    void onFragmentResume(RVFragment fragment);

    void onFragmentPause(RVFragment fragment);

    void onFragmentAttachByManager(RVFragment fragment);

    void onFragmentDetachByManager(RVFragment fragment);

    void onFragmentManagerPushPage(RVFragment fragment, Page page);
}
