/*
 * Keeps the avatar, display name and remark name stored in each loaded message's view map in step
 * with profile, relation and group-member change notifications, and refreshes messages tied to
 * changed app or activity subscriptions. The constructor resolves services from GlobalContainer by
 * identifier and channel type. onStart registers the listeners once, and onStop removes them. Each
 * listener builds a lookup from its notification, walks the provider's current list data, and
 * edits or picks out the matching messages. It then either posts a MESSAGE_UPDATE_EVENT_TYPE event
 * through the message service or calls the provider's notifyDataSetChanged; data passing through
 * the hook methods is left as it is.
 */
package com.taobao.message.chat.component.messageflow.dp.inner;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.datasdk.ext.relation.activitysubscribe.IActivitySubscribeService;
import com.taobao.message.datasdk.ext.relation.activitysubscribe.SubscribeActivityInfo;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelation;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationService;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.configurable.ConfigurableFeatureUtil;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyBlackMemberJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationVerifyJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerify;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerifyParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 动态显示头像，昵称等动态属性的修改hook
 */
public class MessageViewMapHook implements IDataProviderHook<Message> {
	private static final String TAG = "MessageViewMapHook";

	private IProfileService profileService;
	private IGroupMemberService groupMemberService;
	private IRelationService   relationService;
	private IDataSDKServiceFacade dataSDKServiceFacade;

	/**
	 * Shared by every listener: its getListData is scanned on each notification, and view-map
	 * edits are made directly on the Message objects it returns.
	 */
	private ListDataProvider mProvider;
	private String mIdentifier;
	private String mChannelType;
	private Conversation mConversation;
	/**
	 * profileListener for im_cc
	 */
	private ProfileService.EventListener mProfileEventListener = new ProfileService.EventListener() {
		@Override
		public void onProfileUpdate(List<NtfProfileUpdateData> profileList) {
			MessageLog.e(TAG, "onProfileUpdate " + profileList);
			List<Message> needNotifyList = new ArrayList<>();
			// Keyed by target id, so if two entries share an id the later one wins; null entries
			// and entries without a profile are skipped.
			Map<String, Profile> profileMap = new HashMap<>();
			// profile list to map
			for (NtfProfileUpdateData relationData : profileList) {
				if (relationData != null && relationData.profile != null) {
					profileMap.put(relationData.profile.getTarget().getTargetId(), relationData.profile);
				}
			}
			// iterate the list
			for (Object listData : mProvider.getListData()) {
				if (listData instanceof Message) {
					Message message = (Message)listData;
					// Matching is by the sender's target id, so every message from a changed
					// sender is touched; for example, three messages from sender A and one update
					// for A give three edited and notified messages.
					Profile targetProfile = profileMap.get(message.getSender().getTargetId());
					if (targetProfile != null) {
						// An empty avatar URL removes the key instead of storing an empty value,
						// while an empty display name leaves the previous one in place.
						if (!TextUtils.isEmpty(targetProfile.getAvatarURL())) {
							message.getViewMap().put("avatarURL", targetProfile.getAvatarURL());
						}  else {
							message.getViewMap().remove("avatarURL");
						}

						// only overwrite the display name when the profile has one
						if(!TextUtils.isEmpty(targetProfile.getDisplayName())){
							message.getViewMap().put("displayName",targetProfile.getDisplayName());
						}
						needNotifyList.add(message);
					}
				}
			}
			// if exist push list, notify the list
			if (needNotifyList.size() > 0) {
				Event event = Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, null, needNotifyList);
				dataSDKServiceFacade.getMessageService().postEvent(event);
			}
		}
	};

	/**
	 * 好友关系事件监听器
	 *
	 */
	private RelationBizEvent relationEventListener = new RelationBizEvent() {
		@Override
		public void onRelationUpdate(ArrayList<NtyRelationJVData> relationJVDataList) {
			MessageLog.e(TAG, "onRelationUpdate " + relationJVDataList);
			List<Message> needNotifyList = new ArrayList<>();
			Map<String, Relation> relationMap = new HashMap<>();
			// relation list to map
			for (NtyRelationJVData relationData : relationJVDataList) {
				if (relationData != null && relationData.relation != null){
					// Keyed by the relationParam target id; a later entry with the same id
					// replaces an earlier one.
					relationMap.put(relationData.relation.relationParam.getTarget().getTargetId(), relationData.relation);
				}
			}
			// iterate the list
			for (Object listData : mProvider.getListData()) {
				if (listData instanceof Message) {
					Message message = (Message)listData;
					Relation targetRelation = relationMap.get(message.getSender().getTargetId());
					if (targetRelation != null) {
						// update remark name
						if (!TextUtils.isEmpty(targetRelation.getTargetRemarkName())) {
							message.getViewMap().put("remark_name", targetRelation.getTargetRemarkName());
							message.getViewMap().put("displayName", targetRelation.getTargetRemarkName());
						} else {
							// When the remark is cleared, displayName falls back to the stored
							// group_nick if there is one; otherwise displayName keeps its current
							// value.
							message.getViewMap().remove("remark_name");
							Object groupNick = message.getViewMap().get("group_nick");
							if (groupNick != null) {
								message.getViewMap().put("displayName", groupNick);
							}
						}
						needNotifyList.add(message);
					}
				}
			}

			// if exist push list, notify the list
			if (needNotifyList.size() > 0) {
				Event event = Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, null, needNotifyList);
				dataSDKServiceFacade.getMessageService().postEvent(event);
			}
		}
		// The remaining relation, blacklist and verify callbacks exist to satisfy the interface
		// and do nothing here.
		@Override
		public void onRelationDel(ArrayList<RelationParam> fromLongLinkList) {}
		@Override
		public void onRelationAdd(ArrayList<Relation> fromLongLinkList) {}
		@Override
		public void onBlacklistUpdate(ArrayList<NtyBlackMemberJVData> ntyBlackMemberJVData) {}
		@Override
		public void onBlacklistAdd(ArrayList<BlackMember> blackMembers) {}
		@Override
		public void onBlacklistDel(ArrayList<BlackParam> blackParams) {}

        @Override
        public void onRelationVerifyDel(ArrayList<RelationVerifyParam> fromLongLinkList) {

        }

        @Override
        public void onRelationVerifyAdd(ArrayList<RelationVerify> fromLongLinkList) {

        }

        @Override
        public void onRelationVerifyUpdate(ArrayList<NtyRelationVerifyJVData> ntyRelationVerifyJVData) {

        }
    };

	/**
	 * 群成员事件监听器,目前只关于cc
	 */
	private GroupMemberService.EventListener groupMemberEventListener = new GroupMemberService.EventListener() {
		@Override
		public void onGroupMemberUpdate(List<GroupMember> list) {
			MessageLog.e(TAG, "onGroupMemberUpdate " + list);
			List<Message> needNotifyList = new ArrayList<>();
			Map<String, GroupMember> memberMap = new HashMap<>();
			for (GroupMember groupMember : list) {
				if (groupMember != null) {
					memberMap.put(groupMember.getTargetId(), groupMember);
				}
			}
			for (Object listData : mProvider.getListData()) {
				if (listData instanceof Message) {
					Message message = (Message) listData;
					GroupMember targetMember = memberMap.get(message.getSender().getTargetId());
					if (targetMember != null) {
						// A stored remark name takes precedence: such messages are skipped and not
						// notified, so renaming a member does not replace a remark set by the
						// relation listener.
						Object remarkName = message.getViewMap().get("remark_name");
						if (remarkName != null) {
							MessageLog.e(TAG, "remarkName is not null " + remarkName);
							continue;
						}
						MessageLog.e(TAG, "remarkName is  null " + targetMember.getDisplayName());
						// Unlike the profile listener, this writes the member's display name
						// without checking that it is non-empty.
						message.getViewMap().put("displayName", targetMember.getDisplayName());
						needNotifyList.add(message);
					}
				}
			}
			if (needNotifyList.size() > 0) {
				Event event = Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, null, needNotifyList);
				dataSDKServiceFacade.getMessageService().postEvent(event);
			}
		}

		@Override
		public void onGroupMemberDelete(List<GroupMember> list) {

		}

		@Override
		public void onGroupMemberAdd(List<GroupMember> list) {

		}
	};

	private EventListener mAppRelationListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			// Does nothing while the subscribe feature is switched off in configuration.
			if (!ConfigurableFeatureUtil.isSupportSubscribe()) {
				return;
			}
			// Content is expected to be a list of AppRelation; any other content is only logged.
			if (event.content instanceof List) {
				try {
					List<AppRelation> types = (List) event.content;
					Set<String> appIds = new HashSet<>();
					for (AppRelation appRelation : types) {
						appIds.add(appRelation.getAppId());
					}
					List<Message> needNotifyList = new ArrayList<>();
					for (Object listData : mProvider.getListData()) {
						if (listData instanceof Message) {
							Message message = (Message) listData;
							// A message is picked only when its template dynamic ext holds a
							// subscribeInfo JSON object whose appId is a string in the changed
							// set; its view map is not edited, and the provider is simply told
							// that these messages changed.
							Map<String, Object> ext = NewMessageExtUtil.getTemplateDynamicExt(message);
							if (ext != null && ext.containsKey("subscribeInfo")){
								Object subscribeInfoObj = ext.get("subscribeInfo");
								if (subscribeInfoObj instanceof JSONObject){
									JSONObject subscribe = (JSONObject) subscribeInfoObj;
									Object appId = subscribe.get("appId");
									if (appId instanceof String && appIds.contains(appId)){
										needNotifyList.add(message);
									}
								}
							}

						}
					}

					if (needNotifyList.size() > 0) {
						mProvider.notifyDataSetChanged(needNotifyList);
					}
				} catch (Throwable e) {
					MessageLog.e(TAG, Log.getStackTraceString(e));
				}
			} else {
				MessageLog.e("RelationSubscribeCall", "event.content is not List!!!");
			}
		}
	};

	/**
	 * Follows the same flow as the app relation listener, but matches subscribeInfo.activityKey
	 * against the activity keys of the changed SubscribeActivityInfo entries.
	 */
	private EventListener mActivitySubscribeListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			if (!ConfigurableFeatureUtil.isSupportSubscribe()) {
				return;
			}
			if (event.content instanceof List) {
				try {
					List<SubscribeActivityInfo> types = (List) event.content;
					Set<String> activityKeys = new HashSet<>();
					for (SubscribeActivityInfo subscribeActivityInfo : types) {
						activityKeys.add(subscribeActivityInfo.getActivityKey());
					}
					List<Message> needNotifyList = new ArrayList<>();
					for (Object listData : mProvider.getListData()) {
						if (listData instanceof Message) {
							Message message = (Message) listData;
							Map<String, Object> ext = NewMessageExtUtil.getTemplateDynamicExt(message);
							if (ext != null && ext.containsKey("subscribeInfo")){
								Object subscribeInfoObj = ext.get("subscribeInfo");
								if (subscribeInfoObj instanceof JSONObject){
									JSONObject subscribe = (JSONObject) subscribeInfoObj;
									Object activityKey = subscribe.get("activityKey");
									if (activityKey instanceof String && activityKeys.contains(activityKey)){
										needNotifyList.add(message);
									}
								}
							}

						}
					}

					if (needNotifyList.size() > 0) {
						mProvider.notifyDataSetChanged(needNotifyList);
					}
				} catch (Throwable e) {
					MessageLog.e(TAG, Log.getStackTraceString(e));
				}
			} else {
				MessageLog.e("RelationSubscribeCall", "event.content is not List!!!");
			}
		}
	};

	/**
	 * 是否已经添加了监听事件
	 */
	private boolean isAddListener;

	/**
	 * Resolves the profile, group member and relation services that onStart and onStop use for the
	 * im_cc channel, and the facade whose message service receives the update events from the
	 * profile, relation and group-member listeners.
	 */
	public MessageViewMapHook(String identifier, String channelType, MessageDataProvider provider, Conversation conversation) {
		this.mIdentifier = identifier;
		this.mChannelType = channelType;
		this.mProvider = provider;
		this.mConversation = conversation;
		profileService = GlobalContainer.getInstance().get(IProfileService.class, mIdentifier, mChannelType);
		groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, mIdentifier, mChannelType);
		relationService = GlobalContainer.getInstance().get(IRelationService.class, mIdentifier, mChannelType);
		dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, mChannelType);
	}

	@Override
	public void onStart() {
		// The flag stops repeated onStart calls from registering the same listeners twice.
		if (!isAddListener) {
			// The profile, relation and group-member listeners are registered only for the im_cc
			// channel; the two subscription listeners are registered for any channel whenever
			// their service is found.
			if (TextUtils.equals(mChannelType, "im_cc")) {
				relationService.addEventListener(relationEventListener);
				groupMemberService.addEventListener(groupMemberEventListener);
				profileService.addEventListener(mProfileEventListener);
			}
			AppRelationService appRelationService = GlobalContainer.getInstance().get(AppRelationService.class, mIdentifier, mChannelType);
			if (appRelationService != null) {
				appRelationService.addEventListener(mAppRelationListener);
			}

			// The activity subscribe service is looked up under the channel key "all", not under
			// this hook's channel type.
			IActivitySubscribeService subscribeService = GlobalContainer.getInstance().get(IActivitySubscribeService.class, mIdentifier, "all");
			if (subscribeService != null){
				subscribeService.addEventListener(mActivitySubscribeListener);
			}


			isAddListener = true;
		}
	}

	@Override
	public void onStop() {
		// Mirrors onStart: the services are fetched again from GlobalContainer and the listeners
		// are removed under the same channel conditions.
		if (TextUtils.equals(mChannelType, "im_cc")) {
			relationService.removeEventListener(relationEventListener);
			groupMemberService.removeEventListener(groupMemberEventListener);
			profileService.removeEventListener(mProfileEventListener);
		}
		AppRelationService appRelationService = GlobalContainer.getInstance().get(AppRelationService.class, mIdentifier, mChannelType);
		if (appRelationService != null) {
			appRelationService.removeEventListener(mAppRelationListener);
		}

		IActivitySubscribeService subscribeService = GlobalContainer.getInstance().get(IActivitySubscribeService.class, mIdentifier, "all");
		if (subscribeService != null){
			subscribeService.removeEventListener(mActivitySubscribeListener);
		}
	}

	@Override
	public List<Message> hookBeforeDataHandle(List<Message> tList, CallContext context) {
		// Returns the incoming list unchanged; this hook acts only through its listeners.
		return tList;
	}

	@Override
	public List<Message> hookAfterDataHandle(ListDataProvider provider) {
		// Supplies no list of its own after data handling.
		return null;
	}
}
