/*
 * Holds the string names that callers use to address open API operations, grouped by module in
 * nested classes: component, data, tool, goods and private. Each full name has the form module,
 * divider, class, divider, method, so "componentAPI.msgflow.subscribe" is COMPONENT_MODULE, ".",
 * MSG_FLOW_CLASS, ".", then "subscribe". The module and class constants hold the segments alone.
 * The full names are written out as literals rather than built from those segments, so changing a
 * segment constant leaves every full name as it was. All fields are static final String literals,
 * which Java treats as compile-time constants and copies into the class files that use them, so a
 * changed value reaches callers only once they are recompiled.
 */
package com.taobao.message.message_open_api.constant;

/**
 * Command names for the open API
 * call: module.class.method
 */
public class Commands {
    /**
     * Separator between segments of a full name. For example, "dataAPI.group.joinGroup" splits on
     * it into the module "dataAPI", the class "group" and the method "joinGroup". No name in this
     * class is assembled with it; each full name is a complete literal.
     */
    public static final String DIVIDER = ".";

    /**
     * Names for UI component operations; every full name under it starts with COMPONENT_MODULE
     * followed by the divider.
     */
    public static class ComponentCommands {
        /**
         * Module segment for every nested component class; editing it does not change the full
         * names below, because they repeat the text.
         */
        public static final String COMPONENT_MODULE = "componentAPI";
        /**
         * Message flow operations; each full name places MSG_FLOW_CLASS between the module and the
         * method.
         */
        public static class MsgFlowCommands {
            public static final String MSG_FLOW_CLASS                 = "msgflow";
            public static final String SEND_MEMORY_MESSAGE            = "componentAPI.msgflow.sendMemoryMessage";
            public static final String FETCH_BUBBLE_INFO              = "componentAPI.msgflow.fetchMsgBubbleInfo";
            /**
             * The method segment is setBackgroundV2 while the field is SET_BACKGROUND; the value,
             * not the field name, is the command text.
             */
            public static final String SET_BACKGROUND                 = "componentAPI.msgflow.setBackgroundV2";
            public static final String LIST_REFRESH                   = "componentAPI.msgflow.listRefresh";
            public static final String MESSAGE_REPLY                  = "componentAPI.msgflow.messageReply";
            /**
             * Field name and method segment differ here: the value ends in
             * locateToMessageWithCode.
             */
            public static final String LOCATION_MESSAGE               = "componentAPI.msgflow.locateToMessageWithCode";
            /**
             * SUBSCRIBE also appears in several other nested classes with different values, so a
             * use should be qualified, as in MsgFlowCommands.SUBSCRIBE; static imports of two of
             * them make an unqualified use ambiguous.
             */
            public static final String SUBSCRIBE                      = "componentAPI.msgflow.subscribe";
        }
        /**
         * Chat input box operations, all under the input class segment.
         */
        public static class InputCommands {
            public static final String INPUT_CLASS                    = "input";
            public static final String SET_INPUT_TEXT                 = "componentAPI.input.setInputText";
            public static final String GET_INPUT_TEXT                 = "componentAPI.input.getInputText";
            public static final String INSERT_TEXT_AT_CURSOR          = "componentAPI.input.insertTextAtCursor";
            public static final String DELETE_INPUT_CHAR              = "componentAPI.input.deleteInputChar";
            public static final String HIDE_CONTENT_AND_SOFT_INPUT    = "componentAPI.input.hideContentAndSoftInput";
            public static final String SHOW_CONTENT                   = "componentAPI.input.showContent";
            /**
             * The value names the removeInputHeader method, pairing with ADD_INPUT_HEADER below.
             */
            public static final String REMOTE_INPUT_HEADER            = "componentAPI.input.removeInputHeader";
            public static final String ADD_INPUT_HEADER               = "componentAPI.input.addInputHeader";
            public static final String REVOKE_EDIT			          = "componentAPI.input.revokeMessageEdit";
            public static final String COVER_EDIT_INPUT	              = "componentAPI.input.coverEditInput";
            /**
             * ADD_CHAT_INPUT_TOOL, CONTAINS_CHAT_INPUT_ITEM and REMOVE_CHAT_INPUT_TOOL form an
             * add, check and remove set; the check method segment says Item where the other two
             * say Tool.
             */
            public static final String ADD_CHAT_INPUT_TOOL	          = "componentAPI.input.addChatInputTool";
            public static final String CONTAINS_CHAT_INPUT_ITEM	      = "componentAPI.input.containsChatInputItem";
            public static final String REMOVE_CHAT_INPUT_TOOL	      = "componentAPI.input.removeChatInputTool";
            public static final String REPLACE_CONTENT	              = "componentAPI.input.replaceContent";
            public static final String ASK_GROUP_OWNER	              = "componentAPI.input.askGroupOwner";
            public static final String SHOW_EXTEND_PANEL	    	  = "componentAPI.input.showExtendPanel";
            public static final String SET_SELECTION	    		  = "componentAPI.input.setSelection";
            public static final String SHOW_SOFT_INPUT          	  = "componentAPI.input.showSoftInput";
            public static final String SUBSCRIBE                      = "componentAPI.input.subscribe";
        }
        /**
         * Holds a single command for the dinamicx class segment.
         */
        public static class DinamicXCommands {
            public static final String DINAMICX_CLASS                = "dinamicx";
            /**
             * The value is componentAPI.dinamicx.callNative; the WEEX prefix appears only in the
             * field name.
             */
            public static final String WEEX_CALL_NATIVE              = "componentAPI.dinamicx.callNative";
        }
        /**
         * Navigation header operations, each setting one aspect of the header: visibility, title
         * and subtitle, the more, right and left items, or font and background colors.
         */
        public static class HeaderCommands {
            public static final String HEADER_CLASS                   = "header";
            public static final String SET_VISIBLE                    = "componentAPI.header.setVisible";
            public static final String SET_TITLE                      = "componentAPI.header.setTitle";
            public static final String SET_SUB_TITLE                  = "componentAPI.header.setSubTitle";
            public static final String SET_MORE_ITEM                  = "componentAPI.header.setMoreItem";
            public static final String SET_RIGHT_ITEM                 = "componentAPI.header.setRightItem";
            public static final String SET_LEFT_ITEM                  = "componentAPI.header.setLeftItem";
            public static final String SET_FONT_COLOR                 = "componentAPI.header.setFontColor";
            public static final String SET_BACKGROUND_COLOR           = "componentAPI.header.setBackgroundColor";
        }
        /**
         * Container operations: its own subscribe entry, property updates, the SPM and utparam
         * updates, a height update and event handling.
         */
        public static class ContainerCommands {
            public static final String CONTAINER_CLASS                 = "container";
            public static final String SUBSCRIBE                       = "componentAPI.container.subscribe";
            public static final String UPDATE_SPM                      = "componentAPI.container.updateSPM";
            public static final String UPDATE_NEXT_PROPERTY            = "componentAPI.container.updateNextProperty";
            /**
             * The field is UPDATE_NEXT_UTPARAM, but the method segment is updateUtparam, without
             * the Next that updateNextProperty carries.
             */
            public static final String UPDATE_NEXT_UTPARAM             = "componentAPI.container.updateUtparam";
            public static final String UPDATE_PROPERTY                 = "componentAPI.container.updateProperty";
            public static final String UPDATE_HEIGHT                   = "componentAPI.container.updateHeight";

            /**
             * The field is DISPATCH_EVENT while the method segment is handleEvent.
             */
            public static final String DISPATCH_EVENT                = "componentAPI.container.handleEvent";
        }
        /**
         * Chat layer operations for its initial space height and its expanded and fixed states.
         */
        public static class ChatLayerCommands {
            public static final String CHAT_LAYER_CLASS                    = "chatlayer";
            public static final String SET_INIT_SPACE_HEIGHT               = "componentAPI.chatlayer.setInitSpaceHeight";
            /**
             * The method segment is setExtendStatus, not setExpandStatus.
             */
            public static final String SET_EXPAND_STATUS                   = "componentAPI.chatlayer.setExtendStatus";
            public static final String SET_FIXED_STATUS                    = "componentAPI.chatlayer.setFixedStatus";
        }
    }
    /**
     * Names for data operations; every full name under it starts with DATA_MODULE and the divider.
     */
    public static class DataCommands {
        public static final String DATA_MODULE = "dataAPI";
        /**
         * The class segment carries its own suffix, channelV2, and both full names in this group
         * repeat it.
         */
        public static class ChannelCommands {
            public static final String CHANNEL_CLASS					 = "channelV2";
            public static final String SUBSCRIBE                       = "dataAPI.channelV2.subscribe";
            public static final String SEND_EVENT                      = "dataAPI.channelV2.sendEvent";
        }
        /**
         * The class constant is named RESOURCE rather than following the X_CLASS pattern; its
         * single method is listResources.
         */
        public static class ResourceCommands {
            public static final String RESOURCE							         = "resource";
            public static final String GET_RES_LIST						  	   = "dataAPI.resource.listResources";
        }
        /**
         * Here the class segment constant CMD is declared after SUBSCRIBE and holds "command", the
         * segment used in the subscribe name.
         */
        public static class CmdCommands {
            public static final String SUBSCRIBE 					  			= "dataAPI.command.subscribe";
            public static final String CMD								           = "command";
        }
        /**
         * Relation operations: a subscribe entry plus add, remove and list calls for the
         * blacklist, whose method segments write BlackList with a capital L.
         */
        public static class RelationCommands {
            public static final String RELATION_CLASS					         = "relation";
            public static final String SUBSCRIBE 					  				= "dataAPI.relation.subscribe";
            public static final String ADD_BLACKLIST                           = "dataAPI.relation.addBlackList";
            public static final String REMOVE_BLACKLIST                        = "dataAPI.relation.removeBlackList";
            public static final String LIST_BLACKLIST                          = "dataAPI.relation.listBlackList";
        }
        /**
         * Message operations: subscribe, sending local and regular messages, listing by message or
         * conversation code, deletion by id, update, clearing a conversation, typed lists with and
         * without paging, and receiver details.
         */
        public static class MessageCommands {
            public static final String MESSAGE_CLASS					         = "message";
            public static final String SUBSCRIBE 								= "dataAPI.message.subscribe";
            public static final String SEND_LOCAL_MESSAGE						 = "dataAPI.message.sendLocalMessage";
            public static final String SEND_MESSAGE							 = "dataAPI.message.sendMessage";
            public static final String LIST_MSG_BY_MSGCODE					 = "dataAPI.message.listMsgByMsgCode";
            public static final String LIST_MSG_BY_CONVERSATIONCODE			 = "dataAPI.message.listMsgByConversationCode";
            public static final String DELETE_MESSAGE_WITH_ID			     = "dataAPI.message.deleteMessageWithId";
            public static final String UPDATE_MESSAGE                          = "dataAPI.message.updateMessage";
            public static final String CLEAR_CONVERSATION_MESSAGE              = "dataAPI.message.clearConversationMessage";
            public static final String GET_MESSAGE_LIST_WITH_TYPE              = "dataAPI.message.getMessageListWithType";
            /**
             * Paged counterpart of GET_MESSAGE_LIST_WITH_TYPE; its method segment is
             * getMessagePageWithType rather than a List name.
             */
            public static final String GET_PAGE_MESSAGE_LIST_WITH_TYPE         = "dataAPI.message.getMessagePageWithType";
            public static final String MESSAGE_RECEIVER_DETAIL_LIST            = "dataAPI.message.messageReceiverDetailList";
        }
        /**
         * Group operations: subscribe, join, exit, list, disband, updates to the group and to its
         * members, and two member queries.
         */
        public static class GroupCommands {
            public static final String GROUP_CLASS                     = "group";
            public static final String SUBSCRIBE                       = "dataAPI.group.subscribe";
            public static final String JOIN_GROUP                      = "dataAPI.group.joinGroup";
            public static final String EXIT_FROM_GROUP                 = "dataAPI.group.exitFromGroup";
            public static final String LIST_GROUP_LIST                 = "dataAPI.group.listGroupList";
            public static final String DISBAND_GROUP                   = "dataAPI.group.disbandGroup";
            public static final String UPDATE_GROUP                    = "dataAPI.group.updateGroup";
            public static final String UPDATE_GROUPMEMBER              = "dataAPI.group.updateGroupMember";
            public static final String GET_GROUP_ALL_MEMBER            = "dataAPI.group.getGroupAllMember";
            public static final String GET_GROUPMEMBER_WITH_TARGETS    = "dataAPI.group.getGroupMemberWithTargets";
        }
        /**
         * Profile lookups, either as a list or as one profile, plus subscribe.
         */
        public static class ProfileCommands {
            public static final String PROFILE_CLASS    = "profile";
            public static final String SUBSCRIBE         = "dataAPI.profile.subscribe";
            public static final String GET_PROFILE_LIST  = "dataAPI.profile.getProfileList";
            public static final String GET_SIGNAL_PROFILE  = "dataAPI.profile.getSignalProfile";
        }
        /**
         * Search operations; searchRangeConversation sits beside the plain search and its cancel
         * call.
         */
        public static class SearchCommands {
            public static final String SEARCH_CLASS     = "search";
            public static final String SEARCH           = "dataAPI.search.search";
            public static final String CANCEL_SEARCH    = "dataAPI.search.cancelSearch";
            public static final String SEARCH_RANGE_CONVERSATION    = "dataAPI.search.searchRangeConversation";
        }
        /**
         * Single query entry whose field is QUERY while the method segment is
         * fetchWithConversationCodes.
         */
        public static class RecentMessageInfoCommands {
            public static final String RECENT_MESSAGE_INFO_CLASS = "recentMessageInfo";
            public static final String QUERY = "dataAPI.recentMessageInfo.fetchWithConversationCodes";
        }
        /**
         * Topic subscription calls to do, cancel and query; they are methods of the topicSubscribe
         * class and separate from the SUBSCRIBE entries of other classes.
         */
        public static class TopicSubscribeCommands {
            public static final String TOPICSUBSCRIBE_CLASS = "topicSubscribe";
            public static final String DO_SUBSCRIBE = "dataAPI.topicSubscribe.doSubscribe";
            public static final String CANCEL_SUBSCRIBE = "dataAPI.topicSubscribe.cancelSubscribe";
            public static final String QUERY_SUBSCRIBE = "dataAPI.topicSubscribe.querySubscribe";
        }
        /**
         * Conversation operations; the method segments mix singular and plural forms, such as
         * updateConversations and listAllConversation, so the literal values must be used exactly
         * as written.
         */
        public static class ConversationCommands {
            public static final String CONVERSATION_CLASS				       = "conversation";
            public static final String SUBSCRIBE 								  = "dataAPI.conversation.subscribe";
            public static final String MODIFY_CONVERSATION_REMIND				  = "dataAPI.conversation.modifyConversationRemind";
            public static final String UPDATE_CONVERSATION                     = "dataAPI.conversation.updateConversations";
            public static final String LIST_ALL_CONVERSATION                   = "dataAPI.conversation.listAllConversation";
            public static final String LIST_CONVERSATION_BY_CIDS               = "dataAPI.conversation.listConversationByCids";
            public static final String MODIFY_CONVERSATION_POSITION               = "dataAPI.conversation.modifyConversationPosition";
            public static final String MARK_READ_CONVERSATION                  = "dataAPI.conversation.markConversationRead";
            public static final String MARK_ALL_READ_CONVERSATION                  = "dataAPI.conversation.markAllConversationRead";
            public static final String ENTER_CONVERSATION                      = "dataAPI.conversation.enterConversation";
            public static final String LEAVE_CONVERSATION                      = "dataAPI.conversation.leaveConversation";
            public static final String DELETE_CONVERSATION                     = "dataAPI.conversation.deleteConversation";
            public static final String LIST_CONVERSATION_BY_TARGETS                     = "dataAPI.conversation.listConversationByTargets";
        }
    }
    //通用api接口
    public static class ToolCommands {
        /**
         * Unlike the component and data groups, tool commands have no class segment constants. The
         * middle segment varies per command: sku, alert, navUtils, config, configUtils,
         * localStorage, wangx, pic, monitor and userSettings.
         */
        public static final String TOOL_MODULE = "toolAPI";

        public static final String SHOW_SKU = "toolAPI.sku.show";
        public static final String AKPOP = "toolAPI.alert.akpop";
        public static final String DIALOG = "toolAPI.alert.dialog";
        public static final String SEND_MSG_DIALOG = "toolAPI.alert.sendMsg";
        public static final String NAV = "toolAPI.navUtils.nav";
        public static final String NAV_APP_SETTINGS = "toolAPI.navUtils.appSettings";
        /**
         * Subscribe uses the class segment config, while the read and write calls for CPM config
         * use configUtils.
         */
        public static final String SUBSCRIBE_CPM_CONFIG = "toolAPI.config.subscribe";
        public static final String READ_CPM_CONFIG = "toolAPI.configUtils.readCPMConfig";
        public static final String WRITE_CPM_CONFIG = "toolAPI.configUtils.writeCPMConfig";
        public static final String LOCAL_STORAGE_READ = "toolAPI.localStorage.read";
        public static final String LOCAL_STORAGE_WRITE = "toolAPI.localStorage.write";
        /**
         * GET_AB, GET_CONFIG, GET_FUNC_SWITCH, SAMPLING and GET_INJECT_INFO are all configUtils
         * methods; SAMPLING maps to isSampling and GET_INJECT_INFO to getEnvInfo.
         */
        public static final String GET_AB = "toolAPI.configUtils.getABSolutionResult";
        public static final String GET_CONFIG = "toolAPI.configUtils.getConfig";
        public static final String GET_FUNC_SWITCH = "toolAPI.configUtils.getFuncSwitch";
        /**
         * The method segment is sendEvent under the wangx class.
         */
        public static final String WANGX_TRIGGER = "toolAPI.wangx.sendEvent";
        public static final String SELECT_PIC = "toolAPI.pic.select";
        /**
         * COMMIT_STAT and COMMIT_ALERT both go through the monitor class segment.
         */
        public static final String COMMIT_STAT = "toolAPI.monitor.commitStat";
        public static final String COMMIT_ALERT = "toolAPI.monitor.commitAlert";
        public static final String SAMPLING = "toolAPI.configUtils.isSampling";
        public static final String GET_INJECT_INFO = "toolAPI.configUtils.getEnvInfo";
        /**
         * A read and write pair under userSettings, parallel to the localStorage pair above.
         */
        public static final String USER_SETTING_READ = "toolAPI.userSettings.read";
        public static final String USER_SETTING_WRITE = "toolAPI.userSettings.write";
    }

    /**
     * Goods module with a single command; its class segment, goods, is not held in any constant
     * here.
     */
    public static class GoodsCommands {
        public static final String GOODS_MODULE = "goodsAPI";
        public static final String GET_GOODS_INFO = "goodsAPI.goods.getGoodsInfo";
    }

    /**
     * Private module with one command; its class segment injectDependencies and method getVersions
     * appear only inside the literal.
     */
    public static class PrivateCommands {
        public static final String PRIVATE_MODULE = "privateAPI";
        public static final String GET_VERSIONS = "privateAPI.injectDependencies.getVersions";
    }
}
