package com.taobao.live4anchor;

import android.util.Log;

import com.alibaba.android.initscheduler.IInitJob;
import com.alibaba.android.initscheduler.InitFlowRegistry;
import com.alibaba.android.initscheduler.InitScheduler;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.live4anchor.performance.StartupTimer;
import com.taobao.pelrerix_common.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application. onCreate only records the application; the SDKs are set up by init(),
 * which the start screen calls once the user has agreed to the privacy policy.
 */
public class TaoLiveAnchorApplication extends PanguApplication {
    private static final String TAG = "TaoLiveAnchorApplication";

    /** Actions of the three init flows, run in this order by init(). */
    public static final String ACTION_INIT_PHASE1 = "init_phase1";
    public static final String ACTION_INIT_PHASE2 = "init_phase2";
    public static final String ACTION_INIT_PHASE3 = "init_phase3";

    private static final String JOB_PACKAGE = "com.taobao.live4anchor.init.job.";

    /**
     * The init jobs of com.taobao.live4anchor.init.job, by flow: {job list index, class, blocking}.
     * Phase 1 holds what the others read (privacy, config, network, navigation, images); phase 2
     * the long-lived channels; phase 3 the business SDKs.
     */
    private static final Object[][] PHASE1_JOBS = {
            {0, "InitPrivacyJob", true},
            {0, "OrangeInitJob", true},
            {1, "MtopInitJob", true},
            {1, "NavInitJob", true},
            {1, "PhenixInitJob", true},
    };
    private static final Object[][] PHASE2_JOBS = {
            {0, "AccsInitJob", true},
            {0, "InitTimeStampJob", false},
            {0, "ABTestInitJob", false},
            {1, "AgooInitJob", false},
    };
    private static final Object[][] PHASE3_JOBS = {
            {0, "DinamicXInitJob", true},
            {0, "InitWindMillJob", false},
            {0, "WXInit", false},
            {0, "InitShareBizJob", false},
            {0, "InitDaiJob", false},
    };

    private boolean mInited;

    @Override
    public void onCreate() {
        super.onCreate();
        SystemUtils.sApplication = this;
        StartupTimer.getInstance().reset();
    }

    /**
     * Runs the init flows once; later calls return at once.
     */
    public synchronized void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        Map<String, InitScheduler> flows = new HashMap<>();
        flows.put(ACTION_INIT_PHASE1, buildFlow("Init Phase 1", PHASE1_JOBS));
        flows.put(ACTION_INIT_PHASE2, buildFlow("Init Phase 2", PHASE2_JOBS));
        flows.put(ACTION_INIT_PHASE3, buildFlow("Init Phase 3", PHASE3_JOBS));
        InitFlowRegistry.register(flows);

        InitFlowRegistry.execute(ACTION_INIT_PHASE1);
        StartupTimer.getInstance().markInitPhase1();
        InitFlowRegistry.execute(ACTION_INIT_PHASE2);
        StartupTimer.getInstance().markInitPhase2();
        InitFlowRegistry.execute(ACTION_INIT_PHASE3);
        StartupTimer.getInstance().markInitPhase3();
    }


    private static InitScheduler buildFlow(String name, Object[][] jobs) {
        InitScheduler scheduler = new InitScheduler(name);
        for (Object[] job : jobs) {
            IInitJob initJob = createJob((String) job[1]);
            if (initJob != null) {
                scheduler.addJob((Integer) job[0], (String) job[1], initJob, null, (Boolean) job[2], 0);
            }
        }
        return scheduler;
    }

    /**
     * Jobs are named, not linked, so the app starts with whichever jobs this build holds.
     */
    private static IInitJob createJob(String simpleName) {
        try {
            return (IInitJob) Class.forName(JOB_PACKAGE + simpleName).newInstance();
        } catch (Throwable e) {
            Log.w(TAG, "init job not available: " + simpleName + " (" + e + ")");
            return null;
        }
    }
}
