/*
 * Full-screen translucent activity that previews a list of images given in its launch Uri.
 * loadImageData parses the imgData query parameter as JSON holding imgIndex and an imgPath array,
 * and wraps each path in the pic.picUrl shape that PageViewItemLayout reads. With no usable image
 * it shows a toast and finishes. setupViews passes the index and list to
 * BasicPreviewPagerViewContainer and darkens or restores a black background as slides report
 * progress. Opening and closing both skip the window animation.
 */
package com.taobao.android.miniimage.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniimage.R;

import java.util.Set;

public class SimpleImagePreviewActivity extends AppCompatActivity {

    /**
     * IMG_LIST_DATA names the Uri query parameter, which is matched ignoring case. IMG_INDEX and
     * IMG_PATH are keys inside its JSON.
     */
    public static final String IMG_LIST_DATA = "imgData";
    public static final String IMG_INDEX = "imgIndex";
    public static final String IMG_PATH = "imgPath";

    private BasicPreviewPagerViewContainer pagerContainer;
    private View imageBackground;

    private JSONArray imageData;
    /**
     * Static, so the value outlives an instance until onDestroy resets it to 0. A missing imgIndex
     * key yields 0.
     */
    private static int currentIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView to apply to this
        // window.
        setTheme(R.style.Theme_Windmill_Translucent);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.windmill_basic_pager_layout);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        boolean result = loadImageData(getIntent());
        if (!result) {
            Toast.makeText(this, "数据读取失败，请重试！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setupViews();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private boolean loadImageData(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                Set<String> paramSet = uri.getQueryParameterNames();
                if (!paramSet.isEmpty()) {
                    for (String key : paramSet) {
                        if (TextUtils.isEmpty(key))
                            continue;
                        if (key.equalsIgnoreCase(IMG_LIST_DATA)) {
                            String data = uri.getQueryParameter(key);
                            // Any parse or conversion error discards the whole list, so loading
                            // fails.
                            try {
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject dataObj = JSON.parseObject(data);
                                    if (dataObj != null) {
                                        currentIndex = dataObj.getIntValue(IMG_INDEX);
                                        JSONArray imgPathList = dataObj.getJSONArray(IMG_PATH);
                                        if (imgPathList != null) {
                                            imageData = new JSONArray();
                                            for (int i = 0; i < imgPathList.size(); i++) {
                                                JSONObject tmp = new JSONObject();
                                                String path = imgPathList.getString(i);
                                                tmp.put("type", "PIC");
                                                JSONObject pic = new JSONObject();
                                                pic.put("picUrl", path);
                                                tmp.put("pic", pic);
                                                // For example, imgPath ["a.jpg"] becomes
                                                // [{"type":"PIC","pic":{"picUrl":"a.jpg"}}].
                                                imageData.add(i, tmp);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                imageData = null;
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // An empty imgPath array counts as failure, the same as missing or unparsable data.
            if (imageData != null && imageData.size() > 0) {
                return true;
            }
        }

        return false;
    }

    private void setupViews() {
        pagerContainer = findViewById(R.id.layout_container);
        imageBackground = findViewById(R.id.rate_image_bg);
        pagerContainer.setDefaultHeaderView();
        if (imageData != null) {
            pagerContainer.setData(currentIndex, imageData);
        }
        pagerContainer.setTranslationListener(new PageViewItemLayout.TranslationListener() {
            @Override
            public void onSlideProgress(float estimateBgAlpha, float progress) {
                // The alpha follows the slide: estimateBgAlpha 0.5 gives (int)127.5 = 127, and the
                // 0.1 floor gives 25.
                imageBackground.setBackgroundColor(Color.argb((int) (255 * estimateBgAlpha), 0, 0, 0));
            }

            @Override
            public void onSlideReset() {
                imageBackground.setBackgroundColor(Color.argb(255, 0, 0, 0));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the static index as well keeps it from carrying over to the next instance.
        if (imageData != null) {
            imageData.clear();
            imageData = null;
        }
        if(pagerContainer != null){
            pagerContainer.removeAllViews();
            pagerContainer.destroy();
        }
        currentIndex=0;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    // 返回键直接关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes at once, bypassing the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
