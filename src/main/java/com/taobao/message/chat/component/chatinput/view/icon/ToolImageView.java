/*
 * Shows a tool as an image sized from the item's width and height, with an 11 dp new-tip dot,
 * inside a frame measured at a fixed 36 by 37 dp. There are two new-tip forms and at most one
 * shows: with showNewTipGif set, the constructor's URL path and refresh load newTipUrl instead of
 * iconURL and the dot stays hidden; otherwise the dot follows showNewTip. setSelect swaps to the
 * select icon and description, and refresh re-applies both tips but leaves the image alone while
 * selected.
 */
package com.taobao.message.chat.component.chatinput.view.icon;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.phenix.request.d;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ToolImageView extends FrameLayout implements IToolView {

    private ChatInputItemVO tool;
    private boolean selected;

    private TUrlImageView tUrlImageView;
    private View redPoint;

    public ToolImageView(Context context, ChatInputItemVO tool) {
        super(context);
        this.tool = tool;
        tUrlImageView = new TUrlImageView(context);
        redPoint = new View(context);
        setContentDescription(tool.contentDescription);
        if(tool.iconURL.startsWith("res://")) {
            try {
                tUrlImageView.setImageResource(d.c(tool.iconURL).i);
            } catch(Exception e) {
                if(Env.isDebug()) {
                    TBToast.makeText(context, "ToolImageView资源缺失: " + tool.iconURL).show();
                }
                MessageLog.e("ToolImageView",Log.getStackTraceString(e));
            }
        } else {
            tUrlImageView.setImageUrl(showGifTip() ? tool.newTipUrl : tool.iconURL);
        }
        tUrlImageView.setAdjustViewBounds(true);
        tUrlImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        tUrlImageView.enableSizeInLayoutParams(true);

        // The item's width and height always go through dip2px, with no special case for negative
        // values; the image is centered with a 1 dp top margin, and the frame still measures 36 by
        // 37 dp whatever these are.
        FrameLayout.LayoutParams tUrlParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(context, tool.width), DensityUtil.dip2px(context, tool.height));
        tUrlParams.topMargin = DensityUtil.dip2px(context, 1);
        tUrlParams.gravity = Gravity.CENTER;
        addView(tUrlImageView, tUrlParams);


        redPoint.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.msg_new_tip_dot_bg));
        FrameLayout.LayoutParams redPointlayout = new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 11), DensityUtil.dip2px(context, 11));
        redPointlayout.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(redPoint, redPointlayout);
        redPoint.setVisibility(showRedPoint() ? VISIBLE : GONE);
    }

    @Override
    public String getActionName() {
        return tool.actionName;
    }

    @Override
    public void setSelect(boolean select) {
        selected = select;
        if (select) {
            setContentDescription(tool.selectContentDescription);
            tUrlImageView.setImageUrl(tool.selectIconURL);
        } else {
            setContentDescription(tool.contentDescription);
            tUrlImageView.setImageUrl(tool.iconURL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured first, and then the frame's own size is fixed at 36 by 37 dp,
        // ignoring the measure specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = DensityUtil.dip2px(getContext(), 36);
        int height = DensityUtil.dip2px(getContext(), 37);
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
        // The dot is updated first. The image is reloaded only when not selected, so a refresh
        // never overwrites the select icon. Example: selected with showNewTipGif set keeps
        // selectIconURL; unselected with it set switches to newTipUrl.
        if(redPoint != null) {
            redPoint.setVisibility(showRedPoint() ? VISIBLE : GONE);
        }
        if(selected){
            return;
        }
        tUrlImageView.setImageUrl(showGifTip() ? tool.newTipUrl : tool.iconURL);
    }

    private boolean showGifTip(){
        return tool.showNewTipGif;
    }

    private boolean showRedPoint(){
        // True only for showNewTip without showNewTipGif. With both set, the gif image takes the
        // place of the dot.
        return !tool.showNewTipGif && tool.showNewTip;
    }

    private static final String TAG = "ToolImageView";
}
