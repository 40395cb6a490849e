// Stand-in for the crash/analytics sending SDK's com.alibaba.motu.tbrest.SendService: the service
// that sends reports to the report server. No report server stands behind it and nothing here
// initialises it, so its context stays null and it sends nothing.
package com.alibaba.motu.tbrest;

import android.content.Context;

public class SendService {
    private static final SendService INSTANCE = new SendService();

    /** The application context the SDK was initialised with; null, as it never is here. */
    public Context context;

    public static SendService getInstance() {
        return INSTANCE;
    }
}
