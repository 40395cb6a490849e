// Stand-in for the IM SDK core's conversation (com.alibaba.mobileim.conversation.YWConversation, outside code no file
// holds): a type only; its callers here call none of its members.
package com.alibaba.mobileim.conversation;

public interface YWConversation {
}
