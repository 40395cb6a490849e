/*
 * Gathers the string codes used by the relation model: relation types, relation biz types, a key
 * for the light-shop request, and error codes for invalid parameters, friend verification and
 * group operations. Every value is a String, so checks must compare the exact text, and "1" never
 * matches "01". Some text appears in more than one group. "0" is both the friend relation type and
 * a group biz type, and "10" and "11" are both relation types and biz types. A value therefore
 * only has meaning next to the field it was read from.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * @desc: 关系类导出常量
 */
@Keep
public final class RelationConstant implements Serializable {

    /**
     * 关系类型：好友关系
     */
    public static final String RELATION_TYPE_FRIEND = "0";

    /**
     * 关系类型：黑名单关系
     */
    public static final String RELATION_TYPE_BLACK = "10";

    /**
     * 关系类型：免打扰
     */
    public static final String RELATION_TYPE_MUTE = "11";

    /**
     * 关系类型：订阅店铺
     */
    public static final String RELATION_TYPE_SHOP = "100";

    /**
     * 关系类型：订阅消息
     */
    public static final String RELATION_TYPE_SUBSCRIBE = "101";

    /**
     * 关系业务：无
     */
    public static final String RELATION_BIZ_TYPE_VALUE_NONE = "-1";

    /**
     * 关系业务：阿里小号
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_COMMON = "0";

    /**
     * 关系业务：店铺
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_SHOP = "1";

    /**
     * 关系业务：粉丝团
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_FUNS = "2";

    /**
     * 关系业务：找同事
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_SAME = "3";

    /**
     * 关系业务：群排行
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_QDLIST = "4";

    /**
     * 关系业务：外卖
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_WAIMAIN = "6";

    /**
     * 关系业务：攒钱养猪
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_PIG = "11";

    /**
     * 关系业务：拼一拼
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_FIGHTING = "10";

    /**
     * 关系业务：LBS人群
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_LBS = "12";

    /**
     * 关系业务：发现
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_TAOKE = "13";

    /**
     * 关系业务：扫货特权
     */
    public static final String RELATION_BIZ_TYPE_VALUE_GROUP_SAOHUO = "14";

    /**
     * 关系业务：其它Type
     */
    public static final String RELATION_BIZ_TYPE_VALUE_ACCOUNT_OTHER = "20000";

    /**
     * 关系业务：个人type
     */
    public static final String RELATION_BIZ_TYPE_VALUE_ACCOUNT_GUANFANG = "20001";

    /**
     * 关系业务：达人type
     */
    public static final String RELATION_BIZ_TYPE_VALUE_ACCOUNT_DAREN = "20003";

    /**
     * 关系业务：品牌商
     */
    public static final String RELATION_BIZ_TYPE_VALUE_ACCOUNT_PINGPAI = "20004";

    /**
     * 关系业务：平台
     */
    public static final String RELATION_BIZ_TYPE_VALUE_ACCOUNT_PINGTAI = "20007";

    /**
     * 关系业务：淘友
     */
    public static final String RELATION_BIZ_TYPE_VALUE_TAO_FRIEND = "10001";

    /**
     * 关系业务：淘家人皮肤市场
     */
    public static final String RELATION_BIZ_TYPE_VALUE_TAO_FAMILY = "10002";

    /**
     * 关系业务：无线市场
     */
    public static final String RELATION_BIZ_TYPE_VALUE_TEMP_WDJ = "10003";

    /**
     * 关系业务：先分享后关注
     */
    public static final String RELATION_BIZ_TYPE_VALUE_TEMP_SHARE = "10004";

    /**
     * 关系业务：生活圈-手淘
     */
    public static final String RELATION_BIZ_TYPE_VALUE_TEMP_FAMILY = "10005";

    /**
     * 关系业务：生活圈
     */
    public static final String RELATION_BIZ_TYPE_VALUE_LIFE_CIRCLE = "10006";

    /**
     * 关系业务：轻店二期
     */
    public static final String RELATION_BIZ_TYPE_VALUE_LIGHT_SHOP = "10007";

    /**
     * 关系业务：代付（代付圈）
     */
    public static final String RELATION_BIZ_TYPE_VALUE_DAI_FU = "10008";

    /**
     * 关系业务：钉钉
     */
    public static final String RELATION_BIZ_TYPE_VALUE_DINGDING_SHOP = "12001";

    /**
     * 关系业务：旺信
     */
    public static final String RELATION_BIZ_TYPE_VALUE_WANGXIN_SHOP = "11001";

    /**
     * 轻店请求shopUrl
     */
    public static final String LIGHT_SHOP_VALUE_SHOP_URL = "shopUrl";

    /**
     * 参数不合法
     */
    public static final String PARAMS_INVALID = "2";

    /**
     * 好友验证错误：验证信息需要用户验证
     */
    public static final String RELATION_VERIFY_ERROR_NEED_VERIFYMSG = "8001";

    /**
     * 好友验证错误：禁止添加好友  配置账号后，远程统一禁止关系校验
     */
    public static final String RELATION_VERIFY_ERROR_DISABLE_ALL = "8002";

    /**
     * 好友验证错误：黑名单-验证信息非法  发送请求时，验证信息有敏感系，或者服务端校验失败
     */
    public static final String RELATION_VERIFY_ERROR_UNSAFE_VERIFYMSG = "8003";

    /**
     * 好友验证错误：黑名单-后台无权限  服务端鉴权，验证不通过
     */
    public static final String BLACKLIST_ESERVICE_B2C_NO_PERMISSION = "8004";

    /**
     * 关系组错误：组深度/数量超过限制
     */
    public static final String RELATION_GROUP_DEPTH_MAX_LIMIT = "21";

    /**
     * 关系组错误：受保护的特殊组不可分组
     */
    public static final String RELATION_GROUP_SPECIAL_GROUP_NO_CHILD = "22";

    /**
     * 关系组错误：指定的父组不存在
     */
    public static final String RELATION_GROUP_GROUP_NOT_EXISTS = "23";

    /**
     * 关系组错误：存在祖孙关系，不可移动
     */
    public static final String RELATION_GROUP_CIRCLE_GROUP = "24";

    /**
     * 关系组错误：删除组时有子组，需先删除子组
     */
    public static final String RELATION_GROUP_REMOVE_CHILD_BEFORE_DELETE = "25";

    /**
     * RELATION_BIZ_TYPE_VALUE_NONE holds "-1", the same text ProfileParam.getBizType returns for
     * an empty biz type. A ProfileParam built without a biz type therefore reads back as this
     * constant. The biz type codes are not declared in numeric order; for example "11" comes
     * before "10". Only the exact strings carry meaning, so a new code needs text not already used
     * within its own group.
     */
    @Override
    public String toString() {
        // Returns fixed text because the class has only static constants and no instance fields to
        // print.
        return "RelationConstant{}";
    }
}
