/*
 * Hosts the image detail screen in a translucent activity. The activity sizes its containers to
 * the screen below the status bar. It then places one InteractiveDetailFragment in the fragment
 * container, with the launching intent's extras as arguments. Because the activity registers
 * itself as that fragment's listener, single-touch events from the image layout reach handleEvent
 * and toggle the title bar. Any error while building the views or the fragment is logged and the
 * activity closes.
 */
package com.taobao.message.chat.interactive;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.interactiver.R;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailControlListener;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uikit.util.DisplayUtil;

public class ImageViewerActivity extends FragmentActivity
        implements IImageDetailControlListener {
    private static final String TAG = ">>>>>>ImageViewerActivity";
    /**
     * Title bar toggled by single taps; it is found in initView, so handleEvent depends on
     * initView having run.
     */
    private View mTitleView;
    private InteractiveDetailFragment mImageDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a window format with alpha, so transparent parts of the layout can show what
        // lies beneath.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.activity_imageviewer_layout);
        // Both steps need the inflated layout, so they run after setContentView; a failure in
        // either finishes the activity instead of leaving a half-built screen.
        try {
            initView();
            assembleFragment();
        } catch (Throwable e) {
            MessageLog.e(TAG, ">>>>InteractiveDetail create error >>>>>> " + e.getMessage());
            finish();
        }
    }

    private void initView() {
        // Height excludes the status bar. For example, a 2340 px screen with an 80 px status bar
        // gives 2260 px for both containers.
        int fullHeight = DisplayUtil.getScreenHeight()
                - DisplayUtil.getStatusBarHeight(Env.getApplication());
        int fullWidth = DisplayUtil.getScreenWidth();
        View fullscreen_container = findViewById(R.id.content_container);
        // Each container is resized only if the layout has it, and both get the same full size.
        if (fullscreen_container != null) {
            ViewGroup.LayoutParams layoutParams = fullscreen_container
                    .getLayoutParams();
            layoutParams.height = fullHeight;
            layoutParams.width = fullWidth;
            fullscreen_container.setLayoutParams(layoutParams);
        }
        View fragment_container = findViewById(R.id.fragment_container);
        if (fragment_container != null) {
            ViewGroup.LayoutParams layoutParams = fragment_container
                    .getLayoutParams();
            layoutParams.height = fullHeight;
            layoutParams.width = fullWidth;
            fragment_container.setLayoutParams(layoutParams);
        }
        mTitleView = findViewById(R.id.rl_interactive_title);
    }

    private void assembleFragment() {
        // A fragment restored after recreation is reused and given the listener again, so the
        // container holds one fragment; a new one is added only when there is none.
        if (mImageDetailFragment == null && getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof InteractiveDetailFragment) {
            mImageDetailFragment = (InteractiveDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            mImageDetailFragment.setImageDetailChangeListener(this);
        }
        // Runs on a fresh start, or after recreation when the container holds something else. The
        // intent extras become the fragment's arguments, and the listener is set before the
        // fragment is added.
        if (mImageDetailFragment == null) {
            mImageDetailFragment = new InteractiveDetailFragment();
            mImageDetailFragment.setImageDetailChangeListener(this);
            mImageDetailFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of the transaction not being kept in that saved state.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, mImageDetailFragment)
                    .commitAllowingStateLoss();
        }
    }


    /**
     * Closes the screen only for the back button; other view ids are ignored.
     */
    public void click(View view) {
        if (view.getId() == R.id.rl_back_btn) {
            finish();
        }
    }

    @Override
    public void handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SINGLE_TOUCH, event.name)) {
            if (mTitleView.getVisibility() != View.VISIBLE) {
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
        }
    }
}
