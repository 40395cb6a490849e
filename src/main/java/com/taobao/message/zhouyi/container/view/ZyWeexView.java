/*
 * A concrete stub that inflates zy_layout bound to a ZyDomainModel built from the
 * ZyWeexViewContext that is set beforehand. The context is read once, the first time
 * getDomainModel runs. Unless zyDelayed is set, the weex placeholder is filled at that point.
 * loadData starts a local load with this view as the callback, and the callback methods ignore the
 * results. Lifecycle events delivered on the main thread go to the context's callback and are then
 * passed on to each distinct LifecycleModel collected so far.
 */
package com.taobao.message.zhouyi.container.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.container.model.ZyModel;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

import java.util.ArrayList;
import java.util.List;

public class ZyWeexView extends ZyViewStub implements MtopModelLoadDataCallBack {

    public static final String ZY_WEEX_VIEW_LOAD_LOCAL_DATA = "zy_weex_view_load_local_data";

    public ZyWeexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyWeexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ZyDomainModel mZyDomainModel;
    private List<LifecycleModel> mLifecycleModels;

    private ZyWeexViewContext mZyContext;

    /**
     * The context is only stored here. The placeholder reads it when getDomainModel first builds
     * the model, so a later call does not rebuild a placeholder that is already set.
     */
    public void setZyWeexViewContext(ZyWeexViewContext context) {
        this.mZyContext = context;
    }

    @Override
    protected int onCreateView() {
        return R.layout.zy_layout;
    }

    @NonNull
    @Override
    protected IDomainModel getDomainModel() {
        if (mZyDomainModel == null) {
            ZyModel zyModel = new ZyModel();
            // With zyDelayed set, or with no context yet, the model starts empty, and no code in
            // this class fills it later.
            if (mZyContext != null && !mZyContext.zyDelayed) {
                zyModel.setPlaceholderData(mZyContext);
            }
            mZyDomainModel = new ZyDomainModel(zyModel);
        }
        return mZyDomainModel;
    }

    @Override
    protected void loadData() {
        // Results arrive in the empty callback methods below under this key.
        getDomainModel().loadLocal(this, ZY_WEEX_VIEW_LOAD_LOCAL_DATA);
    }

    @Override
    public void onLoadEvent(DataLoadEvent loadEvent, String apiResponseKey) {

    }

    @Override
    public void onLoadEvent(DataLoadEvent loadEvent, String apiResponseKey, Object data) {

    }

    @Override
    public void onError(String apiResponseKey, String errCode, String errDescription, Object data) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LifecycleEvent lifecycleEvent) {
        // The callback receives every event, including a null one, together with the model as it
        // stands, which is null if getDomainModel has not run yet.
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            mZyContext.zyCallBack.lifecycleCallBack(lifecycleEvent, mZyDomainModel);
        }
        if (lifecycleEvent == null) {
            return;
        }
        if (mLifecycleModels == null) {
            mLifecycleModels = new ArrayList<>();
        }
        // A model is added once. A duplicate carried by a later event is ignored by the
        // equals-based contains check.
        if (lifecycleEvent.lifecycleModel != null && !mLifecycleModels.contains(lifecycleEvent.lifecycleModel)) {
            mLifecycleModels.add(lifecycleEvent.lifecycleModel);
        }
        if (mLifecycleModels == null || mLifecycleModels.size() <= 0) {
            return;
        }
        // Each collected model receives the event's action. A model that arrived with an earlier
        // event also gets the later ones.
        for (LifecycleModel lifecycleModel: mLifecycleModels) {
            switch (lifecycleEvent.getAction()) {
                case ON_RESUME:
                    lifecycleModel.onResume();
                    break;
                case ON_STOP:
                    lifecycleModel.onStop();
                    break;
                case ON_PAUSE:
                    lifecycleModel.onPause();
                    break;
                case ON_DESOTRY:
                    lifecycleModel.onDestroy();
                    break;
            }
        }
        // release the list only after every model has been destroyed
        if (lifecycleEvent.getAction() == LifecycleEvent.Action.ON_DESOTRY) {
            // The next event starts a new list, so models collected before the destroy event
            // receive nothing afterwards.
            mLifecycleModels.clear();
            mLifecycleModels = null;
        }
    }
}
