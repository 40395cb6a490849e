/*
 * Implements Navigator on top of Nav. Each call takes the Nav returned by Nav.a(context). The data
 * bundle goes to nav.b and, in openUrlWithOptions, the options go to nav.a, each only when
 * non-null. The url is passed to nav.b last.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.Context;
import android.os.Bundle;

import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.adapter.api.Navigator;

public class NavAdapter implements Navigator {
    @Override
    public void openUrl(Context context, String url, Bundle data) {
        Nav nav = Nav.a(context);
        if (data != null) {
            nav.b(data);
        }
        nav.b(url);
    }

    @Override
    public void openUrlWithOptions(Context context, String url, Bundle data, Bundle intentFilterOptions) {
        Nav nav = Nav.a(context);
        if (data != null) {
            nav.b(data);
        }

        if(intentFilterOptions != null){
            nav.a(intentFilterOptions);
        }
        nav.b(url);
    }
}
