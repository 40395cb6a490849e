package com.taobao.message.chat.input.transformer;

import com.taobao.message.chat.input.data.PanelStatus;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.SharedState;
import com.taobao.message.lab.comfrm.inner2.Transformer;

import java.util.Collections;

/**
 * Keeps the chat input's panel state ("panelStatus", a {@link PanelStatus}) in the page's runtime
 * data: a tap on the extension panel's entry opens the panel, a collapse closes it.
 */
public class ChatInputTransformer implements Transformer {
    @Override
    public SharedState transform(Action action, SharedState sharedState) {
        int status;
        if ("panelEntryTap".equals(action.getName())) {
            status = PanelStatus.EXT_PANEL_ON;
        } else if ("actionCollapsePanel".equals(action.getName())) {
            status = PanelStatus.COLLAPSE;
        } else {
            return sharedState;
        }
        if (sharedState.getRuntimeData("panelStatus", Integer.class, PanelStatus.COLLAPSE) == status) {
            return sharedState;
        }
        return sharedState.updateRuntimeData(Collections.<String, Object>singletonMap("panelStatus", status));
    }
}
