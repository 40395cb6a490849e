/*
 * Runs the editor preview, which has two parts: a template-driven interaction layer (a TNodeView
 * placed in the root view's preview frame) and a container that holds the video view. The
 * constructor builds the layer at full-screen size and hides it. adjustPreview reads the container
 * parent's measured size, fits that parent to 9:16, scales the layer and the video container into
 * it, and shows the layer. updateProduct and deleteProduct send goods data to the layer as
 * "onrefresh" messages. They use the GoodCustomizer when it opts in, and otherwise track
 * mCurrentGood. The lifecycle methods forward to the layer's engine when it exists.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.custom.GoodCustomizer;
import com.taobao.android.ugcvision.template.util.DeviceUtil;
import com.taobao.android.ugcvision.template.util.ItemCardHelper;
import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;

import java.util.HashMap;
import java.util.List;

public class PreviewMgr implements TNodeView.RenderCallback {

    private TNodeView mInteractLayer;
    private FrameLayout mPreviewContainer;

    /**
     * The good whose time range matched in the last updateProduct call. While it is set and
     * startTime <= time <= endTime, updateProduct returns without sending anything.
     */
    private DataContext.Good mCurrentGood;

    private DataContext mDataContext;

    public PreviewMgr(Context context, View rootView, FrameLayout preview, DataContext dataContext) {
        mPreviewContainer = preview;
        mDataContext = dataContext;
        HashMap<String, String> params = new HashMap<>();
        params.put("source", "preview");
        // Builds the layer with a "source"="preview" parameter map and registers this object as
        // the render callback.
        mInteractLayer = TNodeView.create(context, OrangeUtil.getInteractLayerUrl(), "./qn_template_interact.json",
                null, params, this);
        FrameLayout parent = (FrameLayout) rootView.findViewById(R.id.lay_preview);
        // The layer is full-screen and bottom-aligned, so adjustPreview can shrink it around its
        // bottom-left corner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
        lp.gravity = Gravity.BOTTOM;
        parent.addView(mInteractLayer, lp);
        // Lays the layer out at screen size now, so the template uses full-screen coordinates. It
        // stays invisible until adjustPreview runs.
        mInteractLayer.layout(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
        mInteractLayer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLayoutCompleted(TNode rootNode) {

    }

    @Override
    public void onLayoutError() {

    }

    /**
     * Worked example: with a parent of 1080x1600 and a 1080-wide screen, 1080/1600 = 0.675 >=
     * 0.5625, so the parent becomes 900x1600 and the layer scale is 900/1080 ≈ 0.833.
     */
    public void adjustPreview(View view, final int width, final int height) {
        mPreviewContainer.removeAllViews();
        float designRatio = 0.5625f; // 9 : 16
        final View preivewParent = (View) mPreviewContainer.getParent();
        int parentHeight = preivewParent.getHeight();
        int parentWidth = preivewParent.getWidth();
        // The container has already been emptied, so an early return leaves the preview blank.
        // This happens when height is non-positive, or when width and both parent sides are all
        // non-positive.
        if (height <= 0 || (width <= 0 && parentHeight <= 0 && parentWidth <= 0)) {
            return;
        }
        if (1f * parentWidth / parentHeight >= designRatio) {
            parentWidth = (int) (parentHeight * designRatio); // keep width / height = 9 / 16
        } else {
            parentHeight = (int) (parentWidth / designRatio); // keep height / width = 16 / 9
        }
        // Writes the fitted size into the parent's existing layout params object.
        preivewParent.getLayoutParams().height = parentHeight;
        preivewParent.getLayoutParams().width = parentWidth;

        int screenWidth = DeviceUtil.getScreenWidth(view.getContext());
        float scale = 1f * parentWidth / screenWidth;

        // The pivot sits at the bottom-left to match the BOTTOM gravity, so the scaled layer stays
        // anchored to the parent's bottom-left corner.
        mInteractLayer.setPivotX(0);
        mInteractLayer.setPivotY(mInteractLayer.getHeight());
        mInteractLayer.setScaleX(scale);
        mInteractLayer.setScaleY(scale);
        mInteractLayer.setVisibility(View.VISIBLE);

        // measureVideoView computes the on-screen rectangle for a width x height video inside the
        // fitted parent.
        Rect rect = ItemCardHelper.measureVideoView(parentWidth, parentHeight, width, height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        mPreviewContainer.addView(view, lp);
        // The container keeps the video's natural size. Its margins are set so the layout reserves
        // the space given by rect, and scaling from the top-left corner then shrinks it onto rect.
        // Example: for rect (0,100,900,606) and a 1080x608 video, the margins are top 100, right
        // -180 and bottom -102, with scales 900/1080 and 506/608.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mPreviewContainer.getLayoutParams();
        mp.topMargin = rect.top;
        mp.rightMargin = rect.right - rect.left - width;
        mp.bottomMargin = rect.bottom - mp.topMargin - height;
        mPreviewContainer.setLayoutParams(mp);
        mPreviewContainer.setPivotX(0);
        mPreviewContainer.setPivotY(0);
        mPreviewContainer.setScaleX(1f * (rect.right - rect.left) / width);
        mPreviewContainer.setScaleY(1f * (rect.bottom - rect.top) / height);
    }


    /**
     * With a customizer that opts in, the customizer supplies the JSON sent to the layer.
     * Otherwise the tracked good is cleared and an empty object is sent.
     */
    public void deleteProduct() {
        GoodCustomizer customizer = mDataContext.getGoodCustomizer();
        if (customizer != null && customizer.isCustomizeUpdateTnodeInfo()){
            customizer.handleDeleteProduct(json -> {
                mInteractLayer.getEngine().sendMessage(0, mInteractLayer.getEngine().getRoot(), "onrefresh",
                        null, json, null);
            });
        } else {
            mCurrentGood = null;
            mInteractLayer.getEngine().sendMessage(0, mInteractLayer.getEngine().getRoot(), "onrefresh",
                    null, new JSONObject(), null);
        }
    }

    /**
     * time is compared against each good's startTime and endTime in the same unit those fields
     * use.
     */
    public void updateProduct(long time) {
        GoodCustomizer customizer = mDataContext.getGoodCustomizer();
        if (customizer != null && customizer.isCustomizeUpdateTnodeInfo()){
            customizer.handleUpdateTNodeInfo(time, json -> {
                mInteractLayer.getEngine().sendMessage(0, mInteractLayer.getEngine().getRoot(), "onrefresh",
                        null, json, null);
            });
        } else {
            if (mCurrentGood != null) {
                // If the tracked good no longer covers time, the layer is cleared and the search
                // below picks a new good. If it still covers time, nothing changes.
                if (mCurrentGood.startTime > time || mCurrentGood.endTime < time) {
                    mCurrentGood = null;
                    mInteractLayer.getEngine().sendMessage(0, mInteractLayer.getEngine().getRoot(), "onrefresh",
                            null, new JSONObject(), null);
                } else {
                    return;
                }
            }
            // The first good with startTime <= time < endTime wins, and its items go to the layer
            // as {"goods": items}. If no good matches, the layer keeps the empty data sent above.
            List<DataContext.Good> goods = mDataContext.mVideoSelectGoods.getData();
            if (goods == null) {
                return;
            }
            for (DataContext.Good good : goods) {
                if (good.startTime <= time && good.endTime > time) {
                    mCurrentGood = good;
                    JSONObject data = new JSONObject();
                    data.put("goods", JSON.toJSON(good.items));
                    mInteractLayer.getEngine().sendMessage(0, mInteractLayer.getEngine().getRoot(), "onrefresh",
                            null, data, null);
                    break;
                }
            }
        }
    }

    /**
     * The engine may be null, so each lifecycle call is guarded.
     */
    public void onResume(){
        if (mInteractLayer.getEngine() != null){
            mInteractLayer.getEngine().onResume();
        }
    }

    public void onPause(){
        if (mInteractLayer.getEngine() != null){
            mInteractLayer.getEngine().onPause();
        }
    }

    public void onDestroy(){
        if (mInteractLayer.getEngine() != null){
            mInteractLayer.getEngine().onDestroy();
        }
    }
}
