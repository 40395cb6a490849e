// Stand-in for the share SDK's com.ut.share.business.ShareContent: what the share panel shares
// (business, template and its parameters, title, text, link, image, scene).
package com.ut.share.business;

import java.util.Map;

public class ShareContent {
    public String businessId;
    public String templateId;
    public Map<String, Object> templateParams;
    public String title;
    public String description;
    public String url;
    public String imageUrl;
    public String shareScene;
    public WWMessageType wwMsgType;
}
