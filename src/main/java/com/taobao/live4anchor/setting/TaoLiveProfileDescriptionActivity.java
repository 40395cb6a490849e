package com.taobao.live4anchor.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;

/**
 * The profile description page that TaoLiveAccountActivity opens for result 1001 with the
 * "description" extra. It shows that description; the tree names no request that changes it, so the
 * page never answers RESULT_OK.
 */
public class TaoLiveProfileDescriptionActivity extends PelreRixBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tb_live_profile_description_layout);
        setTitle("简介");
        ((TextView) findViewById(R.id.tv_description)).setText(getIntent().getStringExtra("description"));
    }
}
