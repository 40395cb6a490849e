/*
 * Shows the privacy protection terms layout under a custom title bar. The title's back text closes
 * the screen.
 */
package com.taobao.message.uibiz.chat.associateinput.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uibiz.chat.R;

/**
 * 隐私保护条款
 *
 */

public class PrivacyProtectionActivity extends MessageBaseActivity {

    private TextView leftText;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_protection_taobao);

        initTitleView();
    }

    private void initTitleView(){
        View view = LayoutInflater.from(this).inflate(R.layout.custom_title_layout, null);
        // The title is set up only with a support action bar. There is no fallback to the platform
        // action bar, so without one the custom title is not shown and leftText and titleText stay
        // null.
        if (getSupportActionBar() != null) {
            leftText = (TextView) view.findViewById(R.id.left_text);
            titleText = (TextView) view.findViewById(R.id.title_text);
            leftText.setText("返回");
            titleText.setText("隐私保护条款");
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Also hides the home icon, so only the custom view occupies the bar.
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setCustomView(view);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    protected void onReady() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

}
