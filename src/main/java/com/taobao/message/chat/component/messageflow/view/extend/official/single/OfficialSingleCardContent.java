/*
 * Copies the display fields of a single-card message body into public fields that the card view
 * binds and the presenter reads on click, and keeps the body itself in body.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.single;

import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialSingleCardBody;

public class OfficialSingleCardContent {
    public String content;
    public String title;
    public String imageUrl;
    public String actionUrl;
    public String tipText;
    public String tipIcon;
    public OfficialSingleCardBody body;
    public OfficialSingleCardContent(OfficialSingleCardBody body){
        // A null body leaves all fields null; the view then hides the content line and the tip
        // row, because both of its checks treat null as empty.
        if(null != body){
            this.body = body;
            this.title = body.getTitle();
            this.imageUrl = body.getImageUrl();
            this.content = body.getContent();
            this.actionUrl = body.getActionUrl();
            this.tipIcon = body.getTipIcon();
            this.tipText = body.getTipText();
        }
    }
}
