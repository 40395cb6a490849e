package com.taobao.message.uikit.text.style;

/** The chat text bubble's link movement: the same span clicks as LongClickLinkMovementMethod, one instance of its own. */
public class SelectionLongClickLinkMovementMethod extends LongClickLinkMovementMethod {

    private static SelectionLongClickLinkMovementMethod sInstance;

    public static SelectionLongClickLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new SelectionLongClickLinkMovementMethod();
        }
        return sInstance;
    }
}
