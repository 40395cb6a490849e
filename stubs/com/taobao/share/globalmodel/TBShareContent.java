// Stand-in for the share SDK's com.taobao.share.globalmodel.TBShareContent: the content of a share
// (its business id and link).
package com.taobao.share.globalmodel;

public class TBShareContent {
    public String businessId;
    public String url;
}
