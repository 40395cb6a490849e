/*
 * Shows a simple dialog telling the user the message could not be found when the message flow
 * reports that its initial cursor was lost. The dialog is built and shown through UIHandler. The
 * event is always passed to the base handler afterwards, so other handlers still see it.
 */
package com.taobao.message.chat.component.messageflow.message;

import android.support.annotation.NonNull;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

@ExportExtension
public class LostCursorDialogFeature extends ComponentExtension<MessageFlowComponent> {
    public static final String NAME = "extension.message.chat.lostCursor";

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        if("event.message.msgflow.initCursorLost".equals(bubbleEvent.name)){
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The posted work runs later, so the component and the activity are checked at
                    // that moment; a finishing activity gets no dialog.
                    if(mComponent != null && !mComponent.getRuntimeContext().getContext().isFinishing()) {
                        TBMaterialDialog dialog = new TBMaterialDialog.Builder(mComponent.getRuntimeContext().getContext())
                                .title("找不到该消息")
                                .positiveText(R.string.mp_confirm)
                                .build();
                        dialog.show();
                    }
                }
            });
        }
        return super.handleEvent(bubbleEvent);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
