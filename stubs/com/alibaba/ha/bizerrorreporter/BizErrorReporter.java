// Stand-in for the business error reporter SDK (com.alibaba.ha.bizerrorreporter.BizErrorReporter):
// takes error reports and sends nothing; there is no report server here.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.ha.bizerrorreporter.module.ErrorReport;

public class BizErrorReporter {
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
    }

    public void report(Context context, ErrorReport report) {
    }
}
