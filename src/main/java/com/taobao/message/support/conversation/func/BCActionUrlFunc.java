/*
 * Builds a chat-page action URL from the data map a content node holds under this object's
 * identifier. It fills a fixed format template with entity type, target type, conversation type,
 * target id, datasource type, biz type and ccode, URL-encoding only target id and ccode.
 */
package com.taobao.message.support.conversation.func;

import android.annotation.SuppressLint;

import com.taobao.message.tree.core.compute.Function;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ContentNodeUtil;
import com.taobao.message.tree.util.ValueUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class BCActionUrlFunc extends BaseMutilUserObject implements Function<ContentNode, String> {
    public BCActionUrlFunc(String identifier){
        super(identifier);
    }
    /**
     * The DefaultLocale lint warning is suppressed because String.format below formats the %d
     * fields with the default locale.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public String apply(ContentNode contentNode) {
        // A null node yields an empty string instead of a URL.
        if(contentNode == null){
            return "";
        }
        Map data = ContentNodeUtil.getData(contentNode, getIdentifier());
//         bc appJump url
        String bcUrl = "http://tb.cn/n/im/dynamic/chat.html?entityType=%s&targetType=%s&cvsType=%d&targetId=%s&datasourceType=%s&bizType=%d&ccode=%s&needByPass=false";
        String groupId = ValueUtil.getString(data, "targetId", "");
        try {
            // Encoded because it becomes a query value; Java always supports UTF-8, so the
            // empty-id fallback is not reached in practice.
            groupId = URLEncoder.encode(groupId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            groupId = "";
        }
        String ccodeStr = ValueUtil.getString(data, "ccode", "");
        try {
            ccodeStr = URLEncoder.encode(ccodeStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ccodeStr = "";
            e.printStackTrace();
        }
        String entityTypeStr = ValueUtil.getString(data, "entityType", "");
        // targetType defaults to the string -1, while cvsType and bizType default to the int -1
        // for their %d slots.
        String targetTypeStr = ValueUtil.getString(data, "targetType", "-1");
        int cvsType = ValueUtil.getInteger(data, "cvsType", -1);
        String identifierStr = ValueUtil.getString(data, "identifierType", "");
        int bizType = ValueUtil.getInteger(data, "bizType", -1);
        // Arguments must follow the placeholder order, so with no cvsType or bizType in the data
        // the URL reads cvsType=-1 and bizType=-1.
        return String.format(bcUrl, entityTypeStr, targetTypeStr, cvsType, groupId, identifierStr, bizType, ccodeStr);
    }
}
