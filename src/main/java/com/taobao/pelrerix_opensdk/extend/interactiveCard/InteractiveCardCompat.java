/*
 * Lazily creates one InteractiveCardFrameAnchor on the first initShow and shows it again on later
 * calls. onDestroy tears it down and drops the reference, so the next initShow builds a fresh one.
 */
package com.taobao.pelrerix_opensdk.extend.interactiveCard;

import android.content.Context;

public class InteractiveCardCompat {

    private InteractiveCardFrameAnchor interactiveFrame;

    public void initShow(Context context){
        if (interactiveFrame == null) {
            interactiveFrame = new InteractiveCardFrameAnchor(context);
        }
        interactiveFrame.show();
    }

    public void onDestroy(){
        if (interactiveFrame!=null) {
            interactiveFrame.onDestroy();
            interactiveFrame=null;
        }
    }
}
