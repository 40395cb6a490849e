// Stand-in for UIKit's com.taobao.uikit.extend.component.unify.TBButtonType: the look of a dialog button.
package com.taobao.uikit.extend.component.unify;

public enum TBButtonType {
    NORMAL,
    ALERT
}
