/*
 * Fills the shared object returned by CallManager.getInstance() with one entry per exposed
 * operation. Each entry pairs a dotted string name, an integer and a Call class. The static
 * register() method is the only member and does all the work in one straight sequence of calls.
 * The class has no static initializer, so no entry is made until some code invokes register().
 * Names are built from a prefix (dataAPI, componentAPI, goodsAPI, toolAPI, privateAPI), an area
 * segment and an operation segment.
 */
package com.taobao.message.precompile;

import com.taobao.message.message_open_api.core.CallManager;

/**
 * Has no fields and is never instantiated here; every effect lands in the CallManager singleton,
 * so any lookup rules, and the handling of a name registered twice, live there rather than in this
 * class.
 */
public class OpenAPIExportCallService {
	/**
	 * Register call.
	 */
	public static void register(){
	// Every line has the same form: the exposed name, an integer, then the implementing class as a
	// fully qualified Class literal, which is why CallManager is the only import. The classes are
	// only referenced here, not constructed.
	CallManager.getInstance().register("dataAPI.topicSubscribe.doSubscribe", 1, com.taobao.message.message_open_api.api.data.topicsubscribe.DoSubscribeCall.class);
	CallManager.getInstance().register("dataAPI.topicSubscribe.cancelSubscribe", 1, com.taobao.message.message_open_api.api.data.topicsubscribe.CancelSubscribeCall.class);
	// The three topicSubscribe names differ only in their last segment and share one package, the
	// pattern most areas below follow.
	CallManager.getInstance().register("dataAPI.topicSubscribe.querySubscribe", 1, com.taobao.message.message_open_api.api.data.topicsubscribe.QuerySubscribeCall.class);
	// The name starts with componentAPI, yet the class lives under the api.data.dinamicx package,
	// so the name prefix and the package tree need not agree; searching by one will not always
	// find the other.
	CallManager.getInstance().register("componentAPI.dinamicx.callNative", 1, com.taobao.message.message_open_api.api.data.dinamicx.WeexToDinamicXCardCall.class);
	// The only goodsAPI name in this file, placed between dataAPI lines, so line order does not
	// strictly group entries by prefix.
	CallManager.getInstance().register("goodsAPI.goods.getGoodsInfo", 1, com.taobao.message.message_open_api.api.data.goods.GetGoodsInfoCall.class);
	// Several areas each get their own "subscribe" name bound to their own class (command,
	// conversation, message, relation, group, config, input, container, msgflow). The last segment
	// alone therefore never identifies an operation; the full dotted string does.
	CallManager.getInstance().register("dataAPI.command.subscribe", 1, com.taobao.message.message_open_api.api.data.command.CommandSubscribeCall.class);
	// Conversation entries run from here to modifyConversationPosition.
	CallManager.getInstance().register("dataAPI.conversation.leaveConversation", 1, com.taobao.message.message_open_api.api.data.conversation.LeaveConversationCall.class);
	CallManager.getInstance().register("dataAPI.conversation.enterConversation", 1, com.taobao.message.message_open_api.api.data.conversation.EnterConversationCall.class);
	CallManager.getInstance().register("dataAPI.conversation.deleteConversation", 1, com.taobao.message.message_open_api.api.data.conversation.DeleteConversationCall.class);
	CallManager.getInstance().register("dataAPI.conversation.modifyConversationRemind", 1, com.taobao.message.message_open_api.api.data.conversation.ModifyConversationRemindCall.class);
	// The name updateConversations is plural while the class UpdateConversationCall is singular;
	// the string is written independently of the class name, so renaming the class leaves the
	// registered name unchanged.
	CallManager.getInstance().register("dataAPI.conversation.updateConversations", 1, com.taobao.message.message_open_api.api.data.conversation.UpdateConversationCall.class);
	CallManager.getInstance().register("dataAPI.conversation.markConversationRead", 1, com.taobao.message.message_open_api.api.data.conversation.MarkConversationReadCall.class);
	CallManager.getInstance().register("dataAPI.conversation.subscribe", 1, com.taobao.message.message_open_api.api.data.conversation.ConversationSubscribeCall.class);
	CallManager.getInstance().register("dataAPI.conversation.markAllConversationRead", 1, com.taobao.message.message_open_api.api.data.conversation.MarkAllConversationReadCall.class);
	CallManager.getInstance().register("dataAPI.conversation.listAllConversation", 1, com.taobao.message.message_open_api.api.data.conversation.ListAllConversationCall.class);
	CallManager.getInstance().register("dataAPI.conversation.listConversationByCids", 1, com.taobao.message.message_open_api.api.data.conversation.ListConversationByCidsCall.class);
	CallManager.getInstance().register("dataAPI.conversation.listConversationByTargets", 1, com.taobao.message.message_open_api.api.data.conversation.ListConversationByTargetsCall.class);
	CallManager.getInstance().register("dataAPI.conversation.modifyConversationPosition", 1, com.taobao.message.message_open_api.api.data.conversation.ModifyConversationPositionCall.class);
	// Registered with 3, where most entries pass 1. The integer is a plain literal handed to
	// CallManager, and its meaning is decided inside that class.
	CallManager.getInstance().register("dataAPI.message.sendMessage", 3, com.taobao.message.message_open_api.api.data.message.SendMessageCall.class);
	CallManager.getInstance().register("dataAPI.message.getMessageListWithType", 1, com.taobao.message.message_open_api.api.data.message.GetMessageListWithTypeCall.class);
	// The name abbreviates to listMsgByMsgCode while the class spells out
	// ListMessageByMsgCodeCall.
	CallManager.getInstance().register("dataAPI.message.listMsgByMsgCode", 1, com.taobao.message.message_open_api.api.data.message.ListMessageByMsgCodeCall.class);
	CallManager.getInstance().register("dataAPI.message.messageReceiverDetailList", 1, com.taobao.message.message_open_api.api.data.message.MessageReceiverDetailListCall.class);
	// The only entry that passes 2. The other values in this file are 1, or 3 for sendMessage and
	// updateMessage. The class name also reorders the words, GetPageMessageListWithTypeCall
	// against getMessagePageWithType.
	CallManager.getInstance().register("dataAPI.message.getMessagePageWithType", 2, com.taobao.message.message_open_api.api.data.message.GetPageMessageListWithTypeCall.class);
	// Shares the value 3 with sendMessage; as these three message lines show, the integer is
	// chosen per entry and is not a fixed default, so a new entry should not simply copy 1.
	CallManager.getInstance().register("dataAPI.message.updateMessage", 3, com.taobao.message.message_open_api.api.data.message.UpdateMessageCall.class);
	CallManager.getInstance().register("dataAPI.message.clearConversationMessage", 1, com.taobao.message.message_open_api.api.data.message.ClearConversationMessageCall.class);
	CallManager.getInstance().register("dataAPI.message.subscribe", 1, com.taobao.message.message_open_api.api.data.message.MessageSubscribeCall.class);
	CallManager.getInstance().register("dataAPI.message.deleteMessageWithId", 1, com.taobao.message.message_open_api.api.data.message.DeleteMessageWithIdCall.class);
	// The search area registers a ranged search, a cancel and the plain search as three separate
	// names, each with its own class.
	CallManager.getInstance().register("dataAPI.search.searchRangeConversation", 1, com.taobao.message.message_open_api.api.data.search.SearchRangeConversationCall.class);
	CallManager.getInstance().register("dataAPI.search.cancelSearch", 1, com.taobao.message.message_open_api.api.data.search.CancelSearchCall.class);
	CallManager.getInstance().register("dataAPI.search.search", 1, com.taobao.message.message_open_api.api.data.search.SearchCall.class);
	// relation has a single entry, its subscribe.
	CallManager.getInstance().register("dataAPI.relation.subscribe", 1, com.taobao.message.message_open_api.api.data.relation.RelationSubscribeCall.class);
	// Group entries run from here to getGroupAllMember; getGroupMemberWithTargets and
	// getGroupAllMember are distinct names with distinct classes.
	CallManager.getInstance().register("dataAPI.group.exitFromGroup", 1, com.taobao.message.message_open_api.api.data.group.ExitFromGroupCall.class);
	CallManager.getInstance().register("dataAPI.group.subscribe", 1, com.taobao.message.message_open_api.api.data.group.GroupSubscribeCall.class);
	CallManager.getInstance().register("dataAPI.group.updateGroupMember", 1, com.taobao.message.message_open_api.api.data.group.UpdateGroupMemberCall.class);
	CallManager.getInstance().register("dataAPI.group.disbandGroup", 1, com.taobao.message.message_open_api.api.data.group.DisbandGroupCall.class);
	CallManager.getInstance().register("dataAPI.group.getGroupMemberWithTargets", 1, com.taobao.message.message_open_api.api.data.group.GetGroupMemberWithTargetsCall.class);
	CallManager.getInstance().register("dataAPI.group.listGroupList", 1, com.taobao.message.message_open_api.api.data.group.ListGroupListCall.class);
	CallManager.getInstance().register("dataAPI.group.updateGroup", 1, com.taobao.message.message_open_api.api.data.group.UpdateGroupCall.class);
	CallManager.getInstance().register("dataAPI.group.getGroupAllMember", 1, com.taobao.message.message_open_api.api.data.group.GetGroupAllMemberCall.class);
	// The only profile entry; "Signal" is spelled the same in the name and in
	// GetSignalProfileCall.
	CallManager.getInstance().register("dataAPI.profile.getSignalProfile", 1, com.taobao.message.message_open_api.api.data.profile.GetSignalProfileCall.class);
	// All toolAPI classes sit directly in the api.tools package with no per-area subpackage, even
	// though their names carry area segments such as configUtils, localStorage, monitor, navUtils
	// and userSettings.
	CallManager.getInstance().register("toolAPI.configUtils.readCPMConfig", 1, com.taobao.message.message_open_api.api.tools.ReadCPMConfigCall.class);
	CallManager.getInstance().register("toolAPI.wangx.sendEvent", 1, com.taobao.message.message_open_api.api.tools.WangXTriggerCall.class);
	// getABSolutionResult maps to GetABCall, so the class name cannot be derived from the exposed
	// name.
	CallManager.getInstance().register("toolAPI.configUtils.getABSolutionResult", 1, com.taobao.message.message_open_api.api.tools.GetABCall.class);
	CallManager.getInstance().register("toolAPI.navUtils.appSettings", 1, com.taobao.message.message_open_api.api.tools.NavAppSettingsCall.class);
	CallManager.getInstance().register("toolAPI.configUtils.getConfig", 1, com.taobao.message.message_open_api.api.tools.GetConfigCall.class);
	// localStorage.write and the later localStorage.read are separate, non-adjacent lines; the
	// same holds for the userSettings and configUtils pairs, so search by the area segment when
	// changing one side.
	CallManager.getInstance().register("toolAPI.localStorage.write", 1, com.taobao.message.message_open_api.api.tools.LocalStorageWriteCall.class);
	CallManager.getInstance().register("toolAPI.configUtils.writeCPMConfig", 1, com.taobao.message.message_open_api.api.tools.WriteCPMConfigCall.class);
	// getEnvInfo binds to GetInjectInfoCall, another case where name and class are worded
	// differently.
	CallManager.getInstance().register("toolAPI.configUtils.getEnvInfo", 1, com.taobao.message.message_open_api.api.tools.GetInjectInfoCall.class);
	CallManager.getInstance().register("toolAPI.monitor.commitAlert", 1, com.taobao.message.message_open_api.api.tools.CommitAlertCall.class);
	CallManager.getInstance().register("toolAPI.monitor.commitStat", 1, com.taobao.message.message_open_api.api.tools.CommitStatCall.class);
	CallManager.getInstance().register("toolAPI.configUtils.isSampling", 1, com.taobao.message.message_open_api.api.tools.SamplingCall.class);
	CallManager.getInstance().register("toolAPI.userSettings.read", 1, com.taobao.message.message_open_api.api.tools.UserSettingsReadCall.class);
	CallManager.getInstance().register("toolAPI.localStorage.read", 1, com.taobao.message.message_open_api.api.tools.LocalStorageReadCall.class);
	// Uses the area segment config, not configUtils like the other configuration entries, so the
	// two spellings name different areas of the dotted string.
	CallManager.getInstance().register("toolAPI.config.subscribe", 1, com.taobao.message.message_open_api.api.tools.SubscribeCPMConfigCall.class);
	CallManager.getInstance().register("toolAPI.alert.dialog", 1, com.taobao.message.message_open_api.api.tools.DialogCall.class);
	CallManager.getInstance().register("toolAPI.pic.select", 1, com.taobao.message.message_open_api.api.tools.SelectPicCall.class);
	CallManager.getInstance().register("toolAPI.navUtils.nav", 1, com.taobao.message.message_open_api.api.tools.NavCall.class);
	CallManager.getInstance().register("toolAPI.userSettings.write", 1, com.taobao.message.message_open_api.api.tools.UserSettingsWriteCall.class);
	// The only privateAPI entry, bound to a class in the api.inner package.
	CallManager.getInstance().register("privateAPI.injectDependencies.getVersions", 1, com.taobao.message.message_open_api.api.inner.VersionCall.class);
	// Input entries run from here to addInputHeader, all bound to classes in the component.input
	// package; header, chatlayer, container and msgflow below follow the same one-package-per-area
	// rule.
	CallManager.getInstance().register("componentAPI.input.addChatInputTool", 1, com.taobao.message.message_open_api.api.component.input.AddChatInputToolCall.class);
	CallManager.getInstance().register("componentAPI.input.containsChatInputItem", 1, com.taobao.message.message_open_api.api.component.input.ContainsChatInputItemCall.class);
	CallManager.getInstance().register("componentAPI.input.hideContentAndSoftInput", 1, com.taobao.message.message_open_api.api.component.input.HideContentAndSoftInputCall.class);
	CallManager.getInstance().register("componentAPI.input.setSelection", 1, com.taobao.message.message_open_api.api.component.input.SetSelectionCall.class);
	CallManager.getInstance().register("componentAPI.input.removeChatInputTool", 1, com.taobao.message.message_open_api.api.component.input.RemoveChatInputToolCall.class);
	CallManager.getInstance().register("componentAPI.input.insertTextAtCursor", 1, com.taobao.message.message_open_api.api.component.input.InsertTextAtCursorCall.class);
	CallManager.getInstance().register("componentAPI.input.getInputText", 1, com.taobao.message.message_open_api.api.component.input.GetInputTextCall.class);
	CallManager.getInstance().register("componentAPI.input.showExtendPanel", 1, com.taobao.message.message_open_api.api.component.input.ShowExtendPanelCall.class);
	CallManager.getInstance().register("componentAPI.input.subscribe", 1, com.taobao.message.message_open_api.api.component.input.InputSubscribeCall.class);
	CallManager.getInstance().register("componentAPI.input.showSoftInput", 1, com.taobao.message.message_open_api.api.component.input.ShowSoftInputCall.class);
	CallManager.getInstance().register("componentAPI.input.replaceContent", 1, com.taobao.message.message_open_api.api.component.input.ReplaceContentCall.class);
	CallManager.getInstance().register("componentAPI.input.removeInputHeader", 1, com.taobao.message.message_open_api.api.component.input.RemoveInputHeaderCall.class);
	CallManager.getInstance().register("componentAPI.input.deleteInputChar", 1, com.taobao.message.message_open_api.api.component.input.DeleteInputCharCall.class);
	CallManager.getInstance().register("componentAPI.input.coverEditInput", 1, com.taobao.message.message_open_api.api.component.input.CoverEditInputCall.class);
	CallManager.getInstance().register("componentAPI.input.setInputText", 1, com.taobao.message.message_open_api.api.component.input.SetInputTextCall.class);
	CallManager.getInstance().register("componentAPI.input.showContent", 1, com.taobao.message.message_open_api.api.component.input.ShowContentCall.class);
	CallManager.getInstance().register("componentAPI.input.addInputHeader", 1, com.taobao.message.message_open_api.api.component.input.AddInputHeaderCall.class);
	// Header entries cover font color, title, subtitle, background color, visibility and the left,
	// right and more items, each with its own class.
	CallManager.getInstance().register("componentAPI.header.setFontColor", 1, com.taobao.message.message_open_api.api.component.header.SetFontColorCall.class);
	CallManager.getInstance().register("componentAPI.header.setRightItem", 1, com.taobao.message.message_open_api.api.component.header.SetRightItemCall.class);
	CallManager.getInstance().register("componentAPI.header.setVisible", 1, com.taobao.message.message_open_api.api.component.header.SetVisibleCall.class);
	CallManager.getInstance().register("componentAPI.header.setMoreItem", 1, com.taobao.message.message_open_api.api.component.header.SetMoreItemCall.class);
	CallManager.getInstance().register("componentAPI.header.setTitle", 1, com.taobao.message.message_open_api.api.component.header.SetTitleCall.class);
	CallManager.getInstance().register("componentAPI.header.setLeftItem", 1, com.taobao.message.message_open_api.api.component.header.SetLeftItemCall.class);
	CallManager.getInstance().register("componentAPI.header.setBackgroundColor", 1, com.taobao.message.message_open_api.api.component.header.SetBackgroundColorCall.class);
	CallManager.getInstance().register("componentAPI.header.setSubTitle", 1, com.taobao.message.message_open_api.api.component.header.SetSubTitleCall.class);
	// The name says setExtendStatus while the class is SetExpandStatusCall; both spellings stay as
	// written for this binding to remain the same.
	CallManager.getInstance().register("componentAPI.chatlayer.setExtendStatus", 1, com.taobao.message.message_open_api.api.component.chatlayer.SetExpandStatusCall.class);
	CallManager.getInstance().register("componentAPI.chatlayer.setInitSpaceHeight", 1, com.taobao.message.message_open_api.api.component.chatlayer.SetInitSpaceHeightCall.class);
	CallManager.getInstance().register("componentAPI.chatlayer.setFixedStatus", 1, com.taobao.message.message_open_api.api.component.chatlayer.SetFixedStatusCall.class);
	// Container entries run from here to updateUtparam.
	CallManager.getInstance().register("componentAPI.container.updateHeight", 1, com.taobao.message.message_open_api.api.component.container.UpdateHeightCall.class);
	CallManager.getInstance().register("componentAPI.container.updateProperty", 1, com.taobao.message.message_open_api.api.component.container.UpdatePropertyCall.class);
	CallManager.getInstance().register("componentAPI.container.subscribe", 1, com.taobao.message.message_open_api.api.component.container.ContainerSubscribeCall.class);
	CallManager.getInstance().register("componentAPI.container.updateNextProperty", 1, com.taobao.message.message_open_api.api.component.container.UpdateNextPropertyCall.class);
	CallManager.getInstance().register("componentAPI.container.updateSPM", 1, com.taobao.message.message_open_api.api.component.container.UpdateSPMCall.class);
	// handleEvent binds to DispatchEventCall, and the next line binds updateUtparam to
	// UpdateNextUTParamCall, whose name carries "Next" that the string does not.
	CallManager.getInstance().register("componentAPI.container.handleEvent", 1, com.taobao.message.message_open_api.api.component.container.DispatchEventCall.class);
	CallManager.getInstance().register("componentAPI.container.updateUtparam", 1, com.taobao.message.message_open_api.api.component.container.UpdateNextUTParamCall.class);
	// msgflow entries run to the end of the method.
	CallManager.getInstance().register("componentAPI.msgflow.sendMemoryMessage", 1, com.taobao.message.message_open_api.api.component.msgflow.SendMemoryMessageCall.class);
	CallManager.getInstance().register("componentAPI.msgflow.subscribe", 1, com.taobao.message.message_open_api.api.component.msgflow.MsgFlowSubscribeCall.class);
	// The name uses locateTo while the class is LocationToMessageWithCodeCall.
	CallManager.getInstance().register("componentAPI.msgflow.locateToMessageWithCode", 1, com.taobao.message.message_open_api.api.component.msgflow.LocationToMessageWithCodeCall.class);
	CallManager.getInstance().register("componentAPI.msgflow.listRefresh", 1, com.taobao.message.message_open_api.api.component.msgflow.ListRefreshCall.class);
	// A new operation is added as another line of the same three-argument form inside this method;
	// a name string that appears nowhere in this file is not registered by it.
	CallManager.getInstance().register("componentAPI.msgflow.messageReply", 1, com.taobao.message.message_open_api.api.component.msgflow.MessageReplyCall.class);
	};
}
