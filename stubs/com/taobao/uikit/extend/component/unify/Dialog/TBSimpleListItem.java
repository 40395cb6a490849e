// Stand-in for UIKit's com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem: one row of a list dialog.
package com.taobao.uikit.extend.component.unify.Dialog;

public class TBSimpleListItem {
    private final String mText;
    private final TBSimpleListItemType mType;

    public TBSimpleListItem(String text, TBSimpleListItemType type) {
        mText = text;
        mType = type;
    }

    public String getText() {
        return mText;
    }

    @Override
    public String toString() {
        return mText;
    }
}
