package com.taobao.taopai.business.util;

import com.taobao.taopai.business.R;

/**
 * The overlays the video pages share: the upload/clip progress panel ({@code share_mup_layout}
 * with its {@code share_mup_progress_tv}, hidden until a page shows it) and the loading spinner.
 */
public class TPViewProvider {

    public ViewWrapper getProgressViewWrapper() {
        return new ViewWrapper(R.layout.taopai_mup_progress);
    }

    public ViewWrapper getLoadingViewWrapper() {
        return new ViewWrapper(R.layout.taopai_loading);
    }
}
