/*
 * Hosts the full-screen text detail view. onCreate hides the status bar and the action bar, then
 * adds a ChatTextDetailFragment built from the launching intent's extras. finish swaps in a popup
 * exit animation.
 */
package com.taobao.message.chat.message.text.textdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.taobao.message.chat.R;

public class ChatTextDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimp_activity_chat_text_detail);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        FragmentManager fm = getSupportFragmentManager();
        // Skipped when restoring, because the fragment manager re-adds the saved fragment itself;
        // adding it here too would stack two copies.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.mp_chat_text_detail_container, createFragment(getIntent()))
                .commitAllowingStateLoss();
        }
    }

    private Fragment createFragment(Intent intent) {
        // Each extra is read with the fragment's own key constants, so the launching intent must
        // use those keys; a missing extra arrives as null.
        return ChatTextDetailFragment
            .newInstance(intent.getStringExtra(ChatTextDetailFragment.ARG_IDENTIFIER),
                intent.getStringExtra(ChatTextDetailFragment.ARG_BIZ_TYPE),
                intent.getStringExtra(ChatTextDetailFragment.ARG_DETAIL_CONTENT),
                intent.getStringExtra(ChatTextDetailFragment.ARG_DETAIL_PAGE_NAME));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after finish, so closing uses the popup exit animation with no enter animation
        // for the screen underneath.
        overridePendingTransition(0, R.anim.uik_dialog_popup_exit);
    }
}
