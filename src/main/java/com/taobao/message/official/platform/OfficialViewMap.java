/*
 * Writes display fields into each message's original data from the results of OfficialDataMerger:
 * a nick, an avatar and avatar link, a tag, and an application name. For each message, the
 * per-code maps in MergeData lead to its AppInfo, Profile and relation list. A message with
 * neither avatar nor iconUrl is shown as its application; otherwise it is shown as its user. Every
 * decision reads the message's data as it was before the update, and the new map replaces it in
 * one step.
 */
package com.taobao.message.official.platform;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.official.platform.OfficialDataMerger.MergeData;
import com.taobao.message.x.catalyst.activitysubscribe.vobuilder.SubscribeVOProcessor;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 官订头像角标聚合逻辑封装类
 */
class OfficialViewMap {
    public static void viewMap(List<Message> messages,MergeData data,final String identifier){
        viewMap( messages,data,identifier,null);
    }

    /**
     * 映射
     */
    public static void viewMap(List<Message> messages,MergeData data,final String identifier,@Nullable String bizAppId){
        // Maps each message in list order, then passes it to SubscribeVOProcessor.generateVO with
        // "imba". Because generateVO runs after setOriginalData, it sees the written display
        // fields.
        for (Message message : messages) {
            viewMap(message, data,bizAppId);
            SubscribeVOProcessor.generateVO(message, identifier, "imba",message.getMsgType());
        }
    }

    public static void viewMap(Message message,MergeData data){
        viewMap(message,data,null);
    }
    /**
     * 映射
     */
    public static void viewMap(Message message,MergeData data,@Nullable String bizAppId){
        // Works on a copy of the original data. The helpers below still read the message's current
        // data, so their choices depend only on values from before this update. The MergeData maps
        // must be non-null, which merge and empty() both ensure.
        Map<String, Object> map = new HashMap<>(message.getOriginalData());
        //1.获取用户数据 2.获取APP信息 3.获取关系
        String appId = data.msgCode2AppInfos.get(message.getCode());
        Target profileT = data.msgCode2Profile.get(message.getCode());
        Target relationT = data.msgCode2Relation.get(message.getCode());
        // A code missing from a msgCode2 map leaves its item null, and the helpers treat null as
        // no data.
        AppInfo appInfo = appId == null?null:data.appInfos.get(appId);
        Profile profile = profileT == null?null:data.profiles.get(profileT);
        List<Relation> relations = relationT == null?null: data.relations.get(relationT);

        DisplayUserInfo displayUserInfo = getDisplayUserInfo(message, appInfo, profile);
        String displayTag = getDisplayTag(message, appInfo, relations);
        String appInfoName = getDisplayAppInfoName(appInfo,message,bizAppId);

        // Each key is written only when its value is non-empty, so an existing avatar or nick
        // stays unless it is replaced; for example, a profile with a name but no avatar URL
        // changes iUserNick only.
        if(displayUserInfo != null){
            if(!TextUtils.isEmpty(displayUserInfo.name)){
                map.put("iUserNick",displayUserInfo.name);
            }
            if(!TextUtils.isEmpty(displayUserInfo.headUrl)){
                map.put("avatar",displayUserInfo.headUrl);
            }
            if(!TextUtils.isEmpty(displayUserInfo.actionUrl)){
                map.put("avatarActionUrl",displayUserInfo.actionUrl);
            }
        }
        if(!TextUtils.isEmpty(displayTag)){
            map.put("mpmUserTag",displayTag);
        }
        if(!TextUtils.isEmpty(appInfoName)){
            map.put("mpmAppName",appInfoName);
        }
        message.setOriginalData(map);
    }

    /**
     * Returns the AppInfo view when the message has neither avatar nor iconUrl (null if there is
     * no AppInfo). Otherwise it returns the Profile view when userId is non-empty and a profile
     * was found, and null in every other case. For example, avatar set, userId "u1" and no profile
     * gives null, and the avatar stays.
     */
    public static DisplayUserInfo getDisplayUserInfo(Message message,AppInfo appInfo,Profile profile){
        DisplayUserInfo displayUserInfo = null;
        String iconUrl = ValueUtil.getString(message.getOriginalData(),"iconUrl");
        String avatarFromUser = ValueUtil.getString(message.getOriginalData(),"avatar");
        String uid = ValueUtil.getString(message.getOriginalData(),"userId");
        //头像为空时以appInfo为准
        if((TextUtils.isEmpty(avatarFromUser) && TextUtils.isEmpty(iconUrl))){
            displayUserInfo = convert(appInfo);
            //普通userId以profile为准
        }else if(!TextUtils.isEmpty(uid)){
            if(profile != null){
                displayUserInfo = convert(profile);
            }
        }
        return displayUserInfo;
    }

    /**
     * Applies the same avatar/iconUrl test as getDisplayUserInfo, so the tag and the avatar come
     * from the same source.
     */
    private static String getDisplayTag(Message message, @Nullable AppInfo appInfo, @Nullable List<Relation> relations){
        String displayTat = null;
        //只有普通用户头像才显示关系标
        String iconUrl = ValueUtil.getString(message.getOriginalData(),"iconUrl");
        String avatar = ValueUtil.getString(message.getOriginalData(),"avatar");
        if(TextUtils.isEmpty(avatar)&& TextUtils.isEmpty(iconUrl)){
            displayTat = getAppDisplayTag(appInfo);
        }else{
            displayTat = getUserDisplayTag(relations);
        }
        return displayTat;
    }

    /**
     * Scans every relation. Any bizType "10001" gives "淘友" regardless of its position; otherwise
     * "10002" or "10005" gives "亲情"; other types, an empty list or null give null. For example,
     * [10002, 10001] gives "淘友".
     */
    private static String getUserDisplayTag( @Nullable List<Relation> relations){
        String displayTag = null;
        if(relations == null){
            return null;
        }
        boolean hasRelation = false;
        boolean friend= false;
        for(Relation relation : relations){
            if("10001".equals(relation.relationParam.getBizType())){
                hasRelation = true;
                friend = true;
            }else if("10002".equals(relation.relationParam.getBizType()) || "10005".equals(relation.relationParam.getBizType())){
                hasRelation = true;
            }
        }
        if(friend){
            displayTag = "淘友";
        }else if(hasRelation){
            displayTag = "亲情";
        }

        return displayTag;
    }

    /**
     * Returns the AppInfo name, except when bizAppId is "20423" and the message has neither avatar
     * nor iconUrl; then no name is written.
     */
    private static String getDisplayAppInfoName(@Nullable AppInfo appInfo,@NonNull Message message,@Nullable String bizAppId){
        String appInfoName = appInfo==null?null:appInfo.name;
        String iconUrl = ValueUtil.getString(message.getOriginalData(),"iconUrl");
        String avatar = ValueUtil.getString(message.getOriginalData(),"avatar");
        //bizAppId为20423且无头像时不显示应用名
        if(TextUtils.equals(bizAppId,"20423") && TextUtils.isEmpty(avatar)&& TextUtils.isEmpty(iconUrl)){
            appInfoName = null;
        }
        return appInfoName;
    }

    /**
     * A null profile yields null; actionUrl comes from the profile's ext info.
     */
    private static DisplayUserInfo convert(Profile profile){
        DisplayUserInfo displayUserInfo = null;
        if(profile != null){
            displayUserInfo = new DisplayUserInfo();
            displayUserInfo.name = profile.getDisplayName();
            displayUserInfo.headUrl = profile.getAvatarURL();
            displayUserInfo.actionUrl = ValueUtil.getString(profile.getExtInfo(),"actionUrl");
        }
        return displayUserInfo;
    }
    /**
     * Maps icon to headUrl and appHomeUrl to actionUrl; a null AppInfo yields null.
     */
    private static DisplayUserInfo convert(AppInfo appInfo){
        DisplayUserInfo displayUserInfo = null;
        if(appInfo != null){
            displayUserInfo = new DisplayUserInfo();
            displayUserInfo.name = appInfo.name;
            displayUserInfo.headUrl = appInfo.icon;
            displayUserInfo.actionUrl = appInfo.appHomeUrl;
        }
        return displayUserInfo;
    }

    /**
     * 展示tag
     */
    private static String getAppDisplayTag(@Nullable AppInfo appInfo) {
        // Any non-null AppInfo gives the fixed "官方" tag.
        if(appInfo == null){
            return null;
        }
        return "官方";
    }


    /**
     * 展示用的用户信息
     */
    public static class DisplayUserInfo {
        public String headUrl;
        public String name;
        public String actionUrl;
    }
}
