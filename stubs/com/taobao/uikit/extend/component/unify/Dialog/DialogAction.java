// Stand-in for UIKit's com.taobao.uikit.extend.component.unify.Dialog.DialogAction: which dialog button was tapped.
package com.taobao.uikit.extend.component.unify.Dialog;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
