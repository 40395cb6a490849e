package com.taobao.live4anchor.anchorcircle.livecards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * The anchor circle as a page of its own (the college's "more lives"): FriendsFragment in the
 * window's content view.
 */
public class FriendsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FriendsFragment()).commitAllowingStateLoss();
        }
    }
}
