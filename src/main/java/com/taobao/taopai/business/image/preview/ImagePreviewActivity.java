/*
 * Hosts the image preview screen: it reads the serialized TaopaiParams from the launching intent
 * and closes at once if they are missing. Otherwise it places one ImagePreviewFragment in the
 * content view and passes it the intent's extras as arguments. Back key presses go to that
 * fragment instead of the default handling, and resume and pause are reported to the page tracker
 * together with the params.
 */
package com.taobao.taopai.business.image.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;
import com.taobao.taopai.business.ut.PageTracker;
import com.taobao.taopai.file.IntentUtils;

public class ImagePreviewActivity extends BaseControllerActivity {

    private TaopaiParams params;
    private ImagePreviewFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base theme is set before super.onCreate so it applies while the window is built;
        // params.theme replaces it once the params have been read.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);

        params = IntentUtils.getSerializable(getIntent(), "pissaro_taopai_param", TaopaiParams.class);
        if (params == null) {
            finish();
            return;
        }
        Bundle arguments;
        try {
            arguments = getIntent().getExtras();
        } catch (Throwable ignore) {
            arguments = new Bundle();
        }

        setTheme(params.theme);
        // After recreation the fragment manager restores the earlier fragment in the content view,
        // so reusing it here keeps a second copy from being added on top.
        fragment = (ImagePreviewFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            return;
        }
        fragment = ImagePreviewFragment.newInstance(arguments);
        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.TRACKER.onActivityResume(this, params);
    }

    @Override
    protected void onPause() {
        PageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }
}
