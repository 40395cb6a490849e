package com.taobao.live4anchor.anchorcircle.livecards.subscribe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * The subscribe tab's "all subscriptions" page: the subscribed anchors' list (SubscribeFragemnt)
 * as a page of its own.
 */
public class AllSubscribeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SubscribeFragemnt()).commitAllowingStateLoss();
        }
    }
}
