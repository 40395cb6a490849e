/*
 * Stops navigation for any data URI whose full string contains nav_log_by_report anywhere, in the
 * host, path or query. Every other intent, including one with no data, gets true.
 */
package com.taobao.android.processors;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;

public class NavLogReportProcessor implements d {

    @Override
    public boolean skip() {
        return false;
    }

    @Override
    public String name() {
        return "NavLogProcessor";
    }

    @Override
    public boolean process(Intent intent, c_2 context) {
        Uri data = intent.getData();

        if (null == data) {
            return true;
        }

        if (data.toString().contains("nav_log_by_report")) {
            // the report parameters are read but not used; the navigation stops here
            data.getQueryParameter("ip");
            data.getQueryParameter("port");
            data.getQueryParameter("id");
            // This is the only path that returns false.
            return false;
        }

        return true;
    }
}
