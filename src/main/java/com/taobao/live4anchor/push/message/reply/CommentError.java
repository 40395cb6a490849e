/*
 * Lists comment-posting errors, each pairing a code with dialog content: icon, title, message,
 * button text, a button URL and an optional tracking name. The button URL is resolved once, when
 * each constant is built. It comes from Orange config under a key made of the code plus "_URL",
 * with the built-in value as the fallback.
 */
package com.taobao.live4anchor.push.message.reply;

import com.taobao.orange.OrangeConfig;

public enum CommentError {

    /**********评论公共错误码和文案--拒绝评论**********/
    COMMENT_UNFRINENDLY("COMMENT_UNFRIENDLY", "https://img.alicdn.com/tfs/TB1uVRZQcbpK1RjSZFyXXX_qFXa-330-330.png",
            "这条评论可能不太友善", "恶意评论将会受到平台的惩罚！", "再改改", "", null),
    /**
     * Icon, texts and URL are all empty here, so only the code carries meaning; the same holds for
     * the other all-empty constants.
     */
    USER_NO_LOGIN("USER_NO_LOGIN", "", "", "", "", "", null),

    /**********评论错误码和文案--当前问题**********/
    USER_MOBILE_PHONE_EMPTY("USER_MOBILE_PHONE_EMPTY", "https://img.alicdn.com/tfs/TB14wNGcLc3T1VjSZLeXXbZsVXa-329-327.png",
            "请先绑定手机号码", "抱歉，你还未绑定手机号码，请绑定后再来发言哦", "立即绑定", "http://market.m.taobao.com/app/vip/member4weex/pages/account_securty?wh_weex=true", null),
    USER_RANK_NUM_ZERO("USER_RANK_NUM_ZERO", "", "", "！", "", "", null),

    USER_IN_BLACK_LIST("USER_IN_BLACK_LIST", "https://img.alicdn.com/tfs/TB14wNGcLc3T1VjSZLeXXbZsVXa-329-327.png",
            "无法评论", "你由于恶意评论已被淘宝小管家禁言", "立即申诉", "http://h5.m.taobao.com/app/baqcenter/index.html?source=202&businessCode=Mtaobao#appeal", null),
    /**
     * The only constant with a tracking controller name; every other constant passes null.
     */
    USER_NO_NICK("USER_NO_NICK", "https://img.alicdn.com/tfs/TB14wNGcLc3T1VjSZLeXXbZsVXa-329-327.png",
            "请先设置昵称", "抱歉，你还未设置淘宝昵称，请设置后再来发言哦", "立即设置", "https://market.m.taobao.com/app/mtb/user-nick-view/pages/index?wh_weex=true&wx_navbar_hidden=true"
            , "NoNickName"),

    AUTHOR_CLOSE_COMMENT("AUTHOR_CLOSE_COMMENT", "", "", "", "", "", null),
    TAOQI_NOT_MATCH("TAOQI_NOT_MATCH", "", "", "", "", "", null),;

    /**
     * A compile-time constant, so it already has its value while the enum constants are being
     * built, which happens before the other static fields are set.
     */
    public final static String ORANGE_NAME_SPACE = "tb_comment";
    private String code;
    private String icon;
    private String title;
    private String btnText;
    private String btnUrl;
    private String msg;
    private String trackControllerName;

    // The button URL can be overridden through the Orange config namespace; falls back to the default.
    public static String getBtnUrl(String defaultKey, String defaultValue) {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        return orangeConfig.getConfig(ORANGE_NAME_SPACE, defaultKey, defaultValue);
    }

    /**
     * Arguments arrive as code, icon, title, message, button text, URL and tracking name, so the
     * message is the fourth argument even though the fields list it later.
     */
    CommentError(String code, String defaultIcon, String title, String msg,
                                String btnText, String defaultUrl, String trackControllerName) {
        this.code = code;
        this.icon = defaultIcon;
        this.title = title;
        this.btnText = btnText;
        // For USER_NO_NICK the key looked up is "USER_NO_NICK_URL". The result is stored, so
        // config changes made after the enum class loads do not change getBtnUrl().
        this.btnUrl = getBtnUrl(code + "_URL", defaultUrl);
        this.msg = msg;
        this.trackControllerName = trackControllerName;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBtnUrl() {
        return btnUrl;
    }

    public String getTrackControllerName() {
        return trackControllerName;
    }
}
