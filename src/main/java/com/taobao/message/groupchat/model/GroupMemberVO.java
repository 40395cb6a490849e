package com.taobao.message.groupchat.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A group member as the group pages show it; groupRole "2" and "4" are the roles that may edit
 * the group.
 */
public class GroupMemberVO implements Serializable {

    public String targetId;
    public String nickName;
    public String displayName;
    public String avatarURL;
    public String groupRole;
    public Map<String, String> extInfo;
}
