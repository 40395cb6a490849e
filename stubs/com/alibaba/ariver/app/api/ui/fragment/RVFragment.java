// Stand-in for the mini program kernel's page fragment com.alibaba.ariver.app.api.ui.fragment.RVFragment:
// the fragment that shows one page of an app.
package com.alibaba.ariver.app.api.ui.fragment;

import android.support.v4.app.Fragment;

import com.alibaba.ariver.app.api.Page;

public class RVFragment extends Fragment {
    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
