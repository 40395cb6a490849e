package com.taobao.message.chat.component.messageflow.view.extend.official.onePlusN;

import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialOnePlusNCardBody;

/**
 * Flat copy of an official marketing (one plus N) card body (type 7), read by its card and the
 * click tracking (OfficialUTFeature).
 */
public class OfficialOnePlusNCardContent {
    public String title;
    public String imageUrl;
    public String content;
    public String actionUrl;
    public OfficialOnePlusNCardBody body;

    public OfficialOnePlusNCardContent(OfficialOnePlusNCardBody body) {
        if (null != body) {
            this.body = body;
            this.title = body.getTitle();
            this.imageUrl = body.getImageUrl();
            this.content = body.getContent();
            this.actionUrl = body.getActionUrl();
        }
    }
}
