/*
 * Builds a tool button from one ChatInputItemVO: an icon image with the item's title drawn over it
 * in white 16 sp text, both centered in the layout. setSelect swaps the icon and title between the
 * item's normal and select variants. The other IToolView methods only read or replace the stored
 * item, and refresh does nothing.
 */
package com.taobao.message.chat.component.chatinput.view.icon;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.phenix.request.d;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ToolButton extends RelativeLayout implements IToolView {

    private ChatInputItemVO tool;
    private boolean selected = false;

    private TUrlImageView tUrlImageView;
    private TextView textView;

    public ToolButton(Context context, ChatInputItemVO tool) {
        super(context);
        this.tool = tool;
        setContentDescription(tool.title);
        tUrlImageView = new TUrlImageView(context);
        // A width or height of zero or more is taken as dp and converted to pixels; a negative
        // value is passed on unchanged, so the layout constants MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) work as given. For example, a width of 40 becomes dip2px(40), while -2 stays
        // wrap-content.
        LayoutParams tUrlParams = new LayoutParams(
                tool.width >= 0 ? DensityUtil.dip2px(context, tool.width) : tool.width ,
                tool.height >= 0 ? DensityUtil.dip2px(context, tool.height) : tool.height);
        tUrlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tUrlImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(tool.iconURL.startsWith("res://")) {
            tUrlImageView.setImageResource(d.c(tool.iconURL).i);
        } else {
            tUrlImageView.setImageUrl(tool.iconURL);
        }
        tUrlImageView.setAdjustViewBounds(true);

        addView(tUrlImageView, tUrlParams);

        textView = new TextView(context);
        LayoutParams textParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setGravity(Gravity.CENTER);
        textView.setText(tool.title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.WHITE);
        textView.setContentDescription(tool.title);
        addView(textView, textParams);
    }

    @Override
    public String getActionName() {
        return tool.actionName;
    }

    @Override
    public void setSelect(boolean select) {
        selected = select;
        if (selected) {
            if(tool.selectIconURL.startsWith("res://")) {
                tUrlImageView.setImageResource(d.c(tool.selectIconURL).i);
            } else {
                tUrlImageView.setImageUrl(tool.selectIconURL);
            }
            textView.setText(tool.selectTitle);
        } else {
            if(tool.iconURL.startsWith("res://")) {
                tUrlImageView.setImageResource(d.c(tool.iconURL).i);
            } else {
                tUrlImageView.setImageUrl(tool.iconURL);
            }
            textView.setText(tool.title);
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

    }
}
