/*
 * Holds the constants the red-packet feature shares: Weex page addresses for drawing, viewing
 * details, sending, listing one's own packets and help, each paired with a pre-release variant,
 * plus integer result codes 0 to 18, packet types and packet subtypes. Type and subtype numbers
 * overlap (2 is the lucky type but the care subtype), so a value must be read against the field it
 * came from. As interface fields they are all implicitly public, static and final, so callers read
 * them directly through the interface name.
 */
package com.taobao.message.ui.biz.redpackage.constants;

/**
 * @Description: 红包定向相关常量
 */

public interface RedPackageConstans {
    /**
     * 抢红包链接
     */
    public static final String GET_HONGBAO_WEEX_URL = "https://market.m.shop.example/shuttle-console/qn/hongbao-draw/index.html?wh_weex=true&wx_navbar_hidden=true";
    /**
     * Pre-release draw page; the message handler picks it for any environment type other than 0,
     * whatever the rollback switch says.
     */
    public static final String GET_HONGBAO_WEEX_URL_PRE = "https://market.pre.shop.example/app/qn/hongbao-draw/index?wh_weex=true&wx_navbar_hidden=true";

    /**
     * Production draw page used by default; the handler falls back to GET_HONGBAO_WEEX_URL only
     * when the config value "revert_redpackageget" is exactly "1".
     */
    public static final String GET_HONGBAO_WEEX_URL_NEW = "https://market.m.shop.example/app/qn/hongbao-draw/index?wh_weex=true&wx_navbar_hidden=true";
    /**
     * 抢红包详情链接
     */
    public static final String HONGBAO_DETAIL_WEEX_URL = "https://market.m.shop.example/app/IMWeex/HongbaoWeex/hongbaodetail?wh_weex=true&wx_navbar_hidden=true";
    /**
     * Detail page counterpart for the pre-release environment.
     */
    public static final String HONGBAO_DETAIL_WEEX_URL_PRE = "https://market.pre.shop.example/app/IMWeex/HongbaoWeex/hongbaodetail?wh_weex=true&wx_navbar_hidden=true";

    /**
     * 发红包链接
     */
    public static final String SEND_HONGBAO_WEEX_URL = "https://market.m.shop.example/app/IMWeex/HongbaoWeex/sendhongbao?wh_weex=true&wx_navbar_hidden=true";
    /**
     * Send page counterpart for the pre-release environment.
     */
    public static final String SEND_HONGBAO_WEEX_URL_PRE = "https://market.pre.shop.example/app/IMWeex/HongbaoWeex/sendhongbao?wh_weex=true&wx_navbar_hidden=true";
    /**
     * Action URI for a page shown over a translucent background; the handler puts the whole draw
     * page address into its "url" query parameter.
     */
    public static final String WEEX_SHOW_ALPHA_LAYER_ACTION = "message://com.taobao.wangwang/showAlphaBgLayer";

    /**
     * 我的（抢收红包记录）
     */
    public static final String MY_HONGBAO_WEEX_URL = "https://market.m.shop.example/app/IMWeex/HongbaoWeex/myhongbao?wh_weex=true&wx_navbar_hidden=true";
    /**
     * Pre-release counterpart of the page listing packets sent and received.
     */
    public static final String MY_HONGBAO_WEEX_URL_PRE = "https://market.pre.shop.example/app/IMWeex/HongbaoWeex/myhongbao?wh_weex=true&wx_navbar_hidden=true";

    /**
     * 红包帮助
     */
    public static final String HELP_HONGBAO_WEEX_URL = "https://faq.m.shop.example/markets/qnww/HongbaoFAQ";
    /**
     * Pre-release counterpart of the help page.
     */
    public static final String HELP_HONGBAO_WEEX_URL_PRE = "https://faq.pre.shop.example/markets/qnww/HongbaoFAQ";

    /**
     * 抢收系统
     * <p>
     * 成功
     */
    int HONGBAO_CODE_SUC = 0;
    /**
     * 服务器忙, 或者其他未知错误
     */
    int HONGBAO_CODE_SERVER_BUSY = 1;
    /**
     * 领、发红包频率过高
     */
    int HONGBAO_CODE_SEND_FLOW_CONTROL = 2;
    /**
     * 领、发红包频率过高
     */
    int HONGBAO_CODE_PICK_FLOW_CONTROL = 3;
    /**
     * 不在白名单中
     */
    int HONGBAO_CODE_NOT_IN_WHITELIST = 4;
    /**
     * 子账号不允许抢发
     */
    int HONGBAO_CODE_SUB_ACCOUNT_NOT_ALLOWED = 5;
    /**
     * 非法红包类型
     */
    int HONGBAO_CODE_ILLEGAL_HONGBAO_TYPE = 6;
    /**
     * 非法的接收者 （反算群uid失败）
     */
    int HONGBAO_CODE_ILLEGAL_HONGBAO_RECEIVER = 7;
    /**
     * 留言超长
     */
    int HONGBAO_CODE_HONGBAO_NOTE_TOO_LONG = 8;
    /**
     * 群红包超过上限
     */
    int HONGBAO_CODE_ILLEGAL_HONGBAO_SIZE = 9;
    /**
     * 红包金额非法
     */
    int HONGBAO_CODE_ILLEGAL_AMOUNT_VALUE = 10;
    /**
     * 单红包超过限额
     */
    int HONGBAO_CODE_AMOUNT_EXCEED_SINGLE_LIMIT = 11;
    /**
     * 单账号超过日限额
     */
    int HONGBAO_CODE_AMOUNT_EXCEED_DAY_LIMIT = 12;
    /**
     * 发红笔数超过日限额
     */
    int HONGBAO_CODE_COUNT_EXCEED_DAY_LIMIT = 13;
    /**
     * 无效的参数
     */
    int HONGBAO_CODE_INVALID_PARAM = 14;
    /**
     * 请求的抢收信息不存在
     */
    int HONGBAO_CODE_DATA_NOT_EXIST = 15;
    /**
     * 缺少必要的交易信息
     */
    int HONGBAO_CODE_PAYMENT_INCOMPLETE = 16;

    /**
     * 抢收内部错误
     */
    int HONGBAO_CODE_SERVER_INTERNAL_ERROR = 17;
    /**
     * 未知错误
     */
    int HONGBAO_CODE_UNKOWN_ERROR = 18;

    /**
     * 红包类型单人
     */
    int HONGBAO_TYPE_SINGLE = 0;
    /**
     * 红包类型普通
     */
    int HONGBAO_TYPE_NORMAL = 1;
    /**
     * 红包类型拼手气
     */
    int HONGBAO_TYPE_LUCK = 2;

    /**
     * 红包类型关爱
     */
    int HONGBAO_SUBTYPE_CARE = 2;

    /**
     * 红包类型打赏
     */
    int HONGBAO_SUBTYPE_REWARD = 1;

    /**
     * 普通红包
     */
    int HONGBAO_SUBTYPE_NORMAL = 0;

    /**
     * 收到的
     */
    int TYPE_RECEIVED = 2;

    /**
     * 发的
     */
    int TYPE_SENT = 1;
}
