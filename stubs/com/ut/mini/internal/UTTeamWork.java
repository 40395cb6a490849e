// Stand-in for the user-track SDK's com.ut.mini.internal.UTTeamWork (team-work hooks of the tracker). No tracking
// service stands behind it: there is no tracking session, so no utsid, and exposure tracking does nothing.
package com.ut.mini.internal;

import android.app.Activity;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    /** The tracking session id: none without a tracker. */
    public String getUtsid() {
        return null;
    }

    /** Starts exposure tracking on the activity's page: nothing is tracked here. */
    public void startExpoTrack(Activity activity) {
    }
}
