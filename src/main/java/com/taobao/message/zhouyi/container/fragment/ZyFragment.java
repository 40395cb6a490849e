/*
 * Hosts a placeholder container whose domain model wraps a ZyModel, with a ZyFragmentContext
 * supplying the type, data, delay flag and callback. getDomainModel builds the model once. It
 * fills the placeholder straight away unless zyDelayed is set. Otherwise the placeholder is built
 * when the fragment becomes visible, through setUserVisibleHint or setPlaceholderData. Results and
 * errors from the local load are relayed to the context's zyCallBack. Lifecycle events delivered
 * on the main thread are passed on to every distinct LifecycleModel that has arrived with an
 * event.
 */
package com.taobao.message.zhouyi.container.fragment;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.base.ZyFeatureFragment;
import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.container.model.ZyModel;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because of the constructor that takes a context. A fragment that
 * the system re-creates through the no-argument constructor starts with a null mZyContext until
 * setPlaceholderData supplies one.
 */
@SuppressLint("ValidFragment")
public class ZyFragment extends ZyFeatureFragment implements MtopModelLoadDataCallBack {

    //Tag
    private static final String TAG = "ZyFragment";

    //api Tag
    private static final String ZY_FRAGMENT_LOAD_LOCAL_DATA = "zy_fragment_load_local_data";

    //内部Model
    private ZyDomainModel mZyDomainModel;

    //生命周期
    private List<LifecycleModel> mLifecycleModels;

    //动态上下文
    private ZyFragmentContext mZyContext;

    //无参构造函数
    public ZyFragment(){

    }

    //有参构造函数
    public ZyFragment(ZyFragmentContext zyContext){
        this.mZyContext = zyContext;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zy_layout;
    }

    @Override
    protected IDomainModel getDomainModel() {
        // The model is built once and that same instance is returned afterwards, so placeholder
        // state and the current weex model survive repeated calls.
        if (mZyDomainModel == null) {
            ZyModel zyModel = new ZyModel();
            // With zyDelayed set, the model starts empty and createPlaceholder fills it later,
            // once the fragment is visible to the user.
            if (mZyContext != null && !mZyContext.zyDelayed) {
                zyModel.setPlaceholderData(mZyContext);
            }
            mZyDomainModel = new ZyDomainModel(zyModel);
        }
        return mZyDomainModel;
    }

    @Override
    protected void loadData() {
        // The fragment itself is the callback, so the results of this load arrive in the
        // onLoadEvent and onError methods below under this key.
        getDomainModel().loadLocal(this, ZY_FRAGMENT_LOAD_LOCAL_DATA);
    }

    @Override
    public void onLoadEvent(DataLoadEvent loadEvent, String apiResponseKey) {
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            mZyContext.zyCallBack.onLoadEvent(loadEvent, apiResponseKey);
        }
    }

    @Override
    public void onLoadEvent(DataLoadEvent loadEvent, String apiResponseKey, Object data) {
        // The data argument is not forwarded; the callback gets the same two-argument call as the
        // overload above.
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            mZyContext.zyCallBack.onLoadEvent(loadEvent, apiResponseKey);
        }
    }

    @Override
    public void onError(String apiResponseKey, String errCode, String errDescription, Object data) {
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            mZyContext.zyCallBack.onError(apiResponseKey, errCode, errDescription, data);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs on every switch to visible. ZyModel returns false without rebuilding when the
        // bundle URL is unchanged, so showing the fragment again keeps the existing weex page.
        if (isVisibleToUser) {
            createPlaceholder();
        }
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            // This is called for both showing and hiding. It receives mZyDomainModel as it stands,
            // which is still null if getDomainModel has not run yet.
            mZyContext.zyCallBack.delayedCallBack(mZyDomainModel, isVisibleToUser);
        }
    }

    //设置数据
    public void setPlaceholderData(ZyFragmentContext zyFragmentContext){
        this.mZyContext = zyFragmentContext;
        // When the fragment is not visible, the new context is only stored, and the next
        // setUserVisibleHint(true) builds the placeholder.
        if (getUserVisibleHint()) {
            createPlaceholder();
        }
    }

    //动态创建
    private void createPlaceholder() {
        if (mZyContext == null) {
            return;
        }
        // Without a domain model nothing is built here. The stored context is used later, when
        // getDomainModel creates the model, unless zyDelayed is set.
        if (mZyDomainModel != null) {
            // This is true only when ZyModel built a new ZyWeexModel, for example on the first
            // call with a bundle URL, or on a call with a different URL.
            boolean isCreate = mZyDomainModel.getZyModel().setPlaceholderData(mZyContext);
            TLog.logi(TAG, "createPlaceholder isCreate : " + isCreate + " -- " + mZyContext.zyType+" -- "+JSON.toJSONString(mZyContext.zyData));
            if (isCreate && mZyContext.zyCallBack != null) {
                mZyContext.zyCallBack.createCallBack(mZyDomainModel);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LifecycleEvent lifecycleEvent) {
        // The callback sees every event, including a null one, before any filtering or fan-out
        // below.
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            mZyContext.zyCallBack.lifecycleCallBack(lifecycleEvent, mZyDomainModel);
        }
        if (lifecycleEvent == null) {
            return;
        }
        if (mLifecycleModels == null) {
            mLifecycleModels = new ArrayList<>();
        }
        // contains deduplicates by equals, so a model that arrives with several events is kept
        // once and is called once per event.
        if (lifecycleEvent.lifecycleModel != null && !mLifecycleModels.contains(lifecycleEvent.lifecycleModel)) {
            mLifecycleModels.add(lifecycleEvent.lifecycleModel);
        }
        if (mLifecycleModels == null || mLifecycleModels.size() <= 0) {
            return;
        }
        // Every collected model gets the action, including models from earlier events. For
        // example, after events carrying A and then B, an ON_PAUSE event pauses both A and B.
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
            mLifecycleModels.clear();
            mLifecycleModels = null;
        }
    }

    public ZyFragmentContext getZyContext() {
        return mZyContext;
    }
}
