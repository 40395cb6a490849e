package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.sdk.android.R;

/**
 * 图标字体View,WXIconFontView视图会根据不同的app选择不同的View
 * [用法]IconFontView视图类使用非常简单，只要在xml布局中声明该View后，然后在代码里面配置图标资源id和文案即可。
 * [示例]
* <pre>
 * <com.alibaba.mobileim.fundamental.widget.WXIconFontView
 *                  android:id="@+id/aliwx_iconfont_more"
 *                  style="@style/aliwx_action_bar_iconfont"/>
 *                aliwx_action_bar_iconfont对应style如下：
 *                <style name="aliwx_action_bar_iconfont">
        <item name="android:padding">@dimen/aliwx_action_bar_iconfont_padding</item>
    </style>
 *                style里面只需要配置android:padding即可控制IconFontView视图按钮边界和IconFont图标之间的间距
 *                图标资源id，通过IconFontView#initResId(checkedResId,unCheckedResId)来配置，
 *                通过IconFontView#setText(id)设置图标对应的文案
 * </pre>
 */
public class WXIconFontView extends LinearLayout implements TbInnerIconFontView.ITbInnerIconFontView,WxInnerIconFontView.IWxInnerIconFontView{

    /**
     * Both inner views always exist after inflation. Only one is visible and receives forwarded
     * calls, chosen by YWChannel.getAppId().
     */
    private WxInnerIconFontView wxIconfont;
    private TbInnerIconFontView tbIconfont;
    /**
     * This color is applied only to the Qianniu view; the other view keeps whatever its layout
     * sets.
     */
    private int color = Color.parseColor("#777777");

    public WXIconFontView(Context context) {
        super(context);
        initView(context);
    }

    public WXIconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WXIconFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public WXIconFontView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor calls this, so the inner views are ready before any setter runs. The app
     * id is read only once here, while the setters read it again on each call; if it changes after
     * construction, calls may go to the hidden view.
     */
    public void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.aliwx_iconfont_layout,this,true);
        wxIconfont = (WxInnerIconFontView)findViewById(R.id.wx_iconfont);
        tbIconfont = (TbInnerIconFontView)findViewById(R.id.tb_iconfont);
        if(YWChannel.getAppId() == 3) {//3代表千牛
            wxIconfont.setVisibility(GONE);
            tbIconfont.setVisibility(VISIBLE);
            tbIconfont.setTextColor(color);
        }else{
            wxIconfont.setVisibility(VISIBLE);
            tbIconfont.setVisibility(GONE);
        }
    }

    /**
     * 初始化选中和没有选中状态的图标资源id
     *
     * @param checkedResId
     * @param uncheckedResId
     */
    @Override
    public void initResId(int checkedResId, int uncheckedResId){
        // Every forwarding method follows the same pattern: if the app id is 3 and the Qianniu
        // view exists, it gets the call; otherwise the other view does if it is present.
        if(YWChannel.getAppId() == 3 && tbIconfont != null) {
            tbIconfont.initResId(checkedResId,uncheckedResId);
        }else if(wxIconfont != null){
            wxIconfont.initResId(checkedResId, uncheckedResId);
        }
    }

    /**
     * 设置图标文字
     *
     * @param textId
     */
    @Override
    public void setText(int textId){
        if(YWChannel.getAppId() == 3 && tbIconfont != null){
            tbIconfont.setText(textId);
        }else if(wxIconfont != null){
            wxIconfont.setText(textId);
        }
    }

    /**
     * 设置图标是否选中
     *
     * @param bChecked
     */
    @Override
    public void setChecked(boolean bChecked){
        if(YWChannel.getAppId() == 3 && tbIconfont != null){
            tbIconfont.setChecked(bChecked);
        }else if(wxIconfont != null){
            wxIconfont.setChecked(bChecked);
        }
    }

    /**
     * 获取选中状态
     */
    @Override
    public boolean isChecked() {
        if(YWChannel.getAppId() == 3 && tbIconfont != null){
            return tbIconfont.isChecked();
        }else if(wxIconfont != null){
            return wxIconfont.isChecked();
        }
        // Reached only when neither inner view was found.
        return false;
    }

    /**
     * Sets a drawable as the content of the inner icon view.
     *
     * @param resId the resource identifier of the the drawable
     */
    @Override
    public void setImageResource(int resId) {
        if(YWChannel.getAppId() == 3 && tbIconfont != null){
            tbIconfont.setImageResource(resId);
        }else if(wxIconfont != null){
            wxIconfont.setImageResource(resId);
        }
    }

    /**
     * Sets a bitmap as the content of the inner icon view.
     *
     * @param bm The bitmap to set
     *
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if(YWChannel.getAppId() == 3 && tbIconfont != null){
            tbIconfont.setImageBitmap(bm);
        }else if(wxIconfont != null){
            wxIconfont.setImageBitmap(bm);
        }
    }

    @Override
    public void setImageUrl(String url) {
        // With app id 3 the URL is ignored and no image is loaded.
        if(YWChannel.getAppId() == 3 && tbIconfont != null){
            // the Qianniu icon view does not load images from a URL
        }else if(wxIconfont != null){
            wxIconfont.setImageViewUrl(url);
        }
    }

    /**
     * Sets the visibility of this view and of the active inner icon view.
     *
     * @param visibility One of VISIBLE, INVISIBLE or GONE.
     */
    @Override
    public void setVisibility(int visibility){
        // The outer view is updated as well as the inner one, so GONE also removes this view's own
        // layout space.
        super.setVisibility(visibility);
        if(YWChannel.getAppId() == 3 && tbIconfont != null){
            tbIconfont.setVisibility(visibility);
        }else if(wxIconfont != null){
            wxIconfont.setVisibility(visibility);
        }
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        super.setContentDescription(contentDescription);
        if(YWChannel.getAppId() == 3 && tbIconfont != null){
            tbIconfont.setContentDescription(contentDescription);
        }else if(wxIconfont != null){
            wxIconfont.setContentDescription(contentDescription);
        }
    }

    /**
     * Register a callback to be invoked when the active inner icon view is clicked.
     *
     * @param l The callback that will run
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener goes only to the active inner view, so clicks on this container's padding
        // area never reach it.
        if(YWChannel.getAppId() == 3 && tbIconfont != null){
            tbIconfont.setOnClickListener(l);
        }else if(wxIconfont != null){
            wxIconfont.setOnClickListener(l);
        }
    }

    @Override
    public boolean performClick() {
        if(YWChannel.getAppId() == 3 && tbIconfont != null){
            return tbIconfont.performClick();
        }else if(wxIconfont != null){
            return wxIconfont.performClick();
        }
        // This falls back to the container's own click handling only when no inner view is
        // present.
        return super.performClick();
    }

    /**
     * Sets the padding. The view may add on the space required to display
     * the scrollbars, depending on the style and visibility of the scrollbars.
     *
     * @param left   the left padding in pixels
     * @param top    the top padding in pixels
     * @param right  the right padding in pixels
     * @param bottom the bottom padding in pixels
     * @see #getPaddingTop()
     * @see #getPaddingBottom()
     * @see #getPaddingLeft()
     * @see #getPaddingRight()
     * @see #getPaddingStart()
     * @see #getPaddingEnd()
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding stays on this container, which, as the class comment says, sets the gap between
        // the button edge and the icon.
        super.setPadding(left, top, right, bottom);
    }
}
