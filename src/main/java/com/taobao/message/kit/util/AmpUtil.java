package com.taobao.message.kit.util;

/**
 * Converts the message SDK's conversation codes and group ids into the old (amp) ccodes that the
 * chat page's tracking and im_cc conversations still carry.
 *
 * The old ccode formats are not in the tree: no file builds or parses one. Until they are known,
 * no old ccode can be made, and each conversion answers null, which its callers treat as "no
 * ccode" (the chat parser leaves the context's ccode empty, the tracking writes no group id).
 */
public class AmpUtil {

    /** The old private-chat ccode of a conversation code; null while its format is unknown. */
    public static String new2OldPrivateCcode(String conversationCode) {
        return null;
    }

    /** The old group ccode of a new group conversation code; null while its format is unknown. */
    public static String new2OldGroupCcode(String conversationCode) {
        return null;
    }

    /** The old group ccode of a group id; null while its format is unknown. */
    public static String getOldGroupCcodeFromGroupId(String groupId) {
        return null;
    }

    /** Whether an old ccode is a private chat's; none is known as one while the format is unknown. */
    public static boolean isPrivateCcode(String ccode) {
        return false;
    }

    /** The contact id in an old private-chat ccode; null while its format is unknown. */
    public static String getContactIdFromOldPrivateCcode(String ccode) {
        return null;
    }

    /** The group id in an old group ccode of the given account type; null while its format is unknown. */
    public static String getGroupIdFromOldGroupCcode(String ccode, String accountType) {
        return null;
    }
}
