package com.taobao.taopai.api.publish;

import java.util.List;

/**
 * The state of a publication's upload: -2 cancelled, -1 failed, 0 waiting, 1 succeeded,
 * 2 processing; the status of each artifact, and the failure, if any.
 */
public interface PublicationStatus {

    int getState();

    List<? extends PublicationArtifactStatus> getArtifacts();

    Throwable getException();
}
