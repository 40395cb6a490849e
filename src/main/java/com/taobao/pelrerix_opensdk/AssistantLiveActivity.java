package com.taobao.pelrerix_opensdk;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.pelrerix_opensdk.widget.chat.blackuser.BlackUserFrame;

/**
 * Host of the assistant's front page (midpush {@code AssistantLiveFrontFragment}), which hands it the
 * chat panel's block-user clicks. It opens the black-user panel over its content, as the chat panel
 * does itself when it has no host.
 */
public class AssistantLiveActivity extends FragmentActivity {
    private BlackUserFrame mBlackUserFrame;

    public void OnBlackClick(long userID, String commentID, String userNick) {
        if (mBlackUserFrame == null) {
            mBlackUserFrame = new BlackUserFrame(this, userID, userNick, commentID);
            ViewStub stub = new ViewStub(this);
            addContentView(stub, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mBlackUserFrame.onCreateView(stub);
        } else {
            mBlackUserFrame.setUserData(userID, userNick, commentID);
            mBlackUserFrame.show();
        }
    }
}
