/*
 * Runs a fixed chain of recovery strategies for an identifier in list order: the ACCS sync step
 * first, then conversation refreshes for the two identifier types.
 */
package com.taobao.message.launcher.init.sync.recovery;

import java.util.ArrayList;
import java.util.List;

public class DisasterRecovery {

    private static List<IRecovery> recoveries = new ArrayList<IRecovery>();

    static {
        recoveries.add(new AccsRecovery());
        recoveries.add(new SyncRecovery("imba"));
        recoveries.add(new SyncRecovery("im_cc"));
    }

    public static void recovery(final String identifier){

        for (IRecovery iRecovery : recoveries){
            iRecovery.recovery(identifier);
        }
    }
}
