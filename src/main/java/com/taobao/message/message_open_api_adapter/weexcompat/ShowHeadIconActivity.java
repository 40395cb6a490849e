/*
 * Builds a single full-screen image view in code and shows the URL passed in the intent extras in
 * it.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The profile page's head image, full screen (MsgWeexProfileModule.showUserImage): the picture
 * at KEY_COMMON_PIC_URL on black; a tap closes it.
 */
public class ShowHeadIconActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TUrlImageView imageView = new TUrlImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no extras the view stays plain black, and a tap still closes the page.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // FIT_CENTER, set above, scales the whole picture to fit inside the screen and keeps
            // its aspect ratio.
            imageView.setImageUrl(extras.getString(PageChatImageDetailConstant.KEY_COMMON_PIC_URL));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
    }
}
