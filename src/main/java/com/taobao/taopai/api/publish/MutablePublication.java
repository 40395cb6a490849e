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
}
