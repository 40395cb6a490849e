/*
 * Renders the self-help menu bar inside a chat container from MPInputMenuState and tells the
 * surrounding page what happened through bubble events. createView hands back an empty
 * RelativeLayout and records the time. The first render with items builds the label, menu bar and
 * dividers inside it once. Every render either hides the container and sends a hide event, or
 * fills the bar and sends a show event. Clicks on items come back through MPInputMenuBar's
 * listener and leave as an item-click event carrying the item, and the divider toggles only work
 * after that first build.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuManager;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuState;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 功能说明：自助服务菜单栏
 *
 */
@Deprecated
public class MPInputMenuView extends BaseReactView<MPInputMenuState> implements IMPInputMenuView, MPInputMenuBar.OnMenuItemClickListener {

    private Context context;
    private RelativeLayout container;
    private MPInputMenuBar mpInputMenuBar;
    private View topDivider, bottomDivider;
    private TextView tvLabel;
    /**
     * Last label passed to setLabel, kept so inflate can apply it when the label view is created
     * later.
     */
    private String label;
    /**
     * Set on the first build, so the child views are created only once per instance.
     */
    private boolean inflated;
    /**
     * Time createView ran, used to tell whether the show event came soon after creation.
     */
    private long renderStartTime;

    @Override
    protected View createView(@NonNull RuntimeContext openContext, @NonNull ViewGroup viewGroup) {
        context = openContext.getContext();
        container = new RelativeLayout(openContext.getContext());
        renderStartTime = System.currentTimeMillis();
        return container;
    }

    private void inflate(){
        if (!inflated){
            inflated = true;
            ViewGroup.LayoutParams params;
            // Existing params are widened in place to full width and content height. Otherwise
            // params of the parent's own layout class are made, so the parent accepts them.
            if (container.getLayoutParams() != null){
                params = container.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else{
                if (container.getParent() instanceof LinearLayout){
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }else if (container.getParent() instanceof RelativeLayout){
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }else if (container.getParent() instanceof FrameLayout){
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }else{
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                container.setLayoutParams(params);
            }
            container.setBackgroundColor(context.getResources().getColor(R.color.mp_chat_input_menu_bar));
            topDivider = new View(context);
            topDivider.setId(R.id.mp_chat_input_menu_top_divider);
            bottomDivider = new View(context);
            bottomDivider.setId(R.id.mp_chat_input_menu_bottom_divider);
            int bgColor = context.getResources().getColor(R.color.mp_chat_input_menu_bar_divider_line);
            topDivider.setBackgroundColor(bgColor);
            bottomDivider.setBackgroundColor(bgColor);

            //设置顶部分隔线
            RelativeLayout.LayoutParams topDividerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            topDividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            container.addView(topDivider, topDividerLayoutParams);

            //设置自助服务菜单
            RelativeLayout.LayoutParams selfHelpMenuLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // RIGHT_OF points at the label that is added later; RelativeLayout resolves such rules
            // by id at layout time, so the order of addView does not matter.
            selfHelpMenuLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.mp_chat_input_menu_label);
            selfHelpMenuLayoutParams.addRule(RelativeLayout.BELOW, R.id.mp_chat_input_menu_top_divider);
            selfHelpMenuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The bar sits below the divider and is also aligned to the parent top, with a 9 dp
            // top margin.
            selfHelpMenuLayoutParams.topMargin = DisplayUtil.dip2px(context, 9);

            mpInputMenuBar = new MPInputMenuBar(context);
            mpInputMenuBar.setId(R.id.mp_chat_input_menu_bar);

            container.addView(mpInputMenuBar, selfHelpMenuLayoutParams);
            mpInputMenuBar.setOnMenuItemClickListener(this);

            //设置左边提示语
            tvLabel = new TextView(context);
            tvLabel.setGravity(Gravity.CENTER);
            tvLabel.setId(R.id.mp_chat_input_menu_label);
            // Applies any label that setLabel stored before this TextView existed.
            setLabel(label);
            tvLabel.setTextColor(context.getResources().getColor(R.color.mp_chat_input_menu_item_text));
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_menu_item_text));

            RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Top and bottom are tied to the bar, so the centered label lines up vertically with
            // the menu items.
            labelLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mp_chat_input_menu_bar);
            labelLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.mp_chat_input_menu_bar);
            labelLayoutParams.leftMargin = DisplayUtil.dip2px(context, 8);
            labelLayoutParams.rightMargin = DisplayUtil.dip2px(context, 12);
            container.addView(tvLabel, labelLayoutParams);

            //添加底部分隔线
            RelativeLayout.LayoutParams bottomDividerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            bottomDividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(bottomDivider, bottomDividerLayoutParams);
        }
    }


    @Override
    protected void render(View view, @NonNull MPInputMenuState mpInputMenuState) {
        List<MPInputMenuItem> toCheckList = mpInputMenuState.mpInputMenuItems;
        // Null or empty items hide the container and return before inflate, so a menu that never
        // had items never builds its children.
        if (toCheckList == null || toCheckList.size() == 0) {
            getView().setVisibility(View.GONE);
            dispatch(new BubbleEvent<MPInputMenuState>("MPMEventHideSelfHelpMenu"));
            return;
        }

        // The label is stored before inflate so the first build picks it up; on later renders it
        // updates the existing TextView directly.
        setLabel(mpInputMenuState.label);
        inflate();
        // Both dividers are hidden on every render.
        showTopDivider(false);
        showBottomDivider(false);
        List<MPInputMenuItem> validMPSelfHelpClickItemVO = mpInputMenuState.mpInputMenuItems;
        // With the check above this branch is not reached now; that early return dispatches
        // the hide event itself.
        if (validMPSelfHelpClickItemVO == null || validMPSelfHelpClickItemVO.size() == 0) {
            getView().setVisibility(View.GONE);
            BubbleEvent<MPInputMenuState> hideEvent = new BubbleEvent<>("MPMEventHideSelfHelpMenu");
            dispatch(hideEvent);
        } else {
            // Visibility is set again because an earlier empty state may have left the container
            // GONE.
            getView().setVisibility(View.VISIBLE);
            mpInputMenuBar.setRenderPool(MPInputMenuManager.getInstance().getRenderPool());
            mpInputMenuBar.init(mpInputMenuState.mpInputMenuItems);
            BubbleEvent<MPInputMenuState> showEvent = new BubbleEvent<>("MPMEventShowSelfHelpMenu");
            // boolArg0 tells whether the menu appeared within 1500 ms of createView. Created at
            // 10000 and shown at 11200 gives 1200, so true; shown at 12000 gives 2000, so false.
            showEvent.boolArg0 = System.currentTimeMillis() - renderStartTime < 1500;
            dispatch(showEvent);
        }
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
        // Before inflate there is no TextView, so only the field is updated; an empty or null
        // label hides the TextView.
        if (null != tvLabel) {
            tvLabel.setText(label);
            tvLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showTopDivider(boolean show) {
        topDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBottomDivider(boolean show) {
        bottomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(MPInputMenuItem menuItem) {
        BubbleEvent<MPInputMenuState> event = new BubbleEvent<>("MPMEventSelfHelpItemClick");
        // Puts the clicked item into the event data under MPMParamSelfHelpClickItemVO, so handlers
        // up the component tree can read it.
        event.data = new HashMap<>(1);

        event.data.put("MPMParamSelfHelpClickItemVO", menuItem);
        dispatch(event);
    }
}
