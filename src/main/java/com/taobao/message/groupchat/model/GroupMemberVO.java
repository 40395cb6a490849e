package com.taobao.message.groupchat.model;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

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
    /** The group the member belongs to. */
    public Target group;
    /** The member's tag from its ext info "amp_tag" (JSON: name, tagcr, taglcr, tagrcr). */
    public String ampTag;
}
