package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedBottomDataObject;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedRecommandDataObject;

import java.util.List;

/**
 * An official account's brand card as its view binds it: picture, avatar, title with its level
 * badge, content, the recommended entries, the bottom line, and the link a click opens.
 */
public class OfficialBrandCardContent {
    public String imageUrl;
    public String avatarUrl;
    public String title;
    public String level;
    public String content;
    public List<OfficialFeedRecommandDataObject> recommand;
    public OfficialFeedBottomDataObject bottom;
    public String actionUrl;
}
