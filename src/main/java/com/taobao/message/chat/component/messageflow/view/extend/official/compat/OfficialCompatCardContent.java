/*
 * Flattens an OfficialCompatBody into public string fields a card view can read directly, copying
 * the getters once in the constructor. Some values are then overridden: url falls back to the
 * body's link, and a JSON string in platformMessages can replace title, content and url. Sub
 * points become fresh OfficialCompatSubPointDataObject items, and the body itself is kept in the
 * body field.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialCompatSubPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfficialCompatCardContent {
  public String title;
  public String name;
  public String source;
  public String text;
  public String url;

  public String bodySubtitle;
  public String bodyNote;

  public String orderId;
  public String actionCode;
  public String logo;

  public String mailCompanyName;
  public String mailNo;

  public String appName;
  public String iconUrl;

  public String picUrl;

  public String actionTitle;

  public String platformMessages;

  public String content;
  public String mainDesc;

  public String avatar;
  public String mainPic;

  public String contentHighlight;
  public String action;
  public String ext;

  public String headerIconUrl;
  public String headerTitle;
  public String headerAction;
  public String headerRightIconUrl;

  public String footerLeftTitle;
  public String footerAction;
  public String footerRightIconUrl;

  public String bodyTagText;
  public String bodyTagTimestamp;

  /**
   * Null when the body has no sub point list; otherwise one entry per source point, in the same
   * order.
   */
  public List<OfficialCompatSubPointDataObject> subPoints;

  public Map<String, Object> cardExt;

  public OfficialCompatBody body;

  public OfficialCompatCardContent(OfficialCompatBody body) {
    // With a null body every field stays null, subPoints and body included, so readers must check
    // before use.
    if (body != null) {
      this.body = body;
      this.title = body.getTitle();
      this.name = body.getName();
      this.logo = body.getLogo();
      this.source = body.getSource();
      this.text = body.getText();
      this.url = body.getUrl();

      this.bodySubtitle = body.getBodySubtitle();
      this.bodyNote = body.getBodyNote();

      // The link is only a fallback: it replaces url only when getUrl gave null or empty and the
      // link is non-empty; platformMessages below can still overwrite url afterwards.
      if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(body.getLink())) {
        url = body.getLink();
      }

      this.mailNo = body.getMailNo();
      this.picUrl = body.getPicUrl();
      this.actionTitle = body.getActionTitle();
      this.orderId = body.getOrderId();
      this.actionCode = body.getActionCode();
      this.mailCompanyName = body.getMailCompanyName();
      this.appName = body.getAppName();
      this.iconUrl = body.getIconUrl();

      this.content = body.getContent();
      this.mainPic = body.getMainPic();
      this.avatar = body.getAvatar();
      this.mainDesc = body.getMainDesc();
      this.contentHighlight = body.getContentHighlight();
      this.action = body.getAction();
      this.ext = body.getExt();

      this.headerIconUrl = body.getHeaderIconUrl();
      this.headerTitle = body.getHeaderTitle();
      this.headerAction = body.getHeaderAction();
      this.headerRightIconUrl = body.getHeaderRightIconUrl();

      this.footerLeftTitle = body.getFooterLeftTitle();
      this.footerAction = body.getFooterAction();
      this.footerRightIconUrl = body.getFooterRightIconUrl();

      this.bodyTagText = body.getBodyTagText();
      this.bodyTagTimestamp = body.getBodyTagTimestamp();
      this.cardExt = body.getCardExt();

      this.platformMessages = body.getPlatformMessages();
      // A non-empty platformMessages is parsed with fastjson, and parseObject throws on text that
      // is not valid JSON; nothing here catches that.
      if (!TextUtils.isEmpty(platformMessages)) {
        JSONObject jsonObject = JSONObject.parseObject(platformMessages);
        if (jsonObject != null) {
          // Keys are tested with containsKey, so a key present with a null value still sets the
          // field to null; e.g. {"title":"A","body":"B"} sets title to A and content, not text, to
          // B, leaving url unchanged.
          if (jsonObject.containsKey("title")) {
            this.title = jsonObject.getString("title");
          }
          if (jsonObject.containsKey("body")) {
            this.content = jsonObject.getString("body");
          }
          if (jsonObject.containsKey("url")) {
            this.url = jsonObject.getString("url");
          }
        }
      }

      // An empty source list yields an empty, non-null subPoints; each point is copied field by
      // field into a new object.
      if (body.getSubPoints() != null) {
        this.subPoints = new ArrayList<>();
        for (OfficialCompatSubPoint point : body.getSubPoints()) {
          OfficialCompatSubPointDataObject subPointDataObject = new OfficialCompatSubPointDataObject();
          subPointDataObject.textColor = point.textColor;
          subPointDataObject.displayName = point.displayName;
          subPointDataObject.targetUrl = point.targetUrl;
          subPointDataObject.animationType = point.animationType;
          this.subPoints.add(subPointDataObject);
        }
      }
    }
  }
}
