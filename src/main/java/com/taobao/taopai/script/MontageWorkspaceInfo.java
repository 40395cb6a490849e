/*
 * Holds the record of one workspace that SimpleWorkspaceRecorder stores as JSON. Equality and
 * hashing use only id and workspaceId, with two nulls counting as equal. Records that differ only
 * in path, time or last operation therefore compare equal.
 */
package com.taobao.taopai.script;

/**
 * WorkspaceInfo
 * <p>
 * store all the workspace info for the application end
 */

public class MontageWorkspaceInfo {
    public String id;

    public String workspaceId;
    public String localPath;

    /**
     * Set from System.currentTimeMillis on each recorded state change.
     */
    public long updateTime;
    public String lastOperation;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MontageWorkspaceInfo that = (MontageWorkspaceInfo) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return workspaceId != null ? workspaceId.equals(that.workspaceId) : that.workspaceId == null;

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (workspaceId != null ? workspaceId.hashCode() : 0);
        return result;
    }
}
