/*
 * Shows a tool as the item's title drawn with an icon font at 30 sp in a 30 dp square, with an 11
 * dp new-tip dot in the top-right corner. setSelect switches the text and content description to
 * the select variants, and refresh re-reads showNewTip for the dot. onMeasure reports a fixed
 * size, whatever the parent offers.
 */
package com.taobao.message.chat.component.chatinput.view.icon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class ToolIconFontTextView extends FrameLayout implements IToolView {

    private ChatInputItemVO tool;
    private boolean selected;

    private TIconFontTextView iconFontTextView;
    private View redPoint;

    @SuppressLint("NewApi")
    public ToolIconFontTextView(Context context, ChatInputItemVO tool) {
        super(context);
        this.tool = tool;
        iconFontTextView = new TIconFontTextView(context);
        iconFontTextView.setContentDescription(tool.contentDescription);
        // The text drawn here is the item's title, switched to selectTitle by setSelect; the
        // accessibility text comes from contentDescription instead.
        iconFontTextView.setText(tool.title);
        iconFontTextView.setGravity(Gravity.CENTER);
        iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        iconFontTextView.setTextColor(ContextCompat.getColor(context, R.color.icon_font_color));
        FrameLayout.LayoutParams layoutL = new FrameLayout.LayoutParams(
                DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 30));
        // With this 1 dp top margin, the 30 dp box needs 31 dp of height, which is the height
        // onMeasure reports.
        layoutL.topMargin = DensityUtil.dip2px(context, 1);
        addView(iconFontTextView, layoutL);

        redPoint = new View(context);
        redPoint
            .setBackgroundDrawable(
                context.getResources().getDrawable(R.drawable.msg_new_tip_dot_bg));
        FrameLayout.LayoutParams redPointlayout = new FrameLayout.LayoutParams(
                DensityUtil.dip2px(context, 11), DensityUtil.dip2px(context, 11));
        // TOP | RIGHT pins the dot to the frame's top-right corner, over the icon. Its visibility
        // is set only from showNewTip, here and in refresh.
        redPointlayout.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(redPoint, redPointlayout);
        redPoint.setVisibility(tool.showNewTip ? VISIBLE : GONE);
    }

    @Override
    public String getActionName() {
        return tool.actionName;
    }

    @Override
    public void setSelect(boolean select) {
        selected = select;
        if (select) {
            iconFontTextView.setContentDescription(tool.selectContentDescription);
            iconFontTextView.setText(tool.selectTitle);
        } else {
            iconFontTextView.setContentDescription(tool.contentDescription);
            iconFontTextView.setText(tool.title);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super still runs, so the children get measured; the result is then replaced by 30 by 31
        // dp, ignoring both measure specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = DensityUtil.dip2px(getContext(), 30);
        int height = DensityUtil.dip2px(getContext(), 31);
        setMeasuredDimension(width, height);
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
        // redPoint is always created by the constructor, so the check never skips the update. The
        // dot simply follows the current item's showNewTip.
        if(redPoint != null) {
            redPoint.setVisibility(tool.showNewTip ? VISIBLE : GONE);
        }
    }
}
