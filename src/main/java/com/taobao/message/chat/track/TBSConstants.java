/*
 * Groups the page names and control or event names used in tracking into nested interfaces of
 * string constants. Every field is implicitly public static final. The values are plain strings
 * that the helpers in this package accept as pageName or argName.
 */
package com.taobao.message.chat.track;

public class TBSConstants {

	/**
	 * UTWrapper.getBackwardPageName reads CHAT and CHAT_GROUP. When a record call gets CHAT
	 * together with a numeric identity from 0 to 9999, it reports CHAT_GROUP instead.
	 */
	public interface Page {
		String MSG_CENTER = "Page_MsgCenter";
		String LITE_CHAT = "Page_LiteChat";
		String CHAT = "Page_Chat";
		String CHAT_BC = "Page_Message";
		String CHAT_GROUP = "Page_SubGroupchatDialog";

		String CHAT_SETTINGS = "Page_ChatSettings";
		String VIEW_ALL_MEDIA = "Page_viewAllMedia";
		String INTERACTIVE_DETAIL = "Page_ChatInteract_Detail";
	}

	/**
	 * Names for controls and events, grouped by chat area. The values carry their own area prefix,
	 * such as "ChatWindow_", "Voice_" or "Bmenu-", so the area stays readable once they are
	 * logged.
	 */
	public interface Ctl {
		interface Header {
			String BACK = "ChatWindow_Back";
			String SHOP = "ChatWindow_GoToShop";
			String SETTING = "ChatWindow_Setting";
			String GOODS = "ChatWindow_ChatGoods";
		}
		interface Chat {
			String UNREAD_NEW_MSGS = "ChatWindow_UnReadMessages";
			String NEW_COME_MSGS = "ChatWindow_NewComeMessages";
			String LOAD_MORE_OLD_MSGS = "ChatWindow_LoadMoreMessages";
			String AT_MSG = "ChatWindow_AtMessage";
			String MESSAGE_WRITE = "Message_Write";
		}
		/**
		 * Most actions here come as click and show pairs. If a show name is sent through
		 * UTWrapper.recordExpose, it is prefixed with the page name: GOODSCARD_SHOW on "Page_Chat"
		 * is logged as "Page_Chat_ChatGoodsCard_Show".
		 */
		interface Message {
			String HEAD_CLICK = "Head_Click";
			String LONGPRESS = "Message_LongPress";
			String SEND = "Message_Send";
			String REVOKE = "Message_Recall";
			String RESEND = "Message_Resend";
			String REPLY = "Message_Reply";
			String QUOTE = "Message_Quote";
			String FORWARD = "Message_Forward";
			String MORE = "Message_More";
			String COPY = "Message_Copy";
			String Paste = "Message_Paste";
			String DELETE = "Message_Delete";
			String JUMP = "LongPressLocated_Click";
			String SAVE_IMAGE = "Picture_Save";
			String SAVE_VIDEO = "ShortVideo_Save";
			String RECOGNIZE = "Message_LongPress_recognition";
			String RECOGNIZE_DETAIL = "LongPress_recognition";
			String VIEW_TIME = "Message_ViewTime";
			String CLICK = "TBMSGMessage_Click";
			String SHOW = "TBMSGMessage_Show";
			String CARD_CLICK = "Click_message_card";
			String CARD_SHOW = "Show_message_card";
			String BR_CLICK = "groupBroadcast_Click";
			String BR_SHOW = "groupBroadcast_Show";
			String GOODSCARD_CLICK = "ChatGoodsCard_Click";
			String GOODSCARD_SHOW = "ChatGoodsCard_Show";
		}
		/**
		 * The values fall into two sets. "Plugin_" strings name entries in the panel, and "_Send"
		 * strings name the matching send actions.
		 */
		interface ExtendPanel {
			String ADD_ICON = "Plugin_Add";
			String ALBUM = "Plugin_Photo";
			String TAKE_PHOTO = "Plugin_TakePhoto";
			String GOODS = "Plugin_Goods";
			String SHOP = "Plugin_Shop";
			String LOCATION = "Plugin_Location";
			String HONG_BAO = "Plugin_Hongbao";
			String SHORT_VIDEO = "Plugin_ShortVideo";
			String NAME_CARD = "Plugin_NameCard";
			/** wangwang send goods*/
			String GOODS_SEND = "Goods_Send";
			String LOCATION_SEND = "Location_Send";
			String SHOP_SEND = "Shop_Send";
			String NAME_CARD_SEND = "NameCard_Send";
		}
		interface Expression {
			String ICON = "Expression_Icon";
			String ADDED_MANAGE = "Expression_AddedExpression_Manage";
			String GIF = "Expression_GIF";
		}
		interface Voice {
			String ICON = "Voice_Icon";
			String RECORD = "Voice_Record";
			String PLAY = "Voice_Play";
			String SENDAUDIO = "Voice_RecordSendOriginalVoice";
			String SENDCANCEL = "Voice_RecordCancel";
			String SEND = "Voice_Send";
			String SENDTEXT = "Voice_RecordChangeToTextSend";
			String TRANSFER_TO_WORD = "Voice_TransferToWord";
			String TOTEXT = "Voice_RecordChangeToText";
			String OPEN_TRANSFER_TO_WORD = "Voice_AutoTransferToWord_Open";
			String CLOSE_TRANSFER_TO_WORD = "Voice_AutoTransferToWord_Close";
		}
		interface HongBao {
			String VIEW = "Hongbao_View";
		}

		interface VoiceCall {
			String CANCEL = "VoiceCall_Cancel";
			String REFUSE = "VoiceCall_Refuse";
			String ACCEPT = "VoiceCall_Accept";
			String HANG_UP = "VoiceCall_HangUp";
			String MUTE= "VoiceCall_Mute";
			String SPEAKER = "VoiceCall_Speaker";
			String FOLD = "VoiceCall_Fold";
		}
		/**
		 * The show-state values share the "ChatWindow_OperationArea_" prefix. CELL_SHOW and
		 * FRAME_SHOW use shorter strings.
		 */
		interface OperationArea {
			String OPEN_OR_CLOSE = "ChatWindow_OperationArea_OpenOrClose";
			String FULL_STATE_SHOW = "ChatWindow_OperationArea_FullStateShow";
			String MID_STATE_SHOW = "ChatWindow_OperationArea_MidStateShow";
			String MINI_STATE_SHOW = "ChatWindow_OperationArea_MiniStateShow";
			String HIDE_STATE = "ChatWindow_OperationArea_HideState";
			String CLOSE_FULL_STATE = "ChatWindow_OperationArea_CloseFullState";
			String CELL_SHOW = "OperationArea_bizComp";
			String FRAME_SHOW = "OperationArea";
		}
		/**
		 * These values use hyphens rather than underscores, so they must be matched as written.
		 */
		interface AssociationInput {
			String SHOW = "Smartinput-Show";
			String CLICK = "Smartinput-Click";
			String HAS_TIPS = "Smartinput-HasTips";
			String OPEN = "Smartinput-SettingOpen";
			String CLOSE = "Smartinput-SettingClose";
			String SETTINGS = "Smartinput-Settings";
		}
		/**
		 * The menu values are hyphenated "Bmenu-" strings. The two bubble values use underscores.
		 */
		interface BMenu {
			String SHOW = "Bmenu-Show";
			String SHOWV1 = "Bmenu-ShowV1";
			String CLICKV1 = "Bmenu-ClickLV1";
			String BUBBLE_SHOW = "Bubble_Show";
			String BUBBLE_CLICK = "Bubble_Click";
			String CUSTOM = "Bmenu-Custom";
			String PHONE = "Bmenu-Phone";
			String COUPON = "Bmenu-Coupon";
			String NEW_GOODS = "Bmenu-NewGoods";
			String RECENT_BUY = "Bmenu-RecentBuy";
			String YOU_LIKE = "Bmenu-YouLike";
			String BUYER_SHOW = "Bmenu-Maijiaxiu";
			String GROUP_CHAT = "Bmenu-GroupChat";
		}
	}
}
