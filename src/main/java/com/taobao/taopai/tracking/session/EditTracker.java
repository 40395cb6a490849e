/*
 * Sends edit-session diagnostics to a Mission obtained from the session's services. Debug and
 * error messages arrive through the ErrorReporter hooks, and each track* callback is logged as a
 * feature-use key.
 */
package com.taobao.taopai.tracking.session;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.tracking.CameraManualFocusCompat;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.Mission;

public class EditTracker extends ErrorReporter implements CameraManualFocusCompat {
    private Mission reporter;

    /**
     * The session must also be a SessionClient, or the cast throws ClassCastException; the monitor
     * is always activated, but it is timed only when the submission is RECORE.
     */
    public EditTracker(Session session) {
        reporter = session.getServices().createMonitor(session);
        reporter.setActive(true);
        SubMission mub = ((SessionClient) session).getSubmission();
        if (SubMission.RECORE == mub) {
            reporter.setTimed(true);
        }
    }

    @Override
    protected void onDebug(String message) {
        // Messages also arrive here from child reporters that set this one as their parent.
        reporter.logDebug(message);
    }

    @Override
    protected void onErrorMessage(String message) {
        reporter.logError(message);
    }

    @Override
    public void trackEffect() {
        reporter.logFeatureUse("effect");
    }

    @Override
    public void trackEditableMaterial() {
        reporter.logFeatureUse("editablMaterial");
    }

    @Override
    public void trackText() {
        reporter.logFeatureUse("text");
    }

    @Override
    public void trackFilter() {
        reporter.logFeatureUse("filter");
    }

    @Override
    public void trackSticker() {
        reporter.logFeatureUse("sticker");
    }

    @Override
    public void trackBeauty() {
        reporter.logFeatureUse("beauty");
    }

    @Override
    public void trackFace() {
        reporter.logFeatureUse("face");
    }
}
