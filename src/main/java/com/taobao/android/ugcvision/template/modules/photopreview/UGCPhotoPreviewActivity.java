package com.taobao.android.ugcvision.template.modules.photopreview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.mediapick.constant.UGCMediaPickConstant;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Full-screen preview of a picked photo ("imageUrl") with the length of its clip slot
 * ("clipDuration", seconds); a tap closes it with the fade it was opened with.
 */
public class UGCPhotoPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_photo_preview);
        TUrlImageView preview = (TUrlImageView) findViewById(R.id.iv_preview);
        preview.setImageUrl(getIntent().getStringExtra("imageUrl"), UGCMediaPickConstant.sPhenixOptions);
        String clipDuration = getIntent().getStringExtra("clipDuration");
        if (!TextUtils.isEmpty(clipDuration)) {
            ((TextView) findViewById(R.id.tv_duration)).setText(getString(R.string.str_photopreview_duration, clipDuration));
        }
        preview.setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
