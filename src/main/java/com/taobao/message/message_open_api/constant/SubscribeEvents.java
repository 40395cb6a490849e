/*
 * Lists the names of events that observers can subscribe to, written as event, kind, class and
 * action joined by dots. The kind segment is data for the conversation, message, group, group
 * member, relation and profile classes, and component for the container and msgflow classes. Those
 * class segments match class segment constants in Commands, except groupmember, which has no
 * counterpart there. As in Commands, every value is a full literal compile-time constant.
 */
package com.taobao.message.message_open_api.constant;

/**
 * Event names for the observer pattern
 * call: event.kind.class.action
 */
public class SubscribeEvents {
    /**
     * The data classes share the arrive, update and delete actions, so same-named fields such as
     * ARRIVE exist in each nested class and must be qualified.
     */
    public static class ConversationEvents {
        public static final String ARRIVE  = "event.data.conversation.arrive";
        public static final String UPDATE  = "event.data.conversation.update";
        public static final String DELETE  = "event.data.conversation.delete";
    }
    public static class MessageEvents {
        public static final String ARRIVE  = "event.data.message.arrive";
        public static final String UPDATE  = "event.data.message.update";
        public static final String DELETE  = "event.data.message.delete";
    }
    public static class GroupEvents {
        public static final String ARRIVE  = "event.data.group.arrive";
        public static final String UPDATE  = "event.data.group.update";
        public static final String DELETE  = "event.data.group.delete";
    }
    public static class GroupMemberEvents {
        public static final String ARRIVE  = "event.data.groupmember.arrive";
        public static final String UPDATE  = "event.data.groupmember.update";
        public static final String DELETE  = "event.data.groupmember.delete";
    }
    /**
     * Relation adds a black action, plus app-prefixed arrive, delete and update actions beside the
     * common three.
     */
    public static class RelationEvents {
        public static final String ARRIVE  = "event.data.relation.arrive";
        public static final String UPDATE  = "event.data.relation.update";
        public static final String DELETE  = "event.data.relation.delete";
        public static final String BLACK  = "event.data.relation.black";
        public static final String APP_ARRIVE  = "event.data.relation.appArrive";
        public static final String APP_DELETE  = "event.data.relation.appDelete";
        public static final String APP_UPDATE  = "event.data.relation.appUpdate";
    }
    public static class ProfileEvents {
        public static final String ARRIVE  = "event.data.profile.arrive";
        public static final String UPDATE  = "event.data.profile.update";
        public static final String DELETE  = "event.data.profile.delete";
    }
    public static class ContainerEvents {
        public static final String APPEAR       = "event.component.container.appear";
        /**
         * The action segment is disAppear with a capital A; String comparison in Java is
         * case-sensitive, so text must match that exact case.
         */
        public static final String DISAPPEAR    = "event.component.container.disAppear";
        public static final String NOTIFY = "event.component.container.bizNotify";
    }
    public static class MsgflowEvents {
        /**
         * Message flow events use verb phrases as actions, messageExposed and markToRead, rather
         * than the arrive, update and delete set.
         */
        public static final String EXPOSED       = "event.component.msgflow.messageExposed";
        public static final String MARK_TO_READ       = "event.component.msgflow.markToRead";
    }
}
