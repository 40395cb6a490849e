/*
 * Full-screen activity that holds one ImageDetailFragment built from the intent extras. onCreate
 * removes the title bar, sets the layout, adds or reuses the fragment, and reports page entry to a
 * user-tracking provider; finish reports page exit. A failure during setup is logged, then
 * rethrown in debug builds, and otherwise the activity finishes. Back presses go to the fragment,
 * and both the back key and finish set a popup exit animation.
 */
package com.taobao.message.uibiz.mediaviewer.imagedetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.mediaviewer.R;

import java.util.Map;

public class SwipePopActivity extends FragmentActivity {

    protected ImageDetailFragment mFragment;
    private UserTrackProvider userTrackProvider;
    public final String TAG = "SwipePopActivity";


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The super result is returned unchanged, and the exit animation is set for every back key
        // press whatever that result is.
        boolean result = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(0, R.anim.uik_dialog_popup_exit);
        }
        return result;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features can only be requested before any content is added, so this runs before
        // super.onCreate and setContentView; a failure here is only logged.
        try {
            // 去除actionbar的title
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable);
        }
        super.onCreate(savedInstanceState);
        try {
            // Runs first so that enterPage below and finish have a provider.
            initUserTrackProvider();
            setContentView(R.layout.msg_opensdk_activity_fragment_container);
            assembleFragment();
            if(userTrackProvider != null){
                userTrackProvider.enterPage(this, TAG);
            }
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable);
            // Debug builds rethrow the error. Other builds close the screen, and since finish is
            // overridden, that also reports leavePage.
            if(Env.isDebug()){
                throw throwable;
            }else {
                finish();
            }
        }
    }
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        // Falls back to a provider whose methods do nothing, so the field is non-null after this
        // call.
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void ctrlClick(String pageName, String actionId) {

                }

                @Override
                public void ctrlClick(String pageName, String actionId, Map<String,String> map) {

                }

                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void leavePage(Activity activity) {

                }
            };
        }
    }

    protected void assembleFragment() {
        // After recreation the fragment manager has already restored the fragment; reuse it.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof ImageDetailFragment) {
            mFragment = (ImageDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            return;
        }
        mFragment = new ImageDetailFragment();
        // Passes the intent extras through as the fragment arguments that initData reads.
        mFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        if (userTrackProvider != null) {
            userTrackProvider.leavePage(this);
        }
        // overridePendingTransition must directly follow finish to replace the closing animation,
        // which is why it comes after super.finish.
        overridePendingTransition(0, R.anim.uik_dialog_popup_exit);
    }


    @Override
    public void onBackPressed() {
        // When a fragment exists, the default handling is skipped, so the activity does not finish
        // here. The press travels from the fragment to the component and then to the view.
        if (mFragment != null) {
            mFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
