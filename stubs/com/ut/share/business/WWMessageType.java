// Stand-in for the share SDK's com.ut.share.business.WWMessageType: how a share to Wangxin is sent.
package com.ut.share.business;

public enum WWMessageType {
    WWMessageTypeDefault
}
