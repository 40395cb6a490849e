/*
 * Hosts the message screen by placing one MessageFragment in the activity's content view.
 */
package com.taobao.live4anchor.push.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * TaoLive Message activiy
 */
public class MessageActivity extends AppCompatActivity {

    MessageFragment messageFragment;

    @Override
    protected void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager still holds the earlier fragment, so reusing it
        // avoids stacking a second copy on top.
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (messageFragment != null) {
            return;
        }
        messageFragment = new MessageFragment();
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of the change not being restored.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, messageFragment).commitAllowingStateLoss();
    }

}
