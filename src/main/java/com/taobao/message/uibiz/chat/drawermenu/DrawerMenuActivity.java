/*
 * Hosts a drawer-menu component's view in a full activity and turns lifecycle events, back presses
 * and local broadcasts into MPDrawerMenuState changes sent to the component's presenter.
 * startActivity stores the component in a static field and passes title and content as extras.
 * onCreate mounts the component's view, and onResume or onNewIntent then sends a show state
 * carrying those extras. A DISMISS_DRAWER broadcast, or a back press while the drawer is showing,
 * sends a dismiss state, while FINISH_DRAWER closes the activity. onDestroy unregisters the
 * receiver and clears the static field, which holds one component at a time.
 */
package com.taobao.message.uibiz.chat.drawermenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.view.Window;

import com.taobao.message.uibiz.chat.drawermenu.presenter.MPDrawerMenuPresenter;

public class DrawerMenuActivity extends Activity {

    /**
     * Shared between startActivity and the new instance, since an Intent cannot carry this object.
     * It is set before launch and reset to null in onDestroy, so each use checks for null first.
     */
    private static MPDrawerMenuComponent mpDrawerMenuComponent;

    public static void startActivity(Context context, String title, String content, MPDrawerMenuComponent component) {
        Intent intent = new Intent(context, DrawerMenuActivity.class);
        // The component passes its application context here, and starting an activity from a
        // non-activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MPDrawerMenuComponent.EXTRA_TITLE, title);
        intent.putExtra(MPDrawerMenuComponent.EXTRA_CONTENT, content);
        // Assigned before startActivity so the field is already set when the new instance's
        // onCreate reads it.
        mpDrawerMenuComponent = component;
        context.startActivity(intent);
    }

    /**
     * Registered in onCreate for both actions and unregistered in onDestroy. Dismiss only asks the
     * presenter for a dismiss state; finish closes the activity.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (MPDrawerMenuComponent.DISMISS_DRAWER.equals(intent.getAction())) {
                dismissDrawerMenu();
            }

            if (MPDrawerMenuComponent.FINISH_DRAWER.equals(intent.getAction())) {
                finish();
            }
        }
    };
    /**
     * Becomes true on the first onNewIntent and is never reset. After that, onResume stops
     * re-sending the delayed show state.
     */
    private boolean onNewIntentCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs first in
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // With no component or no view there is nothing to show, so the activity closes itself and
        // skips the receiver registration.
        if (mpDrawerMenuComponent == null) {
            finish();
            return;
        }
        if (mpDrawerMenuComponent.getUIView() == null) {
            finish();
            return;
        }
        // A view can have only one parent, so it is detached from any earlier parent before
        // setContentView adopts it.
        if (mpDrawerMenuComponent.getUIView().getParent() != null) {
            ((ViewGroup) mpDrawerMenuComponent.getUIView().getParent()).removeView(mpDrawerMenuComponent.getUIView());
        }
        this.setContentView(mpDrawerMenuComponent.getUIView());
        IntentFilter filter = new IntentFilter(MPDrawerMenuComponent.FINISH_DRAWER);
        filter.addAction(MPDrawerMenuComponent.DISMISS_DRAWER);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first appearance uses SHOW_WITH_DELAY with the launching intent. onResume also runs
        // on every return to this screen, so the show state is re-sent each time until onNewIntent
        // has been called.
        if(!onNewIntentCalled){
            showDrawerMenu(getIntent(),MPDrawerMenuState.SHOW_WITH_DELAY);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewIntentCalled = true;
        // An existing instance receives the new extras here and shows them with the plain SHOW
        // state.
        showDrawerMenu(intent,MPDrawerMenuState.SHOW);
    }

    @Override
    public void onBackPressed() {
        // While the drawer is showing, back only dismisses it through the presenter. A later back
        // press, when the drawer is no longer showing, finishes the activity.
        if (mpDrawerMenuComponent != null && mpDrawerMenuComponent.isShowing()) {
            MPDrawerMenuPresenter presenter = mpDrawerMenuComponent.getPresenterImpl();
            MPDrawerMenuState state = new MPDrawerMenuState();
            state.state = MPDrawerMenuState.DISMISS;
            presenter.setState(state);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        // Clears the static reference so the component is not held after this activity is
        // destroyed.
        mpDrawerMenuComponent = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations disables the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Copies title and content from the given intent into a Bundle payload under the same
     * EXTRA_TITLE and EXTRA_CONTENT keys. The state argument selects SHOW or SHOW_WITH_DELAY.
     */
    private void showDrawerMenu(Intent intent,String state) {
        if (mpDrawerMenuComponent == null) {
            return;
        }
        MPDrawerMenuPresenter presenter = mpDrawerMenuComponent.getPresenterImpl();
        Bundle bundle = new Bundle();
        bundle.putString(MPDrawerMenuComponent.EXTRA_TITLE, intent.getStringExtra(MPDrawerMenuComponent.EXTRA_TITLE));
        bundle.putString(MPDrawerMenuComponent.EXTRA_CONTENT, intent.getStringExtra(MPDrawerMenuComponent.EXTRA_CONTENT));
        MPDrawerMenuState mpDrawerMenuState = new MPDrawerMenuState();
        mpDrawerMenuState.state = state;
        mpDrawerMenuState.payload = bundle;
        presenter.setState(mpDrawerMenuState);
    }

    private void dismissDrawerMenu() {
        if (mpDrawerMenuComponent == null) {
            return;
        }
        MPDrawerMenuPresenter presenter = mpDrawerMenuComponent.getPresenterImpl();
        MPDrawerMenuState state = new MPDrawerMenuState();
        state.state = MPDrawerMenuState.DISMISS;
        presenter.setState(state);
    }
}
