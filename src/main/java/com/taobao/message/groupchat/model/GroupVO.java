package com.taobao.message.groupchat.model;

import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupContent;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A group as the group pages show it: the SDK group's fields, read directly by the views.
 */
public class GroupVO implements Serializable {

    public String targetId;
    public String bizType;
    /** "V" for a virtual group over its linkGroups. */
    public String groupType;
    public String displayName;
    public String avatarURL;
    public Target owner;
    public GroupContent content;
    public List<Target> members;
    public List<Target> linkGroups;
    public Map<String, String> extInfo;
}
