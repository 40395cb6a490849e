/*
 * Shows a tool as a short text label in a LinearLayout, with an optional thin divider on one side
 * and a new-tip dot added last. The label text comes from the item's iconURL field, or
 * selectIconURL when selected, not from title. setSelect swaps the label and its content
 * description, and refresh re-reads showNewTip for the dot. The two-argument constructor builds
 * everything; the one-argument constructor builds no children.
 */
package com.taobao.message.chat.component.chatinput.view.icon;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.feature.view.TTextView;

/**
 * 功能区ITextView
 */
public class ToolITextView extends LinearLayout implements IToolView {

    private ChatInputItemVO tool;

    private TTextView textView;
    private View redPoint;
    private boolean selected;

    private Context context;

    public ToolITextView(Context context, ChatInputItemVO tool) {
        super(context);
        this.tool = tool;
        this.context = context;
        View divide = new View(context);
        divide.setBackgroundColor(
            ContextCompat.getColor(context, R.color.aliwx_line_color));
        textView = new TTextView(context);
        textView.setContentDescription(tool.contentDescription);
        // The label shows the iconURL string as text, at 15 sp with 10 dp of padding on each side,
        // in a box 30 dp tall with a 3 dp top margin.
        textView.setText(tool.iconURL);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        textView.setTextColor(ContextCompat.getColor(context,R.color.icon_font_color));
        textView.setPadding(DisplayUtil.dip2px(10), 0,
            DisplayUtil.dip2px(10), 0);
        FrameLayout.LayoutParams layoutL = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(context, 30));
        layoutL.topMargin = DensityUtil.dip2px(context, 3);
        // The divider is 0.5 dp wide and 20 dp tall, with an 8 dp top margin and a 3 dp left
        // margin, drawn in the line color.
        FrameLayout.LayoutParams divideParams = new FrameLayout.LayoutParams(
            DisplayUtil.dip2px(0.5f),
            DensityUtil.dip2px(context, 20));
        divideParams.gravity = Gravity.CENTER_VERTICAL;
        divideParams.topMargin = DensityUtil.dip2px(context, 8);
        divideParams.leftMargin = DensityUtil.dip2px(context, 3);
        // Children are laid out in the order they are added, so position decides where the divider
        // goes: RIGHTIN puts it before the label, LEFTIN after it, and any other position adds no
        // divider.
        if (tool.position == IChatInputView.ChatInputPosition.RIGHTIN) {
            addView(divide, divideParams);
        }
        addView(textView, layoutL);
        if (tool.position == IChatInputView.ChatInputPosition.LEFTIN) {
            addView(divide, divideParams);
        }
        // The 11 dp dot is appended after the label and any trailing divider, and shows only while
        // showNewTip is set.
        redPoint = new View(context);
        redPoint
            .setBackgroundDrawable(
                context.getResources()
                    .getDrawable(
                        R.drawable.msg_new_tip_dot_bg));
        FrameLayout.LayoutParams redPointlayout
            = new FrameLayout.LayoutParams(
            DensityUtil.dip2px(context, 11),
            DensityUtil.dip2px(context, 11));
        redPointlayout.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(redPoint, redPointlayout);
        redPoint.setVisibility(tool.showNewTip ? VISIBLE : GONE);
    }

    /**
     * Leaves tool, textView and redPoint unset and adds no children; refresh then does nothing,
     * because redPoint is null.
     */
    public ToolITextView(Context context) {
        super(context);
    }

    @Override
    public String getActionName() {
        return tool.actionName;
    }

    @Override
    public void setSelect(boolean select) {
        selected = select;
        // Selected shows selectIconURL and unselected shows iconURL, as the content description
        // does.
        if (select) {
            textView.setContentDescription(tool.selectContentDescription);
            textView.setText(tool.selectIconURL);
        } else {
            textView.setContentDescription(tool.contentDescription);
            textView.setText(tool.iconURL);
        }
    }

    @Override
    public boolean getSelect() {
        return selected;
    }

    @Override
    public ChatInputItemVO getChatInputItem() {
        return tool;
    }
    @Override
    public void setChatInputItem(ChatInputItemVO item){
        this.tool = item;
    }

    @Override
    public void refresh(){
        // Re-reads showNewTip so that a change to the item reaches the dot without rebuilding the
        // view; the label text is not touched.
        if(redPoint != null) {
            redPoint.setVisibility(tool.showNewTip ? VISIBLE : GONE);
        }
    }

}
