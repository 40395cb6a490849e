package com.taobao.message.chat.component.messageflow.view.extend.official.normal;

import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialNormalCardBody;

/**
 * Flat copy of an official rights-and-interests card body (type 4), read by its card and the
 * click tracking (OfficialUTFeature).
 */
public class OfficialNormalCardContent {
    public String title;
    public String imageUrl;
    public String content;
    public String actionUrl;
    public String headText;
    public OfficialNormalCardBody body;

    public OfficialNormalCardContent(OfficialNormalCardBody body) {
        if (null != body) {
            this.body = body;
            this.title = body.getTitle();
            this.imageUrl = body.getImageUrl();
            this.content = body.getContent();
            this.actionUrl = body.getActionUrl();
            this.headText = body.getHeadText();
        }
    }
}
