/*
 * Turns Target lists into id lists and user ids into Target lists, each returning a new empty list
 * for null or empty input. The two extracting methods have the same body and collect getTargetId()
 * of each Target in list order.
 */
package com.taobao.message.groupchat.util;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Target转换Util
 */
public class GroupTargetUtil {

    /**
     * 分组TargetList
     * @param targetList 仅用于群聊
     */
    public static List<String> groupTargetListToGroupIdList(List<Target> targetList){
        if(targetList == null || targetList.size() == 0)
            return new ArrayList<>();
        List<String> groupIdList = new ArrayList<>();
        for(Target target: targetList){
            // A null element in targetList throws NullPointerException here.
            groupIdList.add(target.getTargetId());
        }
        return groupIdList;
    }

    /**
     * 提取出TargetList中的userIds
     * @param targetList 仅用于单聊
     */
    public static List<String> userTargetListToUserIdList(List<Target> targetList){
        if(targetList == null || targetList.size() == 0)
            return new ArrayList<>();
        List<String> userIdList = new ArrayList<>();
        for(Target target: targetList){
            userIdList.add(target.getTargetId());
        }
        return userIdList;
    }

    /**
     * userIds -> PsTargetList
     * @param userId 当前用户userId
     * @param userIds 对方userIds
     */
    public static List<Target> userIdListToUserTargetList(String userId, List<String> userIds){
        if(userIds == null || userIds.size() == 0)
            return new ArrayList<>();
        List<Target> psTargetList = new ArrayList<>();
        for(String _userId: userIds){
            // Every Target pairs the same current userId, passed first, with one peer id, e.g.
            // ("me", ["a","b"]) gives obtain("me","a") and obtain("me","b").
            psTargetList.add(Target.obtain(userId, _userId));
        }
        return psTargetList;
    }
}
