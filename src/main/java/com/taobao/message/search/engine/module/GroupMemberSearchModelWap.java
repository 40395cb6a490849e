/*
 * Holds the matched members of one group together with that group's GroupFts record. Both fields
 * start null and are set only through the setters.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;
import java.util.List;

public class GroupMemberSearchModelWap implements Serializable {

    private List<GroupMemberFts> groupMemberFtsList;

    private GroupFts groupFts;

    public GroupFts getGroupFts() {
        return groupFts;
    }

    public void setGroupFts(GroupFts groupFts) {
        this.groupFts = groupFts;
    }

    public List<GroupMemberFts> getGroupMemberFtsList() {
        return groupMemberFtsList;
    }

    public void setGroupMemberFtsList(List<GroupMemberFts> groupMemberFtsList) {
        this.groupMemberFtsList = groupMemberFtsList;
    }
}
