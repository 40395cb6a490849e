/*
 * Customizer for the edit-confirm step: a flag says whether it takes over confirmation, and a
 * handler gets the bottom bar with confirm and cancel callbacks.
 */
package com.taobao.android.ugcvision.template.custom;

import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.BottomBarManager;

public abstract class ConfirmCustomizer extends Customizer {

    public abstract boolean isCustomizeEditConfirm();

    public abstract void handleEditConfirm(BottomBarManager bottomBarManager, Runnable onConfirm, Runnable onCancel);

}
