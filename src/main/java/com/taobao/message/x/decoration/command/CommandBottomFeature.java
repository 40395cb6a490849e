/*
 * Chat extension that runs as the component group is about to mount. It reads a frame URL from the
 * runtime business data and, when one is found, assembles a frame component with that URL into the
 * group under a fixed bottom-area id.
 */
package com.taobao.message.x.decoration.command;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.x.decoration.operationarea.frame.FrameComponent;
import com.taobao.message.x.decoration.operationarea.frame.FrameContract;

@ExportExtension
public class CommandBottomFeature extends ChatBizFeature {

    private static final String TAG = "CommandBottomFeature";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }


    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);

        // The url stays null unless one of the keys below supplies it. Any parse or lookup error
        // is logged and leaves the url as it stood when the error arose.
        String url = null;
        try {
            JSONObject bizData = JSON.parseObject(componentGroup.getRuntimeContext().getBizData());
            if (bizData.containsKey("bottomInteract")) {
                JSONObject interact = bizData.getJSONObject("bottomInteract");
                if (interact.containsKey("url")) {
                    url = interact.getString("url");
                }
            }
            // This check runs after bottomInteract, so when both objects carry a url the
            // bottomInteractWX value wins, e.g. {bottomInteract:{url:a}, bottomInteractWX:{url:b}}
            // mounts b.
            if (bizData.containsKey("bottomInteractWX")) {
                JSONObject interact = bizData.getJSONObject("bottomInteractWX");
                if (interact.containsKey("url")) {
                    url = interact.getString("url");
                }
            }
        } catch (Exception e) {
            MessageLog.e(TAG, e.toString());
        }
        // An empty or missing url means no frame component is added at all.
        if (!TextUtils.isEmpty(url)) {
            FrameComponent frameComponent = new FrameComponent();
            frameComponent.setId(ID_BOTTOM_AREA);
            FrameContract.Props props = new FrameContract.Props();
            props.setUrl(url);

            componentGroup.assembleComponent(frameComponent, props);
        }

    }

    public static final String NAME = "extension.message.chat.commandBottom";
    public static final String ID_BOTTOM_AREA = "mpm_bottom_operation_area";
}
