/*
 * Looks up a contact's extended profile by building a YWProfileCallbackParam and passing it to
 * YWContactManagerImpl.getContactProfileInfoEx. The getCustomProfileInfo overloads differ only in
 * which param fields they fill: user id and appkey always, plus an optional ProfileType flag and
 * conversation id. Each of them goes through the YWIMCore overload, which returns null when the
 * core is null or its contact service is not a YWContactManagerImpl.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam.ProfileType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;

public class IMBaseProfileUtil {

	
	/**
	 *获取contact的扩展信息 
	 *return null，获取出错
	 * */
	public static IYWContact getContactProfileInfoEx(YWIMCore imcore,YWProfileCallbackParam param){
		IYWContact contact=null;
		if(imcore!=null){
			IYWContactService contactService=imcore.getContactService();
			// Contact services of any other type are not queried, and null is returned for them.
			if(contactService!=null && contactService instanceof YWContactManagerImpl){
				YWContactManagerImpl contactManager = (YWContactManagerImpl) contactService;
				contact=contactManager.getContactProfileInfoEx(param);
			}
		}
		return contact;
	}
	
	/**
	 * 获取contact的扩展信息
	 * <p>
	 * return null，获取出错
	 * */
	public static IYWContact getContactProfileInfoEx(IYWContactService contactService,YWProfileCallbackParam param){
		IYWContact contact=null;
		if(contactService!=null){
			if(contactService!=null && contactService instanceof YWContactManagerImpl){
				YWContactManagerImpl contactManager = (YWContactManagerImpl) contactService;
				contact=contactManager.getContactProfileInfoEx(param);
			}
		}
		return contact;
	}	
	
	/**
	 * 根据YWMessage获取对应的头像或者昵称信息
	 */
	public static IYWContact getCustomProfileInfo(String conversationId,
												  UserContext userContext,
												  YWMessage msg,
												  ProfileType type){
		// For a message, the lookup key is the author's user id plus an appkey derived from the
		// author id.
		YWProfileCallbackParam param = new YWProfileCallbackParam(msg.getAuthorUserId(),AccountInfoTools.getAppkeyFromUserId(msg.getAuthorId()));
		param.flag = type;
		param.conversationId=conversationId;
		IYWContact contact = IMBaseProfileUtil.getContactProfileInfoEx(userContext.getIMCore(),param);
		return contact;
	}

	public static IYWContact getCustomProfileInfo(UserContext userContext,YWMessage msg,ProfileType type){

		// Same as the overload above, with an empty conversation id.
		return getCustomProfileInfo("",userContext,msg,type);
	}

	/**
	 * 获取用户相关信息
	 */
	public static IYWContact getCustomProfileInfo(String conversationId,
												  UserContext userContext,
												  String userid,String appKey){
		IYWContact contact=null;
		// flag and conversationId keep whatever values the param constructor gives them.
		YWProfileCallbackParam param=new YWProfileCallbackParam(userid,appKey);
		param.conversationId=conversationId;
		contact = IMBaseProfileUtil.getContactProfileInfoEx(userContext.getIMCore(),param);
		return contact;
	}

	/**
	 * 获取用户相关信息
	 */
	public static IYWContact getCustomProfileInfo(UserContext userContext,
												  String userid,String appKey){
		IYWContact contact=null;
		YWProfileCallbackParam param=new YWProfileCallbackParam(userid,appKey);
		contact = IMBaseProfileUtil.getContactProfileInfoEx(userContext.getIMCore(),param);
		return contact;
	}


	public static IYWContact getCustomProfileInfo(UserContext userContext,
	                                              String userid, String appKey,ProfileType type){
		IYWContact contact=null;
		YWProfileCallbackParam param=new YWProfileCallbackParam(userid,appKey);
		param.flag= type;
		contact = IMBaseProfileUtil.getContactProfileInfoEx(userContext.getIMCore(),param);
		return contact;
	}


	public static IYWContact getCustomProfileInfo(String conversationId,
	                                              UserContext userContext,
	                                              String userid,String appKey,ProfileType type){
		IYWContact contact=null;
		YWProfileCallbackParam param=new YWProfileCallbackParam(userid,appKey);
		param.flag= type;
		param.conversationId=conversationId;
		contact = IMBaseProfileUtil.getContactProfileInfoEx(userContext.getIMCore(),param);
		return contact;
	}


	
}
