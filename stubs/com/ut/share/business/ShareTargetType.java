// Stand-in for the share SDK's com.ut.share.business.ShareTargetType: the targets of the share
// panel. The SDK's target strings appear nowhere in the tree, so getValue() gives the constant's
// name: a value read back through valueOf-style matching stays consistent, but it is not the
// SDK's wire string.
package com.ut.share.business;

public enum ShareTargetType {
    Share2Copy, Share2SinaWeibo, Share2Weixin, Share2WeixinTimeline, Share2Wangxin, Share2Laiwang,
    Share2Alipay, Share2SMS, Share2QQ, Share2Qzone, Share2Momo, Share2DingTalk, Share2FeiLiao,
    Share2Bullet, Share2Other;

    public String getValue() {
        return name();
    }
}
