package com.taobao.taopai.script;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps a record of the montage workspaces: the manager reports each state change of a workspace
 * to it.
 */
public interface IMontageWorkspaceRecorder {

    void update(MontageWorkspace workspace, MontageWorkspaceManager.OnWorkspaceStateChangedListener.WorkSpaceState state);

    void remove(String id);

    boolean contains(String workspaceId);

    ArrayList<MontageWorkspaceInfo> getWorkspaceInfo();

    void save() throws IOException;
}
