/*
 * Maps each message SDK profile to a new FriendMember, copying the target id, display name, nick
 * and avatar URL, and keeps the input order.
 */
package com.taobao.live4anchor.push.message.docking;

import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.tao.msgcenter.friend.FriendMember;

import java.util.ArrayList;
import java.util.List;

/** Turns the message SDK's contact profiles into the friend members the member list shows. */
public class ProfileConverter {

    public static List<FriendMember> toFriendMembers(List<Profile> profiles) {
        // Null input gives null, not an empty list, so callers must check for it.
        if (profiles == null) {
            return null;
        }
        List<FriendMember> members = new ArrayList<>();
        for (Profile profile : profiles) {
            // Null entries are skipped, so the result can be shorter than the input.
            if (profile == null) {
                continue;
            }
            FriendMember member = new FriendMember();
            // A profile without a target leaves the member's user id unset.
            if (profile.getTarget() != null) {
                member.setUserId(profile.getTarget().getTargetId());
            }
            member.setName(profile.getDisplayName());
            member.setNick(profile.getNick());
            member.setPhoto(profile.getAvatarURL());
            members.add(member);
        }
        return members;
    }
}
