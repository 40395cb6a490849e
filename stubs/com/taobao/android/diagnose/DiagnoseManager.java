// Stand-in for the diagnose SDK's com.taobao.android.diagnose.DiagnoseManager (outside code): hands
// out the scene reporter. No diagnose service is part of this build, so there is no reporter.
package com.taobao.android.diagnose;

import com.taobao.android.DiagnoseReporter;

public class DiagnoseManager {

    private static final DiagnoseManager INSTANCE = new DiagnoseManager();

    public static DiagnoseManager getInstance() {
        return INSTANCE;
    }

    public DiagnoseReporter getReporter() {
        return null;
    }
}
