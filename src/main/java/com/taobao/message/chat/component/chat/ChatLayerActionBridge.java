/*
 * Handles actions sent to the chat layer, and its main job is navigation. The "nav" action takes a
 * target URL from the action data. It adds a cached relation biz type when a goalTargetId is
 * present. Every other non-empty, non-null entry is appended as a query parameter before the app
 * navigates on the main thread.
 */
package com.taobao.message.chat.component.chat;

import android.net.Uri;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.preload.cache.MessageSenderRelationBizTypeCache;
import com.taobao.message.container.annotation.annotaion.ActionMethod;
import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class ChatLayerActionBridge extends ActionBridge4Component<ChatLayer> {

    @ActionMethod(threadMode = "main")
    public void nav(ActionParam param) {
        Map<String, Object> data = param.getData();
        if (data != null && data.containsKey("goalTargetId")) {
            // A cache miss stores null here, and the loop below skips null values, so no
            // goalTargetBizType parameter is added in that case.
            data.put("goalTargetBizType", MessageSenderRelationBizTypeCache.getInstance().get(String.valueOf(data.get("goalTargetId"))));
        }
        if (data != null) {
            String url = ValueUtil.getString(data, "url");
            // Removing "url" from the caller's map before the loop keeps the target address from
            // being appended to itself as a query parameter.
            data.remove("url");
            if (!TextUtils.isEmpty(url)) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                if (builder != null) {
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                            builder.appendQueryParameter(entry.getKey(),
                                    String.valueOf(entry.getValue()));
                        }
                    }
                }
                // When the action carries no context, the owning component's runtime context is
                // used.
                Nav.from(param.getContext() == null ? mComponent.getRuntimeContext().getContext() : param.getContext()).toUri(builder == null ? url : builder.build().toString());
            }
        }

    }

    @ActionMethod(threadMode = "main")
    public void utClick(ActionParam param) {

    }

    @ActionMethod(threadMode = "main")
    public void utExpose(ActionParam param) {

    }
}
