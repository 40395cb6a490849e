/*
 * Turns an OfficialTextFuncCardBody into the display model that the card view binds. Each optional
 * body part is copied into a local item type: TextCardItem for plain text parts, JumpItem or
 * JumpBtn for parts that carry their own action URL, and one TextCardListItem per field row. Parts
 * the body does not have stay null, and the view treats a null part as a section to hide.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard;

import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.TextCardItem;
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.TextCardListItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardRemarkItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextFuncCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardListItem;

import java.util.ArrayList;
import java.util.List;

public class OfficialTextFuncCardContent {
    /**
     * Keeps the original body next to the copies made from it; it is null when the constructor got
     * a null body.
     */
    public OfficialTextFuncCardBody body;
    public String actionUrl;
    public TextCardItem title;
    public TextCardItem date;
    public TextCardItem desc;
    public TextCardItem content;
    public OfficialTextCardRemarkItem remark;
    public JumpItem attach;
    public JumpBtn btn;
    public List<TextCardListItem> fields;

    /**
     * With a null body every field stays null. Otherwise a part is copied only when the body
     * returns non-null for it. For example, a body with a title and a button but no date leaves
     * date null, while title and btn get new objects.
     */
    public OfficialTextFuncCardContent(OfficialTextFuncCardBody body){
        if(null == body){
            return;
        }

        this.body = body;
        this.actionUrl = body.getActionUrl();
        if(null != body.getTitle()) {
            this.title = new TextCardItem(body.getTitle().value, body.getTitle().color);
        }

        if(null != body.getDate()) {
            this.date = new TextCardItem(body.getDate().value,body.getDate().color);
        }

        if(null != body.getDesc()) {
            this.desc = new TextCardItem(body.getDesc().value, body.getDesc().color);
        }

        if(null != body.getContent()) {
            this.content = new TextCardItem(body.getContent().value, body.getContent().color);
        }

        if(null != body.getRemark()) {
            this.remark = new OfficialTextCardRemarkItem(body.getRemark().value, body.getRemark().color, body.getRemark().icon);
        }

        if(null != body.getAttach()) {
            this.attach = new JumpItem(body.getAttach().value, body.getAttach().color, body.getAttach().actionUrl);
        }

        if(null != body.getBtn()) {
            this.btn = new JumpBtn(body.getBtn().value, body.getBtn().color, body.getBtn().actionUrl, body.getBtn().bgNormalColor);
        }

        // fields stays null when the body has no fields, and a non-null but empty source gives an
        // empty list. Rows keep the body's order.
        if(null != body.getFields()) {
            this.fields = new ArrayList<>();
            for (OfficialTextCardListItem item: body.getFields()) {
                TextCardListItem testItem = new TextCardListItem(item.name,item.value,item.color);
                this.fields.add(testItem);
            }
        }
    }

    public static class JumpItem {
        /* 链接出口文本*/
        public String value;
        /* 出口文案的颜色*/
        public String color;
        /* 跳转链接*/
        public String actionUrl;

        public JumpItem(String value, String color, String actionUrl){
            this.value = value;
            this.color = color;
            this.actionUrl = actionUrl;
        }
    }

    /**
     * A jump item that also carries the button's background color, which the view parses with
     * Color.parseColor.
     */
    public static class JumpBtn extends JumpItem {
        public String bgNormalColor;

        public JumpBtn(String value, String color, String actionUrl,String bgNormalColor){
            super(value, color, actionUrl);
            this.bgNormalColor = bgNormalColor;

        }
    }
}
