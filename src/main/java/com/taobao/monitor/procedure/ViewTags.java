package com.taobao.monitor.procedure;

import com.taobao.live4anchor.R;

/**
 * Keys of the view tags the page monitor reads: a view's APM token, the page's root view, and
 * views whose area is calculated by hand.
 */
public class ViewTags {
    public static final int APM_VIEW_TOKEN = R.id.apm_view_token;
    public static final int APM_PAGE_ROOT_VIEW = R.id.apm_page_root_view;
    public static final int VIEW_MANUAL_CALCULATE = R.id.apm_view_manual_calculate;
}
