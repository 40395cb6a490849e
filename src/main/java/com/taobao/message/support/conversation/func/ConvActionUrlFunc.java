/*
 * Builds the same chat-page action URL as BCActionUrlFunc but without the ccode parameter, from
 * the data map a content node holds under this object's identifier; only the target id is
 * URL-encoded.
 */
package com.taobao.message.support.conversation.func;

import com.taobao.message.tree.core.compute.Function;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ContentNodeUtil;
import com.taobao.message.tree.util.ValueUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ConvActionUrlFunc extends BaseMutilUserObject implements Function<ContentNode, String> {
    public ConvActionUrlFunc(String identifier){
        super(identifier);
    }
    @Override
    public String apply(ContentNode contentNode) {
        // A null node gives an empty string.
        if(contentNode == null){
            return "";
        }
        Map data = ContentNodeUtil.getData(contentNode, getIdentifier());
        String groupId = ValueUtil.getString(data, "targetId", "");
        try {
            // UTF-8 is always available in Java, so the empty-id fallback below is not reached in
            // practice.
            groupId = URLEncoder.encode(groupId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            groupId = "";
        }
        String entityTypeStr = ValueUtil.getString(data, "entityType", "");
        String targetTypeStr = ValueUtil.getString(data, "targetType", "-1");
        int cvsType = ValueUtil.getInteger(data, "cvsType", -1);
        String identifierStr = ValueUtil.getString(data, "identifierType", "");
        int bizType = ValueUtil.getInteger(data, "bizType", -1);
        String actionUrl = "http://tb.cn/n/im/dynamic/chat.html?entityType=%s" +
                "&targetType=%s&cvsType=%d&targetId=%s&datasourceType" +
                "=%s&bizType=%d";
        // A missing targetType prints as the string -1 and a missing cvsType or bizType as the int
        // -1; entity and datasource types go in unencoded.
        return String.format(actionUrl, entityTypeStr, targetTypeStr, cvsType, groupId, identifierStr, bizType);
    }
}
