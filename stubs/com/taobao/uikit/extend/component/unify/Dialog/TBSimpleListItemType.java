// Stand-in for UIKit's com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType: the look of a list dialog row.
package com.taobao.uikit.extend.component.unify.Dialog;

public enum TBSimpleListItemType {
    NORMAL
}
