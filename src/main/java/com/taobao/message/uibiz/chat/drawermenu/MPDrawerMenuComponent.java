/*
 * Owns the drawer menu's model, presenter and view, and shows or hides the menu through
 * DrawerMenuActivity. The three parts are created lazily in a chain: asking for the view builds
 * the presenter, which builds the model, and each is reused afterwards. show launches the activity
 * with this component. dismiss sends a local DISMISS_DRAWER broadcast, which the activity turns
 * into a dismiss state. Both use the application context captured in componentWillMount, so they
 * need the component to be mounted first.
 */
package com.taobao.message.uibiz.chat.drawermenu;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.uibiz.chat.drawermenu.model.MPDrawerMenuModel;
import com.taobao.message.uibiz.chat.drawermenu.presenter.MPDrawerMenuPresenter;
import com.taobao.message.uibiz.chat.drawermenu.view.MPDrawerMenuView;

public class MPDrawerMenuComponent extends BaseComponent<Object, MPDrawerMenuState, MPDrawerMenuView, MPDrawerMenuPresenter, MPDrawerMenuModel> {

    public static final String NAME = "MPDrawerMenuComponent";
    public static final String TAG = "MPDrawerMenuComponent";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    /**
     * Local broadcast actions received by DrawerMenuActivity: FINISH_DRAWER closes the activity,
     * and DISMISS_DRAWER asks the presenter to dismiss.
     */
    public static final String FINISH_DRAWER = "FINISH_DRAWER";
    public static final String DISMISS_DRAWER = "DISMISS_DRAWER";

    private MPDrawerMenuModel mpDrawerMenuModel;
    private MPDrawerMenuView mpDrawerMenuView;
    private MPDrawerMenuPresenter mpDrawerMenuPresenter;
    private Context context;

    @Override
    public void componentWillMount(Object data) {
        super.componentWillMount(data);
        // The application context is kept here, which is why DrawerMenuActivity.startActivity adds
        // FLAG_ACTIVITY_NEW_TASK.
        context = this.getRuntimeContext().getContext().getApplicationContext();
    }

    @Override
    protected MPDrawerMenuView getViewImpl() {
        if (mpDrawerMenuView == null) {
            // The view is built on the presenter, so the first call here also creates the
            // presenter and, through it, the model.
            mpDrawerMenuView = new MPDrawerMenuView(this.getPresenterImpl());
        }
        return mpDrawerMenuView;
    }

    @Override
    protected MPDrawerMenuPresenter getPresenterImpl() {
        if (mpDrawerMenuPresenter == null) {
            mpDrawerMenuPresenter = new MPDrawerMenuPresenter(this.getModelImpl());
        }
        return mpDrawerMenuPresenter;
    }

    @Override
    protected MPDrawerMenuModel getModelImpl() {
        if (mpDrawerMenuModel == null) {
            mpDrawerMenuModel = new MPDrawerMenuModel();
        }
        return mpDrawerMenuModel;
    }

    public void show(String title, String content) {
        // Passes this component itself to the activity, which reads its view and presenter from a
        // static field.
        DrawerMenuActivity.startActivity(context, title, content, this);
    }

    public void dismiss() {
        Intent intent = new Intent(MPDrawerMenuComponent.DISMISS_DRAWER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean isShowing() {
        // Delegates to the view, so this call can create the view, presenter and model if none
        // exist yet.
        return this.getViewImpl().isShowing();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
