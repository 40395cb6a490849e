/*
 * Serializable like message grouping a raw extInfo map, summary, Ext, Content and template id.
 */
package com.taobao.message.datasdk.ext.model.like;

import java.io.Serializable;
import java.util.Map;

/**
 * 点赞消息
 */

public class LikeSendMsgModel implements Serializable {

    public Map extInfo;

    public String summary;

    public Ext ext;

    public Content content;

    public String templateId;
}
