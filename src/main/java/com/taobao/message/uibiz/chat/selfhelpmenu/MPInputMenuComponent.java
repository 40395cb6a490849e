/*
 * Builds a chat input-menu component whose view, presenter and model are each created lazily on
 * first request and then reused. The presenter is constructed around the same model instance, and
 * it receives the runtime context when the component mounts. The update check skips a re-render
 * only when both states have equal labels and item lists of equal size, where the previous list
 * contains every item of the next.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuModel;
import com.taobao.message.uibiz.chat.selfhelpmenu.presenter.MPInputMenuPresenter;
import com.taobao.message.uibiz.chat.selfhelpmenu.view.MPInputMenuView;

import java.util.List;

@Deprecated
public class MPInputMenuComponent  extends BaseComponent<Object, MPInputMenuState, MPInputMenuView, MPInputMenuPresenter, MPInputMenuModel> {

    public static final String NAME = "MPInputMenuComponent";

    public static final String TAG = "MPInputMenuComponent";

    private MPInputMenuView mpInputMenuView;

    private MPInputMenuPresenter mpInputMenuPresenter;

    private MPInputMenuModel mpInputMenuModel;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        // The base mount runs first, then the presenter gets the runtime context. This call
        // creates the presenter, and the model with it, if neither exists yet.
        getPresenterImpl().setProps(getRuntimeContext());
    }

    /**
     * 覆盖父类，创建实现类，提供给外部调用
     */
    @Override
    public MPInputMenuView getViewImpl() {
        if (mpInputMenuView == null) {
            mpInputMenuView = new MPInputMenuView();
        }
        return mpInputMenuView;
    }

    @Override
    public MPInputMenuPresenter getPresenterImpl() {
        if (mpInputMenuPresenter == null) {
            // The model is passed in from getModelImpl, so the presenter and the component share
            // one model object.
            mpInputMenuPresenter = new MPInputMenuPresenter(getModelImpl());
        }

        return mpInputMenuPresenter;
    }

    @Override
    public MPInputMenuModel getModelImpl() {
        if (mpInputMenuModel == null) {
            mpInputMenuModel = new MPInputMenuModel();
        }
        return mpInputMenuModel;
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

    @Override
    public boolean shouldComponentUpdate(MPInputMenuState prevState, MPInputMenuState nextState) {
        // Example: same label, previous items [A,B] and next [B,A] means containsAll is true, so
        // no update; next [A,C] means an update. How many times an item appears is not compared,
        // so [A,A,B] against [A,B,B] also counts as unchanged.
        if (prevState != null && nextState != null) {
            if (TextUtils.equals(prevState.label, nextState.label)) {
                List<MPInputMenuItem> prevItems = prevState.mpInputMenuItems;
                if (prevItems != null
                        && nextState.mpInputMenuItems != null
                        && prevItems.size() == nextState.mpInputMenuItems.size()) {
                    return !prevState.mpInputMenuItems.containsAll(nextState.mpInputMenuItems);
                }
            }
        }
        // Any other case returns true, including a null state, a null list, a changed label or a
        // size change.
        if (Env.isDebug()) {
            MessageLog.e("WeiYuOpt", "shouldComponentUpdate return true!");
        }
        return true;
    }
}
