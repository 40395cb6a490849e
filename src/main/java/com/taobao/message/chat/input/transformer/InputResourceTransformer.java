/*
 * Turns a resource update whose data is a List into the runtime data "inputResource". Only
 * ChatInputItemVO elements are kept, each with its showNewTip set for the current account.
 */
package com.taobao.message.chat.input.transformer;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.SharedState;
import com.taobao.message.lab.comfrm.inner2.Transformer;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.message.launcher.TaoIdentifierProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat input's items from its resource source's update (a list of {@link ChatInputItemVO}),
 * kept as "inputResource", each with the new tip the account has not cleared yet.
 */
public class InputResourceTransformer implements Transformer, UserIdentifier {
    /**
     * Set through UserIdentifier. While it is still null, the transformer falls back to
     * TaoIdentifierProvider's identifier.
     */
    private String identifier;

    @Override
    public void identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public SharedState transform(Action action, SharedState sharedState) {
        // Any other action, or data that is not a List, leaves the state unchanged.
        if (!"action.frm.std.updateOriginal".equals(action.getName()) || !(action.getData() instanceof List)) {
            return sharedState;
        }
        String account = identifier != null ? identifier : TaoIdentifierProvider.getIdentifier();
        List<ChatInputItemVO> items = new ArrayList<>();
        // Elements of any other type are dropped.
        for (Object item : (List) action.getData()) {
            if (item instanceof ChatInputItemVO) {
                ChatInputItemVO vo = (ChatInputItemVO) item;
                // Sets the flag on the item objects that come with the action itself, not on
                // copies.
                vo.showNewTip = ChatInputConfigUtil.isItemNewTip(account, vo);
                items.add(vo);
            }
        }
        // Stored on every matching update, without comparing to the earlier list. An empty source
        // list stores an empty list.
        return sharedState.updateRuntimeData(Collections.<String, Object>singletonMap("inputResource", items));
    }
}
