/*
 * Shows a list of recommended goods in a dialog over a blurred capture of the current screen, and
 * drives the data loading for them. The model, presenter and view are created lazily in a chain:
 * the view needs the presenter, and the presenter needs the model. show() finds or creates the
 * dialog fragment, gives it this component's UI view and the blurred background, displays it,
 * hands the items to the view and starts loading details. A close event dismisses the fragment,
 * and every dismissal of the fragment comes back through onDismiss to notify the view.
 */
package com.taobao.message.uibiz.chat.goodsrecommend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.message.uibiz.chat.goodsrecommend.model.MPRecommendItemMode;
import com.taobao.message.uibiz.chat.goodsrecommend.presenter.MPRecommendItemPresenter;
import com.taobao.message.uibiz.chat.goodsrecommend.view.MPRecommendItemView;
import com.taobao.message.uikit.util.RenderUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Description : MPRecommendItem component
 */
public class MPRecommendItemComponent extends BaseComponent<Object, MPRecommendItemState, MPRecommendItemView, MPRecommendItemPresenter, MPRecommendItemMode> implements IMPRecommendItem, MPRecommendItemFragment.OnDismissListener, Serializable {

    public static final String NAME = "MPRecommendItemComponent";
    private static final String TAG = "MPRecommendItemComponent";
    /**
     * Set only by show(), which handleEvent relies on; it is the instance found under the fragment
     * tag or a newly created one.
     */
    private MPRecommendItemFragment mpRecommendItemFragment;

    private MPRecommendItemPresenter mpRecommendItemPresenter;

    private MPRecommendItemView mpRecommendItemView;

    private MPRecommendItemMode mpRecommendItemMode;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        // The presenter field is read directly rather than through getPresenterImpl, so it must
        // already have been created before this line runs; it receives the runtime identifier and
        // a data source type derived from the runtime parameters.
        mpRecommendItemPresenter.setProps(getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
    }

    /**
     * Creates the view once and caches it; calling getPresenterImpl here also forces the presenter
     * and then the model to exist.
     */
    @Override
    @Nullable
    protected MPRecommendItemView getViewImpl() {
        if (mpRecommendItemView == null) {
            mpRecommendItemView = new MPRecommendItemView(getPresenterImpl());
        }
        return mpRecommendItemView;
    }

    /**
     * Creates the presenter once around the model from getModelImpl, so a single model instance is
     * shared.
     */
    @Override
    @Nullable
    protected MPRecommendItemPresenter getPresenterImpl() {
        if (mpRecommendItemPresenter == null) {
            mpRecommendItemPresenter = new MPRecommendItemPresenter(getModelImpl());
        }
        return mpRecommendItemPresenter;
    }

    @Override
    @Nullable
    protected MPRecommendItemMode getModelImpl() {
        if (mpRecommendItemMode == null) {
            mpRecommendItemMode = new MPRecommendItemMode();
        }
        return mpRecommendItemMode;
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

    /**
     * Preconditions: the activity must be a FragmentActivity because of the casts, and goodsItems
     * must hold at least one item because item 0 is always loaded. A fragment already registered
     * under the tag is dismissed and then reused, so the same instance is shown again instead of a
     * second dialog being stacked on top.
     */
    @Override
    public void show(Activity activity, List<GoodsItem> goodsItems) {
        mpRecommendItemFragment = (MPRecommendItemFragment) ((FragmentActivity)activity)
                .getSupportFragmentManager().findFragmentByTag("MPRecommendItemFragment");
        if (mpRecommendItemFragment != null) {
            mpRecommendItemFragment.dismissAllowingStateLoss();
        } else {
            mpRecommendItemFragment = MPRecommendItemFragment.newInstance();
        }
        // Set again on every call because the instance may be new.
        mpRecommendItemFragment.setOnDismissListener(this);
        if (getUIView() != null) {
            //Step1 set the view to fragment
            mpRecommendItemFragment.setContentView(getUIView());
            //Step2 blur activity background
            mpRecommendItemFragment.setBackground(getBlurBackground(activity));
            //Step3 show fragment
            try {
                // show() can throw, for example after the activity has saved its state; the
                // exception is only printed, and data loading still goes ahead.
                mpRecommendItemFragment.show(((FragmentActivity)activity)
                                                     .getSupportFragmentManager(), "MPRecommendItemFragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Step4 loading data
            mpRecommendItemView.setItems(goodsItems);
            // Only the first two items get details requested here; with three items, items 0 and 1
            // load and item 2 does not.
            getModelImpl().loadGoodsItemDetail(goodsItems.get(0));
            if (goodsItems.size() > 1) {
                getModelImpl().loadGoodsItemDetail(goodsItems.get(1));
            }
        } else {
            MessageLog.e(TAG, "getUIView is null!");
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The close event is consumed by returning true, so the base class never sees it.
        if("MPMEventRecommendItemClose".equals(event.name)){
            mpRecommendItemFragment.dismiss();
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void onDismiss() {
        // Reached from the fragment for every way it closes, not only for the close event.
        getViewImpl().onDismissNotify();
    }

    /**
     * Captures the decor view's drawing cache at low quality, blurs it through
     * RenderUtil.fastBlur, then recycles the capture and destroys the cache so that only the
     * blurred bitmap is kept.
     */
    private Bitmap getBlurBackground(Activity activity) {
        View decorview = activity.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        decorview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        Bitmap fkBitmap = decorview.getDrawingCache(true);
        Bitmap blurBitmap = RenderUtil.fastBlur(fkBitmap, 6);
        if(!fkBitmap.isRecycled()){
            fkBitmap.recycle();
        }
        decorview.destroyDrawingCache();
        return blurBitmap;
    }
}
