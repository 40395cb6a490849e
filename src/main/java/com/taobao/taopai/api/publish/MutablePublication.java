package com.taobao.taopai.api.publish;

import java.util.ArrayList;
import java.util.List;

/**
 * Final container for publish output. getArtifacts exposes the live list, so callers add entries
 * directly.
 */
final
public class MutablePublication implements Publication {

    private final ArrayList<MutablePublicationArtifact>  artifacts = new ArrayList<>();

    private String bizScene;

    public String getBizScene() {
        return bizScene;
    }

    public List<MutablePublicationArtifact> getArtifacts() {
        return artifacts;
    }

    public MutablePublication setBizScene(String bizScene) {
        this.bizScene = bizScene;
        return this;
    }

    /** Adds an empty file artifact to the publication and hands it back to be filled in. */
    public MutablePublicationArtifact addFileArtifact() {
        MutablePublicationArtifact artifact = new MutablePublicationArtifact();
        artifacts.add(artifact);
        return artifact;
    }
}
