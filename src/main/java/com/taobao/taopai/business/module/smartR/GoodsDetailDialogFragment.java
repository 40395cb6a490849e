/*
 * Shows the goods details of a PublishModel in a dialog anchored to the bottom of the screen, with
 * no dimming and a RecyclerView inside. The model is not passed in directly: Builder stores an
 * ObjectLocator in the fragment arguments, and onActivityCreated reads it back to locate the
 * model. It then builds the adapter and the divider and sizes the list from the adapter's item
 * count. The list shows at most VISIBLE_COUNT_MAX rows at full height, and its padding and
 * background change when there are more items than that. onStart and onStop report EVENT_START and
 * EVENT_STOP through sendResult, with no data.
 */
package com.taobao.taopai.business.module.smartR;

import com.taobao.taopai.business.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.ui.common.ResponseDialogFragment;
import com.taobao.taopai.business.view.NoLastDividerItemDecoration;

public class GoodsDetailDialogFragment extends ResponseDialogFragment {

    /**
     * Event codes passed to sendResult: EVENT_START after the window attributes are applied in
     * onStart, and EVENT_STOP before the superclass stop runs.
     */
    public static final int EVENT_START = 1;
    public static final int EVENT_STOP = 2;

    /**
     * 列表最多完整展示的条目数, 超过时为长列表.
     */
    private static final int VISIBLE_COUNT_MAX = 3;
    private PublishModel model;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Taopai_Dialog_CardList);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the card cancels the dialog. The window is pinned to the bottom, and a
        // dimAmount of 0 leaves the content behind it undimmed.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.dimAmount = 0f;
        window.setAttributes(wlp);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Gravity is applied again here along with the size, so the card spans the full window
        // width and is only as tall as its content.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);

        sendResult(EVENT_START, null);
    }

    @Override
    public void onStop() {
        // EVENT_STOP is sent before super.onStop, while the fragment is still in its started
        // state.
        sendResult(EVENT_STOP, null);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_dialog_fragment_goodsdetail, container, false);
    }

    private static final String KEY_LOCATOR = "locator";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The locator comes from the arguments under KEY_LOCATOR, which Builder.fillArguments
        // writes. Creating the fragment through Builder with setModel called is what supplies it,
        // and the cast is unchecked.
        ObjectLocator<Context> locator = (ObjectLocator<Context>)args.getSerializable(KEY_LOCATOR);
        Context context = getContext();
        Resources res = context.getResources();

        model = locator.locate(context, PublishModel.class);

        RecyclerView rvGoodsDetail = (RecyclerView) getView().findViewById(R.id.rv_goods_detail);
        // The adapter must be set before doConfigureViewHeight runs, because that method reads the
        // item count from it.
        rvGoodsDetail.setAdapter(new GoodsDetailListAdapter(res, model));

        // The decoration's divider drawable is replaced with the goods divider. A cast is needed
        // because the variable is typed as DividerItemDecoration.
        DividerItemDecoration decoration = new NoLastDividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawawble = ContextCompat.getDrawable(context, R.drawable.taopai_goods_detail_item_divider);
        ((NoLastDividerItemDecoration) decoration).setDrawable(dividerDrawawble);
        rvGoodsDetail.addItemDecoration(decoration);

        doConfigureViewHeight(rvGoodsDetail);
    }

    /**
     * 配置RecyclerView高度及padding
     */
    private void doConfigureViewHeight(RecyclerView recyclerView) {

        View root = getView();
        Resources res = root.getResources();

        // The count is read once here, so the height is fixed when the view is created and does
        // not follow later changes to the model.
        int count = recyclerView.getAdapter().getItemCount();

        int padding = res.getDimensionPixelSize(R.dimen.taopai_goods_detail_dialog_padding);
        int itemHeight = res.getDimensionPixelSize(R.dimen.taopai_goods_detail_item_height);
        int dividerHeight = res.getDimensionPixelSize(R.dimen.taopai_goods_detail_dialog_padding);

        int visibleCount = Math.min(count, VISIBLE_COUNT_MAX);

        int windowPaddingBottom;
        int backgroundRes;
        // Lists longer than VISIBLE_COUNT_MAX drop the root's bottom padding and use the long
        // background. Shorter lists keep the bottom padding and use the short background.
        if (count > VISIBLE_COUNT_MAX) {
            windowPaddingBottom = 0;
            backgroundRes = R.drawable.taopai_goods_detail_list_background_long;
        } else {
            windowPaddingBottom = padding;
            backgroundRes = R.drawable.taopai_goods_detail_list_background_short;
        }

        root.setPadding(padding, 0, padding, windowPaddingBottom);
        recyclerView.setBackgroundResource(backgroundRes);

        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        // The height is visibleCount rows plus one divider between each pair of rows. With
        // itemHeight 100px and dividerHeight 10px, five items give 3*100 + 2*10 = 320px, and two
        // items give 2*100 + 1*10 = 210px.
        lp.height = visibleCount * itemHeight + (visibleCount - 1) * dividerHeight;
        recyclerView.setLayoutParams(lp);
    }

    /**
     * Creates the fragment and adds the locator set by setModel to its arguments. fillArguments
     * lets the superclass fill its own entries first.
     */
    public static class Builder extends ResponseDialogFragment.Builder<GoodsDetailDialogFragment> {

        private ObjectLocator<Context> locator;

        @Override
        protected GoodsDetailDialogFragment newFragment() {
            return new GoodsDetailDialogFragment();
        }

        public Builder setModel(ObjectLocator<Context> locator) {
            this.locator = locator;
            return this;
        }

        @Override
        protected void fillArguments(Bundle args) {
            super.fillArguments(args);
            args.putSerializable(KEY_LOCATOR, locator);
        }
    }

}
