/*
 * Fills the string-keyed routing table for this module's call handlers by registering each one
 * with the shared CallManager instance. The single static method, register, pairs every dotted key
 * string with an integer and a handler Class object; it creates no handler instances. Keys are
 * grouped by a leading prefix such as dataAPI, componentAPI, toolAPI, goodsAPI or privateAPI. The
 * imports show that the handler classes come from two package trees, message_open_api and
 * message_open_api_adapter. A lookup by any of these keys can only find the class registered here
 * after register has run, so it has to be invoked before such lookups.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.api.component.chatlayer.SetExpandStatusCall;
import com.taobao.message.message_open_api.api.component.chatlayer.SetFixedStatusCall;
import com.taobao.message.message_open_api.api.component.chatlayer.SetInitSpaceHeightCall;
import com.taobao.message.message_open_api_adapter.api.component.container.ContainerSubscribeCall;
import com.taobao.message.message_open_api_adapter.api.component.container.DispatchEventCall;
import com.taobao.message.message_open_api_adapter.api.component.container.UpdateHeightCall;
import com.taobao.message.message_open_api_adapter.api.component.container.UpdateNextPropertyCall;
import com.taobao.message.message_open_api_adapter.api.component.container.UpdateNextUTParamCall;
import com.taobao.message.message_open_api_adapter.api.component.container.UpdatePropertyCall;
import com.taobao.message.message_open_api_adapter.api.component.container.UpdateSPMCall;
import com.taobao.message.message_open_api_adapter.api.component.header.SetBackgroundColorCall;
import com.taobao.message.message_open_api_adapter.api.component.header.SetFontColorCall;
import com.taobao.message.message_open_api_adapter.api.component.header.SetLeftItemCall;
import com.taobao.message.message_open_api_adapter.api.component.header.SetMoreItemCall;
import com.taobao.message.message_open_api_adapter.api.component.header.SetRightItemCall;
import com.taobao.message.message_open_api_adapter.api.component.header.SetSubTitleCall;
import com.taobao.message.message_open_api_adapter.api.component.header.SetTitleCall;
import com.taobao.message.message_open_api_adapter.api.component.header.SetVisibleCall;
import com.taobao.message.message_open_api_adapter.api.component.input.AddChatInputToolCall;
import com.taobao.message.message_open_api_adapter.api.component.input.AddInputHeaderCall;
import com.taobao.message.message_open_api_adapter.api.component.input.AskGroupOwnerCall;
import com.taobao.message.message_open_api_adapter.api.component.input.ContainsChatInputItemCall;
import com.taobao.message.message_open_api_adapter.api.component.input.CoverEditInputCall;
import com.taobao.message.message_open_api_adapter.api.component.input.DeleteInputCharCall;
import com.taobao.message.message_open_api_adapter.api.component.input.GetInputTextCall;
import com.taobao.message.message_open_api_adapter.api.component.input.HideContentAndSoftInputCall;
import com.taobao.message.message_open_api_adapter.api.component.input.InputSubscribeCall;
import com.taobao.message.message_open_api_adapter.api.component.input.InsertTextAtCursorCall;
import com.taobao.message.message_open_api_adapter.api.component.input.RemoveChatInputToolCall;
import com.taobao.message.message_open_api_adapter.api.component.input.RemoveInputHeaderCall;
import com.taobao.message.message_open_api_adapter.api.component.input.ReplaceContentCall;
import com.taobao.message.message_open_api_adapter.api.component.input.RevokeEditCall;
import com.taobao.message.message_open_api_adapter.api.component.input.SetInputTextCall;
import com.taobao.message.message_open_api_adapter.api.component.input.SetSelectionCall;
import com.taobao.message.message_open_api_adapter.api.component.input.ShowContentCall;
import com.taobao.message.message_open_api_adapter.api.component.input.ShowExtendPanelCall;
import com.taobao.message.message_open_api_adapter.api.component.input.ShowSoftInputCall;
import com.taobao.message.message_open_api_adapter.api.component.msgflow.ListRefreshCall;
import com.taobao.message.message_open_api_adapter.api.component.msgflow.LocationToMessageWithCodeCall;
import com.taobao.message.message_open_api_adapter.api.component.msgflow.MessageReplyCall;
import com.taobao.message.message_open_api_adapter.api.component.msgflow.MsgFlowSubscribeCall;
import com.taobao.message.message_open_api_adapter.api.component.msgflow.SendMemoryMessageCall;
import com.taobao.message.message_open_api_adapter.api.component.msgflow.SetBackgroundCall;
import com.taobao.message.message_open_api_adapter.api.data.command.CommandSubscribeCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.ConversationSubscribeCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.DeleteConversationCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.EnterConversationCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.LeaveConversationCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.ListAllConversationCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.ListConversationByCidsCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.ListConversationByTargetsCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.MarkAllConversationReadCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.MarkConversationReadCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.ModifyConversationPositionCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.ModifyConversationRemindCall;
import com.taobao.message.message_open_api_adapter.api.data.conversation.UpdateConversationCall;
import com.taobao.message.message_open_api_adapter.api.data.dinamicx.WeexToDinamicXCardCall;
import com.taobao.message.message_open_api.api.data.eventchannel.SendChannelEventCall;
import com.taobao.message.message_open_api.api.data.eventchannel.SubscribeChannelEventCall;
import com.taobao.message.message_open_api_adapter.api.data.goods.GetGoodsInfoCall;
import com.taobao.message.message_open_api_adapter.api.data.group.DisbandGroupCall;
import com.taobao.message.message_open_api_adapter.api.data.group.ExitFromGroupCall;
import com.taobao.message.message_open_api_adapter.api.data.group.GetGroupAllMemberCall;
import com.taobao.message.message_open_api_adapter.api.data.group.GetGroupMemberWithTargetsCall;
import com.taobao.message.message_open_api_adapter.api.data.group.GroupSubscribeCall;
import com.taobao.message.message_open_api_adapter.api.data.group.JoinGroupCall;
import com.taobao.message.message_open_api_adapter.api.data.group.ListGroupListCall;
import com.taobao.message.message_open_api_adapter.api.data.group.UpdateGroupCall;
import com.taobao.message.message_open_api_adapter.api.data.group.UpdateGroupMemberCall;
import com.taobao.message.message_open_api.api.data.message.ClearConversationMessageCall;
import com.taobao.message.message_open_api.api.data.message.DeleteMessageWithIdCall;
import com.taobao.message.message_open_api.api.data.message.GetMessageListWithTypeCall;
import com.taobao.message.message_open_api.api.data.message.GetPageMessageListWithTypeCall;
import com.taobao.message.message_open_api.api.data.message.ListMessageByMsgCodeCall;
import com.taobao.message.message_open_api_adapter.api.data.message.MessageReceiverDetailListCall;
import com.taobao.message.message_open_api_adapter.api.data.message.MessageSubscribeCall;
import com.taobao.message.message_open_api_adapter.api.data.message.SendMessageCall;
import com.taobao.message.message_open_api_adapter.api.data.message.UpdateMessageCall;
import com.taobao.message.message_open_api_adapter.api.data.profile.GetProfileListCall;
import com.taobao.message.message_open_api_adapter.api.data.profile.GetSignalProfileCall;
import com.taobao.message.message_open_api_adapter.api.data.relation.RelationAddBlackListCall;
import com.taobao.message.message_open_api_adapter.api.data.relation.RelationListBlackListCall;
import com.taobao.message.message_open_api_adapter.api.data.relation.RelationRemoveBlackListCall;
import com.taobao.message.message_open_api_adapter.api.data.relation.RelationSubscribeCall;
import com.taobao.message.message_open_api_adapter.api.data.resource.ListResourcesCall;
import com.taobao.message.message_open_api_adapter.api.data.search.CancelSearchCall;
import com.taobao.message.message_open_api_adapter.api.data.search.SearchCall;
import com.taobao.message.message_open_api_adapter.api.data.search.SearchRangeConversationCall;
import com.taobao.message.message_open_api_adapter.api.inner.VersionCall;
import com.taobao.message.message_open_api_adapter.api.tools.AKPopCall;
import com.taobao.message.message_open_api_adapter.api.tools.CommitAlertCall;
import com.taobao.message.message_open_api_adapter.api.tools.CommitStatCall;
import com.taobao.message.message_open_api_adapter.api.tools.DialogCall;
import com.taobao.message.message_open_api_adapter.api.tools.GetABCall;
import com.taobao.message.message_open_api_adapter.api.tools.GetConfigCall;
import com.taobao.message.message_open_api_adapter.api.tools.GetInjectInfoCall;
import com.taobao.message.message_open_api_adapter.api.tools.LocalStorageReadCall;
import com.taobao.message.message_open_api_adapter.api.tools.LocalStorageWriteCall;
import com.taobao.message.message_open_api_adapter.api.tools.NavAppSettingsCall;
import com.taobao.message.message_open_api_adapter.api.tools.NavCall;
import com.taobao.message.message_open_api_adapter.api.tools.ReadCPMConfigCall;
import com.taobao.message.message_open_api_adapter.api.tools.SamplingCall;
import com.taobao.message.message_open_api_adapter.api.tools.SelectPicCall;
import com.taobao.message.message_open_api_adapter.api.tools.ShowSkuCall;
import com.taobao.message.message_open_api_adapter.api.tools.SubscribeCPMConfigCall;
import com.taobao.message.message_open_api.api.tools.UserSettingsReadCall;
import com.taobao.message.message_open_api.api.tools.UserSettingsWriteCall;
import com.taobao.message.message_open_api_adapter.api.tools.WangXTriggerCall;
import com.taobao.message.message_open_api_adapter.api.tools.WriteCPMConfigCall;

/**
 * @Do Export Call
 */

public class OpenAPIAdapterExportCallService {
    /**
     * Each line fetches CallManager.getInstance() again and calls register with a key, an integer
     * and a class. The method keeps no state and has no guard of its own, so a second invocation
     * repeats every registration. How CallManager treats a key it already holds is decided there,
     * not here.
     */
    public static void register(){
        // Callers address a handler by the key string, not by the class name. Here
        // "dataAPI.search.searchRangeConversation" maps to SearchRangeConversationCall, and the
        // key's middle segment, search, matches the handler's package, data.search.
        CallManager.getInstance().register("dataAPI.search.searchRangeConversation", 1, SearchRangeConversationCall.class);
        CallManager.getInstance().register("dataAPI.search.search", 1, SearchCall.class);
        CallManager.getInstance().register("dataAPI.search.cancelSearch", 1, CancelSearchCall.class);
        CallManager.getInstance().register("dataAPI.resource.listResources", 1, ListResourcesCall.class);
        // Group keys all share the dataAPI.group prefix. The last segment subscribe recurs under
        // other prefixes further down (relation, message, command, conversation, msgflow,
        // container, input, config, channelV2), so only the full dotted string tells these entries
        // apart.
        CallManager.getInstance().register("dataAPI.group.joinGroup", 1, JoinGroupCall.class);
        CallManager.getInstance().register("dataAPI.group.getGroupMemberWithTargets", 1, GetGroupMemberWithTargetsCall.class);
        CallManager.getInstance().register("dataAPI.group.listGroupList", 1, ListGroupListCall.class);
        CallManager.getInstance().register("dataAPI.group.exitFromGroup", 1, ExitFromGroupCall.class);
        CallManager.getInstance().register("dataAPI.group.subscribe", 1, GroupSubscribeCall.class);
        CallManager.getInstance().register("dataAPI.group.updateGroupMember", 1, UpdateGroupMemberCall.class);
        CallManager.getInstance().register("dataAPI.group.disbandGroup", 1, DisbandGroupCall.class);
        CallManager.getInstance().register("dataAPI.group.updateGroup", 1, UpdateGroupCall.class);
        CallManager.getInstance().register("dataAPI.group.getGroupAllMember", 1, GetGroupAllMemberCall.class);
        CallManager.getInstance().register("dataAPI.profile.getProfileList", 1, GetProfileListCall.class);
        CallManager.getInstance().register("dataAPI.profile.getSignalProfile", 1, GetSignalProfileCall.class);
        // This key uses the goodsAPI prefix rather than dataAPI, even though GetGoodsInfoCall is
        // imported from the adapter's data.goods package. Callers must use
        // "goodsAPI.goods.getGoodsInfo" exactly as written.
        CallManager.getInstance().register("goodsAPI.goods.getGoodsInfo", 1, GetGoodsInfoCall.class);
        CallManager.getInstance().register("dataAPI.relation.subscribe", 1, RelationSubscribeCall.class);
        CallManager.getInstance().register("dataAPI.relation.listBlackList", 1, RelationListBlackListCall.class);
        CallManager.getInstance().register("dataAPI.relation.addBlackList", 1, RelationAddBlackListCall.class);
        CallManager.getInstance().register("dataAPI.relation.removeBlackList", 1, RelationRemoveBlackListCall.class);
        // Here the key and the class name diverge: "componentAPI.dinamicx.callNative" routes to
        // WeexToDinamicXCardCall. That class is imported from the data.dinamicx package even
        // though the key carries the componentAPI prefix.
        CallManager.getInstance().register("componentAPI.dinamicx.callNative", 1, WeexToDinamicXCardCall.class);
        // The integer argument is 2 here, while most keys in this method pass 1. The key reads
        // getMessagePageWithType, but the class is GetPageMessageListWithTypeCall, and it comes
        // from the message_open_api core package rather than the adapter.
        CallManager.getInstance().register("dataAPI.message.getMessagePageWithType", 2, GetPageMessageListWithTypeCall.class);
        // The integer argument differs from key to key: updateMessage and sendMessage below pass
        // 3, getMessagePageWithType passes 2, and the rest pass 1. A new line therefore needs its
        // value chosen deliberately rather than copied from a neighbour.
        CallManager.getInstance().register("dataAPI.message.updateMessage", 3, UpdateMessageCall.class);
        CallManager.getInstance().register("dataAPI.message.subscribe", 1, MessageSubscribeCall.class);
        // Message handlers come from both package trees. deleteMessageWithId, listMsgByMsgCode,
        // clearConversationMessage and the two list-with-type keys resolve to message_open_api
        // classes. subscribe, messageReceiverDetailList, sendMessage and updateMessage resolve to
        // message_open_api_adapter classes.
        CallManager.getInstance().register("dataAPI.message.deleteMessageWithId", 1, DeleteMessageWithIdCall.class);
        // The key is abbreviated as listMsgByMsgCode, while the class spells out
        // ListMessageByMsgCodeCall.
        CallManager.getInstance().register("dataAPI.message.listMsgByMsgCode", 1, ListMessageByMsgCodeCall.class);
        CallManager.getInstance().register("dataAPI.message.messageReceiverDetailList", 1, MessageReceiverDetailListCall.class);
        // sendMessage passes the same integer, 3, as updateMessage above.
        CallManager.getInstance().register("dataAPI.message.sendMessage", 3, SendMessageCall.class);
        CallManager.getInstance().register("dataAPI.message.clearConversationMessage", 1, ClearConversationMessageCall.class);
        CallManager.getInstance().register("dataAPI.message.getMessageListWithType", 1, GetMessageListWithTypeCall.class);
        // "dataAPI.command.subscribe" is the only key under the command segment in this method.
        CallManager.getInstance().register("dataAPI.command.subscribe", 1, CommandSubscribeCall.class);
        CallManager.getInstance().register("dataAPI.conversation.modifyConversationRemind", 1, ModifyConversationRemindCall.class);
        CallManager.getInstance().register("dataAPI.conversation.markAllConversationRead", 1, MarkAllConversationReadCall.class);
        // The key is plural, updateConversations, while the class is the singular
        // UpdateConversationCall. The plural spelling is part of the key that callers send.
        CallManager.getInstance().register("dataAPI.conversation.updateConversations", 1, UpdateConversationCall.class);
        CallManager.getInstance().register("dataAPI.conversation.listConversationByTargets", 1, ListConversationByTargetsCall.class);
        CallManager.getInstance().register("dataAPI.conversation.markConversationRead", 1, MarkConversationReadCall.class);
        CallManager.getInstance().register("dataAPI.conversation.deleteConversation", 1, DeleteConversationCall.class);
        //conversation
        CallManager.getInstance().register("dataAPI.conversation.subscribe", 1, ConversationSubscribeCall.class);
        CallManager.getInstance().register("dataAPI.conversation.enterConversation", 1, EnterConversationCall.class);
        CallManager.getInstance().register("dataAPI.conversation.modifyConversationPosition", 1, ModifyConversationPositionCall.class);
        CallManager.getInstance().register("dataAPI.conversation.listConversationByCids", 1, ListConversationByCidsCall.class);
        CallManager.getInstance().register("dataAPI.conversation.leaveConversation", 1, LeaveConversationCall.class);
        CallManager.getInstance().register("dataAPI.conversation.listAllConversation", 1, ListAllConversationCall.class);

        //header
        CallManager.getInstance().register("componentAPI.header.setSubTitle", 1, SetSubTitleCall.class);
        CallManager.getInstance().register("componentAPI.header.setRightItem", 1, SetRightItemCall.class);
        CallManager.getInstance().register("componentAPI.header.setFontColor", 1, SetFontColorCall.class);
        CallManager.getInstance().register("componentAPI.header.setTitle", 1, SetTitleCall.class);
        CallManager.getInstance().register("componentAPI.header.setLeftItem", 1, SetLeftItemCall.class);
        CallManager.getInstance().register("componentAPI.header.setMoreItem", 1, SetMoreItemCall.class);
        CallManager.getInstance().register("componentAPI.header.setVisible", 1, SetVisibleCall.class);
        CallManager.getInstance().register("componentAPI.header.setBackgroundColor", 1, SetBackgroundColorCall.class);

        //ChatLayer
        CallManager.getInstance().register("componentAPI.chatlayer.setInitSpaceHeight", 1, SetInitSpaceHeightCall.class);
        // The key says setExtendStatus while the class is SetExpandStatusCall. The key spelling,
        // not the class name, is what callers must use.
        CallManager.getInstance().register("componentAPI.chatlayer.setExtendStatus", 1, SetExpandStatusCall.class);
        CallManager.getInstance().register("componentAPI.chatlayer.setFixedStatus", 1, SetFixedStatusCall.class);

        // MsgFlow
        CallManager.getInstance().register("componentAPI.msgflow.setBackgroundV2", 1, SetBackgroundCall.class);
        CallManager.getInstance().register("componentAPI.msgflow.listRefresh", 1, ListRefreshCall.class);
        CallManager.getInstance().register("componentAPI.msgflow.subscribe", 1, MsgFlowSubscribeCall.class);
        CallManager.getInstance().register("componentAPI.msgflow.messageReply", 1, MessageReplyCall.class);
        CallManager.getInstance().register("componentAPI.msgflow.sendMemoryMessage", 1, SendMemoryMessageCall.class);
        // The key uses locateToMessageWithCode, while the class is named
        // LocationToMessageWithCodeCall.
        CallManager.getInstance().register("componentAPI.msgflow.locateToMessageWithCode", 1, LocationToMessageWithCodeCall.class);

        //Container
        CallManager.getInstance().register("componentAPI.container.updateNextProperty", 1, UpdateNextPropertyCall.class);
        CallManager.getInstance().register("componentAPI.container.updateHeight", 1, UpdateHeightCall.class);
        // The key handleEvent routes to DispatchEventCall, so searching for the key text will not
        // find the class by name.
        CallManager.getInstance().register("componentAPI.container.handleEvent", 1, DispatchEventCall.class);
        CallManager.getInstance().register("componentAPI.container.subscribe", 1, ContainerSubscribeCall.class);
        // The key updateUtparam maps to UpdateNextUTParamCall; the class name includes Next, but
        // the key does not.
        CallManager.getInstance().register("componentAPI.container.updateUtparam", 1, UpdateNextUTParamCall.class);
        CallManager.getInstance().register("componentAPI.container.updateProperty", 1, UpdatePropertyCall.class);
        CallManager.getInstance().register("componentAPI.container.updateSPM", 1, UpdateSPMCall.class);

        //ChatInput
        CallManager.getInstance().register("componentAPI.input.removeInputHeader", 1, RemoveInputHeaderCall.class);
        CallManager.getInstance().register("componentAPI.input.showExtendPanel", 1, ShowExtendPanelCall.class);
        CallManager.getInstance().register("componentAPI.input.showSoftInput", 1, ShowSoftInputCall.class);
        CallManager.getInstance().register("componentAPI.input.setSelection", 1, SetSelectionCall.class);
        // The key revokeMessageEdit maps to the shorter-named RevokeEditCall.
        CallManager.getInstance().register("componentAPI.input.revokeMessageEdit", 1, RevokeEditCall.class);
        CallManager.getInstance().register("componentAPI.input.getInputText", 1, GetInputTextCall.class);
        CallManager.getInstance().register("componentAPI.input.coverEditInput", 1, CoverEditInputCall.class);
        CallManager.getInstance().register("componentAPI.input.addChatInputTool", 1, AddChatInputToolCall.class);
        CallManager.getInstance().register("componentAPI.input.hideContentAndSoftInput", 1, HideContentAndSoftInputCall.class);
        CallManager.getInstance().register("componentAPI.input.replaceContent", 1, ReplaceContentCall.class);
        CallManager.getInstance().register("componentAPI.input.removeChatInputTool", 1, RemoveChatInputToolCall.class);
        CallManager.getInstance().register("componentAPI.input.setInputText", 1, SetInputTextCall.class);
        CallManager.getInstance().register("componentAPI.input.addInputHeader", 1, AddInputHeaderCall.class);
        CallManager.getInstance().register("componentAPI.input.subscribe", 1, InputSubscribeCall.class);
        CallManager.getInstance().register("componentAPI.input.deleteInputChar", 1, DeleteInputCharCall.class);
        CallManager.getInstance().register("componentAPI.input.containsChatInputItem", 1, ContainsChatInputItemCall.class);
        CallManager.getInstance().register("componentAPI.input.showContent", 1, ShowContentCall.class);
        CallManager.getInstance().register("componentAPI.input.askGroupOwner", 1, AskGroupOwnerCall.class);
        CallManager.getInstance().register("componentAPI.input.insertTextAtCursor", 1, InsertTextAtCursorCall.class);

        //Inner
        CallManager.getInstance().register("privateAPI.injectDependencies.getVersions", 1, VersionCall.class);

        //Tool
        CallManager.getInstance().register("toolAPI.configUtils.writeCPMConfig", 1, WriteCPMConfigCall.class);
        CallManager.getInstance().register("toolAPI.navUtils.nav", 1, NavCall.class);
        CallManager.getInstance().register("toolAPI.alert.akpop", 1, AKPopCall.class);
        CallManager.getInstance().register("toolAPI.sku.show", 1, ShowSkuCall.class);
        CallManager.getInstance().register("toolAPI.configUtils.readCPMConfig", 1, ReadCPMConfigCall.class);
        CallManager.getInstance().register("toolAPI.configUtils.getConfig", 1, GetConfigCall.class);
        // The key isSampling maps to SamplingCall.
        CallManager.getInstance().register("toolAPI.configUtils.isSampling", 1, SamplingCall.class);
        CallManager.getInstance().register("toolAPI.monitor.commitStat", 1, CommitStatCall.class);
        // userSettings.write and userSettings.read resolve to core message_open_api classes. The
        // other tool handlers here come from the adapter tree.
        CallManager.getInstance().register("toolAPI.userSettings.write", 1, UserSettingsWriteCall.class);
        CallManager.getInstance().register("toolAPI.monitor.commitAlert", 1, CommitAlertCall.class);
        // The key getEnvInfo maps to GetInjectInfoCall, so the key and the class name share no
        // words.
        CallManager.getInstance().register("toolAPI.configUtils.getEnvInfo", 1, GetInjectInfoCall.class);
        CallManager.getInstance().register("toolAPI.pic.select", 1, SelectPicCall.class);
        CallManager.getInstance().register("toolAPI.localStorage.write", 1, LocalStorageWriteCall.class);
        CallManager.getInstance().register("toolAPI.config.subscribe", 1, SubscribeCPMConfigCall.class);
        CallManager.getInstance().register("toolAPI.userSettings.read", 1, UserSettingsReadCall.class);
        CallManager.getInstance().register("toolAPI.navUtils.appSettings", 1, NavAppSettingsCall.class);
        // The key wangx.sendEvent maps to WangXTriggerCall. It is distinct from
        // "dataAPI.channelV2.sendEvent" below, because the full key strings differ.
        CallManager.getInstance().register("toolAPI.wangx.sendEvent", 1, WangXTriggerCall.class);
        CallManager.getInstance().register("toolAPI.localStorage.read", 1, LocalStorageReadCall.class);
        // The key getABSolutionResult maps to the shorter GetABCall.
        CallManager.getInstance().register("toolAPI.configUtils.getABSolutionResult", 1, GetABCall.class);
        CallManager.getInstance().register("toolAPI.alert.dialog", 1, DialogCall.class);

        //Channel
        CallManager.getInstance().register("dataAPI.channelV2.subscribe", 1, SubscribeChannelEventCall.class);
        CallManager.getInstance().register("dataAPI.channelV2.sendEvent", 1, SendChannelEventCall.class);
    }
}
