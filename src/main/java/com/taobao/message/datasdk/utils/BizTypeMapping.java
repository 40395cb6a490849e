/*
 * Maps business types to channel type strings and groups model objects by that channel type.
 * bizType pulls the business type string out of any of several supported model classes.
 * convertChannelType turns that string into "im_bc", "imba", "im_cc" or NOT_SUPPORT_TYPE by
 * numeric range, and convertChannelTypeList chains the two to bucket a list. getChannelType and
 * mapChannelType do the same bucketing for legacy channel codes carried as business domains. All
 * methods are static and keep no state.
 */
package com.taobao.message.datasdk.utils;

import android.util.Log;

import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.MessageKeyInfo;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddBlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据bizType转换成具体的channelType
 * 比如bizType 是0-11000 则是CC 如果是11000-12000则是bc
 *     List<ProfileParam> type -> Map<String, List<ProfileParam>> type 其中String是channelType
 */
public class BizTypeMapping{

    private static final String TAG = "BizTypeMapping";
    /**
     * Returned by convertChannelType for any biz type that cannot be parsed or falls outside the
     * known ranges, so it also becomes a grouping key in convertChannelTypeList.
     */
    public static final String NOT_SUPPORT_TYPE = "not-support-type";


    public  static  boolean isCCChannelType(String bizType){
        // Parse failures, including a null or non-numeric string, are caught and printed, and the
        // method then falls through to false.
        try {
            int converType = Integer.valueOf(bizType);
            // Same range that convertChannelType maps to "im_cc", except that -1 is not counted
            // here.
            if( converType >= 0 && converType < 11000){
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
 /**
     * 新规则
     * 获取类似
     * 20000-30000 IMBA
     * 11000-12000 IMBC
     * 0以上-11000 或 -1 IMCC
     */
    public static String convertChannelType(String currentBizType){
        try {
            // Ranges are half-open: "11500" gives "im_bc", "25000" gives "imba" and "10999" gives
            // "im_cc", while "12000" through "19999" and "30000" and above match nothing.
            int converType = Integer.valueOf(currentBizType);
            if( converType >= 11000 && converType < 12000){
                return  "im_bc";
            }else if ( converType >= 20000 && converType < 30000){
                return  "imba";
            }else if (converType >= 0 && converType < 11000){
                return  "im_cc";
            }else if(converType == -1){
                return  "im_cc";
            }
        } catch (Throwable e) {
            // After a parse failure control still reaches the "not support" log below, so such
            // input is logged twice.
            MessageLog.e(TAG, " getChannelType error " + Log.getStackTraceString(e));
        }

        MessageLog.e(TAG, " not support bizType " + currentBizType);

        return NOT_SUPPORT_TYPE;

    }

    /**
     * 根据业务模型获取出bizType
     */
    public static String bizType( Object objectType){
        // The Relation and AddBlackParam branches read a field of a nested param object, so that
        // nested object must be non-null.
        if(objectType instanceof ProfileParam){
            return ((ProfileParam)objectType).getBizType();
        }else if(objectType instanceof  com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation ){
            return ((com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation)objectType).getConversationIdentifier().getBizType();
        }else if(objectType instanceof TargetAndBizType){
            return ((TargetAndBizType)objectType).getBizType();
        }else if(objectType instanceof com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier){
            return ((com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier)objectType).getBizType();
        }else if(objectType instanceof Relation){
            return ((Relation)objectType).getRelationParam().bizType;
        }else if(objectType instanceof RelationParam){
            return ((RelationParam)objectType).getBizType();
        }else if(objectType instanceof AddBlackParam){
            return ((AddBlackParam)objectType).getBlackParam().bizType;
        }else if(objectType instanceof BlackParam){
            return ((BlackParam)objectType).getBizType();
        }else if(objectType instanceof MessageKeyInfo){
            return ((MessageKeyInfo)objectType).getBizType();
        }
        // A null argument matches no branch, and getClass() then throws NullPointerException
        // instead of this exception.
        throw  new RuntimeException("is not support "+objectType.getClass());
    }
    /**
     * List<ProfileParam> type -> Map<String, List<ProfileParam>> type 其中String是channelType
     */
    public static <T> Map<String, List<T>> convertChannelTypeList(List<T> key){
        Map<String,List<T>> map = new HashMap<>();
        // Any exception from bizType aborts the whole grouping, and no partial map is returned.
        for(T param : key){
            String bizType = bizType(param);

            // Unparseable or out-of-range biz types are grouped under NOT_SUPPORT_TYPE rather than
            // dropped. Example: items with biz types "3", "11001" and "5" give {"im_cc": [first,
            // third], "im_bc": [second]}, and each list keeps input order.
            String channelType = convertChannelType(bizType);// bizType conver type

            List<T> value = map.get(channelType);
            if(value == null){
                value = new ArrayList<>();
                map.put(channelType, value);
            }
            value.add(param);
        }
        return map;
    }
    
    


    /**
     *  传参旧code
     * "bc_contact", "bc_chat" 转为 "im_bc", "tao_friends", "tao_group" 转为 "im_cc", "imba" 保持 "imba"
     */
    public static String getChannelType(String oldChannelCode){
        if(TextUtils.equals(oldChannelCode, "bc_contact")
                || TextUtils.equals(oldChannelCode, "bc_chat")){
            return "im_bc";
        }else if(TextUtils.equals(oldChannelCode, "tao_friends")
                || TextUtils.equals(oldChannelCode, "tao_group")){
            return "im_cc";
        }else if(TextUtils.equals(oldChannelCode, "imba")){
            return "imba";
        }
        // Unrecognized codes pass through unchanged, including ones already in the new form such
        // as "im_cc".
        return oldChannelCode;
    }
    public static Map<String, List<BusinessDomainAndTarget>>  mapChannelType(List<BusinessDomainAndTarget> targets) {
        Map<String, List<BusinessDomainAndTarget>>  result = new HashMap<>();
        for(BusinessDomainAndTarget target: targets){
            // Domains not covered by getChannelType keep their own value as the key, so new-style
            // codes and unknown codes each form their own group.
            String type = getChannelType(target.getBusinessDomain());
            List<BusinessDomainAndTarget> convs = result.get(type);
            if(convs == null){
                convs = new ArrayList<>();
                result.put(type, convs);
            }
            convs.add(target);
        }
        return result;
    }

}
