/*
 * Converts between the userId#bizType string form and SDK Target objects, one at a time and as
 * lists. The list methods run each element through the single-item methods and return a new empty
 * list for null or empty input.
 */
package com.taobao.message.groupchat.util;

import android.text.TextUtils;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Target与AccountId转换Util
 */
public class GroupAccountUtil {

    /**
     * accountId -> Target
     * @param accountId 格式：userId#bizType
     */
    public static Target accountIdToTarget(String accountId){
        if(TextUtils.isEmpty(accountId))
            return null;
        // Splits on '#', so ids[0] is the text before the first '#' and ids[1] the text after it.
        // An input without '#' gives a one-element array, and reading ids[1] then throws
        // ArrayIndexOutOfBoundsException.
        String[] ids = accountId.split("#");
        // The second segment goes in as the first argument, e.g. "42#3" gives Target.obtain("3",
        // "42").
        return Target.obtain(ids[1], ids[0]);
    }

    /**
     * accountIdList -> TargetList
     * @param accountIdList 格式：userId#bizType
     */
    public static List<Target> accountIdListToTargetList(List<String> accountIdList){
        if(accountIdList == null || accountIdList.size() == 0)
            return new ArrayList<>();
        List<Target> targetList = new ArrayList<>();
        for(String accountId: accountIdList){
            // A null or empty entry adds a null Target, because accountIdToTarget returns null for
            // it.
            targetList.add(accountIdToTarget(accountId));
        }
        return targetList;
    }

    /**
     * Target -> accountId
     */
    public static String targetToAccountId(Target target){
        // Joins the target id and type with '#', e.g. id "42" and type "3" give "42#3". A null
        // target throws NullPointerException.
        return target.getTargetId() + "#" + target.getTargetType();
    }

    /**
     * TargetList -> accountIdList
     */
    public static List<String> targetListToAccountIdList(List<Target> targetList){
        if(targetList == null || targetList.size() == 0)
            return new ArrayList<>();
        List<String> accountIdList = new ArrayList<>();
        for (Target target: targetList){
            accountIdList.add(targetToAccountId(target));
        }
        return accountIdList;
    }

    /**
     * userId&userType -> accountId
     * @param userId 目标userId
     * @param userType 目标userType
     */
    public static String userIdAndTypeToAccountId(String userId, String userType){
        // Plain concatenation, so a null argument becomes the text "null", e.g. ("42", null) gives
        // "42#null".
        return userId + "#" + userType;
    }
}
