/*
 * Holds protocol constants as nested annotation types: byte token kinds, site names and app id
 * strings. Request fields such as CascRequest's site and appId and GetTokenRequest's type are
 * annotated with them.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

public class CascConstants {
    //token类型
    public @interface TokenType {
        /**
         * Members with initializers in an annotation type are implicitly public static final, so
         * these read as ordinary constants, e.g. CascConstants.TokenType.SIGN_TOKEN.
         */
        byte SIGN_TOKEN = 0x0A; //登录token
        byte WEB_TOKEN = 0x02; //web token
        byte SSO_TOKEN = 0x20; //单点登录的token
        byte CLOUD_SYNC = 0x14; //会话自动登录
        byte QN_TOKEN = 0x16; //千牛token
        byte WANTU_TOKEN = 0x23; //万图token
        byte WANTU_TRANSCODE_TOKEN = 0x24; //万图 转码token
        byte VIDEO_CHAT_TOKEN = 0x25; //音视频token
    }

    //注册site
    public @interface Site {
        String TAO_BAO = "cntaobao";
        String OPEN_IM = "openim";
    }

    //appId注册表
    public @interface AppId {
        //实时消息
        String USER_PROPERTY = "userproperty"; //更新用户属性
        String READ_FLAG = "private_chat_readflag"; //更新消息阅读状态
        String DYNAMIC_MSG = "dynamic_msg";
        String CLIENT_DATA = "clientdata";
        String HONG_BAO = "hongbao";
        String OPENIM_PROFILE = "openim_profile"; //更新openim profile
        String QIAN_NIU = "qianniu_server";//千牛同步数据
        //插件
        String CLOUD_AUTO_REPLY = "cloud_auto_reply";
    }
}
