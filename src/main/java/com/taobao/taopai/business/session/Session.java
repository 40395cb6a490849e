/*
 * Declares the contract of an editing session: the project it edits, its usage and extras, its
 * service components, a lifecycle of prepare, activate, deactivate and close, and saving or
 * restoring state through an Intent or a Bundle.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.session.SessionUsage;

import java.io.Closeable;
import java.util.Map;

public interface Session extends Closeable {

    void setProject(@NonNull Project project);

    @NonNull
    Project getProject();

    @Deprecated
    void setSubmission(SubMission submission);

    void setUsage(@NonNull SessionUsage usage);

    SessionComponents getServices();

    String getMissionId();

    void setExtras(Map<String, String> extras);

    void activate();

    void deactivate();

    void prepare();

    boolean isCapturing();

    void resetProject();

    /**
     * Redeclared without a throws clause, so callers need no IOException handling.
     */
    @Override
    void close();

    void loadIntent(@NonNull Intent intent);

    void saveToBundle(Bundle bundle);

}
