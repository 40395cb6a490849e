// Stand-in for the share SDK's com.ut.share.SharePlatform: the platforms a share can go to.
package com.ut.share;

public enum SharePlatform {
    Copy, SinaWeibo, Weixin, WeixinPengyouquan, Wangxin, LaiwangChat, Alipay, SMS, QQ, QZone, Momo,
    DingTalk, Flychat, Bullet, Other
}
