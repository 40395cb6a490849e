/*
 * Converts an OfficialTextCardBody into fields the text card view binds. Each styled part becomes
 * a TextCardItem of value and colour, and each field entry becomes a TextCardListItem of name,
 * value and colour. The plain strings are copied over, and the body is kept in body.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textcard;

import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardListItem;

import java.util.ArrayList;
import java.util.List;

public class OffiicialTextCardContent {
    public TextCardItem title;
    public TextCardItem date;
    public TextCardItem desc;
    public List<TextCardListItem> fields;
    public TextCardItem remark;
    public String footText;
    public String footIcon;
    public String actionUrl;
    public OfficialTextCardBody body;

    public OffiicialTextCardContent(OfficialTextCardBody body){
        // With a null body every field stays null; the view then hides the whole card because the
        // title is null.
        if(null != body){
            this.body = body;
            // Each styled part is copied only when the body has it, so absent parts stay null and
            // the view clears their text.
            if(body.getTitle() != null){
                this.title = new TextCardItem(body.getTitle().value, body.getTitle().color);
            }

            if(body.getDate() != null){
                this.date = new TextCardItem(body.getDate().value,body.getDate().color);
            }

            if(body.getDesc() != null){
                this.desc = new TextCardItem(body.getDesc().value,body.getDesc().color);
            }

            if(body.getRemark() != null){
                this.remark = new TextCardItem(body.getRemark().value,body.getRemark().color);
            }

            this.actionUrl = body.getActionUrl();
            this.footText = body.getFootText();
            this.footIcon = body.getFootIcon();

            // fields stays null when the body has no list, but becomes an empty list when the
            // body's list is empty. The view treats both the same and clears the list adapter.
            if(body.getFields() != null){
                this.fields = new ArrayList<>();
                for(OfficialTextCardListItem item:body.getFields()){
                    TextCardListItem listItem = new TextCardListItem(item.name,item.value,item.color);
                    this.fields.add(listItem);
                }
            }

        }
    }
}
